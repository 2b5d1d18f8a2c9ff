package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of tethering and portable hotspot, opened from its header; named by the start (whitelist, tab lists). */
public class TetherSettings extends PreferenceFragment {
}
