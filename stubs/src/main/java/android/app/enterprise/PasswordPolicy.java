// Stand-in for the vendor class android.app.enterprise.PasswordPolicy (administrator password rules).
// No timeout by default; a change request set by the app is kept and read back.
package android.app.enterprise;

public class PasswordPolicy {
    private int mPasswordChangeTimeout;
    private int mChangeRequested;
    public synchronized int getPasswordChangeTimeout() { return mPasswordChangeTimeout; }
    public synchronized int isChangeRequested() { return mChangeRequested; }
    public synchronized void setPwdChangeRequested(int requested) { mChangeRequested = requested; }
}
