// Stand-in for the vendor class android.app.enterprise.WifiPolicy. No enterprise networks by default; users may
// change policies and passwords are not hidden.
package android.app.enterprise;

import java.util.HashSet;
import java.util.Set;

public class WifiPolicy {
    private final Set<String> mEnterpriseNetworks = new HashSet<String>();
    private boolean mAllowUserPolicyChanges = true;
    private boolean mPasswordHidden;
    public synchronized boolean isEnterpriseNetwork(String ssid) { return mEnterpriseNetworks.contains(ssid); }
    public synchronized boolean getAllowUserPolicyChanges() { return mAllowUserPolicyChanges; }
    public synchronized boolean getPasswordHidden() { return mPasswordHidden; }
}
