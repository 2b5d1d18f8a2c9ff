/*
 * Exercises the connection monitor service's blacklisting of weak Wi-Fi networks. The first test
 * connects to a network whose signal is below the threshold of the stored mode, lets the service's
 * own handler thread run, and expects the SSID to be blacklisted and the network disabled. A later
 * scan that hears the same SSID strongly must empty the blacklist and re-enable the network
 * without disconnecting. The second test calls the policy method directly with a strong signal and
 * expects nothing to be blacklisted.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionMonitorServiceTest {
    @Test
    public void weakNetworkIsBlacklistedThenReenabledWhenHeardAgain() throws Exception {
        WifiStatusReceiver.mIsForegroundWifiSettings = false; // the Wi-Fi list is not on screen
        WifiConnectionMonitorService s = Robolectric.buildService(WifiConnectionMonitorService.class).create().get();
        WifiManager wm = s.getSystemService(WifiManager.class);
        Settings.System.putInt(s.getContentResolver(), "wifi_connection_monitor_settings", 0); // normal: -85 dBm
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Weak\"";
        int id = wm.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Weak");
        shadowOf(info).setNetworkId(id);
        // -95 dBm is below the -85 dBm threshold of mode 0, so the connection counts as weak.
        shadowOf(info).setRssi(-95);
        shadowOf(wm).setConnectionInfo(info);

        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The network info is set here as well as sent in the broadcast, so a query to
        // ConnectivityManager agrees with the intent.
        shadowOf(s.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        s.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        shadowOf(Looper.getMainLooper()).idle();
        // The monitoring work runs on the service's private HandlerThread, which idling the main
        // looper does not run, so reflection reaches it to move its clock by seven seconds.
        java.lang.reflect.Field f = WifiConnectionMonitorService.class.getDeclaredField("mConnectionMonitorThread");
        f.setAccessible(true);
        shadowOf(((HandlerThread) f.get(s)).getLooper()).idleFor(Duration.ofSeconds(7));

        // The blacklist holds the bare SSID, without the quotes that the saved configuration uses.
        assertEquals(Collections.singletonList("Weak"), s.mBlacklist);
        assertFalse(shadowOf(wm).isNetworkEnabled(id));

        // Setting networkId makes updateNetwork change the saved entry instead of adding a new
        // one.
        config.networkId = id;
        config.status = WifiConfiguration.Status.DISABLED; // as the supplicant saves a disabled network
        wm.updateNetwork(config);
        // The same SSID is heard again at -60 dBm, which is above the -85 dBm threshold.
        shadowOf(wm).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Weak", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -60, 2412)));
        s.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.mBlacklist.isEmpty());
        // the recovered network is enabled again, keeping the current connection (others stay enabled)
        assertEquals(android.util.Pair.create(id, false), shadowOf(wm).getLastEnabledNetwork());
    }

    @Test
    public void goodSignalKeepsTheNetwork() throws Exception {
        WifiConnectionMonitorService s = Robolectric.buildService(WifiConnectionMonitorService.class).create().get();
        WifiManager wm = s.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Strong");
        shadowOf(info).setRssi(-50);
        shadowOf(wm).setConnectionInfo(info);
        // Calls the policy directly ten times at -50 dBm with no mode written. Repeated passes
        // must not push a strong network onto the blacklist.
        for (int i = 0; i < 10; i++) s.doWifiConnectionMonitoringPolicy();
        assertTrue(s.mBlacklist.isEmpty());
    }
}
