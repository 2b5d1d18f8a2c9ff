/*
 * Shared helpers of the settings app: device and model checks (sales code, tablet, Wi-Fi only, voice
 * capable), feature switches read from system properties and CscFeature, the TalkBack and motion /
 * air view master switches kept in Settings.System and Settings.Secure, favorites and small UI helpers.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserManager;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.android.settings_ex.favorite.MySettingsProvider;
import com.sec.android.app.CscFeature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Utils {
    /**
     * Read once when the class loads. A later change to the property is not seen until the process
     * restarts.
     */
    public static final boolean DBG = SystemProperties.getBoolean("persist.settings.debug", false);

    /** Values of Settings.System "air_view_mode": pen only, finger only, both (auto). */
    public static final int FINGER_AIR_VIEW_MODE = 1;
    /**
     * Pen mode is 0 and has no named constant. SetAirViewMasterValue and
     * isCurrentAirviewAllItemDisabled compare with a literal 0.
     */
    public static final int AUTO_AIR_VIEW_MODE = 2;
    /** Commands of SetAirViewMasterValue besides a mode: master on (with the stored mode), master off. */
    public static final int MASTER_AIR_VIEW_ON = 100;
    /**
     * Both lie outside the modes 0..2, so one int parameter of SetAirViewMasterValue can carry
     * either a mode or a master command.
     */
    public static final int MASTER_AIR_VIEW_OFF = 101;

    /**
     * Each entry is a Settings.System key. allOff treats an unset key as 0 (off).
     */
    private static final String PEN_AIR_VIEW_MODE_ITEMS[] = {
            "pen_hovering_information_preview", "pen_hovering_icon_label", "pen_hovering_list_scroll" };
    private static final String FINGER_AIR_VIEW_MODE_ITEMS[] = {
            "finger_air_view_information_preview", "finger_air_view_magnifier",
            "finger_air_view_pregress_bar_preview", "finger_air_view_speed_dial_tip",
            "finger_air_view_full_text" };
    private static final String MOTION_ITEMS[] = {
            "motion_pick_up", "motion_pick_up_to_call_out", "motion_overturn", "motion_double_tap",
            "motion_shake", "motion_panning", "motion_zooming", "motion_pan_to_browse_image",
            "motion_tilt_to_list_scrolling", "motion_peek_view_albums_list",
            "motion_peek_chapter_preview", "motion_merged_mute_pause" };
    private static final String AIR_MOTION_ITEMS[] = {
            "air_motion_call_accept", "air_motion_clip", "air_motion_glance_view",
            "air_motion_item_move", "air_motion_scroll", "air_motion_turn", "air_motion_note_swap",
            "air_motion_web_navigate", "air_motion_wake_up" };
    private static final String PALM_MOTION_ITEMS[] = {
            "surface_palm_swipe", "surface_palm_touch", "surface_tap_and_twist" };
    /**
     * These lists are checked by isAllMotionDisabled2014 and isAllAirMotionDisabled2014, not by
     * the full-list checks.
     */
    private static final String MOTION_2014_ITEMS[] = {
            "motion_pick_up", "motion_pick_up_to_call_out", "motion_merged_mute_pause",
            "surface_palm_swipe" };
    private static final String AIR_MOTION_2014_ITEMS[] = { "air_motion_scroll", "air_motion_turn" };

    /** Accessibility services counted as TalkBack (screen readers). */
    private static final String TALKBACK_PACKAGES[] = {
            "com.google.android.marvin.talkback", "com.samsung.android.app.talkback" };

    /** Features a screen reader excludes, as bits of "option_flag", with the setting that enables each. */
    private static final String TALKBACK_EXCLUSIVE_OPTIONS[] = {
            "air_view_master_onoff", "air_motion_engine", "finger_air_view", "surface_motion_engine",
            "access_control_use" };
    /**
     * Name of the private SharedPreferences file that isTalkBackExclusiveOptionEnabled rewrites on
     * each call.
     */
    private static final String TALKBACK_EXCLUSIVE_PREFS = "talkback_exclusive_options";

    /**
     * Matched exactly against the trimmed, upper-cased result of readSalesCode. An empty code
     * matches no set.
     */
    private static final Set<String> CHINA_SALES_CODES = new HashSet<String>(Arrays.asList(
            "CHN", "CHM", "CHU", "CHC", "CTC", "CHZ"));
    private static final Set<String> JAPAN_SALES_CODES = new HashSet<String>(Arrays.asList(
            "DCM", "KDI", "SBM", "XJP", "JCO"));
    private static final Set<String> KOREA_SALES_CODES = new HashSet<String>(Arrays.asList(
            "SKT", "SKC", "SKO", "KTT", "KTC", "KTO", "LGT", "LUC", "LUO", "KOO", "ANY"));

    /**
     * Only static helpers, so no instances.
     */
    private Utils() {
    }

    // ---- device, model and feature checks ----

    /** The sales (carrier) code of the build: ro.csc.sales_code, else ril.sales_code, else "". */
    public static String readSalesCode() {
        // The second property is read only when the first is empty. Example: ro.csc.sales_code ""
        // and ril.sales_code " skt" give "SKT".
        String code = SystemProperties.get("ro.csc.sales_code", "");
        if (TextUtils.isEmpty(code)) {
            code = SystemProperties.get("ril.sales_code", "");
        }
        return code.trim().toUpperCase();
    }

    public static boolean isChinaModel() {
        return CHINA_SALES_CODES.contains(readSalesCode());
    }

    public static boolean isJapanModel() {
        return JAPAN_SALES_CODES.contains(readSalesCode());
    }

    public static boolean isDomesticModel() {
        return KOREA_SALES_CODES.contains(readSalesCode());
    }

    /**
     * The code must equal one of these three; each of them is also in KOREA_SALES_CODES.
     */
    public static boolean isDomesticSKTModel() {
        String code = readSalesCode();
        return "SKT".equals(code) || "SKC".equals(code) || "SKO".equals(code);
    }

    public static boolean isDomesticLGTModel() {
        String code = readSalesCode();
        return "LGT".equals(code) || "LUC".equals(code) || "LUO".equals(code);
    }

    /**
     * Without a context, the process's current application is used. That can still be null, and
     * some callers below check for it.
     */
    private static Context appContext(Context context) {
        if (context != null) {
            return context;
        }
        return ActivityThread.currentApplication();
    }

    /** A screen at least 600dp on its shorter side is a tablet (no context: the application's). */
    public static boolean isTablet(Context context) {
        Context ctx = appContext(context);
        // When no context is reachable at all, the system resources' configuration decides.
        Configuration config = ctx != null ? ctx.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        // Example: a 360dp-wide phone gives false; 600dp or 800dp gives true.
        return config.smallestScreenWidthDp >= 600;
    }

    /** No mobile network type on the device means Wi-Fi only. */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service also counts as Wi-Fi only.
        return cm == null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null;
    }

    public static boolean isVoiceCapable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isVoiceCapable();
    }

    public static boolean isMessageCapable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isSmsCapable();
    }

    public static boolean isSimMissing(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts the same as an absent SIM.
        return tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }

    public static boolean hasPackage(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists. NameNotFoundException means it is not
            // installed, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEnabledPkg(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // false covers both a package that is not installed and one that is disabled.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Usable = installed and enabled. */
    public static boolean checkPackageState(Activity activity, String packageName) {
        // isEnabledPkg already returns false for a missing package, so this one call covers both
        // conditions.
        return isEnabledPkg(activity, packageName);
    }

    /** Tells the user that the application a help step needs is missing or disabled. */
    public static void showDialogPopup(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_unavailable_title)
                .setMessage(R.string.app_unavailable_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Id of a resource of another package, or -1 when the package or the resource is missing. */
    public static int getResourceId(Activity activity, String name, String type, String packageName) {
        try {
            Resources res = activity.getPackageManager().getResourcesForApplication(packageName);
            // getIdentifier returns 0 when nothing matches. It is mapped to -1 so callers get one
            // value for a missing package and a missing resource.
            int id = res.getIdentifier(name, type, packageName);
            return id == 0 ? -1 : id;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean hasFingerprintFeature(Context context) {
        // Either the platform fingerprint feature or the vendor feature string is enough.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                || context.getPackageManager().hasSystemFeature("com.sec.feature.fingerprint_manager_service");
    }

    /** Folder (flip) phones declare the folder-type feature. */
    public static boolean isFolderModel(Context context) {
        return context.getPackageManager().hasSystemFeature("com.sec.feature.folder_type");
    }

    /** Dual-display folder phones declare both the folder-type and the dual-LCD feature. */
    public static boolean isDualFolderType(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.sec.feature.folder_type")
                && pm.hasSystemFeature("com.sec.feature.dual_lcd");
    }

    public static boolean isSupportLightSensor(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
    }

    public static boolean isH_Device() {
        return SystemProperties.getBoolean("ro.settings.h_device", false);
    }

    public static boolean isAutoAirViewSupported() {
        return SystemProperties.getBoolean("ro.settings.auto_air_view", false);
    }

    public static boolean isSettingsUI2013Supported() {
        return SystemProperties.getBoolean("ro.settings.ui2013", true);
    }

    public static boolean isSupportMenuTreeForK() {
        return SystemProperties.getBoolean("ro.settings.menutree_k", false);
    }

    public static boolean isHelpHubDownloadableSupported() {
        return SystemProperties.getBoolean("ro.settings.helphub_downloadable", false);
    }

    public static boolean has7StepsFontSizeFeature() {
        return SystemProperties.getBoolean("ro.settings.font_7steps", false);
    }

    /** Index of the largest ("huge") font size step: the last of 7 steps, else the last of the 5 (FontSizeListAdapter). */
    public static int has7StepsHugeFontIndex() {
        // Steps are indexed from 0. Seven steps end at index 6; five end at 4.
        return has7StepsFontSizeFeature() ? 6 : 4;
    }

    /** Font scale a "huge" choice is stored as: that of the step below huge (1.37 of 7 steps, else 1.30). */
    public static float has7StepsLargeFontScale() {
        return has7StepsFontSizeFeature() ? 1.37f : 1.30f;
    }

    public static boolean hasDAForLockscreenShortcut() {
        return CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableDAForLockscreenShortcut");
    }

    public static boolean DisableCloud() {
        return CscFeature.getInstance().getEnableStatus("CscFeature_Setting_DisableCloud");
    }

    public static boolean isSearchEnable() {
        // The three search variants exclude each other. The basic search shows only when neither
        // newer variant is on and the CSC feature does not disable it.
        return !isSearchVerTwoEnable() && !isJOnlySearchEnable()
                && !CscFeature.getInstance().getEnableStatus("CscFeature_Setting_DisableSearch");
    }

    public static boolean isSearchVerTwoEnable() {
        return SystemProperties.getBoolean("ro.settings.search_v2", false);
    }

    /** The Japanese-only search variant. */
    public static boolean isJOnlySearchEnable() {
        // Needs both a Japan sales code and the property; either alone gives false.
        return isJapanModel() && SystemProperties.getBoolean("ro.settings.search_jonly", false);
    }

    public static boolean isGridSettingEnabed() {
        return SystemProperties.getBoolean("ro.settings.grid", false);
    }

    public static boolean isLockTypeEnabled() {
        return !CscFeature.getInstance().getEnableStatus("CscFeature_Setting_DisableLockType");
    }

    public static boolean isMonkeyRunning() {
        return ActivityManager.isUserAMonkey();
    }

    /** Light theme: the app's theme is a Holo/Material light variant. */
    public static boolean isLightTheme(Context context) {
        // Reads the isLightTheme attribute of the current theme. It is false when the theme does
        // not define it.
        android.content.res.TypedArray a = appContext(context).obtainStyledAttributes(
                new int[] { android.R.attr.isLightTheme });
        try {
            return a.getBoolean(0, false);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading it throws.
            a.recycle();
        }
    }

    /** Tablets always show the list; phones show it when Settings.System "settings_listui" is 1. */
    public static boolean isListUI(Context context) {
        if (isTablet(context)) {
            return true;
        }
        // The default is 0, so a phone shows the non-list layout unless the setting was written as
        // non-zero.
        return Settings.System.getInt(context.getContentResolver(), "settings_listui", 0) != 0;
    }

    /** Help menus need the help hub (or its downloadable plugin). */
    public static boolean isSupportHelpMenu(Activity activity) {
        return hasPackage(activity, "com.samsung.helphub") || isHelpHubDownloadableSupported();
    }

    public static boolean isEnableGlance(Context context) {
        // Needs the package and the setting. The setting defaults to on when unset.
        return hasPackage(context, "com.samsung.android.glanceview")
                && Settings.System.getInt(context.getContentResolver(), "glance_view_enable", 1) != 0;
    }

    public static boolean isExistCoverNotePackage(Context context) {
        return hasPackage(context, "com.sec.android.app.snotebook.covernote");
    }

    /** NTT docomo's home launcher is the current home app. */
    public static boolean isDCMhome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept default intents. A null
        // result or one without activityInfo yields false.
        ResolveInfo info = context.getPackageManager().resolveActivity(home,
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && "com.nttdocomo.android.dhome".equals(info.activityInfo.packageName);
    }

    public static boolean isEasyMode30Status(ContentResolver resolver) {
        // true only when easy_mode_switch is stored as 0. An unset value reads as 1, so it gives
        // false.
        return Settings.System.getInt(resolver, "easy_mode_switch", 1) == 0;
    }

    public static boolean hasMultipleUsers(Activity activity) {
        UserManager um = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        // More than one user profile on the device. A missing user service gives false.
        return um != null && um.getUsers().size() > 1;
    }

    public static boolean isBatteryPresent(Intent batteryChangedIntent) {
        // An intent without EXTRA_PRESENT counts as having a battery.
        return batteryChangedIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
    }

    /** Battery at or under 15% and not charging (from the sticky battery broadcast). */
    public static boolean getBatteryLowState() {
        Context context = appContext(null);
        if (context == null) {
            return false;
        }
        // A null receiver registers nothing and returns the last sticky battery broadcast. That
        // can be null, which counts as not low.
        Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Example: level 30 of scale 200 is 15%, low when unplugged; 31 of 200 truncates to 15,
        // also low; 16 of 100 is not. Missing extras default to 100 of 100, so not low. The scale
        // > 0 check avoids dividing by zero.
        return plugged == 0 && scale > 0 && level * 100 / scale <= 15;
    }

    public static boolean getLowMemoryState() {
        Context context = appContext(null);
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // lowMemory is the system's own flag, set when available memory falls under its threshold.
        return info.lowMemory;
    }

    public static boolean getRoamingState() {
        Context context = appContext(null);
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // false without an application context or telephony service.
        return tm != null && tm.isNetworkRoaming();
    }

    // ---- tethering labels ----

    /** Title for tethering, naming the kinds this device can tether (USB, Wi-Fi, Bluetooth). */
    public static int getTetheringLabel(ConnectivityManager cm) {
        // A kind counts as tetherable when its interface regex list is non-empty.
        boolean usb = cm.getTetherableUsbRegexs().length != 0;
        boolean wifi = cm.getTetherableWifiRegexs().length != 0;
        boolean bt = cm.getTetherableBluetoothRegexs().length != 0;
        // Checked in this order: Wi-Fi with any other kind, Wi-Fi alone, USB with Bluetooth, USB
        // alone, else Bluetooth. The last case also covers no kind at all. Example: USB and Wi-Fi
        // give the "all" title.
        if (wifi && (usb || bt)) return R.string.tether_settings_title_all;
        if (wifi) return R.string.tether_settings_title_wifi;
        if (usb && bt) return R.string.tether_settings_title_usb_bluetooth;
        if (usb) return R.string.tether_settings_title_usb;
        return R.string.tether_settings_title_bluetooth;
    }

    /**
     * Same decision order as getTetheringLabel. Change both together so the title and summary name
     * the same kinds.
     */
    public static int getTetheringSummary(ConnectivityManager cm) {
        boolean usb = cm.getTetherableUsbRegexs().length != 0;
        boolean wifi = cm.getTetherableWifiRegexs().length != 0;
        boolean bt = cm.getTetherableBluetoothRegexs().length != 0;
        if (wifi && (usb || bt)) return R.string.tether_settings_summary_all;
        if (wifi) return R.string.tether_settings_summary_wifi;
        if (usb && bt) return R.string.tether_settings_summary_usb_bluetooth;
        if (usb) return R.string.tether_settings_summary_usb;
        return R.string.tether_settings_summary_bluetooth;
    }

    // ---- TalkBack ----

    private static boolean isTalkBackComponent(String flattened) {
        // Enabled services are stored as flattened "package/class" names. Matching with the slash
        // stops a package whose name merely starts with the same text from counting.
        for (String pkg : TALKBACK_PACKAGES) {
            if (flattened.startsWith(pkg + "/")) {
                return true;
            }
        }
        return false;
    }

    /** TalkBack is one of the enabled accessibility services and accessibility is on. */
    public static boolean isTalkBackEnabled(Context context) {
        ContentResolver cr = context.getContentResolver();
        // The master accessibility switch is checked first. When it is off, a listed screen reader
        // still gives false.
        if (Settings.Secure.getInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 0) {
            return false;
        }
        String services = Settings.Secure.getString(cr,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of flattened component names.
        for (String s : TextUtils.split(services, ":")) {
            if (isTalkBackComponent(s)) {
                return true;
            }
        }
        return false;
    }

    /** Removes TalkBack from the enabled services; accessibility goes off when none is left. */
    public static void turnOffTalkBack(Context context) {
        ContentResolver cr = context.getContentResolver();
        String services = Settings.Secure.getString(cr,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        StringBuilder kept = new StringBuilder();
        if (services != null) {
            for (String s : TextUtils.split(services, ":")) {
                // Empty segments, from "::" or a leading or trailing colon, are dropped too, so
                // the rewritten list has no blank entries.
                if (s.length() == 0 || isTalkBackComponent(s)) {
                    continue;
                }
                if (kept.length() > 0) {
                    kept.append(':');
                }
                kept.append(s);
            }
        }
        // Written even when nothing was removed; a null list becomes "".
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                kept.toString());
        // Example: "a/.A:talkback/.T" becomes "a/.A" and accessibility stays on. A list holding
        // only the screen reader becomes "" and accessibility is switched off.
        if (kept.length() == 0) {
            Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        }
    }

    /**
     * Records which features that TalkBack excludes are on: "option_flag" holds one bit per
     * TALKBACK_EXCLUSIVE_OPTIONS entry that is set, "is_enabled" whether any is.
     */
    public static SharedPreferences isTalkBackExclusiveOptionEnabled(Context context) {
        ContentResolver cr = context.getContentResolver();
        int flag = 0;
        // Bit i stands for index i of TALKBACK_EXCLUSIVE_OPTIONS. Example: finger_air_view (index
        // 2) and access_control_use (index 4) on give flag 4 + 16 = 20. Reordering the array
        // changes what earlier saved flags mean.
        for (int i = 0; i < TALKBACK_EXCLUSIVE_OPTIONS.length; i++) {
            if (Settings.System.getInt(cr, TALKBACK_EXCLUSIVE_OPTIONS[i], 0) != 0) {
                flag |= 1 << i;
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(TALKBACK_EXCLUSIVE_PREFS,
                Context.MODE_PRIVATE);
        // commit writes synchronously before returning, so the caller can read option_flag and
        // is_enabled from the returned prefs at once.
        prefs.edit().putInt("option_flag", flag).putBoolean("is_enabled", flag != 0).commit();
        return prefs;
    }

    /** Turns off every feature whose bit is set in optionFlag (see isTalkBackExclusiveOptionEnabled). */
    public static void turnOffTalkBackExclusiveOptions(Context context, int optionFlag) {
        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < TALKBACK_EXCLUSIVE_OPTIONS.length; i++) {
            // Only features whose bits are set are written to 0. Passing the flag saved earlier
            // turns off exactly what was on at that time.
            if ((optionFlag & (1 << i)) != 0) {
                Settings.System.putInt(cr, TALKBACK_EXCLUSIVE_OPTIONS[i], 0);
            }
        }
    }

    // ---- air view and motion master switches ----

    private static boolean allOff(ContentResolver cr, String[] keys) {
        // Unset keys count as off, and an empty list gives true.
        for (String key : keys) {
            if (Settings.System.getInt(cr, key, 0) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies an air view mode (pen 0, finger 1, auto 2) or MASTER_AIR_VIEW_ON / _OFF: writes the
     * master switch and the pen hovering / finger air view switches the mode implies.
     */
    public static void SetAirViewMasterValue(Context context, int value) {
        ContentResolver cr = context.getContentResolver();
        // Off clears the master switch and both input switches but keeps air_view_mode, so a later
        // MASTER_AIR_VIEW_ON brings back the stored mode.
        if (value == MASTER_AIR_VIEW_OFF) {
            Settings.System.putInt(cr, "air_view_master_onoff", 0);
            Settings.System.putInt(cr, "pen_hovering", 0);
            Settings.System.putInt(cr, "finger_air_view", 0);
            return;
        }
        // MASTER_AIR_VIEW_ON reuses the stored mode, default 0 (pen). Any other value is taken as
        // the mode itself and is not written to air_view_mode here.
        int mode = value == MASTER_AIR_VIEW_ON ? Settings.System.getInt(cr, "air_view_mode", 0) : value;
        Settings.System.putInt(cr, "air_view_master_onoff", 1);
        // Example: mode 0 sets pen 1, finger 0; mode 1 sets pen 0, finger 1; mode 2 sets both to
        // 1. Any other mode value also sets both.
        Settings.System.putInt(cr, "pen_hovering", mode != FINGER_AIR_VIEW_MODE ? 1 : 0);
        Settings.System.putInt(cr, "finger_air_view", mode != 0 ? 1 : 0);
    }

    /** Every air view item of the current mode is off. */
    public static boolean isCurrentAirviewAllItemDisabled(ContentResolver cr) {
        int mode = Settings.System.getInt(cr, "air_view_mode", 0);
        boolean penOff = allOff(cr, PEN_AIR_VIEW_MODE_ITEMS);
        boolean fingerOff = allOff(cr, FINGER_AIR_VIEW_MODE_ITEMS);
        // Mode 0 checks only the pen items and mode 1 only the finger items. Any other mode, such
        // as auto, needs both lists off.
        if (mode == 0) return penOff;
        if (mode == FINGER_AIR_VIEW_MODE) return fingerOff;
        return penOff && fingerOff;
    }

    public static boolean isCurrentAirmotionAllItemDisabled(ContentResolver cr) {
        return allOff(cr, AIR_MOTION_ITEMS);
    }

    public static boolean isCurrentPalmMotionAllItemDisabled(ContentResolver cr) {
        return allOff(cr, PALM_MOTION_ITEMS);
    }

    public static boolean isCurrentMotionAllItemDisabled(ContentResolver cr, Context context) {
        // All three lists must be off. The palm and air motion items count here as well as the
        // basic motion items.
        return allOff(cr, MOTION_ITEMS) && allOff(cr, PALM_MOTION_ITEMS) && allOff(cr, AIR_MOTION_ITEMS);
    }

    public static boolean isAllMotionDisabled2014(Context context) {
        ContentResolver cr = context.getContentResolver();
        // false is passed, so a set wake-up motion also keeps this from reporting all off.
        return allOff(cr, MOTION_2014_ITEMS) && isAllAirMotionDisabled2014(context, false);
    }

    /** The 2014 air motions (browse/scroll and, unless excluded, wake-up) are all off. */
    public static boolean isAllAirMotionDisabled2014(Context context, boolean excludeWakeUp) {
        ContentResolver cr = context.getContentResolver();
        boolean off = allOff(cr, AIR_MOTION_2014_ITEMS);
        if (!excludeWakeUp) {
            // An unset wake-up key reads as 0 and counts as off.
            off = off && Settings.System.getInt(cr, "air_motion_wake_up", 0) == 0;
        }
        return off;
    }

    public static void turnOnMotionEngine(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        // Turning an engine on also raises master_motion, so enabling one engine from a sub-screen
        // turns the master on.
        Settings.System.putInt(cr, "motion_engine", 1);
        Settings.System.putInt(cr, "master_motion", 1);
    }

    /** The motion engine goes off once no motion item uses it. */
    public static void autoTurnOffMotionEngine(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        // Only MOTION_ITEMS is checked. master_motion is left as it is even when the engine goes
        // off.
        if (allOff(cr, MOTION_ITEMS)) {
            Settings.System.putInt(cr, "motion_engine", 0);
        }
    }

    public static void turnOnAirMotionEngine(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        Settings.System.putInt(cr, "air_motion_engine", 1);
        Settings.System.putInt(cr, "master_motion", 1);
    }

    public static void autoTurnOffAirMotionEngine(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        // Only AIR_MOTION_ITEMS is checked. master_motion and the other engines are left
        // unchanged.
        if (allOff(cr, AIR_MOTION_ITEMS)) {
            Settings.System.putInt(cr, "air_motion_engine", 0);
        }
    }

    /** Master on; each engine on when one of its items is on. */
    public static void turnOnAllMotionMaster(Context context) {
        ContentResolver cr = context.getContentResolver();
        Settings.System.putInt(cr, "master_motion", 1);
        // Example: every motion item off but one palm item on gives motion_engine 0 and
        // surface_motion_engine 1.
        Settings.System.putInt(cr, "motion_engine", allOff(cr, MOTION_ITEMS) ? 0 : 1);
        Settings.System.putInt(cr, "air_motion_engine", allOff(cr, AIR_MOTION_ITEMS) ? 0 : 1);
        Settings.System.putInt(cr, "surface_motion_engine", allOff(cr, PALM_MOTION_ITEMS) ? 0 : 1);
    }

    public static void turnOffAllMotionMaster(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Item switches are kept, so a later turnOnAllMotionMaster can work out each engine from
        // them again.
        Settings.System.putInt(cr, "master_motion", 0);
        Settings.System.putInt(cr, "motion_engine", 0);
        Settings.System.putInt(cr, "air_motion_engine", 0);
        Settings.System.putInt(cr, "surface_motion_engine", 0);
    }

    // ---- favorites (MySettingsProvider "favorite" table, column "key") ----

    public static boolean isFavorite(Activity activity, String key) {
        // Only "_id" is fetched; any matching row means the key is a favorite. A null cursor
        // counts as not a favorite, and the cursor is closed in finally.
        Cursor c = activity.getContentResolver().query(MySettingsProvider.FAVORITE_CONTENT_URI,
                new String[] { "_id" }, "key=?", new String[] { key }, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * Inserts without checking isFavorite first. Whether a repeated key adds a second row is up to
     * the provider.
     */
    public static void saveFavorite(Activity activity, String key) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        activity.getContentResolver().insert(MySettingsProvider.FAVORITE_CONTENT_URI, values);
    }

    public static void removeFavorite(Activity activity, String key) {
        // Deletes every row whose key matches.
        activity.getContentResolver().delete(MySettingsProvider.FAVORITE_CONTENT_URI, "key=?",
                new String[] { key });
    }

    // ---- UI helpers ----

    /** Replaces the first "%s" of text with the image; null when text has no "%s". */
    public static SpannableString makeStringWithImage(String text, Drawable image) {
        // A null text gives index -1, so the result is null, as it is for a null image.
        int index = text == null ? -1 : text.indexOf("%s");
        if (index < 0 || image == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        // The span covers the two characters of "%s". Example: "Tap %s to" gives index 4, so
        // characters 4..6 show the image.
        result.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), index, index + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /** The text followed by the image, moved down by offset pixels (up when negative). */
    public static CharSequence makeStringWithImage(String text, Drawable image, int offset) {
        // The appended space is the character the image covers, so all of the original text stays
        // visible. Example: "Wi-Fi" becomes "Wi-Fi " with the span on 5..6.
        SpannableString result = new SpannableString(text + " ");
        // Moving both the top and the bottom by offset shifts the image without resizing it.
        image.setBounds(0, offset, image.getIntrinsicWidth(), image.getIntrinsicHeight() + offset);
        result.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), text.length(),
                text.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /** Warns that a change applies to all users; OK runs positiveAction. */
    public static Dialog buildGlobalChangeWarningDialog(final Activity activity, int titleResId,
            final Runnable positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleResId);
        builder.setMessage(R.string.global_change_warning);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the button click. Cancel has a null listener, so it only dismisses the
                // dialog.
                positiveAction.run();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        // The dialog is created but not shown; the caller shows it.
        return builder.create();
    }

    /** Whole text of an asset file ("" when it cannot be read). */
    public static String getStringFromAsset(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read blocks until at least one byte is read or it returns -1 at the end, so the loop
            // stops only at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded as UTF-8 once, at the end, so a multi-byte character split across
            // two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset makes open throw an IOException, so it also yields "".
            return "";
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored, because the result is already decided.
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /** Asks the app store to download the help plugin holding the help of the given type. */
    public static void requestDownloadingResource(String type, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("samsungapps://ProductDetail/com.samsung.helpplugin"));
        // The plugin type travels as an extra. NEW_TASK opens the store in its own task.
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.app_unavailable_message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Removes the Wi-Fi configuration files kept by the system (on a Wi-Fi reset). */
    public static void deleteWifiFiles() {
        String[] files = { "/data/misc/wifi/wpa_supplicant.conf", "/data/misc/wifi/ipconfig.txt",
                "/data/misc/wifi/networkHistory.txt", "/data/misc/wifi/softap.conf" };
        for (String path : files) {
            // The result of delete is ignored, so a missing file is skipped and the remaining
            // paths are still tried.
            new File(path).delete();
        }
    }

    /**
     * As in the platform settings: a header whose intent's package is missing is removed; when
     * the target activity declares com.android.settings.title / .summary / .icon meta-data, the
     * header shows those.
     */
    public static void updateHeaderToSpecificActivityFromMetaDataOrRemove(
            PreferenceActivity activity, List<PreferenceActivity.Header> target,
            PreferenceActivity.Header header) {
        Intent intent = header.intent;
        if (intent == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        // GET_META_DATA is needed, or activityInfo.metaData is not filled in.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo info : list) {
            // Only activities of system apps are accepted; the first one in the resolved list is
            // used.
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            Bundle meta = info.activityInfo.metaData;
            if (meta != null) {
                try {
                    Resources res = pm.getResourcesForApplication(info.activityInfo.packageName);
                    // Bundle.getInt returns 0 for a missing key, so a missing entry leaves that
                    // header field unchanged.
                    int title = meta.getInt("com.android.settings.title");
                    int summary = meta.getInt("com.android.settings.summary");
                    int icon = meta.getInt("com.android.settings.icon");
                    if (title != 0) header.title = res.getString(title);
                    if (summary != 0) header.summary = res.getString(summary);
                    if (icon != 0) header.iconRes = icon;
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                    // keep the header's own texts
                }
            }
            // The intent is pinned to the resolved component, so the header opens that activity
            // and no other match.
            header.intent = new Intent().setClassName(info.activityInfo.packageName,
                    info.activityInfo.name);
            return;
        }
        // Reached when no system activity resolves. The header is removed from target, so a caller
        // looping over target must tolerate removal during the loop.
        target.remove(header);
    }

    /** Limits input to the byte length a Wi-Fi SSID may have (32 UTF-8 bytes). */
    public static class LengthFilter implements InputFilter {
        /**
         * The limit is counted in UTF-8 bytes, not characters.
         */
        private static final int MAX_BYTES = 32;
        private final Context mContext;

        public LengthFilter(Context context) {
            mContext = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // Bytes still free: 32 minus the bytes of dest outside the replaced range
            // dstart..dend. Example: dest "abc" with an insertion leaves 29.
            int keep = MAX_BYTES - utf8Length(dest.subSequence(0, dstart))
                    - utf8Length(dest.subSequence(dend, dest.length()));
            int added = 0;
            int i = start;
            for (; i < end; i++) {
                // A surrogate pair is measured as one step, so a character outside the basic plane
                // (4 UTF-8 bytes) is never cut in half.
                int step = Character.isHighSurrogate(source.charAt(i)) && i + 1 < end
                        && Character.isLowSurrogate(source.charAt(i + 1)) ? 2 : 1;
                int len = utf8Length(source.subSequence(i, i + step));
                // Stops at the first character that would overflow. Example: 2 bytes free and
                // source "é한" keep "é" (2 bytes) and drop "한" (3 bytes).
                if (added + len > keep) {
                    break;
                }
                added += len;
                // Skips the low half of a pair, because the loop's own increment moves past the
                // high half.
                i += step - 1;
            }
            // null tells the EditText to accept the source unchanged.
            if (i == end) {
                return null;
            }
            Toast.makeText(mContext, R.string.text_too_long, Toast.LENGTH_SHORT).show();
            // Returns the prefix that fits, which is empty when nothing fits. The toast uses the
            // context given to the constructor.
            return source.subSequence(start, i);
        }

        private static int utf8Length(CharSequence s) {
            return s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        }
    }
}
