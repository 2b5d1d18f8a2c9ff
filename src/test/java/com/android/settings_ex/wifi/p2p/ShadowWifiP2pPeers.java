/*
 * Backs WifiP2pManager under Robolectric with static, in-memory peer and discovery state. A test
 * fills the peer list with setPeers. The screen's discoverPeers, requestPeers and
 * stopPeerDiscovery calls then read or flip that state, and the test reads it back with
 * isDiscovering and getDeviceName. Every listener is answered with success before the call
 * returns, so callbacks run synchronously. The fields are static, so they persist across tests in
 * one run; setPeers replaces the whole list.
 */
package com.android.settings_ex.wifi.p2p;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Host support (registered in robolectric.properties): Robolectric's WifiP2pManager shadow has
 * groups but no peer discovery. This adds the peers in range (set by a test), discovery, device
 * name and connection cancel, so the Wi-Fi Direct screens run as on a device.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pPeers extends ShadowWifiP2pManager {
    /**
     * Replaced rather than appended by setPeers, so each test sees only the peers it passes.
     */
    private static final List<WifiP2pDevice> sPeers = new ArrayList<>();
    private static String sDeviceName;
    private static boolean sDiscovering;

    public static void setPeers(WifiP2pDevice... peers) {
        sPeers.clear();
        for (WifiP2pDevice p : peers) sPeers.add(p);
    }

    public static boolean isDiscovering() {
        return sDiscovering;
    }

    public static String getDeviceName() {
        return sDeviceName;
    }

    /**
     * Discovery always succeeds at once and raises the flag that tests read through isDiscovering.
     */
    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
        sDiscovering = true;
        if (listener != null) listener.onSuccess();
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
        sDiscovering = false;
        if (listener != null) listener.onSuccess();
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener listener) {
        // A copy of the list is handed out, so a later setPeers does not change a list already
        // delivered to the screen.
        if (listener != null) listener.onPeersAvailable(new WifiP2pDeviceList(new ArrayList<>(sPeers)));
    }

    @Implementation
    protected void setDeviceName(WifiP2pManager.Channel c, String name, WifiP2pManager.ActionListener listener) {
        // Stored so that a test can check the name the screen tried to set.
        sDeviceName = name;
        if (listener != null) listener.onSuccess();
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
        // Reports success without changing any state.
        if (listener != null) listener.onSuccess();
    }
}
