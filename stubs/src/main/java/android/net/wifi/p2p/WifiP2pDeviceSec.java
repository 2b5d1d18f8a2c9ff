/*
 * Stand-in for the vendor fields of android.net.wifi.p2p.WifiP2pDevice that android-all 15
 * lacks: GOdeviceName (name of the group owner when the peer is one), groupownerAddress and
 * isGroupClient() (the owner's address when the peer is a client of a group), kept beside each
 * device object.
 */
package android.net.wifi.p2p;

import java.util.Map;
import java.util.WeakHashMap;

public final class WifiP2pDeviceSec {
    private static final Map<WifiP2pDevice, String[]> sFields = new WeakHashMap<WifiP2pDevice, String[]>();

    private static synchronized String[] fields(WifiP2pDevice device) {
        String[] f = sFields.get(device);
        if (f == null) {
            f = new String[2];
            sFields.put(device, f);
        }
        return f;
    }

    public static String getGOdeviceName(WifiP2pDevice device) {
        return fields(device)[0];
    }

    public static void setGOdeviceName(WifiP2pDevice device, String name) {
        fields(device)[0] = name;
    }

    public static String getGroupownerAddress(WifiP2pDevice device) {
        return fields(device)[1];
    }

    /** The group owner's address when the device is a client of a group, else null. */
    public static String isGroupClient(WifiP2pDevice device) {
        return fields(device)[1];
    }
}
