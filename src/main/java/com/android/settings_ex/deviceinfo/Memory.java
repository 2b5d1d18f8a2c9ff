package com.android.settings_ex.deviceinfo;

import android.preference.PreferenceFragment;

/** Screen of storage, opened from its header; named by the start (whitelist, tab lists). */
public class Memory extends PreferenceFragment {
}
