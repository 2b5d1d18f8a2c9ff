/*
 * Exercises the newer settings search, switched on through the ro.settings.search_v2 property: its
 * boot indexer, connect provider, search activity, and what acting on a result opens. freshBoot
 * sets that property, clears the receiver's per-process flags and empties the static mSearchDBItem
 * list, so every test indexes from scratch. The result helper builds the index, searches for an
 * exact title and keeps that result's row in the row field. openedScreen follows the started
 * Settings activity to the fragment it shows. Tests that use row must call result first.
 */
package com.android.settings_ex.settingssearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.SearchView;
import com.android.settings_ex.FontMenu;
import com.android.settings_ex.GridSettings;
import com.android.settings_ex.Settings;
import com.android.settings_ex.search.SearchIndex;
import com.android.settings_ex.wifi.hs20.Hs20Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SettingsSearchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh boot of the process, with the newer search on. */
    private static void freshBoot() throws Exception {
        ShadowSystemProperties.override("ro.settings.search_v2", "true");
        SearchIndex.freshBoot(SettingsSearchIntentReceiver.class);
        // The item list is static, so without clearing it, entries from an earlier test would
        // carry into the next index.
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingsSearchUtils.class, "mSearchDBItem", new java.util.ArrayList<>());
    }

    @Test
    public void bootBuildsTheSearchIndexOfTheSettingsMenus() throws Exception {
        freshBoot();
        new SettingsSearchIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        SearchIndex.waitForIndex();
        assertTrue(SearchIndex.count("searchinfo") > 0);
        assertEquals(SearchIndex.count("searchinfo"), SearchIndex.count("titleinfo"));
    }

    @Test
    public void connectProviderReportsTheCurrentWifiState() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.settings_ex.settingssearchconnect.provider"),
                null, "{{package_name=com.android.settings_ex,rowid=4,id_key=2131428829}}", null, null);
        assertTrue(c.moveToFirst());
        // Column 0 echoes rowid 4 from the selection, and column 1 holds the Wi-Fi state, "1"
        // while enabled.
        assertEquals("4", c.getString(0));
        assertEquals("1", c.getString(1));
    }

    @Test
    public void searchActivityListsTheIndexedMenusWhoseTitleHoldsTheWord() throws Exception {
        freshBoot();
        SettingsSearchActivity search = Robolectric.buildActivity(SettingsSearchActivity.class).setup().get(); // an empty index is built first
        shadowOf(Looper.getMainLooper()).idle();
        SearchIndex.waitForIndex();
        SearchView view = (SearchView) ((android.view.ViewGroup) search.findViewById(com.android.settings_ex.R.id.searchViewLayout)).getChildAt(0);
        view.setQuery("Wi-Fi", true);
        android.widget.ListAdapter results = SearchIndex.shownResults(search.getListView());
        assertTrue(results.getCount() > 0);
        for (int i = 0; i < results.getCount(); i++) {
            String title = ((SettingsSearchItem) results.getItem(i)).title;
            assertTrue(title, title.toLowerCase().contains("wi-fi"));
        }
    }

    /**
     * Null until result runs in the current test, since JUnit creates a new instance for each
     * test.
     */
    private View row;

    /** The result the search screen lists for this title, after searching for it; its row in {@link #row}. */
    private SettingsSearchItem result(String title) throws Exception {
        freshBoot(); // the index is rebuilt for the device's UI
        new SettingsSearchIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        SearchIndex.waitForIndex();
        SettingsSearchActivity search = Robolectric.buildActivity(SettingsSearchActivity.class).setup().get();
        SearchView view = (SearchView) ((android.view.ViewGroup) search.findViewById(com.android.settings_ex.R.id.searchViewLayout)).getChildAt(0);
        // The exact title is submitted, but the results may also hold other titles containing the
        // word, so the loop picks the one whose title is equal to it.
        view.setQuery(title, true);
        android.widget.ListAdapter results = SearchIndex.shownResults(search.getListView());
        for (int i = 0; i < results.getCount(); i++) {
            if (title.equals(((SettingsSearchItem) results.getItem(i)).title)) {
                // The row comes from the adapter's getView with no view to reuse, which is the
                // same view the list would show for position i.
                row = results.getView(i, null, search.getListView());
                return (SettingsSearchItem) results.getItem(i);
            }
        }
        // Failing here instead of returning null makes a missing index entry report the title that
        // was searched for.
        throw new AssertionError("no result " + title);
    }

    /** The screen the main settings open for the activity the search receiver started. */
    private String openedScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A result first starts the main Settings activity. Running that activity with the same
        // intent and idling lets it start the sub-screen whose fragment name is returned.
        assertEquals(Settings.class.getName(), started.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Null when Settings started nothing further.
        return next == null ? null : next.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT);
    }

    @Test
    public void aTappedResultOpensItsScreen() throws Exception {
        result("Hotspot 2.0");
        row.performClick();
        assertEquals(Hs20Settings.class.getName(), openedScreen());
    }

    @Test
    public void changeSettingValueTurnsWifiOff() throws Exception {
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        // result is evaluated before the broadcast is sent, so the index is already built and the
        // Wi-Fi row id is known when the receiver runs.
        app.sendBroadcast(new Intent("android.settings.REQUEST_FINDO_SEARCH_CHANGE_SETTING_VALUE")
                .putExtra("rowId", result("Wi-Fi").rowId).putExtra("value", false));
        // Called for its idling and for its check that the main Settings activity was started; the
        // returned fragment name is not needed here.
        openedScreen();
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
    }

    @Test
    public void gridUiSearchFindsAScreenAndTheGridOpensIt() throws Exception {
        // The grid property is set before result, whose fresh boot then rebuilds the index for the
        // grid UI.
        ShadowSystemProperties.override("ro.settings.grid", "true");
        result("Font");
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GridSettings.class.getName(), started.getComponent().getClassName());
        GridSettings grid = Robolectric.buildActivity(GridSettings.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sub-screen that the grid activity starts must carry FontMenu as its fragment.
        assertEquals(FontMenu.class.getName(), shadowOf(grid).getNextStartedActivity().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }
}
