/*
 * Filters lists of SettingsSearchItem so that settings search only offers entries that apply to
 * this device, user and sales region. Each private adjust method handles one settings screen: it
 * walks the list, compares each item's id_key against known keys, decides from system properties,
 * global settings, installed packages, resources or CscFeature flags whether the entry applies,
 * and removes it in place if not. The same list object is then returned. Every instance method
 * reads the shared static mContext, so it must hold a valid Context before any of them runs. The
 * private helpers answer package-installed and sales-code questions for the filters.
 */
package com.android.settings_ex.settingssearch;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.encryption.EncryptionPreferenceManager;
import com.sec.android.app.CscFeature;

import java.io.File;
import java.util.ArrayList;

public class SettingsSearchUtils {
    /**
     * Shared by every instance method for content resolvers, package lookups, resources and system
     * services; nothing here assigns it, so a caller must set it first or the filters throw
     * NullPointerException.
     */
    static Context mContext = null;

    /**
     * Removes security-screen items that do not apply to the current user or device and returns
     * the same, now shorter, list. Items with a null id_key or an unknown key are always kept.
     */
    private ArrayList<SettingsSearchItem> adjustSecuritySettings(ArrayList<SettingsSearchItem> temp_list) {
        boolean remove_flag, isOwner;

        // Several entries are offered only to the owner (primary) user, so the user id is checked
        // once, before the loop.
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        // An absent setting reads as the default 1, so the verifier is treated as visible unless
        // the global setting is explicitly 0 or below.
        final int settingsVerifierValue = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.PACKAGE_VERIFIER_SETTING_VISIBLE, 1);
        final boolean verifierEnabled = (settingsVerifierValue > 0) ? true : false;

