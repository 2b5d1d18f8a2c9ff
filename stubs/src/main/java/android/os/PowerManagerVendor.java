/* Stand-in for vendor members of PowerManager / IPowerManager that android-all 15 lacks
   (PowerManager.useScreenAutoBrightnessAdjustmentFeature, setSystemPowerSaveMode,
   IPowerManager.setTemporaryScreen*Override): the system power-save mode goes to PowerManager's own
   switch; the host's power service has no temporary (preview) overrides, so those calls change nothing. */
package android.os;

public class PowerManagerVendor {
    public static boolean useScreenAutoBrightnessAdjustmentFeature() {
        return true;
    }

    public static void setSystemPowerSaveMode(PowerManager pm, boolean enabled) {
        pm.setPowerSaveModeEnabled(enabled);
    }

    public static void setTemporaryScreenBrightnessSettingOverride(IPowerManager power, int brightness)
            throws RemoteException {
    }

    public static void setTemporaryScreenAutoBrightnessAdjustmentSettingOverride(IPowerManager power, float adj)
            throws RemoteException {
    }
}
