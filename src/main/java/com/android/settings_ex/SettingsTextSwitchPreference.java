package com.android.settings_ex;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/** A switch row whose title and summary texts carry the state (e.g. the mobile hotspot switch). */
public class SettingsTextSwitchPreference extends SwitchPreference {
    public SettingsTextSwitchPreference(Context context) {
        super(context);
    }

    public SettingsTextSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
