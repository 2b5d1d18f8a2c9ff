/*
 * Stands in for the vendor soft-AP fields of WifiConfiguration that android-all 15 lacks:
 * macaddrAcl (1 = only allowed devices may connect, 3 = every device may) and maxclient (most
 * stations at once, 0 = the default) and samsungSpecificFlags, kept beside each configuration
 * object; the station fields HS20OpURL, HS20OperatorName and HS20VenueName (the vendor framework
 * fills them from the Hotspot 2.0 credentials of a saved network; here a record per network id that
 * the host fills, null without one); the old
 * linkProperties field (mapped onto static IP settings and proxy); and the vendor EAP-FAST members
 * of WifiEnterpriseConfig (phase 1 method, PAC file).
 */
package android.net.wifi;

import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.StaticIpConfiguration;

import java.net.InetAddress;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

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

    private static final Map<WifiConfiguration, BitSet> sFlags = new WeakHashMap<WifiConfiguration, BitSet>();

    /** Hotspot 2.0 operator URL, operator name and venue name of each saved network, by network id. */
    private static final Map<Integer, String[]> sHs20 = new HashMap<Integer, String[]>();

    private static synchronized String hs20(WifiConfiguration config, int field) {
        String[] record = sHs20.get(config.networkId);
        return record == null ? null : record[field];
    }

    /** Operator web page of a Hotspot 2.0 network. */
    public static String getHS20OpURL(WifiConfiguration config) {
        return hs20(config, 0);
    }

    public static String getHS20OperatorName(WifiConfiguration config) {
        return hs20(config, 1);
    }

    public static String getHS20VenueName(WifiConfiguration config) {
        return hs20(config, 2);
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

    private static final Map<WifiEnterpriseConfig, Object[]> sEap = new WeakHashMap<WifiEnterpriseConfig, Object[]>();

    /**
     * The old linkProperties field, read from the configuration's static IP settings and HTTP
     * proxy (addresses, default route, DNS servers, proxy).
     */
    public static LinkProperties getLinkProperties(WifiConfiguration config) {
        LinkProperties lp = new LinkProperties();
        StaticIpConfiguration ip = config.getStaticIpConfiguration();
        if (ip != null) {
            if (ip.getIpAddress() != null) lp.addLinkAddress(ip.getIpAddress());
            if (ip.getGateway() != null) lp.addRoute(new RouteInfo(ip.getGateway()));
            for (InetAddress dns : ip.getDnsServers()) lp.addDnsServer(dns);
        }
        lp.setHttpProxy(config.getHttpProxy());
        return lp;
    }

    /** Writes the old linkProperties field into the configuration's static IP settings and proxy. */
    public static void setLinkProperties(WifiConfiguration config, LinkProperties lp) {
        StaticIpConfiguration.Builder ip = new StaticIpConfiguration.Builder();
        if (!lp.getLinkAddresses().isEmpty()) ip.setIpAddress(lp.getLinkAddresses().get(0));
        for (RouteInfo route : lp.getRoutes()) {
            if (route.isDefaultRoute()) ip.setGateway(route.getGateway());
        }
        ip.setDnsServers(lp.getDnsServers());
        config.setStaticIpConfiguration(ip.build());
        config.setHttpProxy(lp.getHttpProxy());
    }

    private static Object[] eap(WifiEnterpriseConfig config) {
        Object[] v = sEap.get(config);
        if (v == null) {
            v = new Object[2];
            sEap.put(config, v);
        }
        return v;
    }

    /** EAP-FAST provisioning mode (-1 = none); read back as "fast_provisioning=N". */
    public static void setPhase1Method(WifiEnterpriseConfig config, int method) {
        eap(config)[0] = method;
    }

    public static String getPhase1Method(WifiEnterpriseConfig config) {
        Object m = eap(config)[0];
        return (m == null || (Integer) m == -1) ? null : "fast_provisioning=" + m;
    }

    /** File holding the EAP-FAST protected access credential. */
    public static void setPacFile(WifiEnterpriseConfig config, String path) {
        eap(config)[1] = path;
    }
}
