/*
 * Broadcast receiver that reapplies the current user's screen color mode through the accessibility
 * manager service. Color-blind correction is turned on only when both the test setting and the
 * color-blind setting are 1. In that case, the values returned by CVDCalculator for the stored
 * type, severity and user parameter are passed to the service. Otherwise negative mode is turned
 * on if high contrast is 1; failing both, color-blind correction is turned off.
 */
package com.android.settings_ex.colorblind;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.accessibility.IAccessibilityManager;
import android.view.accessibility.SecAccessibilityManager;

import dmc.cvd.cvdcalculator.CVDCalculator;

public class ColorBlindMultiUserReceiver extends BroadcastReceiver {
    private final String TAG = "ColorBlindMultiUserReceiver";
    public final int CVD_PROTAN = 0;
    public final int CVD_DEUTERAN = 1;
    public final int CVD_TRITAN = 2;
    public final int CVD_NORMAL = 3;
    IAccessibilityManager iAccessibilityManager;

    /**
     * Starts as nine zeros and is replaced only when a correction is computed below; the turn-off
     * call passes whatever it holds then.
     */
    int[] integerArray = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service handle is looked up again on every broadcast rather than kept from an
        // earlier one.
        iAccessibilityManager = IAccessibilityManager.Stub.asInterface(ServiceManager
                .getService(Context.ACCESSIBILITY_SERVICE));

        String action = intent.getAction();
        Log.secD(TAG, "ColorBlindMultiUserReceiver - " + action);
        // All three reads use the current foreground user, and defaults apply when a key is unset;
        // color_blind_test defaults to 3, so correction stays off until it is set to 1.
        int testCheck = Settings.System.getIntForUser(context.getContentResolver(),
                    "color_blind_test", 3, ActivityManager.getCurrentUser());
        int isSetting = Settings.System.getIntForUser(context.getContentResolver(),
                    "color_blind", 0, ActivityManager.getCurrentUser());
        int isNegativeCheck = Settings.System.getIntForUser(context.getContentResolver(),
                "high_contrast", 0, ActivityManager.getCurrentUser());
        if(testCheck == 1 && isSetting == 1){
              int CVDType = Settings.Secure.getIntForUser(context.getApplicationContext()
                      .getContentResolver(), "color_blind_cvdtype",
                      CVD_NORMAL, ActivityManager.getCurrentUser());
              float CVDSeverity = Settings.Secure.getFloatForUser(context.getApplicationContext()
                      .getContentResolver(), "color_blind_cvdseverity", 0,
                      ActivityManager.getCurrentUser());
              float UserParameter = Settings.Secure.getFloatForUser(context.getApplicationContext()
                      .getContentResolver(), "color_blind_user_parameter", 0,
                      ActivityManager.getCurrentUser());
              // Only CVD_PROTAN (0) and CVD_DEUTERAN (1) are applied; any other stored type,
              // including the CVD_NORMAL default, leaves the display state as it was.
              if (CVDType == 1 || CVDType == 0){
                  CVDCalculator cvdCalculator = new CVDCalculator();
                  integerArray = cvdCalculator.getRGBCMY(CVDType, CVDSeverity, UserParameter);
                  try {
                      SecAccessibilityManager.setmDNIeColorBlind(iAccessibilityManager, true, integerArray);
                  } catch (RemoteException e) {
                      e.printStackTrace();
                  }
              }
        }else if (isNegativeCheck == 1){
            try {
                SecAccessibilityManager.setmDNIeNegative(iAccessibilityManager, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // Reached when neither mode is enabled.
                SecAccessibilityManager.setmDNIeColorBlind(iAccessibilityManager, false, integerArray);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
