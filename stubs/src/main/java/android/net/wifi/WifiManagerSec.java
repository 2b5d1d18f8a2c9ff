/*
 * Stands in for the vendor soft-AP members of WifiManager that android-all 15 lacks:
 * setWifiApEnabled (with its WIFI_AP_STATE_CHANGED broadcast), the AP state it drives,
 * getWifiApStaList, callSECApi, and the default AP configuration the framework creates when none
 * is stored; and the vendor station members (SEC commands, getSpecificNetwork, Hotspot 2.0 list and
 * connect, getNetworkInfo, dual-band mode). Callers pass the WifiManager they hold.
 */
package android.net.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WifiManagerSec {
    private static int sApState = WifiManager.WIFI_AP_STATE_DISABLED;
    private static int sRvfMode;
    private static final List<String> sStations = new ArrayList<String>();
    private static final Map<Integer, Bundle> sStaCommands = new HashMap<Integer, Bundle>();
    private static HS20ConnectableList sConnectableList;
    private static int sDualbandMode = 1;

    public static int getWifiApState(WifiManager wm) {
        return sApState;
    }

    public static boolean isWifiApEnabled(WifiManager wm) {
        return sApState == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    /** The stored AP configuration; without one, stores and returns the framework's default. */
    public static WifiConfiguration getWifiApConfiguration(WifiManager wm) {
        WifiConfiguration config = wm.getWifiApConfiguration();
        if (config == null) {
            config = new WifiConfiguration();
            config.SSID = "AndroidAP";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
            config.preSharedKey = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);
            wm.setWifiApConfiguration(config);
        }
        return config;
    }

    /** Starts (with config, when given) or stops the hotspot, announcing each state change. */
    public static boolean setWifiApEnabled(WifiManager wm, WifiConfiguration config, boolean enabled) {
        if (config != null) wm.setWifiApConfiguration(config);
        if (enabled == isWifiApEnabled(wm)) return true;
        setState(wm, enabled ? WifiManager.WIFI_AP_STATE_ENABLING : WifiManager.WIFI_AP_STATE_DISABLING);
        if (!enabled) sStations.clear();
        setState(wm, enabled ? WifiManager.WIFI_AP_STATE_ENABLED : WifiManager.WIFI_AP_STATE_DISABLED);
        return true;
    }

    private static void setState(WifiManager wm, int state) {
        int previous = sApState;
        sApState = state;
        Context context = context(wm);
        if (context == null) return;
        Intent intent = new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state);
        intent.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_AP_STATE, previous);
        context.sendStickyBroadcast(intent);
    }

    private static Context context(WifiManager wm) {
        try {
            Field f = WifiManager.class.getDeclaredField("mContext");
            f.setAccessible(true);
            return (Context) f.get(wm);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** MAC addresses of the connected stations, each followed by a space (18 characters a station). */
    public static String getWifiApStaList(WifiManager wm) {
        StringBuilder sb = new StringBuilder();
        for (String mac : sStations) sb.append(mac).append(' ');
        return sb.toString();
    }

    /**
     * Host side of a station joining the running hotspot (refused while the allowed list keeps it
     * out): its MAC goes into the station list and its DHCP lease ("time MAC IP name") into the
     * leases file the hotspot screen reads, and the station broadcast announces it.
     */
    public static boolean joinStation(WifiManager wm, String mac, String ip, String name) throws IOException {
        String station = mac.toLowerCase(Locale.US);
        if (!isWifiApEnabled(wm) || !allowed(wm, station)) return false;
        File leases = new File("/data/misc/dhcp/dnsmasq.leases");
        leases.getParentFile().mkdirs();
        List<String> lines = new ArrayList<String>();
        if (leases.exists()) lines.addAll(Files.readAllLines(leases.toPath()));
        lines.removeIf(line -> line.contains(" " + station + " "));
        lines.add(System.currentTimeMillis() / 1000 + " " + station + " " + ip + " " + name);
        Files.write(leases.toPath(), lines);
        if (!sStations.contains(station)) sStations.add(station);
        context(wm).sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STA_STATUS_CHANGED"));
        return true;
    }

    /** Every station may connect unless the configuration allows only listed devices (macaddrAcl 1). */
    private static boolean allowed(WifiManager wm, String mac) {
        return WifiConfigurationSec.getMacaddrAcl(getWifiApConfiguration(wm)) != 1
                || WifiApWhiteList.getInstance().isContains(mac);
    }

    /**
     * Vendor soft-AP commands: 3 number of stations, 4 disconnect the station whose MAC is under
     * "mac" in the Bundle, 5 apply the allowed-devices list, 27/28 set/get the RVF mode ("mode"),
     * 197 apply the configuration in obj (dropping the stations it keeps out). Unknown commands answer -1.
     */
    public static int callSECApi(WifiManager wm, Message msg) {
        switch (msg.what) {
            case 3:
                return sStations.size();
            case 4:
                String mac = ((Bundle) msg.obj).getString("mac");
                return mac != null && sStations.remove(mac.toLowerCase(Locale.US)) ? 1 : 0;
            case 197: // the configuration goes to the running hotspot, then on as 5
                if (!wm.setWifiApConfiguration((WifiConfiguration) msg.obj)) return 0;
                // fall through
            case 5: // stations the allowed list keeps out are disconnected
                if (sStations.removeIf(station -> !allowed(wm, station))) {
                    context(wm).sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STA_STATUS_CHANGED"));
                }
                return 1;
            case 27:
                sRvfMode = ((Bundle) msg.obj).getInt("mode");
                return 1;
            case 28:
                return sRvfMode;
            case 16: // station: report found APs for the picker dialog on/off ("enable")
            case 41: // Hotspot 2.0 configuration ("enable")
            case 46: // Hotspot 2.0 ANQP fetch
            case 192: // Wi-Fi test mode
                sStaCommands.put(msg.what, msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle());
                return 0;
            case 70: // go on enabling Wi-Fi after the enable warning
                sStaCommands.put(msg.what, new Bundle());
                return wm.setWifiEnabled(true) ? 0 : -1;
            default:
                return -1;
        }
    }

    /** The saved network with this id, or null. */
    public static WifiConfiguration getSpecificNetwork(WifiManager wm, int netId) {
        if (wm.getConfiguredNetworks() != null) {
            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                if (config.networkId == netId) return config;
            }
        }
        return null;
    }

    /** Hotspot 2.0 access points this device holds credentials for (null until the supplicant reports). */
    public static HS20ConnectableList getConnectableAPList(WifiManager wm) {
        return sConnectableList;
    }

    /** Connects to the Hotspot 2.0 access point whose "BSSID" the bundle names, through its saved network. */
    public static void connectHs20Ap(WifiManager wm, Bundle args, WifiManager.ActionListener listener) {
        WifiConfiguration found = null;
        if (wm.getConfiguredNetworks() != null) {
            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                if (config.BSSID != null && config.BSSID.equals(args.getString("BSSID"))) found = config;
            }
        }
        if (found != null && wm.enableNetwork(found.networkId, true)) {
            if (listener != null) listener.onSuccess();
        } else if (listener != null) {
            listener.onFailure(0); // internal error
        }
    }

    /** The Wi-Fi network state, as the connectivity service reports it. */
    public static NetworkInfo getNetworkInfo(WifiManager wm) {
        return ((ConnectivityManager) context(wm).getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /** 0 = connect on 2.4 GHz only, 1 = both bands. */
    public static void setWifiDualbandAPConnection(WifiManager wm, int mode) {
        sDualbandMode = mode;
    }

    /** The Wi-Fi enabling warning dialog applies where the carrier's local security policy asks for it. */
    public static boolean isAllowWifiWarning(WifiManager wm) {
        return "ChinaNalSecurity".equals(com.sec.android.app.CscFeature.getInstance()
                .getString("CscFeature_Common_ConfigLocalSecurityPolicy"));
    }
}
