/*
 * Robolectric tests of the magazine card fragment. They call onPreferenceChange directly to check
 * how category choices and the update interval are written to Settings.System and shown as
 * summaries.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.preference.Preference;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagazineCardTest {
    @Test
    public void choosingCategoriesWritesOnlyTheChangedFlags() {
        ContentResolver cr = Robolectric.buildActivity(Activity.class).get().getContentResolver();
        // Weather starts on so the test can see it switched off. The chosen set holds only "2",
        // which the checks below pair with news.
        Settings.System.putInt(cr, "category_value_weather", 1);
        MagazineCard f = FragmentHost.open(MagazineCard.class);
        Preference category = f.findPreference("magazine_card_category");
        f.onPreferenceChange(category, new HashSet<>(Collections.singleton("2")));
        assertEquals(0, Settings.System.getInt(cr, "category_value_weather", -1));
        assertEquals(1, Settings.System.getInt(cr, "category_value_news", -1));
        // Social keeps its -1 default, so the change only writes the flags whose value differs.
        assertEquals(-1, Settings.System.getInt(cr, "category_value_social", -1));
    }

    @Test
    public void intervalIsStoredAndShownAsSummary() {
        MagazineCard f = FragmentHost.open(MagazineCard.class);
        Preference duration = f.findPreference("update_duration");
        // The interval arrives as a string of milliseconds: 3600000 = 60 × 60 × 1000, one hour. It
        // is stored as an int and summarised as Every hour.
        f.onPreferenceChange(duration, "3600000");
        ContentResolver cr = f.getActivity().getContentResolver();
        assertEquals(3600000, Settings.System.getInt(cr, "update_duration_db", -1));
        assertEquals("Every hour", duration.getSummary().toString());
    }

    @Test
    public void storedIntervalGivesFormattedSummaryOnOpen() {
        ContentResolver cr = Robolectric.buildActivity(Activity.class).get().getContentResolver();
        // 1800000 ms is 30 minutes. Read on open, it gets the wording "Update every 30 minutes",
        // unlike the summary set on change above.
        Settings.System.putLong(cr, "update_duration_db", 1800000L);
        assertEquals("Update every 30 minutes", FragmentHost.open(MagazineCard.class).findPreference("update_duration").getSummary().toString());
    }
}
