/*
 * Filters a settings screen's search entries so that search offers only options this device, user
 * and configuration can show. A caller passes one screen's list. The dispatcher reads the first
 * entry's parent key and picks the matching per-screen filter. Each filter reads device state once
 * up front (connectivity, installed packages, system settings, system properties, CscFeature flags
 * and resource booleans), then walks the list and drops entries by their id key, keeping the rest
 * in order. Every filter uses the static context, which must be set before any call. The passed
 * list is edited in place, and that same object is returned.
 */
package com.android.settings_ex.settingssearch;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.Vibrator;
import android.text.TextUtils;
import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state, because every method reads only the static context, so any instance
 * gives the same result for the same device state.
 */
public class SettingsSearchUtils {

    /**
     * Shared by all instances and read by every filter. If it is still null when a filter runs,
     * the first getResources or getSystemService call throws a NullPointerException.
     */
    static Context mContext;

    // Parent keys are string resource ids of the settings screens
    public ArrayList<SettingsSearchItem> addOrRemoveSearchableOptions(ArrayList<SettingsSearchItem> searchableOption) {
        // Only the first entry's parent key selects the filter, so a list is expected to hold the
        // entries of a single screen. An empty list makes get(0) throw IndexOutOfBoundsException
        // before any filtering happens.
        String parentKey = searchableOption.get(0).parentsKey;

        // Parent keys hold the id as decimal text, so each id is turned into its string form
        // before comparing. Calling equals on the literal means a null parentKey never throws; it
        // simply matches no branch, and the list comes back unchanged, as it does for any
        // unmatched key.
        if (String.valueOf(2131428832).equals(parentKey)) {
            searchableOption = adjustTetheringAndPortableHotspotSettings(searchableOption);
        } else if (String.valueOf(2131428843).equals(parentKey)) {
            searchableOption = adjustWirelessSettings(searchableOption);
        } else if (String.valueOf(2131428845).equals(parentKey)) {
            searchableOption = adjustNFCSettings(searchableOption);
        } else if (String.valueOf(2131428848).equals(parentKey)) {
            searchableOption = adjustNearbySettings(searchableOption);
        } else if (String.valueOf(2131428855).equals(parentKey)) {
            searchableOption = adjustLockScreenMenuSettings(searchableOption);
        } else if (String.valueOf(2131428856).equals(parentKey)) {
            // The display screen has two filters, and the choice depends on the current UI mode.
            // The 2013 filter is used only when that UI is supported and the list UI is off; every
            // other case uses the plain display filter.
            if(Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                searchableOption = adjustDisplay2013Settings(searchableOption);
            } else {
                searchableOption = adjustDisplaySettings(searchableOption);
            }
        } else if (String.valueOf(2131428889).equals(parentKey)) {
            searchableOption = adjustWallpaperSettings(searchableOption);
        } else if (String.valueOf(2131428890).equals(parentKey)) {
            searchableOption = adjustFontSettings(searchableOption);
        } else if (String.valueOf(2131428895).equals(parentKey)) {
            searchableOption = adjustGlanceSettings(searchableOption);
        } else if (String.valueOf(2131428858).equals(parentKey)) {
            searchableOption = adjustLedIndicatorSettings(searchableOption);
        } else if (String.valueOf(2131428859).equals(parentKey)) {
            searchableOption = adjustSoundSettings(searchableOption);
        } else if (String.valueOf(2131428863).equals(parentKey)) {
            searchableOption = adjustDormantModeSettings(searchableOption);
        } else if (String.valueOf(2131428864).equals(parentKey)) {
            searchableOption = adjustDrivingModeSettings(searchableOption);
        } else if (String.valueOf(2131428869).equals(parentKey)) {
            searchableOption = adjustPowerSavingModeSettings(searchableOption);
        } else if (String.valueOf(2131428870).equals(parentKey)) {
            searchableOption = adjustDockSettings(searchableOption);
        } else if (String.valueOf(2131428871).equals(parentKey)) {
            searchableOption = adjustAccessibilitySettings(searchableOption);
        } else if (String.valueOf(2131428875).equals(parentKey)) {
            searchableOption = adjustLanguageSettings(searchableOption);
        } else if (String.valueOf(2131428882).equals(parentKey)) {
            searchableOption = adjustVoiceControlSettings(searchableOption);
        } else if (String.valueOf(2131428935).equals(parentKey)) {
            searchableOption = adjustMotions2013SEttings(searchableOption);
        } else if (String.valueOf(2131428936).equals(parentKey)) {
            searchableOption = adjustPalmSMotion2013Settings(searchableOption);
        } else if (String.valueOf(2131428878).equals(parentKey)) {
            searchableOption = adjustSMotionSettings(searchableOption);
        } else if (String.valueOf(2131428879).equals(parentKey)) {
            searchableOption = adjustSmartScreenSettings(searchableOption);
        } else if (String.valueOf(2131428880).equals(parentKey)) {
            searchableOption = adjustFingerAirViewSettings(searchableOption);
        } else if (String.valueOf(2131428896).equals(parentKey)) {
            searchableOption = adjustAccountSettings(searchableOption);
        } else if (String.valueOf(2131428825).equals(parentKey)) {
            searchableOption = adjustSCloudSettings(searchableOption);
        } else if (String.valueOf(2131428826).equals(parentKey)) {
            searchableOption = adjustPrivacySettings(searchableOption);
        } else if (String.valueOf(2131428838).equals(parentKey)) {
            searchableOption = adjustLocationSettings(searchableOption);
        } else if (String.valueOf(2131428904).equals(parentKey)) {
            searchableOption = adjustUserSettings(searchableOption);
        } else if (String.valueOf(2131428908).equals(parentKey)) {
            searchableOption = adjustSecuritySettings(searchableOption);
        } else if (String.valueOf(2131428898).equals(parentKey)) {
            searchableOption = adjustDateTimeSettings(searchableOption);
        } else if (String.valueOf(2131428909).equals(parentKey)) {
            searchableOption = adjustDeveloperSettings(searchableOption);
        } else if (String.valueOf(2131428912).equals(parentKey)) {
            searchableOption = adjustAboutSettings(searchableOption);
        }

        // Every branch hands back the list it was given, after removing entries from it. The
        // caller's list is therefore changed in place, whichever filter ran.
        return searchableOption;
    }

