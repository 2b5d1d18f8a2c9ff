/*
 * Binds a settings Switch to the air_motion_engine system integer. Toggling writes 1 or 0 and
 * broadcasts the change. The exception is turning on while every air motion item is disabled: that
 * first shows a blocking dialog whose OK enables the engine and opens the air motion settings. A
 * static content observer, created in resume and removed in pause, pushes outside changes back to
 * the switch through updateSwitch, so resume must run before the switch reacts.
 */
package com.android.settings_ex.motion2013;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public final class AirMotionEnabler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Package-private for the dialog listeners; onCheckedChanged and the dialog cast it to
     * PreferenceActivity, so it must be one.
     */
    final Context mContext;

    Switch mSwitch = null;

    /**
     * Set by setHeaderPosition and read only by the dialog's OK handler in multi-pane mode, where
     * a null header means no navigation happens.
     */
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    private AlertDialog mMotionUnlockDialog = null;

    private AlertDialog mAllDisabledDialog = null;

    /**
     * Static, so one observer serves all instances: resume creates it only if none exists and any
     * pause removes it. As an inner class it updates the enabler that created it.
     */
    private static MotionSettingObserver mMotionSettingObserver;

    public AirMotionEnabler(Context context, Switch aSwitch) {
        mContext = context;
        mSwitch = aSwitch;
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    public void resume() {
        updateSwitch();
        mSwitch.setOnCheckedChangeListener(this);

        if (mMotionSettingObserver == null) {
            mMotionSettingObserver = new MotionSettingObserver(new Handler(),
                    mContext);
            mMotionSettingObserver.startObserving();
        }
    }

    /**
     * Dismisses the dialog before detaching the listener, so no dialog outlives the screen and
     * later setChecked calls write nothing.
     */
    public void pause() {
        dismissAllDialog();

        mSwitch.setOnCheckedChangeListener(null);

        if (mMotionSettingObserver != null) {
            mMotionSettingObserver.stopObserving();
            mMotionSettingObserver = null;
        }
    }

    /**
     * The new switch is set from the stored value before the listener is attached, so the sync
     * neither writes back nor broadcasts; a stored 1 checks it, and a missing key reads as 0 and
     * unchecks it.
     */
    public void setSwitch(Switch aSwitch) {
        if (mSwitch == aSwitch)
            return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = aSwitch;

        int value = Settings.System.getInt(mContext.getContentResolver(),
                "air_motion_engine",
                0);
        if (value == 1) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }

        mSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * A disabled switch is left alone. The listener stays attached, so only a changed checked
     * state reenters onCheckedChanged.
     */
    public void updateSwitch() {
        int value = Settings.System.getInt(mContext.getContentResolver(),
                "air_motion_engine",
                0);

        if (mSwitch.isEnabled()) {
            if (value == 1) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            if (Utils.isCurrentAirmotionAllItemDisabled(mContext.getContentResolver())) {
                PreferenceActivity activity = (PreferenceActivity) mContext;
                // Multi-pane with headers: the dialog opens only if the stored value is 0 or less,
                // and nothing is written, so the engine stays off until OK is pressed.
                if (activity.onIsHidingHeaders() == false && activity.onIsMultiPane()) {
                    int old = Settings.System.getInt(mContext.getContentResolver(),
                            "air_motion_engine",
                            0);
                    // Only ask when the engine is not already on
                    if (old <= 0) {
                        showAllOptionDisabledDialog();
                    }

                    return;
                }

                // Otherwise the dialog always opens, again without storing anything.
                showAllOptionDisabledDialog();
            } else {
                Settings.System.putInt(mContext.getContentResolver(),
                        "air_motion_engine",
                        isChecked ? 1
                                : 0);

                broadcastMotionChanged(isChecked);
            }
        } else {
            Settings.System.putInt(mContext.getContentResolver(),
                    "air_motion_engine",
                    isChecked ? 1
                            : 0);

            broadcastMotionChanged(isChecked);
        }
    }

    /**
     * Any earlier dialog is dismissed so only one is tracked; it cannot be cancelled, so OK, which
     * always enables the engine, is the only way out.
     */
    private void showAllOptionDisabledDialog() {
        dismissAllDialog();

        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.air_motion_scroll_all_disabled_info)
                .setTitle(R.string.air_motions)
                .setCancelable(false)
                .setPositiveButton(
                        android.R.string.ok,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Settings.System.putInt(mContext.getContentResolver(),
                                        "air_motion_engine",
                                        1);

                                broadcastMotionChanged(true);

                                PreferenceActivity activity = (PreferenceActivity) mContext;
                                // Single pane or hidden headers opens AirMotionSettings as a new
                                // panel; multi-pane replays the saved header click instead.
                                if (activity.onIsHidingHeaders()
                                        || !activity.onIsMultiPane()) {
                                    activity.startPreferencePanel(AirMotionSettings.class.getName(),
                                            null,
                                            R.string.air_motion_panel_title, null, null, 0);
                                    return;
                                }

                                if (mHeader != null) {
                                    activity.onHeaderClick(mHeader, mPosition);
                                }
                            }
                        }).create();
        mAllDisabledDialog.show();
    }

    /**
     * setChecked comes first; if it changes the state while the listener is attached,
     * onCheckedChanged runs again before the intent goes out with the flag as its isEnable extra.
     */
    final void broadcastMotionChanged(boolean isEnable) {
        mSwitch.setChecked(isEnable);

        final Intent motion_changed = new Intent(
                "com.sec.motions.MOTIONS_SETTINGS_CHANGED");
        motion_changed.putExtra("isEnable", isEnable);
        mContext.sendBroadcast(motion_changed);
    }

    private class MotionSettingObserver extends ContentObserver {

        private Context mContext;

        MotionSettingObserver(Handler handler, Context context) {
            super(handler);
            mContext = context;
        }

        void startObserving() {
            final ContentResolver cr = mContext.getContentResolver();
            // Only this key is watched, without descendants; this class's own writes also trigger
            // onChange.
            cr.registerContentObserver(
                    Settings.System
                            .getUriFor("air_motion_engine"),
                    false, this);
        }

        void stopObserving() {
            final ContentResolver cr = mContext.getContentResolver();
            cr.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    }
    
    private void dismissAllDialog() {
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
    }
}
