/*
 * Answers a count-of-accounts query and reacts to account sign-out broadcasts. A BCS_REQUEST
 * carrying the command AT+CSYNC=NR is answered with a BCS_RESPONSE broadcast holding the number of
 * accounts on the device. A sign-out broadcast loads the Terrier native library and clears its
 * required-auth flag.
 */
package com.android.settings_ex.accounts;

import com.sec.android.fmm.Terrier;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.secutil.Log;

public class AccountReceiver extends BroadcastReceiver {

    /**
     * Wraps the native call; onReceive does not use its result.
     */
    private int setRequiredAuthFlagOff() { return Terrier.setRequiredAuthFlagOff(); } //LMM

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secD("AccountReceiver", "receive intent action is " + action);
        if ("android.intent.action.BCS_REQUEST".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                Log.secE("AccountReceiver", "there is no extras");
            } else {
                String command = extras.getString("command");
                String param = extras.getString("param");
                Log.secD("AccountReceiver", "BCS_REQUEST : " + command + " " + param);

                // Any other command, including a null one, is ignored and no response is sent.
                if ("AT+CSYNC=NR".equals(command)) {
                    // Number of accounts
                    AccountManager accMan = AccountManager.get(context);
                    // getAccounts counts accounts of every type, so the reply is the total; for
                    // example, two accounts give the string "2".
                    Account[] accs = accMan.getAccounts();
                    int count = accs.length;
                    Log.secD("AccountReceiver", "account count is " + count);
                    sendBCSResponse(context, count);
                }
            }
        } else if ("android.accounts.LOGIN_ACCOUNTS_CHANGED".equals(action)) {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                Account account = extras.getParcelable("account");
            }
        } else if ("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(action)) {
            Log.secI("AccountReceiver", "LMM[AccountReceiver] = Samsung account sign out");
        } else if ("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(action)) {
            // Set LMM flag to off
            try {
                // The library must load before the native call. If it cannot, the
                // UnsatisfiedLinkError is caught below, so the receiver returns normally instead
                // of crashing.
                Terrier.loadLibrary();
                setRequiredAuthFlagOff();
                Log.secI("AccountReceiver", "LMM[AccountReceiver] = setRequiredAuthFlagOff()");
            } catch (UnsatisfiedLinkError ignored) {
                Log.secI("AccountReceiver", "WARNING: Could not load /system/lib/libterrier.so");
            }
        }
    }

    private void sendBCSResponse(Context context, int count) {

        Log.secD("AccountReceiver", "sendBCSResponse()");

        Intent intent = new Intent("android.intent.action.BCS_RESPONSE");
        // The count travels as a decimal string in the response extra, not as an int.
        intent.putExtra("response", Integer.toString(count));

        context.sendBroadcast(intent);
    }
}
