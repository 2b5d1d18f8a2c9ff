/*
 * Exercises the recommended-apps menu for the roaming case. The first test clears all three stored
 * lists and sees the edit button disabled while automatic choice is left at its initial state.
 * Tapping the automatic row must then store 0 and enable editing. The second test registers one
 * launcher activity and turns automatic roaming off beforehand. It follows the edit button into
 * the list screen and checks that ticking the app stores its package/class key as the roaming
 * list.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsMenuTest {
    @Test
    public void tappingTheRoamingRowTurnsAutomaticChoiceOffAndEnablesEditing() {
        // All three list settings are emptied, so no value left from earlier decides what the
        // screen shows.
        for (String list : new String[] { "earphones", "dockings", "roaming" }) {
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "recommended_apps_list_" + list, "");
        }
        SubSettings host = SubSettingsHost.open(RecommendedAppsMenu.class);
        RecommendedAppsMenu screen = SubSettingsHost.screen(host, RecommendedAppsMenu.class);
        // "recommended_apps_automatically_roaming" is not written before opening, so this is the
        // state the screen starts in.
        assertFalse(screen.getView().findViewById(R.id.edit_roaming_btn).isEnabled());

        screen.getView().findViewById(R.id.layout_recommended_roaming_automatically).performClick();

        // The default of 1 makes this check fail if the tap wrote nothing.
        assertEquals(0, Settings.System.getInt(host.getContentResolver(), "recommended_apps_automatically_roaming", 1));
        assertTrue(screen.getView().findViewById(R.id.edit_roaming_btn).isEnabled());
    }

    @Test
    public void editingTheRoamingListStoresTheCheckedApps() {
        // A single launcher activity, keyed "com.example.maps/com.example.maps.Main", becomes the
        // one row of the list screen.
        android.content.pm.ResolveInfo maps = new android.content.pm.ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "com.example.maps";
        maps.activityInfo.name = "com.example.maps.Main";
        maps.activityInfo.nonLocalizedLabel = "Maps";
        maps.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.activityInfo.applicationInfo.packageName = "com.example.maps";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_MAIN)
                        .addCategory(android.content.Intent.CATEGORY_LAUNCHER), maps);
        for (String list : new String[] { "earphones", "dockings", "roaming" }) {
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "recommended_apps_list_" + list, "");
        }
        // Automatic choice is set off before the menu opens, so its edit button can be used
        // straight away.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "recommended_apps_automatically_roaming", 0);
        SubSettings host = SubSettingsHost.open(RecommendedAppsMenu.class);
        RecommendedAppsMenu menu = SubSettingsHost.screen(host, RecommendedAppsMenu.class);
        menu.getView().findViewById(R.id.edit_roaming_btn).performClick();
        // Idling lets the fragment change started by the edit button finish before the list screen
        // is looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RecommendedAppsList list = SubSettingsHost.screen(host, RecommendedAppsList.class);

        // Rows are keyed by package/class, the same form that ends up stored.
        android.preference.CheckBoxPreference row =
                (android.preference.CheckBoxPreference) list.findPreference("com.example.maps/com.example.maps.Main");
        row.setChecked(true);
        // Ticking the box and then dispatching the tree click together mirror a user's tap on the
        // row.
        list.onPreferenceTreeClick(list.getPreferenceScreen(), row);

        // With one checked app, the stored value is its key alone, with no separator.
        assertEquals("com.example.maps/com.example.maps.Main",
                Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), "recommended_apps_list_roaming"));
    }
}
