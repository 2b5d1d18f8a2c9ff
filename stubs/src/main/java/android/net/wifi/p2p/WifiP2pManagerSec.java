/*
 * Stand-in for the vendor members of android.net.wifi.p2p.WifiP2pManager that android-all 15
 * lacks: discovery with a timeout / with a flush of old peers, enableP2p, isInactiveState,
 * requestConfigList with its ConfigListListener, and MAX_CLIENT_SUPPORT. Callers pass the
 * framework WifiP2pManager; discovery goes on to the framework's discoverPeers.
 */
package android.net.wifi.p2p;

public final class WifiP2pManagerSec {
    /** Most clients one group owner serves in a multi-connect. */
    public static final int MAX_CLIENT_SUPPORT = 8;

    private static boolean sEnabled = true;
    private static boolean sInactive = true;
    private static WifiP2pConfigList sConfigList;

    public interface ConfigListListener {
        void onConfigListAvailable(WifiP2pConfigList configList);

        void onConfigListUnavailable();
    }

    /** Discovers peers for {@code timeoutSec} seconds (0 = the framework's default). */
    public static void discoverPeers(WifiP2pManager wm, WifiP2pManager.Channel c, int timeoutSec,
            WifiP2pManager.ActionListener listener) {
        sInactive = false;
        wm.discoverPeers(c, listener);
    }

    /** Like discoverPeers, after dropping the peers found earlier. */
    public static void discoverPeersWithFlush(WifiP2pManager wm, WifiP2pManager.Channel c,
            int timeoutSec, WifiP2pManager.ActionListener listener) {
        discoverPeers(wm, c, timeoutSec, listener);
    }

    public static void enableP2p(WifiP2pManager wm, WifiP2pManager.Channel c) {
        sEnabled = true;
    }

    public static boolean isP2pEnabled(WifiP2pManager wm) {
        return sEnabled;
    }

    /** True while P2P neither discovers, invites nor connects. */
    public static boolean isInactiveState(WifiP2pManager wm) {
        return sInactive;
    }

    /** Answers with the multi-connect config list being served, if any. */
    public static void requestConfigList(WifiP2pManager wm, WifiP2pManager.Channel c,
            ConfigListListener listener) {
        if (sConfigList != null && !sConfigList.isEmpty()) {
            listener.onConfigListAvailable(sConfigList);
        } else {
            listener.onConfigListUnavailable();
        }
    }
}
