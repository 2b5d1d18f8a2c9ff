/*
 * Update-settings screen that sends a broadcast each time it resumes and turns each entry click
 * into a broadcast whose action is picked by the entry key.
 */
package com.android.settings_ex;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

public class SprintUpdateSettings extends SettingsPreferenceFragment {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.sprint_update_settings);

    }
    
    @Override
    public void onResume() {
        super.onResume();
        Intent i = new Intent();
        i.setAction("com.samsung.sprint.SETTINGS_DISPLAYED"); 
        getActivity().sendBroadcast(i);
    }
 
    @Override
  	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
  			Preference preference) {
  		String key = preference.getKey();
        Intent i = new Intent();
  	    if ("update_prl".equals(key)) {
  	        i.setAction("com.samsung.sprint.START_PRL"); 
  	    } else if ("update_profile".equals(key)) {
  	        i.setAction("com.samsung.sprint.START_DP"); 
  	    } else if ("update_firmware".equals(key)) {
  	    	i.setAction("com.samsung.sprint.START_FUMO");
  	    } else if ("update_samsung_software".equals(key)) {
  	    	// setFlags replaces the intent's flags rather than adding to them; only this entry
  	    	// sets one.
  	    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	    	i.setAction("com.samsung.sprint.START_SAMSUNG_SOFTWARE_UPDATE");
  	    } else if ("uicc_unlock".equals(key)){
  	        i.setAction("com.samsung.sprint.SIM_UNLOCK");
  	    }
  	    
  	  // A single send after the chain, so each matched key gives exactly one broadcast.
  	  getActivity().sendBroadcast(i);
  		return super.onPreferenceTreeClick(preferenceScreen,
  				preference);
  	}
}
