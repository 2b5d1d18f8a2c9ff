package com.android.settings_ex;

import android.content.Context;
import android.widget.Switch;

/** Header switch of Air view: follows the system setting air_view_master_onoff. */
public class AirViewEnabler extends SettingSwitchEnabler {
    public AirViewEnabler(Context context, Switch switch_) {
        super(context, switch_, "air_view_master_onoff");
    }
}
