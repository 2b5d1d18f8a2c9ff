/*
 * Covers the motion tutorial and detail screens: the per-motion view switch, the tutorial lists,
 * the shake and double-tap demos, the air motion list, glance view items and the sensitivity
 * dialog. Screens are opened through MotionPenHost with a Bundle built by args, and settings are
 * seeded and read with set and get. The demo tests feed events into
 * MotionRecognitionManager.from(activity) and compare the value each onMotionRecognized call
 * returns, 1 or 0, as the screen changes state.
 */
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
import static com.android.settings_ex.MotionPenHost.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MotionTutorialsTest {
    /**
     * Builds a one-entry Bundle, choosing putInt, putBoolean or putString by the value's runtime
     * type; any other type is cast to String and so throws ClassCastException.
     */
    private static Bundle args(String key, Object value) {
        Bundle b = new Bundle();
        if (value instanceof Integer) b.putInt(key, (Integer) value);
        else if (value instanceof Boolean) b.putBoolean(key, (Boolean) value);
        else b.putString(key, (String) value);
        return b;
    }

    @Test
    public void motionViewSwitchStoresTheMotionNamedByTitle() {
        // The screen picks its motion from the title argument, so passing the tilt-to-zoom name
        // must make its switch write motion_zooming.
        Bundle b = args("title", RuntimeEnvironment.getApplication().getString(R.string.motion_name_tilt_to_zoom));
        b.putBoolean("sensitivity", true);
        MotionView screen = open(MotionView.class, b);
        Switch master = master(screen);

        master.setChecked(true);

        assertEquals(1, get("motion_zooming"));
        // With sensitivity passed as true, the sensitivity preference must be enabled once the
        // motion is on.
        assertEquals(true, screen.findPreference("sensitivity").isEnabled());
    }

    @Test
    public void motionTutorialListsPalmMotionsOnlyForType1() {
        // Type 0 lists tilt; type 1 drops tilt and lists palm_swipe instead.
        MotionTutorialSettings motions = open(MotionTutorialSettings.class, args("type", 0));
        assertNotNull(motions.findPreference("tilt"));
        MotionTutorialSettings palm = open(MotionTutorialSettings.class, args("type", 1));
        assertNull(palm.getPreferenceScreen().findPreference("tilt"));
        assertNotNull(palm.getPreferenceScreen().findPreference("palm_swipe"));

        Preference tilt = motions.findPreference("tilt");
        // Clicking tilt in the type 0 list must show a dialog once the looper is idled.
        motions.onPreferenceTreeClick(motions.getPreferenceScreen(), tilt);
        idle();
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shakeListsDevicesAfterTheSensorReportsAShake() {
        ShakeTutorial tutorial = org.robolectric.Robolectric.buildActivity(ShakeTutorial.class).setup().get();
        idle();
        ShakeTutorial.ShakeTutorialFragment screen = (ShakeTutorial.ShakeTutorialFragment) tutorial.getFragmentManager().getFragments().get(0);
        MotionRecognitionManager sensor = MotionRecognitionManager.from(screen.getActivity());
        PreferenceGroup found = (PreferenceGroup) screen.getPreferenceScreen().getPreference(1);

        // A shake event with value 35 alone lists no devices.
        sensor.onMotionRecognized(2, 35);
        idle();
        assertEquals(0, found.getPreferenceCount());

        // Trace: the first 36 returns 1; after idling, a second 36 returns 0; after three seconds
        // two devices are listed, the first titled BT device 1, and a 35 then returns 1 again.
        assertEquals(1, sensor.onMotionRecognized(2, 36));
        idle();
        assertEquals(0, sensor.onMotionRecognized(2, 36));
        // idleFor runs the work posted within the next three seconds, which the device listing
        // waits on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, found.getPreferenceCount());
        assertEquals("BT device 1", found.getPreference(0).getTitle().toString());
        assertEquals(1, sensor.onMotionRecognized(2, 35));
    }

    @Test
    public void doubleTapTutorialListensWhileShown() {
        DoubleTapTutorial screen = open(DoubleTapTutorial.class, null);
        MotionRecognitionManager sensor = MotionRecognitionManager.from(screen.getActivity());
        assertEquals("A", screen.getPreferenceScreen().getPreference(0).getTitle().toString());

        // While shown, type 8 returns 1 and type 2 returns 0; after onPause, type 8 returns 0 as
        // well.
        assertEquals(1, sensor.onMotionRecognized(8, 1));
        assertEquals(0, sensor.onMotionRecognized(2, 1));
        screen.onPause();
        assertEquals(0, sensor.onMotionRecognized(8, 1));
    }

    @Test
    public void airMotionTutorialListsTheAirMotions() {
        AirMotionTutorialSettings screen = open(AirMotionTutorialSettings.class, args("type", 0));
        assertEquals("Air scroll", screen.findPreference("air_motion_scroll").getTitle().toString());
    }

    @Test
    public void glanceViewStoresEachTickedItem() {
        set("air_motion_glance_view", 1);
        GlanceViewSettings screen = open(GlanceViewSettings.class, null);
        tap(screen, "missed_call");
        assertEquals(1, get("glance_view_missed_call"));
    }

    @Test
    public void sensitivityDialogStoresTheSliderAndCancelRestoresIt() {
        set("motion_zooming", 1);
        set("motion_zooming_sensitivity", 3);
        MotionSensitivitySettings screen = open(MotionSensitivitySettings.class, null);
        // The seeded sensitivity 3 must appear as the slider's progress.
        SensitivityPreference tilt = (SensitivityPreference) screen.findPreference("tilt_sensitivity");
        tap(screen, "tilt_sensitivity");
        idle();
        AlertDialog dialog = (AlertDialog) tilt.getDialog();
        android.widget.SeekBar bar = dialog.findViewById(R.id.seekbar);
        assertEquals(3, bar.getProgress());

        bar.setProgress(7);
        // Stopping a drag writes the slider value at once (7), and cancelling the dialog puts back
        // the value it opened with (3).
        tilt.onStopTrackingTouch(bar);
        assertEquals(7, get("motion_zooming_sensitivity"));
        dialog.cancel();
        idle();
        assertEquals(3, get("motion_zooming_sensitivity"));
    }
}
