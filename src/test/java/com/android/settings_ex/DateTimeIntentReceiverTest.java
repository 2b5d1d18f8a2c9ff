/*
 * Checks the broadcast-driven date and time dialog end to end. With the clock set to 12-hour, a
 * show broadcast opens the dialog and tapping its time format row flips TIME_12_24 to 24. A status
 * bar collapsed broadcast then dismisses the dialog.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateTimeIntentReceiverTest {
    @Test
    public void showBroadcastOpensTheDialogWhichSwitchesTheClockFormatAndCollapseClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        app.sendBroadcast(new Intent("android.intent.action.SHOW_DATE_TIME_DIALOG"));
        // The main looper is idled after each broadcast, so delivery and the dialog work it posts
        // happen before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.time_format_layout).performClick();
        assertEquals("24", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));

        app.sendBroadcast(new Intent("com.android.systemui.statusbar.phone.COLLAPSED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
