package com.android.settings_ex.inputmethod;

import android.preference.PreferenceFragment;

/** Screen of spell checker, opened from its header; named by the start (whitelist, tab lists). */
public class SpellCheckersSettings extends PreferenceFragment {
}
