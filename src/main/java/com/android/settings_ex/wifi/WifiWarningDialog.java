/*
 * Hosts a confirmation dialog for turning Wi-Fi on, inside an activity whose own window is hidden.
 * The dialog is built only when the launching intent's "dialog_type" extra is
 * "wlan_enable_warning". OK sends message code 70 through WifiManagerSec.callSECApi. Cancel, Back
 * or cancelling the dialog broadcasts WIFI_DIALOG_CANCEL_ACTION with called_dialog set to 1. Each
 * answer finishes the activity, and so does any pause or stop.
 */
package com.android.settings_ex.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.settings_ex.R;

/**
 * Dialog which handles the warning dialogs
 */

public class WifiWarningDialog extends Activity {

    private WifiManager mWifiManager;

    /**
     * Kept so that a second request dismisses the dialog already showing.
     */
    AlertDialog mWifiEnableWarningDialog = null;
    private Intent mEnableWarningDialogIntent;

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i("WifiWarningDialog", "WifiWarningDialog.onCreate()");

        // Stored before parseIntent runs, since that method reads this field.
        mEnableWarningDialogIntent = getIntent();

        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        //DIALOG_TYPE
        if("wlan_enable_warning".equals(parseIntent())) {
            Log.i("WifiWarningDialog", "Receive request: wlan_enable_warning. ");

            showEnableWarningDialog();
        }
        super.onCreate(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen in any way ends the activity instead of leaving it in the background.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onResume() {
        // Hides the activity's own window, so only the dialog is seen.
        setVisible(false);
        super.onResume();
    }

    private String parseIntent() {
        // Gives an empty type when the intent is null. A missing extra gives null, which the
        // constant-first equals in onCreate also rejects.
        String type = "";

        if(mEnableWarningDialogIntent == null) {
            Log.i("WifiWarningDialog", "WifiWarningDialog.parseIntent: mEnableWarningDialogIntent == null");
        } else {
            type = mEnableWarningDialogIntent.getStringExtra("dialog_type");
        }
        return type;
    }

    private void showEnableWarningDialog() {
        Log.i("WifiWarningDialog", "showEnableWarningDialog");

        if (mWifiEnableWarningDialog != null) {
            mWifiEnableWarningDialog.dismiss();
            mWifiEnableWarningDialog = null;
        }

        // Close the QuickPanel if it is on top
        StatusBarManager mStatusBar = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
        if (mStatusBar != null) {
            mStatusBar.collapsePanels();
        }

        // BUTTON_POSITIVE means OK; every other button, here only the negative one, counts as
        // cancel.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    wifiWarningDialogPressOK();
                } else {
                    wifiWarningDialogPressCancel();
                }
            }
        };
        mWifiEnableWarningDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            .setTitle(R.string.warn_enable_wifi_title)
            .setMessage(R.string.warn_enable_wifi_message)
            .setPositiveButton(R.string.ok, listener)
            .setNegativeButton(R.string.cancel, listener)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Covers cancelling by touching outside the dialog and other cancel paths that
                // bypass the buttons.
                public void onCancel(DialogInterface dialog) {
                    wifiWarningDialogPressCancel();
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if((keyCode == KeyEvent.KEYCODE_BACK)) {
                        wifiWarningDialogPressCancel();
                        // Consuming Back keeps the dialog's own back handling from also cancelling
                        // it.
                        return true;
                    }
                    return false;
                }
            })
            .create();

        // A system dialog window can appear above other apps, as this activity's window is
        // invisible.
        mWifiEnableWarningDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        mWifiEnableWarningDialog.show();
    }

    private void wifiWarningDialogPressCancel() {
        Log.i("WifiWarningDialog", "wifiWarningDialogPressCancel. Send Broadcast: WIFI_DIALOG_CANCEL_ACTION");

        Intent intent = new Intent("android.net.wifi.WIFI_DIALOG_CANCEL_ACTION");
        intent.putExtra("called_dialog", 1);
        // The broadcast is sent before finish, so listeners get the answer even as the activity
        // goes away.
        super.sendBroadcast(intent);

        finish();
    }

    private void wifiWarningDialogPressOK() {
        Log.i("WifiWarningDialog", "wifiWarningDialogPressOK");

        // Ask the framework to go on with enabling Wi-Fi after the warning
        Message msg = new Message();
        // The same message code the timer service sends when the warning policy is active.
        msg.what = 70;
        android.net.wifi.WifiManagerSec.callSECApi(mWifiManager, msg);
        finish();
    }

}
