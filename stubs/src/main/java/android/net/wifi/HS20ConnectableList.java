/*
 * Stand-in for the vendor android.net.wifi.HS20ConnectableList: the Hotspot 2.0 access points the
 * device can connect to, keyed by (HESSID or BSSID) + SSID.
 */
package android.net.wifi;

import java.util.HashMap;

public class HS20ConnectableList {
    private final HashMap<String, Hs20ScanResult> mList = new HashMap<String, Hs20ScanResult>();

    public void put(Hs20ScanResult result) {
        mList.put((result.HESSID != null ? result.HESSID : result.BSSID) + result.SSID, result);
    }

    public Hs20ScanResult get(String key) {
        return mList.get(key);
    }
}
