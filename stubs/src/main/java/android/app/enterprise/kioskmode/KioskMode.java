/* Stand-in for the enterprise kiosk-mode policy (android.app.enterprise.kioskmode.KioskMode):
   whether a kiosk (single-app) mode is enforced on the device. */
package android.app.enterprise.kioskmode;

import android.content.Context;

public class KioskMode {
    private static final KioskMode sInstance = new KioskMode();
    private boolean mKioskModeEnabled;

    public static KioskMode getInstance(Context context) {
        return sInstance;
    }

    public boolean isKioskModeEnabled() {
        return mKioskModeEnabled;
    }

    /** Multi window stays allowed unless the kiosk mode is on. */
    public boolean isMultiWindowModeAllowed() {
        return !mKioskModeEnabled;
    }

    public void setKioskModeEnabled(boolean enabled) {
        mKioskModeEnabled = enabled;
    }
}
