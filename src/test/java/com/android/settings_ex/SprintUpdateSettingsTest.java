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

@RunWith(RobolectricTestRunner.class)
public class SprintUpdateSettingsTest {
    @Test
    public void eachEntrySendsItsCarrierAction() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SprintUpdateSettings screen = new SprintUpdateSettings();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        assertEquals("com.samsung.sprint.SETTINGS_DISPLAYED", sent.get(sent.size() - 1).getAction());

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("update_firmware"));
        assertEquals("com.samsung.sprint.START_FUMO", sent.get(sent.size() - 1).getAction());
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("uicc_unlock"));
        assertEquals("com.samsung.sprint.SIM_UNLOCK", sent.get(sent.size() - 1).getAction());
    }
}