        // Removing inside the loop shrinks the list, so size() is re-read on every pass. For
        // example, with items a, b, c, removing b at i = 1 shifts c to index 1; i drops to 0, the
        // loop raises it back to 1, and c is still checked.
        for (int i = 0; i < temp_list.size(); i++) {
            remove_flag = false;
            String temp_id_key = temp_list.get(i).id_key;

            if(temp_id_key != null) {
                if (temp_id_key.equals("encryption")) {
                    // Secondary users never see the encryption entry.
                    if (isOwner == false) {
                        remove_flag = true;
                    } else {
                        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        switch (dpm.getStorageEncryptionStatus()) {
                            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                                // The device is encrypted.
                                if (!dpm.getStorageEncryption(null)) {
                                }
                                break;
                        }
                    }
                } else if (temp_id_key.equals("sdEncpref")) {
                    // The SD-card encryption entry stays only if the EncryptionPreferenceManager
                    // reports that this encryption is possible.
                    EncryptionPreferenceManager pref = new EncryptionPreferenceManager(mContext.getApplicationContext());
                    if (!pref.isSDcardEncryptionPossible()) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("external_default")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("external_full")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("external_file_exclude")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("remote_control")) {
                    // The flag takes the feature status directly: remote_control is hidden exactly
                    // when that CscFeature flag is enabled.
                    remove_flag = CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableSimChangeAlertOnly4FindMobile");
                } else if (temp_id_key.equals("SIMAlert")) {
                    remove_flag = Utils.isWifiOnly(mContext);
                } else if (temp_id_key.equals("go_to_samsungdive")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("sim_lock_settings")) {
                    TelephonyManager tm = TelephonyManager.getDefault();
                    // The listed sales codes hide SIM lock on their own. On any other code, the
                    // entry still needs both the owner user and an ICC card present, so a
                    // secondary user or a device without a SIM loses it.
                    if (("USC".equals(Utils.readSalesCode())) || ("SPR".equals(Utils.readSalesCode())) || ("VMU".equals(Utils.readSalesCode()))
                            || ("BST".equals(Utils.readSalesCode())) || ("XAS".equals(Utils.readSalesCode()))) {
                        remove_flag = true;
                    } else {
                        if ((isOwner == false) || (tm.hasIccCard() == false)) {
                            remove_flag = true;
                        }
                    }
                } else if (temp_id_key.equals("ip_firewall")) {
                    // The firewall entry is removed unconditionally.
                    remove_flag = true;
                } else if (temp_id_key.equals("show_password")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("device_admin")) {
                    // The three app-install entries use the same rule: each needs the owner user
                    // and a visible verifier setting, and is hidden on models where
                    // Utils.isChinaModel() is true.
                    if ((isOwner == false) || (verifierEnabled == false) || (Utils.isChinaModel() == true)) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("toggle_install_applications")) {
                    if ((isOwner == false) || (verifierEnabled == false) || (Utils.isChinaModel() == true)) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("toggle_verify_applications")) {
                    if ((isOwner == false) || (verifierEnabled == false) || (Utils.isChinaModel() == true)) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("trusted_credentials")) {
                    // Credential entries are limited to the owner user.
                    if (isOwner == false) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("credentials_install_key")) {
                    if (isOwner == false) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("reset_credentials")) {
                    if (isOwner == false) {
                        remove_flag = true;
                    }
                }
            }
            // The flag is per item and is reset at the top of each pass, so a removal never
            // carries over to the next item.
            if(remove_flag == true) {
                temp_list.remove(i);
                // Stay on the same index, the next item has moved into it.
                i--;
                remove_flag = false;
                continue;
            }
        }
        return temp_list;
    }


    /**
     * Removes date-and-time items that cannot apply and returns the same list. The loop and
     * removal follow the same index rules as the security filter.
     */
    private ArrayList<SettingsSearchItem> adjustDateTimeSettings(ArrayList<SettingsSearchItem> temp_list) {
        boolean remove_flag;
        for (int i = 0; i < temp_list.size(); i++) {
            remove_flag = false;
            String temp_id_key = temp_list.get(i).id_key;

            if(temp_id_key != null) {
                // Automatic network time and time zone come from the cellular network, so both are
                // removed when Utils.isWifiOnly() reports a Wi-Fi-only device.
                if (temp_id_key.equals("auto_time")) {
                    remove_flag = Utils.isWifiOnly(mContext);
                } else if (temp_id_key.equals("date")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("time")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("auto_zone")) {
                    remove_flag = Utils.isWifiOnly(mContext);
                } else if (temp_id_key.equals("timezone")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("24 hour")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("date_format")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("dualclock_settings")) {
                    // The dual-clock entry is inverted relative to the others: it is kept only
                    // when the Utils domestic-model check called here returns true.
                    remove_flag = !Utils.isDomesticSKTModel();
                }
            }

            if(remove_flag == true) {
                temp_list.remove(i);
                // Stay on the same index, the next item has moved into it.
                i--;
                remove_flag = false;
                continue;
            }
        }
        return temp_list;
    }

    /**
     * Removes developer-option items that do not apply to this build and returns the same list.
     */
    private ArrayList<SettingsSearchItem> adjustDeveloperSettings(ArrayList<SettingsSearchItem> temp_list) {
        boolean remove_flag;

        for (int i = 0; i < temp_list.size(); i++) {
            remove_flag = false;
            String temp_id_key = temp_list.get(i).id_key;

            if(temp_id_key != null) {
                if (temp_id_key.equals("bugreport")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("keep_screen_on")) {
                    remove_flag = false;
                } else if (temp_id_key.equals("clear_adb_keys")) {
                    // SystemProperties.getBoolean falls back to false when the property is unset,
                    // so clearing ADB keys is offered only on builds that set ro.adb.secure to
                    // true.
                    remove_flag = !SystemProperties.getBoolean("ro.adb.secure", false);
                } else if (temp_id_key.equals("enable_terminal")) {
                    // Hide when the terminal package isn't installed
                    if (!isPackageInstalled(mContext, "com.android.terminal"))
                        remove_flag = true;
                } else if (temp_id_key.equals("verify_apps_over_usb")) {
                    // The global setting is read again here rather than once per call; a missing
                    // value counts as 1, so the entry is removed only when the setting is 0 or
                    // negative.
                    final int settingsVerifierValue = Settings.Global.getInt(mContext.getContentResolver(),
                            Settings.Global.PACKAGE_VERIFIER_SETTING_VISIBLE, 1);
                    if (!(settingsVerifierValue > 0)) {
                        remove_flag = true;
                    }
                } else if (temp_id_key.equals("show_touches")) {
                    remove_flag = false;
                }
            }

            if(remove_flag == true) {
                temp_list.remove(i);
                // Stay on the same index, the next item has moved into it.
                i--;
                remove_flag = false;
                continue;
            }
        }
        return temp_list;
    }

    /**
     * Removes About-device items according to the sales code, product name, build properties,
     * features and packages, then returns the same list. Each key is tested in its own block
     * guarded by remove_flag, and a given key matches at most one block, so the order of the
     * blocks does not change the result.
     */
    private ArrayList<SettingsSearchItem> adjustAboutSettings(ArrayList<SettingsSearchItem> temp_list) {
        boolean remove_flag;
        String salesCode;
        /* To get CSC from framework */
        String strVersion = "";
        // The sales code is read from ro.csc.sales_code, with ril.sales_code as a fallback when
        // the first is empty. If both are empty, every sales-code comparison below fails; for
        // example, software_version and icon_glossary are then removed.
        try {
            strVersion = SystemProperties.get("ro.csc.sales_code");
            if(TextUtils.isEmpty(strVersion))
                strVersion = SystemProperties.get("ril.sales_code");
        } catch(Exception e) {
        }

        // This local salesCode is used only inside this method. The security filter and
        // readSoftwareUpdateType use Utils.readSalesCode() instead.
        salesCode = strVersion;
        SystemProperties.get("ro.product.model", "Unknown");

        for (int i = 0; i < temp_list.size(); i++) {
            remove_flag = false;
            String temp_id_key = temp_list.get(i).id_key;

            if(temp_id_key != null) {
                // The help entry is always removed, and the later blocks then skip this item
                // because remove_flag is already true.
                if (temp_id_key.equals("help")) {
                    remove_flag = true;
                }

                if (remove_flag != true) {
                    // software_version and hardware_version_spr are kept only for the four sales
                    // codes listed; every other code removes them.
                    if (temp_id_key.equals("software_version")) {
                        if (!("SPR".equals(salesCode)) && !("VMU".equals(salesCode))
                                && !("BST".equals(salesCode)) && !("XAS".equals(salesCode)))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("hardware_version_spr")) {
                        if (!("SPR".equals(salesCode)) && !("VMU".equals(salesCode))
                                && !("BST".equals(salesCode)) && !("XAS".equals(salesCode)))
                            remove_flag = true;
                    }
                }

                // All the update entries are matched against readSoftwareUpdateType(), so only the
                // one key it returns survives. For example, with sales code VZW it returns
                // system_update_settings_vzw, and that is the only update entry kept. The plain
                // system_update_settings entry also needs the owner user.
                if (remove_flag != true) {
                    if (temp_id_key.equals("system_update_settings")) {
                        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
                            remove_flag = true;
                        } else if (!temp_id_key.equals(readSoftwareUpdateType())) {
                            remove_flag = true;
                        }
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("software_update_settings")) {
                        if (!temp_id_key.equals(readSoftwareUpdateType()))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("software_update_settings_no_subtree")) {
                        if (!temp_id_key.equals(readSoftwareUpdateType()))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("system_update_settings_na_gsm")) {
                        if (!temp_id_key.equals(readSoftwareUpdateType()))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("system_update_settings_vzw")) {
                        if (!temp_id_key.equals(readSoftwareUpdateType()))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("system_update_settings_spr")) {
                        if (!temp_id_key.equals(readSoftwareUpdateType()))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("no_software_update_settings")) {
                        if (!temp_id_key.equals(readSoftwareUpdateType()))
                            remove_flag = true;
                    }
                }

                // This entry, like regulatory_info below, is controlled by a boolean resource and
                // not by the sales code.
                if (remove_flag != true) {
                    if (temp_id_key.equals("additional_system_update_settings")) {
                        if (!mContext.getResources().getBoolean(R.bool.config_show_lg_additional_system_update_setting))
                            remove_flag = true;
                    }
                }
                if (remove_flag != true) {
                    // Diagnostics stays only when the package checked through isPackageLoaded is
                    // installed.
                    if(temp_id_key.equals("diagnostics_and_usage")) {
                        if (!isPackageLoaded("com.samsung.ccr"))
                            remove_flag = true;
                    }
                }
                if (remove_flag != true) {
                    if (temp_id_key.equals("preload_update")) {
                        remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("plmn_update_settings")) {
                        remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("icon_glossary")) {
                        if (!"VZW".equals(salesCode)) {
                            remove_flag = true;
                        }
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("status_info")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("ctc_epush")) {
                        if (!"CTC".equals(salesCode)) {
                            remove_flag = true;
                        }
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("sprint_4g_settings")) {
                        remove_flag = true;
                    }
                }
                if (remove_flag != true) {
                    if (temp_id_key.equals("container")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("copyright")) {
                        remove_flag = true;
                    }
                }
                if (remove_flag != true) {
                    if (temp_id_key.equals("license")) {
                        remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("terms")) {
                        remove_flag = true;
                    }
                }
                if (remove_flag != true) {
                    if (temp_id_key.equals("samsung_legal")) {
                        remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    // The privacy alert is kept only for the five sales codes listed; it is
                    // removed for any other code, including an empty one.
                    if (temp_id_key.equals("privacy_alert")) {
                        if ((!"VMU".equals(salesCode)) && (!"SPR".equals(salesCode))
                                && (!"BST".equals(salesCode)) && (!"XAR".equals(salesCode))
                                && (!"XAS".equals(salesCode))) {
                            remove_flag = true;
                        }
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("divx_license_settings")) {
                        // The DivX license entry depends on whether that library file exists on
                        // the system partition.
                        File divxFile = new File("/system/lib/drm/libdivxplugin.so");
                        remove_flag = !divxFile.exists();
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("safetylegal")) {
                        // SystemProperties.get returns an empty string for an unset property, so
                        // an unset ro.url.safetylegal removes the entry. fcc_equipment_id and
                        // security_sw_version follow the same rule with their own properties.
                        if (SystemProperties.get("ro.url.safetylegal").equals(""))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("telespree_activation")) {
                        // Kept only when ro.product.name is exactly iconvmu. label_name below
                        // instead requires a product name that starts with mproject.
                        if (!("iconvmu").equals(SystemProperties.get("ro.product.name")))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("key_label_settings")) {
                        // Kept only when the model is both domestic and a tablet; failing either
                        // check removes it.
                        remove_flag = (!Utils.isDomesticModel() || !Utils.isTablet(null));
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("label_name")) {
                        if (!SystemProperties.get("ro.product.name").startsWith("mproject"))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("device_name")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("regulatory_info")) {
                        remove_flag = !mContext.getResources().getBoolean(R.bool.config_show_lg_regulatory_info);
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("device_model")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("firmware_version")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("fcc_equipment_id")) {
                        if (SystemProperties.get("ro.ril.fccid").equals(""))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("baseband_version")) {
                        remove_flag = Utils.isWifiOnly(mContext);
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("installed_variant_version")) {
                        if(!CscFeature.getInstance().getEnableStatus("CscFeature_Common_EnableRegionalDevice"))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("kernel_version")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("build_number")) {
                        remove_flag = false;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("selinux_status")) {
                        // An unset ro.build.selinux removes the status entry. When the property is
                        // set, the entry is still removed for sales code DCM.
                        if (SystemProperties.get("ro.build.selinux").equals(""))
                            remove_flag = true;
                        else {
                            remove_flag = "DCM".equals(salesCode);
                        }
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("csb_value")) {
                        String CsbValue = SystemProperties.get("ro.csb_val");
                        // Three values count as having no CSB value: the literal unknown, the
                        // literal ABSENT, and an empty or unset property.
                        if (CsbValue.equals("unknown") || CsbValue.equals("ABSENT") || CsbValue.equals(""))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("hardware_version")) {
                        // The entry needs the hardware-version feature flag, and it is also
                        // removed for the four codes that keep hardware_version_spr instead, so at
                        // most one hardware-version entry survives.
                        if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableHwVersionDisplay"))
                            remove_flag = true;
                        else if (("SPR".equals(salesCode)) || ("VMU".equals(salesCode)) || ("BST".equals(salesCode)) || ("XAS".equals(salesCode)))
                            remove_flag = true;
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("country_certification_info")) {
                        // Only the six listed sales codes can show country certification; any
                        // other code removes it at once.
                        if (!"XSG".equals(salesCode) && !"XSD".equals(salesCode) && !"XST".equals(salesCode) && !"XSZ".equals(salesCode) && !"XSM".equals(salesCode) && !"XSS".equals(salesCode)) {
                            remove_flag = true;
                        } else {
                            try {
                                // With the enable setting at 1, the entry survives only if all
                                // three certification strings are present; any other value removes
                                // it. If the enable setting does not exist, getInt throws, the
                                // exception is caught, and remove_flag stays false, so the entry
                                // is kept.
                                if (Settings.System.getInt(mContext.getContentResolver(), "country_cert_info_enable") == 1) {
                                    String traID = Settings.System.getString(mContext.getContentResolver(), "country_cert_info_traid");
                                    String taCert = Settings.System.getString(mContext.getContentResolver(), "country_cert_info_ta");
                                    String versionName = Settings.System.getString(mContext.getContentResolver(), "country_cert_info_name");
                                    remove_flag = ((traID == null) || (taCert == null) || (versionName == null));
                                } else {
                                    remove_flag = true;
                                }
                            } catch (Settings.SettingNotFoundException snfe) {
                            }
                        }
                    }
                }

                if (remove_flag != true) {
                    if (temp_id_key.equals("security_sw_version")) {
                        if ("".equals(SystemProperties.get("security.mdpp")))
                            remove_flag = true;
                    }
                }
            }
            // The removal runs once, after all the key checks, using the same
            // decrement-and-continue step as the other filters.
            if(remove_flag == true) {
                temp_list.remove(i);
                // Stay on the same index, the next item has moved into it.
                i--;
                remove_flag = false;
                continue;
            }
        }
        return temp_list;
    }

    /**
     * Returns the list as given, with nothing removed.
     */
    private ArrayList<SettingsSearchItem> adjustDeviceInfoStatus(ArrayList<SettingsSearchItem> temp_list) {
        return temp_list;
    }

    /**
     * Returns true only if the package is installed and its enabled state is either disabled or
     * disabled-by-user. A missing package or a null PackageManager gives false.
     */
    private boolean isDocomoSettingsDisabled() {
        boolean isDisabled = false;
        boolean isInstalled = true;
        PackageManager packMgr = mContext.getPackageManager();
        if (null != packMgr) {
            try {
                // Only the thrown NameNotFoundException matters here; the returned PackageInfo is
                // ignored.
                packMgr.getPackageInfo("com.nttdocomo.android.docomoset", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
            if (isInstalled) {
                // Each state check calls getApplicationEnabledSetting again; either disabled state
                // gives the same result.
                if (packMgr.getApplicationEnabledSetting(
                        "com.nttdocomo.android.docomoset") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    isDisabled = true;
                } else if (packMgr.getApplicationEnabledSetting(
                        "com.nttdocomo.android.docomoset") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    isDisabled = true;
                }
            }
        }

        return isDisabled;
    }

    /**
     * Returns true if either of the two package names is installed. The second name is tried only
     * after the first lookup throws NameNotFoundException.
     */
    private boolean isChatOnVInstalled() {
        boolean isInstalled = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getApplicationInfo("com.coolots.chaton", PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                pm.getApplicationInfo("com.coolots.chatonforcanada", PackageManager.GET_META_DATA);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e1) {
                isInstalled = false;
            }
        }
        return isInstalled;
    }

    /**
     * Static sales-code check with no Context. It returns false for the eleven listed codes and
     * true for every other value, including an empty property.
     */
    static public boolean isChatONVPhone() {
        String mSalesCode = SystemProperties.get("ro.csc.sales_code");
        if (mSalesCode != null && (mSalesCode.equals("VZW") || mSalesCode.equals("SPR")
                || mSalesCode.equals("CHN") || mSalesCode.equals("CHM")
                || mSalesCode.equals("CHU") || mSalesCode.equals("CTC")
                || mSalesCode.equals("KTT") || mSalesCode.equals("LGT")
                || mSalesCode.equals("SKT") || mSalesCode.equals("DCM") || mSalesCode.equals("CHC"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static variant that takes its own Context and also treats a null PackageInfo as not
     * installed. The developer filter uses it for the terminal entry.
     */
    private static boolean isPackageInstalled(Context context, String pkg) {
        try {
            if (context.getPackageManager().getPackageInfo(pkg, 0) == null) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Chooses which single update-settings key the About filter keeps, using Utils.readSalesCode()
     * and, for some codes, whether the update-client package is installed. Codes not listed keep
     * system_update_settings unless that package exists; then TFN gets
     * software_update_settings_no_subtree and any other code gets software_update_settings.
     */
    private String readSoftwareUpdateType() {
        String preferenceKey = "system_update_settings";
        String salesCode = Utils.readSalesCode();
        // ATT and TMB use the same rule: software_update_settings_no_subtree with the update
        // client installed, otherwise system_update_settings_na_gsm.
        if ("ATT".equals(salesCode)) {
            if (isPackageLoaded("com.sec.android.fotaclient")) {
                preferenceKey = "software_update_settings_no_subtree";
            } else {
                preferenceKey = "system_update_settings_na_gsm";
            }
        } else if ("TMB".equals(salesCode)) {
            if (isPackageLoaded("com.sec.android.fotaclient")) {
                preferenceKey = "software_update_settings_no_subtree";
            } else {
                preferenceKey = "system_update_settings_na_gsm";
            }
        } else if ("USC".equals(salesCode) || "CRI".equals(salesCode)) {
            preferenceKey = "software_update_settings_no_subtree";
        } else if ("VZW".equals(salesCode)) {
            preferenceKey = "system_update_settings_vzw";
        } else if ("SPR".equals(salesCode) || "BST".equals(salesCode)) {
            preferenceKey = "system_update_settings_spr";
        } else {
            // The nested if/else sits entirely inside this if, so when the package is missing,
            // preferenceKey keeps its initial system_update_settings value.
            if (isPackageLoaded("com.sec.android.fotaclient"))
                if ("TFN".equals(salesCode)) {
                    preferenceKey = "software_update_settings_no_subtree";
                } else {
                    preferenceKey = "software_update_settings";
                }
        }
        return preferenceKey;
    }

    /**
     * Same lookup as isPackageInstalled but bound to mContext; a null PackageManager or a missing
     * package gives false. The About filter may call it several times for one item through
     * readSoftwareUpdateType.
     */
    private boolean isPackageLoaded(String pkgname) {
        PackageManager packMgr = mContext.getPackageManager();
        if (packMgr == null) {
            return false;
        }
        boolean installed = false;
        try {
            packMgr.getPackageInfo(pkgname, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
