/*
 * Checks that switching the hotspot's network policy to allowed devices only drops connected
 * stations that are not on the allowed list. Two stations join and only one is whitelisted. After
 * the second policy entry is picked and confirmed, both the hotspot's station list and the
 * connected-devices group keep only the whitelisted one.
 */
package com.android.settings_ex.wifi.mobileap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiApWhiteList;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Looper;
import android.preference.PreferenceGroup;

import com.android.settings_ex.SubSettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiApAllowPolicyTest {
    @Test
    public void allowedDevicesOnlyDropsTheUnlistedStation() throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiManagerSec.setWifiApEnabled(wm, null, true); // every device may connect
        WifiApWhiteList.getInstance().addWhiteList("02:00:00:00:00:0a", "Tablet");
        // joinStation adds a connected station with a MAC, an IP address and a device name; before
        // the change both show as rows.
        WifiManagerSec.joinStation(wm, "02:00:00:00:00:0a", "192.168.43.10", "tablet-1");
        WifiManagerSec.joinStation(wm, "02:00:00:00:00:0b", "192.168.43.11", "laptop");
        WifiApSettings screen = SubSettingsHost.screen(SubSettingsHost.open(WifiApSettings.class), WifiApSettings.class);
        PreferenceGroup devices = (PreferenceGroup) screen.findPreference("wifi_ap_connected_devices");
        assertEquals(2, devices.getPreferenceCount());

        // The network row: pick "Allowed devices only" and confirm, as devices are connected.
        screen.getPreferenceScreen().getPreference(0).performClick(screen.getPreferenceScreen());
        // Item 1 is the second choice in the policy list. The confirmation dialog that follows is
        // accepted with its positive button.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The station list is a space-separated string with a trailing space. The row shows the
        // MAC in upper case, so its check uses "02:00:00:00:00:0A".
        assertEquals("02:00:00:00:00:0a ", WifiManagerSec.getWifiApStaList(wm));
        assertEquals(1, devices.getPreferenceCount());
        assertEquals("02:00:00:00:00:0A", ((WifiApConnectedDevice) devices.getPreference(0)).getMac());
    }
}
