package com.android.settings_ex;

import android.net.TetheringManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: Robolectric has no tethering service, so TetheringManager's getters wait 60 s per
 * call for a connector that never comes. This answers the tetherable-interface patterns of a
 * device with Wi-Fi, USB and Bluetooth tethering (the tethering module's defaults), which
 * therefore supports tethering.
 */
@Implements(TetheringManager.class)
public class ShadowTetheringManager {
    @Implementation
    protected boolean isTetheringSupported() {
        return true;
    }

    @Implementation
    protected String[] getTetherableWifiRegexs() {
        return new String[] {"wlan\\d", "softap\\d"};
    }

    @Implementation
    protected String[] getTetherableUsbRegexs() {
        return new String[] {"rndis\\d"};
    }

    @Implementation
    protected String[] getTetherableBluetoothRegexs() {
        return new String[] {"bt-pan"};
    }

}
