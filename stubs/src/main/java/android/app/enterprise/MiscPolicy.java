// Stand-in for the vendor class android.app.enterprise.MiscPolicy. getCurrentLockScreenString() is the text an
// administrator put on the lock screen: none (null), as no administrator sets one on the host.
package android.app.enterprise;

public class MiscPolicy {
    public String getCurrentLockScreenString() { return null; }
}
