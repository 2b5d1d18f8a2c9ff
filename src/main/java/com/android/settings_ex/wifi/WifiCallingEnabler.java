package com.android.settings_ex.wifi;

import android.content.Context;
import android.widget.Switch;

import com.android.settings_ex.SettingSwitchEnabler;

/** Header switch of Wi-Fi calling: follows the system setting wifi_call_enable. */
public class WifiCallingEnabler extends SettingSwitchEnabler {
    public WifiCallingEnabler(Context context, Switch switch_) {
        super(context, switch_, "wifi_call_enable");
    }
}
