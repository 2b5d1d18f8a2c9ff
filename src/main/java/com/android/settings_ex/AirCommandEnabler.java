package com.android.settings_ex;

import android.content.Context;
import android.widget.Switch;

/** Header switch of Air command (pen air button): follows the system setting air_button_onoff. */
public class AirCommandEnabler extends SettingSwitchEnabler {
    public AirCommandEnabler(Context context, Switch switch_) {
        super(context, switch_, "air_button_onoff");
    }
}
