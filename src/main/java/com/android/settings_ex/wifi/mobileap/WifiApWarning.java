package com.android.settings_ex.wifi.mobileap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;

import com.android.settings_ex.R;

/**
 * Warning shown by WifiApBroadcastReceiver (extra "wifiap_warning_dialog_type"): 4 = Wi-Fi is
 * being turned on while the hotspot runs (OK turns the hotspot off and Wi-Fi on), 5 = the hotspot
 * is being turned on while Wi-Fi runs (OK turns Wi-Fi off and the hotspot on), any other type
 * (6, provisioning) only informs. The activity ends with the dialog.
 */
public class WifiApWarning extends Activity implements DialogInterface.OnClickListener {
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("wifiap_warning_dialog_type", -1);
        int message = mType == 4 ? R.string.wifi_ap_warning_wifi
                : mType == 5 ? R.string.wifi_ap_warning_hotspot : R.string.wifi_ap_warning_provisioning;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, this);
        if (mType == 4 || mType == 5) builder.setNegativeButton(android.R.string.cancel, this);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (mType == 4) {
            WifiManagerSec.setWifiApEnabled(wm, null, false);
            wm.setWifiEnabled(true);
        } else if (mType == 5) {
            wm.setWifiEnabled(false);
            WifiManagerSec.setWifiApEnabled(wm, null, true);
        }
    }
}
