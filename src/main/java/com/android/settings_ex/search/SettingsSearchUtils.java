/*
 * Builds the list of settings entries that search can match, and turns a chosen search result into
 * an Intent that opens the matching settings screen. The constructor fills one static list in
 * ordered passes: hard-coded entries chosen by device traits, then built-in removals, then
 * additions and removals read from an optional XML file under /system/etc. Each entry holds a key,
 * an int file id, a parent type and a parent key. Parent type 0 hangs under a tab name, 1 under a
 * top-level entry's key, and 2 under a deeper entry's key. callMenu later rebuilds that chain
 * through SettingSearchManager to fill the intent extras.
 */
package com.android.settings_ex.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.SecPackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Build;
import android.os.UserHandle;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Xml;
import android.util.secutil.Log;

import com.android.internal.view.RotationPolicy;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternUtilsSec;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.settings.search.SearchItem;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.encryption.EncryptionPreferenceManager;
import com.sec.android.app.CscFeature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instance state is only the context and lock utilities; the list it builds is static and is read
 * back through getSearchMenuInfo. callMenu and its helpers are static and need only a Context, so
 * they can run without an instance.
 */
public class SettingsSearchUtils {
    /**
     * Used for package, feature, resource, setting and system-service lookups while the
     * constructor runs; the field is kept after construction.
     */
    Context mContext;
    LockPatternUtils mLockPatternUtils;
    /**
     * Shared by every instance because it is static. Each constructor clears and refills it, and
     * getSearchMenuInfo hands out this same object, so a list obtained earlier changes when
     * another instance is built. Entries match only when all four fields are equal, so one key can
     * appear several times under different parents or file ids.
     */
    private static ArrayList<SearchItem.MenuInfoItem> mMenuInfoItem = new ArrayList<SearchItem.MenuInfoItem>();

