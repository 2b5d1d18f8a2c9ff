package com.android.settings_ex.applications;

import android.preference.PreferenceFragment;

/** Screen of application manager, opened from its header; named by the start (whitelist, tab lists). */
public class ManageApplications extends PreferenceFragment {
}
