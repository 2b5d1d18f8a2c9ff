package com.android.settings_ex.inputmethod;

import android.preference.PreferenceFragment;

/** Screen of language and input, opened from its header; named by the start (whitelist, tab lists). */
public class InputMethodAndLanguageSettings extends PreferenceFragment {
}