    /**
     * Rebuilds the shared list from scratch in a fixed order: hard-coded entries, built-in
     * removals, then the XML file's additions and removals. Because of that order, the built-in
     * rules never see XML additions, and the XML can remove any entry still present.
     */
    public SettingsSearchUtils(Context context) {
        mContext = context;
        mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));
        // Without this clear, a second instance would append another copy of every entry to the
        // static list.
        mMenuInfoItem.clear();
        initMenuTable();
        additionalIncludeMenu();
        // Must follow initMenuTable, because it only deletes entries that the table already added.
        additionaRemoveMenu();
        loadMenufromCSCXml();
    }

    /**
     * Appends entries in a fixed sequence that depends on the UI mode, sales code, build type,
     * shop-demo flag and hardware traits. In each mode it adds the top-level entries (parent type
     * 0) tab by tab, then their children (type 1), which point at the parent's numeric key string.
     * Last come the deeper entries (type 2), which point at a plain type-1 key. Nothing here
     * removes entries; pruning happens in the later passes.
     */
    private void initMenuTable() {
        // Only decides which VPN entry is added for the ATT and VZW sales codes; it is computed
        // once so both layout branches can share it.
        boolean isPackageInstalled = Utils.hasPackage(mContext, "com.ipsec.vpnclient");
        // Held as the int 1 or 0 rather than a boolean and later tested with 1 == sprDevice; it is
        // 1 when Utils.readSalesCode returns SPR or BST.
        int sprDevice = ("SPR".equals(Utils.readSalesCode()) ||
                "BST".equals(Utils.readSalesCode())) ? 1 : 0;
        // Reads the secure setting shopdemo with 0 as the default, so a device that never set it
        // counts as not in shop-demo mode and gets the lock-screen entries.
        int isShopDemoMode = Settings.Secure.getInt(mContext.getContentResolver(), "shopdemo", 0);

        // Chooses between two tab layouts with different tab names: Connections, Device, Controls
        // and General here, and Connections, My device, Accounts and More in the else branch.
        // getParentType and getHeadTabIndex test the same flag, so the tab names written here must
        // match the names they compare against.
        if (Utils.isSettingsUI2013Supported()) {
            // Top-level entries use the decimal string of an int as key and a tab name as parent.
            // callMenu parses such keys with new Long, so any new type-0 key other than the two
            // literal ones must stay numeric.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_wifi), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_bluetooth), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_tether), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_airplane), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.data_usage_settings), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_location), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_more_networks), R.xml.settings_headers_connections, 0, "Connections"));
            // Both NFC top-level entries need the NFC system feature and a disabled FeliCa
            // CscFeature flag. The child toggle_android_beam entry repeats the same two tests
            // further down, which keeps parent and child in step.
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_nfc), R.xml.settings_headers_connections, 0, "Connections"));
                    mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_sbeam), R.xml.settings_headers_connections, 0, "Connections"));
                }
            }

            if ("ALL".equals("ALL")) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_nearby), R.xml.settings_headers_connections, 0, "Connections"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_56), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.kies_wifi_settings), R.xml.settings_headers_connections, 0, "Connections"));
            // Added only when Utils.readSalesCode returns SKT.
            if ("SKT".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_if_5), R.xml.settings_headers_connections, 0, "Connections"));
            }

            // Device tab entries. The parent string must equal a tab name known to getParentType;
            // otherwise callMenu would look the tab name up as an ordinary entry.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_sound), R.xml.settings_headers_device, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_display), R.xml.settings_headers_device, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_multi_window), R.xml.settings_headers_device, 0, "Device"));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_led), R.xml.settings_headers_device, 0, "Device"));
            }
            // With shop-demo mode on, this top-level entry and all its lock-screen children below
            // are left out together.
            if (isShopDemoMode == 0) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_lock_screen), R.xml.settings_headers_device, 0, "Device"));
            }

            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_wallpaper), R.xml.settings_headers_device, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_font), R.xml.settings_headers_device, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_13), R.xml.settings_headers_device, 0, "Device"));
            // Together with the SKT test just below, exactly one of the two entries is added. The
            // choice reads the ro.csc.sales_code system property, not Utils.readSalesCode.
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_59), R.xml.settings_headers_device, 0, "Device"));
            }
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
            }
            if ("SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_61), R.xml.settings_headers_device, 0, "Device"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_accessibility), R.xml.settings_headers_device, 0, "Device"));
            if (!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)) {
                // Stored under a literal key instead of a numeric one. callMenu maps this literal
                // to a fixed header id because the key cannot be parsed as a number. Added only on
                // voice-capable devices that are not Wi-Fi-only.
                mMenuInfoItem.add(menuInfo("Call settings", R.xml.settings_headers_device, 0, "Device"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_blocking), R.xml.settings_headers_device, 0, "Device"));

            // Controls tab entries; getHeadTabIndex maps this tab name to index 2.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_language), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_voice_control), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_driving), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_87), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_76), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_air_motion), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_air_view), R.xml.settings_headers_controls, 0, "Controls"));
            // When auto air view is supported, this entry is added here; the pen_hovering_sound
            // child further down is added only in the opposite case.
            if (Utils.isAutoAirViewSupported()) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_air_command), R.xml.settings_headers_controls, 0, "Controls"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_motion), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_palm_motion), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_smart_screen), R.xml.settings_headers_controls, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_glove), R.xml.settings_headers_controls, 0, "Controls"));

            // General tab entries, mapped to index 3 by getHeadTabIndex.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_accounts), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_cloud), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_backup_reset), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_date_time), R.xml.settings_headers_general, 0, "General"));
            // Uses a literal key. additionaRemoveMenu deletes this exact record when the package
            // it checks is absent, and callMenu keeps its default header id for this key instead
            // of parsing it.
            mMenuInfoItem.add(menuInfo("Safety assistance", R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_dock), R.xml.settings_headers_general, 0, "General"));
            if (CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableBrowserBar")) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.browser_bar_settings), R.xml.settings_headers_general, 0, "General"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_30), R.xml.settings_headers_general, 0, "General"));
            // Listed only when the platform reports multi-user support and Utils.isMonkeyRunning
            // is false.
            if (UserManager.supportsMultipleUsers() && !Utils.isMonkeyRunning()) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_users), R.xml.settings_headers_general, 0, "General"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_31), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_battery), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_power_saving), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_29), R.xml.settings_headers_general, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_security), R.xml.settings_headers_general, 0, "General"));
            // Present only on eng builds. Its developer-option children further down use the same
            // Build.TYPE test, so they never appear without it.
            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_developer), R.xml.settings_headers_general, 0, "General"));
            }

            // For the SPR or BST sales codes, the type-2 entries here sit directly under a numeric
            // top-level key rather than under a type-1 key.
            if(1==sprDevice) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_if_7), R.xml.settings_headers_general, 0, "General"));
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.sprint_update_settings), R.xml.settings_headers_general, 0, "General"));
                mMenuInfoItem.add(menuInfo("update_prl", R.xml.software_update_settings, 2, String.valueOf(R.id.sprint_update_settings)));
                mMenuInfoItem.add(menuInfo("update_profile", R.xml.software_update_settings, 2, String.valueOf(R.id.sprint_update_settings)));
                mMenuInfoItem.add(menuInfo("uicc_unlock", R.xml.software_update_settings, 2, String.valueOf(R.id.sprint_update_settings)));
            }
            // Two top-level entries added only for the DCM sales code.
            if ("DCM".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.docomo_settings), R.xml.settings_headers_general, 0, "General"));
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_47), R.xml.settings_headers_general, 0, "General"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_about), R.xml.settings_headers_general, 0, "General"));

            /** Network **/
            mMenuInfoItem.add(menuInfo("enable_switch_wifi_ap", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)));
            // The tethering children share the numeric parent key of a Connections entry.
            // additionaRemoveMenu removes all of them, together with that entry, when tethering is
            // unavailable.
            mMenuInfoItem.add(menuInfo("usb_tether_settings", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)));
            // Bluetooth tethering is skipped for the DCM and KDI sales codes. Elsewhere, the
            // removal pass may still drop it when no Bluetooth tether interface pattern exists.
            if (!"DCM".equals(Utils.readSalesCode()) && !"KDI".equals(Utils
                    .readSalesCode())) {
                mMenuInfoItem.add(menuInfo("enable_bluetooth_tethering", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)));
            }
            // Location children; assisted_gps joins them only when Utils.isDomesticModel returns
            // true.
            mMenuInfoItem.add(menuInfo("location_toggle", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            mMenuInfoItem.add(menuInfo("location_gps", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            mMenuInfoItem.add(menuInfo("location_network", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            if (Utils.isDomesticModel()) {
                mMenuInfoItem.add(menuInfo("assisted_gps", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            }
            mMenuInfoItem.add(menuInfo("location_mode", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            mMenuInfoItem.add(menuInfo("key_my_place", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            // Wi-Fi-only devices get no mobile network entry.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("mobile_network_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            }

            // Exactly one VPN entry is added. The ATT variant needs an ATT or VZW sales code and
            // the VPN client package checked earlier; in every other case the plain vpn_settings
            // key is used.
            if (("ATT".equals(Utils.readSalesCode()) || ("VZW".equals(Utils
                    .readSalesCode()))) && isPackageInstalled) {
                mMenuInfoItem.add(menuInfo("vpn_settings_for_att", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            } else {
                mMenuInfoItem.add(menuInfo("vpn_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            }
            mMenuInfoItem.add(menuInfo("sms_application", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            mMenuInfoItem.add(menuInfo("print_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo("toggle_android_beam", R.xml.search_nfc_settings, 1, String.valueOf(R.id.header_nfc)));
                }
            }
            if ("ALL".equals("ALL")) {
                mMenuInfoItem.add(menuInfo("allshare_shared_contents", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
                mMenuInfoItem.add(menuInfo("allshare_accept_device", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
                mMenuInfoItem.add(menuInfo("allshare_reject_device", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));

                mMenuInfoItem.add(menuInfo("allshare_download_to", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
                mMenuInfoItem.add(menuInfo("allshare_download_from", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            }

            // The lock-screen children use the same shop-demo gate as their top-level entry, so
            // the entry and its children appear or vanish together.
            if (isShopDemoMode == 0) {
                if (Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("unlock_set_or_change", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("lock_screen_clock_settings", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    // The shortcut menu is excluded on domestic models and when the
                    // ro.csc.country_code property reads Germany or Australia.
                    if (!Utils.isDomesticModel() && !"Germany".equals(SystemProperties.get("ro.csc.country_code")) && !"Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                        mMenuInfoItem.add(menuInfo("lock_screen_shortcut_menu", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    }
                    mMenuInfoItem.add(menuInfo("lock_screen_myprofile_settings", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("owner_info_settings", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("biometric_weak_improve_matching", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("visiblepattern", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("visiblesignature", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("signature_verification_level", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("unlock_effect", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("ink_effect", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("lock_screen_wakeup_settings", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("lock_after_timeout", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    // power_button_instantly_locks is left out when the CscFeature string for the
                    // lock-auto menu equals DeviceLockTime.
                    if (!"DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs"))) {
                        mMenuInfoItem.add(menuInfo("power_button_instantly_locks", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    }
                    mMenuInfoItem.add(menuInfo("quick_note", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("help_text", R.xml.lockscreen_menu_settings_2013, 1, String.valueOf(R.id.header_lock_screen)));
                } else {
                    mMenuInfoItem.add(menuInfo("unlock_set_or_change", R.xml.search_lock_screen_unlock_set, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("lock_screen_widget_options", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                    if (!Utils.isDomesticModel() && !"Germany".equals(SystemProperties.get("ro.csc.country_code")) && !"Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                        mMenuInfoItem.add(menuInfo("lock_screen_shortcut_menu", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                    }
                    mMenuInfoItem.add(menuInfo("unlock_effect", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("help_text", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("say_your_wakeup", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("set_wakeup_command", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("biometric_weak_improve_matching", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("biometric_weak_liveliness", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("lock_after_timeout", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
                    if (!"DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs"))) {
                        mMenuInfoItem.add(menuInfo("power_button_instantly_locks", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
                    }
                    mMenuInfoItem.add(menuInfo("visiblepattern", R.xml.search_lock_screen_pattern, 1, String.valueOf(R.id.header_lock_screen)));
                    mMenuInfoItem.add(menuInfo("quick_note", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
                }
            }
            // The wallpaper, font, display and notification panel children each point at the
            // numeric key of a Device-tab entry added above.
            mMenuInfoItem.add(menuInfo("homescreen_wallpaper", R.xml.search_wallpaper_settings, 1, String.valueOf(R.id.header_wallpaper)));
            mMenuInfoItem.add(menuInfo("lockscreen_wallpaper", R.xml.search_wallpaper_settings, 1, String.valueOf(R.id.header_wallpaper)));
            mMenuInfoItem.add(menuInfo("both_wallpaper", R.xml.search_wallpaper_settings, 1, String.valueOf(R.id.header_wallpaper)));
            mMenuInfoItem.add(menuInfo("MONOTYPE", R.xml.search_font_settings, 1, String.valueOf(R.id.header_font)));
            mMenuInfoItem.add(menuInfo("font_size", R.xml.search_font_settings, 1, String.valueOf(R.id.header_font)));
            // Display children. Most are unconditional; power_saving_mode and accelerometer have
            // their own tests below.
            mMenuInfoItem.add(menuInfo("brightness", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("screen_timeout", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("touch_key_light", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("screen_mode", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("reading_mode", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            // Tablets get neither this child nor the LED top-level entry.
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("power_saving_mode", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            }
            mMenuInfoItem.add(menuInfo("screensaver", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            // accelerometer is listed only when RotationPolicy reports that the rotation-lock
            // toggle is not supported.
            if (!RotationPolicy.isRotationLockToggleVisible(mContext)) {
                mMenuInfoItem.add(menuInfo("accelerometer", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            }
            mMenuInfoItem.add(menuInfo("display_battery_level", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("edit_screen_capture", R.xml.display_settings, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("notification_panel_menu", R.xml.search_notification_panel_settings, 1, String.valueOf(R.id.settings_emergency_activity_13)));
            mMenuInfoItem.add(menuInfo("brightness_adjustment", R.xml.search_notification_panel_settings, 1, String.valueOf(R.id.settings_emergency_activity_13)));
            // getPackageInfo throws NameNotFoundException for a missing package, and the catch
            // then skips the entry. recommended_apps is added only when the package is found and
            // the device is a tablet.
            try {
                mContext.getPackageManager().getPackageInfo("com.sec.android.pagebuddynotisvc", PackageManager.GET_ACTIVITIES);
                if (Utils.isTablet(null)) {
                    mMenuInfoItem.add(menuInfo("recommended_apps", R.xml.search_notification_panel_settings, 1, String.valueOf(R.id.settings_emergency_activity_13)));
                }
            } catch (PackageManager.NameNotFoundException mNameNotFoundException) {
                //Do not add
            }
            // LED children are omitted on tablets, matching the tablet test that left out their
            // top-level entry.
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("led_indicator_charging_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
                mMenuInfoItem.add(menuInfo("led_indicator_low_battery_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
                mMenuInfoItem.add(menuInfo("led_indicator_missed_event_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
                mMenuInfoItem.add(menuInfo("led_indicator_voice_recording_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
            }
            mMenuInfoItem.add(menuInfo("open_multi_window_view", R.xml.search_multi_window_settings, 1, String.valueOf(R.id.header_multi_window)));
            mMenuInfoItem.add(menuInfo("phone_language", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("current_input_method", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("recognizer_settings", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("tts_settings", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("pointer_speed", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            // handwriting_language requires the queried system feature level to be above 1; a
            // level of 0 or 1 skips it.
            if ((SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp")) > 1) {
                mMenuInfoItem.add(menuInfo("handwriting_language", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            }
            if (!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("voice_input_control_incomming_calls", R.xml.search_voice_control_settings, 1, String.valueOf(R.id.header_voice_control)));
            }
            mMenuInfoItem.add(menuInfo("voice_input_control_alarm", R.xml.search_voice_control_settings, 1, String.valueOf(R.id.header_voice_control)));
            mMenuInfoItem.add(menuInfo("voice_input_control_camera", R.xml.search_voice_control_settings, 1, String.valueOf(R.id.header_voice_control)));
            mMenuInfoItem.add(menuInfo("voice_input_control_music", R.xml.search_voice_control_settings, 1, String.valueOf(R.id.header_voice_control)));
            mMenuInfoItem.add(menuInfo("incoming_call_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("air_call_accept_hands_free", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            // message_notification is skipped only for the KDI sales code.
            if (!"KDI".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("message_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            }
            mMenuInfoItem.add(menuInfo("alarm_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("schedule_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("key_spen_pointer", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            mMenuInfoItem.add(menuInfo("pen_hand_side", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            mMenuInfoItem.add(menuInfo("battery_saving", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            mMenuInfoItem.add(menuInfo("key_writing_buddy", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            mMenuInfoItem.add(menuInfo("pen_detachment_option_list", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            // pen_deatachment_sound appears again under the sound entry with a different file id
            // and parent. Because matching uses all four fields, the two records stay distinct.
            mMenuInfoItem.add(menuInfo("pen_deatachment_sound", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("loss_prevention_alert", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            }
            if (!Utils.isAutoAirViewSupported()) {
                mMenuInfoItem.add(menuInfo("pen_hovering_sound", R.xml.search_spen_settings, 1, String.valueOf(R.id.settings_emergency_activity_87)));
            }
            mMenuInfoItem.add(menuInfo("any_screen", R.xml.search_one_handed_operation, 1, String.valueOf(R.id.settings_emergency_activity_76)));
            mMenuInfoItem.add(menuInfo("dialer", R.xml.search_one_handed_operation, 1, String.valueOf(R.id.settings_emergency_activity_76)));
            mMenuInfoItem.add(menuInfo("samsung_keypad", R.xml.search_one_handed_operation, 1, String.valueOf(R.id.settings_emergency_activity_76)));
            mMenuInfoItem.add(menuInfo("calculator", R.xml.search_one_handed_operation, 1, String.valueOf(R.id.settings_emergency_activity_76)));
            mMenuInfoItem.add(menuInfo("pattern", R.xml.search_one_handed_operation, 1, String.valueOf(R.id.settings_emergency_activity_76)));
            mMenuInfoItem.add(menuInfo("onehand_help", R.xml.search_one_handed_operation, 1, String.valueOf(R.id.settings_emergency_activity_76)));
            // Air motion children. quick_glance and air_turn also act as parents of type-2 entries
            // added in the sub-menu part.
            mMenuInfoItem.add(menuInfo("air_motion_indicator", R.xml.search_air_gesture_settings, 1, String.valueOf(R.id.header_air_motion)));
            mMenuInfoItem.add(menuInfo("quick_glance", R.xml.search_air_gesture_settings, 1, String.valueOf(R.id.header_air_motion)));
            mMenuInfoItem.add(menuInfo("air_scroll", R.xml.search_air_gesture_settings, 1, String.valueOf(R.id.header_air_motion)));
            mMenuInfoItem.add(menuInfo("air_turn", R.xml.search_air_gesture_settings, 1, String.valueOf(R.id.header_air_motion)));
            mMenuInfoItem.add(menuInfo("air_call_accept", R.xml.search_air_gesture_settings, 1, String.valueOf(R.id.header_air_motion)));
            if (!Utils.isTablet(mContext)) {
                mMenuInfoItem.add(menuInfo("pick_up_to_call_out", R.xml.search_motion_settings, 1, String.valueOf(R.id.header_motion)));
            }
            // pick_up depends on voice capability, not on the tablet test used by its neighbours.
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("pick_up", R.xml.search_motion_settings, 1, String.valueOf(R.id.header_motion)));
            }
            mMenuInfoItem.add(menuInfo("tilt", R.xml.search_motion_settings, 1, String.valueOf(R.id.header_motion)));
            mMenuInfoItem.add(menuInfo("pan_to_browse_image", R.xml.search_motion_settings, 1, String.valueOf(R.id.header_motion)));
            if (!Utils.isTablet(mContext)) {
                mMenuInfoItem.add(menuInfo("turn_over", R.xml.search_motion_settings, 1, String.valueOf(R.id.header_motion)));
            }
            mMenuInfoItem.add(menuInfo("palm_swipe", R.xml.search_palm_motion_settings, 1, String.valueOf(R.id.header_palm_motion)));
            mMenuInfoItem.add(menuInfo("palm_touch", R.xml.search_palm_motion_settings, 1, String.valueOf(R.id.header_palm_motion)));
            // pen_air_view_option and finger_air_view_option also become parents of the pen and
            // finger sub-entries added later.
            mMenuInfoItem.add(menuInfo("air_view_mode", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            mMenuInfoItem.add(menuInfo("pen_air_view_option", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            mMenuInfoItem.add(menuInfo("finger_air_view_option", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            // smartscreen_scroll also becomes the parent of the smart scroll sub-entries added
            // later.
            mMenuInfoItem.add(menuInfo("smartscreen_stay", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("smartscreen_pause", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("smartscreen_scroll", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("smartscreen_rotation", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            // Sound children. The phone-only ones (ringtone, phone_vibration, vibrate_when_ringing
            // and dtmf_tone) are gated on voice capability, and dtmf_tone also requires a device
            // that is not Wi-Fi-only.
            mMenuInfoItem.add(menuInfo("ring_volume", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("vibration_feedback_intensity", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("ringtone", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            }
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("phone_vibration", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            }
            mMenuInfoItem.add(menuInfo("notification_sound", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("vibrate_when_ringing", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            }
            if (!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("dtmf_tone", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            }
            mMenuInfoItem.add(menuInfo("sound_effects", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("lock_sounds", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("haptic_feedback", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("audio_output", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("my_sound", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("pen_deatachment_sound", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("sip_feedback_sound", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("sip_feedback_vibration", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            // The only child under the first General entry.
            mMenuInfoItem.add(menuInfo("key_account_add", R.xml.search_account_settings, 1, String.valueOf(R.id.header_accounts)));
            // auto_time and auto_zone are skipped on Wi-Fi-only devices; the manual date, time and
            // timezone entries stay.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("auto_time", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            }
            mMenuInfoItem.add(menuInfo("date", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("time", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("auto_zone", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            }
            mMenuInfoItem.add(menuInfo("timezone", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("24 hour", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("date_format", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));

            // The incoming-call and allowed-contact entries need both voice capability and a
            // device that is not Wi-Fi-only.
            if (Utils.isVoiceCapable(mContext) && !Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("disable_incoming_calls", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            }
            mMenuInfoItem.add(menuInfo("disable_notifications", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("disable_alarm_and_timer", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("disable_led_indicator", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            }
            mMenuInfoItem.add(menuInfo("always", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            if (Utils.isVoiceCapable(mContext) && !Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("allowed_contacts", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
                mMenuInfoItem.add(menuInfo("allowed_list", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            }

            //add power saving settings
            mMenuInfoItem.add(menuInfo("power_saving_cpu", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            mMenuInfoItem.add(menuInfo("power_saving_display", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            mMenuInfoItem.add(menuInfo("power_saving_haptic", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            mMenuInfoItem.add(menuInfo("power_saving_tips", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            // power_saving_auto_turn_on is added only for the ATT sales code.
            if ("ATT".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("power_saving_auto_turn_on", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            }

            // Accessibility children. screen_timeout and font_size repeat keys used under the
            // display entries, but with a different file id and parent, so both records stay and
            // are matched separately.
            mMenuInfoItem.add(menuInfo("toggle_lock_screen_rotation_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("screen_timeout", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("toggle_speak_password_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("call_answering_ending", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            }
            mMenuInfoItem.add(menuInfo("toggle_easy_interaction_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("power_key_hold", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("share_acc_setting_menu", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("font_size", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("screen_magnification_preference_screen", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("high_contrast", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("color_blind", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("notification_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("enable_global_gesture_preference_screen", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("tts_settings_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("toggle_script_injection_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("audio_balance", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("mono_audio_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("all_sound_off_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("flash_notification_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("assistant_menu_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("select_long_press_timeout_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("access_control_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            // A boolean resource of the app decides whether the first captioning entry is listed;
            // the second captioning entry is always added.
            if (mContext.getResources().getBoolean(R.bool.settings_search_utils)) {
                mMenuInfoItem.add(menuInfo("samsung_captioning_preference_screen", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            }
            mMenuInfoItem.add(menuInfo("google_captioning_preference_screen", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));

            //Dock Menu
            mMenuInfoItem.add(menuInfo("dock_sounds", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            mMenuInfoItem.add(menuInfo("cradle_enable", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            // desk_home_screen_display is skipped on tablets.
            if (!Utils.isTablet(mContext)) {
                mMenuInfoItem.add(menuInfo("desk_home_screen_display", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            }
            mMenuInfoItem.add(menuInfo("automatic_unlock", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            mMenuInfoItem.add(menuInfo("audio_output", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            // Both cover note entries depend on Utils.isExistCoverNotePackage.
            if (Utils.isExistCoverNotePackage(mContext)) {
                mMenuInfoItem.add(menuInfo("cover_note", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
                mMenuInfoItem.add(menuInfo("cover_note_weather_unit", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            }
            //CLOUD
            if (!Utils.DisableCloud()) {
                // Reached only when Utils.DisableCloud returns false. The entry is added only if
                // the package lookup succeeds; a missing package is just logged.
                try {
                    mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent", 5);
                    mMenuInfoItem.add(menuInfo("pref_add_samsung_account", R.xml.search_cloud_settings, 1, String.valueOf(R.id.header_cloud)));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("SettingsSearchUtils", "Cloud package not found");
                }
            }
            //Backup
            mMenuInfoItem.add(menuInfo("backup_data", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("configure_account", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("auto_restore", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("master_clear", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));

            // home and sms_application go under a General entry here. sms_application also appears
            // under the network entry with a different file id and parent.
            mMenuInfoItem.add(menuInfo("home", R.xml.search_default_applications, 1, String.valueOf(R.id.settings_emergency_activity_31)));
            mMenuInfoItem.add(menuInfo("sms_application", R.xml.search_default_applications, 1, String.valueOf(R.id.settings_emergency_activity_31)));

            mMenuInfoItem.add(menuInfo("display_battery_level", R.xml.search_battery_settings, 1, String.valueOf(R.id.header_battery)));

            // encryption is always listed. The SD card encryption entry needs a platform without
            // multi-user support and a true result from isSDcardEncryptionPossible.
            mMenuInfoItem.add(menuInfo("encryption", R.xml.search_security_encryption, 1, String.valueOf(R.id.header_security)));
            if (!UserManager.supportsMultipleUsers()) {
                EncryptionPreferenceManager mEmgr = new EncryptionPreferenceManager(mContext.getApplicationContext());
                if (mEmgr != null && mEmgr.isSDcardEncryptionPossible()) {
                    mMenuInfoItem.add(menuInfo("sdEncpref", R.xml.security_sd_encryption, 1, String.valueOf(R.id.header_security)));
                }
            }
            // The SIM lock child and its sim_toggle and sim_pin sub-entries are all skipped on
            // Wi-Fi-only devices.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("sim_lock_settings", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            }
            mMenuInfoItem.add(menuInfo("show_password", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("device_admin", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("toggle_install_applications", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("toggle_verify_applications", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("selinux_security_level", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("credential_storage_type", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("trusted_credentials", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("credentials_install_key", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("reset_credentials", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("auto_policy_update", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("use_wifi_only", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("credentials_install", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("smartCardConfig", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));

            // Developer-option children, under the same eng-only test as their top-level entry.
            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo("bugreport", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("local_backup_password", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("keep_screen_on", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("select_runtime", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("hdcp_checking", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("bt_hci_snoop_log", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("proc_stats", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enforce_read_external", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enable_adb", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("bugreport_in_power", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("allow_mock_location", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("debug_app", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("wait_for_debugger", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("verify_apps_over_usb", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("wifi_display_certification", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_touches", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("pointer_location", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("debug_layout", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_hw_screen_udpates", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_hw_layers_udpates", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("debug_hw_overdraw", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_hw_overdraw", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_screen_updates", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("force_rtl_layout_all_locales", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("window_animation_scale", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("transition_animation_scale", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("animator_duration_scale", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("disable_overlays", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("force_hw_ui", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("force_msaa", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("overlay_display_devices", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("strict_mode", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_cpu_usage", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("track_frame_time", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enable_opengl_traces", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enable_traces", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("immediately_destroy_activities", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("app_process_limit", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_all_anrs", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_non_rect_clip", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
            }

            //system_update
            if ("ATT".equals("TGY")) {
                mMenuInfoItem.add(menuInfo("system_update_settings_na_gsm", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            } else if ("VZW".equals(Utils.readSalesCode())) {
                // The VZW sales code gets its own update entry. Otherwise software_update_settings
                // is added, and it is the parent of the update sub-entries further down.
                mMenuInfoItem.add(menuInfo("system_update_settings_vzw", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            } else {
                mMenuInfoItem.add(menuInfo("software_update_settings", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            }
            // The about-device children are unconditional in this layout. In the other layout,
            // baseband_version requires a device that is not Wi-Fi-only.
            mMenuInfoItem.add(menuInfo("status_info", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("container", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("device_name", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("device_model", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("firmware_version", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("baseband_version", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("kernel_version", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("build_number", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("selinux_status", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            /** sub menu **/

            if (isShopDemoMode == 0) {
                // The unlock-method sub-entries hang off the unlock_set_or_change child key. They
                // use the same shop-demo gate as that child, so they are never added without it.
                mMenuInfoItem.add(menuInfo("unlock_set_none", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                if (!Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("unlock_set_biometric_weak", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                }
                if (!Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("unlock_set_biometric_weak_with_voice", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                }
                mMenuInfoItem.add(menuInfo("unlock_set_signature", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_pattern", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_pin", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_password", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_smart", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_off", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
                if (Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("dualclock_settings", R.xml.search_lock_screen_clock_settings, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("clock_size", R.xml.search_lock_screen_clock_settings, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("lock_screen_date_and_year", R.xml.search_lock_screen_clock_settings, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("clock_weather", R.xml.search_lock_screen_clock_settings, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("lock_screen_profile", R.xml.search_lock_screen_clock_settings, 2, "lock_screen_myprofile_settings"));
                } else {
                    mMenuInfoItem.add(menuInfo("lock_screen_short_or_camera_widget", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("lock_screen_clock_or_myprofile", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("dualclock_settings", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("clock_size", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("lock_screen_date_and_year", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("lock_screen_profile", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
                }
            }

            // TTS sub-entries point at the tts_settings child of the language entry.
            mMenuInfoItem.add(menuInfo("tts_default_rate", R.xml.search_tts_settings, 2, "tts_settings"));
            mMenuInfoItem.add(menuInfo("tts_play_example", R.xml.search_tts_settings, 2, "tts_settings"));

            // quick_glance is a type-1 child in this layout, so getParentType resolves these
            // sub-entries as type 2.
            mMenuInfoItem.add(menuInfo("time_and_date", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("notification", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("missed_call", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("unread_message", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("battery", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("current_music", R.xml.search_quick_glance_settings, 2, "quick_glance"));

            mMenuInfoItem.add(menuInfo("single_photo_view", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("now_playing_on_music", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("bgm_on_lock_screen", R.xml.search_air_turn_settings, 2, "air_turn"));

            mMenuInfoItem.add(menuInfo("advanced_air_call_accept_auto_start_speaker", R.xml.search_air_call_accept_settings, 2, "air_call_accept"));

            mMenuInfoItem.add(menuInfo("key_pen_information_preview", R.xml.search_pen_air_view_options_2013, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_progress_preview", R.xml.search_pen_air_view_options_2013, 2, "pen_air_view_option"));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("key_pen_speed_dial_preview", R.xml.search_pen_air_view_options_2013, 2, "pen_air_view_option"));
            }
            mMenuInfoItem.add(menuInfo("key_pen_icon_label", R.xml.search_pen_air_view_options_2013, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_list_scroll", R.xml.search_pen_air_view_options_2013, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_sound_and_haptic_feedback", R.xml.search_pen_air_view_options_2013, 2, "pen_air_view_option"));

            mMenuInfoItem.add(menuInfo("information_preview", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("progress_bar_preview", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("speed_dial_tip", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("magnifier", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("sound_and_haptic_feedback", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));

            mMenuInfoItem.add(menuInfo("smart_scroll_sensitivity", R.xml.search_smart_scroll_settings, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("smart_scroll_visual_feedback_icon", R.xml.search_smart_scroll_settings, 2, "smartscreen_scroll"));

            // Sub-entries of sim_lock_settings, which is itself skipped on Wi-Fi-only devices.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("sim_toggle", R.xml.search_sim_lock_settings, 2, "sim_lock_settings"));
                mMenuInfoItem.add(menuInfo("sim_pin", R.xml.search_sim_lock_settings, 2, "sim_lock_settings"));
            }
            // perso_toggle depends only on Utils.isDomesticModel.
            if (Utils.isDomesticModel()) {
                mMenuInfoItem.add(menuInfo("perso_toggle", R.xml.search_sim_lock_settings, 2, "sim_lock_settings"));
            }

            //system_update
            if (!"ATT".equals("TGY") && !"VZW".equals(Utils.readSalesCode())) {
                // Keeps the update sub-entries paired with software_update_settings: both are
                // added only when the sales code is not VZW.
                mMenuInfoItem.add(menuInfo("update", R.xml.software_update_settings, 2, "software_update_settings"));
                mMenuInfoItem.add(menuInfo("auto_update", R.xml.software_update_settings, 2, "software_update_settings"));
                mMenuInfoItem.add(menuInfo("wifi_only", R.xml.software_update_settings, 2, "software_update_settings"));
            }

            mMenuInfoItem.add(menuInfo("enable_screen_help", R.xml.search_one_hand_help, 1, "onehand_help"));
            mMenuInfoItem.add(menuInfo("input_control_help", R.xml.search_one_hand_help, 1, "onehand_help"));
            /** end sub menu **/
        } else {
            // Older layout, with tabs Connections, My device, Accounts and More. Fewer entries
            // depend on device traits here. For example, the lock-screen entries ignore shop-demo
            // mode and sdEncpref is added without the encryption check.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_wifi), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_bluetooth), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.data_usage_settings), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_more_networks), R.xml.settings_headers_connections, 0, "Connections"));
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_nfc), R.xml.settings_headers_connections, 0, "Connections"));
                    mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_sbeam), R.xml.settings_headers_connections, 0, "Connections"));
                }
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_56), R.xml.settings_headers_connections, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.kies_wifi_settings), R.xml.settings_headers_connections, 0, "Connections"));

            // My device tab, index 1 in getHeadTabIndex. Several numeric keys repeat values from
            // the other layout but sit under different tabs and file ids.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_lock_screen), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_display), R.xml.settings_headers_my_device, 0, "My device"));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_led), R.xml.settings_headers_my_device, 0, "My device"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_sound), R.xml.settings_headers_my_device, 0, "My device"));
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_59), R.xml.settings_headers_my_device, 0, "My device"));
            }
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
            }
            if ("SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_61), R.xml.settings_headers_my_device, 0, "My device"));
            }
            // The same literal key that callMenu maps to a fixed header id, as in the other
            // layout.
            mMenuInfoItem.add(menuInfo("Call settings", R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_blocking), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_driving), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo("Safety assistance", R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_power_saving), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_dock), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_accessibility), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_language), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_smotion), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_smart_screen), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_air_view), R.xml.settings_headers_my_device, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_voice_control), R.xml.settings_headers_my_device, 0, "My device"));

            // Accounts tab, index 2 in getHeadTabIndex.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_add_account), R.xml.settings_headers_accounts, 0, "Accounts"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_cloud), R.xml.settings_headers_accounts, 0, "Accounts"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_backup_reset), R.xml.settings_headers_accounts, 0, "Accounts"));

            // More tab, index 3 in getHeadTabIndex. The eng-only entry uses the same build-type
            // test as its developer children.
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_location), R.xml.settings_headers_more, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_security), R.xml.settings_headers_more, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_30), R.xml.settings_headers_more, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_battery), R.xml.settings_headers_more, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.settings_emergency_activity_29), R.xml.settings_headers_more, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_date_time), R.xml.settings_headers_more, 0, "More"));
            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_developer), R.xml.settings_headers_more, 0, "More"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(R.id.header_about), R.xml.settings_headers_more, 0, "More"));
            /** Network **/
            mMenuInfoItem.add(menuInfo("toggle_airplane", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            // All network children share the numeric key of the last Connections entry as their
            // parent key.
            mMenuInfoItem.add(menuInfo("mobile_network_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            mMenuInfoItem.add(menuInfo("tether_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            if (("ATT".equals(Utils.readSalesCode()) || ("VZW".equals(Utils
                    .readSalesCode()))) && isPackageInstalled) {
                mMenuInfoItem.add(menuInfo("vpn_settings_for_att", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            } else {
                mMenuInfoItem.add(menuInfo("vpn_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            }
            mMenuInfoItem.add(menuInfo("sms_application", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            mMenuInfoItem.add(menuInfo("print_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)));
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo("toggle_android_beam", R.xml.search_nfc_settings, 1, String.valueOf(R.id.header_nfc)));
                }
            }
            mMenuInfoItem.add(menuInfo("allshare_onoff", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            mMenuInfoItem.add(menuInfo("allshare_shared_contents", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            mMenuInfoItem.add(menuInfo("allshare_accept_device", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            mMenuInfoItem.add(menuInfo("allshare_reject_device", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            mMenuInfoItem.add(menuInfo("allshare_download_to", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            mMenuInfoItem.add(menuInfo("allshare_download_from", R.xml.search_nearby_settings, 1, String.valueOf(R.id.header_nearby)));
            // In this layout the lock-screen children are added with no shop-demo test and spread
            // over several file ids.
            mMenuInfoItem.add(menuInfo("unlock_set_or_change", R.xml.search_lock_screen_unlock_set, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("lock_screen_widget_options", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
            if (!Utils.isDomesticModel() && !"Germany".equals(SystemProperties.get("ro.csc.country_code")) && !"Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                mMenuInfoItem.add(menuInfo("lock_screen_shortcut_menu", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
            }
            mMenuInfoItem.add(menuInfo("unlock_effect", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("help_text", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("say_your_wakeup", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("set_wakeup_command", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("biometric_weak_improve_matching", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("biometric_weak_liveliness", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("lock_after_timeout", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
            if (!"DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs"))) {
                mMenuInfoItem.add(menuInfo("power_button_instantly_locks", R.xml.search_lock_screen_biometric_weak, 1, String.valueOf(R.id.header_lock_screen)));
            }
            mMenuInfoItem.add(menuInfo("visiblepattern", R.xml.search_lock_screen_pattern, 1, String.valueOf(R.id.header_lock_screen)));
            mMenuInfoItem.add(menuInfo("quick_note", R.xml.search_lock_screen_options, 1, String.valueOf(R.id.header_lock_screen)));

            // In this layout, wallpaper, multi window, font and power saving entries all sit under
            // one display parent instead of separate top-level entries.
            mMenuInfoItem.add(menuInfo("wallpaper", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("notification_panel_edit", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("key_multi_window", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("screen_mode", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("brightness", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("accelerometer", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("screen_timeout", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("screensaver", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("MONOTYPE", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("font_size", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("touch_key_light", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("display_battery_level", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("edit_screen_capture", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("power_saving_mode", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            mMenuInfoItem.add(menuInfo("auto_adjust_touch", R.xml.search_display_settings_pre_2013, 1, String.valueOf(R.id.header_display)));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("led_indicator_charging_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
                mMenuInfoItem.add(menuInfo("led_indicator_low_battery_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
                mMenuInfoItem.add(menuInfo("led_indicator_missed_event_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
                mMenuInfoItem.add(menuInfo("led_indicator_voice_recording_key", R.xml.search_led_indicator_settings, 1, String.valueOf(R.id.header_led)));
            }
            mMenuInfoItem.add(menuInfo("ring_volume", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("vibration_feedback_intensity", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("ringtone", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("phone_vibration", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("notification_sound", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("vibrate_when_ringing", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("dtmf_tone", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("sound_effects", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("lock_sounds", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("haptic_feedback", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("my_sound", R.xml.search_sound_settings, 1, String.valueOf(R.id.header_sound)));
            mMenuInfoItem.add(menuInfo("disable_incoming_calls", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("disable_notifications", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("disable_alarm_and_timer", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("disable_led_indicator", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("always", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("allowed_contacts", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("allowed_list", R.xml.search_blocking_mode_settings, 1, String.valueOf(R.id.header_blocking)));
            mMenuInfoItem.add(menuInfo("incoming_call_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("message_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("alarm_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("schedule_notification", R.xml.search_driving_mode_settings, 1, String.valueOf(R.id.header_driving)));
            mMenuInfoItem.add(menuInfo("power_saving_cpu", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            mMenuInfoItem.add(menuInfo("power_saving_display", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            mMenuInfoItem.add(menuInfo("power_saving_haptic", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            mMenuInfoItem.add(menuInfo("power_saving_tips", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            if ("ATT".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("power_saving_auto_turn_on", R.xml.search_power_saving_settings, 1, String.valueOf(R.id.header_power_saving)));
            }
            mMenuInfoItem.add(menuInfo("dock_sounds", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            mMenuInfoItem.add(menuInfo("cradle_enable", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            mMenuInfoItem.add(menuInfo("desk_home_screen_display", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            mMenuInfoItem.add(menuInfo("automatic_unlock", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));
            mMenuInfoItem.add(menuInfo("audio_output", R.xml.search_accessory_settings, 1, String.valueOf(R.id.header_dock)));

            mMenuInfoItem.add(menuInfo("toggle_lock_screen_rotation_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("screen_timeout", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("toggle_speak_password_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("call_answering_ending", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("power_key_hold", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("share_acc_setting_menu", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("font_size", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("screen_magnification_preference_screen", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("high_contrast", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("color_blind", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("enable_global_gesture_preference_screen", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("tts_settings_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("toggle_script_injection_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("audio_balance", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("mono_audio_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("all_sound_off_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("flash_notification_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("assistant_menu_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("select_long_press_timeout_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("access_control_key", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            mMenuInfoItem.add(menuInfo("notification_preference", R.xml.search_accessibility_settings, 1, String.valueOf(R.id.header_accessibility)));
            // A type-2 entry placed among type-1 entries. List order does not matter to callMenu,
            // which works out depth from the parent chain.
            mMenuInfoItem.add(menuInfo("notification_time_interval", R.xml.search_notification_reminder_settings, 2, "notification_preference"));
            mMenuInfoItem.add(menuInfo("phone_language", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("current_input_method", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("recognizer_settings", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("tts_settings", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            mMenuInfoItem.add(menuInfo("pointer_speed", R.xml.search_language_settings, 1, String.valueOf(R.id.header_language)));
            // The motion group entries become parents for the air_motion, motion and surface
            // sub-entries added near the end.
            mMenuInfoItem.add(menuInfo("air_motion", R.xml.search_smotion_settings, 1, String.valueOf(R.id.header_smotion)));
            mMenuInfoItem.add(menuInfo("motion", R.xml.search_smotion_settings, 1, String.valueOf(R.id.header_smotion)));
            mMenuInfoItem.add(menuInfo("surface", R.xml.search_smotion_settings, 1, String.valueOf(R.id.header_smotion)));
            mMenuInfoItem.add(menuInfo("g_sensor_cal", R.xml.search_smotion_settings, 1, String.valueOf(R.id.header_smotion)));
            mMenuInfoItem.add(menuInfo("smartscreen_stay", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("smartscreen_rotation", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("smartscreen_pause", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("smartscreen_scroll", R.xml.search_smart_screen_settings, 1, String.valueOf(R.id.header_smart_screen)));
            mMenuInfoItem.add(menuInfo("air_view_mode", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            mMenuInfoItem.add(menuInfo("pen_air_view_option", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            mMenuInfoItem.add(menuInfo("finger_air_view_option", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            mMenuInfoItem.add(menuInfo("key_air_button", R.xml.search_air_view_settings, 1, String.valueOf(R.id.header_air_view)));
            if (!Utils.DisableCloud()) {
                try {
                    mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent", 5);
                    mMenuInfoItem.add(menuInfo("pref_add_samsung_account", R.xml.search_cloud_settings, 1, String.valueOf(R.id.header_cloud)));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("SettingsSearchUtils", "Cloud package not found");
                }
            }
            mMenuInfoItem.add(menuInfo("backup_data", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("configure_account", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("auto_restore", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("master_clear", R.xml.search_backup_reset_settings, 1, String.valueOf(R.id.header_backup_reset)));
            mMenuInfoItem.add(menuInfo("location_toggle", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            mMenuInfoItem.add(menuInfo("location_gps", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            mMenuInfoItem.add(menuInfo("location_network", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            if (Utils.isDomesticModel()) {
                mMenuInfoItem.add(menuInfo("assisted_gps", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            }
            mMenuInfoItem.add(menuInfo("key_my_place", R.xml.search_location_settings, 1, String.valueOf(R.id.header_location)));
            mMenuInfoItem.add(menuInfo("encryption", R.xml.search_security_encryption, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("sdEncpref", R.xml.security_sd_encryption, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("sim_card_lock", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("show_password", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("device_administrators", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("toggle_install_applications", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("toggle_verify_applications", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("trusted_credentials", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("credentials_install_key", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));
            mMenuInfoItem.add(menuInfo("reset_credentials", R.xml.search_security_settings, 1, String.valueOf(R.id.header_security)));

            mMenuInfoItem.add(menuInfo("home", R.xml.search_default_applications, 1, String.valueOf(R.id.settings_emergency_activity_31)));
            mMenuInfoItem.add(menuInfo("sms_application", R.xml.search_default_applications, 1, String.valueOf(R.id.settings_emergency_activity_31)));
            mMenuInfoItem.add(menuInfo("auto_time", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("date", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("time", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("auto_zone", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("timezone", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("24 hour", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));
            mMenuInfoItem.add(menuInfo("date_format", R.xml.search_date_time_settings, 1, String.valueOf(R.id.header_date_time)));

            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo("bugreport", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("local_backup_password", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("keep_screen_on", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("hdcp_checking", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enforce_read_external", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enable_adb", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("bugreport_in_power", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("allow_mock_location", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("debug_app", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("wait_for_debugger", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("verify_apps_over_usb", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_touches", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("pointer_location", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("debug_layout", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_hw_screen_udpates", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_hw_layers_udpates", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_hw_overdraw", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_screen_updates", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));

                mMenuInfoItem.add(menuInfo("window_animation_scale", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("transition_animation_scale", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("animator_duration_scale", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("disable_overlays", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("force_hw_ui", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("force_msaa", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("overlay_display_devices", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("strict_mode", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_cpu_usage", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("track_frame_time", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enable_opengl_traces", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("enable_traces", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("immediately_destroy_activities", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));

                mMenuInfoItem.add(menuInfo("app_process_limit", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
                mMenuInfoItem.add(menuInfo("show_all_anrs", R.xml.search_development_settings, 1, String.valueOf(R.id.header_developer)));
            }
            //system_update
            if ("ATT".equals("TGY")) {
                mMenuInfoItem.add(menuInfo("system_update_settings_na_gsm", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            } else if ("VZW".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("system_update_settings_vzw", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            } else {
                mMenuInfoItem.add(menuInfo("software_update_settings", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            }
            mMenuInfoItem.add(menuInfo("status_info", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("container", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("device_name", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("device_model", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("firmware_version", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            // In this layout, baseband_version is skipped on Wi-Fi-only devices.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("baseband_version", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            }
            mMenuInfoItem.add(menuInfo("kernel_version", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("build_number", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            mMenuInfoItem.add(menuInfo("selinux_status", R.xml.device_info_settings, 1, String.valueOf(R.id.header_about)));
            /** sub menu **/
            mMenuInfoItem.add(menuInfo("unlock_set_none", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            // Sub-menu entries for the older layout. Several parents, such as air_motion, are
            // type-1 children, so callMenu treats these entries as type 2 and walks up the chain.
            mMenuInfoItem.add(menuInfo("unlock_set_biometric_weak", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_signature", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_pattern", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_pin", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_password", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_off", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("lock_screen_short_or_camera_widget", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("lock_screen_clock_or_myprofile", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("dualclock_settings", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("clock_size", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("lock_screen_date_and_year", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("lock_screen_profile", R.xml.search_lock_screen_widget_options, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("notification_panel_menu", R.xml.search_notification_panel_settings, 2, "notification_panel_edit"));
            // Here quick_glance and air_turn are type-2 entries under air_motion. The entries
            // added under them further down therefore sit three levels below the tab.
            mMenuInfoItem.add(menuInfo("air_motion_indicator", R.xml.search_air_gesture_settings, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("quick_glance", R.xml.search_air_gesture_settings, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_scroll", R.xml.search_air_gesture_settings, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_turn", R.xml.search_air_gesture_settings, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_move", R.xml.search_air_gesture_settings, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_call_accept", R.xml.search_air_gesture_settings, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("pick_up_to_call_out", R.xml.search_motion_settings, 2, "motion"));
            mMenuInfoItem.add(menuInfo("pick_up", R.xml.search_motion_settings, 2, "motion"));
            mMenuInfoItem.add(menuInfo("tilt", R.xml.search_motion_settings, 2, "motion"));
            mMenuInfoItem.add(menuInfo("pan_to_browse_image", R.xml.search_motion_settings, 2, "motion"));
            mMenuInfoItem.add(menuInfo("turn_over", R.xml.search_motion_settings, 2, "motion"));
            mMenuInfoItem.add(menuInfo("palm_swipe", R.xml.search_palm_motion_settings, 2, "surface"));
            mMenuInfoItem.add(menuInfo("palm_touch", R.xml.search_palm_motion_settings, 2, "surface"));
            mMenuInfoItem.add(menuInfo("radio_scroll_mode_0", R.xml.search_smart_scroll_settings, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("radio_scroll_mode_1", R.xml.search_smart_scroll_settings, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("smart_scroll_sensitivity", R.xml.search_smart_scroll_settings, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("smart_scroll_visual_feedback_icon", R.xml.search_smart_scroll_settings, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("key_pen_pointer", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_information_preview", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_progress_preview", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("key_pen_speed_dial_preview", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            }
            mMenuInfoItem.add(menuInfo("key_pen_webpage_magnifier", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_icon_label", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_list_scroll", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_sound_and_haptic_feedback", R.xml.search_pen_air_view_options, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("information_preview", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("progress_bar_preview", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("speed_dial_tip", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("magnifier", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("sound_and_haptic_feedback", R.xml.search_finger_air_view_options, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("time_and_date", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("notification", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("missed_call", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("unread_message", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("battery", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("current_music", R.xml.search_quick_glance_settings, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("single_photo_view", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("internet_window", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("now_playing_on_music", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("bgm_on_lock_screen", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("note_page_view", R.xml.search_air_turn_settings, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("advanced_air_call_accept_auto_start_speaker", R.xml.search_air_call_accept_settings, 2, "air_call_accept"));
        }

    }

    /**
     * Packs the four values into a new MenuInfoItem without checking them. It is also used to
     * build probe records for matching. The stored id_key and parentKey must be non-null, because
     * compareMenuInfoItem calls equals on them.
     */
    private SearchItem.MenuInfoItem menuInfo(String key, int fileId, int parentType, String parentKey) {
        SearchItem.MenuInfoItem menuInfoItem = new SearchItem.MenuInfoItem();
        menuInfoItem.id_key = key;
        menuInfoItem.fileId = fileId;
        menuInfoItem.parentType = parentType;
        menuInfoItem.parentKey = parentKey;

        return menuInfoItem;
    }

    private boolean additionalIncludeMenu() {
        return true;
    }

    /**
     * Prunes the new list in one index loop. At each index it tests the current entry against
     * every rule and removes it on a match, so one position can be checked by several rules.
     * Bluetooth tether patterns and the lock utilities are set up once before the loop. The two
     * package lookups and the tethering test run again on every pass.
     */
    private boolean additionaRemoveMenu() {

        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] bluetoothRegx = cm.getTetherableBluetoothRegexs();
        // An empty regex array from ConnectivityManager means no Bluetooth interface can tether,
        // which causes enable_bluetooth_tethering to be removed below.
        boolean bluetoothAvailable = (bluetoothRegx.length != 0);

        Message m = new Message();
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiManagerSec.callSECApi(wifiManager, m);

        LockPatternUtils lockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));

        // The bound is re-read on each pass, so removals shorten the loop as they happen.
        for (int i = 0; i < mMenuInfoItem.size(); i++) {
            // getPackageInfo throws NameNotFoundException for a missing package; only that path
            // compares and removes the literal-key entry. When the package exists, nothing
            // happens.
            try {
                String pkgName = "com.sec.android.app.safetyassurance";
                mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                if (compareMenuInfoItem(i, menuInfo("Safety assistance", R.xml.settings_headers_general, 0, "General"))
                        || compareMenuInfoItem(i, menuInfo("Safety assistance", R.xml.settings_headers_my_device, 0, "My device"))) {
                    mMenuInfoItem.remove(i);
                }
            }
            try {
                String pkgName = "com.sec.android.app.kieswifi";
                mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // Removes the Connections entry probed here when the checked package is absent. A
                // match needs the same key, file id, parent type 0 and the Connections parent.
                if (compareMenuInfoItem(i, menuInfo(String.valueOf(R.id.kies_wifi_settings), R.xml.settings_headers_connections, 0, "Connections"))) {
                    mMenuInfoItem.remove(i);
                }
            }

            // Logs at error level once per loop pass, so there is one line per entry examined.
            Log.e("SearchDebug", "bluetoothAvailable: " + bluetoothAvailable);

            // The Bluetooth tethering child is dropped when no tetherable Bluetooth pattern
            // exists, even if tethering as a whole is supported.
            if ((!bluetoothAvailable) //no BT support
                    && compareMenuInfoItem(i, menuInfo("enable_bluetooth_tethering", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)))) {
                mMenuInfoItem.remove(i);
            }

            // Any one of three conditions removes the whole tethering group: no tethering support,
            // a Wi-Fi-only device, or a tablet whose ro.csc.sales_code property reads ATT.
            if ((!cm.isTetheringSupported()) //no tethering support
                    || (Utils.isWifiOnly(mContext)) //Wi-Fi only device
                    || (Utils.isTablet(null) && "ATT".equals(SystemProperties.get("ro.csc.sales_code")))) { //It's Tablet & ATT model
                // Each probe must match exactly how initMenuTable added the record. Changing a
                // file id or parent key there without updating these probes stops the removal from
                // matching.
                if (compareMenuInfoItem(i, menuInfo(String.valueOf(R.id.header_tether), R.xml.settings_headers_connections, 0, "Connections"))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("enable_switch_wifi_ap", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("usb_tether_settings", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)))
                        || compareMenuInfoItem(i, menuInfo("tether_settings", R.xml.search_wireless_settings, 1, String.valueOf(R.id.header_more_networks)))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("enable_bluetooth_tethering", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("tethering_help", R.xml.search_tether_settings, 1, String.valueOf(R.id.header_tether)))) {
                    mMenuInfoItem.remove(i);
                }
            }

            // The signature unlock sub-entry is dropped when LockPatternUtils reports that the
            // signature lock is not installed.
            if ((!LockPatternUtilsSec.isSignatureLockInstalled(lockPatternUtils)) //Signature lock is not installed
                    && compareMenuInfoItem(i, menuInfo("unlock_set_signature", R.xml.search_choose_lock_generic, 2, "unlock_set_or_change"))) {
                mMenuInfoItem.remove(i);
            }
        }

        return true;
    }

    /**
     * Applies optional additions and removals from /system/etc/setting_search_filter.xml after the
     * built-in passes. The file needs a SearchMenuFilter root holding AddMenuList and
     * RemoveMenuList elements. Their menuInfo children carry four attributes read by position: key
     * name, xml resource name, parent type and parent key. Names become identifiers through
     * getIdentifier, so XML records take the same form as the hard-coded ones. Parser and I/O
     * exceptions are printed and end the pass, keeping changes already made.
     */
    private void loadMenufromCSCXml() {
        FileReader cscFile = null;
        XmlPullParser parser = null;

        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // A missing file means no changes. The early return happens before any reader is
            // opened, so finally has nothing to close.
            if (!new File("/system/etc/setting_search_filter.xml").exists()) {
                return;
            }
            cscFile = new FileReader(new File("/system/etc/setting_search_filter.xml"));
            parser.setInput(cscFile);

            parser.getEventType();

            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Parse next until start tag is found
            }

            String nodeName = parser.getName();
            // A different root element throws a RuntimeException. None of the catches below
            // handles it, so it escapes to the constructor's caller.
            if (!"SearchMenuFilter".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                                + nodeName + " at " + parser.getPositionDescription());
            }

            // Depth of the root element. The loop ends at END_DOCUMENT or at the END_TAG back at
            // this depth, which is the root's closing tag.
            final int outerDepth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG
                    || parser.getDepth() > outerDepth)) {
                // Only START_TAG events are acted on; end tags and text between elements are
                // skipped.
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }
                Xml.asAttributeSet(parser);
                nodeName = parser.getName();
                // Inside AddMenuList, every menuInfo child is appended to the list; other child
                // elements are passed over.
                if ("AddMenuList".equals(nodeName)) {
                    Log.secI("SettingsSearchUtils", "node name : " + "AddMenu");
                    // Limits the inner loop to this element's children: it stops at the matching
                    // AddMenuList closing tag or at the end of the document.
                    final int innerDepth = parser.getDepth();
                    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                            && (type != XmlPullParser.END_TAG
                            || parser.getDepth() > innerDepth)) {
                        if (type == XmlPullParser.END_TAG
                                || type == XmlPullParser.TEXT) {
                            continue;
                        }
                        nodeName = parser.getName();
                        if ("menuInfo".equals(nodeName)) {
                            // Attributes are read by index, so the XML must list them in this
                            // exact order. A non-numeric third attribute makes Integer.valueOf
                            // throw NumberFormatException, which no catch here handles.
                            String mName = parser.getAttributeValue(0);
                            String mXmlName = parser.getAttributeValue(1);
                            // Resources.getIdentifier returns 0 when no xml resource has that
                            // name, which gives a file id of 0. No hard-coded entry uses file id
                            // 0.
                            int mXmlFile = mContext.getResources().getIdentifier(mXmlName, "xml", mContext.getPackageName());
                            int mType = Integer.valueOf(parser.getAttributeValue(2)).intValue();
                            String mParentKey = parser.getAttributeValue(3);
                            String mParentKeyID = "0";

                            // Type 0: the key name becomes the decimal string of its id resource,
                            // and the parent key stays a tab name. Example: a name whose id
                            // resolves to 42 is stored under key "42"; an unknown name resolves to
                            // 0 and is stored under key "0".
                            if (mType == 0) {
                                int resId = mContext.getResources().getIdentifier(mName, "id", mContext.getPackageName());
                                mMenuInfoItem.add(menuInfo(String.valueOf(resId), mXmlFile, mType, mParentKey));
                            } else if (mType == 1) {
                                // Type 1: the key stays as given, and the parent name is converted
                                // to the decimal id string. This is the same form initMenuTable
                                // uses for type-1 parent keys.
                                mParentKeyID = String.valueOf(mContext.getResources().getIdentifier(mParentKey, "id", mContext.getPackageName()));
                                mMenuInfoItem.add(menuInfo(mName, mXmlFile, mType, mParentKeyID));
                            } else {
                                // Type 2, or any other value: both the key and the parent key are
                                // stored unchanged, because sub-entries refer to their parent by
                                // its plain key.
                                mMenuInfoItem.add(menuInfo(mName, mXmlFile, mType, mParentKey));
                            }
                        }
                    }
                }
                // nodeName may have been overwritten by the AddMenuList children above
                if ("RemoveMenuList".equals(nodeName)) {
                    // RemoveMenuList children go through the same conversion as additions, so a
                    // removal names its target exactly as an addition of that entry would.
                    Log.i("SettingsSearchUtils", "node name : " + "RemoveMenu");
                    final int innerDepth = parser.getDepth();
                    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                            && (type != XmlPullParser.END_TAG
                            || parser.getDepth() > innerDepth)) {
                        if (type == XmlPullParser.END_TAG
                                || type == XmlPullParser.TEXT) {
                            continue;
                        }
                        if ("menuInfo".equals(parser.getName())) {
                            String mName = parser.getAttributeValue(0);
                            String mXmlName = parser.getAttributeValue(1);
                            int mXmlFile = mContext.getResources().getIdentifier(mXmlName, "xml", mContext.getPackageName());
                            int mType = Integer.valueOf(parser.getAttributeValue(2)).intValue();
                            String mParentKey = parser.getAttributeValue(3);

                            // The conversion matches the add path: type 0 turns the key into a
                            // number string, type 1 turns the parent key into one, and any other
                            // type changes nothing.
                            if (mType == 0) {
                                int resId = mContext.getResources().getIdentifier(mName, "id", mContext.getPackageName());
                                mName = String.valueOf(resId);
                            } else if (mType == 1) {
                                int resId = mContext.getResources().getIdentifier(mParentKey, "id", mContext.getPackageName());
                                mParentKey = String.valueOf(resId);
                            }
                            // Scans the whole list and removes entries equal on all four fields. A
                            // removal never affects the same key under another parent, type or
                            // file.
                            for (int i = 0; i < mMenuInfoItem.size(); i++) {
                                if (compareMenuInfoItem(i, menuInfo(mName, mXmlFile, mType, mParentKey))) {
                                    mMenuInfoItem.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // After a parse error the stack trace is printed and the pass ends. Additions and
            // removals already applied stay in the list.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader whether parsing finished normally or threw; a failure while
            // closing is only logged.
            if (cscFile != null) {
                try {
                    cscFile.close();
                } catch (IOException e) {
                    Log.e("SettingsSearchUtils", "cscFile IOException : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Equality test on all four fields: key, file id, parent type and parent key. The position
     * must be a valid index, and the stored key and parent key must be non-null because equals is
     * called on them. The log line is written on every match, since every caller removes the entry
     * when this returns true.
     */
    private boolean compareMenuInfoItem(int position, SearchItem.MenuInfoItem mInputMenuInfoItem) {
        boolean compareResult = false;
        SearchItem.MenuInfoItem menuInfoItem = mMenuInfoItem.get(position);

        if (menuInfoItem.id_key.equals(mInputMenuInfoItem.id_key)
                && menuInfoItem.fileId == mInputMenuInfoItem.fileId
                && menuInfoItem.parentType == mInputMenuInfoItem.parentType
                && menuInfoItem.parentKey.equals(mInputMenuInfoItem.parentKey)) {
            compareResult = true;
            Log.i("SettingsSearchUtils", "this menu is removed : " + mInputMenuInfoItem);
        }
        return compareResult;
    }

    /**
     * Returns the shared static list itself, not a copy. Callers see later rebuilds, and any
     * change a caller makes is visible to every holder.
     */
    public ArrayList<SearchItem.MenuInfoItem> getSearchMenuInfo() {
        Log.secI("SettingsSearchUtils", "mMenuInfoItem count : " + mMenuInfoItem.size());
        return mMenuInfoItem;
    }

    /**
     * Builds a new, separate list of SearchItem records that exist only in code, each with a title
     * resource, a parent key and a menu type. It neither reads nor changes the static list. Most
     * items hang under the same numeric parent key, which is also a top-level key in both tab
     * layouts.
     */
    public ArrayList<SearchItem> getAddSearchMenuInCode() {
        ArrayList<SearchItem> menuSearchData = new ArrayList<SearchItem>();
        if (true) {
            // LockMyMobile is always included; it carries a summary resource and menu type 2.
            SearchItem item = new SearchItem();
            item.id_key = "LockMyMobile";
            item.titleResId = R.string.lock_my_mobile_title;
            item.summaryResId = R.string.lock_my_mobile_summary;
            item.parentsKey = String.valueOf(R.id.header_security);
            item.menuType = 2;
            menuSearchData.add(item);
        }

        // This item and the fifth item share the same test: both are skipped when the CscFeature
        // flag for SIM-change-alert-only mode is enabled.
        if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableSimChangeAlertOnly4FindMobile")) {
            SearchItem item = new SearchItem();
            item.id_key = "RemoteControls";
            item.titleResId = R.string.remote_controls_title;
            item.parentsKey = String.valueOf(R.id.header_security);
            item.menuType = 0;
            menuSearchData.add(item);
        }

        Log.secD("SettingsSearchUtils", "SecProductFeature_IMS.SEC_PRODUCT_FEATURE_IMS_TMUS_COMMONIMS_WFC: false");
        // Added only when the CscFeature flag for the factory-reset password without a SIM is
        // enabled.
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableFactoryResetPasswordWhenNoSIM")) {
            SearchItem item = new SearchItem();
            Log.secD("SettingsSearchUtils", "change password.");
            item.id_key = "mPhonePasswordPreference";
            item.titleResId = R.string.phone_password_title;
            item.parentsKey = String.valueOf(R.id.header_security);
            item.menuType = 0;

            menuSearchData.add(item);
        }

        // SIMAlert needs a device that is not Wi-Fi-only.
        if (!Utils.isWifiOnly(mContext)) {
            SearchItem item = new SearchItem();
            item.id_key = "SIMAlert";
            item.titleResId = R.string.sim_change_alert_title;
            item.parentsKey = String.valueOf(R.id.header_security);
            item.menuType = 0;
            menuSearchData.add(item);
        }

        if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableSimChangeAlertOnly4FindMobile")) {
            SearchItem item = new SearchItem();
            item.id_key = "GoToSamsungDive";
            item.titleResId = R.string.go_to_samsung_dive_title;
            item.parentsKey = String.valueOf(R.id.header_security);
            item.menuType = 0;
            menuSearchData.add(item);
        }

        //Note page view in air motion
        SearchItem item = new SearchItem();
        // The defaults are set before the package check, so the item keeps its first title when
        // the lookup throws.
        item.id_key = "note_page_view";
        item.titleResId = R.string.air_turn_note_page_view;
        item.summaryResId = R.string.note_page_view_summary;
        item.parentsKey = "air_turn";
        item.menuType = 2;
        // A successful lookup switches to the alternate title. A missing package throws
        // NameNotFoundException, which is printed and logged, and the item is still added.
        try {
            if (mContext.getPackageManager().getPackageInfo("com.samsung.android.snote", 5) != null) {
                Log.secD("SettingsSearchUtils", "S note is Installed.");
                item.titleResId = R.string.air_turn_note_page_view_snote;
            } else {
                item.titleResId = R.string.air_turn_note_page_view;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.secD("SettingsSearchUtils", "S note is NOT Installed");
        }

        menuSearchData.add(item);
        return menuSearchData;
    }

    /**
     * Opens the settings activity at the chosen result. The result's depth is recomputed by
     * getParentType from its parent chain, not taken from a stored parent type. That depth decides
     * which extras go on the intent: tab index, header id, and one or two fragment bundles naming
     * the preference keys to reach. Always returns true; exceptions from parsing a key or from
     * startActivity propagate to the caller.
     */
    public static boolean callMenu(SearchItem item, Context context) {
        // Default header id, kept for the Safety assistance literal key, which has no numeric
        // form.
        long searchHeadIdByViewType = R.id.safety_assurance_settings;

        // A boolean resource chooses the target activity: Settings when true, SettingsTabActivity
        // otherwise.
        boolean mTwoPane = context.getResources().getBoolean(R.bool.settings_two_pane);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (mTwoPane) {
            intent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
        } else {
            intent.setClassName("com.android.settings_ex", "com.android.settings_ex.SettingsTabActivity");
        }
        // NEW_TASK lets the start succeed from a context that is not an activity. CLEAR_TASK,
        // which only works together with it, clears any existing task so the screen opens fresh at
        // the requested location.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int parentType = getParentType(item, context);
        if (parentType == 0) {
            // For a top-level result, the tab comes straight from its own parent key.
            int headTabIndex = getHeadTabIndex(item.parentsKey);
            // Header id for a top-level result: the default for Safety assistance, a fixed id for
            // Call settings, and otherwise the key parsed as a long. For example, key "123" gives
            // 123L.
            if (!"Safety assistance".equals(item.id_key)) {
                if ("Call settings".equals(item.id_key))
                    searchHeadIdByViewType = R.id.call_features_settings;
                else
                    searchHeadIdByViewType = new Long(item.id_key).longValue();
            }
            intent.putExtra("extra_from_search", true);
            intent.putExtra("extra_parent_type", parentType);
            intent.putExtra("extra_tab_id", headTabIndex);
            intent.putExtra("extra_header_id", searchHeadIdByViewType);
            intent.putExtra("extra_setting_value", item.value);
            context.startActivity(intent);
        } else if (parentType == 1) {
            // For a type-1 result, the link array holds only the result's own key.
            ArrayList<String> linkKeys = new ArrayList<String>();
            linkKeys.add(item.id_key);
            // Here the header id comes from the parent key, with the same two literal exceptions
            // as in the type-0 case.
            if (!"Safety assistance".equals(item.parentsKey)) {
                if ("Call settings".equals(item.parentsKey))
                    searchHeadIdByViewType = R.id.call_features_settings;
                else
                    searchHeadIdByViewType = new Long(item.parentsKey).longValue();
            }

            // The parent record is fetched to learn its tab, because the result's own parent key
            // names a top-level entry, not a tab.
            SearchItem mParentItem = new SettingSearchManager(context).getPreInfo(item.parentsKey);
            int headTabIndex = getHeadTabIndex(mParentItem.parentsKey);
            intent.putExtra("extra_from_search", true);
            intent.putExtra("extra_parent_type", parentType);
            intent.putExtra("extra_tab_id", headTabIndex);
            intent.putExtra("extra_header_id", searchHeadIdByViewType);
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("extra_parent_preference_key", item.id_key);
            fragmentBundle.putInt("extra_setting_value", item.value);
            fragmentBundle.putStringArrayList("extra_link_key_array", linkKeys);
            // For these two header ids the bundle goes under the second-fragment extra; for all
            // others it goes under the first-fragment extra.
            if (searchHeadIdByViewType == R.id.header_developer || searchHeadIdByViewType == R.id.header_battery) {
                intent.putExtra("extra_second_fragment_bundle_key", fragmentBundle);
            } else {
                intent.putExtra("extra_fragment_bundle_key", fragmentBundle);
            }
            context.startActivity(intent);
        } else if (parentType == 2) {
            // The array starts with the result's own key and gains each intermediate key during
            // the walk upward. Example: result X under P, P under top-level H, and H under a tab.
            // The array becomes [X, P], and parentItem ends at H.
            ArrayList<String> linkKeys = new ArrayList<String>();
            linkKeys.add(item.id_key);
            SettingSearchManager manager = new SettingSearchManager(context);
            // Walk up to the top-level header, collecting the intermediate keys
            SearchItem parentItem = manager.getPreInfo(item.parentsKey);
            // Stops at the first ancestor whose own parent key is a tab name. Each check calls
            // getParentType again, which itself walks further up the chain.
            while (getParentType(parentItem, context) != 0) {
                linkKeys.add(parentItem.id_key);
                parentItem = manager.getPreInfo(parentItem.parentsKey);
            }

            // The header id comes from the top-level record reached by the walk, with the Call
            // settings literal mapped to its fixed id.
            if ("Call settings".equals(parentItem.id_key))
                searchHeadIdByViewType = R.id.call_features_settings;
            else
                searchHeadIdByViewType = new Long(parentItem.id_key).longValue();
            // The tab index comes from the top-level record's parent key.
            int headTabIndex = getHeadTabIndex(parentItem.parentsKey);
            intent.putExtra("extra_from_search", true);
            intent.putExtra("extra_parent_type", parentType);
            intent.putExtra("extra_tab_id", headTabIndex);
            intent.putExtra("extra_header_id", searchHeadIdByViewType);
            // The first bundle targets the result's immediate parent screen. The second names the
            // result itself and carries its value. Both carry the same link array.
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("extra_parent_preference_key", item.parentsKey);
            fragmentBundle.putStringArrayList("extra_link_key_array", linkKeys);
            intent.putExtra("extra_fragment_bundle_key", fragmentBundle);
            Bundle secondFragmentBundle = new Bundle();
            secondFragmentBundle.putString("extra_parent_preference_key", item.id_key);
            secondFragmentBundle.putInt("extra_setting_value", item.value);
            secondFragmentBundle.putStringArrayList("extra_link_key_array", linkKeys);
            intent.putExtra("extra_second_fragment_bundle_key", secondFragmentBundle);
            context.startActivity(intent);

            Log.secD("SettingsSearchUtils", "PARENT_TYPE_PREFERENCE, parent key : " + item.parentsKey + " , key : " + item.id_key);
        }
        return true;
    }

    /**
     * Computes depth recursively. It returns 0 when the parent key is null or a tab name of the
     * current layout, 1 when the parent is itself depth 0, and 2 for anything deeper. Each step
     * creates a SettingSearchManager and looks the parent up by key. Example: item X whose parent
     * P sits under the General tab gives getParentType(P) = 0, so X is 1.
     */
    private static int getParentType(SearchItem item, Context context) {
        int parentType = 0;
        // A null parent key is logged and treated as top level.
        if (item.parentsKey == null) {
            Log.e("SettingsSearchUtils", "getParentType()> parent key :" + item.parentsKey + " , key : " + item.id_key);
        } else if (Utils.isSettingsUI2013Supported()) {
            if (item.parentsKey.equals("Connections")
                    || item.parentsKey.equals("Device")
                    || item.parentsKey.equals("Controls")
                    || item.parentsKey.equals("General")) {
                // top-level header
            } else {
                SearchItem mParentItem = new SettingSearchManager(context).getPreInfo(item.parentsKey);
                if (0 == getParentType(mParentItem, context)) {
                    parentType = 1;
                } else {
                    parentType = 2;
                }
            }
        } else if (item.parentsKey.equals("Connections")
                || item.parentsKey.equals("My device")
                || item.parentsKey.equals("Accounts")
                || item.parentsKey.equals("More")) {
            // top-level header
        } else {
            SearchItem mParentItem = new SettingSearchManager(context).getPreInfo(item.parentsKey);
            if (0 == getParentType(mParentItem, context)) {
                parentType = 1;
            } else {
                parentType = 2;
            }
        }
        return parentType;
    }

    /**
     * Maps a tab name to its position 0 to 3 in the current layout. Connections and any
     * unrecognised name both give 0. A null key throws NullPointerException, because equals is
     * called on it.
     */
    private static int getHeadTabIndex(String key) {
        int headTabIndex = 0;
        if (Utils.isSettingsUI2013Supported()) {
            if (!key.equals("Connections")) {
                if (key.equals("Device")) {
                    headTabIndex = 1;
                } else if (key.equals("Controls")) {
                    headTabIndex = 2;
                } else if (key.equals("General")) {
                    headTabIndex = 3;
                }
            }
        } else {
            if (!key.equals("Connections")) {
                if (key.equals("My device")) {
                    headTabIndex = 1;
                } else if (key.equals("Accounts")) {
                    headTabIndex = 2;
                } else if (key.equals("More")) {
                    headTabIndex = 3;
                }
            }
        }
        return headTabIndex;
    }
}
