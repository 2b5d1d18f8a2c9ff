/*
 * Exercises the 2013 motion settings: the hub's air gesture and air view entries, the air gesture,
 * motion, palm and side motion screens, the guide hub and the advanced option screens. Most tests
 * seed settings with set, open a screen through MotionPenHost, toggle it with flip, tap or the
 * master switch, then read the result with get. The side motion test instead starts the main
 * Settings activity and follows a header into a SubSettings host with the StartJobsTest helpers.
 */
package com.android.settings_ex.motion2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.content.Intent;
import android.widget.Switch;
import com.android.settings_ex.MotionPenHost;
import com.android.settings_ex.Settings;
import com.android.settings_ex.StartJobsTest;
import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;
import static com.android.settings_ex.MotionPenHost.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Motion2013Test {



    @Test
    public void hubTurnsAirGestureOnWhenAnAirGestureIsSet() {
        set("air_motion_scroll", 1);
        // air_motion_scroll is 1, so one air gesture is set and flipping the entry must turn
        // air_motion_engine on directly.
        SMotionSettings hub = open(SMotionSettings.class, null);
        flip(hub, "air_motion");
        assertEquals(1, get("air_motion_engine"));
    }

    @Test
    public void hubAsksFirstWhenEveryAirGestureIsOff() {
        SMotionSettings hub = open(SMotionSettings.class, null);
        flip(hub, "air_motion");
        // With no air gesture set, get reads -1 rather than 1 after the flip, and a dialog is
        // showing instead.
        assertEquals(-1, get("air_motion_engine"));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listUiHubSwitchesAirViewAndFollowsItsSetting() {
        set("settings_listui", 1);
        // settings_listui set to 1 makes air_view_settings a two-state preference on the hub.
        SMotionSettings hub = open(SMotionSettings.class, null);
        android.preference.TwoStatePreference airView =
                (android.preference.TwoStatePreference) hub.findPreference("air_view_settings");
        // The change listener is called directly with true; it must accept the change and write
        // both air_view_master_onoff and pen_hovering as 1.
        assertEquals(true, airView.getOnPreferenceChangeListener().onPreferenceChange(airView, true)); // switch flipped
        assertEquals(1, get("air_view_master_onoff"));
        assertEquals(1, get("pen_hovering"));
        set("air_view_master_onoff", 0);
        // Writing 0 and notifying that setting's URI, then idling, must uncheck the preference, so
        // the hub follows the stored value.
        hub.getActivity().getContentResolver().notifyChange(
                android.provider.Settings.System.getUriFor("air_view_master_onoff"), null);
        idle();
        assertEquals(false, airView.isChecked());
    }

    @Test
    public void airGestureMasterAndOptionsStoreTheirSettings() {
        AirMotionSettings screen = open(AirMotionSettings.class, null);
        // Turning the master on writes air_motion_engine; the quick_glance option is stored under
        // air_motion_glance_view.
        master(screen).setChecked(true);
        assertEquals(1, get("air_motion_engine"));
        flip(screen, "quick_glance");
        assertEquals(1, get("air_motion_glance_view"));
    }

    @Test
    public void motionOptionsStoreTheirSettings() {
        set("master_motion", 1);
        MotionSettings screen = open(MotionSettings.class, null);
        flip(screen, "tilt");
        assertEquals(1, get("motion_zooming"));
    }

    @Test
    public void palmMotionEngineGoesOffWithTheLastPalmMotion() {
        set("surface_motion_engine", 1);
        set("surface_palm_swipe", 1);
        // Start: engine on and only palm_swipe on. Flipping palm_touch turns it on; flipping
        // palm_swipe and then palm_touch turns both off, and with no palm motion left the engine
        // goes to 0.
        HandMotionSettings screen = open(HandMotionSettings.class, null);
        flip(screen, "palm_touch");
        assertEquals(1, get("surface_palm_touch"));
        flip(screen, "palm_swipe");
        flip(screen, "palm_touch");
        assertEquals(0, get("surface_palm_swipe"));
        assertEquals(0, get("surface_motion_engine"));
    }

    @Test
    public void palmMotionScreenOpensOnWithoutAskingWhileTalkBackIsOn() {
        set("surface_motion_engine", 1);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Accessibility is enabled with a TalkBack service listed; the palm screen must open with
        // its switch on, show no dialog and leave surface_motion_engine at 1.
        android.provider.Settings.Secure.putInt(cr, android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        android.provider.Settings.Secure.putString(cr, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/.TalkBackService");
        HandMotionSettings screen = open(HandMotionSettings.class, null);
        assertEquals(true, master(screen).isChecked());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, get("surface_motion_engine"));
    }

    @Test
    public void sideMotionOpensFromItsHeaderAndStoresItsSwitches() {
        set("master_side_motion", 1);
        Settings settings = StartJobsTest.start(Settings.class, new Intent(Intent.ACTION_MAIN));
        settings.getActionBar().setSelectedNavigationItem(2); // Controls
        idle();
        // The header tap must open SideMotionSettings inside SubSettings; that intent is started
        // and the fragment is pulled out of the host.
        StartJobsTest.tapHeader(settings, "Side motion");
        SubSettings sub = StartJobsTest.start(SubSettings.class,
                StartJobsTest.assertOpensInSubSettings(settings, SideMotionSettings.class.getName()));
        flip(SubSettingsHost.screen(sub, SideMotionSettings.class), "peek");
        assertEquals(1, get("side_motion_peek"));
    }

    @Test
    public void sideMotionMasterStartsTheMotionEngineAndItsLastOptionStopsIt() {
        set("side_motion_peek", 1);
        SideMotionSettings screen = open(SideMotionSettings.class, null);
        // With side_motion_peek on, clicking the master sets master_side_motion and motion_engine
        // to 1; flipping peek, the only option on, sets both back to 0.
        master(screen).performClick();
        idle();
        assertEquals(1, get("master_side_motion"));
        assertEquals(1, get("motion_engine"));
        flip(screen, "peek");
        assertEquals(0, get("master_side_motion"));
        assertEquals(0, get("motion_engine"));
    }

    @Test
    public void guideHubSwitchesTheMotionOfItsTypeAndShowsItsOptions() {
        Bundle args = new Bundle();
        // Type air_turn with advanced settings: the hub lists now_playing_on_music but no
        // advanced_setting entry, and its master writes air_motion_turn.
        args.putString("type", "air_turn");
        args.putBoolean("hasAdvancedSettings", true);
        SMotionGuideHub hub = open(SMotionGuideHub.class, args);
        assertNotNull(hub.findPreference("now_playing_on_music"));
        assertNull(hub.findPreference("advanced_setting"));
        master(hub).setChecked(true);
        assertEquals(1, get("air_motion_turn"));
    }

    @Test
    public void advancedScreensStoreEachTickedItem() {
        // Each advanced screen stores a ticked item under a key made from its motion and the item,
        // e.g. web_page as air_motion_scroll_web_page.
        tap(open(AirScrollAdvancedSettings.class, null), "web_page");
        assertEquals(1, get("air_motion_scroll_web_page"));
        tap(open(AirTurnAdvancedSettings.class, null), "single_photo_view");
        assertEquals(1, get("air_motion_turn_single_photo_view"));
        tap(open(QuickGlanceAdvancedSettings.class, null), "missed_call");
        assertEquals(1, get("glance_view_missed_call"));
    }
}
