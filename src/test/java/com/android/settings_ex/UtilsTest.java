/*
 * Tests static helpers in Utils against Robolectric's settings store and system properties. It
 * covers the sales-code model checks, turning off TalkBack and its exclusive options, the air view
 * and motion switches, and a byte-length input filter. Each test writes settings through the
 * content resolver, calls the helper, and reads the result back.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    @Test
    public void salesCodeDecidesTheModelFamily() {
        try {
            // The lower-case "skt" is read back as "SKT", so readSalesCode upper-cases the
            // property. That code counts as a domestic SKT model and not as a Japan model.
            SystemProperties.set("ro.csc.sales_code", "skt");
            assertEquals("SKT", Utils.readSalesCode());
            assertTrue(Utils.isDomesticModel());
            assertTrue(Utils.isDomesticSKTModel());
            assertFalse(Utils.isJapanModel());
            // DCM reverses the result: it is a Japan model and not a domestic one.
            SystemProperties.set("ro.csc.sales_code", "DCM");
            assertTrue(Utils.isJapanModel());
            assertFalse(Utils.isDomesticModel());
        } finally {
            // The finally block resets the property so later tests do not inherit this sales code.
            SystemProperties.set("ro.csc.sales_code", "");
        }
    }

    @Test
    public void turningTalkBackOffKeepsOtherServices() {
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Two services are enabled, separated by a colon. Turning TalkBack off must remove only
        // its own entry and leave the accessibility master flag at 1.
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/.TalkBackService:com.example/.Switch");
        assertTrue(Utils.isTalkBackEnabled(context));
        Utils.turnOffTalkBack(context);
        assertFalse(Utils.isTalkBackEnabled(context));
        assertEquals("com.example/.Switch",
                Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(1, Settings.Secure.getInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0));
    }

    @Test
    public void exclusiveOptionsAreRecordedAndTurnedOff() {
        Settings.System.putInt(cr, "air_view_master_onoff", 1);
        Settings.System.putInt(cr, "finger_air_view", 1);
        // The returned bundle's option_flag records which exclusive options are on, and that value
        // tells turnOffTalkBackExclusiveOptions what to turn off.
        int flag = Utils.isTalkBackExclusiveOptionEnabled(context).getInt("option_flag", 0);
        Utils.turnOffTalkBackExclusiveOptions(context, flag);
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, Settings.System.getInt(cr, "air_view_master_onoff", -1));
        assertEquals(0, Settings.System.getInt(cr, "finger_air_view", -1));
        // The default of true makes a missing is_enabled value fail the check.
        assertFalse(Utils.isTalkBackExclusiveOptionEnabled(context).getBoolean("is_enabled", true));
    }

    @Test
    public void airViewModeSetsPenAndFingerSwitches() {
        // Finger mode sets the master to 1, pen hovering to 0 and finger air view to 1; the off
        // mode sets master and finger back to 0.
        Utils.SetAirViewMasterValue(context, Utils.FINGER_AIR_VIEW_MODE);
        assertEquals(1, Settings.System.getInt(cr, "air_view_master_onoff", 0));
        assertEquals(0, Settings.System.getInt(cr, "pen_hovering", -1));
        assertEquals(1, Settings.System.getInt(cr, "finger_air_view", -1));
        Utils.SetAirViewMasterValue(context, Utils.MASTER_AIR_VIEW_OFF);
        assertEquals(0, Settings.System.getInt(cr, "air_view_master_onoff", -1));
        assertEquals(0, Settings.System.getInt(cr, "finger_air_view", -1));
    }

    @Test
    public void motionEngineGoesOffWithItsLastItem() {
        // With one motion item on, turning on the master writes motion_engine as 1.
        Settings.System.putInt(cr, "motion_pick_up", 1);
        Utils.turnOnAllMotionMaster(context);
        assertEquals(1, Settings.System.getInt(cr, "motion_engine", 0));
        assertFalse(Utils.isAllMotionDisabled2014(context));
        Settings.System.putInt(cr, "motion_pick_up", 0);
        // The test clears only the item and never rewrites motion_engine, yet the 2014 check must
        // already report everything disabled.
        assertTrue(Utils.isAllMotionDisabled2014(context));
    }

    @Test
    public void ssidFilterStopsAt32Bytes() {
        // The filter counts bytes of the whole text, not characters. Thirty-one ASCII letters are
        // 31 bytes and pass unchanged, since a null result means the input is accepted.
        SpannableStringBuilder text = new SpannableStringBuilder("");
        Utils.LengthFilter filter = new Utils.LengthFilter(context);
        String thirtyOne = "abcdefghijklmnopqrstuvwxyz01234";
        assertEquals(null, filter.filter(thirtyOne, 0, 31, text, 0, 0));
        text.append(thirtyOne);
        // With 31 bytes already present, é takes two bytes in UTF-8 and would make 33, so it is
        // refused with an empty result. A one-byte x makes exactly 32 and is accepted.
        assertEquals("", filter.filter("\u00e9", 0, 1, text, 31, 31).toString());
        assertEquals(null, filter.filter("x", 0, 1, text, 31, 31));
    }
}
