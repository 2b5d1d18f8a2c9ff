/* Stand-in for vendor members of PowerManager / IPowerManager that android-all 15 lacks
   (PowerManager.useScreenAutoBrightnessAdjustmentFeature, setSystemPowerSaveMode,
   IPowerManager.setTemporaryScreen*Override): the temporary overrides are kept here as the
   power service would keep them; the system power-save mode goes to PowerManager's own switch. */
package android.os;

public class PowerManagerVendor {
    /** Temporary (preview) brightness override, -1 when none. */
    public static int sTemporaryBrightness = -1;
    /** Temporary (preview) auto-brightness adjustment override, NaN when none. */
    public static float sTemporaryAutoBrightnessAdjustment = Float.NaN;

    public static boolean useScreenAutoBrightnessAdjustmentFeature() {
        return true;
    }

    /** The system power-save (display FPS / rendering) mode last set. */
    public static boolean sSystemPowerSaveMode;

    public static void setSystemPowerSaveMode(PowerManager pm, boolean enabled) {
        sSystemPowerSaveMode = enabled;
        pm.setPowerSaveModeEnabled(enabled);
    }

    public static void setTemporaryScreenBrightnessSettingOverride(IPowerManager power, int brightness)
            throws RemoteException {
        sTemporaryBrightness = brightness;
    }

    public static void setTemporaryScreenAutoBrightnessAdjustmentSettingOverride(IPowerManager power, float adj)
            throws RemoteException {
        sTemporaryAutoBrightnessAdjustment = adj;
    }
}
