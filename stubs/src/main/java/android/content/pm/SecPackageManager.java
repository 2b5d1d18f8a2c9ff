// Stand-in for the vendor PackageManager methods getCSCPackageItemIcon(String) / getCSCPackageItemText(String) (carrier-customised app icons and texts,
// keyed by package or activity name) and getSystemFeatureLevel(String) (version of a system feature), which
// android-all's PackageManager lacks: callers pass their PackageManager. The icon and text tables are kept in memory and
// start empty (no override: null); a feature's level is the version the system declares, -1 when absent.
package android.content.pm;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public final class SecPackageManager {
    private static final Map<String, Drawable> sCscIcons = new HashMap<String, Drawable>();
    private static final Map<String, CharSequence> sCscTexts = new HashMap<String, CharSequence>();

    private SecPackageManager() {
    }

    /** Records the carrier icon for a package or activity name (null removes it). */
    public static synchronized void setCSCPackageItemIcon(String name, Drawable icon) {
        if (icon == null) {
            sCscIcons.remove(name);
        } else {
            sCscIcons.put(name, icon);
        }
    }

    public static synchronized Drawable getCSCPackageItemIcon(PackageManager pm, String name) {
        return sCscIcons.get(name);
    }

    /** Records the carrier text for an item name (null removes it). */
    public static synchronized void setCSCPackageItemText(String name, CharSequence text) {
        if (text == null) {
            sCscTexts.remove(name);
        } else {
            sCscTexts.put(name, text);
        }
    }

    public static synchronized CharSequence getCSCPackageItemText(PackageManager pm, String name) {
        return sCscTexts.get(name);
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
