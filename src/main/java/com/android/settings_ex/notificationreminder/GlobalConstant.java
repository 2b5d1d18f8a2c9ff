/*
 * Holds shared constants for the notification reminder code: intent action names,
 * shared-preference key names, system setting names and a few numbers. It also holds flags that
 * are worked out once, when the class loads, from the product name system property. Of these
 * values, the receiver reads ACTION_BOOT_COMPLETED.
 */
package com.android.settings_ex.notificationreminder;

import android.content.Intent;
import android.os.SystemProperties;

public class GlobalConstant {

    /************************
     * USA operator (VZW/ATT/SPR/TMO/USCC)
     ************************/
    public static final String sProductName = SystemProperties.get("ro.product.name");
    /**
     * Each flag is a suffix test on the product name. The test runs once at class load, so a
     * product name changed later is not seen.
     */
    private static final boolean VZW = sProductName.endsWith("vzw");
    /**
     * Two suffixes feed one flag, so a name ending in either att or uc sets ATT.
     */
    private static final boolean ATT = (sProductName.endsWith("att") || sProductName.endsWith("uc"));
    private static final boolean SPR = sProductName.endsWith("spr");
    private static final boolean TMO = sProductName.endsWith("tmo");
    private static final boolean USCC = sProductName.endsWith("usc");
    /**
     * True only when none of the suffix flags matched. For example, a name ending in tmo makes TMO
     * true and this false, while a name ending in none of the six suffixes makes this true.
     */
    public static final boolean sUseAutoBrightnessDetail = !((boolean) (VZW || ATT|| SPR|| TMO || USCC));

    public static int touchDeviceID = 4;
    public static float touchLockSensetive = 40;
    /*****************
     * INTENT
     *****************/
    public static String ACTION_BOOT_COMPLETED = Intent.ACTION_BOOT_COMPLETED;
    public static String ACTION_SHARING_COMPLETE = "com.samsung.android.app.shareaccessibilitysettings.SHARING_COMPLETE";
    public static String SHARING_ACC_SETTINGS = "com.samsung.android.app.shareaccessibilitysettings";
    public static String SHARING_ACC_SETTINGS_PREF = "com.samsung.android.app.shareaccessibilitysettings_preferences";
    public static String ACTION_RESPONSE_AXT9INFO = "ResponseAxT9Info";
    public static String ACTION_RESPONSE_AXT9INFO_TYPE_CHANGED = "ResponseAxT9InfoTypeChanged";
    public static String IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";
    public static String IS_MOVABLE_KEYPAD = "AxT9IME.isMovableKeypad";
    public static String ACTION_CLIPBOARD_SHOW = "ShowClipboardDialog";
    public static String ACTION_CLIPBOARD_DISMISS = "dismissClipboardDialog";
    public static String ACTION_SCREEN_ON = Intent.ACTION_SCREEN_ON;
    public static String ACTION_COVER_OPEN = "com.samsung.cover.OPEN";

    /* notificationreminder SharedPreference Keys */
    public static String notificationreminderSettingsPrefs = "NOTIFICATIONREMINDER_SETTINGS_PREFS";
    public static String keyMenuItemTotalCount = "menuItemTotalCount";
    public static String keyLowerItemTotalCount = "lowerItemTotalCount";
    public static String keyGridViewUpperHeight = "gridViewUpperHeight";
    public static String keyGridViewLowerHeight = "gridViewLowerHeight";
    public static String keyControlBarPosition = "controlBarPosition";
    public static String cornerTabPosX = "cornerTabPosX";
    public static String cornerTabPosY = "cornerTabPosY";
    public static String cornerTabPortrait = "cornerTabPortrait";
    public static String cornerTabBottomPosY = "cornerTabBottomPosY";
    public static String cornerTabDisplayHeight = "cornerTabDisplayHeight";
    public static String timeIntervalValueChanged = "timeIntervalValueChanged";

    public static String SystemSettingAllSoundOff = "all_sound_off";
    public static String RecentAppListActivity = "RecentsActivity";

    public static int gWindowType = 2014;

}
