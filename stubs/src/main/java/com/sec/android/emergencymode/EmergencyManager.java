// Stand-in for the vendor service com.sec.android.emergencymode.EmergencyManager (emergency /
// ultra power saving mode). The mode is kept in Settings.System "emergency_mode"; triggering it
// also broadcasts com.sec.android.emergencymode.action.EMERGENCY_START_SERVICE_BY_ORDER.
package com.sec.android.emergencymode;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class EmergencyManager {
    public static final String ACTION_TRIGGER = "com.sec.android.emergencymode.action.EMERGENCY_START_SERVICE_BY_ORDER";
    private final Context mContext;

    private EmergencyManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static EmergencyManager getInstance(Context context) {
        return new EmergencyManager(context);
    }

    /** Turns the mode on or off; flag says which features the caller asks for. */
    public void triggerEmergencyMode(boolean enable, int flag, Context caller) {
        Settings.System.putInt(mContext.getContentResolver(), "emergency_mode", enable ? 1 : 0);
        mContext.sendBroadcast(new Intent(ACTION_TRIGGER).putExtra("enabled", enable).putExtra("flag", flag));
    }
}
