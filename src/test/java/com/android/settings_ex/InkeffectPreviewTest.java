/*
 * Checks the pen hover ink effect pickers. On the phone activity, the clicked list position is
 * stored under pen_hovering_ink_effect only on the done menu item, after which the activity
 * finishes; cancel leaves the key unset. The tablet activity stores the checked position when its
 * positive button is pressed.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InkeffectPreviewTest {
    @Test
    public void pickingAnEffectAndDoneStoresIt() {
        InkeffectPreview a = Robolectric.buildActivity(InkeffectPreview.class).setup().get();
        ListView list = a.findViewById(R.id.inkeffect_preview_list);
        // Position and id are both 3; the child at 3 must already exist after setup.
        list.performItemClick(list.getChildAt(3), 3, 3);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals(3, Settings.System.getInt(a.getContentResolver(), "pen_hovering_ink_effect", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelKeepsTheStoredEffect() {
        InkeffectPreview a = Robolectric.buildActivity(InkeffectPreview.class).setup().get();
        ListView list = a.findViewById(R.id.inkeffect_preview_list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cancel));
        // -1 is the default passed to getInt, so this proves the key was never written.
        assertEquals(-1, Settings.System.getInt(a.getContentResolver(), "pen_hovering_ink_effect", -1));
    }

    @Test
    public void tabletDialogStoresTheCheckedEffectOnDone() {
        InkeffectPreviewTablet a = Robolectric.buildActivity(InkeffectPreviewTablet.class).setup().get();
        ListView list = a.getWindow().getDecorView().findViewById(R.id.inkeffect_list);
        list.setItemChecked(4, true);
        // The click handler is called directly with BUTTON_POSITIVE and no dialog; the stored
        // value must be the checked position, 4.
        a.onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, Settings.System.getInt(a.getContentResolver(), "pen_hovering_ink_effect", -1));
    }
}
