package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of recommended apps list, opened from its header; named by the start (whitelist, tab lists). */
public class RecommendedAppsList extends PreferenceFragment {
}
