/*
 * Tests the two screens that store a chosen list row in the system setting my_profile_enabled. The
 * phone activity stores the clicked row when OK is pressed and then finishes; the tablet dialog
 * stores the checked row on its positive button. In both, the row position becomes the stored
 * value: 0 for the first row, 1 for the second.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockMyprofileMenuTest {
    @Test
    public void choosingClockAndOkStoresIt() {
        ClockMyprofileMenu a = Robolectric.buildActivity(ClockMyprofileMenu.class,
                new Intent("com.android.settings_ex.ClockMyprofileMenu")).setup().get();
        ListView list = a.findViewById(R.id.clock_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        a.findViewById(R.id.ok_bn).performClick();
        assertEquals(0, Settings.System.getInt(a.getContentResolver(), "my_profile_enabled", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabletDialogStoresTheCheckedModeOnPositiveButton() {
        ClockMyprofileMenuTablet a = Robolectric.buildActivity(ClockMyprofileMenuTablet.class).setup().get();
        ListView list = a.getWindow().getDecorView().findViewById(R.id.clock_list);
        list.setItemChecked(1, true);
        // onClick receives a null dialog here, so the stored 1 has to come from the list's checked
        // row rather than from the dialog argument.
        a.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), "my_profile_enabled", -1));
    }
}
