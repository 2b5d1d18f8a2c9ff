/*
 * Covers screens for driving mode, location prompts, remote controls, safety care and safety
 * zones, mostly opened as fragments in SubSettings. Each test prepares state through
 * Settings.System, the location manager or default shared preferences. It then drives the screen
 * with clicks, menu items or dialog buttons and idles the main looper so posted work runs. Finally
 * it checks the stored setting, the broadcasts sent or the activity started. The safety-zone list
 * is one string in which zones are joined by ";and;" and each zone's fields by "/and/".
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import com.android.settings_ex.fmm.RemoteControls;
import com.android.settings_ex.safetycare.SafetyCareCoverageDialog;
import com.android.settings_ex.safetycare.SafetyCareHelp;
import com.android.settings_ex.safetycare.SafetyCareSettings;
import com.android.settings_ex.safetyzone.SafetyZoneListDelelete;
import com.android.settings_ex.safetyzone.SafetyZoneNotificationSettings;
import com.android.settings_ex.safetyzone.SafetyZoneSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Driving mode, lost-phone remote controls, safety care and safety zones. */
@RunWith(RobolectricTestRunner.class)
public class SafetyDrivingTest {
    /**
     * JUnit creates a new test instance for each test, so these fields always refer to the current
     * test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Test
    public void drivingModeStoresWhichNotificationsAreReadAloud() throws Exception {
        // Driving mode is set on before the screen opens, so the screen reads that state while it
        // is created.
        Settings.System.putInt(cr, "driving_mode_on", 1);
        DrivingModeSettings f = Screens.open(DrivingModeSettings.class, null);
        CheckBoxPreference messages = (CheckBoxPreference) Screens.click(f, "message_notification");
        // The tap toggles from whatever the initial state is. Comparing against the final checked
        // state makes the test independent of the default.
        assertEquals(messages.isChecked() ? 1 : 0, Settings.System.getInt(cr, "driving_mode_message_notification", -1));
    }

    @Test
    public void locationAlertAsksThenTurnsGpsOn() {
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Location is switched off first, so the alert has something to turn on.
        lm.setLocationEnabledForUser(false, android.os.Process.myUserHandle());
        Activity a = Robolectric.buildActivity(LocationAlert.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must do three things: send the GPS-changed broadcast, enable the GPS
        // provider and finish the activity.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.settings.GPS_CHANGED".equals(i.getAction())));
        assertTrue(lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertTrue(a.isFinishing());
    }

    @Test
    public void locationAlertSkipsTheQuestionOnceToldNotToAsk() {
        // With "show_again" stored as true, the activity finishes with RESULT_OK and no dialog is
        // needed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_again", true).commit();
        Activity a = Robolectric.buildActivity(LocationAlert.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void remoteControlsSwitchSetsTheLostPhoneFlag() throws Exception {
        RemoteControls f = Screens.open(RemoteControls.class, null);
        // A null button is passed, so the handler must work from the boolean alone.
        f.onCheckedChanged(null, true);
        assertEquals(1, Settings.System.getInt(cr, "remote_control", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.settings.remotecontrol_on".equals(i.getAction())));
        f.onCheckedChanged(null, false);
        // The default of 1 makes the check fail if switching off wrote nothing.
        assertEquals(0, Settings.System.getInt(cr, "remote_control", 1));
    }

    @Test
    public void remoteControlsTurnsNetworkLocationOn() throws Exception {
        android.app.VendorDevice.setUp();
        LocationManager lm = app.getSystemService(LocationManager.class);
        lm.setLocationEnabledForUser(false, android.os.Process.myUserHandle());
        RemoteControls f = Screens.open(RemoteControls.class, null);
        // The location switches live in a separate fragment with id LocationServices in the same
        // activity. That is why it is found through the fragment manager rather than the
        // RemoteControls fragment.
        Screens.click((RemoteControls.FragmentLocation) f.getActivity().getFragmentManager().findFragmentById(R.id.LocationServices),
                "location_network");
        assertTrue(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Test
    public void twoZonesCheckedInTheDeletePanelAreDeleted() {
        // Three zones of four fields each: Home, Office and School, in that order.
        Settings.System.putString(cr, "safety_zone_list", "Home/and/\"home\"/and/02:00:00:00:00:01/and/2412;and;"
                + "Office/and/\"office\"/and/02:00:00:00:00:02/and/2437;and;School/and/\"school\"/and/02:00:00:00:00:03/and/2462");
        SubSettings host = SubSettingsHost.open(SafetyZoneListDelelete.class);
        SafetyZoneListDelelete panel = SubSettingsHost.screen(host, SafetyZoneListDelelete.class);
        // Positions 0 and 2 are Home and School, so Office is the zone that should remain.
        shadowOf(panel.getListView()).performItemClick(0);
        shadowOf(panel.getListView()).performItemClick(2);
        // Menu.FIRST is the delete action. It removes the checked rows and rewrites the setting.
        panel.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        // Only one zone remains, so no ";and;" separator is left.
        assertEquals("Office/and/\"office\"/and/02:00:00:00:00:02/and/2437", Settings.System.getString(cr, "safety_zone_list"));
    }

    @Test
    public void safetyZoneOpensFromItsHeader() {
        // The main Settings activity is started through StartJobsTest's helpers, and the header
        // tap must open SafetyZoneSettings in SubSettings.
        com.android.settings_ex.Settings settings = StartJobsTest.start(com.android.settings_ex.Settings.class, new Intent(Intent.ACTION_MAIN));
        settings.getActionBar().setSelectedNavigationItem(3); // General
        StartJobsTest.idle();
        StartJobsTest.tapHeader(settings, "Safety zone");
        StartJobsTest.assertOpensInSubSettings(settings, SafetyZoneSettings.class.getName());
    }

    @Test
    public void safetyCareMenuOpensEachFeatureHelp() throws Exception {
        SafetyCareSettings f = Screens.open(SafetyCareSettings.class, null);
        // The help preference names SafetyCareHelp as its fragment and carries the feature type in
        // its extras. "safety_assistance" must not exist on this screen.
        assertEquals(SafetyCareHelp.class.getName(), f.findPreference("earthquake").getFragment());
        assertEquals("earthquake", f.findPreference("earthquake").getExtras().getString("type"));
        assertEquals(null, f.findPreference("safety_assistance"));
    }

    @Test
    public void earthquakeCoverageIsStoredFromTheHelpPageAndTheDialog() throws Exception {
        Bundle args = new Bundle();
        args.putString("type", "earthquake");
        SafetyCareHelp f = Screens.open(SafetyCareHelp.class, args);
        // The new value is passed as a string and stored unchanged as a string.
        Screens.change(f, "coverage", "500");
        assertEquals("500", Settings.System.getString(cr, "safetycare_earthquake_coverage"));

        Activity d = Robolectric.buildActivity(SafetyCareCoverageDialog.class).setup().get();
        ListView list = d.findViewById(R.id.listview);
        // Checking row 2 and confirming stores "1000", overwriting the "500" set from the help
        // page.
        list.setItemChecked(2, true);
        ((DialogInterface.OnClickListener) d).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1000", Settings.System.getString(cr, "safetycare_earthquake_coverage"));
    }

    @Test
    public void safetyZoneNotificationFlagsAreStored() throws Exception {
        SafetyZoneSettings zones = Screens.open(SafetyZoneSettings.class, null);
        // Each toggle is compared with the final checked state, so the result holds whatever the
        // defaults are.
        CheckBoxPreference notify = (CheckBoxPreference) Screens.click(zones, "safety_zone_notification");
        assertEquals(notify.isChecked() ? 1 : 0, Settings.System.getInt(cr, "safety_zone_notification_enable", -1));
        SafetyZoneNotificationSettings f = Screens.open(SafetyZoneNotificationSettings.class, null);
        CheckBoxPreference vibrate = (CheckBoxPreference) Screens.click(f, "vibrate");
        assertEquals(vibrate.isChecked() ? 1 : 0, Settings.System.getInt(cr, "safety_zone_notification_vibrate", -1));
    }

    @Test
    public void aZoneStoredWithMissingFieldsIsListedAndCanBeDeleted() {
        // "Old" carries only a name and a quoted second field, yet it must still be listed and
        // deletable without disturbing Home.
        Settings.System.putString(cr, "safety_zone_list", "Old/and/\"old\";and;"
                + "Home/and/\"home\"/and/02:00:00:00:00:01/and/2412");
        SubSettings host = SubSettingsHost.open(SafetyZoneListDelelete.class);
        SafetyZoneListDelelete panel = SubSettingsHost.screen(host, SafetyZoneListDelelete.class);
        ListView list = panel.getListView();
        // Measuring and laying out the list over 480 by 800 makes the ListView create its child
        // views. Without this, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row shows only the zone's name.
        assertEquals("Old", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        panel.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        assertEquals("Home/and/\"home\"/and/02:00:00:00:00:01/and/2412", Settings.System.getString(cr, "safety_zone_list"));
    }

    @Test
    public void safetyZoneSwitchWithNoStoredZoneAsksForOneAndStaysOffWhenNoneIsPicked() throws Exception {
        SafetyZoneSettings zones = Screens.open(SafetyZoneSettings.class, null);
        // The on/off switch is the action bar's custom view, not a preference.
        android.widget.Switch onOff = (android.widget.Switch) zones.getActivity().getActionBar().getCustomView();
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // info
        shadowOf(Looper.getMainLooper()).idle();
        // After the first dialog, enabling is still 0, because no zone is stored yet.
        assertEquals(0, Settings.System.getInt(cr, "safety_zone_enable", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // add a zone
        shadowOf(Looper.getMainLooper()).idle();
        // The add-a-zone button starts a Wi-Fi picker with this action, and the test answers it.
        Intent picker = shadowOf(zones.getActivity()).getNextStartedActivity();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK_RESULT", picker.getAction());
        // A cancelled result with no data must leave both the setting and the switch off.
        shadowOf(zones.getActivity()).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(cr, "safety_zone_enable", 0));
        assertTrue(!onOff.isChecked());
    }
}
