/*
 * Binds a SwitchPreference to the system setting "air_button_onoff". resume() loads the check
 * state, becomes the preference's change listener and registers an observer; pause() closes any
 * dialog, removes the observer and detaches the listener, so calls must come in resume and pause
 * pairs. Turning on writes the setting only when the hover prerequisites hold; otherwise a
 * confirmation dialog decides.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;

public final class AirCmdPreferenceEnabler implements Preference.OnPreferenceChangeListener {
    private final Context mContext;
    private SwitchPreference mSwitch = null;
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    private AlertDialog mEnableAirCommandDialog = null;


    /**
     * Its Handler belongs to the thread that constructs this object, and onChange re-reads the
     * setting whenever it changes while registered.
     */
    private ContentObserver mAirViewObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    };

    /**
     * Nothing is wired here; the preference shows no live state until resume() is called.
     */
    public AirCmdPreferenceEnabler(Context context, SwitchPreference AirCmdPref) {
        mContext = context;
        mSwitch = AirCmdPref;
    }

    public void resume() {
        updateSwitch();
        mSwitch.setOnPreferenceChangeListener(this);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("air_button_onoff"),
                true, mAirViewObserver);
    }

    /**
     * The dialog is dismissed first so that no open dialog outlives the paused screen.
     */
    public void pause() {
        dismissAllDialog();
        mContext.getContentResolver().unregisterContentObserver(mAirViewObserver);
        mSwitch.setOnPreferenceChangeListener(null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes newValue is a Boolean, as a SwitchPreference supplies.
        boolean desiredState = (Boolean) newValue;

        if (desiredState) {
            boolean airViewState = false;

            if (Utils.isAutoAirViewSupported()) {
                airViewState = Settings.System.getInt(mContext.getContentResolver(),
                        "air_view_master_onoff", 0) != 0;
            } else {
                airViewState = Settings.System.getInt(mContext.getContentResolver(),
                        "pen_hovering", 0) != 0;
            }

            final int airViewMode
                = Settings.System.getInt(mContext.getContentResolver(),
                        "air_view_mode", 0);
            final boolean penInforPreview
                = Settings.System.getInt(mContext.getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0;

            // For example master 1, mode not FINGER_AIR_VIEW_MODE and preview 1 writes 1 at once;
            // any missing one opens the dialog.
            if (airViewState && airViewMode != Utils.FINGER_AIR_VIEW_MODE && penInforPreview) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "air_button_onoff", 1);
            } else {
                showAirCommandEnabledPopup();
            }
        } else {
            Settings.System.putInt(mContext.getContentResolver(),
                    "air_button_onoff", 0);
        }
        // Always true, so the preference takes the new state; for a pending turn-on the setting
        // itself is written only from the dialog.
        return true;
    }

    public void updateSwitch() {
        final int state = Settings.System.getInt(
                mContext.getContentResolver(),
                "air_button_onoff", 0);
        // Only exactly 1 counts as on here; a stored 2 would show the switch unchecked.
        mSwitch.setChecked(state == 1);
    }

    private void showAirCommandEnabledPopup() {
        dismissAllDialog();
        mEnableAirCommandDialog = new AlertDialog.Builder(mContext)
            .setMessage(R.string.dlg_enable_air_command_summary)
            .setTitle(R.string.dlg_enable)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (Utils.isJapanModel()) {
                        turnOnPenInfoPreview();
                    }

                    Settings.System.putInt(mContext.getContentResolver(),
                            "air_button_onoff", 1);
                    // Calling setChecked from code doesn't call onPreferenceChange, so this
                    // updates the display without another round of checks.
                    mSwitch.setChecked(true);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The setting was never written on the turn-on path, so unchecking the
                    // preference is enough to leave it off.
                    mSwitch.setChecked(false);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mSwitch.setChecked(false);
                }
            })
            .create();
        mEnableAirCommandDialog.show();
    }

    private void dismissAllDialog() {
        if (mEnableAirCommandDialog != null) {
            mEnableAirCommandDialog.dismiss();
            mEnableAirCommandDialog = null;
        }
    }

    /**
     * Reads all four values before writing and then turns on each missing prerequisite; it acts
     * only when Utils.isJapanModel() returns true.
     */
    private void turnOnPenInfoPreview() {
        if (Utils.isJapanModel()) {
            final boolean airViewState
                = Settings.System.getInt(mContext.getContentResolver(),
                        "air_view_master_onoff", 0) != 0;
            final int airViewMode
                = Settings.System.getInt(mContext.getContentResolver(),
                        "air_view_mode", 0);
            final boolean penHover
                = Settings.System.getInt(mContext.getContentResolver(),
                        "pen_hovering", 0) != 0;
            final boolean penInforPreview
                = Settings.System.getInt(mContext.getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0;

            if (!airViewState) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "air_view_master_onoff", 1);
            }

            // check if airviewmode is finger
            if (airViewMode == Utils.FINGER_AIR_VIEW_MODE) {
                // Leaving finger mode sets the mode to AUTO_AIR_VIEW_MODE and writes 1 to
                // pen_hovering and finger_air_view.
                Settings.System.putInt(mContext.getContentResolver(),
                        "air_view_mode", Utils.AUTO_AIR_VIEW_MODE);
                Settings.System.putInt(mContext.getContentResolver(),
                        "pen_hovering", 1);
                Settings.System.putInt(mContext.getContentResolver(),
                        "finger_air_view", 1);
            }

            if (!penHover) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "pen_hovering", 1);
            }

            if (!penInforPreview) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "pen_hovering_information_preview", 1);
            }
        }
    }
}
