/*
 * Checks the preload-app update list screen against three activities registered for the
 * downloadable intent. Two are flagged in their meta-data for listing and one is not. The screen
 * is opened inside SubSettings, its select-all check box is ticked and the apply menu item is
 * chosen. The "preload_list" setting must then hold only the two flagged apps, each as
 * package/class followed by a semicolon, in alphabetical order even though com.b.news was
 * registered first.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.sec.android.touchwiz.widget.TwCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PreloadAppUpdateListTest {
    /**
     * Builds a resolvable activity whose class name is the package plus ".Main" and whose label is
     * the package itself. The boolean meta-data flag decides whether the screen is expected to
     * list it.
     */
    private static ResolveInfo downloadable(String pkg, boolean listed) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.nonLocalizedLabel = pkg;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.activityInfo.metaData = new Bundle();
        ri.activityInfo.metaData.putBoolean("com.sec.ENABLE_DOWNLOADABLE_LIST", listed);
        return ri;
    }

    @Test
    public void checkingAllAndApplyingSavesTheListedApps() {
        // Empties the setting first, so the assertion sees only what the apply step writes.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "preload_list", "");
        Intent downloadable = new Intent("android.intent.action.DOWNLOADABLE")
                .addCategory("android.intent.category.DOWNLOADABLE");
        // Each entry is added against this exact action-and-category intent. A query made with a
        // different intent would find none of them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(downloadable, downloadable("com.b.news", true));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(downloadable, downloadable("com.a.maps", true));
        // This entry is registered but flagged false, so it must not appear in the stored list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(downloadable, downloadable("com.c.hidden", false));
        SubSettings host = SubSettingsHost.open(PreloadAppUpdateList.class);
        PreloadAppUpdateList screen = SubSettingsHost.screen(host, PreloadAppUpdateList.class);

        ((TwCheckBox) screen.getView().findViewById(R.id.preload_check_box)).setChecked(true);
        // No looper idle follows this call, so the assertion relies on the setting being written
        // within it.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.apply_preload_apps));

        // Every entry ends with ";", including the last. com.a.maps comes before com.b.news.
        assertEquals("com.a.maps/com.a.maps.Main;com.b.news/com.b.news.Main;",
                Settings.System.getString(host.getContentResolver(), "preload_list"));
    }
}
