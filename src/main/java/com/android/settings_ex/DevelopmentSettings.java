package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of developer options, opened from its header; named by the start (whitelist, tab lists). */
public class DevelopmentSettings extends PreferenceFragment {
}
