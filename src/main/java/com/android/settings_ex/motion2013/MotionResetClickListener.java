/*
 * Click handler for a dialog, tied to an AirMotionEnabler through its package-private enabler
 * field, which must be set before the dialog is clicked.
 */
package com.android.settings_ex.motion2013;

import android.content.DialogInterface;
import android.provider.Settings;

// Turns every air motion item off and reports the engine as disabled
class MotionResetClickListener implements DialogInterface.OnClickListener {
    AirMotionEnabler enabler;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Glance view and item move are stored in Settings.Secure, the other four in
        // Settings.System; which button was pressed is ignored.
        Settings.Secure.putInt(enabler.mContext.getContentResolver(),
                "air_motion_glance_view",
                    0);

        Settings.System.putInt(enabler.mContext.getContentResolver(),
                "air_motion_scroll",
                0);

        Settings.System.putInt(enabler.mContext.getContentResolver(),
                "air_motion_turn",
                0);

        Settings.Secure.putInt(enabler.mContext.getContentResolver(),
                "air_motion_item_move",
                    0);

        Settings.System.putInt(enabler.mContext.getContentResolver(),
                "air_motion_clip",
                0);

        Settings.System.putInt(enabler.mContext.getContentResolver(),
                "air_motion_call_accept",
                0);

        // Runs last, so the switch unchecks and the disabled broadcast goes out only after every
        // item is stored as 0.
        enabler.broadcastMotionChanged(false);
    }
}
