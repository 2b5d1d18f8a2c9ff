package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of notification log, opened from its header; named by the start (whitelist, tab lists). */
public class NotificationStation extends PreferenceFragment {
}
