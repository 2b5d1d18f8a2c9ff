package com.android.settings_ex.motion2014;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Switch;
import com.android.settings_ex.MotionPenHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Motion2014Test {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void switchingPickUpStoresIt() {
        Settings.System.putInt(cr, "master_motion", 1);
        MotionSettings2014 screen = MotionPenHost.open(MotionSettings2014.class, null);
        screen.findPreference("pick_up").performClick(screen.getPreferenceScreen());
        MotionPenHost.idle();
        assertEquals(1, Settings.System.getInt(cr, "motion_pick_up", 0));
    }

    @Test
    public void guideHubSwitchStoresTheMotionOfItsType() {
        Bundle args = new Bundle();
        args.putString("type", "palm_swipe");
        SMotionGuideHub2014 hub = MotionPenHost.open(SMotionGuideHub2014.class, args);
        ((Switch) hub.getActivity().getActionBar().getCustomView()).setChecked(true);
        MotionPenHost.idle();
        assertEquals(1, Settings.System.getInt(cr, "surface_palm_swipe", 0));
    }
}
