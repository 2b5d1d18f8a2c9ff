package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of dock, opened from its header; named by the start (whitelist, tab lists). */
public class DockSettings extends PreferenceFragment {
}
