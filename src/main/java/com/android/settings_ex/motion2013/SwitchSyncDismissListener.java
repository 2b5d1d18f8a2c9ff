/*
 * Dismiss handler for a dialog that reuses the enabler's switch and context; the enabler field
 * must be set before dismissal.
 */
package com.android.settings_ex.motion2013;

import android.content.DialogInterface;
import android.provider.Settings;

// Brings the switch back in line with the stored engine state
class SwitchSyncDismissListener implements DialogInterface.OnDismissListener {
    AirMotionEnabler enabler;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nonzero means on; a missing key reads as 0 and unchecks the switch.
        enabler.mSwitch.setChecked(Settings.System.getInt(
                enabler.mContext.getContentResolver(),
                "air_motion_engine",
                0) != 0);
    }
}
