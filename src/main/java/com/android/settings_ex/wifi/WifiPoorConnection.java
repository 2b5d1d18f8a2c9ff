/*
 * Shows a poor Wi-Fi connection warning from a hidden alert activity and lets the user open
 * advanced Wi-Fi settings or cancel. onCreate hides the activity window and builds the dialog. The
 * dialog's checkbox mirrors the secure setting wifi_poor_connection_warning, and both buttons
 * write 1 to it when checked. A Handler dismisses the dialog after 30 seconds unless it was
 * dismissed first. Every dismissal cancels that timer, broadcasts SHOW_INFO_MESSAGE with info_type
 * 9 and visible false, and finishes the activity.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class WifiPoorConnection extends AlertActivity {
    /**
     * True whenever Debug.isProductShip() returns anything other than 1; it gates the button log
     * lines.
     */
    private static final boolean DBG = Debug.isProductShip() != 1;
    private Context mContext;
    /**
     * Handler created along with the activity; it runs the auto-dismiss runnable and is also used
     * to cancel it.
     */
    private Handler mDurationDialogHandler = new Handler();
    private AlertDialog mWatchdogPoorConnectionAlertDialog;
    /**
     * Assigned once the dialog exists; onDismiss passes it to removeDialogTimer so a pending
     * timeout is dropped.
     */
    private Runnable mWatchdogPoorConnectionAlertDialogRunnable;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        Log.i("WifiPoorConnection", "onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;

        // The activity window is hidden, so only the dialog built next is visible.
        setVisible(false);
        setupAlert();
        showPoorConnectionDiag();
    }

    private void showPoorConnectionDiag() {
        AlertDialog.Builder watchdogDialog = new AlertDialog.Builder(mContext);
        Context mContext =this.mContext;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_wifi_blocked_warning, null);
        TextView text = (TextView)view.findViewById(R.id.wifi_warning_text);
        text.setText(R.string.wifi_available_poor_connection_warning);
        if(watchdogDialog != null) {
            watchdogDialog.setView(view);
            watchdogDialog.setIconAttribute(android.R.attr.alertDialogIcon);
            watchdogDialog.setTitle(android.R.string.dialog_alert_title);
            // Everything after this sits inside this null check: the buttons, listeners, timer and
            // show. A layout without the checkbox therefore shows no dialog at all.
            final TwCheckBox mCheck = (TwCheckBox) view.findViewById(R.id.checkbox_wifi_never_found);
            if (mCheck != null) {
                // The box starts checked only when the stored value is 1; a missing setting reads
                // as 0.
                mCheck.setChecked(Settings.Secure.getInt(
                                getContentResolver(), "wifi_poor_connection_warning", 0) == 1);
                watchdogDialog.setPositiveButton(R.string.wifi_advanced,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens Wi-Fi IP settings with advanced=true. The checkbox is only
                                // ever written here as 1; unchecking it never writes 0.
                                final Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
                                intent.putExtra("advanced", true);
                                startActivity(new Intent(intent));

                                if (mCheck.isChecked()) {
                                    if(DBG)Log.e("WifiPoorConnection", "ADVANCED BUTTON - CHECKBOX CHECKED");
                                    Settings.Secure.putInt(getContentResolver(), "wifi_poor_connection_warning", 1);
                                } else {
                                    if(DBG)Log.e("WifiPoorConnection", "ADVANCED BUTTON - CHECKBOX UNCHECKED");
                                }
                                finish();
                            }
                        });

                watchdogDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCheck.isChecked()) {
                                if(DBG)Log.e("WifiPoorConnection", "CANCEL BUTTON - CHECKBOX CHECKED");
                                Settings.Secure.putInt(getContentResolver(), "wifi_poor_connection_warning", 1);
                            } else {
                                if(DBG)Log.e("WifiPoorConnection", "CANCEL BUTTON - CHECKBOX UNCHECKED");
                            }
                            finish();
                        }
                    });

                    // The built dialog is kept in a field so the timeout runnable can dismiss it.
                    mWatchdogPoorConnectionAlertDialog = watchdogDialog.create();
                    if(mWatchdogPoorConnectionAlertDialog != null) {
                        mWatchdogPoorConnectionAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Either button, the timeout, or a cancel all end up here, so the
                                // cleanup lives in this listener. The timer is removed first in
                                // case it is still pending.
                                removeDialogTimer(mWatchdogPoorConnectionAlertDialogRunnable);
                                Intent intent = new Intent("android.net.wifi.SHOW_INFO_MESSAGE");
                                intent.putExtra("info_type", 9);
                                intent.putExtra("visible", false);
                                mContext.sendBroadcast(intent);
                                finish();
                            }
                        });

                        mWatchdogPoorConnectionAlertDialogRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (mWatchdogPoorConnectionAlertDialog != null) {
                                    mWatchdogPoorConnectionAlertDialog.dismiss();
                                }
                            }
                        };

                        // The timeout is posted just before show with 30000 ms, which is 30 s;
                        // when it fires it dismisses the dialog, and that leads to onDismiss
                        // above.
                        mDurationDialogHandler.postDelayed(mWatchdogPoorConnectionAlertDialogRunnable, 30000);
                        mWatchdogPoorConnectionAlertDialog.show();
                    }
                }
            }
    }

    /**
     * Removing a runnable that is no longer queued has no effect, so this is harmless after the
     * timeout has already fired.
     */
    private void removeDialogTimer(Runnable dialogRunnable) {
        if (mDurationDialogHandler != null)
            mDurationDialogHandler.removeCallbacks(dialogRunnable);
    }
}
