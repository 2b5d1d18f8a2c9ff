package com.android.settings_ex.inputmethod;

import android.preference.PreferenceFragment;

/** Screen of keyboard layout, opened from its header; named by the start (whitelist, tab lists). */
public class KeyboardLayoutPickerFragment extends PreferenceFragment {
}
