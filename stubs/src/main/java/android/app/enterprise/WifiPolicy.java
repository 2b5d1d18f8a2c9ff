// Stand-in for the vendor class android.app.enterprise.WifiPolicy. No enterprise networks by default; users may
// change policies and passwords are not hidden.
package android.app.enterprise;

import java.util.HashSet;
import java.util.Set;

public class WifiPolicy {
    private final Set<String> mEnterpriseNetworks = new HashSet<String>();
    private boolean mAllowUserPolicyChanges = true;
    private boolean mPasswordHidden;

    public synchronized void addEnterpriseNetwork(String ssid) { mEnterpriseNetworks.add(ssid); }
    public synchronized boolean isEnterpriseNetwork(String ssid) { return mEnterpriseNetworks.contains(ssid); }
    public synchronized void setAllowUserPolicyChanges(boolean allow) { mAllowUserPolicyChanges = allow; }
    public synchronized boolean getAllowUserPolicyChanges() { return mAllowUserPolicyChanges; }
    public synchronized void setPasswordHidden(boolean hidden) { mPasswordHidden = hidden; }
    public synchronized boolean getPasswordHidden() { return mPasswordHidden; }
}
