package com.android.settings_ex.nfc;

import android.preference.PreferenceFragment;

/** Screen of Android Beam, opened from its header; named by the start (whitelist, tab lists). */
public class AndroidBeam extends PreferenceFragment {
}
