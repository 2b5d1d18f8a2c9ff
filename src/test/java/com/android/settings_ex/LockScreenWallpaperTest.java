/*
 * Robolectric tests of the lock screen wallpaper picker. Registered ACTION_SET_WALLPAPER handlers
 * feed a grid. A tap on an item starts the chooser with a SET_WALLPAPER_MODE extra that depends on
 * the both extra of the launching intent: 1 without it, 2 with both=1.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenWallpaperTest {
    /**
     * Registers a fake activity answering ACTION_SET_WALLPAPER with the shadow package manager.
     * Its class is the package plus .Picker, yet the test expects the start to name
     * WallpaperChooser, so the picker does not reuse the resolved class name.
     */
    private static void installWallpaperApp(String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Picker";
        ri.nonLocalizedLabel = "Wallpapers";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), ri);
    }

    @Test
    public void pickingTheChooserOpensItForTheLockScreen() {
        installWallpaperApp("com.sec.android.app.wallpaperchooser");
        installWallpaperApp("com.example.other");
        LockScreenWallpaper a = Robolectric.buildActivity(LockScreenWallpaper.class).setup().get();
        GridView grid = a.getWindow().getDecorView().findViewById(R.id.grid);
        // Two handlers are registered but the grid holds one item, so the screen keeps only some
        // of the resolved handlers.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.sec.android.app.wallpaperchooser.WallpaperChooser", started.getComponent().getClassName());
        // With no both extra on the launching intent, mode 1 is expected.
        assertEquals(1, started.getIntExtra("SET_WALLPAPER_MODE", -1));
    }

    @Test
    public void bothScreensModeAsksTheChooserForBoth() {
        installWallpaperApp("com.sec.android.app.wallpaperchooser");
        // both=1 on the launching intent is expected to turn into mode 2 on the started chooser.
        LockScreenWallpaper a = Robolectric.buildActivity(LockScreenWallpaper.class,
                new Intent().putExtra("both", 1)).setup().get();
        GridView grid = a.getWindow().getDecorView().findViewById(R.id.grid);
        grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(null, 0, 0);
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("SET_WALLPAPER_MODE", -1));
    }
}
