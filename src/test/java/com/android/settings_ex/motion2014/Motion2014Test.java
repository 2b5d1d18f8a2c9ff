/*
 * Checks the 2014 motion list and its guide hub. Flipping pick_up stores motion_pick_up, while
 * tapping the row opens SMotionGuideHub2014 and leaves that setting unwritten; the guide hub's
 * master switch writes the motion named by its type argument.
 */
package com.android.settings_ex.motion2014;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Switch;
import com.android.settings_ex.MotionPenHost;
import static com.android.settings_ex.MotionPenHost.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Motion2014Test {
    @Test
    public void switchingPickUpStoresIt() {
        set("master_motion", 1);
        MotionSettings2014 screen = open(MotionSettings2014.class, null);
        flip(screen, "pick_up");
        assertEquals(1, get("motion_pick_up"));
    }

    @Test
    public void tappingPickUpOpensItsGuideAndLeavesItsSwitch() {
        set("master_motion", 1);
        MotionSettings2014 screen = open(MotionSettings2014.class, null);
        tap(screen, "pick_up");
        assertEquals(SMotionGuideHub2014.class.getName(), openedScreen(screen.getActivity()));
        // get reads -1 here, so tapping the row did not write the pick-up setting.
        assertEquals(-1, get("motion_pick_up"));
    }

    @Test
    public void guideHubSwitchStoresTheMotionOfItsType() {
        Bundle args = new Bundle();
        args.putString("type", "palm_swipe");
        SMotionGuideHub2014 hub = open(SMotionGuideHub2014.class, args);
        master(hub).setChecked(true);
        // The write is checked only after pending main-looper work has run.
        idle();
        assertEquals(1, get("surface_palm_swipe"));
    }
}
