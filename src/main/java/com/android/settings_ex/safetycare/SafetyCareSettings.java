/*
 * Builds the safety care settings screen from XML and uses a package lookup purely as an installed
 * check, pruning one entry when the lookup fails.
 */
package com.android.settings_ex.safetycare;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class SafetyCareSettings extends SettingsPreferenceFragment  {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.safetycare_settings);
		
		try {
			// Hide the safety assistance entry when Safety Assurance is not installed
	        PackageManager pm = getPackageManager();
	        // The returned info is ignored; only the NameNotFoundException thrown for an absent
	        // package matters.
	        pm.getPackageInfo("com.sec.android.app.safetyassurance", PackageManager.GET_ACTIVITIES);
		} catch(PackageManager.NameNotFoundException e) {
		      PreferenceScreen base = getPreferenceScreen();
		      // Checked first, so a screen without the entry is left untouched.
		      if (base.findPreference("safety_assistance") != null) {
		          base.removePreference(base.findPreference("safety_assistance"));
		      }
		}
	}
}
