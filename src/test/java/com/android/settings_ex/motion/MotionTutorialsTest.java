package com.android.settings_ex.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.hardware.motion.MotionRecognitionManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.widget.Switch;
import com.android.settings_ex.MotionPenHost;
import com.android.settings_ex.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MotionTutorialsTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private static Bundle args(String key, Object value) {
        Bundle b = new Bundle();
        if (value instanceof Integer) b.putInt(key, (Integer) value);
        else if (value instanceof Boolean) b.putBoolean(key, (Boolean) value);
        else b.putString(key, (String) value);
        return b;
    }

    @Test
    public void motionViewSwitchStoresTheMotionNamedByTitle() {
        Bundle b = args("title", RuntimeEnvironment.getApplication().getString(R.string.motion_view));
        b.putBoolean("sensitivity", true);
        MotionView screen = MotionPenHost.open(MotionView.class, b);
        Switch master = (Switch) screen.getActivity().getActionBar().getCustomView();

        master.setChecked(true);

        assertEquals(1, Settings.System.getInt(cr, "motion_zooming", 0));
        assertEquals(true, screen.findPreference("sensitivity").isEnabled());
    }

    @Test
    public void motionTutorialListsPalmMotionsOnlyForType1() {
        MotionTutorialSettings motions = MotionPenHost.open(MotionTutorialSettings.class, args("type", 0));
        assertNotNull(motions.findPreference("tilt"));
        MotionTutorialSettings palm = MotionPenHost.open(MotionTutorialSettings.class, args("type", 1));
        assertNull(palm.getPreferenceScreen().findPreference("tilt"));
        assertNotNull(palm.getPreferenceScreen().findPreference("palm_swipe"));

        Preference tilt = motions.findPreference("tilt");
        motions.onPreferenceTreeClick(motions.getPreferenceScreen(), tilt);
        MotionPenHost.idle();
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shakeListsDevicesAfterTheSensorReportsAShake() {
        ShakeTutorial.ShakeTutorialFragment screen = MotionPenHost.open(ShakeTutorial.ShakeTutorialFragment.class, null);
        MotionRecognitionManager sensor = MotionRecognitionManager.from(screen.getActivity());
        PreferenceGroup found = (PreferenceGroup) screen.getPreferenceScreen().getPreference(1);

        sensor.onMotionRecognized(2, 35);
        MotionPenHost.idle();
        assertEquals(0, found.getPreferenceCount());

        assertEquals(1, sensor.onMotionRecognized(2, 36));
        MotionPenHost.idle();
        assertEquals(0, sensor.onMotionRecognized(2, 36));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, found.getPreferenceCount());
        assertEquals("BT device 1", found.getPreference(0).getTitle().toString());
        assertEquals(1, sensor.onMotionRecognized(2, 35));
    }

    @Test
    public void doubleTapTutorialListensWhileShown() {
        DoubleTapTutorial screen = MotionPenHost.open(DoubleTapTutorial.class, null);
        MotionRecognitionManager sensor = MotionRecognitionManager.from(screen.getActivity());
        assertEquals("A", screen.getPreferenceScreen().getPreference(0).getTitle().toString());

        assertEquals(1, sensor.onMotionRecognized(8, 1));
        assertEquals(0, sensor.onMotionRecognized(2, 1));
        screen.onPause();
        assertEquals(0, sensor.onMotionRecognized(8, 1));
    }

    @Test
    public void airMotionTutorialListsTheAirMotions() {
        AirMotionTutorialSettings screen = MotionPenHost.open(AirMotionTutorialSettings.class, args("type", 0));
        assertEquals("Air scroll", screen.findPreference("air_motion_scroll").getTitle().toString());
    }

    @Test
    public void glanceViewStoresEachTickedItem() {
        Settings.System.putInt(cr, "air_motion_glance_view", 1);
        GlanceViewSettings screen = MotionPenHost.open(GlanceViewSettings.class, null);
        screen.findPreference("missed_call").performClick(screen.getPreferenceScreen());
        assertEquals(1, Settings.System.getInt(cr, "glance_view_missed_call", 0));
    }

    @Test
    public void sensitivityDialogStoresTheSliderAndCancelRestoresIt() {
        Settings.System.putInt(cr, "motion_zooming", 1);
        Settings.System.putInt(cr, "motion_zooming_sensitivity", 3);
        MotionSensitivitySettings screen = MotionPenHost.open(MotionSensitivitySettings.class, null);
        SensitivityPreference tilt = (SensitivityPreference) screen.findPreference("tilt_sensitivity");
        tilt.performClick(screen.getPreferenceScreen());
        MotionPenHost.idle();
        AlertDialog dialog = (AlertDialog) tilt.getDialog();
        android.widget.SeekBar bar = (android.widget.SeekBar) dialog.findViewById(R.id.seekbar);
        assertEquals(3, bar.getProgress());

        bar.setProgress(7);
        tilt.onStopTrackingTouch(bar);
        assertEquals(7, Settings.System.getInt(cr, "motion_zooming_sensitivity", 0));
        dialog.cancel();
        MotionPenHost.idle();
        assertEquals(3, Settings.System.getInt(cr, "motion_zooming_sensitivity", 0));
    }
}
