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
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SettingsSearchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int count(String table) {
        Bundle b = app.getContentResolver().call(SettingsSearchManager.SETTINGINFO_URI, "getCount_" + table, null, null);
        return b.getInt("data");
    }

    @Test
    public void bootBuildsTheSearchIndexOfTheSettingsMenus() throws Exception {
        ShadowSystemProperties.override("ro.settings.search_v2", "true");
        new SettingsSearchIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        long end = System.currentTimeMillis() + 20000;
        while ((count("searchinfo") == 0 || count("titleinfo") < count("searchinfo")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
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
    public void searchActivityListsTheMatchingMenus() {
        SettingsSearchManager manager = new SettingsSearchManager(app);
        ArrayList<SettingsSearchItem> items = new ArrayList<SettingsSearchItem>();
        for (String title : new String[] {"Display", "Sound", "Display mode"}) {
            SettingsSearchItem item = new SettingsSearchItem();
            item.id_key = title;
            item.title = title;
            item.language = "en";
            items.add(item);
        }
        manager.addSearchInfoDB(items);
        manager.addTextInfoDB(items);

        SettingsSearchActivity search = Robolectric.buildActivity(SettingsSearchActivity.class).setup().get();
        SearchView view = (SearchView) ((android.view.ViewGroup) search.findViewById(com.android.settings_ex.R.id.searchViewLayout)).getChildAt(0);
        view.setQuery("display", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, search.getListView().getAdapter().getCount());
    }
}
