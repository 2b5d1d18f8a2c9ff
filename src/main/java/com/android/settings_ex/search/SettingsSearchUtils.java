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
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428829), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428831), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428832), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428833), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428837), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428838), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428843), 2131165228, 0, "Connections"));
            // Both NFC top-level entries need the NFC system feature and a disabled FeliCa
            // CscFeature flag. The child toggle_android_beam entry repeats the same two tests
            // further down, which keeps parent and child in step.
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo(String.valueOf(2131428845), 2131165228, 0, "Connections"));
                    mMenuInfoItem.add(menuInfo(String.valueOf(2131428847), 2131165228, 0, "Connections"));
                }
            }

            if ("ALL".equals("ALL")) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428848), 2131165228, 0, "Connections"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428850), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428851), 2131165228, 0, "Connections"));
            // Added only when Utils.readSalesCode returns SKT.
            if ("SKT".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428841), 2131165228, 0, "Connections"));
            }

            // Device tab entries. The parent string must equal a tab name known to getParentType;
            // otherwise callMenu would look the tab name up as an ordinary entry.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428859), 2131165245, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428856), 2131165245, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428887), 2131165245, 0, "Device"));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428858), 2131165245, 0, "Device"));
            }
            // With shop-demo mode on, this top-level entry and all its lock-screen children below
            // are left out together.
            if (isShopDemoMode == 0) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428855), 2131165245, 0, "Device"));
            }

            mMenuInfoItem.add(menuInfo(String.valueOf(2131428889), 2131165245, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428890), 2131165245, 0, "Device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428891), 2131165245, 0, "Device"));
            // Together with the SKT test just below, exactly one of the two entries is added. The
            // choice reads the ro.csc.sales_code system property, not Utils.readSalesCode.
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428893), 2131165245, 0, "Device"));
            }
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
            }
            if ("SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428860), 2131165245, 0, "Device"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428871), 2131165245, 0, "Device"));
            if (!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)) {
                // Stored under a literal key instead of a numeric one. callMenu maps this literal
                // to a fixed header id because the key cannot be parsed as a number. Added only on
                // voice-capable devices that are not Wi-Fi-only.
                mMenuInfoItem.add(menuInfo("Call settings", 2131165245, 0, "Device"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428863), 2131165245, 0, "Device"));

            // Controls tab entries; getHeadTabIndex maps this tab name to index 2.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428875), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428882), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428864), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428883), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428874), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428933), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428881), 2131165280, 0, "Controls"));
            // When auto air view is supported, this entry is added here; the pen_hovering_sound
            // child further down is added only in the opposite case.
            if (Utils.isAutoAirViewSupported()) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428934), 2131165280, 0, "Controls"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428935), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428936), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428879), 2131165280, 0, "Controls"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428925), 2131165280, 0, "Controls"));

            // General tab entries, mapped to index 3 by getHeadTabIndex.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428896), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428825), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428826), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428898), 2131165268, 0, "General"));
            // Uses a literal key. additionaRemoveMenu deletes this exact record when the package
            // it checks is absent, and callMenu keeps its default header id for this key instead
            // of parsing it.
            mMenuInfoItem.add(menuInfo("Safety assistance", 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428870), 2131165268, 0, "General"));
            if (CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableBrowserBar")) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428872), 2131165268, 0, "General"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428901), 2131165268, 0, "General"));
            // Listed only when the platform reports multi-user support and Utils.isMonkeyRunning
            // is false.
            if (UserManager.supportsMultipleUsers() && !Utils.isMonkeyRunning()) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428904), 2131165268, 0, "General"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428903), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428905), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428869), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428907), 2131165268, 0, "General"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428908), 2131165268, 0, "General"));
            // Present only on eng builds. Its developer-option children further down use the same
            // Build.TYPE test, so they never appear without it.
            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428909), 2131165268, 0, "General"));
            }

            // For the SPR or BST sales codes, the type-2 entries here sit directly under a numeric
            // top-level key rather than under a type-1 key.
            if(1==sprDevice) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428910), 2131165268, 0, "General"));
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428911), 2131165268, 0, "General"));
                mMenuInfoItem.add(menuInfo("update_prl", 2131165378, 2, String.valueOf(2131428911)));
                mMenuInfoItem.add(menuInfo("update_profile", 2131165378, 2, String.valueOf(2131428911)));
                mMenuInfoItem.add(menuInfo("uicc_unlock", 2131165378, 2, String.valueOf(2131428911)));
            }
            // Two top-level entries added only for the DCM sales code.
            if ("DCM".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428853), 2131165268, 0, "General"));
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428854), 2131165268, 0, "General"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428912), 2131165268, 0, "General"));

            /** Network **/
            mMenuInfoItem.add(menuInfo("enable_switch_wifi_ap", 2131165388, 1, String.valueOf(2131428832)));
            // The tethering children share the numeric parent key of a Connections entry.
            // additionaRemoveMenu removes all of them, together with that entry, when tethering is
            // unavailable.
            mMenuInfoItem.add(menuInfo("usb_tether_settings", 2131165388, 1, String.valueOf(2131428832)));
            // Bluetooth tethering is skipped for the DCM and KDI sales codes. Elsewhere, the
            // removal pass may still drop it when no Bluetooth tether interface pattern exists.
            if (!"DCM".equals(Utils.readSalesCode()) && !"KDI".equals(Utils
                    .readSalesCode())) {
                mMenuInfoItem.add(menuInfo("enable_bluetooth_tethering", 2131165388, 1, String.valueOf(2131428832)));
            }
            // Location children; assisted_gps joins them only when Utils.isDomesticModel returns
            // true.
            mMenuInfoItem.add(menuInfo("location_toggle", 2131165287, 1, String.valueOf(2131428838)));
            mMenuInfoItem.add(menuInfo("location_gps", 2131165287, 1, String.valueOf(2131428838)));
            mMenuInfoItem.add(menuInfo("location_network", 2131165287, 1, String.valueOf(2131428838)));
            if (Utils.isDomesticModel()) {
                mMenuInfoItem.add(menuInfo("assisted_gps", 2131165287, 1, String.valueOf(2131428838)));
            }
            mMenuInfoItem.add(menuInfo("location_mode", 2131165287, 1, String.valueOf(2131428838)));
            mMenuInfoItem.add(menuInfo("key_my_place", 2131165287, 1, String.valueOf(2131428838)));
            // Wi-Fi-only devices get no mobile network entry.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("mobile_network_settings", 2131165420, 1, String.valueOf(2131428843)));
            }

            // Exactly one VPN entry is added. The ATT variant needs an ATT or VZW sales code and
            // the VPN client package checked earlier; in every other case the plain vpn_settings
            // key is used.
            if (("ATT".equals(Utils.readSalesCode()) || ("VZW".equals(Utils
                    .readSalesCode()))) && isPackageInstalled) {
                mMenuInfoItem.add(menuInfo("vpn_settings_for_att", 2131165420, 1, String.valueOf(2131428843)));
            } else {
                mMenuInfoItem.add(menuInfo("vpn_settings", 2131165420, 1, String.valueOf(2131428843)));
            }
            mMenuInfoItem.add(menuInfo("sms_application", 2131165420, 1, String.valueOf(2131428843)));
            mMenuInfoItem.add(menuInfo("print_settings", 2131165420, 1, String.valueOf(2131428843)));
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo("toggle_android_beam", 2131165310, 1, String.valueOf(2131428845)));
                }
            }
            if ("ALL".equals("ALL")) {
                mMenuInfoItem.add(menuInfo("allshare_shared_contents", 2131165205, 1, String.valueOf(2131428848)));
                mMenuInfoItem.add(menuInfo("allshare_accept_device", 2131165205, 1, String.valueOf(2131428848)));
                mMenuInfoItem.add(menuInfo("allshare_reject_device", 2131165205, 1, String.valueOf(2131428848)));

                mMenuInfoItem.add(menuInfo("allshare_download_to", 2131165205, 1, String.valueOf(2131428848)));
                mMenuInfoItem.add(menuInfo("allshare_download_from", 2131165205, 1, String.valueOf(2131428848)));
            }

            // The lock-screen children use the same shop-demo gate as their top-level entry, so
            // the entry and its children appear or vanish together.
            if (isShopDemoMode == 0) {
                if (Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("unlock_set_or_change", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("lock_screen_clock_settings", 2131165353, 1, String.valueOf(2131428855)));
                    // The shortcut menu is excluded on domestic models and when the
                    // ro.csc.country_code property reads Germany or Australia.
                    if (!Utils.isDomesticModel() && !"Germany".equals(SystemProperties.get("ro.csc.country_code")) && !"Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                        mMenuInfoItem.add(menuInfo("lock_screen_shortcut_menu", 2131165353, 1, String.valueOf(2131428855)));
                    }
                    mMenuInfoItem.add(menuInfo("lock_screen_myprofile_settings", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("owner_info_settings", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("biometric_weak_improve_matching", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("visiblepattern", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("visiblesignature", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("signature_verification_level", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("unlock_effect", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("ink_effect", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("lock_screen_wakeup_settings", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("lock_after_timeout", 2131165353, 1, String.valueOf(2131428855)));
                    // power_button_instantly_locks is left out when the CscFeature string for the
                    // lock-auto menu equals DeviceLockTime.
                    if (!"DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs"))) {
                        mMenuInfoItem.add(menuInfo("power_button_instantly_locks", 2131165353, 1, String.valueOf(2131428855)));
                    }
                    mMenuInfoItem.add(menuInfo("quick_note", 2131165353, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("help_text", 2131165353, 1, String.valueOf(2131428855)));
                } else {
                    mMenuInfoItem.add(menuInfo("unlock_set_or_change", 2131165358, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("lock_screen_widget_options", 2131165352, 1, String.valueOf(2131428855)));
                    if (!Utils.isDomesticModel() && !"Germany".equals(SystemProperties.get("ro.csc.country_code")) && !"Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                        mMenuInfoItem.add(menuInfo("lock_screen_shortcut_menu", 2131165352, 1, String.valueOf(2131428855)));
                    }
                    mMenuInfoItem.add(menuInfo("unlock_effect", 2131165352, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("help_text", 2131165352, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("say_your_wakeup", 2131165352, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("set_wakeup_command", 2131165352, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("biometric_weak_improve_matching", 2131165349, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("biometric_weak_liveliness", 2131165349, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("lock_after_timeout", 2131165349, 1, String.valueOf(2131428855)));
                    if (!"DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs"))) {
                        mMenuInfoItem.add(menuInfo("power_button_instantly_locks", 2131165349, 1, String.valueOf(2131428855)));
                    }
                    mMenuInfoItem.add(menuInfo("visiblepattern", 2131165361, 1, String.valueOf(2131428855)));
                    mMenuInfoItem.add(menuInfo("quick_note", 2131165352, 1, String.valueOf(2131428855)));
                }
            }
            // The wallpaper, font, display and notification panel children each point at the
            // numeric key of a Device-tab entry added above.
            mMenuInfoItem.add(menuInfo("homescreen_wallpaper", 2131165401, 1, String.valueOf(2131428889)));
            mMenuInfoItem.add(menuInfo("lockscreen_wallpaper", 2131165401, 1, String.valueOf(2131428889)));
            mMenuInfoItem.add(menuInfo("both_wallpaper", 2131165401, 1, String.valueOf(2131428889)));
            mMenuInfoItem.add(menuInfo("MONOTYPE", 2131165267, 1, String.valueOf(2131428890)));
            mMenuInfoItem.add(menuInfo("font_size", 2131165267, 1, String.valueOf(2131428890)));
            // Display children. Most are unconditional; power_saving_mode and accelerometer have
            // their own tests below.
            mMenuInfoItem.add(menuInfo("brightness", 2131165247, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("screen_timeout", 2131165247, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("touch_key_light", 2131165247, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("screen_mode", 2131165247, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("reading_mode", 2131165247, 1, String.valueOf(2131428856)));
            // Tablets get neither this child nor the LED top-level entry.
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("power_saving_mode", 2131165247, 1, String.valueOf(2131428856)));
            }
            mMenuInfoItem.add(menuInfo("screensaver", 2131165247, 1, String.valueOf(2131428856)));
            // accelerometer is listed only when RotationPolicy reports that the rotation-lock
            // toggle is not supported.
            if (!RotationPolicy.isRotationLockToggleVisible(mContext)) {
                mMenuInfoItem.add(menuInfo("accelerometer", 2131165247, 1, String.valueOf(2131428856)));
            }
            mMenuInfoItem.add(menuInfo("display_battery_level", 2131165247, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("edit_screen_capture", 2131165247, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("notification_panel_menu", 2131165311, 1, String.valueOf(2131428891)));
            mMenuInfoItem.add(menuInfo("brightness_adjustment", 2131165311, 1, String.valueOf(2131428891)));
            // getPackageInfo throws NameNotFoundException for a missing package, and the catch
            // then skips the entry. recommended_apps is added only when the package is found and
            // the device is a tablet.
            try {
                mContext.getPackageManager().getPackageInfo("com.sec.android.pagebuddynotisvc", PackageManager.GET_ACTIVITIES);
                if (Utils.isTablet(null)) {
                    mMenuInfoItem.add(menuInfo("recommended_apps", 2131165311, 1, String.valueOf(2131428891)));
                }
            } catch (PackageManager.NameNotFoundException mNameNotFoundException) {
                //Do not add
            }
            // LED children are omitted on tablets, matching the tablet test that left out their
            // top-level entry.
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("led_indicator_charging_key", 2131165284, 1, String.valueOf(2131428858)));
                mMenuInfoItem.add(menuInfo("led_indicator_low_battery_key", 2131165284, 1, String.valueOf(2131428858)));
                mMenuInfoItem.add(menuInfo("led_indicator_missed_event_key", 2131165284, 1, String.valueOf(2131428858)));
                mMenuInfoItem.add(menuInfo("led_indicator_voice_recording_key", 2131165284, 1, String.valueOf(2131428858)));
            }
            mMenuInfoItem.add(menuInfo("open_multi_window_view", 2131165305, 1, String.valueOf(2131428887)));
            mMenuInfoItem.add(menuInfo("phone_language", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("current_input_method", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("recognizer_settings", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("tts_settings", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("pointer_speed", 2131165282, 1, String.valueOf(2131428875)));
            // handwriting_language requires the queried system feature level to be above 1; a
            // level of 0 or 1 skips it.
            if ((SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp")) > 1) {
                mMenuInfoItem.add(menuInfo("handwriting_language", 2131165282, 1, String.valueOf(2131428875)));
            }
            if (!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("voice_input_control_incomming_calls", 2131165398, 1, String.valueOf(2131428882)));
            }
            mMenuInfoItem.add(menuInfo("voice_input_control_alarm", 2131165398, 1, String.valueOf(2131428882)));
            mMenuInfoItem.add(menuInfo("voice_input_control_camera", 2131165398, 1, String.valueOf(2131428882)));
            mMenuInfoItem.add(menuInfo("voice_input_control_music", 2131165398, 1, String.valueOf(2131428882)));
            mMenuInfoItem.add(menuInfo("incoming_call_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("air_call_accept_hands_free", 2131165252, 1, String.valueOf(2131428864)));
            // message_notification is skipped only for the KDI sales code.
            if (!"KDI".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("message_notification", 2131165252, 1, String.valueOf(2131428864)));
            }
            mMenuInfoItem.add(menuInfo("alarm_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("schedule_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("key_spen_pointer", 2131165323, 1, String.valueOf(2131428883)));
            mMenuInfoItem.add(menuInfo("pen_hand_side", 2131165323, 1, String.valueOf(2131428883)));
            mMenuInfoItem.add(menuInfo("battery_saving", 2131165323, 1, String.valueOf(2131428883)));
            mMenuInfoItem.add(menuInfo("key_writing_buddy", 2131165323, 1, String.valueOf(2131428883)));
            mMenuInfoItem.add(menuInfo("pen_detachment_option_list", 2131165323, 1, String.valueOf(2131428883)));
            // pen_deatachment_sound appears again under the sound entry with a different file id
            // and parent. Because matching uses all four fields, the two records stay distinct.
            mMenuInfoItem.add(menuInfo("pen_deatachment_sound", 2131165323, 1, String.valueOf(2131428883)));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("loss_prevention_alert", 2131165323, 1, String.valueOf(2131428883)));
            }
            if (!Utils.isAutoAirViewSupported()) {
                mMenuInfoItem.add(menuInfo("pen_hovering_sound", 2131165323, 1, String.valueOf(2131428883)));
            }
            mMenuInfoItem.add(menuInfo("any_screen", 2131165314, 1, String.valueOf(2131428874)));
            mMenuInfoItem.add(menuInfo("dialer", 2131165314, 1, String.valueOf(2131428874)));
            mMenuInfoItem.add(menuInfo("samsung_keypad", 2131165314, 1, String.valueOf(2131428874)));
            mMenuInfoItem.add(menuInfo("calculator", 2131165314, 1, String.valueOf(2131428874)));
            mMenuInfoItem.add(menuInfo("pattern", 2131165314, 1, String.valueOf(2131428874)));
            mMenuInfoItem.add(menuInfo("onehand_help", 2131165314, 1, String.valueOf(2131428874)));
            // Air motion children. quick_glance and air_turn also act as parents of type-2 entries
            // added in the sub-menu part.
            mMenuInfoItem.add(menuInfo("air_motion_indicator", 2131165198, 1, String.valueOf(2131428933)));
            mMenuInfoItem.add(menuInfo("quick_glance", 2131165198, 1, String.valueOf(2131428933)));
            mMenuInfoItem.add(menuInfo("air_scroll", 2131165198, 1, String.valueOf(2131428933)));
            mMenuInfoItem.add(menuInfo("air_turn", 2131165198, 1, String.valueOf(2131428933)));
            mMenuInfoItem.add(menuInfo("air_call_accept", 2131165198, 1, String.valueOf(2131428933)));
            if (!Utils.isTablet(mContext)) {
                mMenuInfoItem.add(menuInfo("pick_up_to_call_out", 2131165300, 1, String.valueOf(2131428935)));
            }
            // pick_up depends on voice capability, not on the tablet test used by its neighbours.
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("pick_up", 2131165300, 1, String.valueOf(2131428935)));
            }
            mMenuInfoItem.add(menuInfo("tilt", 2131165300, 1, String.valueOf(2131428935)));
            mMenuInfoItem.add(menuInfo("pan_to_browse_image", 2131165300, 1, String.valueOf(2131428935)));
            if (!Utils.isTablet(mContext)) {
                mMenuInfoItem.add(menuInfo("turn_over", 2131165300, 1, String.valueOf(2131428935)));
            }
            mMenuInfoItem.add(menuInfo("palm_swipe", 2131165275, 1, String.valueOf(2131428936)));
            mMenuInfoItem.add(menuInfo("palm_touch", 2131165275, 1, String.valueOf(2131428936)));
            // pen_air_view_option and finger_air_view_option also become parents of the pen and
            // finger sub-entries added later.
            mMenuInfoItem.add(menuInfo("air_view_mode", 2131165203, 1, String.valueOf(2131428881)));
            mMenuInfoItem.add(menuInfo("pen_air_view_option", 2131165203, 1, String.valueOf(2131428881)));
            mMenuInfoItem.add(menuInfo("finger_air_view_option", 2131165203, 1, String.valueOf(2131428881)));
            // smartscreen_scroll also becomes the parent of the smart scroll sub-entries added
            // later.
            mMenuInfoItem.add(menuInfo("smartscreen_stay", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("smartscreen_pause", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("smartscreen_scroll", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("smartscreen_rotation", 2131165376, 1, String.valueOf(2131428879)));
            // Sound children. The phone-only ones (ringtone, phone_vibration, vibrate_when_ringing
            // and dtmf_tone) are gated on voice capability, and dtmf_tone also requires a device
            // that is not Wi-Fi-only.
            mMenuInfoItem.add(menuInfo("ring_volume", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("vibration_feedback_intensity", 2131165379, 1, String.valueOf(2131428859)));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("ringtone", 2131165379, 1, String.valueOf(2131428859)));
            }
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("phone_vibration", 2131165379, 1, String.valueOf(2131428859)));
            }
            mMenuInfoItem.add(menuInfo("notification_sound", 2131165379, 1, String.valueOf(2131428859)));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("vibrate_when_ringing", 2131165379, 1, String.valueOf(2131428859)));
            }
            if (!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("dtmf_tone", 2131165379, 1, String.valueOf(2131428859)));
            }
            mMenuInfoItem.add(menuInfo("sound_effects", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("lock_sounds", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("haptic_feedback", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("audio_output", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("my_sound", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("pen_deatachment_sound", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("sip_feedback_sound", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("sip_feedback_vibration", 2131165379, 1, String.valueOf(2131428859)));
            // The only child under the first General entry.
            mMenuInfoItem.add(menuInfo("key_account_add", 2131165193, 1, String.valueOf(2131428896)));
            // auto_time and auto_zone are skipped on Wi-Fi-only devices; the manual date, time and
            // timezone entries stay.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("auto_time", 2131165234, 1, String.valueOf(2131428898)));
            }
            mMenuInfoItem.add(menuInfo("date", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("time", 2131165234, 1, String.valueOf(2131428898)));
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("auto_zone", 2131165234, 1, String.valueOf(2131428898)));
            }
            mMenuInfoItem.add(menuInfo("timezone", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("24 hour", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("date_format", 2131165234, 1, String.valueOf(2131428898)));

            // The incoming-call and allowed-contact entries need both voice capability and a
            // device that is not Wi-Fi-only.
            if (Utils.isVoiceCapable(mContext) && !Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("disable_incoming_calls", 2131165251, 1, String.valueOf(2131428863)));
            }
            mMenuInfoItem.add(menuInfo("disable_notifications", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("disable_alarm_and_timer", 2131165251, 1, String.valueOf(2131428863)));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("disable_led_indicator", 2131165251, 1, String.valueOf(2131428863)));
            }
            mMenuInfoItem.add(menuInfo("always", 2131165251, 1, String.valueOf(2131428863)));
            if (Utils.isVoiceCapable(mContext) && !Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("allowed_contacts", 2131165251, 1, String.valueOf(2131428863)));
                mMenuInfoItem.add(menuInfo("allowed_list", 2131165251, 1, String.valueOf(2131428863)));
            }

            //add power saving settings
            mMenuInfoItem.add(menuInfo("power_saving_cpu", 2131165295, 1, String.valueOf(2131428869)));
            mMenuInfoItem.add(menuInfo("power_saving_display", 2131165295, 1, String.valueOf(2131428869)));
            mMenuInfoItem.add(menuInfo("power_saving_haptic", 2131165295, 1, String.valueOf(2131428869)));
            mMenuInfoItem.add(menuInfo("power_saving_tips", 2131165295, 1, String.valueOf(2131428869)));
            // power_saving_auto_turn_on is added only for the ATT sales code.
            if ("ATT".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("power_saving_auto_turn_on", 2131165295, 1, String.valueOf(2131428869)));
            }

            // Accessibility children. screen_timeout and font_size repeat keys used under the
            // display entries, but with a different file id and parent, so both records stay and
            // are matched separately.
            mMenuInfoItem.add(menuInfo("toggle_lock_screen_rotation_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("screen_timeout", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("toggle_speak_password_preference", 2131165185, 1, String.valueOf(2131428871)));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("call_answering_ending", 2131165185, 1, String.valueOf(2131428871)));
            }
            mMenuInfoItem.add(menuInfo("toggle_easy_interaction_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("power_key_hold", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("share_acc_setting_menu", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("font_size", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("screen_magnification_preference_screen", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("high_contrast", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("color_blind", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("notification_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("enable_global_gesture_preference_screen", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("tts_settings_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("toggle_script_injection_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("audio_balance", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("mono_audio_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("all_sound_off_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("flash_notification_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("assistant_menu_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("select_long_press_timeout_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("access_control_key", 2131165185, 1, String.valueOf(2131428871)));
            // A boolean resource of the app decides whether the first captioning entry is listed;
            // the second captioning entry is always added.
            if (mContext.getResources().getBoolean(2131492868)) {
                mMenuInfoItem.add(menuInfo("samsung_captioning_preference_screen", 2131165185, 1, String.valueOf(2131428871)));
            }
            mMenuInfoItem.add(menuInfo("google_captioning_preference_screen", 2131165185, 1, String.valueOf(2131428871)));

            //Dock Menu
            mMenuInfoItem.add(menuInfo("dock_sounds", 2131165250, 1, String.valueOf(2131428870)));
            mMenuInfoItem.add(menuInfo("cradle_enable", 2131165250, 1, String.valueOf(2131428870)));
            // desk_home_screen_display is skipped on tablets.
            if (!Utils.isTablet(mContext)) {
                mMenuInfoItem.add(menuInfo("desk_home_screen_display", 2131165250, 1, String.valueOf(2131428870)));
            }
            mMenuInfoItem.add(menuInfo("automatic_unlock", 2131165250, 1, String.valueOf(2131428870)));
            mMenuInfoItem.add(menuInfo("audio_output", 2131165250, 1, String.valueOf(2131428870)));
            // Both cover note entries depend on Utils.isExistCoverNotePackage.
            if (Utils.isExistCoverNotePackage(mContext)) {
                mMenuInfoItem.add(menuInfo("cover_note", 2131165250, 1, String.valueOf(2131428870)));
                mMenuInfoItem.add(menuInfo("cover_note_weather_unit", 2131165250, 1, String.valueOf(2131428870)));
            }
            //CLOUD
            if (!Utils.DisableCloud()) {
                // Reached only when Utils.DisableCloud returns false. The entry is added only if
                // the package lookup succeeds; a missing package is just logged.
                try {
                    mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent", 5);
                    mMenuInfoItem.add(menuInfo("pref_add_samsung_account", 2131165224, 1, String.valueOf(2131428825)));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("SettingsSearchUtils", "Cloud package not found");
                }
            }
            //Backup
            mMenuInfoItem.add(menuInfo("backup_data", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("configure_account", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("auto_restore", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("master_clear", 2131165333, 1, String.valueOf(2131428826)));

            // home and sms_application go under a General entry here. sms_application also appears
            // under the network entry with a different file id and parent.
            mMenuInfoItem.add(menuInfo("home", 2131165283, 1, String.valueOf(2131428903)));
            mMenuInfoItem.add(menuInfo("sms_application", 2131165283, 1, String.valueOf(2131428903)));

            mMenuInfoItem.add(menuInfo("display_battery_level", 2131165328, 1, String.valueOf(2131428905)));

            // encryption is always listed. The SD card encryption entry needs a platform without
            // multi-user support and a true result from isSDcardEncryptionPossible.
            mMenuInfoItem.add(menuInfo("encryption", 2131165366, 1, String.valueOf(2131428908)));
            if (!UserManager.supportsMultipleUsers()) {
                EncryptionPreferenceManager mEmgr = new EncryptionPreferenceManager(mContext.getApplicationContext());
                if (mEmgr != null && mEmgr.isSDcardEncryptionPossible()) {
                    mMenuInfoItem.add(menuInfo("sdEncpref", 2131165364, 1, String.valueOf(2131428908)));
                }
            }
            // The SIM lock child and its sim_toggle and sim_pin sub-entries are all skipped on
            // Wi-Fi-only devices.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("sim_lock_settings", 2131165359, 1, String.valueOf(2131428908)));
            }
            mMenuInfoItem.add(menuInfo("show_password", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("device_admin", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("toggle_install_applications", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("toggle_verify_applications", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("selinux_security_level", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("credential_storage_type", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("trusted_credentials", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("credentials_install_key", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("reset_credentials", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("auto_policy_update", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("use_wifi_only", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("credentials_install", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("smartCardConfig", 2131165359, 1, String.valueOf(2131428908)));

            // Developer-option children, under the same eng-only test as their top-level entry.
            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo("bugreport", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("local_backup_password", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("keep_screen_on", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("select_runtime", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("hdcp_checking", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("bt_hci_snoop_log", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("proc_stats", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enforce_read_external", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enable_adb", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("bugreport_in_power", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("allow_mock_location", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("debug_app", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("wait_for_debugger", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("verify_apps_over_usb", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("wifi_display_certification", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_touches", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("pointer_location", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("debug_layout", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_hw_screen_udpates", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_hw_layers_udpates", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("debug_hw_overdraw", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_hw_overdraw", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_screen_updates", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("force_rtl_layout_all_locales", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("window_animation_scale", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("transition_animation_scale", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("animator_duration_scale", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("disable_overlays", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("force_hw_ui", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("force_msaa", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("overlay_display_devices", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("strict_mode", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_cpu_usage", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("track_frame_time", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enable_opengl_traces", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enable_traces", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("immediately_destroy_activities", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("app_process_limit", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_all_anrs", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_non_rect_clip", 2131165235, 1, String.valueOf(2131428909)));
            }

            //system_update
            if ("ATT".equals("TGY")) {
                mMenuInfoItem.add(menuInfo("system_update_settings_na_gsm", 2131165238, 1, String.valueOf(2131428912)));
            } else if ("VZW".equals(Utils.readSalesCode())) {
                // The VZW sales code gets its own update entry. Otherwise software_update_settings
                // is added, and it is the parent of the update sub-entries further down.
                mMenuInfoItem.add(menuInfo("system_update_settings_vzw", 2131165238, 1, String.valueOf(2131428912)));
            } else {
                mMenuInfoItem.add(menuInfo("software_update_settings", 2131165238, 1, String.valueOf(2131428912)));
            }
            // The about-device children are unconditional in this layout. In the other layout,
            // baseband_version requires a device that is not Wi-Fi-only.
            mMenuInfoItem.add(menuInfo("status_info", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("container", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("device_name", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("device_model", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("firmware_version", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("baseband_version", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("kernel_version", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("build_number", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("selinux_status", 2131165238, 1, String.valueOf(2131428912)));
            /** sub menu **/

            if (isShopDemoMode == 0) {
                // The unlock-method sub-entries hang off the unlock_set_or_change child key. They
                // use the same shop-demo gate as that child, so they are never added without it.
                mMenuInfoItem.add(menuInfo("unlock_set_none", 2131165362, 2, "unlock_set_or_change"));
                if (!Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("unlock_set_biometric_weak", 2131165362, 2, "unlock_set_or_change"));
                }
                if (!Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("unlock_set_biometric_weak_with_voice", 2131165362, 2, "unlock_set_or_change"));
                }
                mMenuInfoItem.add(menuInfo("unlock_set_signature", 2131165362, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_pattern", 2131165362, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_pin", 2131165362, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_password", 2131165362, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_smart", 2131165362, 2, "unlock_set_or_change"));
                mMenuInfoItem.add(menuInfo("unlock_set_off", 2131165362, 2, "unlock_set_or_change"));
                if (Utils.isSettingsUI2013Supported()) {
                    mMenuInfoItem.add(menuInfo("dualclock_settings", 2131165290, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("clock_size", 2131165290, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("lock_screen_date_and_year", 2131165290, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("clock_weather", 2131165290, 2, "lock_screen_clock_settings"));
                    mMenuInfoItem.add(menuInfo("lock_screen_profile", 2131165290, 2, "lock_screen_myprofile_settings"));
                } else {
                    mMenuInfoItem.add(menuInfo("lock_screen_short_or_camera_widget", 2131165289, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("lock_screen_clock_or_myprofile", 2131165289, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("dualclock_settings", 2131165289, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("clock_size", 2131165289, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("lock_screen_date_and_year", 2131165289, 2, "lock_screen_widget_options"));
                    mMenuInfoItem.add(menuInfo("lock_screen_profile", 2131165289, 2, "lock_screen_widget_options"));
                }
            }

            // TTS sub-entries point at the tts_settings child of the language entry.
            mMenuInfoItem.add(menuInfo("tts_default_rate", 2131165394, 2, "tts_settings"));
            mMenuInfoItem.add(menuInfo("tts_play_example", 2131165394, 2, "tts_settings"));

            // quick_glance is a type-1 child in this layout, so getParentType resolves these
            // sub-entries as type 2.
            mMenuInfoItem.add(menuInfo("time_and_date", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("notification", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("missed_call", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("unread_message", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("battery", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("current_music", 2131165335, 2, "quick_glance"));

            mMenuInfoItem.add(menuInfo("single_photo_view", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("now_playing_on_music", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("bgm_on_lock_screen", 2131165201, 2, "air_turn"));

            mMenuInfoItem.add(menuInfo("advanced_air_call_accept_auto_start_speaker", 2131165338, 2, "air_call_accept"));

            mMenuInfoItem.add(menuInfo("key_pen_information_preview", 2131165316, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_progress_preview", 2131165316, 2, "pen_air_view_option"));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("key_pen_speed_dial_preview", 2131165316, 2, "pen_air_view_option"));
            }
            mMenuInfoItem.add(menuInfo("key_pen_icon_label", 2131165316, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_list_scroll", 2131165316, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_sound_and_haptic_feedback", 2131165316, 2, "pen_air_view_option"));

            mMenuInfoItem.add(menuInfo("information_preview", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("progress_bar_preview", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("speed_dial_tip", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("magnifier", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("sound_and_haptic_feedback", 2131165266, 2, "finger_air_view_option"));

            mMenuInfoItem.add(menuInfo("smart_scroll_sensitivity", 2131165377, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("smart_scroll_visual_feedback_icon", 2131165377, 2, "smartscreen_scroll"));

            // Sub-entries of sim_lock_settings, which is itself skipped on Wi-Fi-only devices.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("sim_toggle", 2131165372, 2, "sim_lock_settings"));
                mMenuInfoItem.add(menuInfo("sim_pin", 2131165372, 2, "sim_lock_settings"));
            }
            // perso_toggle depends only on Utils.isDomesticModel.
            if (Utils.isDomesticModel()) {
                mMenuInfoItem.add(menuInfo("perso_toggle", 2131165372, 2, "sim_lock_settings"));
            }

            //system_update
            if (!"ATT".equals("TGY") && !"VZW".equals(Utils.readSalesCode())) {
                // Keeps the update sub-entries paired with software_update_settings: both are
                // added only when the sales code is not VZW.
                mMenuInfoItem.add(menuInfo("update", 2131165378, 2, "software_update_settings"));
                mMenuInfoItem.add(menuInfo("auto_update", 2131165378, 2, "software_update_settings"));
                mMenuInfoItem.add(menuInfo("wifi_only", 2131165378, 2, "software_update_settings"));
            }

            mMenuInfoItem.add(menuInfo("enable_screen_help", 2131165313, 1, "onehand_help"));
            mMenuInfoItem.add(menuInfo("input_control_help", 2131165313, 1, "onehand_help"));
            /** end sub menu **/
        } else {
            // Older layout, with tabs Connections, My device, Accounts and More. Fewer entries
            // depend on device traits here. For example, the lock-screen entries ignore shop-demo
            // mode and sdEncpref is added without the encryption check.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428829), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428831), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428837), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428843), 2131165228, 0, "Connections"));
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo(String.valueOf(2131428845), 2131165228, 0, "Connections"));
                    mMenuInfoItem.add(menuInfo(String.valueOf(2131428847), 2131165228, 0, "Connections"));
                }
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428850), 2131165228, 0, "Connections"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428851), 2131165228, 0, "Connections"));

            // My device tab, index 1 in getHeadTabIndex. Several numeric keys repeat values from
            // the other layout but sit under different tabs and file ids.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428855), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428856), 2131165236, 0, "My device"));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428858), 2131165236, 0, "My device"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428859), 2131165236, 0, "My device"));
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428893), 2131165236, 0, "My device"));
            }
            if (!"SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
            }
            if ("SKT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428860), 2131165236, 0, "My device"));
            }
            // The same literal key that callMenu maps to a fixed header id, as in the other
            // layout.
            mMenuInfoItem.add(menuInfo("Call settings", 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428863), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428864), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo("Safety assistance", 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428869), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428870), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428871), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428875), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428878), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428879), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428881), 2131165236, 0, "My device"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428882), 2131165236, 0, "My device"));

            // Accounts tab, index 2 in getHeadTabIndex.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428823), 2131165195, 0, "Accounts"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428825), 2131165195, 0, "Accounts"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428826), 2131165195, 0, "Accounts"));

            // More tab, index 3 in getHeadTabIndex. The eng-only entry uses the same build-type
            // test as its developer children.
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428838), 2131165294, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428908), 2131165294, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428901), 2131165294, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428905), 2131165294, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428907), 2131165294, 0, "More"));
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428898), 2131165294, 0, "More"));
            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo(String.valueOf(2131428909), 2131165294, 0, "More"));
            }
            mMenuInfoItem.add(menuInfo(String.valueOf(2131428912), 2131165294, 0, "More"));
            /** Network **/
            mMenuInfoItem.add(menuInfo("toggle_airplane", 2131165420, 1, String.valueOf(2131428843)));
            // All network children share the numeric key of the last Connections entry as their
            // parent key.
            mMenuInfoItem.add(menuInfo("mobile_network_settings", 2131165420, 1, String.valueOf(2131428843)));
            mMenuInfoItem.add(menuInfo("tether_settings", 2131165420, 1, String.valueOf(2131428843)));
            if (("ATT".equals(Utils.readSalesCode()) || ("VZW".equals(Utils
                    .readSalesCode()))) && isPackageInstalled) {
                mMenuInfoItem.add(menuInfo("vpn_settings_for_att", 2131165420, 1, String.valueOf(2131428843)));
            } else {
                mMenuInfoItem.add(menuInfo("vpn_settings", 2131165420, 1, String.valueOf(2131428843)));
            }
            mMenuInfoItem.add(menuInfo("sms_application", 2131165420, 1, String.valueOf(2131428843)));
            mMenuInfoItem.add(menuInfo("print_settings", 2131165420, 1, String.valueOf(2131428843)));
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    mMenuInfoItem.add(menuInfo("toggle_android_beam", 2131165310, 1, String.valueOf(2131428845)));
                }
            }
            mMenuInfoItem.add(menuInfo("allshare_onoff", 2131165205, 1, String.valueOf(2131428848)));
            mMenuInfoItem.add(menuInfo("allshare_shared_contents", 2131165205, 1, String.valueOf(2131428848)));
            mMenuInfoItem.add(menuInfo("allshare_accept_device", 2131165205, 1, String.valueOf(2131428848)));
            mMenuInfoItem.add(menuInfo("allshare_reject_device", 2131165205, 1, String.valueOf(2131428848)));
            mMenuInfoItem.add(menuInfo("allshare_download_to", 2131165205, 1, String.valueOf(2131428848)));
            mMenuInfoItem.add(menuInfo("allshare_download_from", 2131165205, 1, String.valueOf(2131428848)));
            // In this layout the lock-screen children are added with no shop-demo test and spread
            // over several file ids.
            mMenuInfoItem.add(menuInfo("unlock_set_or_change", 2131165358, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("lock_screen_widget_options", 2131165352, 1, String.valueOf(2131428855)));
            if (!Utils.isDomesticModel() && !"Germany".equals(SystemProperties.get("ro.csc.country_code")) && !"Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                mMenuInfoItem.add(menuInfo("lock_screen_shortcut_menu", 2131165352, 1, String.valueOf(2131428855)));
            }
            mMenuInfoItem.add(menuInfo("unlock_effect", 2131165352, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("help_text", 2131165352, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("say_your_wakeup", 2131165352, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("set_wakeup_command", 2131165352, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("biometric_weak_improve_matching", 2131165349, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("biometric_weak_liveliness", 2131165349, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("lock_after_timeout", 2131165349, 1, String.valueOf(2131428855)));
            if (!"DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs"))) {
                mMenuInfoItem.add(menuInfo("power_button_instantly_locks", 2131165349, 1, String.valueOf(2131428855)));
            }
            mMenuInfoItem.add(menuInfo("visiblepattern", 2131165361, 1, String.valueOf(2131428855)));
            mMenuInfoItem.add(menuInfo("quick_note", 2131165352, 1, String.valueOf(2131428855)));

            // In this layout, wallpaper, multi window, font and power saving entries all sit under
            // one display parent instead of separate top-level entries.
            mMenuInfoItem.add(menuInfo("wallpaper", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("notification_panel_edit", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("key_multi_window", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("screen_mode", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("brightness", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("accelerometer", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("screen_timeout", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("screensaver", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("MONOTYPE", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("font_size", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("touch_key_light", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("display_battery_level", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("edit_screen_capture", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("power_saving_mode", 2131165246, 1, String.valueOf(2131428856)));
            mMenuInfoItem.add(menuInfo("auto_adjust_touch", 2131165246, 1, String.valueOf(2131428856)));
            if (!Utils.isTablet(null)) {
                mMenuInfoItem.add(menuInfo("led_indicator_charging_key", 2131165284, 1, String.valueOf(2131428858)));
                mMenuInfoItem.add(menuInfo("led_indicator_low_battery_key", 2131165284, 1, String.valueOf(2131428858)));
                mMenuInfoItem.add(menuInfo("led_indicator_missed_event_key", 2131165284, 1, String.valueOf(2131428858)));
                mMenuInfoItem.add(menuInfo("led_indicator_voice_recording_key", 2131165284, 1, String.valueOf(2131428858)));
            }
            mMenuInfoItem.add(menuInfo("ring_volume", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("vibration_feedback_intensity", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("ringtone", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("phone_vibration", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("notification_sound", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("vibrate_when_ringing", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("dtmf_tone", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("sound_effects", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("lock_sounds", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("haptic_feedback", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("my_sound", 2131165379, 1, String.valueOf(2131428859)));
            mMenuInfoItem.add(menuInfo("disable_incoming_calls", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("disable_notifications", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("disable_alarm_and_timer", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("disable_led_indicator", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("always", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("allowed_contacts", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("allowed_list", 2131165251, 1, String.valueOf(2131428863)));
            mMenuInfoItem.add(menuInfo("incoming_call_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("message_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("alarm_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("schedule_notification", 2131165252, 1, String.valueOf(2131428864)));
            mMenuInfoItem.add(menuInfo("power_saving_cpu", 2131165295, 1, String.valueOf(2131428869)));
            mMenuInfoItem.add(menuInfo("power_saving_display", 2131165295, 1, String.valueOf(2131428869)));
            mMenuInfoItem.add(menuInfo("power_saving_haptic", 2131165295, 1, String.valueOf(2131428869)));
            mMenuInfoItem.add(menuInfo("power_saving_tips", 2131165295, 1, String.valueOf(2131428869)));
            if ("ATT".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("power_saving_auto_turn_on", 2131165295, 1, String.valueOf(2131428869)));
            }
            mMenuInfoItem.add(menuInfo("dock_sounds", 2131165250, 1, String.valueOf(2131428870)));
            mMenuInfoItem.add(menuInfo("cradle_enable", 2131165250, 1, String.valueOf(2131428870)));
            mMenuInfoItem.add(menuInfo("desk_home_screen_display", 2131165250, 1, String.valueOf(2131428870)));
            mMenuInfoItem.add(menuInfo("automatic_unlock", 2131165250, 1, String.valueOf(2131428870)));
            mMenuInfoItem.add(menuInfo("audio_output", 2131165250, 1, String.valueOf(2131428870)));

            mMenuInfoItem.add(menuInfo("toggle_lock_screen_rotation_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("screen_timeout", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("toggle_speak_password_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("call_answering_ending", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("power_key_hold", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("share_acc_setting_menu", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("font_size", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("screen_magnification_preference_screen", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("high_contrast", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("color_blind", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("enable_global_gesture_preference_screen", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("tts_settings_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("toggle_script_injection_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("audio_balance", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("mono_audio_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("all_sound_off_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("flash_notification_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("assistant_menu_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("select_long_press_timeout_preference", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("access_control_key", 2131165185, 1, String.valueOf(2131428871)));
            mMenuInfoItem.add(menuInfo("notification_preference", 2131165185, 1, String.valueOf(2131428871)));
            // A type-2 entry placed among type-1 entries. List order does not matter to callMenu,
            // which works out depth from the parent chain.
            mMenuInfoItem.add(menuInfo("notification_time_interval", 2131165312, 2, "notification_preference"));
            mMenuInfoItem.add(menuInfo("phone_language", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("current_input_method", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("recognizer_settings", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("tts_settings", 2131165282, 1, String.valueOf(2131428875)));
            mMenuInfoItem.add(menuInfo("pointer_speed", 2131165282, 1, String.valueOf(2131428875)));
            // The motion group entries become parents for the air_motion, motion and surface
            // sub-entries added near the end.
            mMenuInfoItem.add(menuInfo("air_motion", 2131165339, 1, String.valueOf(2131428878)));
            mMenuInfoItem.add(menuInfo("motion", 2131165339, 1, String.valueOf(2131428878)));
            mMenuInfoItem.add(menuInfo("surface", 2131165339, 1, String.valueOf(2131428878)));
            mMenuInfoItem.add(menuInfo("g_sensor_cal", 2131165339, 1, String.valueOf(2131428878)));
            mMenuInfoItem.add(menuInfo("smartscreen_stay", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("smartscreen_rotation", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("smartscreen_pause", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("smartscreen_scroll", 2131165376, 1, String.valueOf(2131428879)));
            mMenuInfoItem.add(menuInfo("air_view_mode", 2131165203, 1, String.valueOf(2131428881)));
            mMenuInfoItem.add(menuInfo("pen_air_view_option", 2131165203, 1, String.valueOf(2131428881)));
            mMenuInfoItem.add(menuInfo("finger_air_view_option", 2131165203, 1, String.valueOf(2131428881)));
            mMenuInfoItem.add(menuInfo("key_air_button", 2131165203, 1, String.valueOf(2131428881)));
            if (!Utils.DisableCloud()) {
                try {
                    mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent", 5);
                    mMenuInfoItem.add(menuInfo("pref_add_samsung_account", 2131165224, 1, String.valueOf(2131428825)));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("SettingsSearchUtils", "Cloud package not found");
                }
            }
            mMenuInfoItem.add(menuInfo("backup_data", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("configure_account", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("auto_restore", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("master_clear", 2131165333, 1, String.valueOf(2131428826)));
            mMenuInfoItem.add(menuInfo("location_toggle", 2131165287, 1, String.valueOf(2131428838)));
            mMenuInfoItem.add(menuInfo("location_gps", 2131165287, 1, String.valueOf(2131428838)));
            mMenuInfoItem.add(menuInfo("location_network", 2131165287, 1, String.valueOf(2131428838)));
            if (Utils.isDomesticModel()) {
                mMenuInfoItem.add(menuInfo("assisted_gps", 2131165287, 1, String.valueOf(2131428838)));
            }
            mMenuInfoItem.add(menuInfo("key_my_place", 2131165287, 1, String.valueOf(2131428838)));
            mMenuInfoItem.add(menuInfo("encryption", 2131165366, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("sdEncpref", 2131165364, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("sim_card_lock", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("show_password", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("device_administrators", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("toggle_install_applications", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("toggle_verify_applications", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("trusted_credentials", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("credentials_install_key", 2131165359, 1, String.valueOf(2131428908)));
            mMenuInfoItem.add(menuInfo("reset_credentials", 2131165359, 1, String.valueOf(2131428908)));

            mMenuInfoItem.add(menuInfo("home", 2131165283, 1, String.valueOf(2131428903)));
            mMenuInfoItem.add(menuInfo("sms_application", 2131165283, 1, String.valueOf(2131428903)));
            mMenuInfoItem.add(menuInfo("auto_time", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("date", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("time", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("auto_zone", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("timezone", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("24 hour", 2131165234, 1, String.valueOf(2131428898)));
            mMenuInfoItem.add(menuInfo("date_format", 2131165234, 1, String.valueOf(2131428898)));

            if ("eng".equals(Build.TYPE)) {
                mMenuInfoItem.add(menuInfo("bugreport", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("local_backup_password", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("keep_screen_on", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("hdcp_checking", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enforce_read_external", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enable_adb", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("bugreport_in_power", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("allow_mock_location", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("debug_app", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("wait_for_debugger", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("verify_apps_over_usb", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_touches", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("pointer_location", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("debug_layout", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_hw_screen_udpates", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_hw_layers_udpates", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_hw_overdraw", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_screen_updates", 2131165235, 1, String.valueOf(2131428909)));

                mMenuInfoItem.add(menuInfo("window_animation_scale", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("transition_animation_scale", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("animator_duration_scale", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("disable_overlays", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("force_hw_ui", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("force_msaa", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("overlay_display_devices", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("strict_mode", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_cpu_usage", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("track_frame_time", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enable_opengl_traces", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("enable_traces", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("immediately_destroy_activities", 2131165235, 1, String.valueOf(2131428909)));

                mMenuInfoItem.add(menuInfo("app_process_limit", 2131165235, 1, String.valueOf(2131428909)));
                mMenuInfoItem.add(menuInfo("show_all_anrs", 2131165235, 1, String.valueOf(2131428909)));
            }
            //system_update
            if ("ATT".equals("TGY")) {
                mMenuInfoItem.add(menuInfo("system_update_settings_na_gsm", 2131165238, 1, String.valueOf(2131428912)));
            } else if ("VZW".equals(Utils.readSalesCode())) {
                mMenuInfoItem.add(menuInfo("system_update_settings_vzw", 2131165238, 1, String.valueOf(2131428912)));
            } else {
                mMenuInfoItem.add(menuInfo("software_update_settings", 2131165238, 1, String.valueOf(2131428912)));
            }
            mMenuInfoItem.add(menuInfo("status_info", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("container", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("device_name", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("device_model", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("firmware_version", 2131165238, 1, String.valueOf(2131428912)));
            // In this layout, baseband_version is skipped on Wi-Fi-only devices.
            if (!Utils.isWifiOnly(mContext)) {
                mMenuInfoItem.add(menuInfo("baseband_version", 2131165238, 1, String.valueOf(2131428912)));
            }
            mMenuInfoItem.add(menuInfo("kernel_version", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("build_number", 2131165238, 1, String.valueOf(2131428912)));
            mMenuInfoItem.add(menuInfo("selinux_status", 2131165238, 1, String.valueOf(2131428912)));
            /** sub menu **/
            mMenuInfoItem.add(menuInfo("unlock_set_none", 2131165362, 2, "unlock_set_or_change"));
            // Sub-menu entries for the older layout. Several parents, such as air_motion, are
            // type-1 children, so callMenu treats these entries as type 2 and walks up the chain.
            mMenuInfoItem.add(menuInfo("unlock_set_biometric_weak", 2131165362, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_signature", 2131165362, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_pattern", 2131165362, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_pin", 2131165362, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_password", 2131165362, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("unlock_set_off", 2131165362, 2, "unlock_set_or_change"));
            mMenuInfoItem.add(menuInfo("lock_screen_short_or_camera_widget", 2131165289, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("lock_screen_clock_or_myprofile", 2131165289, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("dualclock_settings", 2131165289, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("clock_size", 2131165289, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("lock_screen_date_and_year", 2131165289, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("lock_screen_profile", 2131165289, 2, "lock_screen_widget_options"));
            mMenuInfoItem.add(menuInfo("notification_panel_menu", 2131165311, 2, "notification_panel_edit"));
            // Here quick_glance and air_turn are type-2 entries under air_motion. The entries
            // added under them further down therefore sit three levels below the tab.
            mMenuInfoItem.add(menuInfo("air_motion_indicator", 2131165198, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("quick_glance", 2131165198, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_scroll", 2131165198, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_turn", 2131165198, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_move", 2131165198, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("air_call_accept", 2131165198, 2, "air_motion"));
            mMenuInfoItem.add(menuInfo("pick_up_to_call_out", 2131165300, 2, "motion"));
            mMenuInfoItem.add(menuInfo("pick_up", 2131165300, 2, "motion"));
            mMenuInfoItem.add(menuInfo("tilt", 2131165300, 2, "motion"));
            mMenuInfoItem.add(menuInfo("pan_to_browse_image", 2131165300, 2, "motion"));
            mMenuInfoItem.add(menuInfo("turn_over", 2131165300, 2, "motion"));
            mMenuInfoItem.add(menuInfo("palm_swipe", 2131165275, 2, "surface"));
            mMenuInfoItem.add(menuInfo("palm_touch", 2131165275, 2, "surface"));
            mMenuInfoItem.add(menuInfo("radio_scroll_mode_0", 2131165377, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("radio_scroll_mode_1", 2131165377, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("smart_scroll_sensitivity", 2131165377, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("smart_scroll_visual_feedback_icon", 2131165377, 2, "smartscreen_scroll"));
            mMenuInfoItem.add(menuInfo("key_pen_pointer", 2131165315, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_information_preview", 2131165315, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_progress_preview", 2131165315, 2, "pen_air_view_option"));
            if (Utils.isVoiceCapable(mContext)) {
                mMenuInfoItem.add(menuInfo("key_pen_speed_dial_preview", 2131165315, 2, "pen_air_view_option"));
            }
            mMenuInfoItem.add(menuInfo("key_pen_webpage_magnifier", 2131165315, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_icon_label", 2131165315, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_list_scroll", 2131165315, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("key_pen_sound_and_haptic_feedback", 2131165315, 2, "pen_air_view_option"));
            mMenuInfoItem.add(menuInfo("information_preview", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("progress_bar_preview", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("speed_dial_tip", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("magnifier", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("sound_and_haptic_feedback", 2131165266, 2, "finger_air_view_option"));
            mMenuInfoItem.add(menuInfo("time_and_date", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("notification", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("missed_call", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("unread_message", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("battery", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("current_music", 2131165335, 2, "quick_glance"));
            mMenuInfoItem.add(menuInfo("single_photo_view", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("internet_window", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("now_playing_on_music", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("bgm_on_lock_screen", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("note_page_view", 2131165201, 2, "air_turn"));
            mMenuInfoItem.add(menuInfo("advanced_air_call_accept_auto_start_speaker", 2131165338, 2, "air_call_accept"));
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
                if (compareMenuInfoItem(i, menuInfo("Safety assistance", 2131165268, 0, "General"))
                        || compareMenuInfoItem(i, menuInfo("Safety assistance", 2131165236, 0, "My device"))) {
                    mMenuInfoItem.remove(i);
                }
            }
            try {
                String pkgName = "com.sec.android.app.kieswifi";
                mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // Removes the Connections entry probed here when the checked package is absent. A
                // match needs the same key, file id, parent type 0 and the Connections parent.
                if (compareMenuInfoItem(i, menuInfo(String.valueOf(2131428851), 2131165228, 0, "Connections"))) {
                    mMenuInfoItem.remove(i);
                }
            }

            // Logs at error level once per loop pass, so there is one line per entry examined.
            Log.e("SearchDebug", "bluetoothAvailable: " + bluetoothAvailable);

            // The Bluetooth tethering child is dropped when no tetherable Bluetooth pattern
            // exists, even if tethering as a whole is supported.
            if ((!bluetoothAvailable) //no BT support
                    && compareMenuInfoItem(i, menuInfo("enable_bluetooth_tethering", 2131165388, 1, String.valueOf(2131428832)))) {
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
                if (compareMenuInfoItem(i, menuInfo(String.valueOf(2131428832), 2131165228, 0, "Connections"))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("enable_switch_wifi_ap", 2131165388, 1, String.valueOf(2131428832)))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("usb_tether_settings", 2131165388, 1, String.valueOf(2131428832)))
                        || compareMenuInfoItem(i, menuInfo("tether_settings", 2131165420, 1, String.valueOf(2131428843)))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("enable_bluetooth_tethering", 2131165388, 1, String.valueOf(2131428832)))) {
                    mMenuInfoItem.remove(i);
                }
                if (compareMenuInfoItem(i, menuInfo("tethering_help", 2131165388, 1, String.valueOf(2131428832)))) {
                    mMenuInfoItem.remove(i);
                }
            }

            // The signature unlock sub-entry is dropped when LockPatternUtils reports that the
            // signature lock is not installed.
            if ((!LockPatternUtilsSec.isSignatureLockInstalled(lockPatternUtils)) //Signature lock is not installed
                    && compareMenuInfoItem(i, menuInfo("unlock_set_signature", 2131165362, 2, "unlock_set_or_change"))) {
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
            item.titleResId = 2131299428L;
            item.summaryResId = 2131299429L;
            item.parentsKey = String.valueOf(2131428908);
            item.menuType = 2;
            menuSearchData.add(item);
        }

        // This item and the fifth item share the same test: both are skipped when the CscFeature
        // flag for SIM-change-alert-only mode is enabled.
        if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableSimChangeAlertOnly4FindMobile")) {
            SearchItem item = new SearchItem();
            item.id_key = "RemoteControls";
            item.titleResId = 2131299406L;
            item.parentsKey = String.valueOf(2131428908);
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
            item.titleResId = 2131296373L;
            item.parentsKey = String.valueOf(2131428908);
            item.menuType = 0;

            menuSearchData.add(item);
        }

        // SIMAlert needs a device that is not Wi-Fi-only.
        if (!Utils.isWifiOnly(mContext)) {
            SearchItem item = new SearchItem();
            item.id_key = "SIMAlert";
            item.titleResId = 2131299400L;
            item.parentsKey = String.valueOf(2131428908);
            item.menuType = 0;
            menuSearchData.add(item);
        }

        if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableSimChangeAlertOnly4FindMobile")) {
            SearchItem item = new SearchItem();
            item.id_key = "GoToSamsungDive";
            item.titleResId = 2131299427L;
            item.parentsKey = String.valueOf(2131428908);
            item.menuType = 0;
            menuSearchData.add(item);
        }

        //Note page view in air motion
        SearchItem item = new SearchItem();
        // The defaults are set before the package check, so the item keeps its first title when
        // the lookup throws.
        item.id_key = "note_page_view";
        item.titleResId = 2131300181L;
        item.summaryResId = 2131300185L;
        item.parentsKey = "air_turn";
        item.menuType = 2;
        // A successful lookup switches to the alternate title. A missing package throws
        // NameNotFoundException, which is printed and logged, and the item is still added.
        try {
            if (mContext.getPackageManager().getPackageInfo("com.samsung.android.snote", 5) != null) {
                Log.secD("SettingsSearchUtils", "S note is Installed.");
                item.titleResId = 2131300183L;
            } else {
                item.titleResId = 2131300181L;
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
        long searchHeadIdByViewType = 2131428867L;

        // A boolean resource chooses the target activity: Settings when true, SettingsTabActivity
        // otherwise.
        boolean mTwoPane = context.getResources().getBoolean(2131492896);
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
                    searchHeadIdByViewType = 2131428862L;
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
            ArrayList<String> array = new ArrayList<String>();
            array.add(item.id_key);
            // Here the header id comes from the parent key, with the same two literal exceptions
            // as in the type-0 case.
            if (!"Safety assistance".equals(item.parentsKey)) {
                if ("Call settings".equals(item.parentsKey))
                    searchHeadIdByViewType = 2131428862L;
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
            fragmentBundle.putStringArrayList("extra_link_key_array", array);
            // For these two header ids the bundle goes under the second-fragment extra; for all
            // others it goes under the first-fragment extra.
            if (searchHeadIdByViewType == 2131428909L || searchHeadIdByViewType == 2131428905L) {
                intent.putExtra("extra_second_fragment_bundle_key", fragmentBundle);
            } else {
                intent.putExtra("extra_fragment_bundle_key", fragmentBundle);
            }
            context.startActivity(intent);
        } else if (parentType == 2) {
            // The array starts with the result's own key and gains each intermediate key during
            // the walk upward. Example: result X under P, P under top-level H, and H under a tab.
            // The array becomes [X, P], and parentItem ends at H.
            ArrayList<String> array = new ArrayList<String>();
            array.add(item.id_key);
            SettingSearchManager manager = new SettingSearchManager(context);
            // Walk up to the top-level header, collecting the intermediate keys
            SearchItem parentItem = manager.getPreInfo(item.parentsKey);
            // Stops at the first ancestor whose own parent key is a tab name. Each check calls
            // getParentType again, which itself walks further up the chain.
            while (getParentType(parentItem, context) != 0) {
                array.add(parentItem.id_key);
                parentItem = manager.getPreInfo(parentItem.parentsKey);
            }

            // The header id comes from the top-level record reached by the walk, with the Call
            // settings literal mapped to its fixed id.
            if ("Call settings".equals(parentItem.id_key))
                searchHeadIdByViewType = 2131428862L;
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
            fragmentBundle.putStringArrayList("extra_link_key_array", array);
            intent.putExtra("extra_fragment_bundle_key", fragmentBundle);
            Bundle secondFragmentBundle = new Bundle();
            secondFragmentBundle.putString("extra_parent_preference_key", item.id_key);
            secondFragmentBundle.putInt("extra_setting_value", item.value);
            secondFragmentBundle.putStringArrayList("extra_link_key_array", array);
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
