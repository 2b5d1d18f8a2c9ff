package com.android.settings_ex.print;

import android.preference.PreferenceFragment;

/** Screen of print job, opened from its header; named by the start (whitelist, tab lists). */
public class PrintJobSettingsFragment extends PreferenceFragment {
}