    /*********************************************** Connections *********************************************************************************************************/
    /****** Tethering ******/
    private ArrayList<SettingsSearchItem> adjustTetheringAndPortableHotspotSettings(ArrayList<SettingsSearchItem> searchableOption) {
        mContext.getResources().getBoolean(2131492897);
        // True when the connectivity service reports at least one interface-name pattern usable
        // for Wi-Fi tethering. An empty array means the device cannot tether over Wi-Fi, and the
        // hotspot entries below depend on this.
        boolean tetherableWifi = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getTetherableWifiRegexs().length != 0;

        int index = 0;
        // The index advances only when an entry is kept. After a removal, the next entry slides
        // into the same slot and is checked on the next pass. Example: for [a, b, c] with b
        // removed, index 1 removes b, c moves to index 1 and is examined at index 1. Advancing
        // after a removal would skip c.
        while (index < searchableOption.size()) {
               SettingsSearchItem currentItem = searchableOption.get(index);
               String currentItemIDKey = currentItem.id_key;

               boolean remove = false;

               // Entries without an id key never match a rule, so remove stays false and they are
               // always kept.
               if (currentItemIDKey != null) {
                   if (currentItemIDKey.equals("enable_wifi_ap")) {
                       if (!tetherableWifi || Utils.isMonkeyRunning()) {
                           remove = true;
                       } else if (!Utils.isFolderModel(mContext)) {
                           remove = true;
                       } else {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("enable_switch_wifi_ap")) {
                       // This rule and the one for enable_switch_wifi_ap_key split on the
                       // folder-model check. Both need Wi-Fi tethering and no monkey run; then
                       // only the non-folder model keeps this switch and only the folder model
                       // keeps the _key variant. At most one of the two switches survives.
                       if (!tetherableWifi || Utils.isMonkeyRunning()) {
                           remove = true;
                       } else if (Utils.isFolderModel(mContext)) {
                           remove = true;
                       } else {
                           remove = false;
                       }
                   } else if (currentItemIDKey.equals("enable_switch_wifi_ap_key")) {
                       if (!tetherableWifi || Utils.isMonkeyRunning()) {
                           remove = true;
                       } else if (!Utils.isFolderModel(mContext)) {
                           remove = true;
                       } else {
                           remove = false;
                       }
                   } else if (currentItemIDKey.equals("wifi_ap_tx_power_mode")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("wifi_ap_ssid_and_security")) {
                       if (!tetherableWifi || Utils.isMonkeyRunning()) {
                           remove = true;
                       } else if (!Utils.isFolderModel(mContext)) {
                           remove = true;
                       } else {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("tethering_help")) {
                       remove = true;
                   }
               }

               // Removal and index advance are exclusive, which keeps the loop visiting every
               // entry exactly once.
               if (remove) {
                   searchableOption.remove(index);
               } else {
                   index++;
               }
        }
        return searchableOption;
    }

    /************************ Wireless **************************/
    private ArrayList<SettingsSearchItem> adjustWirelessSettings(ArrayList<SettingsSearchItem> searchableOption) {
        // Any user id other than the owner's counts as secondary; several connection entries below
        // are hidden for such users.
        boolean isSecondaryUser = !(UserHandle.myUserId() == UserHandle.USER_OWNER);
        // Presence of this package decides which of the two VPN entries survives further down.
        boolean isIpsecCertFileInstalled = Utils.hasPackage(mContext,
                "com.ipsec.vpnclient");
        boolean showTethering = mContext.getResources().getBoolean(2131492897);
        // A missing settings_listui value reads as 0, so old-UI mode is assumed when the setting
        // was never written.
        boolean isOldSettingUIMode = (android.provider.Settings.System.getInt(mContext.getContentResolver(), "settings_listui",
                0) == 0);

        ConnectivityManager cm =
            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The three tethering pattern arrays are queried once before the loop, and their emptiness
        // is reused by every tethering rule rather than asking the service per entry.
        String[] tethering_wifi_regexs = cm.getTetherableWifiRegexs();
        String[] tethering_usb_regexs = cm.getTetherableUsbRegexs();
        String[] tethering_bluetooth_regexs = cm.getTetherableBluetoothRegexs();
        boolean tetherableWifi = tethering_wifi_regexs.length != 0;
        boolean tetherableUSB = tethering_usb_regexs.length != 0;
        boolean tetherableBluetooth = tethering_bluetooth_regexs.length != 0;

        int index = 0;
        while (index < searchableOption.size()) {
               SettingsSearchItem currentItem = searchableOption.get(index);
               String currentItemIDKey = currentItem.id_key;

               boolean remove = false;

               if (currentItemIDKey != null) {
                   if (currentItemIDKey.equals("parent")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("rcs_settings")) {
                       // RCS settings appear only when the carrier feature flag enabling RCSe is
                       // set.
                       if (!CscFeature.getInstance().getEnableStatus("CscFeature_IMS_EnableRCSe")) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("toggle_airplane")) {
                       // Remove the option on VZW or on television devices
                       boolean removeAirplaneModeToggle = "VZW".equals(Utils.readSalesCode()) || mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);

                       // This check can only turn removal on. The toggle is therefore removed if
                       // any of these hold: the sales code matches, the device declares the
                       // television feature, or the 2013 settings UI is supported.
                       if ("VZW".equals(Utils.readSalesCode()) || Utils.isSettingsUI2013Supported()) {
                           removeAirplaneModeToggle = true;
                       }

                       remove = removeAirplaneModeToggle;
                   } else if (currentItemIDKey.equals("usb_settings")) {
                       // The USB settings entry is hidden on devices whose external storage is
                       // emulated.
                       if (Environment.isExternalStorageEmulated()) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("button_smart_network_key")) {
                       // Smart network switching is offered only when this resource boolean is
                       // true.
                       if (!mContext.getResources().getBoolean(2131492892)) {
                           remove = true;
                       }
                   }  else if (currentItemIDKey.equals("mobile_network_settings")) {
                       // Mobile network settings are hidden for secondary users and for Wi-Fi-only
                       // devices.
                       if (isSecondaryUser || Utils.isWifiOnly(mContext)) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("enable_switch_wifi_ap")) {
                       // searchableOption.get(index) is the current entry. The switch is kept only
                       // when it sits under the tether_settings parent, Wi-Fi tethering exists and
                       // no monkey run is active; under any other parent it is removed.
                       if ("tether_settings".equals(searchableOption.get(index).parentsKey)) {
                           if (tetherableWifi && !Utils.isMonkeyRunning()) {
                               remove = false;
                           } else {
                               remove = true;
                           }
                       } else {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("auto_power_on_off_mode")) {
                       // Auto power on/off appears only when the clock feature flag for it is
                       // enabled.
                       if (!CscFeature.getInstance().getEnableStatus("CscFeature_Clock_ExclusiveEnablingAutoPowerSetting")) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("enable_wifi_ap")) {
                       if (!tetherableWifi || Utils.isMonkeyRunning()) {
                           remove = true;
                       } else {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("wifi_ap_ssid_and_security")) {
                       // The hotspot name and security entry is kept whenever Wi-Fi tethering is
                       // possible outside a monkey run.
                       if (!tetherableWifi || Utils.isMonkeyRunning()) {
                           remove = true;
                       } else {
                           remove = false;
                       }
                   } else if (currentItemIDKey.equals("usb_tether_settings")) {
                       // USB and Bluetooth tethering entries each depend only on their own pattern
                       // array being non-empty; the USB entry is also hidden during monkey runs.
                       if (!tetherableUSB || Utils.isMonkeyRunning()) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("enable_bluetooth_tethering")) {
                       if (!tetherableBluetooth) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("tethering_help")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("vpn_settings")) {
                       // This rule and the next use the same condition with opposite outcomes: one
                       // of the two checked sales codes together with the IPsec client package
                       // installed. When it holds, only vpn_settings_for_att stays; otherwise only
                       // vpn_settings stays. Exactly one VPN entry survives.
                       if (("ATT".equals(Utils.readSalesCode()) || "VZW".equals(Utils.readSalesCode())) && isIpsecCertFileInstalled) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("vpn_settings_for_att")) {
                       if (!("ATT".equals(Utils.readSalesCode()) || "VZW".equals(Utils.readSalesCode())) || !isIpsecCertFileInstalled) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("toggle_nsd")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("roaming_settings")) {
                       // The sales code here is read straight from the system property, not
                       // through Utils.readSalesCode.
                       String salesCode = SystemProperties.get("ro.csc.sales_code");

                       if (CscFeature.getInstance().getEnableStatus("CscFeature_Common_UseChameleon")) {
                           // The roaming menu property defaults to 1, so under the Chameleon
                           // feature the entry is kept unless the property is explicitly set to
                           // another value.
                           if (SystemProperties.getInt("persist.sys.roaming_menu", 1) == 1) {
                               remove = false;
                           } else {
                               remove = true;
                           }
                       } else {
                           if (!"SPR".equals(salesCode) && !"VMU".equals(salesCode)
                                   && !"BST".equals(salesCode) && !"XAS".equals(salesCode)) {
                               // If sales code is not SPR, VMU, BST or XAS, removes sub preference
                               remove = true;
                           } else {
                               remove = false;
                           }
                       }
                   } else if (currentItemIDKey.equals("proxy_settings")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("cell_broadcast_settings")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("wifi_calling_holder_key")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("toggle_nfc") || currentItemIDKey.equals("s_beam_settings")) {
                       // Without an NFC adapter, both NFC entries go. With one, they are still
                       // removed when the FeliCa feature is on or the tethering resource flag is
                       // true.
                       if (NfcAdapter.getDefaultAdapter(mContext) == null) {
                           remove = true;
                       } else {
                           if(CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                               remove = true;
                           } else if (showTethering) {
                               remove = true;
                           }
                       }
                   } else if (currentItemIDKey.equals("nfc_wallet_manager")) {
                       // Always removed
                       remove = NfcAdapter.getDefaultAdapter(mContext) == null ||
                               CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa") ||
                               showTethering || true;
                   } else if (currentItemIDKey.equals("nfc_default_transaction")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("manage_mobile_plan")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("nearby_settings")) {
                       remove = !"ALL".equals("ALL");
                       if (isOldSettingUIMode) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("allshare_cast_settings")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("screen_mirroring_settings")) {
                       if (isOldSettingUIMode) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("kies_via_wifi")) {
                       remove = true;
                       // The entry starts as removed. getApplicationInfo throws
                       // NameNotFoundException when the package is not installed, so only a
                       // successful lookup reaches the line that keeps it.
                       try {
                           mContext.getPackageManager().getApplicationInfo("com.sec.android.app.kieswifi", 0);
                           remove = false;
                       } catch(PackageManager.NameNotFoundException e) {
                           remove = true;
                       }
                       // The tethering resource flag overrides the package check and removes the
                       // entry even when the package is installed.
                       if(showTethering) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("manage_mobile_plan")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("tether_settings")) {
                       // Remove the option for secondary users, Wi-Fi only devices or hardware without tethering support
                       boolean removeTethering = (isSecondaryUser || !cm.isTetheringSupported() || Utils.isWifiOnly(mContext)? true : false);

                        // Remove tethering option on tablets with the ATT sales code
                        if (!removeTethering && Utils.isTablet(null)) {
                           // This block runs only when tethering is not already removed. It then
                           // removes tethering only for a tablet carrying that sales code; in
                           // every other case it leaves the value false.
                           if ("ATT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                               removeTethering = true;
                           } else {
                               removeTethering = false;
                           }
                        }

                        // From here on the checks can only force removal, so a later rule never
                        // restores an entry an earlier rule removed. This sales code removes
                        // tethering unconditionally.
                        if("TFN".equals(Utils.readSalesCode())) {
                            removeTethering = true;
                        }

                       // With the 2013 UI supported and the list UI off, tethering is removed
                       // regardless of hardware support.
                       if (Utils.isSettingsUI2013Supported()
                               && (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                                   "settings_listui", 0) == 0)) {
                           removeTethering = true;
                       }
                       remove = removeTethering;
                   }
               }

               // Same remove-or-advance step as the other filters, so no entry is skipped after a
               // removal.
               if (remove) {
                   searchableOption.remove(index);
               } else {
                   index++;
               }
        }
        return searchableOption;
    }

    /****** NFC *****/
    private ArrayList<SettingsSearchItem> adjustNFCSettings(ArrayList<SettingsSearchItem> searchableOption) {
        mContext.getResources().getBoolean(2131492897);

        int index = 0;
        while (index < searchableOption.size()) {
               SettingsSearchItem currentItem = searchableOption.get(index);
               String currentItemIDKey = currentItem.id_key;

               boolean remove = false;

               if (currentItemIDKey != null) {
                   // Read/write peer-to-peer is removed on every non-domestic model and kept on
                   // domestic ones.
                   if (currentItemIDKey.equals("toggle_rw_p2p")) {
                       if (!Utils.isDomesticModel() && !"CMCC".equals("OPEN")) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("nfc_wallet_manager_sub")) {
                           // The wallet manager sub-entry is removed unconditionally.
                           remove = true;
                   }
               }

               if (remove) {
                   searchableOption.remove(index);
               } else {
                   index++;
               }
        }
        return searchableOption;
    }

    /******* Nearby device ******/
    private ArrayList<SettingsSearchItem> adjustNearbySettings(ArrayList<SettingsSearchItem> searchableOption) {
        mContext.getResources().getBoolean(2131492897);

        int index = 0;
        while (index < searchableOption.size()) {
               SettingsSearchItem currentItem = searchableOption.get(index);
               String currentItemIDKey = currentItem.id_key;

               boolean remove = false;

               if (currentItemIDKey != null) {
                   // Only the device-name entry is dropped from this screen; every other entry,
                   // including those with null keys, is kept.
                   if (currentItemIDKey.equals("allshare_device_name")) {
                       remove = true;
                   }
               }

               if (remove) {
                   searchableOption.remove(index);
               } else {
                   index++;
               }
        }
        return searchableOption;
    }

    /**************************************************************/
    /**** Lock screen and Security ****/
    /***** Lock screen Menu *********/
    private ArrayList<SettingsSearchItem> adjustLockScreenMenuSettings(ArrayList<SettingsSearchItem> searchableOption) {
        // A fresh LockPatternUtils is built per call and used only to read the stored keyguard
        // password quality.
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
        // my_profile_enabled defaults to 0. A value of 1 hides the clock-related and some
        // owner-info entries, and a value of 0 hides the lock_screen_profile entry, so the setting
        // selects between the profile and the clock groups.
        int typeProfileOnLockScreen = android.provider.Settings.System.getInt(mContext.getContentResolver(), "my_profile_enabled", 0);
        mContext.getResources().getBoolean(2131492897);

        int index = 0;
        while (index < searchableOption.size()) {
               SettingsSearchItem currentItem = searchableOption.get(index);
               String currentItemIDKey = currentItem.id_key;

               boolean remove = false;

               if (currentItemIDKey != null) {
                   if (currentItemIDKey.equals("visiblepattern")) {
                       // The visible-pattern option is kept only when the stored keyguard quality
                       // is PASSWORD_QUALITY_SOMETHING, the quality a pattern lock sets. PIN,
                       // password or no lock removes it.
                       int storedQuality = mLockPatternUtils.getKeyguardStoredPasswordQuality();
                       if (storedQuality != DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("owner_info_settings")) {
                       SettingsSearchItem item = searchableOption.get(index);
                       // Under either lock screen parent, owner info is removed only when the
                       // profile setting is 1 on a non-domestic model. Under any other parent it
                       // is always removed.
                       if ("lock_screen_widget_options".equals(item.parentsKey)
                               || "lock_screen_options".equals(item.parentsKey)) {
                           if (typeProfileOnLockScreen == 1 && !Utils.isDomesticModel()) {
                               remove = true;
                           }
                       } else {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("quick_note")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("unlock_tactile_feedback")) {
                       // Tactile unlock feedback needs vibrator hardware, and hasVibrator decides
                       // whether the entry stays.
                       Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                       if(!vibrator.hasVibrator()) {
                           remove = true;
                       } else {
                           remove = false;
                       }
                   } else if (currentItemIDKey.equals("power_button_instantly_locks")) {
                       String lockTime =
                           CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs");
                       // When the lock menu feature string is DeviceLockTime, the power-button
                       // instant-lock entry is hidden.
                       if ("DeviceLockTime".equals(lockTime)) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("dualclock_settings")) {
                       // Starting value: domestic models remove it only when Wi-Fi-only, and other
                       // models always remove it. Example: a domestic phone with telephony starts
                       // at false. If its parent is a lock screen parent and my_profile_enabled is
                       // 1, the check below turns it to true.
                       remove = Utils.isDomesticModel() ? Utils.isWifiOnly(mContext) : true;
                       SettingsSearchItem item = searchableOption.get(index);
                       if ("lock_screen_widget_options".equals(item.parentsKey)
                               || "lock_screen_options".equals(item.parentsKey)) {
                           if (typeProfileOnLockScreen == 1) {
                               remove = true;
                           }
                       }
                   } else if (currentItemIDKey.equals("clock_size")) {
                       // Clock size and the date-and-year entry are hidden while the profile is
                       // shown on the lock screen (setting 1).
                       if (typeProfileOnLockScreen == 1) {
                               remove = true;
                       }
                   } else if (currentItemIDKey.equals("lock_screen_date_and_year")) {
                       if (typeProfileOnLockScreen == 1) {
                               remove = true;
                       }
                   } else if (currentItemIDKey.equals("safetyzone_settings")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("unlock_set_or_change")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("with_circle")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("lock_screen_options")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("lock_screen_widget_options")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("lock_screen_short_or_camera_widget")) {
                       // The shortcut or camera widget entry is removed on tablets and kept
                       // otherwise.
                       if (Utils.isTablet(null)) {
                           remove = true;
                       } else {
                           remove = false;
                       }
                   } else if (currentItemIDKey.equals("lock_screen_clock_or_myprofile")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("lock_screen_shortcut")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("information_ticker")) {
                       String tickerType = CscFeature.getInstance().getString("CscFeature_Setting_RemoveMenuInLockScreenTicker");
                       if (!Utils.isDomesticModel() && !TextUtils.isEmpty(tickerType) && !"-1".equals(tickerType)) {
                           remove = true;
                       } else {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("lock_screen_profile")) {
                       // The profile entry appears only when my_profile_enabled is nonzero.
                       if (typeProfileOnLockScreen == 0) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("clock")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("weather")) {
                       remove = true;
                   } else if(currentItemIDKey.equals("camera_short_cut")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("lock_after_timeout")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("lock_screen_shortcut_menu")) {
                       // The shortcut menu is removed on domestic models and when the country code
                       // property is either of the two listed values.
                       if (Utils.isDomesticModel() || "Germany".equals(SystemProperties.get("ro.csc.country_code")) || "Australia".equals(SystemProperties.get("ro.csc.country_code"))) {
                            remove = true;
                       }
                   } else if (currentItemIDKey.equals("unlock_effect")) {
                       remove = false;
                   } else if (currentItemIDKey.equals("ripple_effect")) {
                       remove = true;
                   } else if (currentItemIDKey.equals("ink_effect")) {
                       SettingsSearchItem item = searchableOption.get(index);
                       // The ink effect is kept only when its parent is neither of the lock screen
                       // parents.
                       if ("lock_screen_widget_options".equals(item.parentsKey)) {
                           remove = true;
                       } else if ("lock_screen_options".equals(item.parentsKey)) {
                           remove = true;
                       } else {
                           remove = false;
                       }
                   } else if (currentItemIDKey.equals("help_text")) {
                       SettingsSearchItem item = searchableOption.get(index);
                       // Help text is removed under either lock screen parent and kept under any
                       // other parent.
                       if ("lock_screen_widget_options".equals(item.parentsKey)) {
                           remove = true;
                       } else if ("lock_screen_options".equals(item.parentsKey)) {
                           remove = true;
                       }
                   } else if (currentItemIDKey.equals("say_your_wakeup") || currentItemIDKey.equals("set_wakeup_command")) {
                       SettingsSearchItem item = searchableOption.get(index);
                       if ("lock_screen_widget_options".equals(item.parentsKey)) {
                           remove = true;
                       } else if ("lock_screen_options".equals(item.parentsKey)) {
                           remove = true;
                       } else {
                           // Outside the lock screen parents, the wake-up entries stay only if at
                           // least one activity resolves this action. An empty result from
                           // queryIntentActivities (size below 1) removes them.
                           Intent intent = new Intent("android.intent.action.VOICE_SETTING_SET_WAKEUP_COMMAND");
                           List<ResolveInfo> voiceLauncherGroups = mContext.getPackageManager().queryIntentActivities(intent, 0);
                           if(voiceLauncherGroups.size() < 1) {
                               remove = true;
                           } else {
                               remove = false;
                           }
                       }
                   }
               }

               // Remove-or-advance as elsewhere, so the entry that slides into the freed slot is
               // still examined.
               if (remove) {
                   searchableOption.remove(index);
               } else {
                   index++;
               }
        }
        return searchableOption;
    }

}
