package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of data usage, opened from its header; named by the start (whitelist, tab lists). */
public class DataUsageSummary extends PreferenceFragment {
}
