/*
 * Checks the rules the start-up screens keep. SubSettings refuses fragments outside its whitelist,
 * Settings filters headers by device feature and sales code, and the list UI setting replaces the
 * tabs with a single list grouped by category. It also checks that switch enablers bind a Switch
 * to a setting or a radio. Screens open through StartJobsTest.start. Enabler tests call resume
 * before toggling and pause to unbind, and a setting changed elsewhere reaches a bound switch only
 * after idle runs the observer callbacks.
 */
package com.android.settings_ex;

import static com.android.settings_ex.StartJobsTest.idle;
import static com.android.settings_ex.StartJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceActivity.Header;
import android.provider.Settings.Global;
import android.provider.Settings.System;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Switch;

import com.android.settings_ex.wifi.WifiEnabler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/** The rules the start rests on: its whitelist, the header filter, and the header switches. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    /**
     * A shared application context for settings, system services and shadows; Robolectric gives
     * each test a fresh one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a launch intent that names one fragment and asks for no header list, the form the
     * program uses to open a single screen in SubSettings.
     */
    private static Intent screen(String fragment) {
        return new Intent(Intent.ACTION_MAIN).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
    }

    @Test
    public void subSettingsOpensOnlyTheProgramsScreens() {
        start(SubSettings.class, screen(DockSettings.class.getName())); // whitelisted: opens
        try {
            // The whitelist check is expected to throw IllegalArgumentException out of activity
            // setup. Reaching fail means the unknown class was accepted.
            start(SubSettings.class, screen("com.example.Injected"));
            fail("a fragment outside the whitelist must not open");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Only the rows of the header adapter are compared, by resolved title, so a preference with
     * the same title inside a fragment does not count.
     */
    private static boolean hasHeader(PreferenceActivity activity, String title) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(((Header) adapter.getItem(i)).getTitle(activity.getResources()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bluetoothHeaderOnlyOnDevicesWithBluetooth() {
        // The feature flag is set before each start because each start builds a new activity and
        // its header list.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        assertFalse(hasHeader(start(Settings.class, new Intent(Intent.ACTION_MAIN)), "Bluetooth"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        assertTrue(hasHeader(start(Settings.class, new Intent(Intent.ACTION_MAIN)), "Bluetooth"));
    }

    @Test
    public void listUiShowsEveryHeaderByCategoryInsteadOfTabs() {
        // Setting settings_listui to 1 in the System table switches Settings to the list UI.
        System.putInt(app.getContentResolver(), "settings_listui", 1);
        Settings settings = start(Settings.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(0, settings.getActionBar().getTabCount());
        assertTrue(hasHeader(settings, "Network connections")); // a category
        assertTrue(hasHeader(settings, "Wi-Fi"));
        assertTrue(hasHeader(settings, "Font")); // a Device tab screen in the same list
        assertFalse(hasHeader(settings, "Air view")); // the list UI drops this switch row
    }

    @Test
    public void toddlerModeRowOnlyOnJapanModelsAndItAsksBeforeTurningTheModeOn() {
        assertFalse(hasHeader(start(Settings.class, new Intent(Intent.ACTION_MAIN)), "Toddler mode"));
        // The DCM sales code makes this a Japan model, as UtilsTest shows. SIM ready, mobile data
        // on and Wi-Fi on give the mode radios to turn off.
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setDataEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Settings settings = start(Settings.class, new Intent(Intent.ACTION_MAIN));
        ListAdapter adapter = settings.getListView().getAdapter();
        View row = null;
        // The loop keeps the matching row's view. If the header is missing, row stays null and the
        // click below throws.
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("Toddler mode".contentEquals(((Header) adapter.getItem(i)).getTitle(settings.getResources()))) {
                row = adapter.getView(i, null, settings.getListView());
            }
        }
        row.performClick(); // flips the row's box: the mode asks first
        idle();
        // Until the dialog is confirmed, the mode must still be off.
        assertFalse(ToddlerModeSwitchEnabler.isToddlerModeOn(app));
        // getLatestDialog returns the most recently shown dialog, here the confirmation raised by
        // the click.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ToddlerModeSwitchEnabler.isToddlerModeOn(app));
        assertFalse(wifi.isWifiEnabled()); // the mode turns Wi-Fi off, remembering it was on
        assertFalse(phone.isDataEnabled()); // and mobile data
    }

    @Test
    public void airplaneSwitchWritesTheSettingAnnouncesItAndFollowsIt() {
        Switch toggle = new Switch(app);
        // The enabler is tied only to the application context and a standalone Switch, with no
        // screen.
        AirplaneModeSwitchEnabler enabler = new AirplaneModeSwitchEnabler(app, toggle);
        // resume attaches the enabler; without it the setChecked call below would not write the
        // setting.
        enabler.resume();
        toggle.setChecked(true);
        assertEquals(1, Global.getInt(app.getContentResolver(), Global.AIRPLANE_MODE_ON, 0));
        // Index 0 is this test's first broadcast, because the fresh application starts with an
        // empty list.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.getAction());
        assertTrue(sent.getBooleanExtra("state", false));

        // The direct write stands for a change made outside the switch. idle lets the registered
        // observer run and uncheck the switch.
        Global.putInt(app.getContentResolver(), Global.AIRPLANE_MODE_ON, 0); // changed elsewhere
        idle();
        assertFalse(toggle.isChecked());
        enabler.pause();
        toggle.setChecked(true); // paused: no longer bound
        // The setting stays 0, which shows that pause detached the switch listener.
        assertEquals(0, Global.getInt(app.getContentResolver(), Global.AIRPLANE_MODE_ON, 0));
    }

    @Test
    public void wifiSwitchFollowsTheRadioAndTurnsIt() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so that resume has a known state to show.
        wifi.setWifiEnabled(false);
        Switch toggle = new Switch(app);
        WifiEnabler enabler = new WifiEnabler(app, toggle);
        enabler.resume();
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);
        assertTrue(wifi.isWifiEnabled());
        // The test sends the state-change broadcast itself and idles, so the enabler's receiver
        // runs and re-reads the radio.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertTrue(toggle.isChecked());
        enabler.pause();
    }

    @Test
    public void airViewAndAirCommandSwitchesKeepTheirOwnSettings() {
        Switch airView = new Switch(app);
        Switch airCommand = new Switch(app);
        new AirViewEnabler(app, airView).resume();
        new AirCommandEnabler(app, airCommand).resume();
        // Checking air view must write only air_view_master_onoff. air_button_onoff stays 0, which
        // shows the two enablers keep separate keys.
        airView.setChecked(true);
        assertEquals(1, System.getInt(app.getContentResolver(), "air_view_master_onoff", 0));
        assertEquals(0, System.getInt(app.getContentResolver(), "air_button_onoff", 0));
        // A direct write to the air command key, followed by idle, should reach only the air
        // command switch through its observer.
        System.putInt(app.getContentResolver(), "air_button_onoff", 1);
        idle();
        assertTrue(airCommand.isChecked());
    }
}
