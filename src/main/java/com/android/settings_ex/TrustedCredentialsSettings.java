package com.android.settings_ex;

import android.preference.PreferenceFragment;

/** Screen of trusted credentials, opened from its header; named by the start (whitelist, tab lists). */
public class TrustedCredentialsSettings extends PreferenceFragment {
}
