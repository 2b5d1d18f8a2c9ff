package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of voice input and output, opened from its header; named by the start (whitelist, tab lists). */
public class VoiceInputOutputSettings extends PreferenceFragment {
}
