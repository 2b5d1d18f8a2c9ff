/*
 * Binds a Switch to the "master_motion" system setting. resume registers mMotionObserver for that
 * setting and attaches this object as the switch listener; pause undoes both and closes any open
 * dialog, so the two calls go in pairs. Turning the switch off clears the master at once. Turning
 * it on may first show one of two dialogs, and in those cases only the dialog's OK button turns
 * the master on. setHeaderPosition supplies the header that the all-disabled dialog opens in a
 * multi-pane layout.
 */
package com.android.settings_ex.motion2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public final class MotionEnabler2014 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Package-private so that MotionObserver2014 can read the switch and the context directly.
     */
    Switch mSwitch;

    Context mContext;

    private AlertDialog mAllDisabledDialog;

    private AlertDialog mTalkbackDisableDialog;

    private PreferenceActivity.Header mHeader;

    private int mPosition;

    private ContentObserver mMotionObserver;

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    public void resume() {
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("master_motion"), true,
                mMotionObserver);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mMotionObserver);
        dismissAllDialog();
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void setSwitch(Switch switch_) {
        if (mSwitch == switch_) {
            return;
        }
        // The old switch loses its listener before the swap, and the new one gets it only after
        // setChecked, so syncing the initial state does not run onCheckedChanged.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch_;
        int motion = Settings.System.getInt(mContext.getContentResolver(),
                "master_motion", 0);
        // Only a stored value of exactly 1 checks the switch; 0, a missing setting or any other
        // number leaves it unchecked.
        if (motion == 1) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The checks run in order. If every motion option is off, the user is told. If
            // TalkBack is on and some air motion option is enabled, TalkBack must be turned off
            // first. Otherwise the master turns on at once. In both dialog cases the switch stays
            // checked while the setting is still unchanged.
            if (Utils.isAllMotionDisabled2014(mContext)) {
                showAllOptionDisabledDialog();
            } else if (Utils.isTalkBackEnabled(mContext)
                    && !Utils.isAllAirMotionDisabled2014(mContext, false)) {
                showTalkBackDisableDialog();
            } else {
                Utils.turnOnAllMotionMaster(mContext);
            }
        } else {
            Utils.turnOffAllMotionMaster(mContext);
        }
    }

    private void showAllOptionDisabledDialog() {
        // Closes any earlier dialog, so at most one is shown.
        dismissAllDialog();
        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.alert_all_motion_disabled_message)
                .setTitle(R.string.alert_all_motion_disabled_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Utils.turnOnAllMotionMaster(mContext);
                                // The cast requires mContext to be a PreferenceActivity. With
                                // headers hidden or a single-pane layout, MotionSettings2014 opens
                                // as a new panel. In multi-pane it opens by clicking the stored
                                // header, and nothing opens if setHeaderPosition was never called.
                                PreferenceActivity prefActivity = (PreferenceActivity) mContext;
                                if (prefActivity.onIsHidingHeaders()
                                        || !prefActivity.onIsMultiPane()) {
                                    prefActivity.startPreferencePanel(
                                            MotionSettings2014.class.getName(),
                                            null, R.string.motion_2014_title,
                                            null, null, 0);
                                } else {
                                    if (mHeader != null) {
                                        prefActivity.onHeaderClick(mHeader,
                                                mPosition);
                                    }

                                }
                            }
                        }).create();
        mAllDisabledDialog.show();
    }

    private void showTalkBackDisableDialog() {
        dismissAllDialog();
        mTalkbackDisableDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.talkback_disable_message)
                .setTitle(R.string.talkback_disable_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Utils.turnOffTalkBack(mContext);
                                Utils.turnOnAllMotionMaster(mContext);
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                .create();
        mTalkbackDisableDialog.show();
        // This is set after show but still applies. Any dismissal, whether by OK, Cancel or back,
        // resyncs the switch from the stored value, so after Cancel the master is still 0 and the
        // switch returns to unchecked.
        mTalkbackDisableDialog
                .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mSwitch.setChecked(Settings.System.getInt(
                                mContext.getContentResolver(),
                                "master_motion", 0) != 0);
                    }
                });
    }

    private void dismissAllDialog() {
        // Each field is nulled after dismissal so a later call does not dismiss the same dialog
        // again.
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }
    }
}
