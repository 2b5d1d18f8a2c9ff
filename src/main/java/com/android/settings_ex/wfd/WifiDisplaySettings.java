package com.android.settings_ex.wfd;

import android.preference.PreferenceFragment;

/** Screen of screen mirroring, opened from its header; named by the start (whitelist, tab lists). */
public class WifiDisplaySettings extends PreferenceFragment {
}
