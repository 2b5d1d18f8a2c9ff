package com.android.settings_ex.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.android.settings_ex.R;

/**
 * Screen of advanced Wi-Fi, opened from its header; named by the start (whitelist, tab lists).
 * It leads to the Wi-Fi connection mode, the hidden-network list and the Wi-Fi timer, whose row
 * holds the timer's on/off switch ("wifitimer_enabled" in "wifitimer_pref", read by WifiTimer,
 * WifiTimerService and WifiStatusReceiver).
 */
public class AdvancedWifiSettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("wifitimer_pref");
        addPreferencesFromResource(R.xml.wifi_advanced_settings);
        // On, the timer's alarms are armed as a save of the timer arms them; off, the service cancels them.
        findPreference("wifitimer_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Intent intent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
                intent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type", 5001);
                getActivity().sendStickyBroadcastAsUser(intent, UserHandle.CURRENT);
                return true;
            }
        });
    }
}
