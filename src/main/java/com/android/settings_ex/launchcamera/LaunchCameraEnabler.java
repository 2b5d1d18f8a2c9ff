/*
 * Binds a Switch to the integer system setting "open_camera". resume and setSwitch load the
 * setting into the switch and make this object its listener; nonzero shows checked, and a missing
 * value counts as 0. Each toggle writes 1 or 0 back.
 */
package com.android.settings_ex.launchcamera;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public class LaunchCameraEnabler extends PreferenceActivity implements
        CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private Switch mSwitch;

    public LaunchCameraEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
    }

    public void resume() {
        Log.secD("LaunchCameraEnabler", "resume");
        mSwitch.setChecked(Settings.System.getInt(
                mContext.getContentResolver(),
                "open_camera", 0) != 0);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void setSwitch(Switch switch_) {
        Log.secD("LaunchCameraEnabler", "setSwitch");
        // Passing the switch already held returns at once, so the setting is not read again and
        // the listener is not registered again.
        if (mSwitch == switch_)
            return;

        mSwitch = switch_;
        mSwitch.setChecked(Settings.System.getInt(
                mContext.getContentResolver(),
                "open_camera", 0) != 0);
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.secD("LaunchCameraEnabler", "onCheckedChanged:" + isChecked);
        if (isChecked)
        {
            // Checked stores 1 and unchecked stores 0, which matches the nonzero test used when
            // reading.
            Settings.System.putInt(mContext.getContentResolver(),
                    "open_camera", 1);
        } else
            Settings.System.putInt(mContext.getContentResolver(),
                    "open_camera", 0);
        mSwitch.setChecked(isChecked);

    }
}
