/*
 * Keeps a settings Switch in step with the "pen_hovering" system setting and writes the user's
 * toggles back to it. A ContentObserver registered in resume() calls updateSwitch() whenever that
 * setting changes, and updateSwitch() sets the checked state with the listener detached so a
 * refresh never loops back into onCheckedChanged. Turning on while TalkBack or magnification
 * gestures are active, or turning off while "air_button_onoff" is positive, opens a confirmation
 * dialog instead of writing directly. Each dialog's dismiss listener re-reads the setting, so a
 * cancelled choice snaps the switch back, and only one dialog is open at a time.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

public final class PenAirViewEnabler implements
CompoundButton.OnCheckedChangeListener
{
    private final Context mContext;
    private Switch mSwitch = null;
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;
    private AlertDialog mTalkbackDisableDialog = null;
    private AlertDialog mAirViewDisableDialog = null;

    /**
     * Built with a Handler on the constructing thread, so onChange runs there and may touch the
     * Switch directly.
     */
    private ContentObserver mPenAirViewObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    };

    public PenAirViewEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
    }

    /**
     * Syncs the switch before registering, so it is correct even if the setting changed while
     * paused.
     */
    public void resume() {
        updateSwitch();
        if (mSwitch != null) {
            mSwitch.setVisibility(View.VISIBLE);
        }
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("pen_hovering"), true,
                mPenAirViewObserver);
    }

    /**
     * Also detaches the listener, so toggles made while paused change nothing until updateSwitch()
     * or setSwitch() reattaches it.
     */
    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mPenAirViewObserver);
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void stop() {
        if (mSwitch != null) {
            mSwitch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches from the old switch first so it can no longer write the setting, then syncs and
     * attaches the new one.
     */
    public void setSwitch(Switch switch1) {
        if (mSwitch != switch1) {
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch = switch1;
            updateSwitch();
            mSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checkedBool) {
        // For example, checking with TalkBack off and magnification at 0 stores 1 at once, while
        // magnification at 1 opens the dialog and leaves the setting unchanged for now.
        if (checkedBool) {
            // Air view can only be enabled directly while TalkBack and magnification gestures are off
            if (!Utils.isTalkBackEnabled(mContext) &&
                    Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0) != 1) {
                Settings.System.putInt(mContext.getContentResolver(), "pen_hovering", 1);	// 0 = OFF, 1 = ON
                Log.secD("PenAirViewEnabler", "Air view switch is on");
            } else {
                showTalkBackDisableDialog();
            }
        } else {
            // A positive "air_button_onoff" value routes turning off through a confirmation
            // dialog, and 0 or an absent value writes 0 directly.
            if (Settings.System.getInt(mContext.getContentResolver(), "air_button_onoff", 0) > 0) {
                showAirViewDisableDialog();
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "pen_hovering", 0);	// 0 = OFF, 1 = ON
            }
        }
    }

    /**
     * Only a stored 1 shows as checked, so 0, an absent value (default 0) or any other number
     * shows unchecked.
     */
    public void updateSwitch() {
        int airviewSetting = Settings.System.getInt(mContext.getContentResolver(),
                "pen_hovering", 0);
        //Don't call setChecked when a listener is active.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(airviewSetting == 1);
        mSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * OK clears magnification gestures, turns TalkBack off and then stores 1, and Cancel stores
     * nothing.
     */
    private void showTalkBackDisableDialog() {
        dismissAllDialog();

        String msg = mContext.getString(R.string.gesture_warning_pop_up_message) +
                "\n\n- " +	mContext.getString(R.string.gesture_warning_popup_auto_touch) +
                "\n- " +	mContext.getString(R.string.gesture_warning_popup_magnifier_gesture);

        mTalkbackDisableDialog = new AlertDialog.Builder(mContext).setMessage(msg)
                .setTitle(mContext.getString(R.string.accessibility_service_warning_title))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED,0);
                        Utils.turnOffTalkBack(mContext);
                        Settings.System.putInt(mContext.getContentResolver(), "pen_hovering", 1);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        mTalkbackDisableDialog.show();

        // Fires on OK, Cancel or dismissAllDialog() alike, so after Cancel the switch reverts to
        // the stored 0 and after OK the observer and this call both show it checked.
        mTalkbackDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateSwitch();
            }
        });
    }

    /**
     * OK stores 0, and Cancel leaves the stored value alone so the dismiss listener re-checks the
     * switch.
     */
    private void showAirViewDisableDialog() {
        dismissAllDialog();

        mAirViewDisableDialog = new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.air_view_setting_dialog_body))
                .setTitle(mContext.getString(R.string.air_view_setting_dialog_title))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Settings.System.putInt(mContext.getContentResolver(), "pen_hovering", 0);	// 0 = OFF, 1 = ON
                        Log.secD("PenAirViewEnabler", "Air view switch is off");
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        mAirViewDisableDialog.show();

        mAirViewDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateSwitch();
            }
        });
    }

    /**
     * Each dismiss runs that dialog's dismiss listener and so updateSwitch(), and nulling the
     * fields keeps a later call from dismissing a dialog that is already gone.
     */
    private void dismissAllDialog() {
        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }

        if (mAirViewDisableDialog != null) {
            mAirViewDisableDialog.dismiss();
            mAirViewDisableDialog = null;
        }
    }
}
