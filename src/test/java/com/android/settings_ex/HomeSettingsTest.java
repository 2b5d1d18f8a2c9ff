/*
 * Checks the home app picker. Two launchers are registered with the shadow package manager for the
 * MAIN/HOME intent, then HomeSettings is opened inside SubSettings. Clicking one checkbox must
 * make that launcher the current home and leave only its box checked.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
    /**
     * Builds a minimal launcher entry: the activity is pkg + ".Launcher", the label is the package
     * name, and the activity and its application info carry the same package.
     */
    private static ResolveInfo home(String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Launcher";
        ri.activityInfo.nonLocalizedLabel = pkg;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        return ri;
    }

    @Test
    public void checkingAHomeAppMakesItThePreferredHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(homeIntent, home("com.a.home"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(homeIntent, home("com.b.home"));
        SubSettings host = SubSettingsHost.open(HomeSettings.class);
        HomeSettings screen = SubSettingsHost.screen(host, HomeSettings.class);
        // One preference is expected per resolved home activity, so two registered launchers give
        // a count of 2.
        assertEquals(2, screen.getPreferenceScreen().getPreferenceCount());

        // Preference keys are flattened component names, package/class, e.g.
        // com.b.home/com.b.home.Launcher.
        CheckBoxPreference b = (CheckBoxPreference) screen.findPreference("com.b.home/com.b.home.Launcher");
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), b);

        // The current home is read back from the host's package manager, so the click must have
        // stored the preferred home there, not only checked the box.
        assertEquals(new ComponentName("com.b.home", "com.b.home.Launcher"),
                HomeSettings.getCurrentHome(host.getPackageManager()));
        assertTrue(((CheckBoxPreference) screen.findPreference("com.b.home/com.b.home.Launcher")).isChecked());
        assertFalse(((CheckBoxPreference) screen.findPreference("com.a.home/com.a.home.Launcher")).isChecked());
    }
}
