/*
 * Drives the owner-info dialog in a plain activity and checks what it writes to secure settings.
 * One helper shows the dialog and returns it, and another searches the dialog's views
 * breadth-first for its text field. The checkbox is then reached as the first child of that
 * field's parent.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OwnerInfoSettingsTest {
    /**
     * Showing the fragment only queues a transaction, so the main looper is idled before the
     * newest dialog is fetched.
     */
    private static AlertDialog show(Activity a) {
        OwnerInfoSettings.newInstance(R.string.owner_info_settings_title).show(a.getFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void okStoresTheTextAndWhetherToShowIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog d = show(a);
        // Relies on the checkbox being the first child of the layout that holds the text field.
        CheckBox enabled = (CheckBox) ((LinearLayout) findEdit(d).getParent()).getChildAt(0);
        enabled.setChecked(true);
        findEdit(d).setText("Ann, 0123 456");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so any work posted by the button click completes before the settings
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann, 0123 456", Settings.Secure.getString(a.getContentResolver(), "lock_screen_owner_info"));
        // A default of -1 separates an unset key from an explicit 0.
        assertEquals(1, Settings.Secure.getInt(a.getContentResolver(), "lock_screen_owner_info_enabled", -1));
    }

    @Test
    public void cancelLeavesItUnsetAndTextIsOffUntilShown() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog d = show(a);
        // The text field starts disabled, and this holds before any checkbox change.
        assertEquals(false, findEdit(d).isEnabled());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means cancel never wrote the key.
        assertEquals(null, Settings.Secure.getString(a.getContentResolver(), "lock_screen_owner_info"));
    }

    /**
     * Visits the view tree level by level from the decor view and returns the first EditText met.
     * It returns null when the dialog has none.
     */
    private static EditText findEdit(AlertDialog d) {
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(d.getWindow().getDecorView());
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }
}
