/*
 * Stands in for the vendor framework's android.net.wifi.WifiApWhiteList: the mobile hotspot's
 * list of allowed devices (MAC address and name), a process-wide singleton. Results follow the
 * callers: 1 done, 0 not found, 2 list full, 3 malformed MAC, 4 MAC already listed.
 */
package android.net.wifi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WifiApWhiteList {
    static final int MAX = 10;
    private static final WifiApWhiteList sInstance = new WifiApWhiteList();
    private final List<WhiteList> mList = new ArrayList<WhiteList>();

    /** One allowed device. */
    public static class WhiteList {
        private final String mMac;
        private String mName;

        WhiteList(String mac, String name) {
            mMac = mac;
            mName = name;
        }

        public String getMac() {
            return mMac;
        }

        public String getName() {
            return mName;
        }
    }

    public static WifiApWhiteList getInstance() {
        return sInstance;
    }

    private WhiteList find(String mac) {
        for (WhiteList w : mList) {
            if (w.mMac.equalsIgnoreCase(mac)) return w;
        }
        return null;
    }

    public synchronized int addWhiteList(String mac, String name) {
        if (mac == null || !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) return 3;
        if (find(mac) != null) return 4;
        if (mList.size() >= MAX) return 2;
        mList.add(new WhiteList(mac.toLowerCase(Locale.US), name));
        return 1;
    }

    public synchronized int modifyWhiteList(String mac, String name) {
        WhiteList w = find(mac);
        if (w == null) return 0;
        w.mName = name;
        return 1;
    }

    public synchronized int removeWhiteList(String mac) {
        WhiteList w = find(mac);
        return w != null && mList.remove(w) ? 1 : 0;
    }

    public synchronized boolean isContains(String mac) {
        return mac != null && find(mac) != null;
    }

    public synchronized String getDeviceName(String mac) {
        WhiteList w = mac == null ? null : find(mac);
        return w == null ? null : w.mName;
    }

    public synchronized int getSize() {
        return mList.size();
    }

    public synchronized Iterator<WhiteList> getIterator() {
        return new ArrayList<WhiteList>(mList).iterator();
    }
}
