/*
 * Declares a broadcast receiver whose onReceive ignores every intent delivered to it.
 */
package com.android.settings_ex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WfcReceiver extends BroadcastReceiver {
    public WfcReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
