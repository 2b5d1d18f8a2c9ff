/*
 * Checks how the lock-screen clock editor maps its stored text size and colour onto its controls.
 * The size spinner writes lock_screen_clock_text_size as text; a stored size absent from the list
 * opens on the first entry, and a colour that matches no preset lands in the colour picker's
 * custom slot at MAX_COLOR_INDEX.
 */
package com.android.settings_ex.myprofile;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.widget.Spinner;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {
    @Test
    public void choosingAFontSizeStoresIt() {
        ClockActivity a = Robolectric.buildActivity(ClockActivity.class).setup().get();
        Spinner sizes = a.findViewById(R.id.font_size_spinner);
        // Spinner selections are delivered through the main looper, so it is idled before the
        // setting is read; entry 2 stores 60.
        sizes.setSelection(2);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("60", Settings.System.getString(a.getContentResolver(), "lock_screen_clock_text_size"));
    }

    @Test
    public void aStoredSizeMissingFromTheListOpensOnTheFirstSize() {
        // An activity that is built but never set up supplies a resolver for seeding the setting
        // before the real activity opens.
        ClockActivity first = Robolectric.buildActivity(ClockActivity.class).get();
        Settings.System.putString(first.getContentResolver(), "lock_screen_clock_text_size", "33");
        ClockActivity a = Robolectric.buildActivity(ClockActivity.class).setup().get();
        Spinner sizes = a.findViewById(R.id.font_size_spinner);
        assertEquals(0, sizes.getSelectedItemPosition());
    }

    @Test
    public void aStoredNonPresetColourKeepsTheCustomSlot() {
        ClockActivity first = Robolectric.buildActivity(ClockActivity.class).get();
        // 0xff123456 is taken as matching no preset colour, so the picker sits at MAX_COLOR_INDEX
        // and keeps the exact value.
        Settings.System.putInt(first.getContentResolver(), "lock_screen_clock_text_color", 0xff123456);
        ClockActivity a = Robolectric.buildActivity(ClockActivity.class).setup().get();
        SpLitColorPickerView bar = a.findViewById(R.id.sp_lit_color_picker_bar);
        assertEquals(bar.MAX_COLOR_INDEX, bar.getColorIndex());
        assertEquals(0xff123456, bar.getColor());
    }
}
