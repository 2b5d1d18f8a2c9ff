package com.android.settings_ex;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.android.settings_ex.encryption.EncryptionPreferenceManager;

/**
 * Screen of security, opened from its header; named by the start (whitelist, tab lists). It holds
 * the SD card encryption entry, shown when a removable card is mounted (as search has it).
 */
public class SecuritySettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new EncryptionPreferenceManager(getActivity()).isSDcardEncryptionPossible()) {
            addPreferencesFromResource(R.xml.security_sd_encryption);
        }
    }
}
