/*
 * For the account passed in, lists one checkbox per user-visible sync adapter of that account's
 * type, keyed and titled by the adapter's authority. A tap writes the new checkbox state to that
 * authority's automatic-sync flag and, when turned on, requests a sync at once. Without an account
 * the screen stays empty and taps go to the default handling.
 */
package com.android.settings_ex.accounts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/** Sync settings of one account (argument "account"): one switch per syncable content type. */
public class AccountSyncSettings extends PreferenceFragment {
    private Account mAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments and a missing "account" entry both leave mAccount null.
        mAccount = getArguments() == null ? null : (Account) getArguments().getParcelable("account");
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        if (mAccount == null) {
            return;
        }
        screen.setTitle(mAccount.name);
        for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
            if (!mAccount.type.equals(type.accountType) || !type.isUserVisible()) {
                continue;
            }
            CheckBoxPreference pref = new CheckBoxPreference(getActivity());
            pref.setKey(type.authority);
            pref.setTitle(type.authority);
            // Not persistent, because the state lives in the sync flag and is read back each time
            // the screen is created.
            pref.setPersistent(false);
            pref.setChecked(ContentResolver.getSyncAutomatically(mAccount, type.authority));
            screen.addPreference(pref);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (mAccount != null && preference instanceof CheckBoxPreference) {
            // The checkbox has already toggled when the tree click arrives, so isChecked is the
            // new state.
            boolean on = ((CheckBoxPreference) preference).isChecked();
            ContentResolver.setSyncAutomatically(mAccount, preference.getKey(), on);
            if (on) {
                // The empty Bundle requests the sync with no extras.
                ContentResolver.requestSync(mAccount, preference.getKey(), new Bundle());
            }
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }
}
