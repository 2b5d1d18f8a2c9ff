/*
 * Stand-in for the vendor android.net.wifi.p2p.WifiP2pConfigList: one connect request for several
 * peers at once (one WifiP2pConfig a peer, keyed by device address), used by multi-connect.
 */
package android.net.wifi.p2p;

import java.util.Collection;
import java.util.LinkedHashMap;

public class WifiP2pConfigList extends WifiP2pConfig {
    private final LinkedHashMap<String, WifiP2pConfig> mConfigs = new LinkedHashMap<String, WifiP2pConfig>();

    /** Adds the peer's config, or replaces the one with the same device address. */
    public void update(WifiP2pConfig config) {
        mConfigs.put(config.deviceAddress, config);
    }

    public Collection<WifiP2pConfig> getConfigList() {
        return mConfigs.values();
    }

    public boolean isEmpty() {
        return mConfigs.isEmpty();
    }

    public void clear() {
        mConfigs.clear();
    }
}
