package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of more networks, opened from its header; named by the start (whitelist, tab lists). */
public class WirelessSettings extends PreferenceFragment {
}
