/*
 * Robolectric tests for the lock screen additional-info preferences. Each test opens the fragment
 * through FragmentHost and clicks one preference. It then checks the value stored in
 * Settings.System and, for weather, the broadcast that follows.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockAddInfoSettingsTest {
    @Test
    public void untickingStepsStoresZero() {
        LockAddInfoSettings f = FragmentHost.open(LockAddInfoSettings.class);
        Preference steps = f.findPreference("steps");
        // One click is expected to untick the steps preference and store 0. The -1 default in the
        // read tells a missing key apart from a stored 0.
        steps.performClick(f.getPreferenceScreen());
        assertEquals(0, Settings.System.getInt(f.getActivity().getContentResolver(), "lock_additional_steps", -1));
    }

    @Test
    public void weatherToggleTellsTheWeatherDaemonToStop() {
        LockAddInfoSettings f = FragmentHost.open(LockAddInfoSettings.class);
        f.findPreference("weather").performClick(f.getPreferenceScreen());
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier ones sent while the fragment opened do
        // not matter. The true default of getBooleanExtra makes a missing START extra fail the
        // check.
        Intent last = sent.get(sent.size() - 1);
        assertTrue(last.getAction().endsWith("accuweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA"));
        assertEquals(false, last.getBooleanExtra("START", true));
        assertEquals(0, Settings.System.getInt(f.getActivity().getContentResolver(), "lock_additional_weather", -1));
    }
}
