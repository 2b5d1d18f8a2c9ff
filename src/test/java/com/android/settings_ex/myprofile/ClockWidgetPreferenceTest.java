/*
 * Checks the clock widget screen hosted by FragmentHost: its size category acts as a radio group
 * whose clicked entry is stored in lock_screen_clock_size, and the date-and-year toggle is stored
 * as 1.
 */
package com.android.settings_ex.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.settings_ex.FragmentHost;
import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetPreferenceTest {
    @Test
    public void choosingAClockSizeStoresItAndUnchecksTheOthers() {
        ClockWidgetPreference f = FragmentHost.open(ClockWidgetPreference.class);
        PreferenceCategory sizes = (PreferenceCategory) f.findPreference("clock_size_category");
        // The third button in the category; clicking it stores 2, checks it and unchecks the first
        // button.
        RadioButtonPreference large = (RadioButtonPreference) sizes.getPreference(2);
        large.performClick(f.getPreferenceScreen());
        assertEquals(2, Settings.System.getInt(f.getActivity().getContentResolver(), "lock_screen_clock_size", -1));
        assertTrue(large.isChecked());
        assertFalse(((RadioButtonPreference) sizes.getPreference(0)).isChecked());
    }

    @Test
    public void dateAndYearToggleIsStored() {
        ClockWidgetPreference f = FragmentHost.open(ClockWidgetPreference.class);
        Preference date = f.findPreference("lock_screen_date_and_year");
        date.performClick(f.getPreferenceScreen());
        // The default of -1 separates an unwritten key from a stored 0.
        assertEquals(1, Settings.System.getInt(f.getActivity().getContentResolver(), "lock_screen_date_and_year", -1));
    }
}
