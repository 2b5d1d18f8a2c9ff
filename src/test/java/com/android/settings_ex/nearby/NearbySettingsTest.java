package com.android.settings_ex.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.android.settings_ex.SubSettingsHost;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbySettingsTest {
    private NearbySettings open(String deviceName) {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "device_name", deviceName);
        return SubSettingsHost.screen(SubSettingsHost.open(NearbySettings.class), NearbySettings.class);
    }

    @Test
    public void deviceNameIsShownWithItsTypeTagAndWithoutSlashes() {
        NearbySettings screen = open("Living/Room phone");
        assertEquals("[Mobile]LivingRoom phone", screen.findPreference("allshare_device_name").getTitle());
    }

    @Test
    public void missingOrTooLongNamesFallBackOrAreCut() {
        assertEquals("[Mobile]" + Build.MODEL, open(null).findPreference("allshare_device_name").getTitle());
        String longName = "x".repeat(60);
        assertEquals("[Mobile]" + "x".repeat(54), open(longName).findPreference("allshare_device_name").getTitle());
    }
}
