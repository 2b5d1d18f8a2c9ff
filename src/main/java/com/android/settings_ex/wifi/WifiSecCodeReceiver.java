/*
 * Listens for the telephony secret code broadcast. When the code is one of two values, it hands a
 * Message with what set to 192 to WifiManager.callSECApi.
 */
package com.android.settings_ex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

public class WifiSecCodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.provider.Telephony.SECRET_CODE")) {
            // The dialed code arrives as the host of the data URI; putting the literals first in
            // the comparisons keeps a null host from throwing.
            String host = intent.getData().getHost();

            if ("647".equals(host) || "37375625".equals(host)) {
                Log.d("WifiSecCodeReceiver", "set wifiapt test mode !!!!!!!!!!!!!!!!!!!!");
                Message msg = new Message();
                msg.what = 192;
                WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                android.net.wifi.WifiManagerSec.callSECApi(wm, msg);
            }
        }
    }
}
