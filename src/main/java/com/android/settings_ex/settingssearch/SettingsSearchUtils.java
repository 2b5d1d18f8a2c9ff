/*
 * Builds the settings search index and its localized title rows on top of SettingsSearchManager.
 * initSearchDB reads header entries from XML resources and walks each header's nested preference
 * screens depth-first. It collects the entries in the static mSearchDBItem list and writes that
 * list with addSearchInfoDB. initTitleDB reads the stored entries back through
 * refer_settinginfo_db_for_titleinfo and resolves their title and summary resource ids in the
 * default locale or in the owning package's resources. It then writes the resulting rows with
 * addTextInfoDB. Both methods rely on the context, parser and manager created in the constructor.
 */
package com.android.settings_ex.settingssearch;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.admin.DevicePolicyManager;
import android.app.backup.IBackupManager;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.multiuser.MultiUserManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.IPackageManagerSec;
import android.content.pm.PackageManager;
import android.content.pm.SecPackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.INetworkManagementService;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.tts.TtsEngines;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.InputDevice;
import com.android.internal.view.RotationPolicy;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternUtilsSec;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.bluetooth.LocalBluetoothAdapter;
import com.android.settings_ex.bluetooth.LocalBluetoothManager;
import com.android.settings_ex.encryption.EncryptionPreferenceManager;
import com.sec.android.app.CscFeature;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Builds and fills the settings search database.
public class SettingsSearchUtils {
    /**
     * Static, so every instance sees the context passed to the most recent constructor call.
     */
    static Context mContext;
    public SettingsSearchXmlParser mSearchXmlParser;
    public SettingsSearchManager mSearchManager;
    /**
     * Static and shared by all instances; headers and nested items are appended in walk order, and
     * the whole list is handed to addSearchInfoDB.
     */
    private static ArrayList<SettingsSearchItem> mSearchDBItem = new ArrayList<SettingsSearchItem>();
    LockPatternUtils mLockPatternUtils;

