/*
 * Handles broadcasts: it logs each action, then reads the notification_reminder setting, treating
 * a missing value as 0. After that it tests whether the action is boot completed and the setting
 * is 1.
 */
package com.android.settings_ex.notificationreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.secutil.Log;

public class NotificationReminderReceiver extends BroadcastReceiver {

    private final String TAG = "NotificationReminderReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Log.secD(TAG, "[c] NotificationReminderReceiver:"+action);

        // The setting is read for every action, before the action itself is checked.
        int state = Settings.System.getInt(context.getContentResolver(),
                "notification_reminder", 0); //0=Off, 1=On

        if (action.equals(GlobalConstant.ACTION_BOOT_COMPLETED)) {

            if (state == 1) {
                 //here is boot completed and notificationreminder is enabled
            }

        }

    }

}
