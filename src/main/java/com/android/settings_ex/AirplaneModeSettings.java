package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of airplane mode, opened from its header; named by the start (whitelist, tab lists). */
public class AirplaneModeSettings extends PreferenceFragment {
}
