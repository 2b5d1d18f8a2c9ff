/*
 * Keeps a Switch in step with the premium_watch_switch_onoff integer in Settings.System, where 1
 * means on and any other value off. setSwitch attaches this object as the switch's listener and
 * copies the stored state onto it. onCheckedChanged writes a user's change back to the setting,
 * writes "1" or "0" to a sysfs node and broadcasts PREMIUM_WATCH_SWITCH_CHANGED; the receiver
 * answers that action by calling updateSwitch, which re-reads the setting. Every method reads the
 * setting fresh instead of caching it.
 */
package com.android.settings_ex.premiumwatch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.io.BufferedWriter;
import java.io.FileWriter;

public final class PremiumWatchEnabler extends PreferenceActivity  implements CompoundButton.OnCheckedChangeListener  {
    private static final String TAG = "PremiumWatchEnabler";
    private static final String PREMIUM_WATCH_CHANGED = "android.settings.PREMIUM_WATCH_CHANGED";
    private static final String PREMIUM_WATCH_SWITCH_CHANGED = "android.settings.PREMIUM_WATCH_SWITCH_CHANGED";
    private static final String PREMIUM_WATCH_SWITCH_ONOFF = "premium_watch_switch_onoff";

    /**
     * Used for the content resolver and for sending broadcasts.
     */
    private final Context mContext;
    private  Switch  mSwitch;
    int state;
    private boolean mIsInMainMenu = true;

    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;
    private  AlertDialog mAllDisabledDialog = null;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (PREMIUM_WATCH_CHANGED.equals(action)) {

                Log.secD(TAG, "android.settings.PREMIUM_WATCH_CHANGED is received");

            }  else if  (PREMIUM_WATCH_SWITCH_CHANGED.equals(action)) {

                Log.secD(TAG, "android.settings.PREMIUM_WATCH_SWITCH_CHANGED is received");
                updateSwitch() ;
            }

        }
    };
    private final  IntentFilter mIntentFilter;

    /**
     * Does not attach this object as the switch's listener; only setSwitch does that, and only
     * when given a different switch.
     */
    public PremiumWatchEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch =  switch_;
        state = 0;


        mIntentFilter = new IntentFilter(PREMIUM_WATCH_CHANGED);

    }

    /**
     * Does nothing while the switch is disabled, and calls setChecked only when the shown state
     * differs, e.g. stored 1 with an unchecked switch checks it. The resulting onCheckedChanged
     * then finds the setting already matching, so it writes and broadcasts nothing.
     */
    public void updateSwitch() {
        boolean isChecked = mSwitch.isChecked();


        int state = Settings.System.getInt(mContext.getContentResolver(),
                                              PREMIUM_WATCH_SWITCH_ONOFF, 0);

        Log.secD(TAG, "updateSwitch");

        if(mSwitch.isEnabled()) {
            if (state == 1) {
                 if (!isChecked) {
                    mSwitch.setChecked(true);
                 }

            } else   {

                  if (isChecked) {
                       mSwitch.setChecked(false);
                     }
            }
        }
    }

    public void setSwitch(Switch Switch) {
        // Detaching from the old switch first means its later changes no longer reach
        // onCheckedChanged.
        if (mSwitch == Switch) return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = Switch;
        mSwitch.setOnCheckedChangeListener(this);

        int state = Settings.System.getInt(mContext.getContentResolver(),
                 PREMIUM_WATCH_SWITCH_ONOFF, 0);

        // Only the on state forces the switch enabled; the off branch leaves its enabled flag as
        // it was.
        if (state == 1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        }else   {
            mSwitch.setChecked(false);
        }

        Log.secD(TAG, "setSwitch PREMIUM_WATCH_ONOFF =" + state);
    }

    /**
     * Acts only when the new check state disagrees with the stored value, so changes made by
     * updateSwitch or setSwitch write nothing. The setting is written before the sysfs node and
     * before the broadcast, so anyone answering the broadcast reads the new value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       int state = Settings.System.getInt(mContext.getContentResolver(),
               PREMIUM_WATCH_SWITCH_ONOFF, 0);

       if (isChecked&&(state == 0)) {
           mSwitch.setChecked(true);

            Settings.System.putInt(mContext.getContentResolver(),
                    PREMIUM_WATCH_SWITCH_ONOFF, 1);

           // The return value is ignored, so a failed sysfs write is only logged and the setting
           // still changes.
           putIntToFile("/sys/class/sec/sec_touchkey/two_touch_wakeup_mode","1");

            Log.secD(TAG, "switch is on");

            Intent intent = new Intent(PREMIUM_WATCH_SWITCH_CHANGED);
            mContext.sendBroadcast(intent);

       } else if ((!isChecked)&&(state == 1)) {

           mSwitch.setChecked(false);

            Settings.System.putInt(mContext.getContentResolver(),
                     PREMIUM_WATCH_SWITCH_ONOFF, 0);

           putIntToFile("/sys/class/sec/sec_touchkey/two_touch_wakeup_mode","0");

           Log.secD(TAG, "switch is off");

           Intent intent = new Intent(PREMIUM_WATCH_SWITCH_CHANGED);
           mContext.sendBroadcast(intent);
       }
    }

    // Writes the value to the given file; returns 0 on success, -1 on failure.
    private int putIntToFile(String file, String value) {
        BufferedWriter out = null;
        try {
            // FileWriter truncates the file, and the value is written as text with no newline.
            out = new BufferedWriter(new FileWriter(file), 4096);
        } catch (Exception e) {
            Log.secE(TAG, "Can't open " + file);
            return -1;
        }
        try {
            out.write(value);
        } catch (Exception e) {
            Log.secE(TAG, "Can't open " + file);
            return -1;
        } finally {
            if (out != null) {
                try {
                    // Closing flushes the buffer; a close failure is logged, yet the method still
                    // returns 0.
                    out.close();
                } catch (Exception e) {
                    Log.secE(TAG, "Can't close the file: " + file);
                }
            }
        }
        return 0;
    }

}
