package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of factory data reset, opened from its header; named by the start (whitelist, tab lists). */
public class MasterClear extends PreferenceFragment {
}
