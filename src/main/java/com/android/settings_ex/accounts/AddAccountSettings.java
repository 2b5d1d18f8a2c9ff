/*
 * Adds an account: the account types to offer come from the "account_types" extra, else from every
 * installed authenticator. With one type its authenticator's add-account screen opens at once;
 * with several the user picks one first; with none the user is told and nothing opens.
 */
package com.android.settings_ex.accounts;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddAccountSettings extends Activity {
    /**
     * Extra holding a String array of account types. When present it is used as given, in its
     * order and with any duplicates, in place of the installed authenticators.
     */
    static final String EXTRA_ACCOUNT_TYPES = "account_types";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so the click listener can read it. The dialog rows are these strings in this
        // order, so which indexes the list directly.
        final List<String> types = accountTypes();
        if (types.isEmpty()) {
            Toast.makeText(this, R.string.no_account_types, Toast.LENGTH_SHORT).show();
            // The toast stays on screen after finish, since it does not belong to this activity's
            // window.
            finish();
        } else if (types.size() == 1) {
            // With exactly one type the chooser is skipped.
            addAccount(types.get(0));
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_account_title)
                    .setItems(types.toArray(new String[types.size()]),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addAccount(types.get(which));
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the chooser, by back or an outside tap, finishes the
                            // activity so an empty activity is not left behind.
                            finish();
                        }
                    })
                    .show();
        }
    }

    private List<String> accountTypes() {
        String[] requested = getIntent().getStringArrayExtra(EXTRA_ACCOUNT_TYPES);
        if (requested != null) {
            // An empty array gives an empty list, which takes the toast path.
            return new ArrayList<String>(Arrays.asList(requested));
        }
        List<String> types = new ArrayList<String>();
        // One entry per installed authenticator, in the order AccountManager returns them.
        for (AuthenticatorDescription desc : AccountManager.get(this).getAuthenticatorTypes()) {
            types.add(desc.type);
        }
        return types;
    }

    void addAccount(String accountType) {
        // Features, options and callback are all null. Passing this activity lets AccountManager
        // open the authenticator's add-account screen itself. The activity finishes right after
        // the request without waiting for its result.
        AccountManager.get(this).addAccount(accountType, null, null, null, this, null, null);
        finish();
    }
}
