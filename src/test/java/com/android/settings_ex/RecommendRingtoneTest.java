/*
 * Drives the recommended-ringtone dialog for ringtone type 8, with an offset of 31000 passed as an
 * intent extra. Two list rows are clicked, and the ringtone held by the activity must then be
 * playing. The positive button stores the offset. Only "recommendation_time_2" receives 31000;
 * "recommendation_time" must keep its -1 default, so that key is the one used for the other
 * ringtone type.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Looper;
import android.provider.Settings;

import com.android.internal.app.AlertController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The recommended-ringtone dialog for the second ringtone (type 8). */
@RunWith(RobolectricTestRunner.class)
public class RecommendRingtoneTest {
    @Test
    public void secondRingtonePickPlaysAndStoresItsOffset() {
        android.app.VendorDevice.setUp(); // the device's default second ringtone
        Intent i = new Intent().putExtra("recommend_offset", 31000).putExtra("ringtoneType", 8);
        RecommendRingtoneDialog a = Robolectric.buildActivity(RecommendRingtoneDialog.class, i).setup().get();
        // The dialog's controller is read by reflection because it is a private field of the
        // activity. Its list view and buttons are reached through it.
        AlertController alert = ReflectionHelpers.getField(a, "mAlert");
        // Clicking row 0 and then row 1 checks that changing the selection still leaves a ringtone
        // playing.
        shadowOf(alert.getListView()).performItemClick(0);
        shadowOf(alert.getListView()).performItemClick(1);
        assertTrue(((Ringtone) ReflectionHelpers.getField(a, "ringtone")).isPlaying());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button posts before the settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31000, Settings.System.getInt(a.getContentResolver(), "recommendation_time_2", -1));
        assertEquals(-1, Settings.System.getInt(a.getContentResolver(), "recommendation_time", -1));
    }
}
