package com.android.settings_ex.tts;

import android.preference.PreferenceFragment;

/** Screen of text-to-speech, opened from its header; named by the start (whitelist, tab lists). */
public class TextToSpeechSettings extends PreferenceFragment {
}
