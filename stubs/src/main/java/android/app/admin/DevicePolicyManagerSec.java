/*
 * Stands in for the vendor (enterprise) members DevicePolicyManager.getAllowWifi(admin) and
 * getAllowInternetSharing(admin) that android-all 15 lacks. The policies are read from the user
 * restrictions the device has (DISALLOW_CHANGE_WIFI_STATE, DISALLOW_CONFIG_TETHERING); callers
 * pass the DevicePolicyManager they hold.
 */
package android.app.admin;

import android.content.Context;
import android.os.UserManager;
import java.lang.reflect.Field;

public class DevicePolicyManagerSec {
    public static boolean getAllowWifi(DevicePolicyManager dpm, android.content.ComponentName admin) {
        return !restricted(dpm, UserManager.DISALLOW_CHANGE_WIFI_STATE);
    }

    public static boolean getAllowInternetSharing(DevicePolicyManager dpm, android.content.ComponentName admin) {
        return !restricted(dpm, UserManager.DISALLOW_CONFIG_TETHERING);
    }

    private static boolean restricted(DevicePolicyManager dpm, String restriction) {
        try {
            Field f = DevicePolicyManager.class.getDeclaredField("mContext");
            f.setAccessible(true);
            Context context = (Context) f.get(dpm);
            return ((UserManager) context.getSystemService(Context.USER_SERVICE)).hasUserRestriction(restriction);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
