/*
 * Keeps a toggle (a Switch or a check box) in step with the per-user system setting
 * "toddler_mode_switch", and asks for confirmation before changing it. When the user flips the
 * toggle to a value that differs from the stored one, a confirm dialog opens; on OK, setMode
 * stores the reversed setting and adjusts Wi‑Fi and mobile data. resume() and pause() must be
 * called in pairs: resume attaches the toggle listeners, a content observer and a broadcast
 * receiver, and pause detaches all of them. The observer re-syncs the check box whenever the
 * setting changes, and a close-system-dialogs broadcast cancels an open confirm dialog.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

public class ToddlerModeSwitchEnabler implements CompoundButton.OnCheckedChangeListener, TwCompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ToddlerModeSwitchEnabler";
    private Switch mSwitch;
    private TwCheckBox mCheck;
    private WifiManager mWifiManager = null;
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Static, so every instance shares these values; each holds the radio state sampled on the
     * most recent entry into the mode, and the same value is also persisted in a system setting.
     */
    private static boolean mPreviousWifiState = false;
    private static boolean mPreviousMobileDataState = false;

    private final Context mContext;
    private ContentResolver mContentResolver;
    private ToddlerModeObserver mToddlerModeObserver;
    private AlertDialog mAlertDialog;

    /**
     * Nothing is registered here; listeners, observer and receiver are attached only in resume().
     */
    public ToddlerModeSwitchEnabler(Context context, TwCheckBox check) {
        mContext = context;
        mCheck = check;
        mContentResolver = context.getContentResolver();
        mToddlerModeObserver = new ToddlerModeObserver();
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }



    /**
     * Each toggle is set to the stored value before its listener is attached, so this initial sync
     * cannot reach onCheckedChanged and open a dialog.
     */
    public void resume() {
        if (mSwitch != null) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(isToddlerModeOn(mContext));
            mSwitch.setOnCheckedChangeListener(this);
        }

        if (mCheck != null) {
            mCheck.setEnabled(true);
            mCheck.setChecked(isToddlerModeOn(mContext));
            mCheck.setOnCheckedChangeListener(this);
        }

        // With notifyForDescendants false, only changes to this exact setting key wake the
        // observer.
        mContentResolver.registerContentObserver(
                Settings.System.getUriFor("toddler_mode_switch"),
                false, mToddlerModeObserver, UserHandle.USER_CURRENT);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver registered here is removed in pause(), so pause() must only follow a
        // resume() that has not yet been undone.
        mContext.registerReceiverAsUser(mIntentReceiver, UserHandle.ALL, intentFilter, null, null);
    }

    public void pause() {
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
        if (mCheck != null) {
            mCheck.setOnCheckedChangeListener(null);
        }
        mContentResolver.unregisterContentObserver(mToddlerModeObserver);
        mContext.unregisterReceiver(mIntentReceiver);
    }

    /**
     * Any value other than 1, including the default 0 when the setting was never written, counts
     * as off.
     */
    public static boolean isToddlerModeOn(Context context) {
        return Settings.System.getIntForUser(context.getContentResolver(),
                "toddler_mode_switch", 0, UserHandle.USER_CURRENT) == 1;
    }
    
    /**
     * The radio target is the inverse of mode. For example, entering with Wi‑Fi on stores
     * toddler_mode_wifi_state=1 and calls setWifiEnabled(false); leaving later reads 1 and calls
     * setWifiEnabled(true). If Wi‑Fi was off on entry, 0 is stored and Wi‑Fi is left alone both
     * times.
     */
    private void setMode(boolean mode) {
		final boolean newState = !mode;
		// Writing the setting triggers ToddlerModeObserver, which resets the check box to the new
		// value.
		Settings.System.putIntForUser(mContentResolver, "toddler_mode_switch", mode?1:0, UserHandle.USER_CURRENT);
		Log.secD(TAG, "setConnectivity : set to  = " + newState);
		
         // Mobile data is changed only when checkSimReady() passes; Wi‑Fi below has no such
         // condition.
         if (mConnectivityManager != null && checkSimReady()) {
             if (mode) {
                  mPreviousMobileDataState = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDataEnabled();
                  Settings.System.putInt(mContext.getContentResolver(),
                                         "toddler_mode_data_state", mPreviousMobileDataState ? 1 : 0);
             }
             // When leaving the mode, this reads the value stored on entry; if it was never
             // stored, the default 0 leaves data untouched.
             int saved_state = Settings.System.getInt(mContext.getContentResolver(), "toddler_mode_data_state", 0);
             // Turn on/off only when data state was set on before  
             if(saved_state == 1) ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(newState);
         }     
 
         if (mWifiManager != null) {
             if (mode) {
                  mPreviousWifiState = mWifiManager.isWifiEnabled();
                  Settings.System.putInt(mContext.getContentResolver(),
                                         "toddler_mode_wifi_state", mPreviousWifiState ? 1 : 0);
             }
             int saved_state = Settings.System.getInt(mContext.getContentResolver(), "toddler_mode_wifi_state", 0);
             // Turn on/off only when wifi state was set on before  
             if((saved_state == 1)) mWifiManager.setWifiEnabled(newState);
         }
	}
    
    /**
     * state only chooses the message text. The OK handler derives the new mode from the stored
     * setting, not from this argument.
     */
    private void showConfirmPopup(boolean state) {
            mAlertDialog = new AlertDialog.Builder(mContext, 0)
                    .setTitle(R.string.toddlermode_switch_title)
                    .setMessage(state ? R.string.toddlermode_switch_on_message
                            : R.string.toddlermode_switch_off_message)
                    .setCancelable(false)
                    // the user can't close the dialog with the back key
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int window) {
                            Log.secW(TAG, "showConfirmPopup() - Positive onClick mode: ok");
                            Log.secD(TAG, "showConfirmPopup() - (" + isToddlerModeOn(mContext) + ")"
                                    + " to (" + (!isToddlerModeOn(mContext)) + ")");
                            dialog.cancel();
                            // reverse current state
                            setMode(!isToddlerModeOn(mContext));
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int window) {
                            Log.secW(TAG, "showConfirmPopup() - Negative onClick mode: ok");
                            // Resets the check box to the stored value. The listener fires, but
                            // the two values now match, so no second dialog opens.
                            mCheck.setChecked(isToddlerModeOn(mContext));
                            dialog.cancel();
                        }
                    }).create();

            KeyguardManager kgm = (KeyguardManager) mContext
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // On the lock screen the dialog uses the keyguard dialog window type so it can show
            // over the keyguard; otherwise it uses the system dialog type.
            if (kgm != null && kgm.isKeyguardLocked()) {
                mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
            } else {
                mAlertDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            }

            mAlertDialog.show();
    }

    /**
     * Expects the current mCheck to be non-null, since it is dereferenced here. The new box gets
     * the listener before setChecked, which is harmless because the stored value never mismatches
     * itself.
     */
    public void setCheckBox(TwCheckBox check) {
        if (mCheck != check) {
            mCheck.setOnCheckedChangeListener(null);
            mCheck = check;
            mCheck.setOnCheckedChangeListener(this);
            mCheck.setEnabled(true);
            mCheck.setChecked(isToddlerModeOn(mContext));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        Log.secD(TAG, "ToddlerMode onClick(" + desiredState + ")");
        Log.secD(TAG, "ToddlerMode isToddlerModeOn(" + isToddlerModeOn(mContext) + ")");
        
        // Only a mismatch opens the dialog, so setting the toggle from code to the stored value
        // never prompts the user.
        if (isToddlerModeOn(mContext) != desiredState) {
            showConfirmPopup(desiredState);
        }
    }

    @Override
    public void onCheckedChanged(TwCompoundButton buttonView, boolean desiredState) {
        Log.secD(TAG, "ToddlerMode onClick(" + desiredState + ")");
        Log.secD(TAG, "ToddlerMode isToddlerModeOn(" + isToddlerModeOn(mContext) + ")");
        
        if (isToddlerModeOn(mContext) != desiredState) {
            showConfirmPopup(desiredState);
        }
    }

    /**
     * Returns true when the SIM state is neither absent nor unknown, or whenever the phone type is
     * CDMA, whatever the SIM state.
     */
    private boolean checkSimReady() {
        int nSimState = 0;

        nSimState = TelephonyManager.getDefault().getSimState();

        if ((TelephonyManager.SIM_STATE_ABSENT != nSimState && TelephonyManager.SIM_STATE_UNKNOWN != nSimState)
                || TelephonyManager.PHONE_TYPE_CDMA == TelephonyManager.getDefault().getPhoneType()) {
            return true;
        }
        return false;
    }

    private class ToddlerModeObserver extends ContentObserver {
        /**
         * The Handler binds to the looper of the constructing thread, so onChange runs there.
         */
        ToddlerModeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mCheck.setChecked(isToddlerModeOn(mContext));
        }
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This broadcast cancels the confirm dialog, so neither button handler runs and the
            // stored setting stays unchanged.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.cancel();
                    mCheck.setChecked(isToddlerModeOn(mContext));
                }
            }
        }
    };
}
