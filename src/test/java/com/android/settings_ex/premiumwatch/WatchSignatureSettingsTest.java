/*
 * Checks that the watch signature screen writes its two settings. Clicking the show preference
 * stores 1 in premium_watch_display_signature. The edit preference opens a dialog whose text is
 * stored in premiumwatch_signature_str once the positive button is pressed.
 */
package com.android.settings_ex.premiumwatch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.android.settings_ex.FragmentHost;
import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchSignatureSettingsTest {
    @Test
    public void showToggleAndEditedSignatureAreStored() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WatchSignatureSettings f = FragmentHost.open(WatchSignatureSettings.class);
        a = f.getActivity();
        f.findPreference("display_signature_key").performClick(f.getPreferenceScreen());
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), "premium_watch_display_signature", -1));
        f.findPreference("edit_signature_key").performClick(f.getPreferenceScreen());
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is fetched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.watch_signature_edittext)).setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle lets the positive button's work finish before the stored signature is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", Settings.System.getString(a.getContentResolver(), "premiumwatch_signature_str"));
    }
}
