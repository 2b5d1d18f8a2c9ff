package com.android.settings_ex.inputmethod;

import android.preference.PreferenceFragment;

/** Screen of user dictionaries, opened from its header; named by the start (whitelist, tab lists). */
public class UserDictionaryList extends PreferenceFragment {
}
