package com.android.settings_ex.users;

import android.preference.PreferenceFragment;

/** Screen of users, opened from its header; named by the start (whitelist, tab lists). */
public class UserSettings extends PreferenceFragment {
}
