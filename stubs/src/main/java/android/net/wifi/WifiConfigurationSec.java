package android.net.wifi;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the vendor soft-AP fields of WifiConfiguration that android-all 15 lacks:
 * macaddrAcl (1 = only allowed devices may connect, 3 = every device may) and maxclient (most
 * stations at once, 0 = the default), kept beside each configuration object.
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
}
