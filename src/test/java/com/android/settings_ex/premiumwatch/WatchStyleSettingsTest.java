/*
 * Checks that picking a watch style in the list does not write premium_watch_style_option by
 * itself. Only selecting the menu item with id 3 afterwards stores the chosen position, here 2.
 */
package com.android.settings_ex.premiumwatch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.widget.ListView;

import com.android.settings_ex.FragmentHost;
import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WatchStyleSettingsTest {
    @Test
    public void pickedStyleIsStoredOnApplyOnly() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WatchStyleSettings f = FragmentHost.open(WatchStyleSettings.class);
        a = f.getActivity();
        ListView list = f.getView().findViewById(R.id.watch_list);
        list.performItemClick(null, 2, 2);
        // Because -1 is the read default, this confirms nothing has been written yet.
        assertEquals(-1, Settings.System.getInt(a.getContentResolver(), "premium_watch_style_option", -1));
        f.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(2, Settings.System.getInt(a.getContentResolver(), "premium_watch_style_option", -1));
    }
}
