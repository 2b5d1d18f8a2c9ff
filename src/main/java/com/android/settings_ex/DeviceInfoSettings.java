package com.android.settings_ex;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import java.util.Arrays;

/**
 * Screen of about device, opened from its header; named by the start (whitelist, tab lists). It
 * holds the entries of the about screen that lead to this program's screens: the KNOX containers
 * and, for the carriers search keeps it for, the privacy notice.
 */
public class DeviceInfoSettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.device_info_settings);
        if (!Arrays.asList("VMU", "SPR", "BST", "XAR", "XAS").contains(Utils.readSalesCode())) {
            getPreferenceScreen().removePreference(findPreference("privacy_alert"));
        }
    }
}
