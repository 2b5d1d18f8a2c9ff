/*
 * Checks that headers passed to FavoriteMenuList in its favoriteList extra become favorites only
 * when their rows are checked before Done. The favorites provider is registered and
 * settings_listui set before the activity is built; the test then clicks row 1 and selects the
 * Done menu item, and Utils.isFavorite reads the result back by header key.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.ListView;

import com.android.settings_ex.favorite.FavoriteMenuList;
import com.android.settings_ex.favorite.MySettingsProvider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavoriteMenuListTest {
    /**
     * Builds a bare header carrying only an id and title, which is all the list needs here.
     */
    private static PreferenceActivity.Header header(int id, String title) {
        PreferenceActivity.Header h = new PreferenceActivity.Header();
        h.id = id;
        h.title = title;
        return h;
    }

    @Test
    public void checkedHeadersBecomeFavoritesOnDone() {
        Robolectric.setupContentProvider(MySettingsProvider.class, "com.android.settings_ex.mysettings");
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "settings_listui", 1);
        ArrayList<PreferenceActivity.Header> headers = new ArrayList<>();
        headers.add(header(R.id.header_default_apps, "Default applications"));
        headers.add(header(R.id.header_usb_storage, "USB storage"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteMenuList.class)
                .putParcelableArrayListExtra("favoriteList", headers);
        FavoriteMenuList list = Robolectric.buildActivity(FavoriteMenuList.class, intent).setup().get();

        ListView rows = list.findViewById(R.id.favorite_list);
        // Row 1 is clicked with the usb storage header id as its item id, while the default apps
        // row stays unchecked.
        rows.performItemClick(null, 1, R.id.header_usb_storage);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));

        assertTrue(Utils.isFavorite(list, "header_usb_storage"));
        assertFalse(Utils.isFavorite(list, "header_default_apps"));
        // Done must also finish the activity.
        assertTrue(list.isFinishing());
    }
}
