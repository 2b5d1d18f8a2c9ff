/*
 * Keeps a Switch in step with the system setting "master_motion", and turns user toggles into
 * writes of both "master_motion" and "motion_engine" followed by a broadcast. resume() and pause()
 * must be called in pairs: resume() registers the settings observer and the check listener, and
 * pause() removes both and closes the all-disabled dialog. Turning motion off while tilt-to-unlock
 * or the camera shortcut is active first asks for confirmation in a dialog. Turning it on while
 * every motion item is disabled shows a blocking dialog whose OK enables motion anyway and then
 * opens the motion settings. That path casts the Context to PreferenceActivity, so the enabler
 * must be built with one.
 */
package com.android.settings_ex.motion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public final class MotionEnabler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Replaced by setSwitch(). The observer, the dialogs and broadcastMotionChanged() always act
     * on whichever switch is current.
     */
    private Switch mSwitch = null;

    private final Context mContext;
    /**
     * Set by setHeaderPosition(). When it is still null, the OK button of the all-disabled dialog
     * skips the header-click navigation.
     */
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    private AlertDialog mMotionUnlockDialog = null;
    private AlertDialog mAllDisabledDialog = null;
    /**
     * The Handler binds to the looper of the thread that builds this enabler. Any positive value
     * counts as on here, so a stored 2 checks the switch.
     */
    private final ContentObserver mMotionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            boolean motionState = Settings.System.getInt(mContext.getContentResolver(),
                    "master_motion", 0) > 0;
            mSwitch.setChecked(motionState);
        }
    };
    public MotionEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
    }
    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    public void resume() {
        // Passing true also delivers changes to URIs beneath the setting's URI.
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("master_motion"), true,
                mMotionObserver);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mMotionObserver);
        // Only the all-disabled dialog is closed here. The unlock dialog is left to its own
        // buttons.
        dismissAllDialog();
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void setSwitch(Switch switch_) {
        // Re-setting the same switch is a no-op, so its listener and state are left untouched.
        if (mSwitch == switch_) {
            return;
        }

        // The listener is detached before the new switch is seeded, so seeding it cannot trigger
        // onCheckedChanged and write settings back. Unlike the observer, only an exact 1 counts as
        // on here.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch_;

        int motionState = Settings.System.getInt(mContext.getContentResolver(),
                "master_motion", 0);
        if (motionState == 1) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }

        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        // On the off path, motion unlock counts as active only when the lock is insecure, the lock
        // screen is enabled and the tilt setting is nonzero. Each active mix of unlock and camera
        // shortcut picks a different confirmation message. Settings are written directly only when
        // neither is active; otherwise the dialog's dismiss listener later resyncs the switch.
        if (!desiredState) {
            LockPatternUtils lockPatternUtils = new LockPatternUtils(mContext, new com.android.internal.widget.LockSettingsStandIn(mContext));

            boolean motion_unlock = !lockPatternUtils.isSecure(android.os.UserHandle.myUserId()) && !lockPatternUtils.isLockScreenDisabled(android.os.UserHandle.myUserId())
                    && Settings.Secure.getInt(mContext.getContentResolver(), "lock_motion_tilt_to_unlock", 0) != 0;
            boolean camera_short_cut = Settings.System.getInt(mContext.getContentResolver(), "motion_unlock_camera_short_cut",
                    0) != 0;

            if (motion_unlock && camera_short_cut) {
                showMotionUnlockDialog(R.string.motion_dismiss_motion_unlock_devices_message);
            } else if (!motion_unlock && camera_short_cut) {
                showMotionUnlockDialog(R.string.motion_dismiss_motion_camera_message);
            } else if (motion_unlock && !camera_short_cut) {
                showMotionUnlockDialog(R.string.motion_dismiss_motion_unlock_message);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "master_motion", desiredState ? 1 : 0);
                Settings.System.putInt(mContext.getContentResolver(), "motion_engine", desiredState ? 1 : 0);
                broadcastMotionChanged(desiredState);
            }
        } else if (Utils.isCurrentMotionAllItemDisabled(mContext.getContentResolver(), mContext)) {
            // When every motion item is disabled the setting is left unwritten, so master_motion
            // changes only if OK is pressed.
            PreferenceActivity preferenceActivity = (PreferenceActivity) mContext;

            // The first read defaults to 1 and the second to 0. Example: a single pane with
            // headers showing and master_motion unset reads 1, so the condition holds, then reads
            // 0, so the dialog is shown.
            if (!preferenceActivity.onIsHidingHeaders() && (preferenceActivity.onIsMultiPane()
                    || Settings.System.getInt(mContext.getContentResolver(), "master_motion", 1) != 0)) {
                int motionState = Settings.System.getInt(mContext.getContentResolver(), "master_motion", 0);
                if (motionState != 1) {
                showAllOptionDisabledDialog();
                }
            } else {
                showAllOptionDisabledDialog();
            }
        } else {
            // A second all-disabled check, this one from MotionSettings, also blocks the write.
            if (MotionSettings.isAllOptionDisabled(mContext.getContentResolver(), mContext)) {
                showAllOptionDisabledDialog();
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "master_motion", desiredState ? 1 : 0);
                Settings.System.putInt(mContext.getContentResolver(), "motion_engine", desiredState ? 1 : 0);
                broadcastMotionChanged(desiredState);
            }
        }
    }

    private void showAllOptionDisabledDialog() {
        // Any earlier all-disabled dialog is closed first, so this field holds at most one.
        // Because the dialog is not cancelable, OK is its only exit.
        dismissAllDialog();

        mAllDisabledDialog = new AlertDialog.Builder(mContext)
        .setMessage(R.string.motions_all_items_disabled_alert)
        .setTitle(R.string.motion_recognition_motions)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        // OK forces both settings on, whatever items are disabled, before
                        // navigating.
                        Settings.System.putInt(mContext.getContentResolver(), "master_motion", 1);
                        Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 1);
                        broadcastMotionChanged(true);


                        final PreferenceActivity preferenceActivity = (PreferenceActivity)mContext;
                        // With headers hidden or a single pane, navigation uses either the saved
                        // header or a new MotionSettings panel, depending on
                        // Utils.isSettingsUI2013Supported(). In multi-pane mode only the saved
                        // header is used.
                        if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                            if (Utils.isSettingsUI2013Supported()) {
                                if (mHeader != null) {
                                    preferenceActivity.onHeaderClick(mHeader, mPosition);
                                }
                            } else {
                                    preferenceActivity.startPreferencePanel(MotionSettings.class.getName(),
                                            null,
                                            R.string.motion_panel_title,
                                            null,
                                            null,
                                            0);
                            }
                        } else {
                            if (mHeader != null) {
                                preferenceActivity.onHeaderClick(mHeader, mPosition);
                            }
                        }
                    }
                }
                ).create();

        mAllDisabledDialog.show();
    }

    private void showMotionUnlockDialog(int message_res_id) {
        if (mMotionUnlockDialog != null) {
            mMotionUnlockDialog.dismiss();
            mMotionUnlockDialog = null;
        }

        mMotionUnlockDialog = new AlertDialog.Builder(mContext)
        .setMessage(message_res_id)
        .setTitle(R.string.motion_dialog_motion_title)
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes clears tilt-to-unlock, the camera shortcut, the engine and the master
                // setting together, then reports motion off.
                Settings.Secure.putInt(mContext.getContentResolver(), "lock_motion_tilt_to_unlock", 0);
                Settings.System.putInt(mContext.getContentResolver(), "motion_unlock_camera_short_cut", 0);
                Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 0);
                Settings.System.putInt(mContext.getContentResolver(), "master_motion", 0);
                broadcastMotionChanged(false);
            }
        })
        .setNegativeButton(R.string.no, null).show();

        // The listener runs however the dialog closes. After No, or after a cancel, the switch
        // returns to checked while master_motion is still nonzero.
        mMotionUnlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mSwitch.setChecked(Settings.System.getInt(
                        mContext.getContentResolver(),
                        "master_motion", 0) != 0);
            }
        });
    }

    private void broadcastMotionChanged(boolean isEnable) {
        // The switch is updated before the broadcast is sent. The broadcast carries the new state
        // in the boolean extra "isEnable".
        mSwitch.setChecked(isEnable);

        Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
        motion_changed.putExtra("isEnable", isEnable);
        mContext.sendBroadcast(motion_changed);
    }

    /**
     * Only the all-disabled dialog is tracked here. The unlock dialog is replaced inside
     * showMotionUnlockDialog().
     */
    private void dismissAllDialog() {
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
    }
}
