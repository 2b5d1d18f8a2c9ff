/*
 * Listens for Wi-Fi state broadcasts and, once Wi-Fi reaches the disabled state, enables the Wi-Fi
 * display switch held by switchEnabler again.
 */
package com.android.settings_ex.wfd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

class WfdWifiStateReceiver extends BroadcastReceiver {
    WfdSwitchEnabler switchEnabler;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.i("WfdSwitchEnabler", "action: " + action);
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A broadcast without the state extra counts as disabled, so it also re-enables the
            // switch.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

            if(state == WifiManager.WIFI_STATE_DISABLED) {
                Log.d("WfdSwitchEnabler", "wifi_state_ disabled : " + state);
                // switchEnabler and its mCommonSwitch must be set before a broadcast arrives.
                switchEnabler.mCommonSwitch.setEnabled(true);
            }
        }
    }
}
