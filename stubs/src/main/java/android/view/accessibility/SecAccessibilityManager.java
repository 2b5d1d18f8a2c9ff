// Stand-in for the vendor IAccessibilityManager methods setmDNIeNegative / setmDNIeColorBlind (screen colour
// modes applied by the display's mDNIe engine), which android-all's IAccessibilityManager lacks: callers pass
// their service object. The display state is kept in memory and can be read back.
package android.view.accessibility;

import android.os.RemoteException;

public final class SecAccessibilityManager {
    private static boolean sNegative;
    private static boolean sColorBlind;
    private static int[] sColorBlindValues;

    private SecAccessibilityManager() {
    }

    public static synchronized void setmDNIeNegative(IAccessibilityManager service, boolean enable)
            throws RemoteException {
        sNegative = enable;
    }

    public static synchronized boolean isNegative() {
        return sNegative;
    }

    public static synchronized void setmDNIeColorBlind(IAccessibilityManager service, boolean enable,
            int[] values) throws RemoteException {
        sColorBlind = enable;
        sColorBlindValues = values == null ? null : values.clone();
    }

    public static synchronized boolean isColorBlind() {
        return sColorBlind;
    }

    public static synchronized int[] getColorBlindValues() {
        return sColorBlindValues == null ? null : sColorBlindValues.clone();
    }
}
