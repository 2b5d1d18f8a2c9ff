/*
 * Tests the cover colour screen. Picking a colour and saving must store it as an integer colour.
 * Leaving by back, or by menu item 1 after the activity is recreated, must put
 * "sview_color_random" back to the value found when the screen opened (0 in these runs). This
 * holds even after the setting was changed underneath the screen or through its own options
 * fragment.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SViewColorTest {
    @Test
    public void pickingAColourAndSavingStoresIt() {
        SViewColor a = Robolectric.buildActivity(SViewColor.class).setup().get();
        // The colour chosen by this button is the one checked below. Selecting menu item 2 makes
        // the screen write it.
        a.findViewById(R.id.button3).performClick();
        a.onOptionsItemSelected(new RoboMenuItem(2));
        // Color.rgb packs the three channels with full alpha, which is the integer the setting
        // must hold.
        assertEquals(Color.rgb(21, 47, 38),
                Settings.System.getInt(a.getContentResolver(), "s_vew_cover_background_color", -1));
    }

    @Test
    public void backRestoresTheOptionsFoundOnOpen() {
        SViewColor a = Robolectric.buildActivity(SViewColor.class).setup().get();
        // Writing the setting behind the screen's back shows that back restores the values
        // captured at open, not the current ones.
        Settings.System.putInt(a.getContentResolver(), "sview_color_random", 1);
        a.onBackPressed();
        assertEquals(0, Settings.System.getInt(a.getContentResolver(), "sview_color_random", -1));
    }

    @Test
    public void cancelAfterRotationRestoresTheOptionsFoundOnOpen() {
        ActivityController<SViewColor> c = Robolectric.buildActivity(SViewColor.class).setup();
        SViewColor.FragmentSview options = (SViewColor.FragmentSview) c.get().getFragmentManager()
                .findFragmentById(R.id.sview_color_options);
        CheckBoxPreference random = (CheckBoxPreference) options.findPreference("random_background");
        random.setChecked(true);
        // The tree click hands the ticked option to the fragment, so the setting changes before
        // rotation.
        options.onPreferenceTreeClick(options.getPreferenceScreen(), random);
        // Recreating the activity rebuilds it as a configuration change does. The values captured
        // at open must survive this for menu item 1 to restore 0.
        c.recreate();
        c.get().onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(0, Settings.System.getInt(c.get().getContentResolver(), "sview_color_random", -1));
    }
}
