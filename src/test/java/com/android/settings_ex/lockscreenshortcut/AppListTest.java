/*
 * Checks that the lock-screen shortcut app picker hides apps already in the shortcut list and
 * returns the chosen one to its caller. The intent extras give it the current list and count, the
 * tapped slot index and a maximum, and the result must echo that slot index back.
 */
package com.android.settings_ex.lockscreenshortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    @Test
    public void listsAppsNotYetChosenAndReturnsThePickedOne() {
        LockScreenShortcutSettingsTest.installLauncherApp("com.example.camera", "Camera");
        LockScreenShortcutSettingsTest.installLauncherApp("com.example.notes", "Notes");
        // The list string holds package/activity entries, each ending in ';'; here it holds only
        // the camera app.
        Intent intent = new Intent().putExtra("shortcut_app_list", "com.example.camera/com.example.camera.Main;")
                .putExtra("num_of_shortcut", 1).putExtra("clicked_view_index", 1).putExtra("max_num_of_shortcut", 5);
        AppList a = Robolectric.buildActivity(AppList.class, intent).setup().get();
        ListView list = a.getListView();
        assertEquals(2, list.getAdapter().getCount()); // Notes, and this program's own Settings
        // Row 0 is Notes; the result must name its package and carry back the slot index 1 it was
        // given.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("com.example.notes", result.getStringExtra("selected_package"));
        assertEquals(1, result.getIntExtra("clicked_view_index", -1));
    }
}
