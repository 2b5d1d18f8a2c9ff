/*
 * Ties the "vibrate" checkbox from the safety zone notification XML to the system setting
 * "safety_zone_notification_vibrate". A missing value is read as 0. The setting is read when the
 * fragment is created and again on every resume, and it is written as 1 or 0 whenever the checkbox
 * is clicked.
 */
package com.android.settings_ex.safetyzone;

import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class SafetyZoneNotificationSettings extends SettingsPreferenceFragment {
	private CheckBoxPreference mVibrate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentResolver resolver = getActivity().getContentResolver();
		
        addPreferencesFromResource(R.xml.safety_zone_notification);
        mVibrate =
                (CheckBoxPreference) findPreference("vibrate");
        // Here only the value 1 checks the box, while updateState checks it for any non-zero
        // value; a stored 2 therefore shows unchecked at creation and checked after onResume.
        mVibrate.setChecked(android.provider.Settings.System.getInt(
                         resolver, "safety_zone_notification_vibrate", 0) == 1);
    }
	
	@Override
	public void onResume() {
		super.onResume();
        updateState();
	}
	
	private void updateState() {
		if (mVibrate != null)
			mVibrate.setChecked(0 != android.provider.Settings.System.getInt(
						getContentResolver(), "safety_zone_notification_vibrate", 0));
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.equals(mVibrate)) {
			boolean checked = ((CheckBoxPreference)preference).isChecked();

			// Preference handles the checkbox toggle before this tree-click callback, so the
			// stored value matches the box's new state.
			android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_notification_vibrate",
					(checked ? 1 : 0));
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
