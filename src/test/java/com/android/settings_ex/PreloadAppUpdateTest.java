/*
 * Checks the preload-app update screen inside SubSettings. The auto-update list preference first
 * shows the "Never" summary. Choosing value "2" must store 2 in "sautoupdate_auto_update" and
 * change the summary. Tapping the update preference must then bring up an alert dialog that is
 * showing.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreloadAppUpdateTest {
    @Test
    public void choosingAutoUpdateModeStoresItAndUpdatingOffWifiAsksFirst() {
        SubSettings host = SubSettingsHost.open(PreloadAppUpdate.class);
        PreloadAppUpdate screen = SubSettingsHost.screen(host, PreloadAppUpdate.class);
        ListPreference mode = (ListPreference) screen.findPreference("auto_update_preload");
        assertEquals("Never", mode.getSummary().toString());

        // Calling the change handler directly skips the list dialog. Both the stored integer and
        // the summary must follow the new value.
        screen.onPreferenceChange(mode, "2");
        // Reading with a default of 0 makes the check fail if nothing was written.
        assertEquals(2, Settings.System.getInt(host.getContentResolver(), "sautoupdate_auto_update", 0));
        assertEquals("Wi-Fi or mobile data", mode.getSummary().toString());

        // The tap is dispatched through the screen's tree-click handler. The preference key is
        // used exactly as it is spelled.
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("update_preaload"));
        // Idling the main looper lets a dialog posted by the tap appear before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
