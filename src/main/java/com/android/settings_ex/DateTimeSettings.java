package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of date and time, opened from its header; named by the start (whitelist, tab lists). */
public class DateTimeSettings extends PreferenceFragment {
}
