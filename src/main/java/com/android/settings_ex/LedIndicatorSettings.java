/*
 * Maps five LED checkboxes onto integer System settings, with 1 for on and 0 for off. onResume
 * reads each key into its checkbox, and a click writes the new checked state back under the same
 * key. The incoming-notification box is removed from the screen in onCreate but is still read and
 * written through its field.
 */
package com.android.settings_ex;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;

public class LedIndicatorSettings extends SettingsPreferenceFragment {
    private CheckBoxPreference misCharing;
    private CheckBoxPreference misLowBattery;
    private CheckBoxPreference misMissedEvent;
    private CheckBoxPreference misVoiceRecording;
    private CheckBoxPreference misIncomingNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.led_indicator_settings);
        misCharing = (CheckBoxPreference) findPreference("led_indicator_charging_key");
        misLowBattery = (CheckBoxPreference) findPreference("led_indicator_low_battery_key");
        misMissedEvent = (CheckBoxPreference) findPreference("led_indicator_missed_event_key");
        misVoiceRecording = (CheckBoxPreference) findPreference("led_indicator_voice_recording_key");
        misIncomingNotification = (CheckBoxPreference) findPreference("led_indicator_incoming_notification_key");
        getPreferenceScreen().removePreference(misIncomingNotification);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.secD("LedIndicatorSettings", "onResume() ");
        // Missing keys fall back to defaults set per key: charging, missed event and voice
        // recording read as on, and low battery and incoming notification as off. Incoming
        // notification counts any non-zero value as on, while the others count only exactly 1.
        misCharing.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "led_indicator_charing", 1) == 1);
        misLowBattery.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "led_indicator_low_battery", 0) == 1);
        misMissedEvent.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "led_indicator_missed_event", 1) == 1);
        misVoiceRecording.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "led_indicator_voice_recording", 1) == 1);
        misIncomingNotification.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
        		"led_indicator_incoming_notification", 0) != 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.secD("LedIndicatorSettings", "onPause() ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.secD("LedIndicatorSettings", "onStop() ");
    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		   // Apply the value requested by the search detail menu
		   if((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu && mSettingValue!=-1){
				  // mOpenDetailMenu and mSettingValue aren't declared here, so they come from a
				  // superclass. When search is enabled and a detail-menu value other than -1 is
				  // pending, an enabled box is forced to checked for 1 and unchecked otherwise,
				  // before its state is stored below.
				  CheckBoxPreference checkBoxStatePref=(CheckBoxPreference) preference;
				  if(checkBoxStatePref.isEnabled())
				    checkBoxStatePref.setChecked(mSettingValue == 1);
		    }

		  // Each known box stores its checked state, which the click has already toggled, and true
		  // marks the click as handled. Any other preference goes to the superclass.
		  if (preference.equals(misCharing)) {
            android.provider.Settings.System.putInt(
                    getContentResolver(),
                    "led_indicator_charing",
                    misCharing.isChecked() ? 1 : 0);
        } else if (preference.equals(misLowBattery)) {
            android.provider.Settings.System.putInt(
                    getContentResolver(),
                    "led_indicator_low_battery",
                    misLowBattery.isChecked() ? 1 : 0);
        } else if (preference.equals(misMissedEvent)) {
            android.provider.Settings.System.putInt(
                    getContentResolver(),
                    "led_indicator_missed_event",
                    misMissedEvent.isChecked() ? 1 : 0);
        } else if (preference.equals(misVoiceRecording)) {
            android.provider.Settings.System.putInt(
                    getContentResolver(),
                    "led_indicator_voice_recording",
                    misVoiceRecording.isChecked() ? 1 : 0);
        } else if (preference.equals(misIncomingNotification)) {
            android.provider.Settings.System.putInt(
                    getContentResolver(),
                    "led_indicator_incoming_notification",
                    misIncomingNotification.isChecked() ? 1 : 0);
        } else {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
		
		return true;
	}
    
}
