package com.android.settings_ex.wifi;

import android.preference.PreferenceFragment;

/** Screen of advanced Wi-Fi, opened from its header; named by the start (whitelist, tab lists). */
public class AdvancedWifiSettings extends PreferenceFragment {
}
