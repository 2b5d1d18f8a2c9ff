package com.android.settings_ex.motion;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import com.android.settings_ex.MotionPenHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MotionSettingsTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void tickingTiltStoresTiltToZoom() {
        Settings.System.putInt(cr, "master_motion", 1);
        Settings.System.putInt(cr, "motion_panning", 1);
        MotionSettings screen = MotionPenHost.open(MotionSettings.class, null);
        CheckBoxPreference tilt = (CheckBoxPreference) screen.findPreference("tilt");
        assertEquals(true, tilt.isEnabled());

        tilt.performClick(screen.getPreferenceScreen());

        assertEquals(1, Settings.System.getInt(cr, "motion_zooming", 0));
        assertEquals(1, Settings.System.getInt(cr, "master_motion", 0));
    }

    @Test
    public void unTickingTheLastMotionTurnsTheMasterOff() {
        Settings.System.putInt(cr, "master_motion", 1);
        Settings.System.putInt(cr, "motion_zooming", 1);
        MotionSettings screen = MotionPenHost.open(MotionSettings.class, null);

        screen.findPreference("tilt").performClick(screen.getPreferenceScreen());

        assertEquals(0, Settings.System.getInt(cr, "motion_zooming", 1));
        assertEquals(0, Settings.System.getInt(cr, "master_motion", 1));
        assertEquals(0, Settings.System.getInt(cr, "motion_engine", 1));
    }
}
