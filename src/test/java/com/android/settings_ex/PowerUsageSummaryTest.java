/*
 * Sends a sticky battery-changed broadcast to the host activity and checks the text the power
 * usage screen shows for it. The screen is reached inside its host, and the broadcast is delivered
 * by idling the main looper before the summaries are read.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import com.android.settings_ex.fuelgauge.PowerUsageSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerUsageSummaryTest {
    @Test
    public void showsTheBatteryBroadcastValues() {
        SubSettings host = SubSettingsHost.open(PowerUsageSummary.class);
        PowerUsageSummary screen = SubSettingsHost.screen(host, PowerUsageSummary.class);

        // A level of 30 on a scale of 200 gives 30 × 100 / 200 = 15%, and a temperature of 315
        // tenths of a degree gives 31.5 °C.
        host.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // Idling delivers the queued broadcast, so the summaries are updated before they are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("15%", screen.findPreference("battery_level").getSummary().toString());
        assertEquals("Charging", screen.findPreference("battery_status").getSummary().toString());
        assertEquals("31.5 \u00b0C", screen.findPreference("battery_temperature").getSummary().toString());
    }
}
