/*
 * Handles the home triple-click broadcast when "direct_access" is 1 by reading four direct_* flags
 * and counting how many equal 1. If more than one is set, it collapses the status bar and shows a
 * chooser dialog through DirectAccessActions, passing the keyguard and provisioning state. If
 * exactly one is set, it runs that action directly, and if none is set it does nothing. The
 * context is kept in mContext for the helper methods, and the DirectAccessActions instance is
 * created lazily and reused by this receiver object.
 */
package com.android.settings_ex.accessibility.directaccess;

import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class DirectAccessReceiver extends BroadcastReceiver {
    private Context mContext;
    private DirectAccessActions mDirectAccessActions;
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Must be set before deActiveStatusBar or isDeviceProvisioned run, since both read
        // mContext.
        mContext = context;

        if(mDirectAccessActions == null)
            mDirectAccessActions = new DirectAccessActions(context);

        if ("com.samsung.action.HOME_TRIPLE_CLICK".equals(action)) {
            Log.d("DirectAccessReceiver","Intent Receive");
            if (Settings.System.getInt(mContext.getContentResolver(),
                        "direct_access", 0) == 1) {

                           Log.d("DirectAccessReceiver","direct access switch state : on");

                // True when the lock screen is restricting input; it is passed to the dialog as
                // is.
                boolean mKeyguardManager = ((KeyguardManager)context.getSystemService("keyguard")).
                                                                inKeyguardRestrictedInputMode();

                boolean mDeviceProvisioned = isDeviceProvisioned();
                // Becomes true only when all four flags read 0, and in that case actionCheckNum
                // also stays 0, so neither branch below runs.
                boolean isNotCheck = false;
                boolean negativeMode = false;
                    int actionCheckNum = 0;
                if(Settings.System.getInt(
                        mContext.getContentResolver(), "direct_accessibility", 0) == 0) {
                    if (Settings.System.getInt(
                            mContext.getContentResolver(), "direct_talkback", 0) == 0) {
                        if (Settings.System.getInt(
                                mContext.getContentResolver(),
                                "direct_negative", 0) == 0) {
                            if (Settings.System.getInt(
                                    mContext.getContentResolver(),
                                    "direct_access_control", 0) == 0) {
                                isNotCheck = true;
                            }
                        }
                    }
                }
                // Each enabled flag overwrites direct_id, so it holds the last one counted; it is
                // used only when exactly one flag is set. Example: only "direct_negative" is 1, so
                // the count is 1 and the id is 3.
                int direct_id = 0;

                        if (Settings.System.getInt(
                                    mContext.getContentResolver(), "direct_accessibility", 0) == 1) {
                            actionCheckNum ++;
                            direct_id = 1;
                        }

                        if (Settings.System.getInt(
                                    mContext.getContentResolver(), "direct_talkback", 0) == 1) {
                            actionCheckNum ++;
                            direct_id = 2;
                        }

                        if (Settings.System.getInt(
                                    mContext.getContentResolver(), "direct_negative", 0) == 1) {
                            actionCheckNum ++;
                            direct_id = 3;
                        }

                        if (Settings.System.getInt(
                                    mContext.getContentResolver(),
                                    "direct_access_control", 0) == 1) {
                            actionCheckNum ++;
                            direct_id = 4;
                        }

                    // Two or more selected actions go to the chooser dialog instead of running any
                    // one of them.
                    if(!isNotCheck && actionCheckNum > 1) {
                        deActiveStatusBar();
                        mDirectAccessActions.showDialog(mKeyguardManager, mDeviceProvisioned);
                        Log.d("DirectAccessReceiver","Show Dialog");
                    } else if (actionCheckNum == 1) {
                        switch (direct_id) {
                            case 1:
                                mDirectAccessActions.callAccessibilitySettings(mContext);
                                Log.d("DirectAccessReceiver","Action accessibility");
                                break;
                            case 2:
                                mDirectAccessActions.onTalkbackModeChanged();
                                Log.d("DirectAccessReceiver","Action talkback");
                                break;
                            case 3:
                                // Toggles the mode: if "high_contrast" is 1 the action is called
                                // with false, otherwise with true.
                                if (Settings.System.getInt(mContext.getContentResolver(),
                                        "high_contrast", 0) == 1) {
                                        negativeMode = true;
                                }
                                mDirectAccessActions.changeNegativeModeSystemSetting(negativeMode ? false : true);
                                Log.d("DirectAccessReceiver","Action negative color");
                                break;
                            case 4:
                                mDirectAccessActions.callAccessControlMode(mContext);
                                Log.d("DirectAccessReceiver","Action interaction control");
                                break;
                        }
                    }
            }
        }
    }
    /**
     * Collapses any expanded status bar panels. The service lookup is null-checked, so nothing
     * happens if it is unavailable.
     */
    public void deActiveStatusBar () {
        StatusBarManager mStatusBar = (StatusBarManager) mContext.getSystemService(Context.STATUS_BAR_SERVICE);
        if (mStatusBar != null) {
            mStatusBar.collapsePanels();
        }
    }

    /**
     * A missing DEVICE_PROVISIONED value reads as 0, so the device counts as not provisioned.
     */
    boolean isDeviceProvisioned() {
        return Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

}
