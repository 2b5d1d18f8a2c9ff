/*
 * Drives the message block-mode row of BlockSettings, hosted in a SubSettings activity. It reads
 * the default summary, clicks the row to open a choice dialog and picks the second item. It then
 * checks that 1 is written to the system setting messageblock_mode and that the row's summary
 * changes to match.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockSettingsTest {
    @Test
    public void pickingAMessageBlockModeStoresItAndShowsItsSummary() {
        SubSettings host = SubSettingsHost.open(BlockSettings.class);
        BlockSettings screen = SubSettingsHost.screen(host, BlockSettings.class);
        Preference row = screen.findPreference("messageblock_mode_preference");
        assertEquals("All messages are blocked", row.getSummary().toString());

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), row);
        // Idling the main looper lets the dialog posted by the click appear before ShadowDialog is
        // asked for it; the second idle does the same for work posted by the item click.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 and id 1 select the second list entry, which the assertion below expects to
        // be stored as the value 1.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Settings.System.getInt(host.getContentResolver(), "messageblock_mode", -1));
        assertEquals("Messages from contacts not allowed are blocked", row.getSummary().toString());
    }
}
