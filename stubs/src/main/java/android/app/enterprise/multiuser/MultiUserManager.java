/*
 * Stand-in for the vendor enterprise MultiUserManager (android.app.enterprise.multiuser), which an
 * MDM policy uses to allow or forbid more users on the device. Here the device decides: more users
 * are allowed when the platform supports several, until a policy call says otherwise.
 */
package android.app.enterprise.multiuser;

import android.content.Context;
import android.os.UserManager;

public class MultiUserManager {
    private static MultiUserManager sInstance;
    private boolean mAllowed = UserManager.supportsMultipleUsers();

    public static synchronized MultiUserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MultiUserManager();
        }
        return sInstance;
    }

    /** showMsg asks the vendor service to tell the user when the policy forbids more users. */
    public boolean multipleUsersAllowed(boolean showMsg) {
        return mAllowed;
    }
}
