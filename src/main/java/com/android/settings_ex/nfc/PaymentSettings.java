package com.android.settings_ex.nfc;

import android.preference.PreferenceFragment;

/** Screen of tap and pay, opened from its header; named by the start (whitelist, tab lists). */
public class PaymentSettings extends PreferenceFragment {
}
