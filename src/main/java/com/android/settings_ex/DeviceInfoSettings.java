package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of about device, opened from its header; named by the start (whitelist, tab lists). */
public class DeviceInfoSettings extends PreferenceFragment {
}
