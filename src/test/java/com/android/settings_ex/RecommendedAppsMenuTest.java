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
        for (String list : new String[] { "earphones", "dockings", "roaming" }) {
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "recommended_apps_list_" + list, "");
        }
        SubSettings host = SubSettingsHost.open(RecommendedAppsMenu.class);
        RecommendedAppsMenu screen = SubSettingsHost.screen(host, RecommendedAppsMenu.class);
        assertFalse(screen.getView().findViewById(R.id.edit_roaming_btn).isEnabled());

        screen.getView().findViewById(R.id.layout_recommended_roaming_automatically).performClick();

        assertEquals(0, Settings.System.getInt(host.getContentResolver(), "recommended_apps_automatically_roaming", 1));
        assertTrue(screen.getView().findViewById(R.id.edit_roaming_btn).isEnabled());
    }
}
