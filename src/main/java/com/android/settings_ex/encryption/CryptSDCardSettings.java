package com.android.settings_ex.encryption;

import android.preference.PreferenceFragment;

/** Screen of SD card encryption, opened from its header; named by the start (whitelist, tab lists). */
public class CryptSDCardSettings extends PreferenceFragment {
}
