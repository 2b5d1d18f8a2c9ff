package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of backup and reset, opened from its header; named by the start (whitelist, tab lists). */
public class PrivacySettings extends PreferenceFragment {
}
