/*
 * Tests the Wi-Fi Direct device picker and help page under Robolectric. p2pOn makes the
 * connectivity service report P2P as available and disconnected, and ShadowWifiP2pPeers supplies
 * the peers in range. broadcasts then sends this-device, state-enabled and peers-changed intents,
 * so the picker fragment starts discovery, requests peers and fills its "available" group. The
 * tests then tap rows or menu items and check the activity result or the rendered titles. The help
 * test opens WifiP2pHelp as a fragment inside SubSettings.
 */
package com.android.settings_ex.wifi.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.preference.PreferenceGroup;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiP2pDevicePickerTest {
    /**
     * Builds a peer with a fixed primary device type and AVAILABLE status; callers can overwrite
     * fields afterwards.
     */
    private static WifiP2pDevice peer(String name, String address) {
        WifiP2pDevice d = new WifiP2pDevice();
        d.deviceName = name;
        d.deviceAddress = address;
        d.primaryDeviceType = "10-0050F204-5";
        d.status = WifiP2pDevice.AVAILABLE;
        return d;
    }

    /** P2P on and not connected, as the connectivity service reports it. */
    private static void p2pOn() {
        // Registers a WIFI_P2P network info that is available but disconnected, which is the state
        // the picker sees when it starts.
        android.net.ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI_P2P,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI_P2P, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
    }

    /**
     * The device and state intents are sticky, so receivers registered later still get them;
     * idling lets every receiver run before the test reads the screen.
     */
    private static void broadcasts(Activity a) {
        a.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, peer("Me", "aa:bb:cc:00:00:00")));
        a.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        a.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discoveredPeerIsListedAndTappingItConnectsAndReturnsIt() {
        p2pOn();
        ShadowWifiP2pPeers.setPeers(peer("Tablet", "aa:bb:cc:00:00:01"));
        Activity a = Robolectric.buildActivity(WifiP2pDummyPickerActivity.class).setup().get();
        broadcasts(a);
        // Discovery was started by the picker itself, because nothing in the test calls
        // discoverPeers.
        assertTrue(ShadowWifiP2pPeers.isDiscovering());

        WifiP2pDevicePicker f = (WifiP2pDevicePicker) a.getFragmentManager().findFragmentById(R.id.p2p_picker_fragment);
        PreferenceGroup available = (PreferenceGroup) f.findPreference("available");
        // Row 0 of the available group is the only peer given to setPeers.
        WifiP2pPeer row = (WifiP2pPeer) available.getPreference(0);
        assertEquals("Tablet", row.getTitle().toString());

        // Tapping a row should set RESULT_OK, put the chosen WifiP2pDeviceList in the result
        // intent and finish the activity.
        f.onPreferenceTreeClick(f.getPreferenceScreen(), row);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        WifiP2pDeviceList chosen = shadowOf(a).getResultIntent().getParcelableExtra("com.android.settings_ex.wifi.p2p.WifiP2pDeviceList");
        // The first device in the returned list is the tapped peer, identified by its address.
        assertEquals("aa:bb:cc:00:00:01", chosen.getDeviceList().iterator().next().deviceAddress);
        assertTrue(a.isFinishing());
    }

    @Test
    public void multiConnectListsAnUnnamedPeerAndOneOfUnknownType() {
        p2pOn();
        WifiP2pDevice named = peer("Tablet", "aa:bb:cc:00:00:01"), unnamed = peer(null, "aa:bb:cc:00:00:02");
        // A type string whose first field is not a number is meant to exercise a peer of unknown
        // type.
        unnamed.primaryDeviceType = "x-0050F204-1";
        named.deviceCapability = unnamed.deviceCapability = 0x20; // invitation capable
        ShadowWifiP2pPeers.setPeers(named, unnamed);
        Activity a = Robolectric.buildActivity(WifiP2pDummyPickerActivity.class).setup().get();
        broadcasts(a);

        // The multi-connect item is found by its id, Menu.FIRST + 1, which the picker's menu is
        // expected to use.
        shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 1); // multi connect
        WifiP2pDevicePicker f = (WifiP2pDevicePicker) a.getFragmentManager().findFragmentById(R.id.p2p_picker_fragment);
        PreferenceGroup available = (PreferenceGroup) f.findPreference("available");
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < available.getPreferenceCount(); i++) {
            // Only WifiP2pAvailablePeer rows are counted; any other preference in the group is
            // skipped.
            if (available.getPreference(i) instanceof WifiP2pAvailablePeer) {
                android.view.View row = available.getPreference(i).getView(null, null);
                // The title is read from the inflated row view, since that is where an unnamed
                // peer's displayed label can be seen.
                titles.add(((android.widget.TextView) row.findViewById(android.R.id.title)).getText().toString());
            }
        }
        assertEquals(2, titles.size());
        // Both peers are listed: the named one by its name, the unnamed one by its device address.
        assertTrue(titles.contains("Tablet") && titles.contains("aa:bb:cc:00:00:02"));
    }

    @Test
    public void helpPageShowsItsText() {
        // SubSettings shows the fragment class named in EXTRA_SHOW_FRAGMENT, here WifiP2pHelp.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.android.settings_ex.SubSettings.class)
                .putExtra(android.preference.PreferenceActivity.EXTRA_SHOW_FRAGMENT, WifiP2pHelp.class.getName());
        Activity a = Robolectric.buildActivity(com.android.settings_ex.SubSettings.class, intent).setup().get();
        // The help view must show the wifi_p2p_help_text string.
        assertEquals(a.getString(R.string.wifi_p2p_help_text),
                ((android.widget.TextView) a.findViewById(R.id.help)).getText().toString());
    }
}
