/*
 * Drives the ASensor calibration screen under Robolectric. The calibration button must be laid out
 * inside its parent and must vanish while calibration runs. Once five seconds of main-looper time
 * pass, the button must come back and a success toast must have been shown.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ASensorSettingsTest {
    @Test
    public void calibrationHidesTheButtonUntilTheBallIsCentredThenReportsSuccess() {
        ASensorSettings screen = Robolectric.buildActivity(ASensorSettings.class).setup().get();
        View button = screen.findViewById(R.id.asensor_button_calibration);
        // Requires real height with the bottom edge inside the parent's height, so the button is
        // not clipped below the visible area.
        assertTrue(button.getHeight() > 0 && button.getBottom() <= ((View) button.getParent()).getHeight());
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());

        // Moves the main looper's clock forward five seconds so callbacks posted with a delay of
        // up to that long run before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Calibration_is_successful),
                ShadowToast.getTextOfLatestToast());
    }
}
