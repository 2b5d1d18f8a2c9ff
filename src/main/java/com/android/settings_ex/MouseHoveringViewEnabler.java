package com.android.settings_ex;

import android.content.Context;
import android.widget.Switch;

/** Header switch of mouse hovering: follows the system setting mouse_hovering. */
public class MouseHoveringViewEnabler extends SettingSwitchEnabler {
    public MouseHoveringViewEnabler(Context context, Switch switch_) {
        super(context, switch_, "mouse_hovering");
    }
}
