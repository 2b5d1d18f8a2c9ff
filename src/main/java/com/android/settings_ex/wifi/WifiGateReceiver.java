/*
 * Receives broadcasts and ignores them: onReceive has an empty body, so no delivered intent has
 * any effect.
 */
package com.android.settings_ex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiGateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
