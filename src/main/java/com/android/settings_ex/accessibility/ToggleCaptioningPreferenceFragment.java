package com.android.settings_ex.accessibility;

import android.preference.PreferenceFragment;

/** Screen of captions, opened from its header; named by the start (whitelist, tab lists). */
public class ToggleCaptioningPreferenceFragment extends PreferenceFragment {
}
