package com.android.settings_ex.search;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

/** The search database the indexers of both search generations fill, seen from tests. */
public final class SearchIndex {
    private SearchIndex() {
    }

    /** The receiver indexes once a process; each test is a fresh boot. */
    public static void freshBoot(Class<?> receiver) throws Exception {
        for (String flag : new String[] {"SearchinfoThread", "TitleinfoThread"}) {
            java.lang.reflect.Field f = receiver.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    /** What the search list shows once its list thread's update has reached the main looper. */
    public static android.widget.ListAdapter shownResults(android.widget.ListView list) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return list.getAdapter();
    }

    /** Waits until every menu has its title row and the indexing thread has asked other apps for theirs. */
    public static void waitForIndex() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while ((count("searchinfo") == 0 || count("titleinfo") < count("searchinfo") || !indexerDone())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    private static boolean indexerDone() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.settings.INSERT_SEARCHDB_EXTRA_APPS".equals(sent.getAction())) return true;
        }
        return false;
    }

    public static int count(String table) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .call(SettingSearchManager.SETTINGINFO_URI, "getCount_" + table, null, null).getInt("data");
    }
}
