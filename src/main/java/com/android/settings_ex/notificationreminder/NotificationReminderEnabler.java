/*
 * Binds a switch to the system setting notification_reminder, where 0 is off and 1 is on. resume
 * copies the setting into the switch and then attaches this listener, pause detaches it, and each
 * user toggle writes the new value back. The listener is attached only after the switch has been
 * set, so the initial setChecked calls in resume never trigger a write.
 */
package com.android.settings_ex.notificationreminder;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public class NotificationReminderEnabler implements CompoundButton.OnCheckedChangeListener {

    private final String TAG = "NotificationReminderEnabler";

    private Switch mSwitch;
    private final Context mContext;

    public NotificationReminderEnabler(Context mActivity, Switch maSwitch) {
        mContext = mActivity;
        mSwitch = maSwitch;
    }

    public void resume() {
        ContentResolver resolver = mContext.getContentResolver();
        // A missing setting reads as 0, which means off.
        int notificationReminder_state = Settings.System.getInt(resolver, "notification_reminder", 0);

        if (notificationReminder_state == 1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        } else {
            // When the reminder is off, the switch is also disabled. The fragment re-enables it
            // right after calling resume so the user can still turn it on.
            mSwitch.setChecked(false);
            mSwitch.setEnabled(false);
        }

        mSwitch.setOnCheckedChangeListener(this);
    }

    public void pause() {
        mSwitch.setOnCheckedChangeListener(null);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContentResolver resolver = mContext.getContentResolver();
        int state = Settings.System.getInt(resolver, "notification_reminder", 0); //0=OFF, 1=ON

        // Writes only when the switch and the stored value disagree. If they already match, for
        // example after the fragment's observer moved the switch to follow a change made
        // elsewhere, nothing is written and the else branch logs.
        if (isChecked && state == 0) {
            mSwitch.setChecked(true);
            Log.secD(TAG, "switch is on");
            Settings.System.putInt(resolver, "notification_reminder", 1); //0=OFF, 1=ON
        } else if (!isChecked && state == 1) {
            mSwitch.setChecked(false);
            Settings.System.putInt(resolver, "notification_reminder", 0); //0=OFF, 1=ON
            Log.secD(TAG, "switch is off");
        } else {
            Log.secE(TAG, "switch error");
        }
    }

}
