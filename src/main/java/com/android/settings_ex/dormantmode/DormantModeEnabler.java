/*
 * Keeps a Switch in step with the dormant_switch_onoff system setting and writes the user's
 * toggles back to it. resume() reads the setting, attaches itself as the switch listener and
 * registers mReceiver. pause() reverses that and broadcasts DORMANTMODE_CHANGED saying whether the
 * setting moved since resume(), so the two calls must come in pairs. A toggle writes the setting
 * and broadcasts DORMANTMODE_SWITCH_CHANGED, which mReceiver answers by re-syncing the switch
 * through updateSwitch(). Turning on while every option is disabled opens a dialog instead, and
 * that dialog needs the context to be a PreferenceActivity.
 */
package com.android.settings_ex.dormantmode;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;

public final class DormantModeEnabler extends PreferenceActivity implements
        CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private Switch mSwitch;
    private final IntentFilter mIntentFilter;
    int state;
    /**
     * Setting value captured in resume(); pause() compares the current setting against it to fill
     * the "changed" extra.
     */
    private int mCheck;
    /**
     * When false, onCheckedChanged skips the all-options-disabled check and turns the mode on
     * directly.
     */
    private boolean mIsInMainMenu = true;
    /**
     * Header and list position that the dialog clicks in two-pane layouts; until
     * setHeaderPosition() is called they stay null and 0, and the dialog's OK then does nothing in
     * that layout.
     */
    private Header mHeader = null;
    private int mPosition = 0;
    /**
     * Kept so a new dialog can dismiss the previous one instead of stacking on it.
     */
    private AlertDialog mAllDisabledDialog = null;

    public DormantModeEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
        state = 0;
        // Only DORMANTMODE_CHANGED is in this filter; resume() registers the switch-changed action
        // through a second filter.
        mIntentFilter = new IntentFilter("android.settings.DORMANTMODE_CHANGED");
    }

    public DormantModeEnabler(Context context, Switch switch_, boolean in_main_menu) {
        this(context, switch_);
        mIsInMainMenu = in_main_menu;
    }

    public void setHeaderPosition(Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    public void updateSwitch() {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_switch_onoff", 0);
        boolean isChecked = mSwitch.isChecked();

        Log.secD("DormantModeEnabler", "updateSwitch");
        // A disabled switch is left alone. When setChecked here fires onCheckedChanged, the new
        // value equals the stored setting, so neither branch there runs and nothing is rewritten.
        if (mSwitch.isEnabled()) {
            if (state == 1) {
                if (isChecked == false)
                    mSwitch.setChecked(true);
            } else {
                if (isChecked == true)
                    mSwitch.setChecked(false);
            }
        }
    }

    public void resume() {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_switch_onoff", 0);

        Log.secD("DormantModeEnabler", "resume");
        mCheck = state;
        // The switch is set before the listener is attached below, so this initial sync never
        // reaches onCheckedChanged.
        if (state == 1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
        mSwitch.setOnCheckedChangeListener(this);
        // One receiver is registered under two filters; the single unregisterReceiver in pause()
        // removes both. Calling pause() without a prior resume() makes that unregister throw
        // IllegalArgumentException.
        mContext.registerReceiver(mReceiver, mIntentFilter);
        mContext.registerReceiver(mReceiver, new IntentFilter(
                "android.settings.DORMANTMODE_SWITCH_CHANGED"));
    }

    public void pause() {
        Intent intent = new Intent("android.settings.DORMANTMODE_CHANGED");

        Log.secD("DormantModeEnabler", "mCheck = " + mCheck);
        Log.secD("DormantModeEnabler", "DORMANTMODE_ONOFF = "
                + Settings.System.getInt(mContext.getContentResolver(),
                "dormant_switch_onoff", 0));
        // Example: the setting was 0 at resume(), and the user turned it on, so 1 != 0 and the
        // extra is the String "true", not a boolean.
        if (mCheck != Settings.System.getInt(mContext.getContentResolver(),
                "dormant_switch_onoff", 0))
            intent.putExtra("changed", "true");
        else
            intent.putExtra("changed", "false");
        mContext.sendBroadcast(intent);
        // The listener is detached before unregistering, so later setChecked calls on this switch
        // no longer write the setting.
        mSwitch.setOnCheckedChangeListener(null);
        mContext.unregisterReceiver(mReceiver);
    }

    public void setSwitch(Switch switch_) {
        // Same instance: nothing to move. Otherwise the listener moves from the old switch to the
        // new one, and the new switch is synced to the stored setting.
        if (mSwitch == switch_)
            return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch_;
        mSwitch.setOnCheckedChangeListener(this);

        int state = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_switch_onoff", 0);
        if (state == 1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
        Log.secD("DormantModeEnabler", "setSwitch DORMANTMODE_ONOFF =" + state);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean newState) {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_switch_onoff", 0);
        Intent intent = null;
        // The handler only acts when the new state differs from the stored setting. This makes
        // programmatic setChecked calls that already agree with the setting no-ops and stops
        // re-entry loops.
        if (newState && (state == 0)) { // switch state check
            // Prevent turning on if all options are disabled
            if (DormantModeUtils.isAllOptionDisabled(mContext) && mIsInMainMenu == true) {
                showAllOptionDisabledDialog();
            } else {
                mSwitch.setChecked(true);
                Settings.System.putInt(mContext.getContentResolver(),
                        "dormant_switch_onoff", 1);

                Log.secD("DormantModeEnabler", "switch is on");
                // mReceiver answers this broadcast by calling updateSwitch();
                // DormantModeNotiReceiver also handles this action.
                intent = new Intent("android.settings.DORMANTMODE_SWITCH_CHANGED");
                mContext.sendBroadcast(intent);
            }
        } else if (!newState && (state == 1)) {
            mSwitch.setChecked(false);
            Settings.System.putInt(mContext.getContentResolver(),
                    "dormant_switch_onoff", 0);

            Log.secD("DormantModeEnabler", "switch is off");
            intent = new Intent("android.settings.DORMANTMODE_SWITCH_CHANGED");
            mContext.sendBroadcast(intent);
        }
    }

    private void showAllOptionDisabledDialog() {
        // Dismisses any dialog still showing so at most one is open.
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.all_disabled_dialog_content)
                .setTitle(R.string.dormantmode_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Settings.System.putInt(mContext.getContentResolver(),
                                "dormant_switch_onoff", 1);
                        // Launch DormantMode setting screen
                        PreferenceActivity activity = (PreferenceActivity) mContext;

                        // Two-pane with headers visible: select the stored header in place.
                        // Otherwise, push DormantmodeSettings as a new panel titled with the
                        // dormant mode string.
                        if (!activity.onIsHidingHeaders() && activity.onIsMultiPane()) {
                            if (mHeader != null) {
                                activity.onHeaderClick(mHeader, mPosition);
                            }
                        } else {
                            activity.startPreferencePanel(
                                    DormantmodeSettings.class.getName(),
                            /* arguments */null, R.string.dormantmode_title,
                            /* title */null, /* resultTo */null, /* resultRequestCode */0);
                        }
                    }
                }).create();
        mAllDisabledDialog.show();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // DORMANTMODE_CHANGED is only logged; only a switch change re-syncs the switch.
            if ("android.settings.DORMANTMODE_CHANGED".equals(action)) {
                Log.secD("DormantModeEnabler",
                        "android.settings.DORMANTMODE_CHANGED is received");
            } else if ("android.settings.DORMANTMODE_SWITCH_CHANGED".equals(action)) {
                Log.secD("DormantModeEnabler",
                        "android.settings.DORMANTMODE_SWITCH_CHANGED is received");
                updateSwitch();
            }
        }
    };
}
