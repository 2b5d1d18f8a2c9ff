/*
 * When a dialog closes, resets the enabler's switch to the stored engine setting, nonzero meaning
 * on, so a switch left checked by an unanswered dialog reverts.
 */
package com.android.settings_ex.motion2013;

import android.content.DialogInterface;
import android.provider.Settings;

class SwitchSyncOnDismissListener implements DialogInterface.OnDismissListener {
       PalmMotionEnabler enabler;

       @Override
       public void onDismiss(DialogInterface dialog) {
           boolean checked = Settings.System.getInt(enabler.mContext.getContentResolver(),
                   "surface_motion_engine", 0) != 0;
           enabler.mSwitch.setChecked(checked);
       }

   }
