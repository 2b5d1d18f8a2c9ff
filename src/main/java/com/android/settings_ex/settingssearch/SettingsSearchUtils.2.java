/*
 * Decides which settings search headers are shown on this device and which preference list
 * resource a search title opens. isAvailableHeader parses the header's numeric key and walks one
 * long else-if chain in which the first matching key decides the outcome. A match can hide the
 * header outright, hide it on a device, carrier, user or package test, or leave it visible. Keys
 * that match no branch are shown. getPreferenceListRes maps the same kind of key, as a decimal
 * string, to a list resource id, with -1 for keys it does not know. Both methods read the static
 * mContext, so it must be set first.
 */
package com.android.settings_ex.settingssearch;

import android.app.Activity;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.INetworkManagementService;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.secutil.Log;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;

/**
 * Holds no per-instance state. Every instance reads the one static Context, so all callers share
 * whatever context was stored last.
 */
public class SettingsSearchUtils {
    /**
     * Nothing in this class assigns the field. It must hold a live Context before either method is
     * called, or the first dereference throws NullPointerException. The branch for key 2131428838
     * also casts it to Activity.
     */
    static Context mContext;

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
        wifimanager.callSECApi(message);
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

        if (result == 2131428855) {
            // Hidden only when the secure setting shopdemo is exactly 1. A missing setting reads
            // as 0 and keeps the header visible.
            if (Settings.Secure.getInt(mContext.getContentResolver(), "shopdemo", 0) == 1)
                return false;
        } else if (result == 2131428927) {
            // This key is hidden unconditionally. The empty branch that follows matches its keys
            // only so that they fall through to true.
            return false;
        } else if (result == 2131428933 || result == 2131428935
                || result == 2131428936) {
        } else if (result == 2131428887) {

            // Hidden for any of these four sales codes. Every other code, including an empty one,
            // keeps it shown.
            if ("SPR".equals(Utils.readSalesCode()) || "XAS".equals(Utils.readSalesCode())
                    || "VMU".equals(Utils.readSalesCode())
                    || "BST".equals(Utils.readSalesCode()))
                return false;
        } else if (result == 2131428925) {
        } else if (result == 2131428821) 
        {
            // Shown when either search flag is on. Only when both are off does the else return
            // false.
            if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            } else
                return false;
        } else if (result == 2131428947) 
        {
            return false;
        } else if (result == 2131428870) 
        {
            // Visibility follows a boolean resource of the current configuration, so it can differ
            // per device overlay.
            if (!mContext.getResources().getBoolean(2131492864)) {
                return false;
            }

        } else if (result == 2131428948 || result == 2131428954) 
        {
        } else if (result == 2131428829) {
            PackageManager pm = mContext.getPackageManager();
            // Hidden on hardware that does not declare the Wi-Fi system feature.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_WIFI)) {
                return false;
            }
 
        } else if (result == 2131428828 || result == 2131428946
                || result == 2131428830) 
        {
            return false;
        } else if (result == 2131428840)
        {
            // Needs both conditions: a domestic LGT model that is not Wi-Fi only. For example, an
            // LGT Wi-Fi-only unit is hidden.
            if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(mContext)) {
                return false;
            }
        } else if (result == 2131428842) {
            // Only the CTC sales code shows this header. Any other code, or an empty one, hides
            // it.
            if (!"CTC".equals(ttsSalesCode))
            {
                return false;
            }
        } else if (result == 2131428831)
        {
            PackageManager pm = mContext.getPackageManager();
            // Hidden when the device reports no Bluetooth feature.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                return false;
            }
        } else if (result == 2131428866) 
        {
            // Shown only when the CSC feature flag enabling the call/message block menu is set.
            if (!(CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableMenuBlockCallMsg")))
            {
                return false;
            }
        } else if (result == 2131428837) 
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
        } else if (result == 2131428905)
        {

        } else if (result == 2131428840) {
            if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(mContext)) {
                return false;
            }
        } else if (result == 2131428841) 
        {
            // Same rule as the LGT branch, but for domestic SKT models: it must be SKT and must
            // not be Wi-Fi only.
            if (!Utils.isDomesticSKTModel() || Utils.isWifiOnly(mContext)) {
                return false;
            }
        } else if (result == 2131428842) 
        {
            if (!"CTC".equals(ttsSalesCode))
                return false;
        }

        else if (result == 2131428877)
        {
            return false;
        } else if (result == 2131428878 || result == 2131428936) 
        {
        } else if (result == 2131428880) 
        {
            return false;
        } else if (result == 2131428881) 
        {
            // Hidden in list UI mode and shown otherwise.
            if (Utils.isListUI(mContext))
                return false;
        } else if (result == 2131428934) 
        {
            // Needs auto Air View support and a non-list UI. Failing either hides it.
            if (!Utils.isAutoAirViewSupported() || Utils.isListUI(mContext))
                return false;
        } else if (result == 2131428879) {
        }

        else if (result == 2131428858)
        {
            // Hidden on tablets, as reported by Utils.isTablet with a null argument.
            if (Utils.isTablet(null))
                return false;
        }

        else if (result == 2131428959) 
        {
            return false;
        } else if (result == 2131428893) 
        {
            // This branch and the next are complementary: the first shows only with the 2013
            // settings UI, the second only without it.
            if (!Utils.isSettingsUI2013Supported()) {
                return false;
            }
        } else if (result == 2131428860) 
        {
            if (Utils.isSettingsUI2013Supported())
                return false;
        } else if (result == 2131428869) 
        {
        } else if (result == 2131428820 || result == 2131428906) 
        {
            return false;
        } else if (result == 2131428822 || result == 2131428883 || result == 2131428874) 
        {
        } else if (result == 2131428960 || result == 2131428839 || result == 2131428854) 
        {
            return false;
        } else if (result == 2131428904) {
            // Queried before the other checks, so MultiUserManager is contacted even when the
            // platform lacks multi-user support.
            boolean hasMultipleUsers = MultiUserManager.getInstance(mContext).multipleUsersAllowed(false);
            // Needs platform multi-user support, no monkey test run, and multiple users allowed by
            // MultiUserManager. Any single failure hides the header.
            if (!UserManager.supportsMultipleUsers() || Utils.isMonkeyRunning() || !hasMultipleUsers) {
                return false;
            }
        } else if (result == 2131428825) {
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
        } else if (result == 2131428911) 
        {
            // Shown only for the SPR or BST sales codes. All other carriers return false here.
            if (!"SPR".equals(ttsSalesCode) && !"BST".equals(ttsSalesCode)) {
                return false;
            }
            Intent updateIntent = new Intent();
            updateIntent.setAction("android.intent.action.OMADM.SPRINTUPDATE");
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else if (result == 2131428910) {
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

        else if (result == 2131428952) 
        {
            return false;
        } else if (result == 2131428861) {
            // SystemProperties.get returns an empty string for an unset property, so startsWith
            // fails and the header is hidden rather than throwing.
            String device = SystemProperties.get("ro.product.name");
            boolean isOmcCscSupported = device.startsWith("mproject");
            if (!isOmcCscSupported) {
                return false;
            }
        }

        else if (result == 2131428845) 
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
                    mContext.getPackageManager().getCSCPackageItemText("com.android.settings_ex.nfcsummary");
                } catch (NullPointerException e) {
                    Log.secE("CSCAppRes","No data for CSCAppResourceUri");
                }
            }
        } else if (result == 2131428847) 
        {
            PackageManager pm = mContext.getPackageManager();
            // Same NFC and FeliCa rule as the previous branch, without the CSC text lookup.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC) || CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) 
            {
                return false;
            }
        } else if (result == 2131428849) 
        {
            return false;
        } else if (result == 2131428850) 
        {
        } else if (result == 2131428851)
        {
            PackageManager pm = mContext.getPackageManager();
            try {
                // Visibility depends only on whether the Kies Wi-Fi package is installed.
                pm.getPackageInfo("com.sec.android.app.kieswifi", PackageManager.GET_ACTIVITIES);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        else if (result == 2131428853) 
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
        } else if (result == 2131428953) 
        {
            PackageManager pm = mContext.getPackageManager();
            // The || short-circuits, so the NFC adapter is only queried when the NFC feature
            // exists. The header also needs NFC switched on and host card emulation support.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC) || !NfcAdapter.getDefaultAdapter(mContext).isEnabled() || !pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) 
            {
                return false;
            }
        }

        else if (result == 2131428909)
        {
            // This branch and key 2131428964 are complementary among developer headers: with
            // developer options shown, this one is for non-Orange customers and the other for
            // Orange customers.
            if (!showDevelopment || isOrangeCustomer()) 
                return false;
        } else if (result == 2131428823) 
        {
            UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
            // Hidden when the current user is restricted from modifying accounts.
            if (um.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS))
                return false;
        } else if (result == 2131428964) 
        {
            if (!showDevelopment || !isOrangeCustomer()) 
                return false;
        }

        else if (result == 2131428865)
        {
            SystemProperties.getInt("ro.multisim.simslotcount", 1);
            // Whatever the SIM slot count, this key is always hidden.
            return false;
        } else if (result == 2131428957) 
        {
            Configuration confg = mContext.getResources().getConfiguration();
            // Both paths return false, so the keyboard configuration never makes this header
            // visible.
            if (confg.keyboard != Configuration.KEYBOARD_NOKEYS) {
                return false;
            }
            return false;
        } else if (result == 2131428834) 
        {
            return false;
        } else if (result == 2131428835) 
        {
            // Shown only on Japan models.
            if (!Utils.isJapanModel()) {
                return false;
            }
        } else if (result == 2131428832) 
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
        } else if (result == 2131428854 || result == 2131428945) 
        {
            return false;
        } else if (result == 2131428905) 
        {
        } else if (result == 2131428949) 
        {
            return false;
        } else if (result == 2131428843) 
        {
            boolean isSecondaryUser = UserHandle.myUserId() != 0;
            // Hidden only when both hold. Secondary users on the older UI, or the owner on the
            // 2013 UI, still see it.
            if (Utils.isSettingsUI2013Supported() && isSecondaryUser) {
                return false;
            }
        } else if (result == 2131428961 || result == 2131428868 || result == 2131428962) 
        {
            return false;
        } else if (result == 2131428863) 
        {
        } else if (result == 2131428899) 
        {
            return false;
        } else if (result == 2131428864) 
        {
        } else if (result == 2131428862)
        {
            boolean isSecondaryUser = UserHandle.myUserId() != 0;
            // Needs a voice-capable, non-Wi-Fi-only device and the owner user. Any one failure
            // hides it.
            if (Utils.isWifiOnly(mContext) || (!Utils.isVoiceCapable(mContext)) || isSecondaryUser) 
            {
                return false;
            } 
        } else if (result == 2131428867) 
        {
            try {
                // The flags value 1 only affects the discarded PackageInfo. A
                // NameNotFoundException is what hides the header.
                mContext.getPackageManager().getPackageInfo("com.sec.android.app.safetyassurance", 1);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return false;
            }
        } else if (result == 2131428900 || result == 2131428950) 
        {
            return false;
        } else if (result == 2131428882) 
        {
            // Shown only while voice control is enabled.
            if (!isVoiceControlEnabled()) {
                return false;
            }
        } else if (result == 2131428956 || result == 2131428958) 
        {
            return false;
        } else if (result == 2131428848)
        {
            String normal_country = "ALL";
            if (!"ALL".equals(normal_country)) {
                return false;
            }
        } else if (result == 2131428876) 
        {
            // Hidden on devices without a fingerprint feature.
            if (!Utils.hasFingerprintFeature(mContext)) {
                return false;
            }
        } else if (result == 2131428872) 
        {
            // Shown only when the CSC browser bar feature is enabled.
            if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableBrowserBar"))
                return false;
        } else if (result == 2131428846) 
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
        } else if (result == 2131428896) 
        {
        } else if (result == 2131428857) 
        {
            boolean isDualFolderType = Utils.isDualFolderType(mContext);
            // Needs the CTC sales code and a dual folder device. For example, a CTC bar-type phone
            // is hidden.
            if (!"CTC".equals(SystemProperties.get("ro.csc.sales_code"))
                    || !isDualFolderType) {
                return false;
            }
        } else if (result == 2131428838) 
        {
            // mContext must be an Activity with an action bar for this check. The cast is only
            // reached without the 2013 UI, because && short-circuits, and then a selected tab
            // index of 0 hides the header.
            if (!Utils.isSettingsUI2013Supported()
                    && ((Activity) mContext).getActionBar().getSelectedNavigationIndex() == 0) 
                            {
                return false;
            }
        } else if (result == 2131428833) 
        {
        } else if (result == 2131428895) {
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
        int preferenceID = 2131165359;

        if (String.valueOf(2131428829).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165418;
        } 
        
        else if (String.valueOf(2131428836).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165373;
        } else if (String.valueOf(2131428830).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165409;
        } else if (String.valueOf(2131428831).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165221;
        } else if (String.valueOf(2131428832).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165388;
        } else if (String.valueOf(2131428838).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165287;
        } else if (String.valueOf(2131428843).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165420;
        } else if (String.valueOf(2131428845).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165310;
        } else if (String.valueOf(2131428848).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165205;
        } else if (String.valueOf(2131428850).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165413;
        } else if (String.valueOf(2131428947).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165258;
        } else if (String.valueOf(2131428859).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165379;
        } else if (String.valueOf(2131428856).equals(mSettingsTitle)) 
        {
            // This key picks between two lists: the first needs the 2013 UI and a non-list UI, and
            // every other combination gets the second.
            if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                preferenceID = 2131165247;
            } else
                preferenceID = 2131165246;

        } else if (String.valueOf(2131428887).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165305;
        } else if (String.valueOf(2131428858).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165284;

        } else if (String.valueOf(2131428855).equals(mSettingsTitle)) 
        {
            // keeps the default list
        } else if (String.valueOf(2131428889).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165401;
        } else if (String.valueOf(2131428890).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165267;
        } else if (String.valueOf(2131428891).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165311;
        } else if (String.valueOf(2131428895).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165272;
        } else if (String.valueOf(2131428871).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165185;
        } else if (String.valueOf(2131428863).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165251;
        } else if (String.valueOf(2131428866).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165217;
        } else if (String.valueOf(2131428875).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165282;
        } else if (String.valueOf(2131428882).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165398;
        }
        else if (String.valueOf(2131428864).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165252;
        } else if (String.valueOf(2131428883).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165323;
        } else if (String.valueOf(2131428874).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165314;
        } else if (String.valueOf(2131428927).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165301;
        } else if (String.valueOf(2131428933).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165198;
        } else if (String.valueOf(2131428881).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165203;
        } else if (String.valueOf(2131428935).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165300;
        } else if (String.valueOf(2131428936).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165275;
        } else if (String.valueOf(2131428880).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165265;
        } else if (String.valueOf(2131428879).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165376;
        } else if (String.valueOf(2131428854).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165276;
        } else if (String.valueOf(2131428896).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165193;
        } else if (String.valueOf(2131428825).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165224;
        } else if (String.valueOf(2131428826).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165333;
        } else if (String.valueOf(2131428898).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165234;
        } else if (String.valueOf(2131428900).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165342;
        } else if (String.valueOf(2131428870).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165250;
        } else if (String.valueOf(2131428903).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165283;
        } else if (String.valueOf(2131428904).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165396;
        } else if (String.valueOf(2131428905).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165328;
        } else if (String.valueOf(2131428869).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165295;
        } else if (String.valueOf(2131428906).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165327;
        } else if (String.valueOf(2131428907).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165237;
        } else if (String.valueOf(2131428908).equals(mSettingsTitle)) 
        {
            // keeps the default list
        } else if (String.valueOf(2131428909).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165235;
        } else if (String.valueOf(2131428912).equals(mSettingsTitle)) 
        {
            preferenceID = 2131165238;
        } else if (String.valueOf("select_info").equals(mSettingsTitle)) 
        {
            preferenceID = 2131165367;
        }
        else if (String.valueOf("smartCardConfig").equals(mSettingsTitle)) 
        {
            preferenceID = 2131165375;
        }
        else if (String.valueOf("software_update_settings").equals(mSettingsTitle)) 
        {
            preferenceID = 2131165378;
        }
        else
        {
            // Any title not listed above, including null, gets -1. Callers must treat -1 as "no
            // list" rather than as a resource id.
            preferenceID = -1;
        }
        return preferenceID;
    }
 }
