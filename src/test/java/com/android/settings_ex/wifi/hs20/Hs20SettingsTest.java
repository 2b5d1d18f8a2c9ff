/*
 * Tests the Hotspot 2.0 picker activity and the settings fragment it hosts. A hotspot reported in
 * WifiManagerSec's static connectable list and seen in the scan results is listed as a connectable
 * row. Tapping that row enables the saved network with the same BSSID. The list is injected into
 * that static field by reflection, and the second test sets it to null, so the field keeps
 * whatever the last test wrote.
 */
package com.android.settings_ex.wifi.hs20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.HS20ConnectableList;
import android.net.wifi.Hs20ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.preference.PreferenceGroup;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Hs20SettingsTest {
    @Test
    public void connectableHotspotIsListedAndTappingItConnects() {
        WifiManager wm = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        HS20ConnectableList list = new HS20ConnectableList();
        list.put(new Hs20ScanResult("Passpoint", "00:00:00:00:00:0a", null, "[WPA2-EAP-CCMP][HS20]", -55, 2412, "Operator"));
        ReflectionHelpers.setStaticField(WifiManagerSec.class, "sConnectableList", list); // the supplicant reported it
        // "Plain" is scanned but not in the connectable list, so the connectable group below ends
        // up with one row.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Passpoint", "00:00:00:00:00:0a", "[WPA2-EAP-CCMP][HS20]", -55, 2412),
                ShadowScanResult.newInstance("Plain", "00:00:00:00:00:0b", "[ESS]", -40, 2412)));
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in quotes. The BSSID matches the scanned hotspot, and
        // addNetwork returns the id that the tap must enable.
        config.SSID = "\"Passpoint\"";
        config.BSSID = "00:00:00:00:00:0a";
        int id = wm.addNetwork(config);

        Hs20PickerDialog a = Robolectric.buildActivity(Hs20PickerDialog.class).setup().get();
        Hs20Settings f = (Hs20Settings) a.getFragmentManager().findFragmentById(com.android.settings_ex.R.id.hs20_fragment);
        PreferenceGroup connectable = (PreferenceGroup) f.findPreference("connectable_hs");
        assertEquals(1, connectable.getPreferenceCount());
        Hs20AccessPoint ap = (Hs20AccessPoint) connectable.getPreference(0);
        assertEquals("Passpoint", ap.ssid);

        // The tap goes through onPreferenceTreeClick as the framework would deliver it. It must
        // enable network id, set the secure setting wifi_hotspot20_enable to 1, and finish the
        // picker.
        f.onPreferenceTreeClick(f.getPreferenceScreen(), ap);
        assertEquals(id, (int) shadowOf(wm).getLastEnabledNetwork().first);
        assertEquals(1, Settings.Secure.getInt(a.getContentResolver(), "wifi_hotspot20_enable", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutCredentialsNothingIsConnectable() {
        // With no connectable list, the group is empty and the no_connectable_hs placeholder row
        // is present.
        ReflectionHelpers.setStaticField(WifiManagerSec.class, "sConnectableList", null);
        Hs20PickerDialog a = Robolectric.buildActivity(Hs20PickerDialog.class).setup().get();
        Hs20Settings f = (Hs20Settings) a.getFragmentManager().findFragmentById(com.android.settings_ex.R.id.hs20_fragment);
        assertEquals(0, ((PreferenceGroup) f.findPreference("connectable_hs")).getPreferenceCount());
        assertNotNull(f.getPreferenceScreen().findPreference("no_connectable_hs"));
    }
}
