/*
 * Robolectric tests for the software update screen, opened inside a SubSettings host through
 * SubSettingsHost. They check that ticking auto update stores the setting and notifies the updater
 * by broadcast, and that the stored values are shown while the carrier entries are removed.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateSettingsTest {
    /**
     * Both fields are set only by open(), which every test calls before it uses them.
     */
    private SubSettings host;
    private SoftwareUpdateSettings screen;

    private void open() {
        host = SubSettingsHost.open(SoftwareUpdateSettings.class);
        screen = SubSettingsHost.screen(host, SoftwareUpdateSettings.class);
    }

    @Test
    public void tickingAutoUpdateStoresItAndTellsTheUpdater() {
        open();
        CheckBoxPreference auto = (CheckBoxPreference) screen.findPreference("auto_update");
        auto.setChecked(true);
        // setChecked alone does not reach the screen's click handling, so the tree click is
        // delivered by hand.
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), auto);

        assertEquals(1, Settings.System.getInt(host.getContentResolver(), "SOFTWARE_UPDATE_AUTO_UPDATE", 0));
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so the updater notice must be the final one sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("sec.fota.intent.AUTOUPDATE", last.getAction());
        assertTrue(last.getBooleanExtra("changed_data", false));
    }

    @Test
    public void carrierEntriesAreRemovedAndStoredValuesShown() {
        // The activity is built but not set up, only to reach the content resolver. The value is
        // stored before open() so the checkbox reads it on creation.
        Settings.System.putInt(Robolectric.buildActivity(Activity.class).get().getContentResolver(),
                "SOFTWARE_UPDATE_WIFI_ONLY", 1);
        open();
        assertEquals(null, screen.findPreference("update_prl"));
        assertEquals(null, screen.findPreference("uicc_unlock"));
        assertTrue(((CheckBoxPreference) screen.findPreference("wifi_only")).isChecked());
    }
}
