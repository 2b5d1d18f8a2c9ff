/*
 * Stand-in for the vendor fields of android.net.wifi.p2p.WifiP2pDevice that android-all 15
 * lacks: GOdeviceName (name of the group owner when the peer is one), groupownerAddress and
 * isGroupClient() (the owner's address when the peer is a client of a group). The vendor framework
 * fills them from a peer's group information; the host's peers carry none, so they read as null.
 */
package android.net.wifi.p2p;

public final class WifiP2pDeviceSec {
    public static String getGOdeviceName(WifiP2pDevice device) {
        return null;
    }

    public static String getGroupownerAddress(WifiP2pDevice device) {
        return null;
    }

    /** The group owner's address when the device is a client of a group, else null. */
    public static String isGroupClient(WifiP2pDevice device) {
        return null;
    }
}
