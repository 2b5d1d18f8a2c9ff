/*
 * Dialog click handler that writes 0 under the palm swipe, palm touch, tap and twist and motion
 * engine keys, then has enabler uncheck its switch and broadcast; enabler must be assigned before
 * a click.
 */
package com.android.settings_ex.motion2013;

import android.content.DialogInterface;
import android.provider.Settings;

class DisableAllPalmMotion implements android.content.DialogInterface.OnClickListener {
     @Override
     public void onClick(DialogInterface dialog, int which) {
         Settings.System.putInt(enabler.mContext.getContentResolver(), "surface_palm_swipe",0);
         Settings.System.putInt(enabler.mContext.getContentResolver(), "surface_palm_touch",0);
         Settings.System.putInt(enabler.mContext.getContentResolver(), "surface_tap_and_twist",0);
         Settings.System.putInt(enabler.mContext.getContentResolver(), "surface_motion_engine",0);
         enabler.broadcastMotionChanged(false);
     }

     PalmMotionEnabler enabler;
 }
