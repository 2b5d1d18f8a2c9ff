/*
 * Stand-in for the vendor members of android.net.wifi.WifiManager that android-all 15 lacks
 * (callSECApi, getSpecificNetwork, getConnectableAPList, connectHs20Ap, getNetworkInfo,
 * setWifiDualbandAPConnection). Callers pass the framework WifiManager; vendor-only state (the
 * SEC commands received, the Hotspot 2.0 list, the dual-band mode) is kept here.
 */
package android.net.wifi;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class SecWifiManager {
    /** SEC command 70: go on enabling Wi-Fi after the enable warning. */
    public static final int SEC_COMMAND_ID_WIFI_ENABLE_WARNING = 70;

    private static final Map<Integer, Bundle> sCommands = new HashMap<Integer, Bundle>();
    private static HS20ConnectableList sConnectableList;
    private static int sDualbandMode = 1;

    /** Runs one SEC command; returns 0 on success. Each command's last argument bundle is kept. */
    public static int callSECApi(WifiManager wm, Message msg) {
        sCommands.put(msg.what, (msg.obj instanceof Bundle) ? (Bundle) msg.obj : new Bundle());
        if (msg.what == SEC_COMMAND_ID_WIFI_ENABLE_WARNING) {
            wm.setWifiEnabled(true);
        }
        return 0;
    }

    /** The argument bundle of the last call of the given SEC command, or null if never called. */
    public static Bundle getSECApiCall(int what) {
        return sCommands.get(what);
    }

    /** The saved network with this id, or null. */
    public static WifiConfiguration getSpecificNetwork(WifiManager wm, int netId) {
        if (wm.getConfiguredNetworks() != null) {
            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                if (config.networkId == netId) {
                    return config;
                }
            }
        }
        return null;
    }

    /** Hotspot 2.0 access points this device holds credentials for (null until the supplicant reports). */
    public static HS20ConnectableList getConnectableAPList(WifiManager wm) {
        return sConnectableList;
    }

    public static void setConnectableAPList(HS20ConnectableList list) {
        sConnectableList = list;
    }

    /** Connects to the Hotspot 2.0 access point whose "BSSID" the bundle names, through its saved network. */
    public static void connectHs20Ap(WifiManager wm, Bundle args, WifiManager.ActionListener listener) {
        String bssid = args.getString("BSSID");
        if (wm.getConfiguredNetworks() != null) {
            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                if (bssid != null && bssid.equals(config.BSSID)) {
                    wm.enableNetwork(config.networkId, true);
                    if (listener != null) listener.onSuccess();
                    return;
                }
            }
        }
        if (listener != null) listener.onFailure(0); // internal error
    }

    /** The Wi-Fi network state, derived from the supplicant state of the current connection. */
    public static NetworkInfo getNetworkInfo(WifiManager wm) {
        NetworkInfo info = new NetworkInfo(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        WifiInfo wifiInfo = wm.getConnectionInfo();
        info.setDetailedState(wifiInfo == null ? NetworkInfo.DetailedState.DISCONNECTED
                : WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()), null, null);
        return info;
    }

    /** 0 = connect on 2.4 GHz only, 1 = both bands. */
    public static void setWifiDualbandAPConnection(WifiManager wm, int mode) {
        sDualbandMode = mode;
    }

    public static int getWifiDualbandAPConnection(WifiManager wm) {
        return sDualbandMode;
    }
}
