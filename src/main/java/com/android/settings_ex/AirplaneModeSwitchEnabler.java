/*
 * Keeps an airplane mode toggle, either a switch or a TwCheckBox, in step with Settings.Global
 * airplane_mode_on. The switch is handed to SettingSwitchEnabler, while a check box is kept here
 * and synced in updateSwitch, which detaches its listener while setting it. Check box changes are
 * passed on to the inherited switch handler. setOn writes 0 or 1 and broadcasts the change to all
 * users.
 */
package com.android.settings_ex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

/**
 * Header toggle of airplane mode, as a switch row or a check box row: follows the global setting
 * airplane_mode_on, and turning the toggle writes it and announces the change the way the radios
 * expect (ACTION_AIRPLANE_MODE_CHANGED with "state").
 */
public class AirplaneModeSwitchEnabler extends SettingSwitchEnabler
        implements TwCompoundButton.OnCheckedChangeListener {
    private TwCheckBox mCheck;

    /** toggle is the row's Switch or TwCheckBox. */
    public AirplaneModeSwitchEnabler(Context context, Object toggle) {
        // The base class gets the toggle only when it is a CompoundButton, and null otherwise; a
        // TwCheckBox is also kept in mCheck below.
        super(context, toggle instanceof CompoundButton ? (CompoundButton) toggle : null,
                Settings.Global.AIRPLANE_MODE_ON);
        if (toggle instanceof TwCheckBox) {
            mCheck = (TwCheckBox) toggle;
        }
    }

    public void setCheckBox(TwCheckBox check) {
        // Detaching the old check box first means a replaced box no longer reacts to taps.
        if (mCheck != null) {
            mCheck.setOnCheckedChangeListener(null);
        }
        mCheck = check;
        // Syncs the new box to the setting and attaches this listener to it.
        updateSwitch();
    }

    @Override
    public void pause() {
        super.pause();
        if (mCheck != null) {
            mCheck.setOnCheckedChangeListener(null);
        }
    }

    @Override
    protected Uri getUri() {
        // Airplane mode lives in the Global table, so the observed URI and the read below both use
        // Settings.Global.
        return Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON);
    }

    @Override
    protected boolean isOn() {
        return Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    protected boolean setOn(boolean on) {
        Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                on ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // A pending, not yet delivered copy of this broadcast is replaced, so quick toggles
        // deliver only the latest state.
        intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        intent.putExtra("state", on);
        mContext.sendBroadcastAsUser(intent, UserHandle.ALL);
        return true;
    }

    @Override
    protected void updateSwitch() {
        super.updateSwitch();
        if (mCheck != null) {
            // The listener is off while the state is set from the setting, so syncing is not taken
            // as a user toggle and does not write or broadcast again.
            mCheck.setOnCheckedChangeListener(null);
            mCheck.setChecked(isOn());
            mCheck.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(TwCompoundButton buttonView, boolean isChecked) {
        // Forwards to the inherited CompoundButton handler with a null button, so both kinds of
        // toggle share one path.
        onCheckedChanged((CompoundButton) null, isChecked);
    }
}
