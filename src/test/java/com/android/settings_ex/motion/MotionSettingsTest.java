/*
 * Checks that the tilt checkbox on the motion screen writes motion_zooming and keeps master_motion
 * in step with the other motions. set and get, imported from MotionPenHost, seed and read settings
 * by key, open hosts a screen and tap clicks a preference, so each test seeds its settings before
 * opening.
 */
package com.android.settings_ex.motion;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import com.android.settings_ex.MotionPenHost;
import static com.android.settings_ex.MotionPenHost.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MotionSettingsTest {
    @Test
    public void tickingTiltStoresTiltToZoom() {
        set("master_motion", 1);
        set("motion_panning", 1);
        MotionSettings screen = open(MotionSettings.class, null);
        CheckBoxPreference tilt = (CheckBoxPreference) screen.findPreference("tilt");
        // With master_motion and motion_panning both 1, tilt must be enabled before it is tapped.
        assertEquals(true, tilt.isEnabled());

        tap(screen, "tilt");

        assertEquals(1, get("motion_zooming"));
        assertEquals(1, get("master_motion"));
    }

    @Test
    public void unTickingTheLastMotionTurnsTheMasterOff() {
        set("master_motion", 1);
        set("motion_zooming", 1);
        set("surface_palm_swipe", 0);
        set("surface_palm_touch", 0);
        MotionSettings screen = open(MotionSettings.class, null);

        tap(screen, "tilt");

        assertEquals(0, get("motion_zooming"));
        assertEquals(0, get("master_motion"));
        assertEquals(0, get("motion_engine"));
    }
}
