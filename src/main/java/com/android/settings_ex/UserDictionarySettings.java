package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of user dictionary, opened from its header; named by the start (whitelist, tab lists). */
public class UserDictionarySettings extends PreferenceFragment {
}
