// Stand-in for the vendor service com.sec.android.emergencymode.EmergencyManager (emergency /
// ultra power saving mode). The mode is kept in Settings.System "emergency_mode".
package com.sec.android.emergencymode;

import android.content.Context;
import android.provider.Settings;

public class EmergencyManager {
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
    }
}
