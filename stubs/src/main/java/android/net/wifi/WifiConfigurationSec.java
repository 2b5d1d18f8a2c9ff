package android.net.wifi;

import java.util.BitSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the vendor soft-AP fields of WifiConfiguration that android-all 15 lacks:
 * macaddrAcl (1 = only allowed devices may connect, 3 = every device may) and maxclient (most
 * stations at once, 0 = the default), and the station fields HS20OpURL, HS20OperatorName,
 * HS20VenueName and samsungSpecificFlags, kept beside each configuration object.
 */
public class WifiConfigurationSec {
    private static final Map<WifiConfiguration, int[]> sFields = new WeakHashMap<WifiConfiguration, int[]>();

    private static synchronized int[] fields(WifiConfiguration config) {
        int[] f = sFields.get(config);
        if (f == null) {
            f = new int[] {3, 0};
            sFields.put(config, f);
        }
        return f;
    }

    public static int getMacaddrAcl(WifiConfiguration config) {
        return fields(config)[0];
    }

    public static void setMacaddrAcl(WifiConfiguration config, int value) {
        fields(config)[0] = value;
    }

    public static int getMaxclient(WifiConfiguration config) {
        return fields(config)[1];
    }

    private static final Map<WifiConfiguration, String[]> sHs20 = new WeakHashMap<WifiConfiguration, String[]>();
    private static final Map<WifiConfiguration, BitSet> sFlags = new WeakHashMap<WifiConfiguration, BitSet>();

    private static String[] hs20(WifiConfiguration config) {
        String[] v = sHs20.get(config);
        if (v == null) {
            v = new String[3];
            sHs20.put(config, v);
        }
        return v;
    }

    /** Operator web page of a Hotspot 2.0 network. */
    public static String getHS20OpURL(WifiConfiguration config) {
        return hs20(config)[0];
    }

    public static void setHS20OpURL(WifiConfiguration config, String url) {
        hs20(config)[0] = url;
    }

    public static String getHS20OperatorName(WifiConfiguration config) {
        return hs20(config)[1];
    }

    public static void setHS20OperatorName(WifiConfiguration config, String name) {
        hs20(config)[1] = name;
    }

    public static String getHS20VenueName(WifiConfiguration config) {
        return hs20(config)[2];
    }

    public static void setHS20VenueName(WifiConfiguration config, String name) {
        hs20(config)[2] = name;
    }

    /** Vendor security flag bits of the network (a live set: set bits on it directly). */
    public static BitSet samsungSpecificFlags(WifiConfiguration config) {
        BitSet flags = sFlags.get(config);
        if (flags == null) {
            flags = new BitSet();
            sFlags.put(config, flags);
        }
        return flags;
    }
}
