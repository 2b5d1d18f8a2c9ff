// Stand-in for the vendor PackageManager methods getCSCPackageItemIcon(String) / getCSCPackageItemText(String)
// (carrier-customised app icons and texts, keyed by package or activity name) and getSystemFeatureLevel(String)
// (version of a system feature), which android-all's PackageManager lacks: callers pass their PackageManager.
// This device carries no carrier customisation package, so there is no icon or text override (null); a feature's
// level is the version the system declares, -1 when absent.
package android.content.pm;

import android.graphics.drawable.Drawable;

public final class SecPackageManager {
    private SecPackageManager() {
    }

    public static Drawable getCSCPackageItemIcon(PackageManager pm, String name) {
        return null;
    }

    public static CharSequence getCSCPackageItemText(PackageManager pm, String name) {
        return null;
    }

    public static int getSystemFeatureLevel(PackageManager pm, String name) {
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                if (name.equals(feature.name)) {
                    return feature.version;
                }
            }
        }
        return -1;
    }
}
