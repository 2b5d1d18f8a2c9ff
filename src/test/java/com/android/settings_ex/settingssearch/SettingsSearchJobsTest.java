package com.android.settings_ex.settingssearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SearchView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SettingsSearchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The newer search is on; its receiver indexes once a process, and each test is a fresh boot. */
    private static void freshBoot() throws Exception {
        ShadowSystemProperties.override("ro.settings.search_v2", "true");
        for (String flag : new String[] {"SearchinfoThread", "TitleinfoThread"}) {
            java.lang.reflect.Field f = SettingsSearchIntentReceiver.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    private void waitForIndex() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while ((count("searchinfo") == 0 || count("titleinfo") < count("searchinfo") || !indexerDone())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    /** The indexing thread ends by asking other apps for their entries. */
    private boolean indexerDone() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.settings.INSERT_SEARCHDB_EXTRA_APPS".equals(sent.getAction())) return true;
        }
        return false;
    }

    private int count(String table) {
        Bundle b = app.getContentResolver().call(SettingsSearchManager.SETTINGINFO_URI, "getCount_" + table, null, null);
        return b.getInt("data");
    }

    @Test
    public void bootBuildsTheSearchIndexOfTheSettingsMenus() throws Exception {
        freshBoot();
        new SettingsSearchIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitForIndex();
        assertTrue(count("searchinfo") > 0);
        assertEquals(count("searchinfo"), count("titleinfo"));
    }

    @Test
    public void connectProviderReportsTheCurrentWifiState() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.settings_ex.settingssearchconnect.provider"),
                null, "{{package_name=com.android.settings_ex,rowid=4,id_key=2131428829}}", null, null);
        assertTrue(c.moveToFirst());
        assertEquals("4", c.getString(0));
        assertEquals("1", c.getString(1));
    }

    @Test
    public void searchActivityListsTheIndexedMenusWhoseTitleHoldsTheWord() throws Exception {
        freshBoot();
        SettingsSearchActivity search = Robolectric.buildActivity(SettingsSearchActivity.class).setup().get(); // an empty index is built first
        shadowOf(Looper.getMainLooper()).idle();
        waitForIndex();
        SearchView view = (SearchView) ((android.view.ViewGroup) search.findViewById(com.android.settings_ex.R.id.searchViewLayout)).getChildAt(0);
        view.setQuery("Wi-Fi", true);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter results = search.getListView().getAdapter();
        assertTrue(results.getCount() > 0);
        for (int i = 0; i < results.getCount(); i++) {
            String title = ((SettingsSearchItem) results.getItem(i)).title;
            assertTrue(title, title.toLowerCase().contains("wi-fi"));
        }
    }
}
