package com.android.settings_ex.accessibility;

import android.preference.PreferenceFragment;

/** Screen of accessibility, opened from its header; named by the start (whitelist, tab lists). */
public class AccessibilitySettings extends PreferenceFragment {
}
