/*
 * Reports lockscreen wallpaper state: live only without the admin image file and when the setting
 * differs from its default 1.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class LockscreenWallpaper {

    public LockscreenWallpaper() {
    }

    public static boolean isLiveWallpaper(Context context) {
        // The admin check runs first, so an admin image makes this false.
        return !isAdminWallpaper() && Settings.System.getInt(context.getContentResolver(),
                "lockscreen_wallpaper", 1) != 1;
    }

    public static boolean isAdminWallpaper() {
        return new File("/data/system/enterprise/lso/lockscreen_wallpaper.jpg").exists();
    }
}
