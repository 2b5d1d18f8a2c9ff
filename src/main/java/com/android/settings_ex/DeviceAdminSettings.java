package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of device administrators, opened from its header; named by the start (whitelist, tab lists). */
public class DeviceAdminSettings extends PreferenceFragment {
}
