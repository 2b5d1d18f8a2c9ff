package com.android.settings_ex;

import android.os.PowerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Host gap: Robolectric's PowerManager leaves setPowerSaveModeEnabled to a power service it has not got, so
 * the power-save mode never changes. Here it switches the mode isPowerSaveMode answers, as on a device.
 */
@Implements(PowerManager.class)
public class ShadowPowerSaveMode extends ShadowPowerManager {
    @Implementation
    protected boolean setPowerSaveModeEnabled(boolean enabled) {
        setIsPowerSaveMode(enabled);
        return true;
    }
}
