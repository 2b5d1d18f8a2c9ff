package com.android.settings_ex.accounts;

import android.preference.PreferenceFragment;

/** Screen of add account (account type choice), opened from its header; named by the start (whitelist, tab lists). */
public class ChooseAccountFragment extends PreferenceFragment {
}
