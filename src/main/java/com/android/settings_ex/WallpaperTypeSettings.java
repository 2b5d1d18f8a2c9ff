package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of wallpaper type, opened from its header; named by the start (whitelist, tab lists). */
public class WallpaperTypeSettings extends PreferenceFragment {
}
