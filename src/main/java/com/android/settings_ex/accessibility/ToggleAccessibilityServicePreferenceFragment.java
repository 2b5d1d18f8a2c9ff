package com.android.settings_ex.accessibility;

import android.preference.PreferenceFragment;

/** Screen of one accessibility service, opened from its header; named by the start (whitelist, tab lists). */
public class ToggleAccessibilityServicePreferenceFragment extends PreferenceFragment {
}
