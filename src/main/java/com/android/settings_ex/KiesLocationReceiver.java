/*
 * Receives a broadcast and only logs that the action is not supported on this device.
 */
package com.android.settings_ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class KiesLocationReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent kiesLocationIntent) {
        Log.e("KiesLocationReceiver", "exit not supported device");
    }
}
