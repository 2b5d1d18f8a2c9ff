package com.android.settings_ex.wifi.p2p;

import android.preference.PreferenceFragment;

/** Screen of Wi-Fi Direct, opened from its header; named by the start (whitelist, tab lists). */
public class WifiP2pSettings extends PreferenceFragment {
}
