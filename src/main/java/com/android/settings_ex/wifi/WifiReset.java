/*
 * Restores Wi-Fi related settings to fixed defaults and then reboots the device, with a progress
 * dialog shown meanwhile. start shows the dialog. If Wi-Fi is on, it turns it off and waits for
 * the broadcast that reports it disabled before calling reset; if Wi-Fi is already off, reset runs
 * at once. reset writes the settings, clears the wifitimer preferences, deletes Wi-Fi files
 * through Utils, requests a reboot on a new thread and dismisses the dialog.
 */
package com.android.settings_ex.wifi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class WifiReset {
    private final Context mContext;
    private final WifiManager mWifiManager;
    /**
     * Created by start; reset dismisses and clears it, and accepts null when it is called without
     * start.
     */
    private ProgressDialog mProgressDialog;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);

               // Only DISABLED triggers the reset, and states such as DISABLING are ignored. The
               // receiver unregisters itself first so a later DISABLED broadcast cannot run reset
               // twice.
               if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    mContext.unregisterReceiver(mReceiver);
                    reset();
               }
            }
        }
    };

    public WifiReset(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void start() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getResources().getText(R.string.complete_wifi_warning));
        mProgressDialog.show();
        if(mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
            IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so the receiver may at once get the
            // latest state; anything but DISABLED is ignored until the real change arrives.
            mContext.registerReceiver(mReceiver, filter);
        } else {
            reset();
        }
    }

    public void reset() {
        // Each write below sets one setting to a fixed default. For example, WIFI_SLEEP_POLICY
        // becomes 2, scan-always-available becomes 1, and wifi_poor_connection_warning, the flag
        // WifiPoorConnection stores, goes back to 0.
        Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON, 1);
        Settings.Secure.putInt(mContext.getContentResolver(), "wifi_hotspot20_enable", 0);
        if("ssid".equals("ssid"))
            Settings.Global.putInt(mContext.getContentResolver(), "wifi_ap_sort", 0);
        else
            Settings.Global.putInt(mContext.getContentResolver(), "wifi_ap_sort",  1);
        Settings.Secure.putInt(mContext.getContentResolver(), "wifi_internet_service_check_warning", 0);
        Settings.Secure.putInt(mContext.getContentResolver(), "wifi_poor_connection_warning", 0);
        Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.WIFI_SCAN_ALWAYS_AVAILABLE, 1);
        Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY, 2);
        Settings.Global.putInt(mContext.getContentResolver(), "wifi_watchdog_poor_network_test_enabled", 0);
        android.net.wifi.WifiManagerSec.setWifiDualbandAPConnection(mWifiManager, 0);
        Settings.System.putInt(mContext.getContentResolver(), "hidden_ap_sinal_strength", 3);
        Settings.System.putInt(mContext.getContentResolver(), "wifi_connection_monitor_enable", 1);
        // The timer preferences go back to disabled, with an empty done value and a 19:00 to 21:00
        // window. commit writes them synchronously before the files are deleted and the reboot is
        // requested.
        final SharedPreferences prefs = mContext.getSharedPreferences("wifitimer_pref", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("wifitimer_enabled", false);
        ed.putString("wifitimer_done", "");
        ed.putString("wifitimer_start_time", "19:00");
        ed.putString("wifitimer_end_time", "21:00");
        ed.commit();
        Utils.deleteWifiFiles();
        // The reboot call runs on its own thread, so this method goes on to dismiss the progress
        // dialog without waiting.
        new Thread() {
            public void run() {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                pm.reboot("Device Reboot.");
            }
        }.start();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
