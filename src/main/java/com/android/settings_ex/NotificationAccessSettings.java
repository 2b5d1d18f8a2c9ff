package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of notification access, opened from its header; named by the start (whitelist, tab lists). */
public class NotificationAccessSettings extends PreferenceFragment {
}
