/*
 * Keeps a switch, such as the one on a settings header, in step with the surface_motion_engine
 * system setting, writes user changes back to it and broadcasts each change. resume registers the
 * observer and listener, and pause removes them and closes the dialog, so the two are called in
 * pairs. Turning the switch on while Utils reports every palm motion item disabled shows a dialog
 * instead of writing; its OK button turns the engine on and opens HandMotionSettings.
 */
package com.android.settings_ex.motion2013;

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

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public final class PalmMotionEnabler implements CompoundButton.OnCheckedChangeListener{
    final Context mContext;
    Switch mSwitch = null;
    /**
     * Header and position used to open HandMotionSettings through onHeaderClick in multi-pane
     * mode; set by setHeaderPosition, and while null the dialog opens nothing in that mode.
     */
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    private AlertDialog mMotionUnlockDialog = null;
    private AlertDialog mAllDisabledDialog = null;
    public PalmMotionEnabler(Context context, Switch switch1) {
        mContext = context;
        mSwitch = switch1;
    }

    private final ContentObserver mPalmMotionObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            boolean checked = Settings.System.getInt(mContext.getContentResolver(),
                    "surface_motion_engine", 0) > 0;
            mSwitch.setChecked(checked);
        }
    };

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    public void resume() {
        mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(),
                "surface_motion_engine", 0) > 0);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("surface_motion_engine"),
                true, mPalmMotionObserver);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mPalmMotionObserver);
        dismissAllDialog();
        mSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * The old switch loses its listener, and the new one gets it only after setChecked, so syncing
     * the state writes no setting. Only a stored 1 counts as on here, while the observer treats
     * any value above 0 as on.
     */
    public void setSwitch(Switch switch1) {
        if (mSwitch == switch1) {
            return;
        }
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch1;

        final int motionState = Settings.System.getInt(mContext.getContentResolver(),
                "surface_motion_engine", 0);
        if (motionState == 1) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            Settings.System.putInt(mContext.getContentResolver(),
                  "surface_motion_engine", isChecked ? 1 : 0);
            this.broadcastMotionChanged(isChecked);
        } else {
            // This branch writes nothing, so the switch stays checked while the dialog is up;
            // mContext must be a PreferenceActivity. In multi-pane mode with headers shown, the
            // dialog is skipped when the engine is already on.
            if (Utils.isCurrentPalmMotionAllItemDisabled(mContext.getContentResolver())) {
                PreferenceActivity pa = (PreferenceActivity) mContext;
                if (!pa.onIsHidingHeaders() && pa.onIsMultiPane()) {
                    if (Settings.System.getInt(mContext.getContentResolver(),
                            "surface_motion_engine", 0) <= 0) {
                        showAllOptionDisabledDialog();
                    }
                } else {
                    showAllOptionDisabledDialog();
                }
            } else {
                Settings.System.putInt(mContext.getContentResolver(),
                        "surface_motion_engine", isChecked ? 1 : 0);
                this.broadcastMotionChanged(isChecked);
            }
        }
    }

    private void  showAllOptionDisabledDialog() {
        dismissAllDialog();
        // Not cancelable, so it closes through OK or through pause calling dismissAllDialog.
        mAllDisabledDialog = new AlertDialog.Builder(mContext)
        .setMessage(R.string.hand_motions_disable_text)
        .setTitle(R.string.hand_motions_disable_title)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "surface_motion_engine", 1);
                broadcastMotionChanged(true);
                PreferenceActivity pa = (PreferenceActivity) mContext;
                // Single pane or hidden headers open HandMotionSettings as a new panel; otherwise
                // the stored header is clicked.
                if (pa.onIsHidingHeaders() || !pa.onIsMultiPane()) {
                    pa.startPreferencePanel(HandMotionSettings.class.getName(), null, R.string.hand_motions_title, null, null, 0);
                } else {
                    if (mHeader != null) {
                        pa.onHeaderClick(mHeader, mPosition);
                    }
                }
            }
        }).create();
        mAllDisabledDialog.show();
    }

    final void broadcastMotionChanged(boolean isEnable) {
        // Setting the switch to its current value fires no listener, so calling this from
        // onCheckedChanged does not recurse.
        mSwitch.setChecked(isEnable);
        final Intent intent = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
        intent.putExtra("isEnable", isEnable);
        mContext.sendBroadcast(intent);
    }

    private void dismissAllDialog() {
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
    }

}
