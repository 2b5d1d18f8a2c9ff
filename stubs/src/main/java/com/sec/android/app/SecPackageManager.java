/*
 * Stand-in for the vendor PackageManager member getCSCPackageItemIcon(String): the icon a carrier
 * customisation (CSC) assigns to a package or activity name. Takes the framework PackageManager.
 * This device has no CSC customisation, so no name has a CSC icon and callers use the app's own.
 */
package com.sec.android.app;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class SecPackageManager {
    public static Drawable getCSCPackageItemIcon(PackageManager pm, String name) {
        return null;
    }
}
