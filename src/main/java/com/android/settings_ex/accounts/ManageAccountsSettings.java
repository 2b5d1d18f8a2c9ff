/*
 * Builds a preference screen with one row per account of the requested type, and opens the sync
 * screen for the row that is tapped. Each row stores its Account in its extras under "account".
 * onPreferenceTreeClick reads that key back, then passes the same extras bundle on as the
 * arguments of AccountSyncSettings.
 */
package com.android.settings_ex.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * The accounts of one type (argument "account_type", or that of argument "account"); tapping one
 * opens its AccountSyncSettings.
 */
public class ManageAccountsSettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are treated as an empty bundle, so both lookups below return null
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String type = args.getString("account_type");
        Account given = args.getParcelable("account");
        // An explicit "account_type" wins; the account's own type is used only when no type was
        // given.
        if (type == null && given != null) {
            type = given.type;
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // The screen is set before the early return, so with no type the fragment shows an empty
        // list.
        setPreferenceScreen(screen);
        if (type == null) {
            return;
        }
        for (Account account : AccountManager.get(getActivity()).getAccountsByType(type)) {
            Preference pref = new Preference(getActivity());
            pref.setTitle(account.name);
            // This bundle becomes the argument bundle of the opened panel, so AccountSyncSettings
            // finds the account under "account".
            pref.getExtras().putParcelable("account", account);
            screen.addPreference(pref);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        Account account = preference.getExtras().getParcelable("account");
        // Rows without an account, or a host that is not a PreferenceActivity, fall back to the
        // default click handling.
        if (account != null && getActivity() instanceof PreferenceActivity) {
            ((PreferenceActivity) getActivity()).startPreferencePanel(AccountSyncSettings.class.getName(),
                    preference.getExtras(), 0, account.name, null, 0);
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }
}
