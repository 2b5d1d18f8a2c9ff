/*
 * Robolectric tests of the header switch enablers for palm motion and finger air view. Each test
 * builds an enabler around a plain Switch, resumes it, flips the switch and reads Settings.System
 * through MotionPenHost. The activity comes from opening the motion settings screen, so the
 * enablers have a real settings activity to show dialogs and start screens from.
 */
package com.android.settings_ex;

import static com.android.settings_ex.MotionPenHost.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Switch;
import com.android.settings_ex.motion2013.HandMotionSettings;
import com.android.settings_ex.motion2013.PalmMotionEnabler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The motion and pen header switches: what they store, and what they ask first. */
@RunWith(RobolectricTestRunner.class)
public class MotionPenEnablersTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own freshly opened
     * settings activity.
     */
    private final Activity settings = open(com.android.settings_ex.motion2013.SMotionSettings.class, null).getActivity();

    @Test
    public void palmMotionSwitchStoresTheEngineWhenAPalmMotionIsSet() {
        set("surface_palm_swipe", 1);
        Switch header = new Switch(settings);
        PalmMotionEnabler enabler = new PalmMotionEnabler(settings, header);
        // The enabler is resumed before the switch is flipped, in the order each test here
        // follows.
        enabler.resume();
        header.setChecked(true);
        // With a palm motion already set to 1, turning the switch on is expected to write the
        // engine flag at once.
        assertEquals(1, get("surface_motion_engine"));
    }

    @Test
    public void palmMotionSwitchWithNoPalmMotionAsksThenOpensItsScreen() {
        Switch header = new Switch(settings);
        new PalmMotionEnabler(settings, header).resume();
        header.setChecked(true);
        // With no palm motion set, turning the switch on stores nothing yet. The -1 is the unset
        // default of get.
        assertEquals(-1, get("surface_motion_engine"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs whatever the positive button posted to the main looper before the engine flag
        // and opened screen are checked.
        idle();
        assertEquals(1, get("surface_motion_engine"));
        assertEquals(HandMotionSettings.class.getName(), openedScreen(settings));
    }

    @Test
    public void fingerAirViewSwitchTurnsOnWithAnOptionSet() {
        set("finger_air_view_magnifier", 1);
        Switch header = new Switch(settings);
        new FingerAirViewEnabler(settings, header).resume();
        header.setChecked(true);
        assertEquals(1, get("finger_air_view"));
        header.setChecked(false);
        // Turning the switch off is expected to write 0 to the highlight option as well as the
        // switch's own key.
        assertEquals(0, get("finger_air_view_highlight"));
    }
}
