/*
 * Copies the direct_access setting into the switch on resume and writes each toggle back. The
 * listener is attached only between resume and pause.
 */
package com.android.settings_ex.accessibility.directaccess;

import android.content.Context;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

/** Binds the direct access switch to Settings.System "direct_access" (1 on, 0 off) while resumed. */
public class DirectAccessEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private final Switch mSwitch;

    public DirectAccessEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
    }

    public void resume() {
        // Setting the state before attaching the listener keeps this first copy from being written
        // back. Any nonzero stored value counts as on.
        mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(), "direct_access", 0) != 0);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void pause() {
        // With the listener gone, toggles made while paused are not written.
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Settings.System.putInt(mContext.getContentResolver(), "direct_access", isChecked ? 1 : 0);
    }
}
