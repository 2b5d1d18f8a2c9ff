package com.android.settings_ex.applications;

import android.preference.PreferenceFragment;

/** Screen of process stats, opened from its header; named by the start (whitelist, tab lists). */
public class ProcessStatsUi extends PreferenceFragment {
}