    public SettingsSearchUtils(Context context) {
        mContext = context;
        mSearchXmlParser = new SettingsSearchXmlParser(mContext);
        mSearchManager = new SettingsSearchManager(mContext);
        mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));
    }

    public void initSearchDB() {
        // Runs before any parsing, so the rows written at the end of this method replace whatever
        // this Delete call removes.
        mSearchManager.Delete(0, null);
        mSearchDBItem.clear();
        ArrayList<SettingsSearchItem> items = new ArrayList<SettingsSearchItem>();
        // XML resource ids of the dashboard category lists
        if (Utils.isGridSettingEnabed()) {
            // With grid settings enabled, all headers come from one list tagged "Settings".
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(R.xml.grid_settings_headers,
                                    "Settings"));
        } else {
            // Otherwise four category lists are read and concatenated in this order, which sets
            // the order in which headers are walked.
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(R.xml.settings_headers_connections,
                                    "Connections"));
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(R.xml.settings_headers_device,
                                    "Device"));
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(R.xml.settings_headers_controls,
                                    "Controls"));
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(R.xml.settings_headers_general,
                                    "General"));
        }
        for (int i = 0; i < items.size(); i++) {
            // A header rejected by isAvailableHeader is skipped along with all of its nested
            // screens.
            if (isAvailableHeader(items.get(i))) {
                SettingsSearchItem item = updateSearchItemValue(items.get(i));
                // A titleResId of -1 keeps the entry itself out of the index, but its nested
                // screen below is still walked.
                if (item.titleResId != -1) {
                    mSearchDBItem.add(item);
                }

                // A result of -1 means this key has no nested preference screen to parse.
                int preferenceResId = getPreferenceListRes(item.id_key);
                if (preferenceResId != -1) {
                    ArrayList<SettingsSearchItem> preferences = mSearchXmlParser.
                            getPreferencesScreenItemsFromRes(preferenceResId, item.id_key);
                    setPreferenceSearchDB(preferences);
                }
            }
        }
        mSearchManager.addSearchInfoDB(mSearchDBItem);
    }

    /**
     * Recursive depth-first walk: each item is added before the items of its own nested screen, so
     * parents always precede their children. Recursion stops at items whose key maps to -1. An
     * empty list skips the filtering step and adds nothing.
     */
    private void setPreferenceSearchDB(ArrayList<SettingsSearchItem> items) {
        ArrayList<SettingsSearchItem> modified = new ArrayList<SettingsSearchItem>();
        if (items.size() > 0) {
            modified = addOrRemoveSearchableOptions(items);
        }

        // Iterates the filtered list from addOrRemoveSearchableOptions, not the raw parser output.
        for (int i = 0; i < modified.size(); i++) {
            SettingsSearchItem item = updateSearchItemValue(modified.get(i));
            if (item.titleResId != -1) {
                mSearchDBItem.add(item);
            }

            int preferenceResId = getPreferenceListRes(modified.get(i).id_key);
            if (preferenceResId != -1) {
                setPreferenceSearchDB(mSearchXmlParser
                        .getPreferencesScreenItemsFromRes(preferenceResId, modified.get(i).id_key));
            }
        }
    }

    /**
     * isRefer is passed unchanged to refer_settinginfo_db_for_titleinfo to choose which stored
     * entries are read.
     */
    public void initTitleDB(boolean isRefer) {
        ArrayList<SettingsSearchItem> titleItem = new ArrayList<SettingsSearchItem>();
        Locale locale = Locale.getDefault();
        Resources res = mContext.getResources();
        AssetManager am = res.getAssets();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Copies the current configuration and replaces only its locale, so strings resolve in the
        // default locale without changing the context's own Resources.
        Configuration cfg = new Configuration(res.getConfiguration());
        cfg.locale = locale;
        Resources localeResource = new Resources(am, dm, cfg);
        final Resources defaultResource = localeResource;

        String currentLanguage = locale.toString();

        ArrayList<SettingsSearchItem> searchItem = mSearchManager
                .refer_settinginfo_db_for_titleinfo(isRefer);

        Log.secI("SettingsSearchUtils", " SEARCH MANAGER --> getItem size : " + searchItem.size());

        for (int i = 0; i < searchItem.size(); i++) {
            SettingsSearchItem newItem = new SettingsSearchItem();
            localeResource = defaultResource;
            // Entries owned by another package resolve their ids against that package's resources,
            // because their resource ids belong to that package.
            if (!searchItem.get(i).packageName.equalsIgnoreCase("com.android.settings_ex")) {
                PackageManager pm = mContext.getPackageManager();
                try {
                    localeResource = pm.getResourcesForApplication(searchItem.get(i).packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secI("SettingsSearchUtils", "initTitleDB pakageName" + searchItem.get(i).packageName);
                    e.printStackTrace();
                    continue;
                }
            }
            newItem.id_key = searchItem.get(i).id_key;
            // A titleResId of -1 means the stored literal title is used instead of a resource
            // lookup.
            if ((int) searchItem.get(i).titleResId == -1) {
                newItem.title = searchItem.get(i).title;
            } else {
                try {
                    newItem.title = localeResource.getString((int) searchItem.get(i).titleResId);
                } catch (Resources.NotFoundException e) {
                    newItem.title = (searchItem.get(i).title != null) ? searchItem.get(i).title : "";
                    Log.secD("SettingsSearchUtils", "NotFoundException #1 : i = " + i + ", searchItem.get(i).titleResId = " + searchItem.get(i).titleResId);
                    e.printStackTrace();
                }
            }
            newItem.iconResId = searchItem.get(i).iconResId;
            // Summary precedence: first a resource id other than -1, then the stored literal
            // summary, and otherwise null.
            if ((int) searchItem.get(i).summaryResId != -1) {
                try {
                    newItem.summary = localeResource.getString((int) searchItem.get(i).summaryResId);
                } catch (Resources.NotFoundException e) {
                    Log.secD("SettingsSearchUtils", "NotFoundException #2 : i = " + i + ", searchItem.get(i).summaryResId = " + searchItem.get(i).summaryResId);
                    e.printStackTrace();
                    newItem.summary = null;
                }
            } else if (searchItem.get(i).summary != null) {
                newItem.summary = searchItem.get(i).summary;
            } else {
                newItem.summary = null;
            }
            newItem.menuType = searchItem.get(i).menuType;
            // The menu path is rebuilt from the parent key through the manager, not copied from
            // the stored entry.
            newItem.menuPath = mSearchManager.getPath(searchItem.get(i).parentsKey);
            newItem.packageName = searchItem.get(i).packageName;
            // Every row carries the locale's toString form, for example "en_US" for US English.
            newItem.language = currentLanguage;

            titleItem.add(newItem);
        }

        // All rows are written in a single call after the loop finishes.
        mSearchManager.addTextInfoDB(titleItem);
        Log.secI("SettingsSearchUtils", " SEARCH MANAGER --> finish text write");
    }

    private SettingsSearchItem updateSearchItemValue(SettingsSearchItem item) {
        SettingsSearchItem finalItem = item;
        return finalItem;
    }

    private boolean isOrangeCustomer() {
        // True only when the CSC string for this feature is non-empty and equals "ORANGE" ignoring
        // case.
        if (!CscFeature.getInstance().getString(
                "CscFeature_Setting_ReplaceLabel4DeveloperOptionAs").isEmpty()
                && CscFeature.getInstance().getString("CscFeature_Setting_ReplaceLabel4DeveloperOptionAs")
                        .equalsIgnoreCase("ORANGE")) {
            return true;
        }
        return false;
    }

    private boolean isVoiceControlEnabled() {
        BargeInRecognizer mBargeInRecognizer = new BargeInRecognizer();
        // The result is the isEnableBargeIn field of a newly created recognizer.
        return (mBargeInRecognizer != null && mBargeInRecognizer.isEnableBargeIn);
    }

    /*
     * Decides which settings search headers are shown on this device and which preference list
     * resource a search title opens. isAvailableHeader parses the header's numeric key and walks one
     * long else-if chain in which the first matching key decides the outcome. A match can hide the
     * header outright, hide it on a device, carrier, user or package test, or leave it visible. Keys
     * that match no branch are shown. getPreferenceListRes maps the same kind of key, as a decimal
     * string, to a list resource id, with -1 for keys it does not know. Both methods read the static
     * mContext, so it must be set first.
     */

    /**
     * Holds no per-instance state. Every instance reads the one static Context, so all callers share
     * whatever context was stored last.
     */

    /**
     * Nothing in this class assigns the field. It must hold a live Context before either method is
     * called, or the first dereference throws NullPointerException. The branch for key 2131428838
     * also casts it to Activity.
     */

    /**
     * Returns false when the header should be left out of search results and true otherwise. The
     * result comes from the first branch whose key equals the parsed id_key. Because of that, a
     * key listed in a later branch is never reached once an earlier branch has taken it.
     */
    public boolean isAvailableHeader(SettingsSearchItem header) {
        // This message is sent for every header, whichever branch follows, and its reply is not
        // read. Any side effect it has happens on each call.
        WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        Message message = new Message();
        message.what = 21;
        WifiManagerSec.callSECApi(wifimanager, message);
        // Read once here, but several branches below call Utils.readSalesCode() or read
        // ro.csc.sales_code directly instead of using this value.
        String ttsSalesCode = Utils.readSalesCode();
        SharedPreferences developmentPreferences = mContext.getSharedPreferences("development",
                Context.MODE_PRIVATE);
        // If the "show" preference has never been written, developer headers default to visible
        // only on eng builds.
        boolean showDevelopment = developmentPreferences.getBoolean("show",
                Build.TYPE.equals("eng"));
        // id_key must be a decimal integer string. A null or non-numeric key throws
        // NumberFormatException before any branch runs.
        int result = Integer.parseInt(header.id_key);

        if (result == R.id.header_lock_screen) {
            // Hidden only when the secure setting shopdemo is exactly 1. A missing setting reads
            // as 0 and keeps the header visible.
            if (Settings.Secure.getInt(mContext.getContentResolver(), "shopdemo", 0) == 1)
                return false;
        } else if (result == R.id.motion_2014_settings) {
            // This key is hidden unconditionally. The empty branch that follows matches its keys
            // only so that they fall through to true.
            return false;
        } else if (result == R.id.header_air_motion || result == R.id.header_motion
                || result == R.id.header_palm_motion) {
        } else if (result == R.id.header_multi_window) {

            // Hidden for any of these four sales codes. Every other code, including an empty one,
            // keeps it shown.
            if ("SPR".equals(Utils.readSalesCode()) || "XAS".equals(Utils.readSalesCode())
                    || "VMU".equals(Utils.readSalesCode())
                    || "BST".equals(Utils.readSalesCode()))
                return false;
        } else if (result == R.id.header_glove) {
        } else if (result == R.id.header_search) 
        {
            // Shown when either search flag is on. Only when both are off does the else return
            // false.
            if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            } else
                return false;
        } else if (result == R.id.settings_emergency_activity_51) 
        {
            return false;
        } else if (result == R.id.header_dock) 
        {
            // Visibility follows a boolean resource of the current configuration, so it can differ
            // per device overlay.
            if (!mContext.getResources().getBoolean(R.bool.has_dock_settings)) {
                return false;
            }

        } else if (result == R.id.settings_emergency_activity_if_2 || result == R.id.settings_emergency_activity_if_3) 
        {
        } else if (result == R.id.header_wifi) {
            PackageManager pm = mContext.getPackageManager();
            // Hidden on hardware that does not declare the Wi-Fi system feature.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_WIFI)) {
                return false;
            }
 
        } else if (result == R.id.settings_emergency_activity_if_4 || result == R.id.wifi_ap_settings
                || result == R.id.settings_emergency_activity_50) 
        {
            return false;
        } else if (result == R.id.settings_emergency_activity_52)
        {
            // Needs both conditions: a domestic LGT model that is not Wi-Fi only. For example, an
            // LGT Wi-Fi-only unit is hidden.
            if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(mContext)) {
                return false;
            }
        } else if (result == R.id.international_roaming_settings) {
            // Only the CTC sales code shows this header. Any other code, or an empty one, hides
            // it.
            if (!"CTC".equals(ttsSalesCode))
            {
                return false;
            }
        } else if (result == R.id.header_bluetooth)
        {
            PackageManager pm = mContext.getPackageManager();
            // Hidden when the device reports no Bluetooth feature.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                return false;
            }
        } else if (result == R.id.header_block) 
        {
            // Shown only when the CSC feature flag enabling the call/message block menu is set.
            if (!(CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableMenuBlockCallMsg")))
            {
                return false;
            }
        } else if (result == R.id.data_usage_settings) 
        {
            INetworkManagementService netManager = INetworkManagementService.Stub.asInterface(ServiceManager
                    .getService(Context.NETWORKMANAGEMENT_SERVICE));
            // User id 0 is the device owner. Any other id of the calling process is treated as a
            // secondary user.
            boolean isSecondaryUser = UserHandle.myUserId() != 0;
            // a failed bandwidth query leaves the header shown
            try {
                // The bandwidth query is made before the user check, so even a secondary user
                // triggers the remote call. Either a disabled bandwidth control or a secondary
                // user hides the header.
                if (!netManager.isBandwidthControlEnabled() || isSecondaryUser) {
                    return false;
                }
            } catch (RemoteException e) {
            }
        } else if (result == R.id.header_battery)
        {

        } else if (result == R.id.settings_emergency_activity_52) {
            if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(mContext)) {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_if_5) 
        {
            // Same rule as the LGT branch, but for domestic SKT models: it must be SKT and must
            // not be Wi-Fi only.
            if (!Utils.isDomesticSKTModel() || Utils.isWifiOnly(mContext)) {
                return false;
            }
        } else if (result == R.id.international_roaming_settings) 
        {
            if (!"CTC".equals(ttsSalesCode))
                return false;
        }

        else if (result == R.id.motion_settings)
        {
            return false;
        } else if (result == R.id.header_smotion || result == R.id.header_palm_motion) 
        {
        } else if (result == R.id.finger_air_view_settings) 
        {
            return false;
        } else if (result == R.id.header_air_view) 
        {
            // Hidden in list UI mode and shown otherwise.
            if (Utils.isListUI(mContext))
                return false;
        } else if (result == R.id.header_air_command) 
        {
            // Needs auto Air View support and a non-list UI. Failing either hides it.
            if (!Utils.isAutoAirViewSupported() || Utils.isListUI(mContext))
                return false;
        } else if (result == R.id.header_smart_screen) {
        }

        else if (result == R.id.header_led)
        {
            // Hidden on tablets, as reported by Utils.isTablet with a null argument.
            if (Utils.isTablet(null))
                return false;
        }

        else if (result == R.id.mouse_hovering_settings) 
        {
            return false;
        } else if (result == R.id.settings_emergency_activity_59) 
        {
            // This branch and the next are complementary: the first shows only with the 2013
            // settings UI, the second only without it.
            if (!Utils.isSettingsUI2013Supported()) {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_61) 
        {
            if (Utils.isSettingsUI2013Supported())
                return false;
        } else if (result == R.id.header_power_saving) 
        {
        } else if (result == R.id.settings_emergency_activity_78 || result == R.id.settings_emergency_activity_69) 
        {
            return false;
        } else if (result == R.id.header_accounts_category || result == R.id.settings_emergency_activity_87 || result == R.id.settings_emergency_activity_76) 
        {
        } else if (result == R.id.settings_emergency_activity_85 || result == R.id.settings_emergency_activity_86 || result == R.id.settings_emergency_activity_47) 
        {
            return false;
        } else if (result == R.id.header_users) {
            // Queried before the other checks, so MultiUserManager is contacted even when the
            // platform lacks multi-user support.
            boolean hasMultipleUsers = MultiUserManager.getInstance(mContext).multipleUsersAllowed(false);
            // Needs platform multi-user support, no monkey test run, and multiple users allowed by
            // MultiUserManager. Any single failure hides the header.
            if (!UserManager.supportsMultipleUsers() || Utils.isMonkeyRunning() || !hasMultipleUsers) {
                return false;
            }
        } else if (result == R.id.header_cloud) {
            // A disabled cloud hides the header before the package lookup is attempted.
            if (Utils.DisableCloud()) {
                return false;
            }

            try {
                // Only the presence of the package matters here. The returned info is discarded
                // and the flags only shape that unused result.
                mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent",
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return false;
            }
        } else if (result == R.id.sprint_update_settings) 
        {
            // Shown only for the SPR or BST sales codes. All other carriers return false here.
            if (!"SPR".equals(ttsSalesCode) && !"BST".equals(ttsSalesCode)) {
                return false;
            }
            Intent updateIntent = new Intent();
            updateIntent.setAction("android.intent.action.OMADM.SPRINTUPDATE");
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else if (result == R.id.settings_emergency_activity_if_7) {
            boolean isDsaIn = false;
            try {
                // The header is shown only if this lookup succeeds. A missing package leaves
                // isDsaIn false.
                mContext.getPackageManager().getApplicationInfo("com.sprint.dsa", 0);
                isDsaIn = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (isDsaIn == false) {
                return false;
            }
        }

        else if (result == R.id.settings_emergency_activity_67) 
        {
            return false;
        } else if (result == R.id.launch_camera_settings) {
            // SystemProperties.get returns an empty string for an unset property, so startsWith
            // fails and the header is hidden rather than throwing.
            String device = SystemProperties.get("ro.product.name");
            boolean isOmcCscSupported = device.startsWith("mproject");
            if (!isOmcCscSupported) {
                return false;
            }
        }

        else if (result == R.id.header_nfc) 
        {
            PackageManager pm = mContext.getPackageManager();
            
            // Hidden on devices without NFC, and also on NFC devices that enable FeliCa.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC) || CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) 
            {
                return false;
            } 
            else 
            {
                try {
                    // The returned text is not used. A NullPointerException is logged and
                    // swallowed, so this lookup never changes the result and the header stays
                    // shown.
                    SecPackageManager.getCSCPackageItemText(mContext.getPackageManager(), "com.android.settings_ex.nfcsummary");
                } catch (NullPointerException e) {
                    Log.secE("CSCAppRes","No data for CSCAppResourceUri");
                }
            }
        } else if (result == R.id.header_sbeam) 
        {
            PackageManager pm = mContext.getPackageManager();
            // Same NFC and FeliCa rule as the previous branch, without the CSC text lookup.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC) || CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) 
            {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_57) 
        {
            return false;
        } else if (result == R.id.settings_emergency_activity_56) 
        {
        } else if (result == R.id.kies_wifi_settings)
        {
            PackageManager pm = mContext.getPackageManager();
            try {
                // Visibility depends only on whether the Kies Wi-Fi package is installed.
                pm.getPackageInfo("com.sec.android.app.kieswifi", PackageManager.GET_ACTIVITIES);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        else if (result == R.id.docomo_settings) 
        {
            // Requires all three: the DCM sales code, docomo settings not disabled, and the docomo
            // settings package installed. A non-DCM device takes the else branch and is hidden.
            if (("DCM").equals(ttsSalesCode) && !isDocomoSettingsDisabled())
            {
                try {
                    PackageManager pm = mContext.getPackageManager();
                    pm.getPackageInfo("com.nttdocomo.android.docomoset", PackageManager.GET_ACTIVITIES);
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    return false;
                }
            } else
                return false;
        } else if (result == R.id.settings_emergency_activity_46) 
        {
            PackageManager pm = mContext.getPackageManager();
            // The || short-circuits, so the NFC adapter is only queried when the NFC feature
            // exists. The header also needs NFC switched on and host card emulation support.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC) || !NfcAdapter.getDefaultAdapter(mContext).isEnabled() || !pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) 
            {
                return false;
            }
        }

        else if (result == R.id.header_developer)
        {
            // This branch and key 2131428964 are complementary among developer headers: with
            // developer options shown, this one is for non-Orange customers and the other for
            // Orange customers.
            if (!showDevelopment || isOrangeCustomer()) 
                return false;
        } else if (result == R.id.header_add_account) 
        {
            UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
            // Hidden when the current user is restricted from modifying accounts.
            if (um.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS))
                return false;
        } else if (result == R.id.development_settings_orange) 
        {
            if (!showDevelopment || !isOrangeCustomer()) 
                return false;
        }

        else if (result == R.id.settings_emergency_activity_65)
        {
            SystemProperties.getInt("ro.multisim.simslotcount", 1);
            // Whatever the SIM slot count, this key is always hidden.
            return false;
        } else if (result == R.id.settings_emergency_activity_75) 
        {
            Configuration confg = mContext.getResources().getConfiguration();
            // Both paths return false, so the keyboard configuration never makes this header
            // visible.
            if (confg.keyboard != Configuration.KEYBOARD_NOKEYS) {
                return false;
            }
            return false;
        } else if (result == R.id.airplane_mode_check_settings) 
        {
            return false;
        } else if (result == R.id.header_toddler) 
        {
            // Shown only on Japan models.
            if (!Utils.isJapanModel()) {
                return false;
            }
        } else if (result == R.id.header_tether) 
        {
            // The 2013 settings UI is a precondition. Without it the header is hidden before any
            // connectivity checks.
            if (Utils.isSettingsUI2013Supported()) {
            } else
                return false;

            boolean isSecondaryUser = UserHandle.myUserId() != 0;
            final ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Also hidden for secondary users, devices without tethering support, Wi-Fi-only
            // devices, and tablets whose CSC sales code is ATT. The sales code is read straight
            // from the system property here.
            if (isSecondaryUser || !connectivityManager.isTetheringSupported() || Utils.isWifiOnly(mContext)
                    || (Utils.isTablet(null) && "ATT".equals(SystemProperties
                            .get("ro.csc.sales_code")))) {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_47 || result == R.id.settings_emergency_activity_if_12) 
        {
            return false;
        } else if (result == R.id.header_battery) 
        {
        } else if (result == R.id.settings_emergency_activity_54) 
        {
            return false;
        } else if (result == R.id.header_more_networks) 
        {
            boolean isSecondaryUser = UserHandle.myUserId() != 0;
            // Hidden only when both hold. Secondary users on the older UI, or the owner on the
            // 2013 UI, still see it.
            if (Utils.isSettingsUI2013Supported() && isSecondaryUser) {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_if_14 || result == R.id.torchlight_settings || result == R.id.settings_emergency_activity_89) 
        {
            return false;
        } else if (result == R.id.header_blocking) 
        {
        } else if (result == R.id.settings_emergency_activity_63) 
        {
            return false;
        } else if (result == R.id.header_driving) 
        {
        } else if (result == R.id.call_features_settings)
        {
            boolean isSecondaryUser = UserHandle.myUserId() != 0;
            // Needs a voice-capable, non-Wi-Fi-only device and the owner user. Any one failure
            // hides it.
            if (Utils.isWifiOnly(mContext) || (!Utils.isVoiceCapable(mContext)) || isSecondaryUser) 
            {
                return false;
            } 
        } else if (result == R.id.safety_assurance_settings) 
        {
            try {
                // The flags value 1 only affects the discarded PackageInfo. A
                // NameNotFoundException is what hides the header.
                mContext.getPackageManager().getPackageInfo("com.sec.android.app.safetyassurance", 1);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_72 || result == R.id.dmr_settings) 
        {
            return false;
        } else if (result == R.id.header_voice_control) 
        {
            // Shown only while voice control is enabled.
            if (!isVoiceControlEnabled()) {
                return false;
            }
        } else if (result == R.id.settings_emergency_activity_79 || result == R.id.settings_emergency_activity_if_15) 
        {
            return false;
        } else if (result == R.id.header_nearby)
        {
            String normal_country = "ALL";
            if (!"ALL".equals(normal_country)) {
                return false;
            }
        } else if (result == R.id.fingerprint_settings) 
        {
            // Hidden on devices without a fingerprint feature.
            if (!Utils.hasFingerprintFeature(mContext)) {
                return false;
            }
        } else if (result == R.id.browser_bar_settings) 
        {
            // Shown only when the CSC browser bar feature is enabled.
            if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableBrowserBar"))
                return false;
        } else if (result == R.id.sprint_touch_settings) 
        {
            try {
                PackageInfo info = mContext.getPackageManager().getPackageInfo("com.sequent.controlpanel", 0);
                // A version code of 1 or lower counts as absent. For example, versionCode 1 is
                // hidden and versionCode 2 passes on to the enabled check.
                if (info == null || info.versionCode <= 1) {
                    return false;
                }
                // An installed but disabled package is also hidden.
                if (!(info.applicationInfo.enabled)) {
                    return false;
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return false;
            }
        } else if (result == R.id.header_accounts) 
        {
        } else if (result == R.id.premium_watch_settings) 
        {
            boolean isDualFolderType = Utils.isDualFolderType(mContext);
            // Needs the CTC sales code and a dual folder device. For example, a CTC bar-type phone
            // is hidden.
            if (!"CTC".equals(SystemProperties.get("ro.csc.sales_code"))
                    || !isDualFolderType) {
                return false;
            }
        } else if (result == R.id.header_location) 
        {
            // mContext must be an Activity with an action bar for this check. The cast is only
            // reached without the 2013 UI, because && short-circuits, and then a selected tab
            // index of 0 hides the header.
            if (!Utils.isSettingsUI2013Supported()
                    && ((Activity) mContext).getActionBar().getSelectedNavigationIndex() == 0) 
                            {
                return false;
            }
        } else if (result == R.id.header_airplane) 
        {
        } else if (result == R.id.glance_settings) {
            return false;
        }
        // Keys that matched no branch, or whose branch did not return, are visible.
        return true;
    }

    /**
     * Resolves a search title key to a preference list resource id by string comparison. Most keys
     * are the decimal form of an int id, compared through String.valueOf, and three are literal
     * text keys. For example, "2131428829" yields 2131165418 and an unknown key yields -1. Because
     * equals is called on the constant, a null title does not throw and simply returns -1.
     */
    public int getPreferenceListRes(String mSettingsTitle) {
        // This starting value is returned only for the two keys whose branches keep the default
        // list. Every other outcome overwrites it.
        int preferenceID = R.xml.search_security_settings;

        if (String.valueOf(R.id.header_wifi).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_wifi_settings;
        } 
        
        else if (String.valueOf(R.id.smart_bonding_settings).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_smart_bonding_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_50).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_62;
        } else if (String.valueOf(R.id.header_bluetooth).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_bluetooth_settings;
        } else if (String.valueOf(R.id.header_tether).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_tether_settings;
        } else if (String.valueOf(R.id.header_location).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_location_settings;
        } else if (String.valueOf(R.id.header_more_networks).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_wireless_settings;
        } else if (String.valueOf(R.id.header_nfc).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_nfc_settings;
        } else if (String.valueOf(R.id.header_nearby).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_nearby_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_56).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_64;
        } else if (String.valueOf(R.id.settings_emergency_activity_51).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_65;
        } else if (String.valueOf(R.id.header_sound).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_sound_settings;
        } else if (String.valueOf(R.id.header_display).equals(mSettingsTitle)) 
        {
            // This key picks between two lists: the first needs the 2013 UI and a non-list UI, and
            // every other combination gets the second.
            if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                preferenceID = R.xml.display_settings;
            } else
                preferenceID = R.xml.search_display_settings_pre_2013;

        } else if (String.valueOf(R.id.header_multi_window).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_multi_window_settings;
        } else if (String.valueOf(R.id.header_led).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_led_indicator_settings;

        } else if (String.valueOf(R.id.header_lock_screen).equals(mSettingsTitle)) 
        {
            // keeps the default list
        } else if (String.valueOf(R.id.header_wallpaper).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_wallpaper_settings;
        } else if (String.valueOf(R.id.header_font).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_font_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_13).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_notification_panel_settings;
        } else if (String.valueOf(R.id.glance_settings).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_glance_settings;
        } else if (String.valueOf(R.id.header_accessibility).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_accessibility_settings;
        } else if (String.valueOf(R.id.header_blocking).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_blocking_mode_settings;
        } else if (String.valueOf(R.id.header_block).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_block_settings;
        } else if (String.valueOf(R.id.header_language).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_language_settings;
        } else if (String.valueOf(R.id.header_voice_control).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_voice_control_settings;
        }
        else if (String.valueOf(R.id.header_driving).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_driving_mode_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_87).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_spen_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_76).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_one_handed_operation;
        } else if (String.valueOf(R.id.motion_2014_settings).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_motion_2014_settings;
        } else if (String.valueOf(R.id.header_air_motion).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_air_gesture_settings;
        } else if (String.valueOf(R.id.header_air_view).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_air_view_settings;
        } else if (String.valueOf(R.id.header_motion).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_motion_settings;
        } else if (String.valueOf(R.id.header_palm_motion).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_palm_motion_settings;
        } else if (String.valueOf(R.id.finger_air_view_settings).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_finger_air_view_settings;
        } else if (String.valueOf(R.id.header_smart_screen).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_smart_screen_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_47).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_70;
        } else if (String.valueOf(R.id.header_accounts).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_account_settings;
        } else if (String.valueOf(R.id.header_cloud).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_cloud_settings;
        } else if (String.valueOf(R.id.header_backup_reset).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_backup_reset_settings;
        } else if (String.valueOf(R.id.header_date_time).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_date_time_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_72).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_71;
        } else if (String.valueOf(R.id.header_dock).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_accessory_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_31).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_default_applications;
        } else if (String.valueOf(R.id.header_users).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_user_settings;
        } else if (String.valueOf(R.id.header_battery).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_battery_settings;
        } else if (String.valueOf(R.id.header_power_saving).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_power_saving_settings;
        } else if (String.valueOf(R.id.settings_emergency_activity_69).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_73;
        } else if (String.valueOf(R.id.settings_emergency_activity_29).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.settings_search_utils_74;
        } else if (String.valueOf(R.id.header_security).equals(mSettingsTitle)) 
        {
            // keeps the default list
        } else if (String.valueOf(R.id.header_developer).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_development_settings;
        } else if (String.valueOf(R.id.header_about).equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.device_info_settings;
        } else if (String.valueOf("select_info").equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.search_lock_screen_additional_info;
        }
        else if (String.valueOf("smartCardConfig").equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.smartcard_credential_settings;
        }
        else if (String.valueOf("software_update_settings").equals(mSettingsTitle)) 
        {
            preferenceID = R.xml.software_update_settings;
        }
        else
        {
            // Any title not listed above, including null, gets -1. Callers must treat -1 as "no
            // list" rather than as a resource id.
            preferenceID = -1;
        }
        return preferenceID;
    }
 
    /*
     * Filters a settings screen's search entries so that search offers only options this device, user
     * and configuration can show. A caller passes one screen's list. The dispatcher reads the first
     * entry's parent key and picks the matching per-screen filter. Each filter reads device state once
     * up front (connectivity, installed packages, system settings, system properties, CscFeature flags
     * and resource booleans), then walks the list and drops entries by their id key, keeping the rest
     * in order. Every filter uses the static context, which must be set before any call. The passed
     * list is edited in place, and that same object is returned.
     */
    /**
     * Holds no per-instance state, because every method reads only the static context, so any instance
     * gives the same result for the same device state.
     */


    /**
     * Shared by all instances and read by every filter. If it is still null when a filter runs,
     * the first getResources or getSystemService call throws a NullPointerException.
     */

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
        if (String.valueOf(R.id.header_tether).equals(parentKey)) {
            searchableOption = adjustTetheringAndPortableHotspotSettings(searchableOption);
        } else if (String.valueOf(R.id.header_more_networks).equals(parentKey)) {
            searchableOption = adjustWirelessSettings(searchableOption);
        } else if (String.valueOf(R.id.header_nfc).equals(parentKey)) {
            searchableOption = adjustNFCSettings(searchableOption);
        } else if (String.valueOf(R.id.header_nearby).equals(parentKey)) {
            searchableOption = adjustNearbySettings(searchableOption);
        } else if (String.valueOf(R.id.header_lock_screen).equals(parentKey)) {
            searchableOption = adjustLockScreenMenuSettings(searchableOption);
        } else if (String.valueOf(R.id.header_display).equals(parentKey)) {
            // The display screen has two filters, and the choice depends on the current UI mode.
            // The 2013 filter is used only when that UI is supported and the list UI is off; every
            // other case uses the plain display filter.
            if(Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                searchableOption = adjustDisplay2013Settings(searchableOption);
            } else {
                searchableOption = adjustDisplaySettings(searchableOption);
            }
        } else if (String.valueOf(R.id.header_wallpaper).equals(parentKey)) {
            searchableOption = adjustWallpaperSettings(searchableOption);
        } else if (String.valueOf(R.id.header_font).equals(parentKey)) {
            searchableOption = adjustFontSettings(searchableOption);
        } else if (String.valueOf(R.id.glance_settings).equals(parentKey)) {
            searchableOption = adjustGlanceSettings(searchableOption);
        } else if (String.valueOf(R.id.header_led).equals(parentKey)) {
            searchableOption = adjustLedIndicatorSettings(searchableOption);
        } else if (String.valueOf(R.id.header_sound).equals(parentKey)) {
            searchableOption = adjustSoundSettings(searchableOption);
        } else if (String.valueOf(R.id.header_blocking).equals(parentKey)) {
            searchableOption = adjustDormantModeSettings(searchableOption);
        } else if (String.valueOf(R.id.header_driving).equals(parentKey)) {
            searchableOption = adjustDrivingModeSettings(searchableOption);
        } else if (String.valueOf(R.id.header_power_saving).equals(parentKey)) {
            searchableOption = adjustPowerSavingModeSettings(searchableOption);
        } else if (String.valueOf(R.id.header_dock).equals(parentKey)) {
            searchableOption = adjustDockSettings(searchableOption);
        } else if (String.valueOf(R.id.header_accessibility).equals(parentKey)) {
            searchableOption = adjustAccessibilitySettings(searchableOption);
        } else if (String.valueOf(R.id.header_language).equals(parentKey)) {
            searchableOption = adjustLanguageSettings(searchableOption);
        } else if (String.valueOf(R.id.header_voice_control).equals(parentKey)) {
            searchableOption = adjustVoiceControlSettings(searchableOption);
        } else if (String.valueOf(R.id.header_motion).equals(parentKey)) {
            searchableOption = adjustMotions2013SEttings(searchableOption);
        } else if (String.valueOf(R.id.header_palm_motion).equals(parentKey)) {
            searchableOption = adjustPalmSMotion2013Settings(searchableOption);
        } else if (String.valueOf(R.id.header_smotion).equals(parentKey)) {
            searchableOption = adjustSMotionSettings(searchableOption);
        } else if (String.valueOf(R.id.header_smart_screen).equals(parentKey)) {
            searchableOption = adjustSmartScreenSettings(searchableOption);
        } else if (String.valueOf(R.id.finger_air_view_settings).equals(parentKey)) {
            searchableOption = adjustFingerAirViewSettings(searchableOption);
        } else if (String.valueOf(R.id.header_accounts).equals(parentKey)) {
            searchableOption = adjustAccountSettings(searchableOption);
        } else if (String.valueOf(R.id.header_cloud).equals(parentKey)) {
            searchableOption = adjustSCloudSettings(searchableOption);
        } else if (String.valueOf(R.id.header_backup_reset).equals(parentKey)) {
            searchableOption = adjustPrivacySettings(searchableOption);
        } else if (String.valueOf(R.id.header_location).equals(parentKey)) {
            searchableOption = adjustLocationSettings(searchableOption);
        } else if (String.valueOf(R.id.header_users).equals(parentKey)) {
            searchableOption = adjustUserSettings(searchableOption);
        } else if (String.valueOf(R.id.header_security).equals(parentKey)) {
            searchableOption = adjustSecuritySettings(searchableOption);
        } else if (String.valueOf(R.id.header_date_time).equals(parentKey)) {
            searchableOption = adjustDateTimeSettings(searchableOption);
        } else if (String.valueOf(R.id.header_developer).equals(parentKey)) {
            searchableOption = adjustDeveloperSettings(searchableOption);
        } else if (String.valueOf(R.id.header_about).equals(parentKey)) {
            searchableOption = adjustAboutSettings(searchableOption);
        }

        // Every branch hands back the list it was given, after removing entries from it. The
        // caller's list is therefore changed in place, whichever filter ran.
        return searchableOption;
    }

    /*********************************************** Connections *********************************************************************************************************/
    /****** Tethering ******/
    private ArrayList<SettingsSearchItem> adjustTetheringAndPortableHotspotSettings(ArrayList<SettingsSearchItem> searchableOption) {
        mContext.getResources().getBoolean(R.bool.settings_search_utils_3);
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
        boolean showTethering = mContext.getResources().getBoolean(R.bool.settings_search_utils_3);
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
                       if (!mContext.getResources().getBoolean(R.bool.smart_network_switch_supported)) {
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
        mContext.getResources().getBoolean(R.bool.settings_search_utils_3);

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
        mContext.getResources().getBoolean(R.bool.settings_search_utils_3);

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
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));
        // my_profile_enabled defaults to 0. A value of 1 hides the clock-related and some
        // owner-info entries, and a value of 0 hides the lock_screen_profile entry, so the setting
        // selects between the profile and the clock groups.
        int typeProfileOnLockScreen = android.provider.Settings.System.getInt(mContext.getContentResolver(), "my_profile_enabled", 0);
        mContext.getResources().getBoolean(R.bool.settings_search_utils_3);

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
                       int storedQuality = mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId());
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


    /*
     * Prunes lists of settings search results so that each settings screen only offers entries that
     * apply to the current device. Each adjust method takes an ArrayList<SettingsSearchItem>, reads
     * each item's id_key, and decides whether to hide it from device features, resources, system
     * settings, the kiosk-mode policy, CscFeature strings or Utils checks. Matching items are removed
     * in place, and the same list object is returned. Items with a null id_key, or a key a method does
     * not test, are always kept. Every method reads the static mContext without checking it, so that
     * field must be set before any of them runs.
     */


    /**
     * Single Context shared by all instances and all adjust methods; it is used for resources, the
     * package manager, system services and settings lookups, and a null value would end any filter
     * with a NullPointerException.
     */
    
    /**
     * Filters display screen entries, mixing keys that are always hidden, keys that are always
     * kept and keys that depend on the device. The list passed in is changed and returned.
     */
    private ArrayList<SettingsSearchItem> adjustDisplaySettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
        // Read once before the loop and reused by both the led_indicator_settings and the
        // smart_screen branches, so every item sees the same resource value.
        boolean flag = mContext.getResources().getBoolean(R.bool.settings_search_utils_3);

        // Index-based loop that only advances when an item is kept, because remove shifts the
        // later items down. With [a, b, c] and b removed at i = 1, c moves to index 1 and is
        // checked next with i still 1.
        while (i < items.size()) {
            // Reset for every item so that a removal decision never carries over to the next key.
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("wallpaper")) {
                    isRemove = false;
                } else if (mFieldName.equals("led_indicator_settings")) {
                    // Hidden when Utils.isTablet reports a tablet or when the resource flag read
                    // above is true.
                    isRemove = Utils.isTablet(null) || flag;
                } else if (mFieldName.equals("notification_panel_edit")) {
                    isRemove = false;
                } else if (mFieldName.equals("key_multi_window")) {
                    PackageManager pm = mContext.getPackageManager();
                    // The multi-window entry stays only when the package manager reports the phone
                    // multi-window system feature.
                    boolean isSupportMultiwindowPhone = pm
                            .hasSystemFeature("com.sec.feature.multiwindow.phone");
                    if (!isSupportMultiwindowPhone) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("contextualpage_settings")) {
                    isRemove = true;
                } else if (mFieldName.equals("screen_mode")) {
                    isRemove = false;
                } else if (mFieldName.equals("brightness")) {
                    isRemove = false;
                } else if (mFieldName.equals("accelerometer_second")) {
                    isRemove = true;
                } else if (mFieldName.equals("accelerometer")) {
                    // The entry is hidden exactly when RotationPolicy reports that the rotation
                    // lock toggle is supported, and shown otherwise.
                    isRemove = RotationPolicy.isRotationLockToggleVisible(mContext);
                } else if (mFieldName.equals("screen_timeout")) {
                    isRemove = false;
                } else if (mFieldName.equals("screensaver")) {
                    // A framework boolean resource decides the screensaver entry: false hides it,
                    // true keeps it.
                    final boolean isDockContainerVisible = mContext.getResources().getBoolean(
                            17891404);
                    if (!isDockContainerVisible) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("smart_screen")) {
                    // smart_screen follows the same resource flag as the LED entry: flag true
                    // means hidden.
                    isRemove = flag;
                } else if (mFieldName.equals("intelligent_rotation")) {
                    isRemove = true;
                } else if (mFieldName.equals("intelligent_sleep")) {
                    isRemove = true;
                } else if (mFieldName.equals("MONOTYPE")) {
                    isRemove = false;
                } else if (mFieldName.equals("font_size")) {
                    isRemove = false;
                } else if (mFieldName.equals("clear_font")) {
                    isRemove = true;
                } else if (mFieldName.equals("quick_launch")) {
                    if (Utils.isTablet(mContext))
                        ;                    
                    // quick_launch is removed on every device, whatever the tablet check returns.
                    isRemove = true;
                    
                } else if (mFieldName.equals("sub_lcd_auto_lock")) {
                    isRemove = true;
                } else if (mFieldName.equals("key_night_mode")) {
                    isRemove = true;
                } else if (mFieldName.equals("key_backlight")) {
                    // key_backlight is hidden when this framework boolean resource is true.
                    isRemove = mContext.getResources().getBoolean(17891400);
                } else if (mFieldName.equals("display_battery_level")) {
                    isRemove = false;
                } else if (mFieldName.equals("edit_screen_capture")) {
                    // The entry is kept whether or not the package lookup succeeds; the catch
                    // stops a missing package from ending the whole filter.
                    try {
                        mContext.getPackageManager().getApplicationInfo(
                                "com.sec.spen.flashannotate",
                                PackageManager.GET_META_DATA);
                        isRemove = false;
                    } catch (PackageManager.NameNotFoundException e) {                        
                        isRemove = false;
                    }
                } else if (mFieldName.equals("power_saving_mode")) {
                    // Both branches keep power_saving_mode, so tablets and phones get the same
                    // result.
                    if (Utils.isTablet(null)) {
                        isRemove = false;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("auto_adjust_touch")) {
                    isRemove = false;
                } else if (mFieldName.equals("notification_pulse")) {     
                    isRemove = true;                  
                } else if (mFieldName.equals("wifi_display")) {
                    isRemove = true;
                } 
            }
            // Removing without incrementing is what keeps the index aligned after the shift;
            // incrementing here would skip the item that moved into slot i.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        // The caller's list is the one that was pruned; no copy is made.
        return items;
    }



    /**
     * Display filter for the 2013 settings UI. Besides the checks shared with
     * adjustDisplaySettings, several entries are hidden when that UI is supported and not in list
     * mode, tested as Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext).
     */
    private ArrayList<SettingsSearchItem> adjustDisplay2013Settings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
        // Same resource flag as in adjustDisplaySettings, used here by led_indicator_settings and
        // smart_screen.
        boolean flag = mContext.getResources().getBoolean(R.bool.settings_search_utils_3);

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                // The smart screen sub-entries (stay, pause, scroll) are always hidden by this
                // filter.
                if (mFieldName.equals("smartscreen_stay")) {
                    isRemove = true;
                } else if (mFieldName.equals("smartscreen_pause")) {
                    isRemove = true;
                } else if (mFieldName.equals("smartscreen_scroll")) {
                    isRemove = true;
                } else if (mFieldName.equals("header_display_multi_window")) {
                    // The start value comes from the multi-window system feature; the kiosk policy
                    // and the UI mode checks below can then only make removal more likely, except
                    // as noted.
                    PackageManager pm = mContext.getPackageManager();
                    boolean isSupportMultiwindow = pm
                            .hasSystemFeature("com.sec.feature.multiwindow");
                    // If the kiosk-mode policy forbids multi-window, the entry is treated as
                    // unsupported even when the feature exists.
                    if (!KioskMode.getInstance(mContext).isMultiWindowModeAllowed()) {
                        isSupportMultiwindow = false;
                    }
                    isRemove = !isSupportMultiwindow;

                    // In the 2013 non-list UI, the entry is forced hidden unless the sales code is
                    // one of the four listed. Example: feature present, kiosk allows it, 2013 UI
                    // not in list mode, sales code SPR: isRemove stays false and the item is kept;
                    // any other code sets it true.
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        if (!"SPR".equals(Utils.readSalesCode())
                                && !"XAS".equals(Utils.readSalesCode())
                                && !"VMU".equals(Utils.readSalesCode())
                                && !"BST".equals(Utils.readSalesCode())) {
                            isRemove = true;
                        }
                        
                    } else if (!Utils.isSettingsUI2013Supported()) {
                        isRemove = true;                        
                    }

                } else if (mFieldName.equals("accelerometer_with_smart_rotation")) {
                    isRemove = true;
                } else if (mFieldName.equals("wallpaper")) {
                    // The wallpaper entry is hidden only in the 2013 non-list UI.
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                
                } else if (mFieldName.equals("notification_panel_edit")) {
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("smart_screen")) {
                    // settings_listui is read from Settings.System with 0 when it is missing; 0
                    // hides smart_screen and any other value shows it before the overrides below.
                    int listUI = Settings.System.getInt(mContext.getContentResolver(),
                            "settings_listui", 0);

                    if (listUI != 0) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                    // These later checks can only set removal to true, never back to false.
                    // Example: settings_listui = 1, flag false, 2013 UI in list mode gives kept;
                    // if flag is true, the item is removed whatever settings_listui holds.
                    if (flag) {
                        isRemove = true;
                    }

                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("MONOTYPE")) {
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("font_size")) {
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("key_backlight")) {
                    // The first value depends on the UI mode, but the feature test below can still
                    // force removal.
                    isRemove = Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext);

                    final boolean hasFolderType = mContext.getApplicationContext()
                            .getPackageManager().hasSystemFeature("com.sec.feature.folder_type");
                    // The dual LCD feature is only queried when the folder type feature exists,
                    // because && stops early. Either feature missing hides the entry, so
                    // key_backlight is kept only with both features and outside the 2013 non-list
                    // UI.
                    final boolean hasDualLcd = hasFolderType && mContext.getApplicationContext().getPackageManager()
                            .hasSystemFeature("com.sec.feature.dual_lcd");
                    if (!hasFolderType || !hasDualLcd) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("led_indicator_settings")) {
                    // From here on the branches match adjustDisplaySettings key for key, so a
                    // change to one shared key usually belongs in both methods.
                    isRemove = Utils.isTablet(null) || flag;
                } else if (mFieldName.equals("key_multi_window")) {
                    PackageManager pm = mContext.getPackageManager();
                    boolean isSupportMultiwindowPhone = pm
                            .hasSystemFeature("com.sec.feature.multiwindow.phone");
                    if (!isSupportMultiwindowPhone) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("contextualpage_settings")) {
                    isRemove = true;
                } else if (mFieldName.equals("screen_mode")) {
                    isRemove = false;
                } else if (mFieldName.equals("brightness")) {
                    isRemove = false;
                } else if (mFieldName.equals("accelerometer_second")) {
                    isRemove = true;
                } else if (mFieldName.equals("accelerometer")) {
                    isRemove = RotationPolicy.isRotationLockToggleVisible(mContext);
                } else if (mFieldName.equals("screen_timeout")) {
                    isRemove = false;
                } else if (mFieldName.equals("screensaver")) {
                    // Same framework boolean resource as the screensaver check in
                    // adjustDisplaySettings.
                    final boolean isDockContainerVisible = mContext.getResources().getBoolean(
                            17891404);
                    if (!isDockContainerVisible) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("intelligent_rotation")) {
                    isRemove = true;
                } else if (mFieldName.equals("intelligent_sleep")) {
                    isRemove = true;
                } else if (mFieldName.equals("clear_font")) {
                    isRemove = true;
                } else if (mFieldName.equals("quick_launch")) {
                    if (Utils.isTablet(mContext))
                        ;                    
                    isRemove = true;
                    
                } else if (mFieldName.equals("sub_lcd_auto_lock")) {
                    isRemove = true;
                } else if (mFieldName.equals("key_night_mode")) {
                    isRemove = true;
                } else if (mFieldName.equals("display_battery_level")) {
                    isRemove = false;
                } else if (mFieldName.equals("edit_screen_capture")) {
                    // As in adjustDisplaySettings, both outcomes of the package lookup keep the
                    // entry.
                    try {
                        mContext.getPackageManager().getApplicationInfo(
                                "com.sec.spen.flashannotate",
                                PackageManager.GET_META_DATA);
                        isRemove = false;
                    } catch (PackageManager.NameNotFoundException e) {                        
                        isRemove = false;
                    }
                } else if (mFieldName.equals("power_saving_mode")) {
                    if (Utils.isTablet(null)) {
                        isRemove = false;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("auto_adjust_touch")) {
                    isRemove = false;
                } else if (mFieldName.equals("notification_pulse")) {     
                    isRemove = true;                  
                } else if (mFieldName.equals("wifi_display")) {
                    isRemove = true;
                } 
            }
            // Same remove-or-advance step; the index only moves past kept items.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }



    /**
     * Keeps the download wallpaper entry only when the CscFeature download-contents string has
     * Wallpaper in it. All other keys pass through unchanged.
     */
    private ArrayList<SettingsSearchItem> adjustWallpaperSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if(mFieldName.equals("download_wallpaper")) {
                    String downloadMenu = CscFeature.getInstance().getString(
                            "CscFeature_Setting_EnableMenuDownloadContents");

                    // This is a substring test, so any value that contains Wallpaper anywhere,
                    // next to other words, keeps the entry.
                    if (!downloadMenu.contains("Wallpaper")) {
                        isRemove = true;
                    }
                }                
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
 
    /**
     * Removes the clear_font entry from font search results and keeps everything else.
     */
    private ArrayList<SettingsSearchItem> adjustFontSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if(mFieldName.equals("clear_font")) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }

    /**
     * Removes the listed glance entries, the summary, card order and each per-app entry, without
     * condition. Keys not listed here stay in the list.
     */
    private ArrayList<SettingsSearchItem> adjustGlanceSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("glance_settings_summary")) {
                    isRemove = true;
                } else if (mFieldName.equals("glance_card_order")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_contacts")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_email")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_gallery")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_message")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_phone")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_scrapbook")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_s_planner")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_video_editor")) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }

    /**
     * Removes only the incoming-notification LED entry; other LED indicator items are kept.
     */
    private ArrayList<SettingsSearchItem> adjustLedIndicatorSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("led_indicator_incoming_notification_key")) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
    
    /**
     * Filters sound screen entries. Voice capability and vibrator presence are computed once
     * before the loop and shared by several keys.
     */
    private ArrayList<SettingsSearchItem> adjustSoundSettings(
            ArrayList<SettingsSearchItem> items) {       

        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
        boolean flag_voiceCapable = Utils.isVoiceCapable(mContext);   
        boolean flag_haptic = false;
        // The vibrator service may be missing, so flag_haptic is true only when the service exists
        // and reports a vibrator.
        Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null && mVibrator.hasVibrator()) {
            flag_haptic = true;
        }
                
        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("sound_mode")) {
                    isRemove = true;
                } else if (mFieldName.equals("folder_sounds")) {
                    if (!Utils.isDualFolderType(mContext)
                            || !Utils.isChinaModel()) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("haptic_feedback")) {                  
                    // Repeats the vibrator test inline; the result equals !flag_haptic.
                    if (mVibrator != null && mVibrator.hasVibrator()) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("haptic_feedback_switch")) {
                    if (mVibrator == null || mVibrator.hasVibrator()) {
                         ;
                    }
                    // haptic_feedback_switch is removed whatever the vibrator check above finds.
                    isRemove = true;
                } else if (mFieldName.equals("emergency_tone")) {                   
                    // emergency_tone is kept only on a CDMA phone type, and even then is hidden
                    // when Utils.isDomesticModel() is true. Example: GSM phone type means removed;
                    // CDMA on a non-domestic model means kept.
                    final int phonetype = TelephonyManager.getDefault().getCurrentPhoneType();
                        isRemove = TelephonyManager.PHONE_TYPE_CDMA != phonetype;
                    if (Utils.isDomesticModel()){
                        isRemove = true;
                    }                   
                } else if (mFieldName.equals("pen_deatachment_sound")) {
                    // The pen detachment sound entry needs the 2013 settings UI.
                    isRemove = !Utils.isSettingsUI2013Supported();
                } else if (mFieldName.equals("dock_audio_media_enabled")) {
                    isRemove =true;
                }
                else if (mFieldName.equals("ring_volume")) {
                    isRemove = false;
                }else if(mFieldName.equals(
                        "vibration_feedback_intensity")) {
                    isRemove = !flag_haptic;
                } else if (mFieldName.equals("phone_profile")) {
                    // phone_profile is kept only when the ro.csc.sales_code system property is CTC
                    // or CHM; any other code hides it.
                    isRemove = !("CTC".equals(SystemProperties.get("ro.csc.sales_code"))
                            || "CMCC".equals("OPEN") || "CHM".equals(SystemProperties.get("ro.csc.sales_code")));
                } else if (mFieldName.equals("musicfx")) {
                    // Counts activities that handle the audio effect control panel intent,
                    // including disabled components.
                    final Intent effectPanelIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    final List<ResolveInfo> list = mContext.getPackageManager()
                            .queryIntentActivities(effectPanelIntent, PackageManager.GET_DISABLED_COMPONENTS);
                    // More than two matching activities are needed to keep the entry. Example: two
                    // results means removed, three means kept.
                    if (list.size() <= 2) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("download_ringtone")) {
                    String downloadMenu = CscFeature.getInstance().getString(
                            "CscFeature_Setting_EnableMenuDownloadContents");
                    // Substring test on the CscFeature download-contents string, like the
                    // wallpaper filter but looking for Ringtone.
                    if (!downloadMenu.contains("Ringtone")) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("ds_ring_tone")) {
                    isRemove = true;
                } else if (mFieldName.equals("ringtone")) {
                    // The ringtone entry needs a voice-capable device.
                    isRemove = !flag_voiceCapable;
                } else if (mFieldName.equals("ringtone2")) {
                    isRemove = true;
                }else if (mFieldName.equals("phone_vibration")) {        
                    // phone_vibration needs both a vibrator and voice capability; lacking either
                    // hides it.
                    isRemove = !flag_haptic || !flag_voiceCapable;
                }else if (mFieldName.equals("notification_sound")) {
                    isRemove = false;
                } else if(mFieldName.equals(
                        "vibrate_when_ringing")) {
                    // Same rule as phone_vibration: haptic hardware and voice capability are both
                    // required.
                    isRemove = !flag_haptic || !flag_voiceCapable;
                }else if (mFieldName.equals("dtmf_tone")) {
                    isRemove = false;
                } else if (mFieldName.equals("sound_effects")) {
                    isRemove = false;
                } else if (mFieldName.equals("lock_sounds")) {
                    isRemove = false;
                } else if (mFieldName.equals("gps_notification_sounds")) {
                    isRemove = true;
                }else if (mFieldName.equals(
                        "autohaptic_settings")) {
                    if (!flag_haptic) {
                        isRemove = true;
                    } else if (Utils.isTablet(null)) {
                        isRemove = true;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("dock_audio")) {
                    isRemove = true;
                } else if (mFieldName.equals("dock_sounds")) {
                    isRemove = true;
                }else if (mFieldName.equals("my_sound")) {
                    isRemove=false;
                }
            }
            // Remove-or-advance step, identical to the other filters.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
    
    /**
     * Filters dormant mode entries. Call-related entries need voice capability on a device that is
     * not Wi-Fi only, and the LED entry is hidden on tablets.
     */
    private ArrayList<SettingsSearchItem> adjustDormantModeSettings(
            ArrayList<SettingsSearchItem> items) {      
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("dormant_mode_help")) {
                    isRemove = false;
                } else if (mFieldName.equals("disable_incoming_calls")) {
                    // Removed when the device cannot make voice calls or is Wi-Fi only. Example: a
                    // Wi-Fi-only tablet removes it even if isVoiceCapable returns true.
                    isRemove = !Utils.isVoiceCapable(mContext) || Utils.isWifiOnly(mContext);
                } else if (mFieldName.equals("disable_notifications")) {
                    isRemove = false;
                } else if (mFieldName.equals("disable_alarm_and_timer")) {
                    isRemove = false;
                } else if (mFieldName.equals("disable_led_indicator")) {
                    // Passes null to Utils.isTablet, as the display filters do.
                    isRemove = Utils.isTablet(null);
                } else if (mFieldName.equals("always")) {
                    isRemove = false;
                } else if (mFieldName.equals("allowed_contacts") ||
                        mFieldName.equals("allowed_list")) {
                    // The allowed contacts and allowed list entries share the same call-capability
                    // rule as disable_incoming_calls.
                    isRemove = !Utils.isVoiceCapable(mContext) || Utils.isWifiOnly(mContext);
                } 
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
    
    /**
     * Filters power saving mode entries using the sales code, an installed package and vibrator
     * presence.
     */
    private ArrayList<SettingsSearchItem> adjustPowerSavingModeSettings(
            ArrayList<SettingsSearchItem> items) {          
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
                
        while (i < items.size()) {
            isRemove = false;
                        
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("enable_settings")) {
                    // enable_settings is kept only when the sales code read through Utils is ATT.
                    isRemove = !"ATT".equals(Utils.readSalesCode());
                } else if (mFieldName.equals("power_saving_cpu")) {
                    isRemove = false;
                } else if (mFieldName.equals("power_saving_display")) {
                    isRemove = false;
                } else if (mFieldName
                        .equals("power_saving_background_color")) {
                    // The background color entry depends on the browser package being installed.
                    if (Utils.hasPackage(mContext, "com.android.browser")) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("power_saving_haptic")) {
                    // Unlike adjustSoundSettings, the service result is used without a null check
                    // before calling hasVibrator.
                    Vibrator vibrator = (Vibrator) mContext
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator.hasVibrator()) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("power_saving_tips")) {
                    isRemove = false;
                } 
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }         
    
    /**
     * Filters driving mode notification entries by call and message capability, device model and
     * whether the clock package is installed.
     */
    private ArrayList<SettingsSearchItem> adjustDrivingModeSettings(
            ArrayList<SettingsSearchItem> items) {       
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
                        
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("incoming_call_notification")) {
                    // Hidden on Wi-Fi-only devices and on devices without voice capability.
                    isRemove = (Utils.isWifiOnly(mContext) || !Utils
                            .isVoiceCapable(mContext));
                } else if (mFieldName.equals("message_notification")) {
                    // Hidden only when calls are unavailable and the device also cannot send
                    // messages. Example: a Wi-Fi-only device that is message capable keeps the
                    // entry.
                    isRemove = (Utils.isWifiOnly(mContext) || !Utils
                            .isVoiceCapable(mContext)) &&
                            (!Utils.isMessageCapable(mContext));
                } else if (mFieldName.equals("email_notification")) {                    
                    isRemove = false;  
                } else if (mFieldName.equals("voice_mail_notification")) {
                    isRemove = (Utils.isWifiOnly(mContext) || !Utils
                            .isVoiceCapable(mContext));
                    // Voicemail is hidden on a domestic model even when calls are available.
                    if (!isRemove && Utils.isDomesticModel()){
                        isRemove = true;
                    }
                } else if (mFieldName.equals("alarm_notification")) {
                    // Starts as removed, so only a successful lookup of the clock package with
                    // flags 0 keeps the alarm entry; the catch leaves it removed.
                    isRemove = true;
                    try {
                        mContext.getPackageManager().getApplicationInfo(
                                "com.sec.android.app.clockpackage",
                                0);
                        isRemove = false;
                    } catch (PackageManager.NameNotFoundException e) {                        
                        isRemove = true;
                    }
                } else if (mFieldName.equals("schedule_notification")) {                    
                    isRemove = false;
                } else if (mFieldName.equals("unlock_screen_contents")) {
                    isRemove = false;
                }                
            }
            // Remove-or-advance step; the returned list is the same object the caller passed in.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }     

    /*
     * Filters lists of settings-search items so that search results leave out entries the device can't
     * show. Each adjust method handles one settings screen: it walks the given list and looks at each
     * item's id_key, and some checks also read device state, such as resources, installed packages,
     * system properties, TTS engines, recognition services or input devices. Matched items are removed
     * in place, and the same list object is returned. Every method reads the static mContext, so it
     * must be set before any of them runs; the accessibility method also needs mLockPatternUtils.
     */

    /**
     * Static, so one context is shared by every instance of this class. Each adjust method
     * dereferences it, so a null value here makes the first resource or package-manager call
     * throw.
     */
    /**
     * Read only by the lock_after_timeout branch of adjustAccessibilitySettings, and only when the
     * list holds that key, so it must be non-null before such a list is passed in.
     */

    private ArrayList<SettingsSearchItem> adjustDockSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // Read once before the loop and reused by the dock_sounds, cradle_enable and
        // desk_home_screen_display rules; when it is false, those items are removed on non-tablet
        // devices.
        boolean mDockDefault = mContext.getResources().getBoolean(com.android.settings_ex.R.bool.omap4_dock);
        // The index advances only when the current item stays, because remove(count) shifts the
        // later items down one slot. With [a, b, c], removing a at index 0 puts b at index 0, and
        // keeping count at 0 checks b next instead of skipping it.
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            // An item whose id_key is null skips every rule and is always kept.
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // dock_audio is removed on every device, whatever the resource value.
                if(key.equals("dock_audio")){
                    mRemoveItem = true;
                } else if(key.equals("dock_sounds")) {
                    mRemoveItem = !mDockDefault;
                } else if(key.equals("cradle_enable")) {

                    // On a tablet cradle_enable goes even if the dock resource is true; on other
                    // devices it stays only when that resource is true.
                    if(Utils.isTablet(mContext)){
                        mRemoveItem = true;
                    }else{
                        mRemoveItem = !mDockDefault;
                    }
                } else if(key.equals("desk_home_screen_display")) {
                    if(Utils.isTablet(mContext)){
                        mRemoveItem = true;
                    }else{
                        mRemoveItem = !mDockDefault;
                    }
                } else if(key.equals("ultrasonic_cane")) {
                    mRemoveItem = true;
                } else if(key.equals("ultrasonic_range")) {
                    mRemoveItem = true;
                } else if(key.equals("automatic_unlock")) {
                } else if(key.equals("sview_color")) {
                    // Both sview_color and select_info stay only when
                    // Utils.isSettingsUI2013Supported() returns true.
                    if (!com.android.settings_ex.Utils.isSettingsUI2013Supported()) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("select_info")) {
                    if (!com.android.settings_ex.Utils.isSettingsUI2013Supported()) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("audio_output")) {
                } else if(key.equals("cover_note")) {
                    // cover_note and cover_note_weather_unit share one gate: both are dropped when
                    // Utils.isExistCoverNotePackage(mContext) returns false.
                    if (!com.android.settings_ex.Utils.isExistCoverNotePackage(mContext)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("cover_note_weather_unit")) {
                    if (!com.android.settings_ex.Utils.isExistCoverNotePackage(mContext)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("audio_applications")) {
                    // The density comparison below has an empty body, so the assignment after it
                    // runs on every path and audio_applications is always removed.
                    int density = mContext.getResources().getDisplayMetrics().densityDpi;
                    if (density > 160 && !com.android.settings_ex.Utils.isTablet(null)) {
                    }
                    mRemoveItem = true;
                } else {
                }
            }

            // The single remove-or-advance decision shared by every branch above; duplicate keys
            // are each judged on their own, so every copy of a removed key goes.
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustAccessibilitySettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // Reset to false at the start of each pass, so one removed item never carries its verdict
        // over to the next.
        boolean mRemoveItem = false;

        // The TTS engine list is queried once per call; if it is empty, tts_settings_preference,
        // tts_default_rate and tts_play_example are all removed.
        boolean mTtsAvailable = !new TtsEngines(mContext).getEngines()
                .isEmpty();

        // A boolean resource read once by numeric id. When it is true,
        // toggle_power_button_ends_call_preference is removed; when it is false,
        // call_answering_ending, power_key_hold, high_contrast, audio_balance, mono_audio_key,
        // all_sound_off_key and flash_notification_key are removed.
        boolean mAutoRotaionSupport = mContext.getResources().getBoolean(R.bool.settings_search_utils);
        for(int count = 0; count < mAllItemsList.size();) {
            mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // This key is removed on every device.
                if(key.equals("toggle_auto_rotate_screen_2nd_preference")) {
                    mRemoveItem = true;
                } else if(key.equals("toggle_lock_screen_rotation_preference")) {
                    if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("screen_timeout")) {
                    if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("lock_after_timeout")) {
                    // lock_after_timeout is removed when the lock screen is not secure; when it is
                    // secure, neither outcome of the resource flag changes the verdict, so the
                    // item stays.
                    if (!mLockPatternUtils.isSecure(UserHandle.myUserId())) {
                        mRemoveItem = true;
                    } else if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("toggle_speak_password_preference")) {
                    // Whether the package is installed is worked out from getApplicationInfo: a
                    // normal return sets the flag, while NameNotFoundException leaves it false and
                    // the empty catch block swallows the exception.
                    boolean mCheckTalkbackAPK = false;
                    try {
                        mContext
                                .getPackageManager()
                                .getApplicationInfo(
                                        "com.google.android.marvin.talkback",
                                        0);
                        mCheckTalkbackAPK = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    // Both conditions must hold to remove the item: the package is missing and
                    // Utils.isChinaModel() is true. With the package missing on any other model,
                    // the item stays.
                    if (false == mCheckTalkbackAPK
                            && com.android.settings_ex.Utils
                            .isChinaModel()) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("toggle_power_button_ends_call_preference")) {
                    // This rule is the reverse of most in this method: the item is removed when
                    // the resource flag is true.
                    if (mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("call_answering_ending")) {
                    // Two gates, checked in order: first the resource flag, then voice capability.
                    // The item stays only if the flag is true and the device can make calls.
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    } else if (!com.android.settings_ex.Utils.isVoiceCapable(mContext)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("power_key_hold")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("share_acc_setting_menu")) {
                } else if(key.equals("font_size")) {
                } else if(key.equals("screen_magnification_preference_screen")) {
                    if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("high_contrast")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("color_blind")) {
                } else if(key.equals("enable_global_gesture_preference_screen")) {
                } else if(key.equals("tts_settings_preference")) {
                    // This assignment uses the availability flag directly, while the next two keys
                    // set removal only inside an if; both forms give the same result.
                    mRemoveItem = !mTtsAvailable;
                } else if(key.equals("tts_default_rate")) {
                    if (!mTtsAvailable) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("tts_play_example")) {
                    if (!mTtsAvailable) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("toggle_script_injection_preference")) {
                } else if(key.equals("audio_balance")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("mono_audio_key")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("all_sound_off_key")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("flash_notification_key")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("assistant_menu_preference")) {

                } else if(key.equals("select_long_press_timeout_preference")) {
                } else if(key.equals("access_control_key"))   {
                    if (mAutoRotaionSupport) {
                    } else {
                    }
                }else if(key.equals("direct_access")) {
                    // direct_access is removed on every device.
                    mRemoveItem = true;
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustLanguageSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // Counts the installed services that answer the RecognitionService intent. The count is
        // taken once and feeds both recognizer rules below.
        int mRecognisers = mContext.getPackageManager().queryIntentServices(
                new Intent(RecognitionService.SERVICE_INTERFACE),
                PackageManager.GET_META_DATA).size();
        // Computed the same way as the TTS check in adjustAccessibilitySettings; the same three
        // kinds of TTS items drop out when no engine is installed.
        boolean mTtsAvailableLang = !new TtsEngines(mContext).getEngines()
                .isEmpty();

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("phone_language")) {
                    // phone_language is removed when the asset manager reports exactly one locale,
                    // so the screen offers no choice to make.
                    if (mContext.getAssets().getLocales().length == 1) {
                        mRemoveItem = true;
                    }
                }else if(key.equals("key_user_dictionary_settings")) {
                    // SystemProperties.get returns an empty string when the property is unset, so
                    // a missing sales code falls to the else branch. The item stays only when the
                    // code matches the fixed value, and in that case its preference title is
                    // replaced with the dedicated string resource.
                    if ("VZW".equals(SystemProperties.get("ro.csc.sales_code"))) {
                        // This changes the title on the item's preference object, so the change is
                        // seen by anyone holding that same preference.
                        mAllItemsList.get(count).preference.setTitle(com.android.settings_ex.R.string.user_dictionary_settings_title_vzw);
                    } else {
                        mRemoveItem = true;
                    }
                }
                else if(key.equals("handwriting_language")) {
                    // handwriting_language is removed when the reported level for the named
                    // feature is below 2.
                    if (SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), 
                            "com.sec.feature.spen_usp") < 2) {
                        mRemoveItem = true;
                    }
                }else if(key.equals("current_input_method")) {
                }else if(key.equals("auto_replace")
                        || key.equals("auto_caps")
                        || key.equals("auto_punctuate")) {
                    // These three keys are removed on every device.
                    mRemoveItem = true;
                }else if(key.equals("recognizer")) {
                    // With zero or one recognition service the recognizer item is removed, yet
                    // recognizer_settings stays whenever at least one exists. For example, a count
                    // of 1 removes recognizer but keeps recognizer_settings, and a count of 0
                    // removes both.
                    if (mRecognisers == 0 || mRecognisers == 1) {
                        mRemoveItem = true;
                    }
                }else if(key.equals("recognizer_settings")){
                    if (mRecognisers == 0) {
                        mRemoveItem = true;
                    }
                } else if ("".equals(key)) {

                } else if(key.equals("tts_settings")) {
                    mRemoveItem= !mTtsAvailableLang;
                } else if(key.equals("tts_default_rate")) {
                    if (!mTtsAvailableLang) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("tts_play_example")) {
                    if (!mTtsAvailableLang) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("pointer_speed")) {
                }else if(key.equals("vibrate_input_devices")) {
                    // The flag turns true if any device passes the check, and it never turns back,
                    // so one real input device with a vibrator keeps the item.
                    boolean mInputDeviceHasVibrator = false;
                    int[] devices = InputDevice.getDeviceIds();
                    for (int i = 0; i < devices.length; i++) {
                        InputDevice device = InputDevice.getDevice(devices[i]);
                        // getDevice can return null for an id that has gone away since
                        // getDeviceIds ran, and virtual devices are skipped, so only present
                        // physical devices count.
                        if (device != null && !device.isVirtual()) {
                            Vibrator vibrator = device.getVibrator();
                            if (vibrator.hasVibrator()) {
                                mInputDeviceHasVibrator = true;
                            }
                        }
                    }
                    // With no input devices at all, the loop never runs and the item is removed.
                    if (!mInputDeviceHasVibrator) {
                        mRemoveItem = true;
                    }
                }else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustVoiceControlSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("voice_input_control_incomming_calls")) {
                    // The incoming-calls item is removed if either check fails: on a Wi-Fi-only
                    // device, or on one that is not voice capable.
                    if ((Utils.isWifiOnly(mContext))
                            || ((!com.android.settings_ex.Utils.isVoiceCapable(mContext)))) {
                        mRemoveItem = true;
                    }
                }
                else if(key.equals("voice_input_control_chatonv")) {
                    // The item stays only when both helper checks return true; if either fails, it
                    // is removed.
                    if (!isChatONVPhone() || !isChatOnVInstalled()) {
                        mRemoveItem = true;
                    }
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustMotions2013SEttings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // Evaluated for each item with a non-null key, not once before the loop as in
                // adjustSMotionSettings; for a fixed device the result is the same either way.
                boolean mIsTablet =com.android.settings_ex.Utils.isTablet(null);

                if(key.equals("pick_up_to_call_out")) {
                    // pick_up_to_call_out and turn_over are removed only on tablets; pick_up is
                    // removed only on devices that are not voice capable.
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    } else {
                    }
                }
                else if(key.equals("pick_up")) {
                    if (!com.android.settings_ex.Utils
                            .isVoiceCapable(mContext)) {
                        mRemoveItem =  true;
                    }
                }
                else if(key.equals("double_tap")) {
                    // double_tap and the arc_motion, peek, tilt_to_scroll_list, pan and shake
                    // items below are removed on every device; tilt and pan_to_browse_image stay.
                    mRemoveItem =  true;
                }
                else if(key.equals("arc_motion_ripple_effect")
                        || key.equals("arc_motion_quick_glance")
                        || key.equals("arc_motion_music_playback")) {
                    mRemoveItem = true;
                }
                else if(key.equals("peek_view_albums_list")) {
                    mRemoveItem = true;
                }
                else if(key.equals("peek_chapter_preview")) {
                    mRemoveItem = true;
                }
                else if(key.equals("tilt")) {
                }
                else if(key.equals("tilt_to_scroll_list")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan_to_browse_image") ) {
                }
                else if(key.equals("shake")) {
                    mRemoveItem = true;
                }
                else if(key.equals("turn_over")) {
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    }
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustPalmSMotion2013Settings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){

                // Only tap_and_twist is removed; palm_swipe, palm_touch and every other key stay.
                if(key.equals("palm_swipe")) {

                }
                else if(key.equals("palm_touch")) {

                }
                else if(key.equals("tap_and_twist")) {
                    mRemoveItem = true;
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustSMotionSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        // The tablet check runs once here and is reused by pick_up_to_call_out and turn_over.
        boolean mIsTablet =com.android.settings_ex.Utils.isTablet(null);

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){

                // The rules combine those of adjustMotions2013SEttings and
                // adjustPalmSMotion2013Settings for the keys they share, plus air_pin, which is
                // always removed. The air_* keys other than air_pin stay.
                if(key.equals("air_motion")) {
                }
                else if(key.equals("motion")) {
                }
                else if(key.equals("surface")) {
                }
                else if(key.equals("g_sensor_cal")) {
                }
                else if(key.equals("air_motion_indicator")) {
                }
                else if(key.equals("quick_glance")) {
                }
                else if(key.equals("air_scroll")) {
                }
                else if(key.equals("air_turn")) {
                }
                else if(key.equals("air_move")) {
                }
                else if(key.equals("air_pin")) {
                    mRemoveItem = true;
                }
                else if(key.equals("air_call_accept")) {
                }
                else if(key.equals("pick_up_to_call_out")) {
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    } else {
                    }
                }
                else if(key.equals("pick_up")) {
                    // pick_up is removed on devices that are not voice capable, as in the motions
                    // method.
                    if (!com.android.settings_ex.Utils
                            .isVoiceCapable(mContext)) {
                        mRemoveItem =  true;
                    }
                }
                else if(key.equals("double_tap")) {
                    mRemoveItem =  true;
                }
                else if(key.equals("tilt")) {
                }
                else if(key.equals("tilt_to_scroll_list")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan_to_browse_image") ) {
                }
                else if(key.equals("shake")) {
                    mRemoveItem = true;
                }
                else if(key.equals("turn_over")) {
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    }
                }
                else if(key.equals("palm_swipe")) {
                }
                else if(key.equals("palm_touch")) {
                }
                else if(key.equals("tap_and_twist")) {
                    // tap_and_twist is removed on every device, matching
                    // adjustPalmSMotion2013Settings.
                    mRemoveItem = true;
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustSmartScreenSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // No branch here sets mRemoveItem, so every item stays and the list keeps its
                // order and contents.
                if(key.equals("smartscreen_stay")){
                }
                else if(key.equals("smartscreen_rotation")){
                }
                else if(key.equals("smartscreen_pause")){
                }
                else if(key.equals("smartscreen_scroll")) {
                }
                else{
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustFingerAirViewSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // The list is returned as it came in, with no items removed.
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustAccountSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // vzw_bua_plus is the only key removed, and it is removed on every device; all
                // other items stay.
                if(key.equals("vzw_bua_plus")) {
                    mRemoveItem = true;
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }

        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustSCloudSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // The first key in this chain stays, and every other listed account key is removed
                // on every device. Keys not named here stay.
                if (key.equals("pref_add_samsung_account")) {
                } else if (key.equals("samsung_account")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_key_verify_account")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_storage")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_dataSync")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_backUp")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_restore")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_set_account")) {
                    mRemoveItem = true;
                } else if (key.equals("dropbox_sync_account")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_usage")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_photos")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_videos")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_musics")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_document")) {
                    mRemoveItem = true;
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }

        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustPrivacySettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("backup_data")) {
                } else if(key.equals("configure_account")) {
                } else if(key.equals("auto_restore")) {
                } else if(key.equals("data_transfer_mode")){
                    // data_transfer_mode is removed on every device.
                    mRemoveItem = true;
                } else if(key.equals("master_clear")) {
                } else if(key.equals("settings_reset")) {
                    // The sales-code check has an empty body, so settings_reset stays either way.
                    if (!"VZW".equals(Utils.readSalesCode())) {

                    }
                } else if(key.equals("collect_diagnostics")) {
                    boolean mPrivacyInstalled = false;
                    try {
                        // As in the accessibility method, getApplicationInfo either returns, which
                        // marks the package installed, or throws NameNotFoundException, which
                        // leaves the flag false. The GET_META_DATA flag does not change that
                        // outcome.
                        mContext
                                .getPackageManager()
                                .getApplicationInfo(
                                        "com.carrieriq.tmobile.IQToggle",
                                        PackageManager.GET_META_DATA);
                        mPrivacyInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // collect_diagnostics is removed whenever the named package is missing.
                    if (!mPrivacyInstalled) {
                        mRemoveItem = true;
                    }
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;

    }

    private ArrayList<SettingsSearchItem> adjustLocationSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("location_toggle")) {
                } else if(key.equals("location_e911")) {
                    // location_e911, the three location_vzw items, location_history and
                    // key_my_place are removed on every device.
                    mRemoveItem = true;
                } else if(key.equals("location_vzw")) {
                    mRemoveItem = true;
                } else if(key.equals("location_vzw_gps")) {
                    mRemoveItem = true;
                } else if(key.equals("location_vzw_network")) {
                    mRemoveItem = true;
                } else if(key.equals("location_gps")) {
                    PackageManager pm = mContext.getPackageManager();
                    // location_gps stays only when the package manager reports
                    // FEATURE_LOCATION_GPS.
                    if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("location_network")) {
                    // The Wi-Fi-only check has an empty body, so location_network always stays.
                    if (!Utils.isWifiOnly(mContext)) {

                    }
                } else if(key.equals("location_history")) {
                    mRemoveItem = true;
                } else if(key.equals("key_my_place")) {
                    mRemoveItem = true;
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustUserSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // user_nickname and user_owner_info are removed on every device; every other item
                // stays in its original order.
                if (key.equals("user_nickname")) {
                    mRemoveItem = true;
                } else if (key.equals("user_owner_info")) {
                    mRemoveItem = true;
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }


    /*
     * Filters lists of SettingsSearchItem so that settings search only offers entries that apply to
     * this device, user and sales region. Each private adjust method handles one settings screen: it
     * walks the list, compares each item's id_key against known keys, decides from system properties,
     * global settings, installed packages, resources or CscFeature flags whether the entry applies,
     * and removes it in place if not. The same list object is then returned. Every instance method
     * reads the shared static mContext, so it must hold a valid Context before any of them runs. The
     * private helpers answer package-installed and sales-code questions for the filters.
     */

    /**
     * Shared by every instance method for content resolvers, package lookups, resources and system
     * services; nothing here assigns it, so a caller must set it first or the filters throw
     * NullPointerException.
     */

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

    /*
     * Turns a settings search result into an Intent that opens the settings app at the right tab,
     * header and preference. It also decides which search results to hide on this device. callMenu
     * classifies the item with getParentType, which climbs the parent chain through
     * SettingsSearchManager.getPreInfo until it reaches a tab name. It then fills extras with the tab
     * index from getHeadTabIndex, a header id, and fragment bundles that name the preference path.
     * SettingsSearchFilterMenu collects preference keys to exclude based on lock screen, SIM, input
     * method and user state, and initDynamicPreferenceRemovekey must run before getDynamiRemoveResult
     * or nothing is filtered.
     */


    /**
     * Builds one launch Intent for the search result and starts it, with extras that depend on the
     * item's depth as reported by getParentType. getParentType only returns 0, 1 or 2, so one
     * branch always starts an activity, and the method always returns true. Example: with the grid
     * UI off and a header item whose parentsKey is "Device", the activity gets tab 1 and the
     * header id parsed from the item's own key.
     */
    public static boolean callMenu(SettingsSearchItem item, Context context) {

        boolean isSeparateTab = false;
        Intent settingIntent = new Intent(Intent.ACTION_MAIN);
        // The boolean resource only matters when the grid UI is off: true launches Settings
        // directly, false launches SettingsTabActivity.
        if (context.getResources().getBoolean(R.bool.settings_two_pane)) {
            isSeparateTab = true;
        } else {
            isSeparateTab = false;
        }

        long headerId = -1;

        // With the grid UI on, the system setting settings_listui must equal 1 to open Settings.
        // Its default of 0, which is used when the setting is unset, opens GridSettings.
        if (Utils.isGridSettingEnabed()) {
            if (Settings.System.getInt(context.getContentResolver(),
                    "settings_listui", 0) != 1) {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.GridSettings");
            } else {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
            }
        } else {
            if (isSeparateTab) {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
            } else {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.SettingsTabActivity");
            }
        }
        // NEW_TASK allows starting from any Context, including one that is not an activity.
        // CLEAR_TASK only works together with NEW_TASK and clears any existing task for the
        // target, so the target opens fresh at the requested place.
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Computed once here; the recursion inside may read several ancestor records through
        // SettingsSearchManager.
        final int parentType = getParentType(item, context);
        // 0: the item is a header under a tab
        if (parentType == 0) {

            // The item is itself a header, so its own parent key is the tab name used for the
            // index.
            final int tabIndex = getHeadTabIndex(item.parentsKey);
            // Two headers are stored under text keys rather than numbers and map to fixed ids.
            // Every other id_key must be a decimal string, or new Long throws
            // NumberFormatException.
            if ("Safety assistance".equals(item.id_key)) {
                headerId = R.id.safety_assurance_settings;
            } else if ("Call settings".equals(item.id_key)) {
                headerId = R.id.call_features_settings;
            } else {
                headerId = new Long(item.id_key);
            }

            // For a header, only the header id and the value are sent; no fragment bundle is
            // attached.
            settingIntent.putExtra("extra_from_search", true);
            settingIntent.putExtra("extra_parent_type", parentType);
            settingIntent.putExtra("extra_tab_id", tabIndex);
            settingIntent.putExtra("extra_header_id", headerId);
            settingIntent.putExtra("extra_setting_value", item.value);
            context.startActivity(settingIntent);

        // 1: the item is a preference inside a header's fragment
        } else if (parentType == 1) {
            // The link list holds only the item's key, since nothing lies between the item and its
            // header.
            final ArrayList<String> linkKeyList = new ArrayList<String>();
            linkKeyList.add(item.id_key);
            
            // Here the header is the parent, so the header id comes from parentsKey under the same
            // text-or-decimal rule as above.
            if ("Safety assistance".equals(item.parentsKey)) {
                headerId = R.id.safety_assurance_settings;
            } else if ("Call settings".equals(item.parentsKey)) {
                headerId = R.id.call_features_settings;
            } else {
                headerId = new Long(item.parentsKey);
            }

            String parentIdKey = item.parentsKey;
            SettingsSearchManager manager = new SettingsSearchManager(context);
            // The parent header's own record is fetched to learn which tab it sits under.
            SettingsSearchItem searchItem = manager.getPreInfo(parentIdKey);
            int tabIndex = getHeadTabIndex(searchItem.parentsKey);

            settingIntent.putExtra("extra_from_search", true);
            settingIntent.putExtra("extra_parent_type", parentType);
            settingIntent.putExtra("extra_tab_id", tabIndex);
            settingIntent.putExtra("extra_header_id", headerId);

            // The bundle names the preference to show and carries its value and its key path.
            final Bundle bundle =  new Bundle();
            bundle.putString("extra_parent_preference_key", item.id_key);
            bundle.putInt("extra_setting_value", item.value);
            bundle.putStringArrayList("extra_link_key_array", linkKeyList);
            // For these two header ids the bundle is sent in the second fragment bundle slot; for
            // every other header it goes in the first fragment bundle slot.
            if (headerId == R.id.header_developer 
                    || headerId ==R.id.header_battery) {
                settingIntent.putExtra("extra_second_fragment_bundle_key", bundle);
            } else {
                settingIntent.putExtra("extra_fragment_bundle_key", bundle);
            }
            context.startActivity(settingIntent);

        // 2: the item is nested deeper, below another preference screen
        } else if (parentType == 2) {
            // For a deep item, the list starts with the item's own key and grows toward the
            // header.
            final ArrayList<String> linkKeyList = new ArrayList<String>();
            String parentIdKey = item.parentsKey;
            linkKeyList.add(item.id_key);

            SettingsSearchManager manager = new SettingsSearchManager(context);
            SettingsSearchItem searchItem = manager.getPreInfo(parentIdKey);

            // walk up until the enclosing header is reached
            while(getParentType(searchItem, context)
                    != 0) {
                // Each pass records the current ancestor's key and steps to its parent. The loop
                // stops once the ancestor is a header (type 0), and that header is not added.
                // Example: item C under preference B under header H under tab Device starts with
                // list [C]; B is type 1, so B is added and H is fetched; H is type 0, giving list
                // [C, B], header H and tab 1.
                parentIdKey = searchItem.parentsKey;
                linkKeyList.add(searchItem.id_key);

                searchItem = manager.getPreInfo(parentIdKey);
            }

            // Only the one text-keyed header is mapped here; any other header key is parsed as a
            // decimal long.
            if ("Call settings".equals(searchItem.id_key)) {
                headerId = R.id.call_features_settings;
            } else {
                headerId = new Long(searchItem.id_key);
            }

            final int tabIndex = getHeadTabIndex(searchItem.parentsKey);

            settingIntent.putExtra("extra_from_search", true);
            settingIntent.putExtra("extra_parent_type", parentType);
            settingIntent.putExtra("extra_tab_id", tabIndex);
            settingIntent.putExtra("extra_header_id", headerId);
            // The first bundle points at the item's direct parent, and the second points at the
            // item itself with its value. Both carry the same key path list.
            final Bundle firstBundle =  new Bundle();
            firstBundle.putString("extra_parent_preference_key", item.parentsKey);
            firstBundle.putStringArrayList("extra_link_key_array", linkKeyList);
            settingIntent.putExtra("extra_fragment_bundle_key", firstBundle);

            final Bundle secondBundle = new Bundle();
            secondBundle.putString("extra_parent_preference_key", item.id_key);
            secondBundle.putInt("extra_setting_value", item.value);
            secondBundle.putStringArrayList("extra_link_key_array", linkKeyList);
            settingIntent.putExtra("extra_second_fragment_bundle_key", secondBundle);
            context.startActivity(settingIntent);

            // Logged after the launch, and only on this deepest path.
            Log.secD("SettingsSearchUtils", "PARENT_TYPE_PREFERENCE, parent key : "
                    + item.parentsKey + " , key : " + item.id_key);
        }

        return true;
    }

    // Returns 0 when the parent is a tab, 1 when the parent is a header, 2 otherwise.
    private static int getParentType(SettingsSearchItem item, Context context) {
        // Starting at 0 means a null parent key, which is only logged, is classed like a child of
        // a tab.
        int type = 0;
        String parentKey = item.parentsKey;

        if (parentKey == null) {
            Log.secE("SettingsSearchUtils", "getParentType()> parent key :"
                    + item.parentsKey + " , key : " + item.id_key);
        } else if (Utils.isGridSettingEnabed()) {
            // With the grid UI on, the only root is the literal key Settings.
            if (parentKey.equals("Settings")) {
                type = 0;
            } else {
                // Otherwise the parent is classified recursively: a parent of type 0 makes this
                // item type 1, and a parent of type 1 or 2 makes it type 2. Each level creates a
                // new manager and reads one record, so cost grows with depth. The climb ends only
                // at a root name or a null parent key.
                SettingsSearchManager manager = new SettingsSearchManager(context);
                if (getParentType(manager.getPreInfo(item.parentsKey), context)
                        == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        } else {
            // Without the grid UI, the four tab names are the roots and the same recursion handles
            // everything else. Example: parentsKey Controls gives 0, and a parent whose own parent
            // is Controls gives 1.
            if (parentKey.equals("Connections")
                    || parentKey.equals("Device")
                    || parentKey.equals("Controls")
                    || parentKey.equals("General")) {
                type = 0;
            } else {
                SettingsSearchManager manager = new SettingsSearchManager(context);
                if (getParentType(manager.getPreInfo(item.parentsKey), context)
                        == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        }

        return type;
    }

    /**
     * Maps a tab name to its position: Connections 0, Device 1, Controls 2, General 3. Any other
     * key gives 0, and with the grid UI on the result is always 0, matching its single Settings
     * root.
     */
    private static int getHeadTabIndex(String key) {
        int retTabIndex = 0;

        if (Utils.isGridSettingEnabed()) {
            retTabIndex = 0;
        } else {
            if (key.equals("Connections")) {
                retTabIndex = 0;
            } else if (key.equals("Device")) {
                retTabIndex = 1;
            } else if (key.equals("Controls")) {
                retTabIndex = 2;
            } else if (key.equals("General")) {
                retTabIndex = 3;
            }
        }

        return retTabIndex;
    }


    /**
     * Collects preference keys that search must hide in the current device state. Call
     * initDynamicPreferenceRemovekey after construction; before that the list is empty and
     * getDynamiRemoveResult returns true for every key.
     */
    public static class SettingsSearchFilterMenu {
        private Context mContext = null;


        /**
         * Keys may repeat across branches or across repeated init calls. Duplicates do no harm
         * because the list is only queried with contains.
         */
        private ArrayList<String> mRemovekeyList = new ArrayList<String>();

        public SettingsSearchFilterMenu(Context context) {
            mContext = context;
            mRemovekeyList.clear();
        }

        /**
         * Reads the lock screen state and takes exactly one branch. The 2013 UI path and the older
         * path each test, in order, an insecure lock, then biometric weak unlock in use and
         * installed, then (2013 path only) signature unlock, and finally the stored password
         * quality. The smart unlock, SIM, input method and user checks at the end always run,
         * whichever branch was taken.
         */
        public void initDynamicPreferenceRemovekey() {
            LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));
            if (Utils.isSettingsUI2013Supported()) {
                if (!mLockPatternUtils.isSecure(UserHandle.myUserId())) {
                    // With the lock screen fully off, nearly every lock screen option is hidden,
                    // including owner info and the lock screen shortcuts and clock.
                    if (mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())) {
                        //Remove Lock screen switch
                        addRemovePreferenceKey("multiple_lock_screenswitch");
                        addRemovePreferenceKey("lock_screen_clock_settings");
                        addRemovePreferenceKey("lock_screen_shortcut_menu");
                        addRemovePreferenceKey("lock_screen_myprofile_settings");
                        //Remove Owner_information
                        addRemovePreferenceKey("owner_info_settings");
                        //Remove Biometric Weak improve matching
                        addRemovePreferenceKey("biometric_weak_improve_matching");
                        //Remove Make pattern lock screen public
                        addRemovePreferenceKey("visiblepattern");
                        addRemovePreferenceKey("unlock_effect");
                        addRemovePreferenceKey("ink_effect");
                        addRemovePreferenceKey("lock_screen_wakeup_settings");
                        addRemovePreferenceKey("lock_after_timeout");
                        addRemovePreferenceKey("power_button_instantly_locks");
                        addRemovePreferenceKey("quick_note");
                        addRemovePreferenceKey("help_text");
                        addRemovePreferenceKey("visiblesignature");
                        addRemovePreferenceKey("signature_verification_level");
                    } else {

                        // With an insecure but enabled lock screen, only options that need a
                        // secure lock are hidden. Secondary users and tablets get extra removals.
                        addRemovePreferenceKey("lock_after_timeout");
                        addRemovePreferenceKey("visiblepattern");
                        addRemovePreferenceKey("power_button_instantly_locks");
                        addRemovePreferenceKey("biometric_weak_improve_matching");
                        addRemovePreferenceKey("visiblesignature");
                        addRemovePreferenceKey("signature_verification_level");


                        //Remove Lockscreen effect if multiuser
                        if (UserHandle.myUserId() != 0) {
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");

                        }
                        if (Utils.isTablet(null)) {
                            addRemovePreferenceKey("clock_weather");
                        }
                    }
                } else if (LockPatternUtilsSec.usingBiometricWeak(mLockPatternUtils) && LockPatternUtilsSec.isBiometricWeakInstalled(mLockPatternUtils)) {
                    // With biometric weak unlock in use and installed, the effects, wake-up,
                    // shortcut and signature options are hidden.
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("ink_effect");
                    addRemovePreferenceKey("lock_screen_wakeup_settings");
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    //Remove Visible passwords
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("help_text");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                } else if (LockPatternUtilsSec.usingSignatureUnlock(mLockPatternUtils) && LockPatternUtilsSec.isSignatureLockInstalled(mLockPatternUtils)) {
                    // With signature unlock, this branch hides biometric weak matching but keeps
                    // help_text and both signature options visible.
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("ink_effect");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("lock_screen_wakeup_settings");
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    //Remove Visible passwords
                    addRemovePreferenceKey("visiblepattern");
                } else {
                    // Secure lock, chosen by password quality. Value 65536 keeps visiblepattern
                    // and drops unlock_effect only for non-primary users. Values 131072 and the
                    // 262144/327680/393216 group hide the same full set, including clock_weather.
                    // Values 266240 and 589824 hide that set but keep clock_weather, and a quality
                    // not listed adds nothing here.
                    switch (mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId())) {
                        case 65536:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            //Remove Lockscreen effect if multiuser
                            if (UserHandle.myUserId() != 0) {
                                addRemovePreferenceKey("unlock_effect");
                            }
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 131072:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 262144:
                        case 327680:
                        case 393216:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 266240:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            break;
                        case 589824:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            break;
                    }
                }
            } else if (!mLockPatternUtils.isSecure(UserHandle.myUserId())) {
                // On the older UI with the lock screen off, widgets, shortcuts, safety zone, the
                // wake-up command and all lock-specific options are hidden.
                if (mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())) {
                    //Remove Lockscreen widget and Shortcuts
                    addRemovePreferenceKey("lock_screen_widget_options");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    //Remove Safety zone
                    addRemovePreferenceKey("safetyzone_settings");
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("help_text");
                    //Remove Wake up command
                    addRemovePreferenceKey("say_your_wakeup");
                    addRemovePreferenceKey("set_wakeup_command");
                    addRemovePreferenceKey("multiple_lock_screen");
                    //Remove Improve Biometric Weak matching and liveliness settings
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("visiblesignature");                    
                    addRemovePreferenceKey("signature_verification_level");
                } else {
                    //Remove Improve Biometric Weak matching and liveliness settings
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                }
            } else if (LockPatternUtilsSec.usingBiometricWeak(mLockPatternUtils) && LockPatternUtilsSec.isBiometricWeakInstalled(mLockPatternUtils)) {
                // On the older UI with biometric weak unlock, its own matching and liveliness
                // options stay visible.
                addRemovePreferenceKey("lock_screen_shortcut_menu");
                addRemovePreferenceKey("unlock_effect");
                addRemovePreferenceKey("help_text");
                //Remove Wake up command
                addRemovePreferenceKey("say_your_wakeup");
                addRemovePreferenceKey("set_wakeup_command");
                addRemovePreferenceKey("signature_verification_level");
                // Without braces, only the visiblepattern call depends on the quality being
                // 131072; visiblesignature on the next line is added every time.
                if (mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId())
                    == 131072)
                    addRemovePreferenceKey("visiblepattern");
                addRemovePreferenceKey("visiblesignature");
            } else {
                // On the older UI with any other secure lock, the shared removals run first, then
                // the quality switch below decides visiblepattern.
                addRemovePreferenceKey("lock_screen_shortcut_menu");
                addRemovePreferenceKey("unlock_effect");
                addRemovePreferenceKey("help_text");
                //Remove Wake up command
                addRemovePreferenceKey("say_your_wakeup");
                addRemovePreferenceKey("set_wakeup_command");
                //Remove Improve Biometric Weak matching and liveliness settings
                addRemovePreferenceKey("biometric_weak_improve_matching");
                addRemovePreferenceKey("biometric_weak_liveliness");
                addRemovePreferenceKey("visiblesignature");
                addRemovePreferenceKey("signature_verification_level");
                // Qualities 131072, 262144, 327680 and 393216 hide visiblepattern; any other
                // value, such as 65536, keeps it.
                switch (mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId())) {
                    case 131072:
                        //remove Make pattern lock screen public
                        addRemovePreferenceKey("visiblepattern");
                        break;

                    case 262144:
                    case 327680:
                    case 393216:
                      //Remove Make pattern lock screen public

                      addRemovePreferenceKey("visiblepattern");
                        break;
                }
            }
            // Smart unlock stays searchable only when the system setting wmanager_connected is
            // exactly 1; an unset value reads as 0 and hides it.
            int state = Settings.System.getInt(mContext.getContentResolver(), "wmanager_connected", 0);
            if (state != 1) {
                addRemovePreferenceKey("unlock_set_smart");
            }

            // An absent or unknown SIM hides the three SIM lock keys, while any other SIM state
            // keeps them.
            if (TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_ABSENT
                    || TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                addRemovePreferenceKey("sim_lock_settings");
                addRemovePreferenceKey("sim_toggle");
                addRemovePreferenceKey("sim_pin");
            }

            // The default input method is compared to one fixed component string. Any other
            // method, or no value at all, hides the two keyboard feedback keys. Calling equals on
            // the literal cannot throw when the setting is null.
            String currentMethod = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!"com.sec.android.inputmethod/.SamsungKeypad".equals(currentMethod)) {
                addRemovePreferenceKey("sip_feedback_sound");
                addRemovePreferenceKey("sip_feedback_vibration");
            }

            // Users other than user 0 do not find the lock screen or combined wallpaper entries.
            if (UserHandle.myUserId() != 0) {
                addRemovePreferenceKey("lockscreen_wallpaper");
                addRemovePreferenceKey("both_wallpaper");
            }
        }

        /**
         * Appends without checking for duplicates.
         */
        private void addRemovePreferenceKey(String key) {
            mRemovekeyList.add(key);
        }

        /**
         * Returns false when the key is listed for removal and true otherwise. Example: after init
         * on a device without a SIM, sim_pin gives false and any unlisted key gives true.
         */
        public boolean getDynamiRemoveResult(String id_key) {
            if (mRemovekeyList.contains(id_key)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Holds database descriptors for settings keys and a list of developer option keys. The
     * constructor calls initDBInof() after storing the context.
     */
    public static class SettingsSearchCurrentStatus {

        /**
         * Describes one settings key: its name, a database name, a type code and an optional
         * dependency key. Fields start as null and -1, and -1 matches none of the type constants 0
         * to 3 below.
         */
        class SearchDirectDBInfo {
            String keyName = null;
            String DBName = null;
            int DBType = -1;
            String dependencyKey = null;
        }

        private final String TAG = "SearchDirectSettingUpdate";

        /**
         * Type codes from 0 to 3, so the initial DBType of -1 lies outside this range.
         */
        private final int NONE = 0;
        private final int SYSTEM = 1;
        private final int GLOBAL = 2;
        private final int SECURE = 3;

        /**
         * Twenty-two developer option preference keys, kept in array order.
         */
        private final String[] devOptionKey = {
            "keep_screen_on",
            "enforce_read_external",
            "enable_adb",
            "bugreport_in_power",
            "allow_mock_location",
            "wait_for_debugger",
            "verify_apps_over_usb",
            "show_touches",
            "pointer_location",
            "debug_layout",
            "show_hw_screen_udpates",
            "show_hw_layers_udpates",
            "show_hw_overdraw",
            "show_screen_updates",
            "disable_overlays",
            "force_hw_ui",
            "force_msaa",
            "strict_mode",
            "show_cpu_usage",
            "track_frame_time",
            "immediately_destroy_activities",
            "show_all_anrs"
        };

        /**
         * Created empty by the field initializer, which runs before the constructor body.
         */
        private ArrayList<SearchDirectDBInfo> mKeyMatchDBInfo = new ArrayList<SearchDirectDBInfo>();
        private Context mContext = null;

        public SettingsSearchCurrentStatus(Context context) {       
            // The context is stored before initDBInof() is called, so that call already sees it.
            mContext = context;
            initDBInof();
        }
    

		/**
		 * initDBInof passes this to Utils.isVoiceCapable, so its value decides whether the pen
		 * speed-dial preview row is added.
		 */
		/**
		 * Must be non-null before initDBInof runs, since every step calls add on it. Rows keep
		 * call order, and some keys repeat (for example "dock_sounds" and each
		 * "smart_scroll_adv_*" key), so any scan that stops at the first match sees the earlier
		 * row.
		 */

		/**
		 * Appends every row in one pass and never clears the list, so a second call would add a
		 * second copy of each row. In every row the third argument is 0 exactly when the second is
		 * null; rows with a name use 1, 2 or 3. The fourth argument "exception" matches no row's
		 * key, while every other non-null fourth argument matches some row's first argument.
		 */
		private void initDBInof(){
			// The key is a number turned into text with String.valueOf. Its name
			// "airplane_mode_on" is mapped again by the "toggle_airplane" row below, with the same
			// code 2.
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(R.id.airplane_mode_check_settings), "airplane_mode_on"
					, 2, null));
			// The "key_multi_window" row maps the same name "multi_window_enabled" with a null
			// fourth argument. The "open_multi_window_view" row uses this row's numeric key as its
			// fourth argument.
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(R.id.header_multi_window),
					"multi_window_enabled",
					1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(R.id.settings_emergency_activity_63),
					"personal_mode_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(R.id.header_glove),
					"auto_adjust_touch", 1, null));
			// Rows with a plain text key and a null fourth argument link to nothing. The second
			// name need not match the key, as here.
			mKeyMatchDBInfo.add(setDirectDBInfo("usb_tether_settings",
					"usb_tethering_enabled", 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("enable_bluetooth_tethering",
					"bluetooth_tethering_enabled", 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_airplane",
					"airplane_mode_on", 2
					, null));
			// First row with no second name; as everywhere in the table, a null name comes with
			// code 0.
			mKeyMatchDBInfo.add(setDirectDBInfo("allshare_onoff", null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("multiple_lock_screen",
					"kg_multiple_lockscreen", 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("help_text",
					"unlock_text", 1
					,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("say_your_wakeup",
					"wake_up_lock_screen", 1
					,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("biometric_weak_liveliness",
					null, 0
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_button_instantly_locks",
					null, 0
					,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("visiblepattern",
					null, 0
					,null));
			// Code 3 appears here and on a few other rows, such as "speak_password" and
			// "auto_restore".
			mKeyMatchDBInfo.add(setDirectDBInfo("quick_note",
					"lock_screen_quick_note", 3, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("visiblesignature",
					null, 0
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_multi_window",
					"multi_window_enabled",
					1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("accelerometer",
					"accelerometer_rotation",
					1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("clear_font",
					null, 0, null));
			// statusbar
			mKeyMatchDBInfo.add(setDirectDBInfo("display_battery_level",
					"display_battery_percentage", 1, null));
			// general
			mKeyMatchDBInfo.add(setDirectDBInfo("edit_screen_capture",
					"edit_after_screen_capture",1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_mode",
					"power_saving_mode", 1, null));
			// Second row that maps the name "auto_adjust_touch": the numeric key near the top maps
			// the same name, so two keys lead to one name.
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_adjust_touch",
					"auto_adjust_touch", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("reading_mode",
					"e_reading_display_mode", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_charging_key",
					"led_indicator_charing", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_low_battery_key",
					"led_indicator_low_battery", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_missed_event_key",
					"led_indicator_missed_event", 1, null));
			// Unlike the other LED rows, this one links through its fourth argument to the
			// "led_indicator_missed_event_key" row two steps above.
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_voice_recording_key",
					"led_indicator_voice_recording", 1, "led_indicator_missed_event_key"));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_incoming_notification_key",
					"led_indicator_incoming_notification", 1, null));

			mKeyMatchDBInfo.add(setDirectDBInfo("vibrate_when_ringing",
					"vibrate_when_ringing", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("dtmf_tone",
					"dtmf_tone", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sound_effects",
					"sound_effects_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_sounds",
					"lockscreen_sounds_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("gps_notification_sounds",
					"gps_noti_sound_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("haptic_feedback",
					"haptic_feedback_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("dock_audio_media_enabled",
					"dock_audio_media_enabled", 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("dock_sounds",
					"dock_sounds_enabled", 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sip_feedback_sound",
					"sip_key_feedback_sound", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sip_feedback_vibration",
					"sip_key_feedback_vibration", 1, null));

			// Dormant mode
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_incoming_calls",
					"dormant_disable_incoming_calls", 1, String.valueOf(R.id.header_blocking)));
			// The five dormant rows share one numeric fourth argument. It equals the first
			// argument of the "dormant_switch_onoff" row among the master switches, so all five
			// link to that row.
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_notifications",
					"dormant_disable_notifications", 1, String.valueOf(R.id.header_blocking)));
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_alarm_and_timer",
					"dormant_disable_alarm_and_timer", 1, String.valueOf(R.id.header_blocking)));
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_led_indicator",
					"dormant_disable_led_indicator", 1, String.valueOf(R.id.header_blocking)));
			mKeyMatchDBInfo.add(setDirectDBInfo("always",
					"dormant_always", 1, String.valueOf(R.id.header_blocking)));

			// Driving Mode
			mKeyMatchDBInfo.add(setDirectDBInfo("incoming_call_notification",
					"driving_mode_incoming_call_notification", 1, String.valueOf(R.id.header_driving)));
			// The driving-mode rows link the same way to the master-switch row whose name is
			// "driving_mode_on".
			mKeyMatchDBInfo.add(setDirectDBInfo("chaton_mode_notification",
					"driving_mode_chaton_call_notification", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_call_accept_hands_free",
					"driving_mode_air_call_accept", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("message_notification",
					"driving_mode_message_notification", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("email_notification",
					"driving_mode_email_notification", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("voice_mail_notification",
					"driving_mode_voice_mail_notification", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("alarm_notification",
					"driving_mode_alarm_notification", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("schedule_notification",
					"driving_mode_schedule_notification", 1, String.valueOf(R.id.header_driving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("unlock_screen_contents",
					"driving_mode_unlock_screen_contents", 1, String.valueOf(R.id.header_driving)));

			// voice control
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_incomming_calls",
					"voice_input_control_incomming_calls",
					1, String.valueOf(R.id.header_voice_control)));
			// The voice-control rows use key and name alike and link to the master-switch row
			// named "voice_input_control".
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_chatonv",
					"voice_input_control_chatonv",
					1, String.valueOf(R.id.header_voice_control)));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_alarm",
					"voice_input_control_alarm",
					1, String.valueOf(R.id.header_voice_control)));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_camera",
					"voice_input_control_camera",
					1, String.valueOf(R.id.header_voice_control)));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_music",
					"voice_input_control_music",
					1, String.valueOf(R.id.header_voice_control)));
			// power saving mode
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_cpu",
					"psm_cpu_clock", 1, String.valueOf(R.id.header_power_saving)));
			// The four psm rows in this block link to the master-switch row named "psm_switch".
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_display",
					"psm_display", 1, String.valueOf(R.id.header_power_saving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_background_color",
					"psm_background_colour", 1, String.valueOf(R.id.header_power_saving)));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_haptic",
					"psm_haptic_feedback", 1, String.valueOf(R.id.header_power_saving)));
			// Unlike the psm rows above it, this row has a null fourth argument and so links to no
			// row.
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_auto_turn_on",
					"psm_auto_turn_on", 1, null));

			// Repeats the "dock_sounds" row from the sound block with identical arguments, so the
			// list holds two equal rows for this key.
			mKeyMatchDBInfo.add(setDirectDBInfo("dock_sounds",
					"dock_sounds_enabled"
					, 2
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("cradle_enable",
					"cradle_enable", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("desk_home_screen_display",
					"desk_home_screen_display"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("automatic_unlock",
					"automatic_unlock"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("audio_applications",
					"audio_applications"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_auto_rotate_screen_2nd_preference"
					,"accelerometer_rotation_second"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_lock_screen_rotation_preference",
					null, 0,null));
			// Code 3 here and on the next row, both keys ending in "_preference".
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_speak_password_preference",
					"speak_password", 3, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_power_button_ends_call_preference",
					"incall_power_button_behavior", 3, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_key_hold",
					"power_key_hold", 1, null));
			// ACCESIBILITY
			mKeyMatchDBInfo.add(setDirectDBInfo("high_contrast", 
		         "high_contrast",1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("mono_audio_key", 
		         "mono_audio_db", 1,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("all_sound_off_key", 
		         "all_sound_off", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("flash_notification_key",
				"flash_notification", 1,null));
			// Scroll detect
			 mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_stay",
				 "intelligent_sleep_mode", 1, null));
			 // The smartscreen rows map to names that differ from their keys, so the key alone
			 // does not give the name.
			 mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_rotation",
				 "intelligent_rotation_mode", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_pause",
				 "smart_pause", 1, null));
			 // 2nd Scroll detect
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_visual_feedback_icon",
			 "smart_scroll_visual_feedback_icon", 1, "smartscreen_scroll"));
			 // The same seven keys are added again later with the same fourth argument.
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_web",
			 "smart_scroll_adv_web", 1, "smartscreen_scroll"));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_list",
			 "smart_scroll_adv_email_list", 1, "smartscreen_scroll"));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_body",
			 "smart_scroll_adv_email_body", 1, "smartscreen_scroll"));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_readers_hub",
			 "smart_scroll_adv_readers_hub", 1, "smartscreen_scroll"));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_chrome",
			 "smart_scroll_adv_chrome", 1, "smartscreen_scroll"));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_gmail_body",
			 "smart_scroll_adv_gmail_body", 1, "smartscreen_scroll"));
			 
			mKeyMatchDBInfo.add(setDirectDBInfo("backup_data", null, 0, null));
			// Links to the "backup_data" row just above, which has no name and code 0, showing
			// that a row may point at a nameless row.
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_restore", "backup_auto_restore", 3, "backup_data"));
			mKeyMatchDBInfo.add(setDirectDBInfo("data_transfer_mode", null, 0, null));
			//Location services
			mKeyMatchDBInfo.add(setDirectDBInfo("location_gps", null, 0, "location_toggle"));
			// This row and "location_gps" have no name but still link to "location_toggle", itself
			// a nameless row added in the motion block.
			mKeyMatchDBInfo.add(setDirectDBInfo("mNetwork", null, 0, "location_toggle"));
			// The one location row with a name, using code 2.
			mKeyMatchDBInfo.add(setDirectDBInfo("assisted_gps", "assisted_gps_enabled", 2, "location_toggle"));
			//LockMyMobile
			mKeyMatchDBInfo.add(setDirectDBInfo("LockMyMobile", "lock_my_mobile", 1 , null));
			// Security
			mKeyMatchDBInfo.add(setDirectDBInfo("show_password", 
		         "show_password", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_install_applications",
					"install_non_market_apps"
					, 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_verify_applications",
					"package_verifier_enable", 
					2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_policy_update",
					"security_update_db", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("use_wifi_only",
					"use_wifi_only_db", 1, null));
			//Date and Time
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_time",
					"auto_time", 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_zone",
					"auto_time_zone",2, null));
			// The key contains a space, so it matches only a lookup string written exactly the
			// same way.
			mKeyMatchDBInfo.add(setDirectDBInfo("24 hour",
					"time_12_24",1, null));
		/** For Developer Options **/
			//General
			mKeyMatchDBInfo.add(setDirectDBInfo("keep_screen_on",
					"stay_on_while_plugged_in", 2, "exception"));
			// Every developer-options row, from "keep_screen_on" through "show_all_anrs", carries
			// "exception" as its fourth argument, whether or not it has a name.
			mKeyMatchDBInfo.add(setDirectDBInfo("enforce_read_external",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("enable_adb",
					"adb_enabled", 2, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("bugreport_in_power",
					"bugreport_in_power_menu", 3, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("allow_mock_location",
					"mock_location", 3, "exception"));

			mKeyMatchDBInfo.add(setDirectDBInfo("wait_for_debugger",
					"wait_for_debugger", 2, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("verify_apps_over_usb",
					"verifier_verify_adb_installs", 2, "exception"));
			//Drawing
			mKeyMatchDBInfo.add(setDirectDBInfo("show_touches",
					"show_touches", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pointer_location",
					"pointer_location", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("debug_layout",
					null, 0, "exception"));
			// Keys such as "show_hw_screen_udpates" are stored as spelled here and match only that
			// exact text.
			mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_screen_udpates"
			,	null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_layers_udpates"
			,	null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_overdraw"
			,	null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("show_screen_updates",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_overlays",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("force_hw_ui",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("force_msaa"
					, null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("strict_mode",
					null, 0, "exception"));

			//Monitoring
			mKeyMatchDBInfo.add(setDirectDBInfo("show_cpu_usage",
					"show_processes", 2, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("track_frame_time",
					null, 0, "exception"));

			//Application
			mKeyMatchDBInfo.add(setDirectDBInfo("immediately_destroy_activities",
					"always_finish_activities", 2, "exception"));
			// Last developer-options row, with code 3.
			mKeyMatchDBInfo.add(setDirectDBInfo("show_all_anrs",
					"anr_show_background", 3, "exception"));

			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_date_and_year",
					"lock_screen_date_and_year", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("brightness_adjustment",
					"notification_panel_brightness_adjustment", 1, null));
			// Links to the multi-window row at the top through the numeric value that row uses as
			// its key.
			mKeyMatchDBInfo.add(setDirectDBInfo("open_multi_window_view",
					"open_multi_window_view", 1, String.valueOf(R.id.header_multi_window)));

			// Scroll detect sub items
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_visual_feedback_icon",
					"smart_scroll_visual_feedback_icon", 1, "smartscreen_scroll"));
			// Re-adds the scroll keys from the earlier block, now linked to the
			// "smartscreen_scroll" row in the motion block.
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_web",
					"smart_scroll_adv_web", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_list",
					"smart_scroll_adv_email_list", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_body",
					"smart_scroll_adv_email_body", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_readers_hub",
					"smart_scroll_adv_readers_hub", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_chrome",
					"smart_scroll_adv_chrome", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_gmail_body",
					"smart_scroll_adv_gmail_body", 1, "smartscreen_scroll"));

			// Air view
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_information_preview",
					"pen_hovering_information_preview", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_progress_preview",
					"pen_hovering_progress_preview", 1, String.valueOf(R.id.header_air_view)));
			// Adds the pen speed-dial preview row only when Utils.isVoiceCapable returns true for
			// mContext; otherwise the list is one row shorter and the other rows keep their order.
			if(Utils.isVoiceCapable(mContext)) {
				mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_speed_dial_preview",
						"pen_hovering_speed_dial_preview", 1, String.valueOf(R.id.header_air_view)));
			}
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_webpage_magnifier",
					"pen_hovering_webpage_magnifier", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_icon_label",
					"pen_hovering_icon_label", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_list_scroll",
					"pen_hovering_list_scroll", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_sound_and_haptic_feedback",
					"pen_hovering_sound", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("information_preview",
					"finger_air_view_information_preview", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("progress_bar_preview",
					"finger_air_view_pregress_bar_preview", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("speed_dial_tip",
					"finger_air_view_speed_dial_tip", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("magnifier",
					"finger_air_view_magnifier", 1, String.valueOf(R.id.header_air_view)));
			mKeyMatchDBInfo.add(setDirectDBInfo("sound_and_haptic_feedback",
					"finger_air_view_sound_and_haptic_feedback", 1, String.valueOf(R.id.header_air_view)));
			// If either the device or the model property equals its string, a row mapping this
			// numeric key to "finger_air_view" is added here. The master-switch block adds the
			// same row unconditionally, so those devices end up with two copies.
			if("hltejs01dcm".equals(SystemProperties.get("ro.product.device"))
					|| "SC-02F".equals(SystemProperties.get("ro.product.model"))){
				mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.finger_air_view_settings),
						"finger_air_view", 1, null));
			}

			// Quick glance
			mKeyMatchDBInfo.add(setDirectDBInfo("time_and_date", "air_motion_turn_single_photo_view", 1, "quick_glance"));
			// Rows in this block link to "quick_glance", which links to "air_motion", whose fourth
			// argument is null. Following links from here therefore ends after two steps. The
			// "time_and_date" row above maps to the same name as the "single_photo_view" row
			// below.
			mKeyMatchDBInfo.add(setDirectDBInfo("notification", "glance_view_notification", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("missed_call", "glance_view_missed_call", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("unread_message", "glance_view_new_message", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("battery", "glance_view_battery_charging_info", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("current_music", "glance_view_now_playing_music", 1, "quick_glance"));

			// Air turn
			mKeyMatchDBInfo.add(setDirectDBInfo("single_photo_view", "air_motion_turn_single_photo_view", 1, "air_turn"));
			// Adds the internet-window row only when Utils.isSettingsUI2013Supported returns
			// false.
			if(!Utils.isSettingsUI2013Supported()){
				mKeyMatchDBInfo.add(setDirectDBInfo("internet_window", "air_motion_turn_internet_window", 1, "air_turn"));
			}
			mKeyMatchDBInfo.add(setDirectDBInfo("now_playing_on_music", "air_motion_turn_now_playing_on_music", 1, "air_turn"));
			mKeyMatchDBInfo.add(setDirectDBInfo("bgm_on_lock_screen", "air_motion_turn_bgm_on_lock_screen", 1, "air_turn"));
			mKeyMatchDBInfo.add(setDirectDBInfo("note_page_view", "air_motion_turn_note_page_view", 1, "air_turn"));
			// Links to "air_call_accept", which in turn links to "air_motion".
			mKeyMatchDBInfo.add(setDirectDBInfo("advanced_air_call_accept_auto_start_speaker",
					"air_motion_call_accept_auto_start_speaker", 1, "air_call_accept"));

			// Pen
			mKeyMatchDBInfo.add(setDirectDBInfo("key_spen_pointer", "pen_hovering_pointer", 1, null));
			// The pen rows have null fourth arguments and link to no row.
			mKeyMatchDBInfo.add(setDirectDBInfo("battery_saving", "pen_detect_mode_disabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("loss_prevention_alert", "pen_detachment_alert", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_writing_buddy", "pen_writing_buddy", 1, null));

			// One-handed operation
			mKeyMatchDBInfo.add(setDirectDBInfo("any_screen", "any_screen_enabled", 1, null));
			// The one-handed rows all use code 1 and have no link.
			mKeyMatchDBInfo.add(setDirectDBInfo("dialer", "onehand_dialer_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("samsung_keypad", "onehand_samsungkeypad_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("calculator", "onehand_calculator_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("pattern", "onehand_pattern_enabled", 1, null));

			mKeyMatchDBInfo.add(setDirectDBInfo("torchlight_enable", "torchlight_enable", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sim_toggle", "icc_lock_enable", 1, null));

			// Software update
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_update", "SOFTWARE_UPDATE_AUTO_UPDATE", 1, null));
			// Names are stored exactly as written, upper case included.
			mKeyMatchDBInfo.add(setDirectDBInfo("wifi_only", "SOFTWARE_UPDATE_WIFI_ONLY", 1, null));

			// Master switches
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_wifi), null, 0, null));
			// The master-switch rows are the targets of the numeric fourth arguments used above.
			// The first three have no name and code 0.
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_bluetooth), null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_nfc), null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_sbeam), "sbeam_mode", 1, null));
			// Target of the five dormant rows; changing this numeric key without changing their
			// fourth arguments would break that link.
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_blocking), "dormant_switch_onoff", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_driving), "driving_mode_on", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_power_saving), "psm_switch", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_air_view), "air_view_master_onoff", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.finger_air_view_settings), "finger_air_view", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_voice_control), "voice_input_control", 1, null));
			// The names "air_motion_engine", "master_motion" and "surface_motion_engine" are
			// mapped again in the motion block under the text keys "air_motion", "motion" and
			// "surface". Each of these names therefore has one numeric key and one text key.
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_air_motion), "air_motion_engine", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_motion), "master_motion", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_palm_motion), "surface_motion_engine", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_air_command), "air_button_onoff", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("enable_switch_wifi_ap", null, 0, null));
			// Links to the nameless master-switch row whose key is the same numeric value.
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_android_beam", null, 0, String.valueOf(R.id.header_nfc)));

			// Lock screen
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_shortcut_menu", "lock_screen_shortcut", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("safetyzone_settings", "safety_zone_enable", 1, null));
			// Shares the name "kg_multiple_lockscreen" with the "multiple_lock_screen" row near
			// the top, but carries "exception" where that row has null.
			mKeyMatchDBInfo.add(setDirectDBInfo("multiple_lock_screenswitch", "kg_multiple_lockscreen", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_myprofile_settings", "my_profile_enabled", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_wakeup_settings", "wake_up_lock_screen", 1, "exception"));
			// Code 3, unlike the other lock-screen rows.
			mKeyMatchDBInfo.add(setDirectDBInfo("screensaver", "screensaver_enabled", 3, null));

			// Accessibility
			mKeyMatchDBInfo.add(setDirectDBInfo("color_blind", "color_blind", 1, null));
			// The accessibility rows here have no link and use code 1.
			mKeyMatchDBInfo.add(setDirectDBInfo("assistant_menu_preference", "assistant_menu", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("access_control_key", "access_control_use", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_easy_interaction_preference", "easy_interaction", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("notification_preference", "notification_reminder", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("call_hearing_aid", "hearing_aid", 1, null));

			// Fingerprint
			mKeyMatchDBInfo.add(setDirectDBInfo("support_secret_box", "fingerprint_secret_box", 1, null));
			// The fingerprint rows map keys to names that differ from them.
			mKeyMatchDBInfo.add(setDirectDBInfo("support_webpass", "fingerprint_webpass", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_finger_print", "lock_screen_fingerprint_shortcut", 1, null));

			// Motion
			mKeyMatchDBInfo.add(setDirectDBInfo("air_motion", "air_motion_engine", 1, null));
			// The rows keyed "air_motion", "motion" and "surface" are the link targets of the rows
			// further below.
			mKeyMatchDBInfo.add(setDirectDBInfo("motion", "master_motion", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("surface", "surface_motion_engine", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_scroll", "smart_scroll", 1, null));
			// Nameless row with code 0 that still serves as the target of the three location rows.
			mKeyMatchDBInfo.add(setDirectDBInfo("location_toggle", null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_short_or_camera_widget", "kg_enable_camera_widget", 1,
					"exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("dualclock_settings", "dualclock_menu_settings", 1, null));
			
			//-- Pen Air view
			mKeyMatchDBInfo.add(setDirectDBInfo("pen_air_view", "pen_hovering", 1, null));
			
			// The air rows link to "air_motion", and the pick-up, tilt and turn rows to "motion".
			// Both targets are text-keyed rows a few steps up, so these rows sit one level under
			// them.
			mKeyMatchDBInfo.add(setDirectDBInfo("quick_glance", "air_motion_glance_view",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_scroll", "air_motion_scroll",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_turn", "air_motion_turn",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_move", "air_motion_item_move",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_call_accept", "air_motion_call_accept",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_pin", "air_motion_clip",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pick_up_to_call_out", "motion_pick_up_to_call_out",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pick_up", "motion_pick_up",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("tilt", "motion_zooming",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pan_to_browse_image", "motion_pan_to_browse_image",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("turn_over", "motion_overturn",1, "motion"));
			// The palm rows link to "surface".
			mKeyMatchDBInfo.add(setDirectDBInfo("palm_swipe", "surface_palm_swipe",1, "surface"));
			mKeyMatchDBInfo.add(setDirectDBInfo("palm_touch", "surface_palm_touch",1, "surface"));
			
			// A single row with no link.
			mKeyMatchDBInfo.add(setDirectDBInfo("weather", "weather_cover",1, null));
			
			//Walking mate
			mKeyMatchDBInfo.add(setDirectDBInfo("walking_mate", "walk_mate", 1, null));

			// Last row; like the lock-screen and developer rows it carries "exception" as its
			// fourth argument.
			mKeyMatchDBInfo.add(setDirectDBInfo("send_dual_captured_image_key", "send_dual_captured_image", 1,
					"exception"));
		}
	

        /**
         * Every lookup scans this list from the start and stops at the first entry whose keyName
         * equals the key, so a later duplicate key is never seen. Each entry's keyName must be
         * non-null, because equals is called on it.
         */
        /**
         * Keys that are available only while developer options are enabled; they are checked only
         * when an entry's dependency key is "exception" and no named rule matches.
         */

        /**
         * DBType 1, 2 and 3 select the System, Global and Secure tables, and any other value,
         * including the default -1, is computed by getCurrentStateNoneType. A null dependencyKey
         * means no dependency, "exception" means a hard-coded rule, and any other value names
         * another key.
         */


        /**
         * Only builds the entry; the caller must add it to mKeyMatchDBInfo before lookups can find
         * it.
         */
        private SearchDirectDBInfo setDirectDBInfo(String key, String DBName, int DBType,
                String dependencyKey) {
            SearchDirectDBInfo directDBinfoItem = new SearchDirectDBInfo();
            directDBinfoItem.keyName = key;
            directDBinfoItem.DBName = DBName;
            directDBinfoItem.DBType = DBType;
            directDBinfoItem.dependencyKey = dependencyKey;

            return directDBinfoItem;
        }

        /**
         * If the key is not in the table, DBType stays -1 and the key is handled by
         * getCurrentStateNoneType, so unknown keys are still answered. Settings are read with a
         * default of 0, so a setting that was never written reports off.
         */
        public boolean getCurrentState(String key) {
            int DBType = -1;
            String DBName = null;
            int retValue = 0;
            boolean retResultValue;

            for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
                if (mKeyMatchDBInfo.get(i).keyName.equals(key)) {
                    DBName = mKeyMatchDBInfo.get(i).DBName;
                    DBType = mKeyMatchDBInfo.get(i).DBType;
                    break;
                }
            }

            if (DBType == 1) {
                retValue = Settings.System.getInt(mContext.getContentResolver(), DBName, 0);
            } else if (DBType == 2) {
                retValue = Settings.Global.getInt(mContext.getContentResolver(), DBName, 0);
            } else if (DBType == 3) {
                // This key alone defaults to 1, so a missing auto_restore value reports on.
                if ("auto_restore".equals(key)) {
                    retValue = Settings.Secure.getInt(mContext.getContentResolver(), DBName, 1);
                } else {
                    retValue = Settings.Secure.getInt(mContext.getContentResolver(), DBName, 0);
                }
            } else {
                retValue = getCurrentStateNoneType(key);
            }

            // The clock setting stores an hour format, not a flag: a stored 24 gives true, while
            // 12 gives false even though it is non-zero.
            if ("24 hour".equals(key)) {
                if (retValue == 24) {
                    retResultValue = true;
                } else {
                    retResultValue = false;
                }
            } else if (retValue != 0) {
                retResultValue = true;
            } else {
                retResultValue = false;
            }

            return retResultValue;
        }

        /**
         * Works in two passes. The first if-chain sets the result from the key. The second chain
         * then handles keys that matched nothing in the first chain, which left the result false,
         * and can only raise it to true. The boolean is returned as 1 or 0 so that getCurrentState
         * can treat it like a settings int.
         */
        private int getCurrentStateNoneType(String key) {
            boolean retValue = false;
            retValue = false;
            // Shared by the lock-related branches below.
            LockPatternUtils utils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));
            if ("biometric_weak_liveliness".equals(key)) {
                retValue = LockPatternUtilsSec.isBiometricWeakLivelinessEnabled(utils);
            } else if ("allshare_onoff".equals(key)) {
                SharedPreferences settings = mContext.getSharedPreferences("pref_allshare",
                        Context.MODE_PRIVATE);
                retValue = settings.getBoolean("allshare_onoff", false);
            } else if ("power_button_instantly_locks".equals(key)) {
                retValue = utils.getPowerButtonInstantlyLocks(UserHandle.myUserId());
            } else if ("visiblepattern".equals(key)) {
                retValue = utils.isVisiblePatternEnabled(UserHandle.myUserId());
            } else if ("clear_font".equals(key)) {
                // True only when the property is exactly "1"; an unset property reads as an empty
                // string, and any other text such as "true" gives false.
                String strFM = SystemProperties.get("persist.sys.font_clarity");
                if (strFM.equals("1")) {
                    retValue = true;
                } else {
                    retValue = false;
                }
            } else if ("toggle_lock_screen_rotation_preference".equals(key)) {
                // Inverted because the toggle means auto-rotate, which is on when rotation is not
                // locked.
                retValue = !RotationPolicy.isRotationLocked(mContext);
            } else if ("backup_data".equals(key)) {
                IBackupManager backupManager = IBackupManager.Stub.asInterface(ServiceManager
                        .getService(Context.BACKUP_SERVICE));
                // If the backup service call fails remotely, the setting is reported as off
                // instead of failing the lookup.
                try {
                    retValue = backupManager.isBackupEnabled();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    retValue = false;
                }
            } else if ("data_transfer_mode".equals(key)) {
                UsbManager usbMgr = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
                retValue = usbMgr.isFunctionEnabled("dtf");
            } else if ("location_gps".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.GPS_PROVIDER);
            } else if ("location_vzw_gps".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), "vzw_lbs");
            } else if ("enforce_read_external".equals(key)) {
                // Unlike the backup branch, a failure here is not absorbed: isPermissionEnforced
                // rethrows it as a RuntimeException, which leaves getCurrentState.
                retValue = isPermissionEnforced(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if ("debug_layout".equals(key)) {
                retValue = SystemProperties.getBoolean("debug.layout", false);
            } else if ("show_hw_screen_udpates".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.hwui.show_dirty_regions", false);
            } else if ("show_hw_layers_udpates".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.hwui.show_layers_updates", false);
            } else if ("show_hw_overdraw".equals(key)) {
                retValue = false;
            } else if ("show_screen_updates".equals(key)) {
                retValue = false;
                try {
                    IBinder flinger = ServiceManager.getService("SurfaceFlinger");
                    if (flinger != null) {
                        // Read SurfaceFlinger's debug flags; the third value is the show-updates flag
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        data.writeInterfaceToken("android.ui.ISurfaceComposer");
                        flinger.transact(1010, data, reply, 0);
                        // The two leading ints are read only to advance the reply to the flag that
                        // follows.
                        reply.readInt();
                        reply.readInt();
                        int show = reply.readInt();
                        retValue = (show != 0);
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            } else if ("disable_overlays".equals(key)) {
                retValue = false;
                try {
                    IBinder flinger = ServiceManager.getService("SurfaceFlinger");
                    if (flinger != null) {
                        // Read SurfaceFlinger's debug flags; the fifth value is the disable-overlays flag
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        data.writeInterfaceToken("android.ui.ISurfaceComposer");
                        flinger.transact(1010, data, reply, 0);
                        // The four leading ints are read only to advance the reply to the flag
                        // that follows.
                        reply.readInt();
                        reply.readInt();
                        reply.readInt();
                        reply.readInt();
                        int disableOverlays = reply.readInt();
                        retValue = (disableOverlays != 0);
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            } else if ("force_hw_ui".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "persist.sys.ui.hw", false);
            } else if ("force_msaa".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.egl.force_msaa", false);
            } else if ("strict_mode".equals(key)) {
                // An empty property is handled first and gives false; otherwise the value is
                // parsed as a boolean, with false if it cannot be parsed.
                if (TextUtils.isEmpty((SystemProperties.get("persist.sys.strictmode.visual")))) {
                    retValue = false;
                } else {
                    retValue = SystemProperties.getBoolean(
                            "persist.sys.strictmode.visual", false);
                }
            } else if ("track_frame_time".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.hwui.profile", false);
            } else if ("backup_data".equals(key)) {
                IBackupManager backupManager = IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
                try {
                    retValue = backupManager.isBackupEnabled();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    retValue = false;
                }
            } else if ("visiblesignature".equals(key)) {
                retValue = false;
            } else if ("location_network".equals(key) || "mNetwork".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.NETWORK_PROVIDER);
            } else if ("location_vzw_network".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.NETWORK_PROVIDER);
            } else {
                retValue = false;
            }

            // These keys are compared with the decimal text of a number. Wi-Fi that is still
            // enabling already counts as on.
            if (String.valueOf(R.id.header_wifi).equals(key)) {
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                        wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    retValue = true;
                }
            } else if (String.valueOf(R.id.header_bluetooth).equals(key)) {
                LocalBluetoothAdapter mLocalAdapter = LocalBluetoothManager.getInstance(mContext).getBluetoothAdapter();
                // Bluetooth that is turning on already counts as on, like the Wi-Fi branch.
                if (mLocalAdapter.getBluetoothState() == BluetoothAdapter.STATE_ON ||
                        mLocalAdapter.getBluetoothState() == BluetoothAdapter.STATE_TURNING_ON) {
                    retValue = true;
                }
            } else if (String.valueOf(R.id.header_nfc).equals(key)) {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                // Only the fully on NFC state counts; an adapter that is turning on reports off.
                if (mNfcAdapter.getAdapterState() == NfcAdapter.STATE_ON) {
                    retValue = true;
                }
            } else if ("toggle_android_beam".equals(key)) {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                if (mNfcAdapter.isNdefPushEnabled()) {
                    retValue = true;
                }
            } else if ("location_toggle".equals(key)) {
                boolean gps_enabled = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.GPS_PROVIDER);
                boolean network_enabled = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.NETWORK_PROVIDER);
                // The location master toggle reads as on if either the GPS or the network provider
                // is enabled.
                if (gps_enabled || network_enabled) {
                    retValue = true;
                }
            } else if ("enable_switch_wifi_ap".equals(key)) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                // Only a fully enabled hotspot counts; one that is still enabling reports off.
                retValue = (wifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED);
            }
            // Encodes the boolean as 1 or 0 for getCurrentState.
            return retValue ? 1 : 0;
        }

        /**
         * Returns true when the key is not in the table or has no dependency. A named dependency
         * is evaluated with getCurrentState, so only that key's own state counts, not its own
         * dependency: if A depends on B and B is off, A reports false whatever B depends on.
         */
        public boolean getDependecyState(String key) {
            boolean bState = true;
            String dependencyKey = null;

            for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
                if (mKeyMatchDBInfo.get(i).keyName.equals(key)) {
                    dependencyKey = mKeyMatchDBInfo.get(i).dependencyKey;
                    break;
                }
            }

            if ("exception".equals(dependencyKey)) {
                bState = getDependecyExceptionState(key);
            } else if (dependencyKey != null) {
                bState = getCurrentState(dependencyKey);
            }

            return bState;
        }

        private boolean getDependecyExceptionState(String key) {
            boolean bState = true;

            // The option is unavailable while the ringer is in vibrate or silent mode, and
            // available in normal mode.
            if ("vibrate_when_ringing".equals(key)) {
                if ((getPhoneSilentModeSettingValue() == "vibrate")
                        || (getPhoneSilentModeSettingValue() == "mute")) {
                    bState = false;
                } else {
                    bState = true;
                }
            } else if ("lock_screen_short_or_camera_widget".equals(key)) {
                // The multiple-lockscreen setting defaults to enabled. The item is available only
                // when that setting is on and the lock screen is not secure.
                boolean isLockScreenSettingsEnabled =
                        Settings.System.getInt(mContext.getContentResolver(),
                                "kg_multiple_lockscreen", 1) == 1;
                LockPatternUtils lockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));
                if (isLockScreenSettingsEnabled && !lockPatternUtils.isSecure(UserHandle.myUserId())) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if ("wait_for_debugger".equals(key)) {
                String debugApp = Settings.Global.getString(mContext.getContentResolver(),
                        Settings.Global.DEBUG_APP);
                // A debugger can only be waited for once a debug app is chosen; a null or empty
                // value disables the item.
                if (debugApp == null || debugApp.length() <= 0) {
                    bState = false;
                }
            } else if ("verify_apps_over_usb".equals(key)) {
                // Available only when ADB and package verification are both on and some receiver
                // handles verification requests.
                boolean enableVerifier = enableVerifierSetting();
                if (enableVerifier) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if ("multiple_lock_screenswitch".equals(key)
                    || "lock_screen_myprofile_settings".equals(key)
                    || "lock_screen_wakeup_settings".equals(key)
                    || "lock_screen_shortcut_menu".equals(key)) {
                // easy_mode_switch defaults to 1, so these lock-screen items are available when
                // that setting has never been written.
                boolean isEasyMode =
                        Settings.System.getInt(mContext.getContentResolver(), "easy_mode_switch", 1)
                                == 1;
                if (isEasyMode) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if (String.valueOf(R.id.header_multi_window).equals(key)) {
                // Requires access_control_enabled to be 0 (default 0) and easy mode to be on
                // (default 1).
                boolean isPreventKeyMenu =
                        Settings.System.getInt(mContext.getContentResolver(),
                                "access_control_enabled", 0) == 0;
                boolean isEasyMode =
                        Settings.System.getInt(mContext.getContentResolver(), "easy_mode_switch", 1)
                                == 1;

                if (isPreventKeyMenu && isEasyMode) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if ("send_dual_captured_image_key".equals(key)) {
                // Available when either emergency-message setting is turned on.
                if ((Settings.System.getInt(mContext.getContentResolver(), "send_emergency_message", 0) == 1)
                        || (Settings.System.getInt(mContext.getContentResolver(), "send_b_emergency_message", 0) == 1)) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else {
                // A key that is neither named above nor listed in devOptionKey keeps the default
                // of true.
                for (int i = 0; i < devOptionKey.length; i++) {
                    if (devOptionKey[i].equals(key)) {
                        int value = Settings.Global.getInt(mContext.getContentResolver(),
                                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
                        if (value != 0) {
                            bState = true;
                        } else {
                            bState = false;
                        }
                        break;
                    }
                }
            }

            return bState;
        }

        /**
         * A remote failure is turned into an unchecked exception, so callers of getCurrentState
         * see it as a crash rather than a false value.
         */
        private boolean isPermissionEnforced(String permission) {
            try {
                return IPackageManagerSec.isPermissionEnforced(ActivityThread.getPackageManager(), permission);
            } catch (RemoteException e) {
                throw new RuntimeException("Problem talking with PackageManager", e);
            }
        }

        /**
         * Maps the ringer mode to "off", "mute" or "vibrate"; a ringer mode not listed in the
         * switch keeps the initial "off".
         */
        private String getPhoneSilentModeSettingValue() {
            String strRingerMode = "off";
            AudioManager audioManager = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();

            switch (ringerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    strRingerMode = "off";
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    strRingerMode = "mute";
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    strRingerMode = "vibrate";
                    break;
            }

            return strRingerMode;
        }

        /**
         * Both the ADB flag (default 0) and the package verifier flag (default 1) must be
         * non-zero, otherwise the result is false before the package manager is queried. After
         * that, the result is true only when at least one broadcast receiver matches a
         * verification intent for the APK MIME type.
         */
        private boolean enableVerifierSetting() {
            final ContentResolver cr = mContext.getContentResolver();
            final boolean isDeveloper =
                    Settings.Global.getInt(cr, Settings.Global.ADB_ENABLED, 0) != 0;
            final boolean verifyAppsEnabled =
                    Settings.Global.getInt(cr, "package_verifier_enable", 1) != 0;

            final PackageManager pm = mContext.getPackageManager();
            if (!isDeveloper || !verifyAppsEnabled) {
                return false;
            }
            final Intent verification = new Intent(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION);
            verification.setType("application/vnd.android.package-archive");
            verification.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> receivers =
                    pm.queryBroadcastReceivers(verification, 0);

            // An empty receiver list means no verifier is installed, so the setting reports
            // unavailable.
            if (receivers.size() != 0) {
                return true;
            } else {
                return false;
            }
        }
        }

    /*
     * Builds, inside the nested status class, an ordered in-memory table of rows. Each row pairs a
     * search key with a second string name, a small integer code and an optional fourth string. Every
     * row comes from one setDirectDBInfo call and is appended to mKeyMatchDBInfo, so the table keeps
     * the exact order of the calls in initDBInof. Most non-null fourth arguments equal another row's
     * first argument, which links rows into chains such as "time_and_date" to "quick_glance" to
     * "air_motion". Three rows depend on runtime checks (the voice capability of mContext, two system
     * properties and a UI support flag), so the table's contents vary by device.
     */
    /**
     * Has no methods of its own; it only holds a static Context and the nested status class that
     * builds the table.
     */


	/**
	 * Inside SettingsSearchCurrentStatus the instance field of the same name shadows this static
	 * one, so the Utils.isVoiceCapable call there reads the instance field, not this one.
	 */
	
	/**
	 * As a static nested class it reaches no instance state of the outer class; its key table is
	 * filled only by the private initDBInof.
	 */
	

    /*
     * Answers two questions about a settings-search key: whether the setting is currently on, and
     * whether the setting it depends on lets it be changed. getCurrentState scans the mKeyMatchDBInfo
     * table, whose entries are built by setDirectDBInfo, to find a settings name and a table type.
     * Types 1, 2 and 3 read an int from the System, Global or Secure settings table. Any other type
     * goes to getCurrentStateNoneType, which queries system services, system properties or shared
     * preferences. getDependecyState looks up the entry's dependency key and either evaluates it
     * through getCurrentState or applies a per-key rule in getDependecyExceptionState. Every read goes
     * through the nested class's own mContext, so that field must be set before any call.
     */

    /**
     * The nested class never reads this field; all of its lookups use its own instance field of
     * the same name.
     */

    
}
