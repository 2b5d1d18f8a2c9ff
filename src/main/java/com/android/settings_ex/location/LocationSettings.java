package com.android.settings_ex.location;

import android.preference.PreferenceFragment;

/** Screen of location, opened from its header; named by the start (whitelist, tab lists). */
public class LocationSettings extends PreferenceFragment {
}
