/*
 * Checks that the USB screen, with USB debugging on, shows a dialog when mount is tapped, and that
 * confirming the dialog writes ADB_ENABLED back to 0.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UsbSettingsTest {
    @Test
    public void mountingWithDebuggingOnAsksToTurnDebuggingOff() {
        // Debugging is switched on before the screen opens, so the screen finds it already set.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        SubSettings host = SubSettingsHost.open(UsbSettings.class);
        UsbSettings screen = SubSettingsHost.screen(host, UsbSettings.class);

        screen.getView().findViewById(R.id.mount).performClick();
        // idle runs the work the click posted, so the dialog is shown before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the choice that should turn debugging off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default of 1 makes a missing value fail, so only a stored 0 passes.
        assertEquals(0, Settings.Secure.getInt(host.getContentResolver(), Settings.Secure.ADB_ENABLED, 1));
    }
}
