/* Stand-in for the vendor screen-colour (mDNIe) members of IAccessibilityManager (missing in
   android-all 15): the colour-blind matrix and negative-colour state the display keeps. */
package android.view.accessibility;

import android.os.RemoteException;

public class AccessibilityManagerVendor {
    public static boolean sColorBlind;
    public static int[] sColorBlindMatrix;
    public static boolean sNegative;

    public static void setmDNIeColorBlind(IAccessibilityManager am, boolean enable, int[] rgbcmy)
            throws RemoteException {
        sColorBlind = enable;
        sColorBlindMatrix = rgbcmy;
    }

    public static void setmDNIeNegative(IAccessibilityManager am, boolean enable) throws RemoteException {
        sNegative = enable;
    }
}
