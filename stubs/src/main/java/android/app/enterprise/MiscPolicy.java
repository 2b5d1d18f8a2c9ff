// Stand-in for the vendor class android.app.enterprise.MiscPolicy. getCurrentLockScreenString() is the text an
// administrator put on the lock screen: none (null) until set.
package android.app.enterprise;

public class MiscPolicy {
    private String mLockScreenString;
    public synchronized String getCurrentLockScreenString() { return mLockScreenString; }
}
