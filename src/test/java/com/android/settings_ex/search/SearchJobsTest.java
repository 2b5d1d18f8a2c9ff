/*
 * Exercises the first search generation: the connect provider that reports a setting's live state,
 * the boot receiver that fills the search index, and the SearchMain screen that lists matches.
 * Index tests first reset the receiver's once-per-process flags through SearchIndex.freshBoot.
 * They then wait on SearchIndex.waitForIndex until every menu has a title row. Provider queries
 * pass the row description as the selection string.
 */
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Cursor connectQuery(String authority, String idKey) {
        // The selection carries package_name, rowid and id_key between double braces. The cursor
        // echoes rowid in column 0 and the state in column 1.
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
        // With Wi-Fi on, the state column reads "1"; after Wi-Fi is turned off, the same query
        // reads "0".
        assertEquals("1", on.getString(1));
        wifi.setWifiEnabled(false);
        Cursor off = connectQuery("com.android.settings_ex.searchconnect.provider", "2131428829");
        assertTrue(off.moveToFirst());
        assertEquals("0", off.getString(1));
    }

    /** A fresh boot of the process. */
    private static void freshBoot() throws Exception {
        SearchIndex.freshBoot(SearchIntentReceiver.class);
    }

    @Test
    public void bootIndexesTheSettingsMenusForSearch() throws Exception {
        freshBoot();
        new SearchIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        SearchIndex.waitForIndex();
        // The message lists both counts, so a failed run shows how far indexing got.
        assertTrue("searchinfo " + SearchIndex.count("searchinfo") + " titleinfo " + SearchIndex.count("titleinfo"), SearchIndex.count("searchinfo") > 0);
        assertEquals(SearchIndex.count("searchinfo"), SearchIndex.count("titleinfo"));
    }

    @Test
    public void connectProviderIgnoresRowsWithoutAKey() {
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.settings_ex.searchconnect.provider"),
                null, "{{package_name=com.android.settings_ex,rowid=7}}", null, null);
        // Without id_key in the selection, the provider must return an empty cursor rather than a
        // row for rowid 7.
        assertEquals(0, c.getCount());
    }

    @Test
    public void searchListsTheIndexedMenusWhoseTitleHoldsTheWord() throws Exception {
        freshBoot();
        SearchMain search = Robolectric.buildActivity(SearchMain.class).setup().get(); // an empty index is built first
        shadowOf(Looper.getMainLooper()).idle();
        SearchIndex.waitForIndex();
        SearchView view = (SearchView) ((android.view.ViewGroup) search.findViewById(com.android.settings_ex.R.id.searchview_layout)).getChildAt(0);
        // Passing true submits the query. The list is filled by a separate list thread, so
        // shownResults waits for the adapter to appear.
        view.setQuery("Wi-Fi", true);
        android.widget.ListAdapter results = SearchIndex.shownResults(search.getListView());
        assertTrue(results.getCount() > 0);
        for (int i = 0; i < results.getCount(); i++) {
            String title = ((SearchItem) results.getItem(i)).title;
            assertTrue(title, title.toLowerCase().contains("wi-fi"));
        }
    }
}
