package com.android.settings_ex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import com.android.settings.search.SearchItem;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Cursor connectQuery(String authority, String idKey) {
        return app.getContentResolver().query(Uri.parse("content://" + authority), null,
                "{{package_name=com.android.settings_ex,rowid=7,id_key=" + idKey + "}}", null, null);
    }

    @Test
    public void connectProviderReportsTheCurrentWifiState() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        Cursor on = connectQuery("com.android.settings_ex.searchconnect.provider", "2131428829");
        assertTrue(on.moveToFirst());
        assertEquals("7", on.getString(0));
        assertEquals("1", on.getString(1));
        wifi.setWifiEnabled(false);
        Cursor off = connectQuery("com.android.settings_ex.searchconnect.provider", "2131428829");
        assertTrue(off.moveToFirst());
        assertEquals("0", off.getString(1));
    }

    @Test
    public void connectProviderIgnoresRowsWithoutAKey() {
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.settings_ex.searchconnect.provider"),
                null, "{{package_name=com.android.settings_ex,rowid=7}}", null, null);
        assertEquals(0, c.getCount());
    }

    @Test
    public void searchShowsTheIndexedMenusWhoseTitleHoldsTheWord() {
        SettingSearchManager manager = new SettingSearchManager(app);
        ArrayList<SearchItem> items = new ArrayList<SearchItem>();
        for (String title : new String[] {"Wi-Fi", "Bluetooth", "Wi-Fi Direct"}) {
            SearchItem item = new SearchItem();
            item.id_key = title;
            item.title = title;
            item.language = "en";
            items.add(item);
        }
        manager.addSearchInfoDB(items);
        manager.addTextInfoDB(items);

        SearchMain search = Robolectric.buildActivity(SearchMain.class).setup().get();
        SearchView view = (SearchView) ((android.view.ViewGroup) search.findViewById(com.android.settings_ex.R.id.searchview_layout)).getChildAt(0);
        view.setQuery("wi-fi", true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.getListView();
        assertEquals(2, list.getAdapter().getCount());
    }
}
