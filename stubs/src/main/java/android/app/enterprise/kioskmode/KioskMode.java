/* Stand-in for the enterprise kiosk-mode policy (android.app.enterprise.kioskmode.KioskMode):
   whether a kiosk (single-app) mode is enforced on the device. No administrator turns it on on the
   host: it is off, and multi window stays allowed. */
package android.app.enterprise.kioskmode;

import android.content.Context;

public class KioskMode {
    private static final KioskMode sInstance = new KioskMode();

    public static KioskMode getInstance(Context context) {
        return sInstance;
    }

    public boolean isKioskModeEnabled() {
        return false;
    }

    public boolean isMultiWindowModeAllowed() {
        return true;
    }
}
