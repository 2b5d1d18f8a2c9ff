package com.android.settings_ex.vpn2;

import android.preference.PreferenceFragment;

/** Screen of VPN, opened from its header; named by the start (whitelist, tab lists). */
public class VpnSettings extends PreferenceFragment {
}
