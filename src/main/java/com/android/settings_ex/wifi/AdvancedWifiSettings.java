package com.android.settings_ex.wifi;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.android.settings_ex.R;

/**
 * Screen of advanced Wi-Fi, opened from its header; named by the start (whitelist, tab lists).
 * It leads to the Wi-Fi connection mode, the hidden-network list and the Wi-Fi timer.
 */
public class AdvancedWifiSettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wifi_advanced_settings);
    }
}
