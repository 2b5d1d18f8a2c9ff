/*
 * Checks, under Robolectric, that SprintUpdateSettings broadcasts an action when it opens and that
 * tapping each of its two tested entries broadcasts that entry's own action. The screen is hosted
 * through SubSettingsHost, and every assertion reads the newest entry in the application's
 * recorded broadcast list.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SprintUpdateSettingsTest {
    @Test
    public void eachEntrySendsItsCarrierAction() {
        SubSettings host = SubSettingsHost.open(SprintUpdateSettings.class);
        SprintUpdateSettings screen = SubSettingsHost.screen(host, SprintUpdateSettings.class);
        // The list is fetched once and read again after each tap, taking its last element as the
        // most recent broadcast.
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        assertEquals("com.samsung.sprint.SETTINGS_DISPLAYED", sent.get(sent.size() - 1).getAction());

        // The click goes through onPreferenceTreeClick with the preference looked up by key, the
        // same path the preference framework uses for a user tap.
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("update_firmware"));
        assertEquals("com.samsung.sprint.START_FUMO", sent.get(sent.size() - 1).getAction());
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("uicc_unlock"));
        assertEquals("com.samsung.sprint.SIM_UNLOCK", sent.get(sent.size() - 1).getAction());
    }
}
