package com.android.settings_ex.applications;

import android.preference.PreferenceFragment;

/** Screen of app info, opened from its header; named by the start (whitelist, tab lists). */
public class InstalledAppDetails extends PreferenceFragment {
}
