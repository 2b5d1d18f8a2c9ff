/*
 * Static helpers for multi-SIM state read from system properties, used to choose the lockscreen
 * wallpaper path. getSIMCount counts slots up to getSimSlotCount using appendPropertySimSlot
 * names, and getCurrentVoiceCall gives a slot index. getCurrentWallpaper picks a settings key by
 * SIM count, the "ril.MSIMM" property or that index, and uses a fixed file path when the setting
 * is absent.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

public class MyProfileMultiSimUtils
{
    private Context mContext;
    private final boolean DBG = true;
    /**
     * Paired by index with the settings keys below: entry i is the default when key i has no
     * value.
     */
    private static final String[] PORTRAIT_WALLPAPER_IMAGE_PATH
        = new String[] {
                "/data/data/com.sec.android.gallery3d/lockscreen_wallpaper.jpg",
                "/data/data/com.sec.android.gallery3d/lockscreen_wallpaper_2.jpg"};
    private static final String[] PORTRAIT_WALLPAPER_IMAGE_PATH_DATABASE
        = new String[] {"lockscreen_wallpaper_path",
                "lockscreen_wallpaper_path_2"};

    public MyProfileMultiSimUtils(Context contest) {
        mContext = contest;
    }

    public static boolean isMultiSIMDevice() {
        // Always false regardless of the device's slots.
        return false;
    }

    public static int getCurrentVoiceCall() {
        String simid = SystemProperties.get("persist.radio.calldefault.simid", "0");

        Log.d("MyProfileMultiSimUtils", "getCurrentVoiceCall = " + simid);
        // Integer.parseInt throws NumberFormatException if the property is not a plain integer.
        return Integer.parseInt(simid);
    }

    public static int getSIMCount() {
        int simCount = 0;

        for (int simSlot = 0;simSlot < getSimSlotCount(); simSlot++) {
            String simState = SystemProperties.get(
                    MyProfileMultiSimUtils.appendPropertySimSlot("ril.ICC_TYPE", simSlot), "");
            Log.d("MyProfileMultiSimUtils", "getInsertedSimNum() : simSlot = " + simSlot
                    + ", simState = " + simState);
            // A slot counts unless its property reads exactly "0"; a missing property gives "" and
            // is counted.
            if (!"0".equals(simState))
                simCount++;
        }

        Log.d("MyProfileMultiSimUtils", "inserted SIM card count = " + simCount);

        return simCount;
    }

    public static String appendPropertySimSlot(String key, int simSlot) {
        if (simSlot != 0) {
            // Slot 0 keeps the bare key; slot 1 turns "ril.ICC_TYPE" into "ril.ICC_TYPE_1".
            key = key + "_" + simSlot;
        }

        return key;
    }

    public static int getSimSlotCount() {
        // Defaults to one slot when the property is absent.
        return SystemProperties.getInt("ro.multisim.simslotcount", 1);
    }

    public static String getCurrentWallpaper(Context mContext) {
        String simModel = SystemProperties.get("ril.MSIMM");
        String provider = null;

        // Two or more SIMs use the current voice-call slot; otherwise "ril.MSIMM" of "1" picks the
        // second key and anything else the first.
        if (getSIMCount() >= 2) {
            // The slot index reads two-element arrays, so only 0 and 1 select an entry.
            provider = PORTRAIT_WALLPAPER_IMAGE_PATH_DATABASE[getCurrentVoiceCall()];
            provider = Settings.System.getString(mContext.getContentResolver(), provider);
            Log.d("MyProfileMultiSimUtils", "2 sim inserted getCurrentWallpaper = " + provider);
            if (provider == null)
                provider = PORTRAIT_WALLPAPER_IMAGE_PATH[getCurrentVoiceCall()];
        } else if ("1".equals(simModel)) {
            provider = PORTRAIT_WALLPAPER_IMAGE_PATH_DATABASE[1];
            provider = Settings.System.getString(mContext.getContentResolver(), provider);
            Log.d("MyProfileMultiSimUtils", "mSimMode = 1, getCurrentWallpaper = "
                    + provider);
            if (provider == null)
                provider = PORTRAIT_WALLPAPER_IMAGE_PATH[1];
        } else {
            provider = PORTRAIT_WALLPAPER_IMAGE_PATH_DATABASE[0];
            provider = Settings.System.getString(mContext.getContentResolver(), provider);
            Log.d("MyProfileMultiSimUtils", "mSimMode = 0, inserted getCurrentWallpaper = "
                    + provider);
            if (provider == null)
                provider = PORTRAIT_WALLPAPER_IMAGE_PATH[0];
        }
        Log.d("MyProfileMultiSimUtils", "getCurrentWallpaper = " + provider);
        return provider;

    }
}
