/*
 * Exercises the mobile hotspot settings screen under Robolectric by driving it the way a user
 * would. Each test opens WifiApSettings through SubSettingsHost, then clicks the switch, menu
 * items and dialog buttons. It checks the results in WifiManager (through the WifiManagerSec
 * helpers), in shared preferences, or in the screen's own preferences. Any hotspot state a test
 * needs is set up before the screen opens, so the screen reads it when it is created. After each
 * click that shows or closes a dialog, the main looper is idled so the posted work runs before
 * ShadowDialog.getLatestDialog() or an assertion reads it.
 */
package com.android.settings_ex.wifi.mobileap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.wifi.WifiApWhiteList;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Looper;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.preference.PreferenceGroup;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;
import com.android.settings_ex.wifi.WifiApDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiApSettingsTest {
    @Test
    public void showsTheConfiguredNetworkAndTheSwitchTurnsTheHotspotOn() {
        // A plain activity is built only to reach the system services before the screen exists;
        // host is reassigned to the settings activity further down.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wm = (WifiManager) host.getSystemService(Context.WIFI_SERVICE);
        // The hotspot starts off so that the switch click below turns it on.
        WifiManagerSec.setWifiApEnabled(wm, null, false);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "Kitchen hotspot";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
        config.preSharedKey = "secret123";
        // The configuration is stored before the screen opens: its SSID becomes the first
        // preference's title, and its WPA2 key appears in the how-to text later.
        wm.setWifiApConfiguration(config);

        TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // From here host is the SubSettings activity that SubSettingsHost.open returns, which is
        // what makes the cast on the next line hold.
        host = SubSettingsHost.open(WifiApSettings.class);
        WifiApSettings screen = SubSettingsHost.screen((SubSettings) host, WifiApSettings.class);
        // Index 0 of the preference screen is expected to be the network-name entry; this same
        // object is checked again after the configuration is changed.
        Preference ssid = screen.getPreferenceScreen().getPreference(0);
        assertEquals("Kitchen hotspot", ssid.getTitle());

        // The on/off switch is the action bar's custom view, not a preference.
        Switch toggle = (Switch) host.getActionBar().getCustomView();
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi is on, so the enabler first asks to turn it off.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the prompt should leave Wi-Fi off and the hotspot enabled, as the next two
        // assertions check.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wm.isWifiEnabled());
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, WifiManagerSec.getWifiApState(wm));
        // The how-to text is built from the stored SSID and preSharedKey, so both values set above
        // must appear in it.
        assertEquals("Connect to Kitchen hotspot with the password secret123.",
                screen.findPreference("wifi_ap_howto").getTitle().toString());

        // Configure: a new name and an open network are saved and shown.
        screen.onOptionsItemSelected(new RoboMenuItem(WifiApSettings.CONFIGURE_MENU));
        // Idling lets the configure menu item post and show its WifiApDialog.
        shadowOf(Looper.getMainLooper()).idle();
        WifiApDialog dialog = (WifiApDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifi_ap_configure_ssid)).setText("Garden hotspot");
        // The security field opens a second AlertDialog that lists the security types; picking
        // OPEN_INDEX in it selects an open network.
        dialog.findViewById(R.id.wifi_ap_security).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog security = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(security.getListView()).performItemClick(WifiApDialog.OPEN_INDEX);
        // The configure dialog's positive button is what writes the new configuration to
        // WifiManager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConfiguration saved = wm.getWifiApConfiguration();
        assertEquals("Garden hotspot", saved.SSID);
        // getSecurityTypeIndex maps the saved configuration back to a list index, so the open
        // choice must come back as OPEN_INDEX.
        assertEquals(WifiApDialog.OPEN_INDEX, WifiApDialog.getSecurityTypeIndex(saved));
        // The Preference fetched before the change now shows the new name, so the screen updates
        // that entry in place.
        assertEquals("Garden hotspot", ssid.getTitle());
    }

    /**
     * Picking the second row (index 1) of the timeout list should store 300 under
     * CONNECTION_TIMEOUT in the hotspot's shared preferences file.
     */
    @Test
    public void timeoutChosenInTheListIsStored() {
        SubSettings host = SubSettingsHost.open(WifiApSettings.class);
        WifiApSettings screen = SubSettingsHost.screen(host, WifiApSettings.class);
        screen.onOptionsItemSelected(new RoboMenuItem(WifiApSettings.TIMEOUT_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog timeouts = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = timeouts.findViewById(R.id.timeout_list);
        shadowOf(rows).performItemClick(1);
        timeouts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 makes the assertion fail when nothing was stored at all.
        assertEquals(300, host.getSharedPreferences("SAMSUNG_HOTSPOT", 0).getInt("CONNECTION_TIMEOUT", -1));
    }

    /**
     * Checks the key rule: a 5-character key leaves the save button disabled, and an 11-character
     * one is saved.
     */
    @Test
    public void configureSavesOnlyAKeyOfEightCharactersOrMore() {
        WifiApSettings screen = SubSettingsHost.screen(SubSettingsHost.open(WifiApSettings.class), WifiApSettings.class);
        screen.onOptionsItemSelected(new RoboMenuItem(WifiApSettings.CONFIGURE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        WifiApDialog dialog = (WifiApDialog) ShadowDialog.getLatestDialog();
        EditText key = dialog.findViewById(R.id.wifi_ap_connect_password);
        key.setText("short");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        key.setText("long enough");
        // The security type is left untouched, so the saved configuration is expected to use WPA2
        // together with the typed key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiManager wm = (WifiManager) screen.getActivity().getSystemService(Context.WIFI_SERVICE);
        assertEquals("long enough", wm.getWifiApConfiguration().preSharedKey);
        assertEquals(WifiApDialog.WPA2_INDEX, WifiApDialog.getSecurityTypeIndex(wm.getWifiApConfiguration()));
    }

    /**
     * Checks that the options menu's LAN settings item opens WifiApLanSettings inside the same
     * host.
     */
    @Test
    public void lanSettingsOpenFromTheMenu() {
        SubSettings host = SubSettingsHost.open(WifiApSettings.class);
        RoboMenu menu = new RoboMenu(host);
        // The menu is inflated into a RoboMenu so that the item can be looked up by its id and
        // handed back to the host.
        host.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem lan = menu.findItem(WifiApSettings.LAN_SETTINGS_MENU);
        host.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, lan);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen lookup for WifiApLanSettings is the only check made after the item is
        // selected.
        SubSettingsHost.screen(host, WifiApLanSettings.class);
    }

    /**
     * Turning the hotspot off and then on puts it in the enabled state whatever an earlier test
     * left behind, so stations can join.
     */
    @Test
    public void aJoinedDeviceIsListedAndOnlyAllowedDevicesJoin() throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiManagerSec.setWifiApEnabled(wm, null, false);
        WifiManagerSec.setWifiApEnabled(wm, null, true);
        WifiConfigurationSec.setMacaddrAcl(WifiManagerSec.getWifiApConfiguration(wm), 1); // only allowed devices
        // The allowed entry uses lower-case hex, and the join below uses upper case: the match is
        // expected to ignore case.
        WifiApWhiteList.getInstance().addWhiteList("02:00:00:00:00:0a", "Tablet");
        assertTrue(WifiManagerSec.joinStation(wm, "02:00:00:00:00:0A", "192.168.43.10", "tablet-1"));
        // This address is not on the allowed list, so with the ACL on it must be refused.
        assertFalse(WifiManagerSec.joinStation(wm, "02:00:00:00:00:0B", "192.168.43.11", "laptop"));

        WifiApSettings screen = SubSettingsHost.screen(SubSettingsHost.open(WifiApSettings.class), WifiApSettings.class);
        PreferenceGroup devices = (PreferenceGroup) screen.findPreference("wifi_ap_connected_devices");
        // Only the admitted tablet gets a row.
        assertEquals(1, devices.getPreferenceCount());
        WifiApConnectedDevice tablet = (WifiApConnectedDevice) devices.getPreference(0);
        // The row's name comes from the allowed-list entry ("Tablet"), not from the hostname given
        // at join ("tablet-1"); the MAC is shown as it was joined.
        assertEquals("Tablet 02:00:00:00:00:0A 192.168.43.10", tablet.getDeviceName() + " " + tablet.getMac() + " " + tablet.getIp());

        // Taken off the allowed list from its row, the tablet is disconnected and the list says so.
        tablet.getView(null, null).findViewById(R.id.hotspot_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the removal is confirmed, the group holds a single placeholder row titled with the
        // no-devices string.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.wifi_ap_no_connected_devices), devices.getPreference(0).getTitle());
    }

    /**
     * Checks that the connected-time dialog starts with the connection date in the device's date
     * format.
     */
    @Test
    public void tappingAJoinedDeviceShowsWhenItConnected() throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiManagerSec.setWifiApEnabled(wm, null, false);
        WifiManagerSec.setWifiApEnabled(wm, null, true);
        // No ACL is set in this test, so the join succeeds.
        assertTrue(WifiManagerSec.joinStation(wm, "02:00:00:00:00:0C", "192.168.43.12", "phone"));

        WifiApSettings screen = SubSettingsHost.screen(SubSettingsHost.open(WifiApSettings.class), WifiApSettings.class);
        PreferenceGroup devices = (PreferenceGroup) screen.findPreference("wifi_ap_connected_devices");
        WifiApConnectedDevice phone = (WifiApConnectedDevice) devices.getPreference(0);
        // No date format is set in the system settings: the device's own date format is used.
        phone.getView(null, null).findViewById(R.id.hotspot_connected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time view is read from the latest dialog, which the tap on the row's connected
        // button opens.
        TextView time = ShadowDialog.getLatestDialog().findViewById(R.id.hotspot_connected_time);
        // getConnectedTime() is in seconds and is multiplied by 1000 for Date; the displayed text
        // must begin with that date followed by a space.
        String day = android.text.format.DateFormat.getDateFormat(screen.getActivity())
                .format(new java.util.Date(phone.getConnectedTime() * 1000));
        WifiManagerSec.setWifiApEnabled(wm, null, false); // the phone leaves with the hotspot
        // The actual text is passed as the failure message, so a mismatch shows what the dialog
        // printed.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith(day + " "));
    }
}
