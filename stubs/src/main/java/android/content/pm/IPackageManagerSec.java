/*
 * Stand-in for the package manager service's isPermissionEnforced(String), which android-all's
 * IPackageManager no longer has: this platform enforces every permission it defines.
 */
package android.content.pm;

import android.os.RemoteException;

public final class IPackageManagerSec {
    private IPackageManagerSec() {
    }

    public static boolean isPermissionEnforced(IPackageManager pm, String permission) throws RemoteException {
        return pm != null && permission != null;
    }
}
