package com.android.settings_ex.print;

import android.preference.PreferenceFragment;

/** Screen of print service, opened from its header; named by the start (whitelist, tab lists). */
public class PrintServiceSettingsFragment extends PreferenceFragment {
}
