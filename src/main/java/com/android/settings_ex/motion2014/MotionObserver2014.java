/*
 * Content observer that, on any change, reads "master_motion" through the enabler's fields and
 * checks the enabler's switch when the value is above zero.
 */
package com.android.settings_ex.motion2014;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

class MotionObserver2014 extends ContentObserver {

    MotionEnabler2014 motionEnabler;

    protected MotionObserver2014() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        int motion = Settings.System.getInt(
                motionEnabler.mContext.getContentResolver(),
                "master_motion", 0);
        motionEnabler.mSwitch.setChecked(motion > 0);
    }
}
