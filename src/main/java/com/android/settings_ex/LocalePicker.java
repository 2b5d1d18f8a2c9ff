package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of language choice, opened from its header; named by the start (whitelist, tab lists). */
public class LocalePicker extends PreferenceFragment {
}
