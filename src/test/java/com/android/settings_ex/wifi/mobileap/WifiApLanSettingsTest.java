/*
 * Tests the hotspot LAN screen's local-address editing and the DHCP server configuration it saves.
 * edit hands a value straight to the row's change listener, while type goes through the row's
 * dialog the way a user does. Saving is the options item Menu.FIRST, after which the stored
 * configuration is read back. setUp calls saveDhcpServerConfiguration before the screen is opened,
 * so the screen loads what that call left.
 */
package com.android.settings_ex.wifi.mobileap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManagerDhcp;
import android.net.DhcpServerConfiguration;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.Menu;

import com.android.settings_ex.R;

import com.android.settings_ex.SubSettingsHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiApLanSettingsTest {
    private WifiApLanSettings screen;

    @Before
    public void setUp() {
        ConnectivityManagerDhcp.saveDhcpServerConfiguration(null, null);
        screen = SubSettingsHost.screen(SubSettingsHost.open(WifiApLanSettings.class), WifiApLanSettings.class);
    }

    private void edit(String key, String value) {
        Preference p = screen.findPreference(key);
        // Calling the listener directly skips the dialog. Whatever summaries change then come from
        // the listener itself.
        p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
    }

    @Test
    public void newLocalAddressMovesTheDhcpRangeIntoItsNetworkAndIsSaved() {
        edit("wifiap_local_ip_addrs", "10.0.0.1");
        assertEquals("10.0.0.100", screen.findPreference("wifiap_dhcp_start_ip").getSummary());
        screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));

        DhcpServerConfiguration saved = ConnectivityManagerDhcp.getDhcpServerConfiguration(null);
        assertEquals("10.0.0.1", saved.localIp);
        assertEquals("10.0.0.100", saved.ipRangeStart);
        assertEquals("10.0.0.254", saved.ipRangeEnd);
    }

    @Test
    public void malformedAddressIsRefusedAndTheSavedOneKept() {
        String before = ConnectivityManagerDhcp.getDhcpServerConfiguration(null).localIp;
        // "300.1.1" has only three parts and 300 exceeds 255. It raises the address error toast,
        // and the save afterwards keeps the address stored before the test.
        edit("wifiap_local_ip_addrs", "300.1.1");
        assertEquals(screen.getString(R.string.wifiap_lan_ip_address_error), ShadowToast.getTextOfLatestToast());
        screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
        assertEquals(before, ConnectivityManagerDhcp.getDhcpServerConfiguration(null).localIp);
    }

    @Test
    public void refusedAddressAfterAnEditSavesTheEditedAddressStillShown() {
        type("wifiap_local_ip_addrs", "10.0.0.1");
        type("wifiap_local_ip_addrs", "300.1.1");
        assertEquals("10.0.0.1", screen.findPreference("wifiap_local_ip_addrs").getSummary());
        screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
        assertEquals("10.0.0.1", ConnectivityManagerDhcp.getDhcpServerConfiguration(null).localIp);
    }

    /** Types the value in the row's dialog and taps OK, as a user does. */
    private void type(String key, String value) {
        EditTextPreference row = (EditTextPreference) screen.findPreference(key);
        // Tapping the row opens its edit dialog. The text is set and OK pressed, then the looper
        // is drained so the change is handled before the caller checks.
        com.android.settings_ex.MotionPenHost.tap(screen, key);
        row.getEditText().setText(value);
        ((AlertDialog) row.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
