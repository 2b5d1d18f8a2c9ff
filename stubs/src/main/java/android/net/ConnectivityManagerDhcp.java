/*
 * Stands in for the vendor members ConnectivityManager.getDhcpServerConfiguration() and
 * saveDhcpServerConfiguration(DhcpServerConfiguration) that android-all 15 lacks: the hotspot's
 * saved DHCP server configuration (none until one is saved). Callers pass their ConnectivityManager.
 */
package android.net;

public class ConnectivityManagerDhcp {
    private static DhcpServerConfiguration sSaved;

    public static DhcpServerConfiguration getDhcpServerConfiguration(ConnectivityManager cm) {
        return sSaved;
    }

    public static void saveDhcpServerConfiguration(ConnectivityManager cm, DhcpServerConfiguration config) {
        sSaved = config;
    }
}
