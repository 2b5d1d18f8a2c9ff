/*
 * Keeps a Switch in step with the Settings.System integer contextual_page, where 1 means on and 0
 * means off. resume reads the setting, sets the switch and disables it when the page is off and
 * all six sub-option keys are 0. It then attaches the check listener and registers a receiver that
 * re-syncs the switch from the setting on two broadcast actions. pause broadcasts
 * CONTEXTUALPAGE_SWITCH_CHANGED with a string "changed" extra, detaches the listener and
 * unregisters the receiver. resume must therefore run before each pause.
 */
package com.android.settings_ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public final class ContextualPageEnabler implements CompoundButton.OnCheckedChangeListener {

    private final Context mContext;
    private Switch mSwitch;
    /**
     * The setting value seen at resume, which pause compares against to fill the "changed" extra.
     */
    private int mCheck;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The setting is read for either action, and both actions apply the same sync.
            int contextualstate = Settings.System.getInt(context.getContentResolver(),
                    "contextual_page", 0);
            if ("android.settings.CONTEXTUALPAGE_CHANGED".equals(action)) {
                Log.d("ContextualPageEnabler", "android.settings.CONTEXTUALPAGE_CHANGED is received"
                        + " state : " + contextualstate);
                if (contextualstate == 1){
                    // The listener is attached while registered, so this setChecked reaches
                    // onCheckedChanged. There the stored state already matches, so nothing is
                    // written back.
                    mSwitch.setChecked(true);
                } else {
                    mSwitch.setChecked(false);
                }
            } else if ("android.settings.CONTEXTUALPAGE_SWITCH_CHANGED".equals(action)) {
                Log.d("ContextualPageEnabler", "android.settings.CONTEXTUALPAGE_SWITCH_CHANGED is"
                        + " received state : " + contextualstate);
                if (contextualstate == 1){
                    mSwitch.setChecked(true);
                } else {
                    mSwitch.setChecked(false);
                }
            }
        }
    };
    private final IntentFilter mIntentFilter;

    public ContextualPageEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
        // Covers only the first action; the switch-changed action is registered with its own
        // filter in resume.
        mIntentFilter = new IntentFilter("android.settings.CONTEXTUALPAGE_CHANGED");
    }

    public void resume() {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page", 0);

        Log.d("ContextualPageEnabler", "resume");

        mCheck = state;
        // When the page is on, the switch is always enabled so it can be turned off.
        if (state == 1){
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        } else{
            mSwitch.setChecked(false);
            // When the page is off and every sub-option is 0, the switch is disabled so it cannot
            // be turned on.
            if(isAllOptionDisabled() == true){
                mSwitch.setEnabled(false);
            }else{
                mSwitch.setEnabled(true);
            }
        }

        // The listener is attached only after the initial setChecked calls, so the sync above does
        // not write to the setting.
        mSwitch.setOnCheckedChangeListener(this);

        mContext.registerReceiver(mReceiver, mIntentFilter);

        // The same receiver gets a second filter. The single unregisterReceiver call in pause
        // removes both registrations.
        mContext.registerReceiver(mReceiver, new IntentFilter(
                "android.settings.CONTEXTUALPAGE_SWITCH_CHANGED"));
    }

    public void pause() {
        Intent intent = new Intent("android.settings.CONTEXTUALPAGE_SWITCH_CHANGED");

        Log.d("ContextualPageEnabler", "mCheck = " + mCheck);
        Log.d("ContextualPageEnabler", "Contextual page = "
                + Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page",0));

        // Example: resume read 0 and the user turned the page on, so the value is 1 and the extra
        // is "true". If the user toggled on and back off, the value is 0 again and the extra is
        // "false". The extra is a string, not a boolean.
        if (mCheck != Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page", 0)){
            intent.putExtra("changed", "true");
        } else {
            intent.putExtra("changed", "false");
        }
        mContext.sendBroadcast(intent);
        // The listener is detached first so later setChecked calls on the switch cannot write the
        // setting.
        mSwitch.setOnCheckedChangeListener(null);
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Writes only when the new check state differs from the stored value. The inner setChecked
     * sets the state the switch already has, so it does not raise another change.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page", 0);

        if(flag == true && state == 0) {
            mSwitch.setChecked(true);
            Settings.System.putInt(mContext.getContentResolver(),
                    "contextual_page", 1);
            Log.d("ContextualPageEnabler", "switch is on");
        } else if (flag == false && state == 1) {
            mSwitch.setChecked(false);
            Settings.System.putInt(mContext.getContentResolver(),
                    "contextual_page", 0);
            Log.d("ContextualPageEnabler", "switch is off");
        }
    }

    /**
     * Returns true only when all six keys read 0, and a missing key counts as 0. For example,
     * contextual_page_earphone set to 1 makes it false.
     */
    public boolean isAllOptionDisabled() {
        int SpenScreen = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page_s_pen", 0);
        int EarphoneScreen = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page_earphone", 0);
        int DockScreen = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page_audio_dock", 0);
        int CarCardleScreen = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page_car_cradle", 0);
        int DeskCradleScreen = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page_desk_cardle", 0);
        int RoamingScreen = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_page_roaming", 0);
        boolean retVal = false;
        // Folding the six checks in three steps gives the same result as a single AND of all six
        // comparisons with 0.
        retVal = (EarphoneScreen == 0 && CarCardleScreen == 0 && DeskCradleScreen == 0 &&
                RoamingScreen == 0) ? true : false;
        retVal = (retVal == true && SpenScreen == 0) ? true : false;
        retVal = (retVal == true && DockScreen == 0) ? true : false;

        Log.d("ContextualPageEnabler", "isAllOptionDisabled() : SpenScreen : " + SpenScreen
                + " EarphoneSCreen : " + EarphoneScreen + " DockScreen : " + DockScreen
                + " CarCardleScreen : " + CarCardleScreen + " DeskCradleScreen : "
                + DeskCradleScreen + " RoamingScreen : " + RoamingScreen + " retVal : " + retVal);
        return retVal;
    }
}
