/*
 * Tests the lock-screen shortcut editor, which reads its shortcuts from two Settings.System keys:
 * a count and a list of package/activity entries each ending in ';'. installLauncherApp makes the
 * package manager resolve the launcher intent to a fake app, and AppListTest reuses it. One test
 * checks that a stored shortcut is drawn and that the add button opens AppList with the current
 * count. The other drags a shortcut onto the delete area and checks that both keys are rewritten.
 */
package com.android.settings_ex.lockscreenshortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenShortcutSettingsTest {
    /**
     * Registers a ResolveInfo for the MAIN/LAUNCHER intent so launcher queries return this app,
     * with activity pkg.Main and the given label set on both the ResolveInfo and its ActivityInfo.
     */
    static void installLauncherApp(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.nonLocalizedLabel = label;
        ri.activityInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, ri);
    }

    @Test
    public void storedShortcutsAreShownAndAddOpensTheAppList() {
        installLauncherApp("com.example.camera", "Camera");
        installLauncherApp("com.example.notes", "Notes");
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "lock_screen_shortcut_number_of_apps", 1);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "lock_screen_shortcut_app_list", "com.example.camera/com.example.camera.Main;");
        Activity a = Robolectric.buildActivity(LockScreenShortcutSettings.class).setup().get();
        LinearLayout main = a.findViewById(R.id.lock_screen_shortcut_main_layout);
        // The test expects child 1 of the main layout to show the camera shortcut, checked by its
        // content description.
        assertEquals("Camera", main.getChildAt(1).findViewById(R.id.lock_screen_shortcut_normal)
                .getContentDescription().toString());
        java.util.ArrayList<android.view.View> add = new java.util.ArrayList<>();
        // The add button is found by its content description, which equals the
        // lock_screen_shortcut_add_icon string.
        main.findViewsWithText(add, a.getString(R.string.lock_screen_shortcut_add_icon),
                android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        add.get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppList.class.getName(), next.getComponent().getClassName());
        // The picker is told the current count, 1.
        assertEquals(1, next.getIntExtra("num_of_shortcut", -1));
    }

    @Test
    public void droppingAnIconOnTheBinRemovesAndSavesTheShortcut() {
        installLauncherApp("com.example.camera", "Camera");
        installLauncherApp("com.example.notes", "Notes");
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(cr, "lock_screen_shortcut_number_of_apps", 2);
        Settings.System.putString(cr, "lock_screen_shortcut_app_list",
                "com.example.camera/com.example.camera.Main;com.example.notes/com.example.notes.Main;");
        Activity a = Robolectric.buildActivity(LockScreenShortcutSettings.class).setup().get();
        LinearLayout main = a.findViewById(R.id.lock_screen_shortcut_main_layout);
        // A long click starts a drag on the camera shortcut at child 1; the drop on the delete
        // area then removes it.
        main.getChildAt(1).findViewById(R.id.lock_screen_shortcut_normal).performLongClick();
        // A bare ACTION_DROP with no clip data is enough here for the delete area to remove the
        // dragged shortcut.
        a.findViewById(R.id.lock_screen_shortcut_delete_area).dispatchDragEvent(android.view.DragEvent.obtain(
                android.view.DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, null, null, null, true));
        // The count falls from 2 to 1, and the list keeps only the notes entry, still ending in
        // ';'.
        assertEquals(1, Settings.System.getInt(cr, "lock_screen_shortcut_number_of_apps", -1));
        assertEquals("com.example.notes/com.example.notes.Main;", Settings.System.getString(cr, "lock_screen_shortcut_app_list"));
    }
}
