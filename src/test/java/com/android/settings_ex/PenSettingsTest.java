/*
 * Opens each pen, air-view and finger air-view screen, then acts on one control and checks the
 * setting it stores. Opening, tapping, flipping, reading and writing settings all go through the
 * statically imported helpers. Several tests first set a parent feature such as pen hovering or
 * the air-view master to 1, so the option under it has something to act on. Help screens pick
 * their feature from a "type" string in the arguments.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import static com.android.settings_ex.MotionPenHost.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PenSettingsTest {



    /**
     * The argument bundle carries the feature name under "type", for the help screens that switch
     * one feature.
     */
    private static Bundle type(String type) {
        Bundle b = new Bundle();
        b.putString("type", type);
        return b;
    }

    @Test
    public void sPenSettingsStoreDetachmentAlertAndPowerSaving() {
        SPenSettingsMenu screen = open(SPenSettingsMenu.class, null);
        // Tapping each option once is expected to store 0 for its setting, so the test relies on
        // each option starting out on.
        tap(screen, "loss_prevention_alert");
        assertEquals(0, get("pen_detachment_alert"));
        tap(screen, "battery_saving");
        assertEquals(0, get("pen_detect_mode_disabled"));
    }

    @Test
    public void penSettingsStoreThePreferredHand() {
        PenSettingsMenu screen = open(PenSettingsMenu.class, null);
        ListPreference hand = (ListPreference) screen.findPreference("pen_hand_side");
        // The preferred hand starts as "1". The change handler is called directly with "0", and
        // the stored value must follow it.
        assertEquals("1", hand.getValue());
        screen.onPreferenceChange(hand, "0");
        assertEquals(0, get("pen_hand_side"));
    }

    @Test
    public void penAirViewSwitchesStoreTheirFeature() {
        set("pen_hovering", 1);
        PenAirViewSettingsMenu screen = open(PenAirViewSettingsMenu.class, null);
        flip(screen, "key_pen_icon_label");
        assertEquals(1, get("pen_hovering_icon_label"));
    }

    @Test
    public void penAirViewInformationPreviewAsksWhileAirCommandIsOn() {
        set("pen_hovering", 1);
        set("pen_hovering_information_preview", 1);
        set("air_button_onoff", 1);
        PenAirViewSettingsMenu screen = open(PenAirViewSettingsMenu.class, null);
        // With air command also on, flipping information preview keeps it stored as 1 and shows a
        // dialog instead.
        flip(screen, "key_pen_information_preview");
        assertEquals(1, get("pen_hovering_information_preview"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void penAirViewCheckboxesStoreTheirFeature() {
        set("pen_hovering", 1);
        // The checkbox screen stores list scrolling under the same pen_hovering_ prefix as the
        // switch menu.
        PenAirViewSettings screen = open(PenAirViewSettings.class, null);
        tap(screen, "key_pen_list_scroll");
        assertEquals(1, get("pen_hovering_list_scroll"));
    }

    @Test
    public void penHoveringOptionsStoreTheirFeature() {
        set("pen_hovering", 1);
        PenHovering screen = open(PenHovering.class, null);
        tap(screen, "hovering_pointer");
        assertEquals(1, get("pen_hovering_pointer"));
    }

    @Test
    public void airViewModeStoresTheChosenMode() {
        set("air_view_master_onoff", 1);
        AirViewSettings screen = open(AirViewSettings.class, null);
        ListPreference mode = (ListPreference) screen.findPreference("air_view_mode");
        // Choosing mode "1" stores 1 and also updates the list's summary to the matching entry
        // text.
        screen.onPreferenceChange(mode, "1");
        assertEquals(1, get("air_view_mode"));
        assertEquals("Finger air view", mode.getSummary().toString());
    }

    @Test
    public void airButtonSwitchTurnsAirCommandOnWhenPenPreviewIsOn() {
        set("air_view_master_onoff", 1);
        set("pen_hovering", 1);
        set("pen_hovering_information_preview", 1);
        // Turning on the air-button switch is checked with air view, pen hovering and the pen
        // preview all set to 1.
        AirButtonHelp help = open(AirButtonHelp.class, null);
        master(help).setChecked(true);
        assertEquals(1, get("air_button_onoff"));
    }

    @Test
    public void penAirViewHelpSwitchesTheFeatureOfItsType() {
        set("pen_hovering", 1);
        // The type "icon_label" maps to the pen_hovering_icon_label setting that the master switch
        // turns on.
        PenAirViewHelp help = open(PenAirViewHelp.class, type("icon_label"));
        master(help).setChecked(true);
        assertEquals(1, get("pen_hovering_icon_label"));
    }

    @Test
    public void penHelpMenuOpensTheHelpPages() {
        PenHelpMenu menu = open(PenHelpMenu.class, null);
        // Each help entry carries the page it opens as a pen_help_menu extra, and "hovering" here.
        assertEquals("hovering", menu.findPreference("pen_help_hovering").getExtras().getString("pen_help_menu"));
    }

    @Test
    public void penHelpHoveringPageListsTheHoveringFeatures() {
        Bundle args = new Bundle();
        args.putString("pen_help_menu", "hovering");
        PenHelpFragment help = open(PenHelpFragment.class, args);
        // The hovering page lists its features as rows in this layout, and the first row's title
        // is the hover pointer string.
        android.widget.LinearLayout rows = help.getView().findViewById(R.id.pen_hovering_help);
        android.widget.TextView title = (android.widget.TextView) rows.getChildAt(0).findViewById(R.id.penHelpItemTitle);
        assertEquals(help.getString(R.string.pen_help_hovering_pointer), title.getText().toString());
    }

    @Test
    public void penHelpActivityShowsThePageOfItsExtra() {
        // The extra picks the page, and "gesture" must bring in the handwriting gesture views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PenHelpActivity.class)
                .putExtra("pen_help_menu", "gesture");
        Activity page = Robolectric.buildActivity(PenHelpActivity.class, intent).setup().get();
        assertTrue(page.findViewById(R.id.s_handwriting_gesture1) != null);
    }

    @Test
    public void penHelpPopupDisablesItselfWhenKeysAreNotBlocked() {
        Activity popup = Robolectric.buildActivity(PenHelpPopup.class).setup().get();
        // The popup finishes right away, and it also turns its own component off in the package
        // manager.
        assertTrue(popup.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, popup.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(popup, PenHelpPopup.class)));
    }

    @Test
    public void directPenInputSwitchStoresWritingBuddy() {
        DirectPenInputSettings screen = open(DirectPenInputSettings.class, null);
        master(screen).setChecked(true);
        assertEquals(1, get("pen_writing_buddy"));
    }

    @Test
    public void fingerAirViewMasterAndOptionsStoreTheirSettings() {
        FingerAirViewSettings screen = open(FingerAirViewSettings.class, null);
        // Finger air view is checked as two steps: the master switch first, then an option from
        // the separate menu screen.
        master(screen).setChecked(true);
        assertEquals(1, get("finger_air_view"));
        FingerAirViewSettingsMenu menu = open(FingerAirViewSettingsMenu.class, null);
        tap(menu, "sound_and_haptic_feedback");
        assertEquals(1, get("finger_air_view_sound_and_haptic_feedback"));
    }

    @Test
    public void fingerAirViewHelpSwitchesTheFeatureOfItsType() {
        set("finger_air_view", 1);
        // The type "magnifier" maps to finger_air_view_magnifier.
        FingerAirViewHelp help = open(FingerAirViewHelp.class, type("magnifier"));
        master(help).setChecked(true);
        assertEquals(1, get("finger_air_view_magnifier"));
    }
}
