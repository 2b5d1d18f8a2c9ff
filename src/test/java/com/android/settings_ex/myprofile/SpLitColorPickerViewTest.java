/*
 * Drives the colour picker view with touch-up events at chosen x positions and checks which colour
 * and slot index it reports. This includes the custom slot, whose selection a listener may refuse.
 */
package com.android.settings_ex.myprofile;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpLitColorPickerViewTest {
    private static void tapAt(SpLitColorPickerView v, float x) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, at y 5 inside the 40 px high layout, with the down and event
        // times both set to the same moment.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void tappingASwatchReportsItsColourAndARefusedCustomSlotKeepsTheChoice() {
        SpLitColorPickerView v = new SpLitColorPickerView(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 900, 40); // 8 presets + custom slot, 100 px each
        int[] reported = {0};
        v.setOnColorChangedListener(c -> reported[0] = c);
        // x 150 falls in the second 100 px slot (100 to 199), which is index 1, and the assert
        // expects that slot to report white.
        tapAt(v, 150);
        assertEquals(Color.WHITE, reported[0]);
        v.setOnSelectCustomColorListener(() -> false);
        tapAt(v, 850);
        assertEquals(1, v.getColorIndex());
        v.setOnSelectCustomColorListener(() -> true);
        v.setCustomColor(0xff00ff00);
        tapAt(v, 850);
        assertEquals(v.MAX_COLOR_INDEX, v.getColorIndex());
        assertEquals(0xff00ff00, reported[0]);
    }
}
