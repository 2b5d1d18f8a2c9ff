/*
 * Drives the program's entry screens end to end in Robolectric: the main Settings list with its
 * action-bar tabs, the tab activity, the grid, guide mode, the GlanceView cards and a search
 * replay. Each test launches an activity with start, which runs setup and then drains the main
 * looper. Helpers then tap a header or view as a user would and take the next started intent from
 * the shadow, checking that it targets SubSettings with the expected fragment extra. The two find
 * overloads walk the view tree depth first and return the first match or null. StartRulesTest
 * reuses start and idle.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceActivity.Header;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.guide.GuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the start: main settings, older tab settings, grid settings, guide mode. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The idle
     * call afterwards runs whatever those steps posted to the main thread, so the screen is
     * settled before callers inspect it.
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Callers run this after a tap or state change so that effects posted to the main looper have
     * happened before they assert.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the header row with this title, as a user does. */
    public static void tapHeader(PreferenceActivity activity, String title) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // The title is resolved through resources because a header may carry only a title resource
        // id. The loop clicks the first row whose resolved title matches exactly.
        for (int i = 0; i < adapter.getCount(); i++) {
            Header header = (Header) adapter.getItem(i);
            if (title.contentEquals(header.getTitle(activity.getResources()))) {
                // performItemClick on a freshly built row view goes through the list's item click
                // listener, which PreferenceActivity uses to act on the tapped header.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Reaching this line means no row matched, so the test fails and names the missing title
        // instead of passing without a tap.
        fail("no header " + title);
    }

    /** The screen a tap started: SubSettings showing this fragment. */
    public static Intent assertOpensInSubSettings(Activity from, String fragment) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the start after it. If nothing was started it returns null, and the next line then
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SubSettings.class.getName(), next.getComponent().getClassName());
        assertEquals(fragment, next.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        return next;
    }

    @Test
    public void mainSettingsShowsTabsAndOpensATappedHeaderInSubSettings() {
        Settings settings = start(Settings.class, new Intent(Intent.ACTION_MAIN));
        // Four tabs are expected in the default mode; StartRulesTest shows that the list UI
        // setting gives zero.
        assertEquals(4, settings.getActionBar().getTabCount());
        tapHeader(settings, "Data usage");
        Intent next = assertOpensInSubSettings(settings, DataUsageSummary.class.getName());
        // Starting SubSettings with the captured intent shows that the fragment named in the extra
        // is actually created, not only requested.
        SubSettings sub = start(SubSettings.class, next);
        boolean shown = false;
        for (Fragment f : sub.getFragmentManager().getFragments()) {
            // Any fragment of this type counts, whatever other fragments the manager holds.
            shown |= f instanceof DataUsageSummary;
        }
        assertTrue(shown);
    }

    @Test
    public void wifiIpSettingsActionOpensAdvancedWifi() throws Exception {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_IP_SETTINGS);
        // The action is resolved through the package manager, so the test checks the manifest's
        // intent filter rather than a fixed class. The resolved activity is then started with its
        // component set explicitly.
        android.content.pm.ResolveInfo r = org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0);
        Activity screen = start(Class.forName(r.activityInfo.name).asSubclass(Activity.class),
                intent.setClassName(r.activityInfo.packageName, r.activityInfo.name));
        // The first attached fragment must be the advanced Wi-Fi screen.
        assertTrue(screen.getFragmentManager().getFragments().get(0) instanceof com.android.settings_ex.wifi.AdvancedWifiSettings);
    }

    @Test
    public void tabSettingsListsMyDeviceHeadersAndOpensOne() {
        SettingsTabActivity tabs = start(SettingsTabActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(4, tabs.getActionBar().getTabCount());
        tabs.getActionBar().setSelectedNavigationItem(1); // My device
        idle();
        // Changing the selected tab replaces the header list, so the tap finds the Sound row only
        // after the idle above.
        tapHeader(tabs, "Sound");
        assertOpensInSubSettings(tabs, SoundSettings.class.getName());
    }

    @Test
    public void gridGroupsHeadersByCategoryAndOpensATappedItem() {
        GridSettings grid = start(GridSettings.class, new Intent(Intent.ACTION_MAIN));
        View root = grid.getWindow().getDecorView();
        assertTrue(find(root, "Network connections") != null);
        assertTrue(find(root, "Toddler mode") == null); // filtered as in the main list (Japan models only)
        View font = find(root, "Font");
        ((View) font.getParent()).performClick();
        assertOpensInSubSettings(grid, FontMenu.class.getName());
    }

    @Test
    public void guideModeOfTheLaunchGoesWithTheWifiScreen() {
        // The guide mode extra on the launch intent should put Settings into guide mode and be
        // passed on to the screen opened next.
        Settings settings = start(Settings.class,
                new Intent(Intent.ACTION_MAIN).putExtra("settings:guide_mode", "wifi"));
        assertTrue(GuideFragment.isInGuideMode(settings));
        tapHeader(settings, "Wi-Fi");
        Intent next = assertOpensInSubSettings(settings, "com.android.settings_ex.wifi.WifiSettings");
        // The forwarded intent carries both the guide-on flag and the original mode value "wifi".
        assertTrue(next.getBooleanExtra("settings:guide_is_on", false));
        assertEquals("wifi", next.getStringExtra("settings:guide_mode"));
    }

    @Test
    public void glanceShowsBatteryLowCardsAndATappedCardOpensItsScreen() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo glance = new android.content.pm.PackageInfo();
        // The GlanceView package is installed and a sticky battery broadcast at level 10 on scale
        // 100 (ten percent) is sent before Settings starts, so both are already in place when
        // Settings first reads them.
        glance.packageName = "com.samsung.android.glanceview";
        shadowOf(app.getPackageManager()).installPackage(glance);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        Settings settings = start(Settings.class, new Intent(Intent.ACTION_MAIN));
        // The search returns the first ListView under the GlanceView root, which is expected to
        // hold the cards.
        ListView cards = (ListView) find(com.samsung.android.glanceview.GlanceView.getGlanceView(),
                ListView.class);
        assertEquals(3, cards.getAdapter().getCount()); // the battery low group's detail cards
        // The tap on position 0, the first card, should open the power saving mode screen.
        cards.performItemClick(null, 0, cards.getAdapter().getItemId(0));
        assertOpensInSubSettings(settings,
                com.android.settings_ex.powersavingmode.MenuPowerSavingModeSettings.class.getName());
    }

    @Test
    public void searchResultReplaysItsHeaderIntoItsScreen() {
        // With extra_from_search and a header id on the launch intent, Settings replays that
        // header at start, so the screen opens without a tap.
        Settings settings = start(Settings.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("extra_from_search", true)
                .putExtra("extra_header_id", (long) R.id.header_location)); // Location
        Intent next = assertOpensInSubSettings(settings,
                com.android.settings_ex.location.LocationSettings.class.getName());
        assertTrue(next.getBooleanExtra("extra_from_search", false));
        // The replayed intent keeps the search flag and sets the depth counter to 1.
        assertEquals(1, next.getIntExtra("extra_depth_counter_key", 0));
    }

    static View find(View v, Class<?> type) {
        // The search is pre-order: each view is tested before its children, so an outer match wins
        // over a nested one. It returns null when nothing in the subtree matches.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        // The match uses contentEquals, which compares the String against any CharSequence,
        // Spanned text included. Only the whole text counts; a partial match does not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
