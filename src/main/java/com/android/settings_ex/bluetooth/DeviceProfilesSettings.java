package com.android.settings_ex.bluetooth;

import android.preference.PreferenceFragment;

/** Screen of paired device profiles, opened from its header; named by the start (whitelist, tab lists). */
public class DeviceProfilesSettings extends PreferenceFragment {
}
