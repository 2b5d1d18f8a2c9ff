/*
 * Broadcast receiver that writes an info-level line through the secutil Log each time a broadcast
 * reaches it.
 */
package com.android.settings_ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

public class FactoryResetBroadcastReceiver extends BroadcastReceiver {

	public static String TAG = "FactoryResetBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.secI(TAG, "FactoryResetBroadcastReceiver's onReceive.");

		intent.getIntExtra("STATUS", -1);
	}
}
