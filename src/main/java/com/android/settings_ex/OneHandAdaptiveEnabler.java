/*
 * Ties a Switch to the system setting hand_adaptable_operation through confirmation dialogs.
 * resume() loads the switch from the setting and then attaches the listener, and pause() detaches
 * it. Each toggle opens one non-cancelable dialog, and its OK button is the only place the setting
 * is written. mAllDisabledDialog holds whichever dialog was last shown, so opening a new one first
 * dismisses the old.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

public class OneHandAdaptiveEnabler extends PreferenceActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch mSwitch;
    private Context mContext;
    /**
     * Shared by all three dialogs; null until the first one is shown.
     */
    private AlertDialog mAllDisabledDialog = null;

    public OneHandAdaptiveEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
    }

    public void resume() {
        android.util.secutil.Log.secD("OneHandAdaptiveEnabler", "resume");
        // A null switch turns resume and pause into no-ops.
        if (mSwitch != null) {
            // Any non-zero value reads as on; the listener is attached only afterwards, so loading
            // the state opens no dialog.
            mSwitch.setChecked(
                    (Settings.System.getInt(mContext.getContentResolver(),
                            "hand_adaptable_operation", 0) != 0));
            mSwitch.setOnCheckedChangeListener(this);
        }
    }

    public void pause() {
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
    }

    public void destroy() {
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        android.util.secutil.Log.secD("OneHandAdaptiveEnabler", "onCheckedChanged:" + isChecked);
        // Example: dialer 0, keypad 1, calculator 0, pattern 0 add up to 1, so the enable dialog
        // appears; if all four are 0 the info dialog appears and the switch is set back to off.
        if (isChecked) {
            // The mode stays off while none of the one-handed features is enabled
            if (Settings.System.getInt(mContext.getContentResolver(), "onehand_dialer_enabled", 0)
                    + Settings.System.getInt(mContext.getContentResolver(), "onehand_samsungkeypad_enabled", 0)
                    + Settings.System.getInt(mContext.getContentResolver(), "onehand_calculator_enabled", 0)
                    + Settings.System.getInt(mContext.getContentResolver(), "onehand_pattern_enabled", 0) == 0) {
                showHandAdaptiveModeInfoDialog();
                isChecked = false;
            }else {
                showHandAdaptiveModeEnableDialog();
            }
        } else {
            showHandAdaptiveModeDisableDialog();
        }


        // The switch shows the result at once, though the setting changes only when OK is pressed;
        // the listener is detached around this call, so a reset opens no second dialog.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(isChecked);
        mSwitch.setOnCheckedChangeListener(this);
    }
    /**
     * Dismissing the earlier dialog first keeps at most one on screen; OK stores 0, since no
     * one-handed feature is enabled.
     */
    private void showHandAdaptiveModeInfoDialog(){
		if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.hand_adaptive_mode_anyone_info)
				.setTitle(R.string.hand_adaptive_mode_dialog_title)
				.setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Settings.System.putInt(mContext.getContentResolver(), "hand_adaptable_operation", 0);
                    }
                })
                .create();
        mAllDisabledDialog.show();
    }
    /**
     * OK stores 1; setCancelable(false) stops the back key from closing it, so OK is the only way
     * to dismiss it from the user's side.
     */
    private void showHandAdaptiveModeEnableDialog(){
		if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.hand_adaptive_mode_enabled_info)
				.setTitle(R.string.hand_adaptive_mode_dialog_title)
				.setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Settings.System.putInt(mContext.getContentResolver(), "hand_adaptable_operation", 1);
                    }
                })
                .create();
        mAllDisabledDialog.show();
    }
    /**
     * OK stores 0; like the other two, this dialog is dismissed and replaced if another toggle
     * happens while it is open.
     */
    private void showHandAdaptiveModeDisableDialog(){
		if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.hand_adaptive_mode_disabled_info)
				.setTitle(R.string.hand_adaptive_mode_dialog_title)
				.setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Settings.System.putInt(mContext.getContentResolver(), "hand_adaptable_operation", 0);
                    }
                })
                .create();
        mAllDisabledDialog.show();
    }

}
