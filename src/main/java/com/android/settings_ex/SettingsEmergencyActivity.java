package com.android.settings_ex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.ActionBar;
import android.app.ActionBarSec;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.SecPackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.os.Handler;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.util.ArrayUtils;
import com.android.settings_ex.accessibility.AccessibilitySettings;
import com.android.settings_ex.accessibility.ToggleAccessibilityServicePreferenceFragment;
import com.android.settings_ex.accessibility.ToggleCaptioningPreferenceFragment;
import com.android.settings_ex.accounts.AccountCommon;
import com.android.settings_ex.accounts.AccountSyncSettings;
import com.android.settings_ex.accounts.AuthenticatorHelper;
import com.android.settings_ex.accounts.ChooseAccountFragment;
import com.android.settings_ex.accounts.ManageAccountsSettings;
import com.android.settings_ex.applications.AppOpsSummary;
import com.android.settings_ex.applications.ManageApplications;
import com.android.settings_ex.applications.ProcessStatsUi;
import com.android.settings_ex.bluetooth.BluetoothEnabler;
import com.android.settings_ex.bluetooth.BluetoothSettings;
import com.android.settings_ex.bluetooth.DeviceProfilesSettings;
import com.android.settings_ex.cloud.CloudSettingsMainFragment;
import com.android.settings_ex.contextualcontents.ContextualContentsEnabler;
import com.android.settings_ex.contextualcontents.ContextualContentsSettings;
import com.android.settings_ex.deviceinfo.Memory;
import com.android.settings_ex.dmr.DMREnabler;
import com.android.settings_ex.dormantmode.DormantModeEnabler;
import com.android.settings_ex.dormantmode.DormantmodeSettings;
import com.android.settings_ex.easymode.EasyMode;
import com.android.settings_ex.easymode.EasyModeApp;
import com.android.settings_ex.encryption.CryptSDCardSettings;
import com.android.settings_ex.fuelgauge.PowerUsageSummary;
import com.android.settings_ex.glance.GlanceCardAdapter;
import com.android.settings_ex.glance.GlanceEnabler;
import com.android.settings_ex.glance.GlancePreviewAdapter;
import com.android.settings_ex.glance.GlanceSettings;
import com.android.settings_ex.guide.GuideFragment;
import com.android.settings_ex.guide.GuideFragmentCallback;
import com.android.settings_ex.handwritingsearch.HandwritingLanguagePreference;
import com.android.settings_ex.inputmethod.InputMethodAndLanguageSettings;
import com.android.settings_ex.inputmethod.KeyboardLayoutPickerFragment;
import com.android.settings_ex.inputmethod.SpellCheckersSettings;
import com.android.settings_ex.inputmethod.UserDictionaryList;
import com.android.settings_ex.location.LocationModeEnabler;
import com.android.settings_ex.location.LocationSettings;
import com.android.settings_ex.motion.MotionEnabler;
import com.android.settings_ex.motion2013.AirMotionEnabler;
import com.android.settings_ex.motion2013.AirMotionSettings;
import com.android.settings_ex.motion2013.HandMotionSettings;
import com.android.settings_ex.motion2013.MotionSettings;
import com.android.settings_ex.motion2013.PalmMotionEnabler;
import com.android.settings_ex.motion2013.SMotionSettings;
import com.android.settings_ex.motion2014.MotionEnabler2014;
import com.android.settings_ex.motion2014.SMotionGuideHub2014;
import com.android.settings_ex.myplace.MyPlaceProfileSettings;
import com.android.settings_ex.myplace.MyPlaceSettings;
import com.android.settings_ex.nearby.NearbyEnabler;
import com.android.settings_ex.nearby.NearbySettings;
import com.android.settings_ex.nfc.AndroidBeam;
import com.android.settings_ex.nfc.NfcEnabler;
import com.android.settings_ex.nfc.NfcSettings;
import com.android.settings_ex.nfc.PaymentSettings;
import com.android.settings_ex.nfc.SBeam;
import com.android.settings_ex.nfc.SBeamEnabler;
import com.android.settings_ex.powersavingmode.MenuPowerSavingModeSettings;
import com.android.settings_ex.powersavingmode.PowerSavingEnabler;
import com.android.settings_ex.print.PrintJobSettingsFragment;
import com.android.settings_ex.print.PrintServiceSettingsFragment;
import com.android.settings_ex.print.PrintSettingsFragment;
import com.android.settings_ex.search.SearchMain;
import com.android.settings_ex.settingssearch.SettingsSearchActivity;
import com.android.settings_ex.smartbonding.SmartBondingEnabler;
import com.android.settings_ex.smartbonding.SmartBondingSettings;
import com.android.settings_ex.smartscreen.SmartScreenSettings;
import com.android.settings_ex.smartscreen.SmartScrollAdvancedSettings;
import com.android.settings_ex.tts.TextToSpeechSettings;
import com.android.settings_ex.users.UserSettings;
import com.android.settings_ex.vpn2.VpnSettings;
import com.android.settings_ex.wfd.WifiDisplaySettings;
import com.android.settings_ex.wifi.AdvancedWifiSettings;
import com.android.settings_ex.wifi.WifiEnabler;
import com.android.settings_ex.wifi.WifiSettings;
import com.android.settings_ex.wifi.mobileap.WifiApSettings;
import com.android.settings_ex.wifi.mobileap.WifiApSwitchEnabler;
import com.android.settings_ex.wifi.p2p.WifiP2pSettings;
import com.samsung.android.card.Card;
import com.samsung.android.glanceview.GlanceView;
import com.sec.android.app.CscFeature;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnAccountsUpdateListener so account changes feed back into header building, and
 * ButtonBarHandler by passing the next-button calls straight to PreferenceActivity. Most fields
 * below are read by onBuildHeaders and updateHeaderList. Several are static, so a value written by
 * one instance, such as the search extras, is still seen by a later instance in the same process
 * until something overwrites it.
 */
public class SettingsEmergencyActivity extends PreferenceActivity
        implements OnAccountsUpdateListener, ButtonBarHandler {

    private static final String TAG = "SettingsEmergencyActivity";

    /**
     * Fragment named by the FRAGMENT_CLASS metadata after switchFragmentClass. When non-null,
     * getStartingFragmentClass returns it whatever component the intent names, and
     * getSelectedTabFromFragmentClass matches it against the tab arrays.
     */
    private String mFragmentClass;
    /**
     * Header id from the TOP_LEVEL_HEADER_ID metadata, possibly remapped by
     * switchTopLevelHeaderId. highlightHeader looks it up in mHeaderIndexMap; 0, the default when
     * the key is absent, means nothing is highlighted.
     */
    private int mTopLevelHeaderId;
    /**
     * First kept header that is neither a category nor the search row. onGetInitialHeader falls
     * back to it and onNewIntent returns to it. SettingsTabListener resets it to null so the next
     * updateHeaderList picks the first one of the new tab.
     */
    private Header mFirstHeader;
    /**
     * Header last opened through onHeaderClick. When a click is handled elsewhere, its id is used
     * to move the list highlight back; onTabSelected clears it.
     */
    private Header mLastHeader;
    /**
     * Parent screen given by metadata or by switchToParent. Its title becomes the clickable parent
     * breadcrumb, its fragment name helps pick the tab, and it is saved across recreation.
     */
    private Header mParentHeader;
    /**
     * True only while switchToHeaderLocal or super.onCreate is running. Inside that window
     * switchToHeader keeps mCurrentHeader and mParentHeader; any other header switch clears both,
     * since they then describe a screen no longer shown.
     */
    private boolean mInLocalHeaderSwitch;
    /**
     * Custom views for the four action bar tabs. With isSettingsUI2013Supported the connection,
     * display, input and general views are inflated; otherwise connection, device, account and
     * more. The other pair stays null, so code touching a tab view must follow the same branch.
     */
    View mConnectionTabView;
    View mDeviceTabView;
    View mAccountTabView;
    View mMoreTabView;
    View mDisplayTabView;
    View mInputTabView;
    View mGeneralTabView;
    /**
     * Static, read from DEVICE_PROVISIONED only on tablets; on phones it keeps its default 1.
     */
    private static int mDeviceProvisioned = 1;
    /**
     * Static reference to the most recently created or resumed instance, set first in onCreate,
     * again in onResume, and cleared when that instance is destroyed. callSearchMenu is static
     * and has no other context, so it launches search through this field.
     */
    private static Context mContext = null;
    /**
     * Glance content last added to the shared GlanceView; replaced on each showGlanceView.
     */
    private View mGlanceContentView;
    /**
     * Glance view, its preview pager and card list; all are created by showGlanceView and may be
     * null when glance never showed, which is why onResume checks each one.
     */
    private GlanceView mGlanceView;
    private ViewPager mGlancePreviewPager;
    private ListView mGlanceListView;
    private ArrayList<Card> mGlancePreviewItemList;
    /**
     * One inner card list per glance group loaded by showGlanceView, in roaming, battery low,
     * memory low order; GlanceCardAdapter indexes it by the preview page.
     */
    private static ArrayList<ArrayList<Card>> mGlanceCardList;
    /**
     * Value of the setting a search result points at; -1 means none was given, and
     * setDirectSettingValue treats 1 as on and any other value as off.
     */
    private static int mSearchSettingValue = -1;
    /**
     * Static flag set from the extra_from_search extra. It also makes onBackPressed report result
     * 5648 and gates the direct-value code in HeaderAdapter.
     */
    private static boolean mIsFromSearch = false;
    /**
     * Id of the header a search result targets, or -1. onBuildHeaders, switchToHeader and
     * HeaderAdapter compare header ids against it.
     */
    private static long mSearchHeaderID = -1;
    /**
     * True when the search intent carried a setting value. It is cleared once the value has been
     * pushed into a row, so a later rebind does not apply it again.
     */
    private static boolean mDirectSettingEnabler = false;
    /**
     * Wi-Fi state as mReceiver derives it: 0 off, 1 on but not connected, 2 connected. The
     * receiver compares old and new values so headers are rebuilt only on a real change.
     */
    private static int mWifiSummaryId;

    /**
     * Glance header groups loaded from XML. Entry 0 of each becomes the preview card, and
     * mOnItemClickListener reads entry position + 1, so each list must keep that layout.
     */
    private List<Header> mGlanceRoamingHeaders;
    private List<Header> mGlanceBatteryLowHeaders;
    private List<Header> mGlanceLowMemoryHeaders;
    private GlanceCardAdapter mGlanceListAdapter;
    private GlancePreviewAdapter mGlancePreviewAdapter;
    /**
     * Header for the screen being shown; saved in onSaveInstanceState and shown again as a
     * breadcrumb after recreation.
     */
    private Header mCurrentHeader;
    /**
     * The exact header object seen under id 2131428842 in updateHeaderList. onHeaderClick compares
     * by identity, so only this instance gets the roaming handling.
     */
    private Header mInternationalRoaming;
    /**
     * Private "development" preferences. Its "show" key decides two developer headers, and the
     * listener registered in onResume rebuilds headers whenever any key changes.
     */
    private SharedPreferences mDevelopmentPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener mDevelopmentPreferencesListener;

    /**
     * Account type information shared with HeaderAdapter, which draws account icons from it. It is
     * refreshed in onCreate and on every account update.
     */
    private AuthenticatorHelper mAuthenticatorHelper;
    /**
     * Ensures the accounts listener is added at most once by insertAccountsHeaders and removed in
     * onDestroy only if it was added.
     */
    private boolean mListeningToAccountUpdates;
    /**
     * True when the activity is one of the four named components and settings_listui is 0. It
     * selects the tab layout, the header XML per tab and the tab-related menu text.
     */
    boolean mPhoneTabStyle;
    /**
     * Optional pager; onResume, onPause and onTabSelected act on it only when non-null, walking
     * mPagerListView in step with the pager's children.
     */
    private ViewPager pager;
    /**
     * Request code checked by onActivityResult to tell the adapter whether the soft AP should be
     * switched on.
     */
    private final int MHS_REQUEST = 0;
    /**
     * True on every build where Debug.isProductShip() does not return 1.
     */
    private static final boolean DBG = (Debug.isProductShip() == 1) ? false : true;

    private static boolean sShowNoHomeNotice = false;
    /**
     * Sales code read once per onCreate; updateHeaderList, HeaderAdapter and the menu code compare
     * it with fixed strings.
     */
    private static String sSalesCode;
    /**
     * Builder for the dialog shown instead of the roaming screen while airplane mode is on.
     */
    private AlertDialog.Builder mMSADialog;
    private boolean mInternationalRoamingBlocked = false;
    private boolean mDualFoldertype = false;
    /**
     * Header ids that users other than user 0 may still see. updateHeaderList removes every other
     * header for such users, except the search row. Lookup is by ArrayUtils.contains, so order and
     * repeated entries make no difference.
     */
    private int[] SETTINGS_FOR_RESTRICTED = {
        R.id.settings_emergency_activity_2, R.id.header_wifi, R.id.smart_bonding_settings, R.id.header_bluetooth, R.id.data_usage_settings, R.id.header_more_networks,
        R.id.airplane_mode_check_settings, R.id.settings_emergency_activity_9, R.id.header_wallpaper, R.id.header_font, R.id.settings_emergency_activity_12, R.id.settings_emergency_activity_13,
        R.id.header_multi_window, R.id.header_led, R.id.settings_emergency_activity_16, R.id.settings_emergency_activity_17, R.id.motion_2014_settings, R.id.header_air_motion,
        R.id.header_motion, R.id.header_palm_motion, R.id.header_smart_screen, R.id.header_accounts, R.id.settings_emergency_activity_24, R.id.settings_emergency_activity_25,
        R.id.settings_emergency_activity_26, R.id.header_sound, R.id.header_display, R.id.settings_emergency_activity_29, R.id.settings_emergency_activity_30, R.id.settings_emergency_activity_31,
        R.id.header_battery, R.id.settings_emergency_activity_33, R.id.header_location, R.id.header_security, R.id.header_language, R.id.header_users,
        R.id.browser_bar_settings, R.id.header_accounts_category, R.id.header_add_account, R.id.settings_emergency_activity_41, R.id.header_date_time, R.id.header_about,
        R.id.header_accessibility, R.id.settings_emergency_activity_45, R.id.settings_emergency_activity_46, R.id.settings_emergency_activity_47, R.id.settings_emergency_activity_47, R.id.header_airplane,
        R.id.wifi_ap_settings, R.id.settings_emergency_activity_50, R.id.settings_emergency_activity_51, R.id.settings_emergency_activity_52, R.id.international_roaming_settings, R.id.settings_emergency_activity_53,
        R.id.settings_emergency_activity_54, R.id.header_nearby, R.id.settings_emergency_activity_56, R.id.settings_emergency_activity_57, R.id.dmr_settings, R.id.settings_emergency_activity_59,
        R.id.settings_emergency_activity_60, R.id.settings_emergency_activity_61, R.id.header_blocking, R.id.settings_emergency_activity_63, R.id.call_features_settings, R.id.settings_emergency_activity_65,
        R.id.header_block, R.id.settings_emergency_activity_67, R.id.header_power_saving, R.id.settings_emergency_activity_69, R.id.docomo_settings, R.id.safety_assurance_settings,
        R.id.settings_emergency_activity_72, R.id.header_dock, R.id.header_lock_screen, R.id.settings_emergency_activity_75, R.id.settings_emergency_activity_76, R.id.header_cloud,
        R.id.settings_emergency_activity_78, R.id.settings_emergency_activity_79, R.id.motion_settings, R.id.header_smotion, R.id.finger_air_view_settings, R.id.mouse_hovering_settings,
        R.id.header_voice_control, R.id.settings_emergency_activity_85, R.id.settings_emergency_activity_86, R.id.settings_emergency_activity_87, R.id.torchlight_settings, R.id.settings_emergency_activity_89,
        R.id.header_driving, R.id.header_air_view, R.id.header_air_command, R.id.header_nfc, R.id.header_sbeam, R.id.header_toddler,
    };
    private int mTetheredData = 0;

    /**
     * Header id to list position, rebuilt by each updateHeaderList. highlightHeader uses it to
     * check a row, and onBuildHeaders uses a missing top-level id to tell that the new tab lacks
     * that header.
     */
    protected HashMap<Integer, Integer> mHeaderIndexMap = new HashMap<Integer, Integer>();

    /**
     * Last battery presence seen; header 2131428905 is removed while it is false.
     */
    private boolean mBatteryPresent = true;
    /**
     * ACTION_BATTERY_CHANGED is sticky and fires often on level changes. This receiver compares
     * only the presence flag, so headers are rebuilt only when a battery appears or disappears,
     * not on every level change.
     */
    private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                boolean batteryPresent = Utils.isBatteryPresent(intent);

                // The first sticky delivery after registering in onResume matches the default true
                // on devices with a battery, so it causes no extra rebuild.
                if (mBatteryPresent != batteryPresent) {
                    mBatteryPresent = batteryPresent;
                    invalidateHeaders();
                }
            }
        }
    };

    /**
     * Created only on Japan models, and registered and unregistered under the same check, so other
     * models never touch it.
     */
    private ToddlerModeObserver mToddlerModeObserver;

    IntentFilter filter = new IntentFilter();

    /**
     * One-shot switch for replaying a search result. The first consumer, whether
     * startWithFragment, switchToHeader on tablets, or onBuildHeaders, clears it, so later
     * navigation behaves normally.
     */
    private boolean mOpenSearchHierarchy = false;
    /**
     * Arguments for the first level of a search hierarchy; merged into fragment arguments when
     * mSearchDepthCounter is 1 or less.
     */
    private Bundle mSearchFragmentBundle = null;
    /**
     * Arguments for the second level, passed on to each child launch. When mSearchDepthCounter
     * exceeds 1 they replace the first-level bundle.
     */
    private Bundle mSecondSearchFragmentBundle = null;
    /**
     * Incoming extra_depth_counter_key plus one. For example, a launch carrying 1 becomes 2, which
     * selects mSecondSearchFragmentBundle, and 2 is forwarded to the next activity.
     */
    private int mSearchDepthCounter = 0;

    /**
     * Position of the tab most recently unselected, or restored from saved state. onBuildHeaders
     * compares it with the current tab to tell a real tab change from a plain rebuild.
     */
    int mPrevSelectedActionBarIndex = -1;

    private List<Header> mFirstPage = new ArrayList<Header>();
    private List<Header> mSecondPage = new ArrayList<Header>();
    private List<Header> mThirdPage = new ArrayList<Header>();
    private List<Header> mFourthPage = new ArrayList<Header>();
    private ListView[] mPagerListView = new ListView[4];

    /**
     * Fragment name fragments for the tab lookup. getSelectedTabFromFragmentClass picks the first
     * tab, in array order, where the parent fragment or mFragmentClass contains an entry as a
     * substring. An entry therefore also matches longer names, for example "WifiSettings" matches
     * AdvancedWifiSettings.
     */
    private String[] SettingsInConnectionTab = {
        "WirelessSettings", "WifiSettings", "AdvancedWifiSettings", "WifiApSettings",
        "BluetoothSettings", "TetherSettings", "WifiP2pSettings", "WifiP2pHelp",
        "NearbySettings", "WfdPickerActivity", "VpnSettings", "SBeam", "WifiDisplaySettings",
        "DataUsageSummary", "GlobalRoamingSettings", "TRoamingSettings"
    };
    private String[] SettingsInDeviceTab = {
        "DateTimeSettings", "LocalePicker", "KeyboardLayoutPickerFragment",
        "InputMethodAndLanguageSettings", "SpellCheckersSettings", "UserDictionarySettings",
        "LockScreenSettings", "DisplaySettings", "LockscreenMenuSettings", "BlockSettings",
        "LedIndicatorSettings", "DockSettings", "ContextualPageSettings", "ContextualPageHelp",
        "AccessibilitySettings", "TextToSpeechSettings", "DrivingModeSettings", "DreamSettings",
        "InformationTicker", "MenuPowerSavingModeSettings", "NotificationPanelMenu", "MotionSettings",
        "AirMotionSettings", "FingerAirViewSettings", "MouseHoveringSettings", "PenHovering",
        "PenHelpFragment", "PenSettingsMenu", "PersonalVibration", "ReadingMode",
        "CustomizableKeySettings", "DualClockSetting", "DormantmodeSettings", "PersonalPageSettings",
        "HomeSettings", "EasyModeSettings", "ClockWidgetPreference", "SmartScreenSettings",
        "SmartScrollAdvancedSettings", "TorchlightSettings", "ContextualContentsSettings"
    };
    private String[] SettingsInAccountTab = {
        "AccountSyncSettings", "BackupAssistantPlusSettings", "CloudPhotosSyncFragment",
        "CloudVideosSyncFragment", "CloudSettingsMainFragment", "VoiceInputControlSettings"
    };
    private String[] SettingsInMoreTab = {
        "DeviceInfoSettings", "ManageApplications", "LocationSettings", "SecuritySettings",
        "SoundSettings", "PrivacySettings", "DeviceAdminSettings", "DeviceAdminSettings",
        "deviceinfo.Memory", "DevelopmentSettings", "UsbSettings", "PowerUsageSummary",
        "CryptKeeperSettings", "CryptSDCardSettings", "PowerSettings", "SoftwareUpdateSettings",
        "MyPlace"
    };
    /**
     * Connection tab list for the newer layout; it also holds LocationSettings and MyPlace, which
     * the older layout places in the more tab.
     */
    private String[] SettingsInConnectionTab_2013 = {
        "WirelessSettings", "WifiSettings", "AdvancedWifiSettings", "WifiApSettings",
        "BluetoothSettings", "TetherSettings", "WifiP2pSettings", "WifiP2pHelp",
        "NearbySettings", "WfdPickerActivity", "VpnSettings", "LocationSettings", "MyPlace",
        "SBeam", "WifiDisplaySettings", "DataUsageSummary", "GlobalRoamingSettings",
        "TRoamingSettings"
    };
    private String[] SettingsInDisplay = {
        "SoundSettings", "DisplaySettings", "ReadingMode", "LedIndicatorSettings",
        "LockscreenMenuSettings", "WallpaperSettings", "FontMenu", "NotificationPanelMenu",
        "RecommendedAppsList", "EasyModeSettings", "AccessibilitySettings",
        "ToggleCaptioningPreferenceFragment", "CallFeaturesSetting", "DormantmodeSettings",
        "AssistantMenuPreferenceFragment", "DualClockSetting", "MultiWindowSettings",
        "GlanceSettings", "ContextualContentsSettings"
    };
    private String[] SettingsInInputandControlTab = {
        "InputMethodAndLanguageSettings", "KeyboardLayoutPickerFragment",
        "VoiceInputControlSettings", "HandwritingSearch", "FingerprintSettings",
        "DrivingModeSettings", "SPenSettingsMenu", "OneHandSettings", "AirMotionSettings",
        "HandMotionSettings", "AirViewSettings", "SmartScreenSettings",
        "SmartScrollAdvancedSettings", "HandwritingLanguagePreference", "TextToSpeechSettings"
    };
    private String[] SettingsInGeneralTab = {
        "HomeSettings", "AccountMenu", "AccountSyncSettings", "CloudSetting",
        "CloudSettingsMainFragment", "DateTimeSettings", "SafetyAssuranceSetting", "DockSettings",
        "BlockSettings", "ManageApplications", "PowerSettings", "PowerUsageSummary",
        "MenuPowerSavingModeSettings", "PrivacySettings", "deviceinfo.Memory", "SecuritySettings",
        "TrustedCredentialsSettings", "PrivacySettings", "DeviceAdminSettings",
        "CryptKeeperSettings", "CryptSDCardSettings", "UsbSettings", "DevelopmentSettings",
        "DeviceInfoSettings", "SoftwareUpdateSettings", "NotificationAccessSettings"
    };

    /**
     * Turns Wi-Fi broadcasts into mWifiSummaryId and rebuilds headers only when the value changes,
     * because every rebuild re-runs updateHeaderList and rebinds all rows.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Captured before either branch writes the field so the final comparison sees the
            // change made by this broadcast alone.
            int prevWifiSummaryId = mWifiSummaryId;
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A connected network gives 2. When not connected, the manager is asked whether
                // Wi-Fi is still on, giving 1, or off, giving 0.
                if (info.isConnected()) {
                    mWifiSummaryId = 2;
                } else {
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {
                        mWifiSummaryId = 1;
                    } else {
                        mWifiSummaryId = 0;
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                // Disabling counts as off at once. Japan models rebuild here even when the value
                // was already 0, so the toddler-mode row state is redrawn.
                if (state == WifiManager.WIFI_STATE_DISABLED
                        || state == WifiManager.WIFI_STATE_DISABLING) {
                    mWifiSummaryId = 0;
                    if (Utils.isJapanModel()) {
                        invalidateHeaders();
                    }
                } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiSummaryId = 1;
                }
            }
            // For example, going from connected (2) to enabled (1) rebuilds the headers, while a
            // repeated enabled broadcast (1 to 1) does not.
            if (prevWifiSummaryId != mWifiSummaryId) {
                invalidateHeaders();
            }
        }
    };

    /**
     * Sets up everything that super.onCreate's header build depends on before calling it, then
     * builds the tabs, applies search and saved state, and finally selects a tab. The order
     * matters: fields read inside onBuildHeaders and getIntent must already hold their values when
     * super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.secI("VerificationLog", "onCreate");
        // Stored first because callSearchMenu and the adapter static paths use this static field.
        mContext = this;
        mDualFoldertype = Utils.isDualFolderType(mContext);
        // The extra is put by onBuildStartFragmentIntent for screens that want a split action bar,
        // and must be applied before the window decor is created.
        if (getIntent().hasExtra("settings:ui_options")) {
            getWindow().setUiOptions(getIntent().getIntExtra("settings:ui_options", 0));
        }

        // Tablets always show header list and detail together; the provisioned flag is read only
        // here and defaults to 1 when the setting is missing.
        if (Utils.isTablet(null)) {
            setMultiPane(true);
            mDeviceProvisioned = android.provider.Settings.Global.getInt(
                            getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
        }

        sSalesCode = Utils.readSalesCode();

        // The helper must know the account types before super.onCreate builds headers, because
        // insertAccountsHeaders reads it during that build.
        mAuthenticatorHelper = new AuthenticatorHelper();
        mAuthenticatorHelper.updateAuthDescriptions(this);
        mAuthenticatorHelper.onAccountsUpdated(this, null);
        // Opened before super.onCreate because updateHeaderList reads the "show" key during the
        // first header build.
        mDevelopmentPreferences = getSharedPreferences("development", Context.MODE_PRIVATE);

        // Only the main settings component and the three tab aliases can use the tab layout; any
        // other component always gets the list layout.
        if (("com.android.settings_ex.Settings"
                .equalsIgnoreCase(getComponentName().getClassName()))
                || ("com.android.settings_ex.Settings$DisplaySettingsTab"
                        .equalsIgnoreCase(getComponentName().getClassName()))
                || ("com.android.settings_ex.Settings$InputAndControlSettingsTab"
                        .equalsIgnoreCase(getComponentName().getClassName()))
                || ("com.android.settings_ex.Settings$GeneralSettingsTab"
                        .equalsIgnoreCase(getComponentName().getClassName()))) {
            // settings_listui 0, or missing, means tabs; onOptionsItemSelected flips this value
            // and finishes the activity so the next launch takes the other layout.
            mPhoneTabStyle = (android.provider.Settings.System.getInt(
                    getContentResolver(), "settings_listui", 0)) == 0;
        } else {
            mPhoneTabStyle = false;
        }
        if (Utils.isJapanModel()) {
            mToddlerModeObserver = new ToddlerModeObserver();
        }

        // The theme has to be set before super.onCreate inflates the content, and only phones in
        // tab style get it.
        if (mPhoneTabStyle == true && Utils.isTablet(null) == false) {
            setTheme(R.style.phone_tab_theme);
        }
        // Reads metadata before super.onCreate, since getIntent and onGetInitialHeader, both
        // called from inside it, read mFragmentClass.
        getMetaData();
        // Raised around super.onCreate so the framework's initial switchToHeader keeps the
        // mCurrentHeader that onGetInitialHeader just set.
        mInLocalHeaderSwitch = true;
        super.onCreate(savedInstanceState);
        mInLocalHeaderSwitch = false;

        if (mPhoneTabStyle) {

        }

        // Search extras are read only when one of the search variants is enabled; otherwise
        // mIsFromSearch keeps its previous static value.
        if (Utils.isJOnlySearchEnable() || Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            Intent searchIntent = getIntent();
            mIsFromSearch = searchIntent.getBooleanExtra("extra_from_search", false);
            if (mIsFromSearch) {
                mOpenSearchHierarchy = mIsFromSearch;
                // Missing extras fall back to -1 or null, which the consumers treat as nothing to
                // replay.
                mSearchHeaderID= searchIntent.getLongExtra("extra_header_id", -1);
                mSearchSettingValue = searchIntent.getIntExtra("extra_setting_value", -1);
                mSearchFragmentBundle = searchIntent.getBundleExtra("extra_fragment_bundle_key");
                mSecondSearchFragmentBundle = searchIntent.getBundleExtra("extra_second_fragment_bundle_key");
                if (mSecondSearchFragmentBundle != null) {
                    Log.d("SettingsSearch", mSecondSearchFragmentBundle.getString("extra_parent_preference_key", "None"));
                }
                mSearchDepthCounter = searchIntent.getIntExtra("extra_depth_counter_key", 0);
                mSearchDepthCounter++;
                // Any given setting value, 0 or 1, arms the one-time direct set; only -1 leaves it
                // off.
                mDirectSettingEnabler = (mSearchSettingValue != -1);
            }
        }


        // For SSO preference
        if (!Utils.isSettingsUI2013Supported()) {
            // SSO account checking runs only in the older layout.
            AccountCommon.checkAccountSSO(this);
        }

        // May turn on guide mode from the launch intent; onBuildStartFragmentIntent,
        // dispatchKeyEvent and HeaderAdapter all ask GuideFragment whether it is on.
        GuideFragment.deployGuide(this, getIntent());

        if (mPhoneTabStyle == false) {
            if (mDeviceProvisioned == 1 && Utils.isTablet(null)) {
            }
        } else {
            // Tab navigation is the only selector of which header XML onBuildHeaders loads in this
            // style.
            ActionBar ab = getActionBar();
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            if (Utils.isTablet(mContext)) {
                ActionBarSec.twPutTabsOnTop(ab, true);
            }
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(false);

            if (Utils.isTablet(null)) {
                Configuration newConfig = getResources().getConfiguration();
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setEmbeddedTabs();
                }
            }

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Each tab label gets a quarter of the display width less 3 pixels. For example, a
            // width of 1080 gives 1080 / 4 - 3 = 267 pixels; onConfigurationChanged repeats this
            // for the new width.
            int tabWidth = (windowManager.getDefaultDisplay().getWidth() / 4) - 3;

            if (Utils.isTablet(null)) {
                // Tablets inflate one tab layout with text only; phones inflate another and set a
                // per-tab icon. The same four views are then filled with text below.
                if (Utils.isSettingsUI2013Supported()) {
                    // Add 4 tabs, specifying the tab's text and TabListener
                    mConnectionTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                    mDisplayTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                    mInputTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                    mGeneralTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                } else {
                    mConnectionTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                    mDeviceTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                    mAccountTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                    mMoreTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_text, null);
                }
            } else {
                if (Utils.isSettingsUI2013Supported()) {
                    // Add 4 tabs, specifying the tab's text and TabListener
                    mConnectionTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mConnectionTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_connections);
                    mDisplayTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mDisplayTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_device);
                    mInputTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mInputTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_controls);
                    mGeneralTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mGeneralTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_general);
                } else {
                    // Add 4 tabs, specifying the tab's text and TabListener
                    mConnectionTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mConnectionTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_connections);
                    mDeviceTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mDeviceTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_my_device);
                    mAccountTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mAccountTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_accounts);
                    mMoreTabView = getLayoutInflater().inflate(
                            R.layout.settings_tab_icon_text, null);
                    ((ImageView) mMoreTabView.findViewById(R.id.tab_icon))
                            .setImageResource(R.drawable.ic_tab_more);
                }
            }

            if (Utils.isSettingsUI2013Supported()) {
                ((TextView) mConnectionTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_connections);
                ((TextView) mConnectionTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                // The action bar selects the first tab added, so this call already runs
                // onTabSelected, which calls invalidateHeaders.
                ab.addTab(ab.newTab().setTabListener(
                        new SettingsTabListener()).setCustomView(mConnectionTabView));

                ((TextView) mDisplayTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_device);
                ((TextView) mDisplayTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(new SettingsTabListener())
                        .setCustomView(mDisplayTabView));

                ((TextView) mInputTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_controls);
                ((TextView) mInputTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(new SettingsTabListener())
                        .setCustomView(mInputTabView));

                ((TextView) mGeneralTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_general);
                ((TextView) mGeneralTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(new SettingsTabListener())
                        .setCustomView(mGeneralTabView));
            } else {
                ((TextView) mConnectionTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_connections);
                ((TextView) mConnectionTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(
                        new SettingsTabListener()).setCustomView(mConnectionTabView));

                ((TextView) mDeviceTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_my_device);
                ((TextView) mDeviceTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(new SettingsTabListener())
                        .setCustomView(mDeviceTabView));

                ((TextView) mAccountTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_accounts);
                ((TextView) mAccountTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(new SettingsTabListener())
                        .setCustomView(mAccountTabView));

                ((TextView) mMoreTabView.findViewById(R.id.tab_text))
                        .setText(R.string.tab_more);
                ((TextView) mMoreTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ab.addTab(ab.newTab().setTabListener(new SettingsTabListener())
                        .setCustomView(mMoreTabView));
            }

            // On tablets a saved tab index wins over the fragment-based guess. Storing it in
            // mPrevSelectedActionBarIndex keeps onBuildHeaders from treating the restore as a tab
            // change.
            if (Utils.isTablet(null)) {
                if (savedInstanceState != null) {
                    int index = savedInstanceState
                            .getInt("com.android.settings_ex.ACTION_BAR_INDEX");
                    ab.setSelectedNavigationItem(index);
                    mPrevSelectedActionBarIndex = index;
                    Log.i(TAG, "Restore Tab index : " + index);
                } else {
                    //Select appropriate tab.
                    ab.setSelectedNavigationItem(getSelectedTabFromFragmentClass());
                }
            }

        }

        // Only when headers are visible beside a detail pane: the top-level header is checked in
        // the list and the title is fixed.
        if (onIsHidingHeaders() == false && onIsMultiPane()) {
            highlightHeader(mTopLevelHeaderId);
            // Force the title so that it doesn't get overridden by a direct launch of
            // a specific settings screen.
            setTitle(R.string.settings_title);
        }

        // Retrieve any saved state
        if (savedInstanceState != null) {
            // Both may be null when they were not set at save time, because onSaveInstanceState
            // writes them only when non-null.
            mCurrentHeader = savedInstanceState.getParcelable("com.android.settings_ex.CURRENT_HEADER");
            mParentHeader = savedInstanceState.getParcelable("com.android.settings_ex.PARENT_HEADER");
        }

        // Restore anything if necessary
        if (savedInstanceState != null && mCurrentHeader != null) {
            showBreadCrumbs(mCurrentHeader.title, null);
        }

        if (mParentHeader != null) {
            // The click reopens the parent screen through switchToParent, which reads the parent's
            // own metadata.
            setParentTitle(mParentHeader.title, null, new View.OnClickListener() {
                public void onClick(View v) {
                    switchToParent(mParentHeader.fragment);
                }
            });
        }
        // In multi-pane mode the home button offers no up navigation, since the list of headers is
        // already on screen.
        getActionBar().setIcon(R.mipmap.ic_launcher_settings);
        if (onIsMultiPane()) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
        }

        if ((Utils.isJOnlySearchEnable() || Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                && mIsFromSearch) {
            mOpenSearchHierarchy = mIsFromSearch;
            if (mPhoneTabStyle) {

                // The search intent names the tab directly; 0 is used when it does not.
                int tabIndex = getIntent().getIntExtra("extra_tab_id", 0);
                ActionBar ab = getActionBar();
                ab.setSelectedNavigationItem(tabIndex);
            } else {
                if (mDeviceProvisioned == 1 && Utils.isTablet(null)) {
                }
            }
        }

        // Select the tab named by the activity's meta-data
        if (Utils.isSettingsUI2013Supported()) {
            if (mPhoneTabStyle == false) {
                if (mDeviceProvisioned == 1 && Utils.isTablet(null)) {
                }
            } else {
                try {
                    PackageItemInfo info = getPackageManager().getActivityInfo(
                            getComponentName(), PackageManager.GET_META_DATA);
                    if (info != null && info.metaData != null) {
                        String headerID = info.metaData
                                .getString("com.android.settings_ex.SETTING_HEADER_ID");
                        if (headerID != null) {
                            View view = null;
                            if ("display_headers".equals(headerID)) {
                                view = mDisplayTabView;
                            } else if ("input_headers".equals(headerID)) {
                                view = mInputTabView;
                            } else if ("general_headers".equals(headerID)) {
                                view = mGeneralTabView;
                            }
                            if (view != null) {
                                ActionBar ab = getActionBar();
                                int selected = 0;
                                for (int i = 0; i < ab.getTabCount(); i++) {
                                    if (view.equals(ab.getTabAt(i).getCustomView())) {
                                        selected = i;
                                    }
                                }
                                ab.setSelectedNavigationItem(selected);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
    }

    /**
     * Rows of the check type with these ids toggle their box in place instead of opening a screen;
     * every other row goes to the framework, which opens the header.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (v.getId() == R.id.airplane_mode_check_settings || v.getId() == R.id.header_glove
                || v.getId() == R.id.header_toddler) {
            ((HeaderAdapter) getListAdapter()).setCheckBoxTypeValue(v);
            return;
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * While a search replay is pending, the fragment is started as a separate activity carrying
     * the search extras, not inside this activity. After one such launch the replay is disarmed.
     */
    @Override
    public void startWithFragment(String fragmentName, Bundle args,
            Fragment resultTo, int resultRequestCode, int titleRes,
            int shortTitleRes) {
        if (mOpenSearchHierarchy) {
            Log.d("SettingsSearch", "Settings , mSearchDepthCounter : " + mSearchDepthCounter);
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("extra_from_search", true);

            // A depth above 1 means this activity was itself opened by a search child, so the
            // second-level bundle applies; otherwise the first-level one.
            if (mSearchDepthCounter > 1) {
                if (mSecondSearchFragmentBundle != null) {
                    args.putAll(mSecondSearchFragmentBundle);
                }
            } else {
                if (mSearchFragmentBundle != null) {
                    args.putAll(mSearchFragmentBundle);
                }
            }

            // Goes through onBuildStartFragmentIntent so the launch gets the same SubSettings
            // class and extras as normal navigation. Request code 5647 lets onActivityResult catch
            // result 5648 and close the chain.
            Intent intent = onBuildStartFragmentIntent(fragmentName, args, titleRes,
                    shortTitleRes);
            intent.putExtra("extra_from_search", true);
            intent.putExtra("extra_depth_counter_key", mSearchDepthCounter);
            intent.putExtra("extra_second_fragment_bundle_key", mSecondSearchFragmentBundle);

            startActivityForResult(intent, 5647);

            mOpenSearchHierarchy = false;
        } else {
            super.startWithFragment(fragmentName, args, resultTo,
                    resultRequestCode, titleRes, shortTitleRes);
        }
    }

    /**
     * Tab label widths depend on the display width, so they are recomputed on rotation, and
     * tablets in portrait move the tabs out of the action bar again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDeviceProvisioned == 1 && Utils.isTablet(null)) {
        }

        if (mPhoneTabStyle) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int tabWidth = (windowManager.getDefaultDisplay().getWidth() / 4) - 3;
            if (Utils.isSettingsUI2013Supported()) {
                ((TextView) mConnectionTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ((TextView) mDisplayTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ((TextView) mInputTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ((TextView) mGeneralTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
            } else {

                ((TextView) mConnectionTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ((TextView) mDeviceTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ((TextView) mAccountTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
                ((TextView) mMoreTabView.findViewById(R.id.tab_text))
                        .setMaxWidth(tabWidth);
            }
            if (Utils.isTablet(null)) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setEmbeddedTabs();
                }
            }
        }
    }

    /**
     * Saves the headers that onCreate turns back into breadcrumbs and, on tablets, the selected
     * tab index.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentHeader != null) {
            outState.putParcelable("com.android.settings_ex.CURRENT_HEADER", mCurrentHeader);
        }
        if (mParentHeader != null) {
            outState.putParcelable("com.android.settings_ex.PARENT_HEADER", mParentHeader);
        }
        if (Utils.isTablet(null) && getActionBar() != null) {
            int index = getActionBar().getSelectedNavigationIndex();
            Log.i(TAG, "Save Tab index : " + index);
            // Read back in onCreate under the same key and passed to setSelectedNavigationItem.
            outState.putInt("com.android.settings_ex.ACTION_BAR_INDEX", index);
        }
    }

    /**
     * A restored activity must not replay an old search, so the static target id is reset to -1
     * here, after super has restored state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            if(mSearchHeaderID != -1) {
                mSearchHeaderID = -1;
            }
        }
    }

    /**
     * Resumes every header adapter, registers listeners and the battery receiver, rebuilds
     * headers, and shows or hides the glance views. Every registration here has a matching removal
     * in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mContext = this;
        Log.secI("VerificationLog", "onResume");
        // Resumes the adapters of the pager's list views; a list whose adapter is not a
        // HeaderAdapter is skipped.
        if ((pager) != null && (pager).getChildCount() > 0) {
            for (int j = 0; j < pager.getChildCount(); j++) {
                ListAdapter adapter = mPagerListView[j].getAdapter();
                if (adapter instanceof HeaderAdapter) {
                    ((HeaderAdapter) adapter).resume();
                }
            }
        }
        // A new listener is made on each resume because onPause unregisters it and drops the
        // field. Any change in the development preferences then rebuilds the headers.
        mDevelopmentPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                    String key) {
                invalidateHeaders();
            }
        };
        mDevelopmentPreferences.registerOnSharedPreferenceChangeListener(mDevelopmentPreferencesListener);

        ListAdapter adapter = getListAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).resume();
        }

        // Rebuilding on every resume picks up changes made while paused, such as accounts,
        // installed packages or settings values.
        invalidateHeaders();
        // Because the broadcast is sticky, the receiver gets the current battery state right after
        // registering.
        registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Log.secI("VerificationLog", "Executed");

        // Watches the toddler mode value for the current user; a change rebuilds the headers so
        // the Wi-Fi row is redrawn enabled or disabled.
        if (Utils.isJapanModel()) {
            getContentResolver().registerContentObserver(
                    android.provider.Settings.System.getUriFor("toddler_mode_switch"), false,
                    mToddlerModeObserver, UserHandle.USER_CURRENT);
        }
        // Glance is shown only on the main settings component and hidden on SubSettings; when
        // glance is not enabled all its views are hidden.
        if (Utils.isEnableGlance(mContext)) {
            if ("com.android.settings_ex.SubSettings"
                    .equalsIgnoreCase(getComponentName().getClassName())) {
                GlanceView.setGlanceViewEnable(this, false);
                if (mGlanceView != null) {
                    mGlanceView.setGlanceViewHideState(true);
                    mGlanceView.setVisibility(View.GONE);
                }
                if (mGlancePreviewPager != null)
                    mGlancePreviewPager.setVisibility(View.GONE);
                if (mGlanceListView != null)
                    mGlanceListView.setVisibility(View.GONE);
            } else if ("com.android.settings_ex.Settings"
                    .equalsIgnoreCase(getComponentName().getClassName())) {
                GlanceView.setGlanceViewEnable(this, true);
                if (mGlanceView != null) {
                    mGlanceView.setGlanceViewHideState(false);
                    mGlanceView.setVisibility(View.VISIBLE);
                }
                showGlanceView();
                if (mGlancePreviewPager != null)
                    mGlancePreviewPager.setVisibility(View.VISIBLE);
                if (mGlanceListView != null)
                    mGlanceListView.setVisibility(View.VISIBLE);
            }
        } else {
            GlanceView.setGlanceViewEnable(this, false);
            if (mGlanceView != null) {
                mGlanceView.setGlanceViewHideState(true);
                mGlanceView.setVisibility(View.GONE);
            }
            if (mGlancePreviewPager != null)
                mGlancePreviewPager.setVisibility(View.GONE);
            if (mGlanceListView != null)
                mGlanceListView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes onResume in the same parts: battery receiver, adapters, preference listener and
     * toddler observer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBatteryInfoReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; it is caught and logged so pausing always completes.
            try {
                unregisterReceiver(mBatteryInfoReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if ((pager) != null && (pager).getChildCount() > 0) {
            for (int j = 0; j < pager.getChildCount(); j++) {
                ListAdapter adapter = mPagerListView[j].getAdapter();
                if (adapter instanceof HeaderAdapter) {
                    ((HeaderAdapter) adapter).pause();
                }
            }
        }
        ListAdapter adapter = getListAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).pause();
        }
        mDevelopmentPreferences.unregisterOnSharedPreferenceChangeListener(mDevelopmentPreferencesListener);
        mDevelopmentPreferencesListener = null;
        if (Utils.isJapanModel()) {
            getContentResolver().unregisterContentObserver(mToddlerModeObserver);
        }
    }

    /**
     * Removes the accounts listener only if insertAccountsHeaders added one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListeningToAccountUpdates) {
            AccountManager.get(this).removeOnAccountsUpdatedListener(this);
        }
        if (mContext == this) {
            mContext = null;
        }
    }


    /**
     * The framework asks this before showing a fragment named in an intent. A name is accepted
     * only when it exactly equals an entry of ENTRY_FRAGMENTS, so every new screen reachable by
     * name must be added there.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        for (int i = 0; i < ENTRY_FRAGMENTS.length; i++) {
            if (ENTRY_FRAGMENTS[i].equals(fragmentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The search key always counts as handled, even with search disabled, so it never reaches the
     * framework; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable() ) {
                    callSearchMenu();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Wraps switchToHeader with mInLocalHeaderSwitch raised, so the current and parent headers set
     * just before survive the switch.
     */
    private void switchToHeaderLocal(Header header) {
        mInLocalHeaderSwitch = true;
        switchToHeader(header);
        mInLocalHeaderSwitch = false;
    }

    /**
     * Switches outside a local switch drop the breadcrumb state. On tablets with a pending search
     * replay, the header matching mSearchHeaderID first gets the search arguments and an intent
     * carrying the search extras.
     */
    @Override
    public void switchToHeader(Header header) {
        if (!mInLocalHeaderSwitch) {
            mCurrentHeader = null;
            mParentHeader = null;
        }

        if (Utils.isTablet(mContext)) {
            if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenSearchHierarchy) {
                if (header.id == mSearchHeaderID) {
                    Bundle args = new Bundle();
                    args.putBoolean("extra_from_search", true);
                    // Same depth rule as startWithFragment: a depth above 1 uses the second-level
                    // bundle.
                    if (mSearchDepthCounter > 1) {
                        if (mSecondSearchFragmentBundle != null) {
                            args.putAll(mSecondSearchFragmentBundle);
                        }
                    } else {
                        if (mSearchFragmentBundle != null) {
                            args.putAll(mSearchFragmentBundle);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_from_search", true);
                    intent.putExtra("extra_depth_counter_key", mSearchDepthCounter);
                    intent.putExtra("extra_second_fragment_bundle_key", mSecondSearchFragmentBundle);
                    // Writing into the header itself means the framework's switch uses these
                    // arguments; the replay is then disarmed.
                    header.fragmentArguments = args;
                    header.intent = intent;
                    mOpenSearchHierarchy = false;
                }
            }
        }
        super.switchToHeader(header);
    }

    /**
     * Reads the named activity's metadata to rebuild a parent header and make it current, then
     * records that activity's own parent so the breadcrumb can move up another level.
     */
    private void switchToParent(String className) {
        final ComponentName cn = new ComponentName(this, className);
        try {
            final PackageManager pm = getPackageManager();
            final ActivityInfo parentInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);

            if (parentInfo != null && parentInfo.metaData != null) {
                final String fragmentClass =
                        parentInfo.metaData.getString("com.android.settings_ex.FRAGMENT_CLASS");
                CharSequence msg = parentInfo.loadLabel(pm);
                Header parentHeader = new Header();
                parentHeader.fragment = fragmentClass;
                parentHeader.title = msg;
                mCurrentHeader = parentHeader;

                // Switching through switchToHeaderLocal keeps the mCurrentHeader just assigned.
                switchToHeaderLocal(parentHeader);
                highlightHeader(mTopLevelHeaderId);

                mParentHeader = new Header();
                mParentHeader.fragment =
                    parentInfo.metaData.getString("com.android.settings_ex.PARENT_FRAGMENT_CLASS");
                mParentHeader.title =
                    parentInfo.metaData.getString("com.android.settings_ex.PARENT_FRAGMENT_TITLE");
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            // An unknown class only logs; the current screen stays.
            Log.w(TAG, "Could not find parent activity : " + className);
        }
    }

    /**
     * A fresh launch, not one from recents, resets a multi-pane screen to the first header and
     * scrolls the list to the top.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final int flags = intent.getFlags();

        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (mFirstHeader != null && !onIsHidingHeaders() && onIsMultiPane()) {
                switchToHeaderLocal(mFirstHeader);
            }
            getListView().setSelectionFromTop(0, 0);
        }
    }

    /**
     * Id 0 means nothing to highlight, and an id missing from mHeaderIndexMap, such as a removed
     * header, is ignored. Smooth scrolling happens only when both panes are visible.
     */
    private void highlightHeader(int id) {
        if (id != 0) {
            Integer index = mHeaderIndexMap.get(id);
            if (index != null) {
                getListView().setItemChecked(index, true);
                if (isMultiPane()) {
                    getListView().smoothScrollToPosition(index);
                }
            }
        }
    }

    /**
     * When launched through an alias in single-pane mode, returns a copy of the intent that names
     * the fragment in EXTRA_SHOW_FRAGMENT. The framework then opens that screen without the header
     * list. Multi-pane launches get the original intent.
     */
    @Override
    public Intent getIntent() {
        Intent superIntent = super.getIntent();
        String startingFragment = getStartingFragmentClass(superIntent);
        // This is called from super.onCreate, isMultiPane() is not yet reliable
        // Do not use onIsHidingHeaders either, which relies itself on this method
        if (startingFragment != null && !onIsMultiPane()) {
            Intent modIntent = new Intent(superIntent);
            modIntent.putExtra(EXTRA_SHOW_FRAGMENT, startingFragment);
            Bundle args = superIntent.getExtras();
            if (args != null) {
                args = new Bundle(args);
            } else {
                args = new Bundle();
            }
            args.putParcelable("intent", superIntent);
            // The fragment receives the original extras as its arguments.
            modIntent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, superIntent.getExtras());
            return modIntent;
        }
        return superIntent;
    }

    /**
     * Check if starting intent required to launch specific fragment
     */
    protected String getStartingFragmentClass(Intent intent) {
        // Metadata wins over the component name. The same class as this activity means no specific
        // fragment, and any other component name, such as an alias, is taken as the fragment
        // class. The intent must name a component.
        if (mFragmentClass != null) return mFragmentClass;

        String intentClass = intent.getComponent().getClassName();
        if (intentClass.equals(getClass().getName())) return null;

        // For example, a launch naming com.android.settings_ex.RunningServices resolves to the
        // ManageApplications class.
        if ("com.android.settings_ex.ManageApplications".equals(intentClass)
                || "com.android.settings_ex.RunningServices".equals(intentClass)
                || "com.android.settings_ex.applications.StorageUse".equals(intentClass)) {
                // Old names of manage apps.
            intentClass = ManageApplications.class.getName();
        }

        return intentClass;
    }

    /**
     * Override initial header when an activity-alias is causing Settings to be launched
     * for a specific fragment encoded in the android:name parameter.
     */
    @Override
    public Header onGetInitialHeader() {
        // Reads the unmodified intent so the alias check sees the real component. A fragment
        // launch gets a header built from it, recorded as current so it is saved and shown as
        // breadcrumb.
        String fragmentClass = getStartingFragmentClass(super.getIntent());
        if (fragmentClass != null) {
            Header header = new Header();
            header.fragment = fragmentClass;
            header.title = getTitle();
            header.fragmentArguments = getIntent().getExtras();
            mCurrentHeader = header;
            return header;
        }

        return mFirstHeader;
    }

    /**
     * Adds extras to every fragment launch built here, and in every case the intent targets
     * SubSettings.
     */
    @Override
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args,
            int titleRes, int shortTitleRes) {
        Intent intent = super.onBuildStartFragmentIntent(fragmentName, args, titleRes, shortTitleRes);

        // some fragments want to avoid split actionbar
        if (WifiSettings.class.getName().equals(fragmentName) ||
                WifiApSettings.class.getName().equals(fragmentName) ||
                WifiP2pSettings.class.getName().equals(fragmentName) ||
                WifiDisplaySettings.class.getName().equals(fragmentName) ||
                BluetoothSettings.class.getName().equals(fragmentName) ||
                AccountSyncSettings.class.getName().equals(fragmentName) ||
                ManageAccountsSettings.class.getName().equals(fragmentName) ||
                DreamSettings.class.getName().equals(fragmentName) ||
                LocationSettings.class.getName().equals(fragmentName) ||
                ToggleAccessibilityServicePreferenceFragment.class.getName().equals(fragmentName) ||
                PrintSettingsFragment.class.getName().equals(fragmentName) ||
                PrintServiceSettingsFragment.class.getName().equals(fragmentName)) {
            // onCreate of the started activity reads this extra and sets these UI options on its
            // window.
            intent.putExtra("settings:ui_options", ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }

        // In guide mode, Wi-Fi and Bluetooth screens get guide_is_on and a mode name. The device
        // profile screen gets the "bt" mode without the flag. Any other screen gets a null guide
        // mode extra.
        if (GuideFragment.isInGuideMode(this)) {
            boolean wifi = WifiSettings.class.getName().equals(fragmentName);
            boolean bt = BluetoothSettings.class.getName().equals(fragmentName);
            if (wifi || bt) {
                intent.putExtra("settings:guide_is_on", true);
            }
            String guideMode = null;
            if (wifi) {
                guideMode = "wifi";
            } else if (bt) {
                guideMode = "bt";
            } else if (DeviceProfilesSettings.class.getName().equals(fragmentName)) {
                guideMode = "bt";
            }
            intent.putExtra("settings:guide_mode", guideMode);
        }

        // Sub screens are always opened in SubSettings, outside the tab layout.
        intent.setClass(this, SubSettings.class);

        return intent;
    }

    /**
     * Loads the header XML for the current tab or for the list layout, filters it with
     * updateHeaderList, may open the first header on tablets after a tab change, and replays a
     * pending search result.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        if (mDeviceProvisioned == 1 && Utils.isTablet(null)) {
        }

        if (mPhoneTabStyle) {
            // During super.onCreate no tab exists yet and the index is -1, so the tab is guessed
            // from the fragment class. For example, a launch of WifiSettings loads tab 0's XML.
            int tabIndex = getActionBar().getSelectedNavigationIndex();
            tabIndex = (tabIndex < 0) ? getSelectedTabFromFragmentClass() : tabIndex;
            switch (tabIndex) {
                case 0:
                    loadHeadersFromResource(R.xml.settings_headers_connections, target);
                    break;
                case 1:
                    if (Utils.isSettingsUI2013Supported()) {
                        loadHeadersFromResource(R.xml.settings_headers_device, target);
                    } else {
                        loadHeadersFromResource(R.xml.settings_headers_my_device, target);
                    }
                    break;
                case 2:
                    if (Utils.isSettingsUI2013Supported()) {
                        loadHeadersFromResource(R.xml.settings_headers_controls, target);
                    } else {
                        loadHeadersFromResource(R.xml.settings_headers_accounts, target);
                    }
                    break;
                case 3:
                    if (Utils.isSettingsUI2013Supported()) {
                        loadHeadersFromResource(R.xml.settings_headers_general, target);
                    } else {
                        loadHeadersFromResource(R.xml.settings_headers_more, target);
                    }
                    break;
                default:
                    loadHeadersFromResource(R.xml.settings_headers_connections, target);
                    break;
            }
        } else {
            // The list layout loads one XML holding all headers.
            loadHeadersFromResource(R.xml.settings_headers, target);
        }
        // Filtering is skipped when headers are hidden and only a fragment is shown.
        if (onIsHidingHeaders() == false) {
            updateHeaderList(target);
        }

        // On tablets in tab style, when the new list lacks the top-level header, nothing was
        // clicked since the tab change, and the tab really changed, the first header is opened so
        // the detail pane matches the tab.
        if (mDeviceProvisioned == 1 && Utils.isTablet(null) && mPhoneTabStyle) {
            if (mHeaderIndexMap.get(mTopLevelHeaderId) == null && mLastHeader == null
                    && mPrevSelectedActionBarIndex != getActionBar().getSelectedNavigationIndex()) {
                try {
                    switchToHeader(mFirstHeader);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                onHeaderClick(mFirstHeader, 0);

                // Cleared so later highlight calls no longer point at a header from another tab.
                if (mTopLevelHeaderId > 0) {
                    mTopLevelHeaderId = 0;
                }
            }
        }
        if (mOpenSearchHierarchy) {
            for (int index = 0; index < target.size(); index++) {
                // Looks for the searched header by id in the freshly filtered list; if it was
                // filtered out, nothing happens apart from disarming the replay below.
                if (mSearchHeaderID != -1 && target.get(index).id == mSearchHeaderID) {
                    Header initialHeader = target.get(index);

                    if (!(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())) {
                        // Without the newer search variants, the header is selected and opened
                        // directly.
                        getListView().setSelection(index);
                        onHeaderClick(initialHeader, index);
                    } else {
                        // This id opens the call settings activity of com.android.phone with the
                        // search bundle. Tablets start it as a separate task-style launch, phones
                        // through onBuildStartFragmentIntent with the class replaced.
                        if(mSearchHeaderID == R.id.call_features_settings) {
                            Bundle b = new Bundle();
                            b.putBoolean("extra_from_search", true);
                            if (mSecondSearchFragmentBundle != null) {
                                b.putAll(mSecondSearchFragmentBundle);
                            } else {
                                if (mSearchFragmentBundle != null) {
                                    b.putAll(mSearchFragmentBundle);
                                }
                            }
                            if (Utils.isTablet(mContext)) {
                                Intent tabCallTabIntent = new Intent(
                                        Intent.ACTION_MAIN);
                                tabCallTabIntent.putExtra("args_from_search", b);
                                tabCallTabIntent.setClassName("com.android.phone",
                                        "com.android.phone.CallFeaturesSetting");
                                tabCallTabIntent.putExtra("extra_from_search", true);
                                tabCallTabIntent.putExtra("extra_depth_counter_key",
                                        mSearchDepthCounter);
                                mContext.startActivity(tabCallTabIntent);
                                b.putBoolean("extra_from_search", false);
                            } else {
                                Intent callFragIntent = onBuildStartFragmentIntent("com.android.phone.CallFeaturesSetting", b, 0, 0);
                                callFragIntent.setClassName("com.android.phone",
                                        "com.android.phone.CallFeaturesSetting");
                                callFragIntent.putExtra("extra_from_search", true);
                                callFragIntent.putExtra("extra_depth_counter_key",
                                        mSearchDepthCounter);
                                mContext.startActivity(callFragIntent);
                            }
                            // Disarmed at once so the list is not opened again by the rebuild that
                            // follows.
                            mOpenSearchHierarchy = false;
                        }else if (mSearchHeaderID == R.id.safety_assurance_settings) {
                            Bundle b = new Bundle();
                            b.putBoolean("extra_from_search", true);
                            if(mSecondSearchFragmentBundle != null) {
                                b.putAll(mSecondSearchFragmentBundle);
                            } else {
                                if (mSearchFragmentBundle != null) {
                                    b.putAll(mSearchFragmentBundle);
                                }
                            }
                            // This id opens the named external settings activity with the search
                            // bundle; the fragment name only seeds the intent, and setClassName
                            // then replaces the target.
                            Intent safetyFragIntent = onBuildStartFragmentIntent(
                                    "com.sec.android.app.safetyassurance.settings.SafetyAssuranceSetting", b, 0, 0);
                            safetyFragIntent.setClassName("com.sec.android.app.safetyassurance",
                                "com.sec.android.app.safetyassurance.settings.SafetyAssuranceSetting");

                            safetyFragIntent.putExtra("extra_from_search", true);
                            safetyFragIntent.putExtra("extra_depth_counter_key", mSearchDepthCounter);
                            mContext.startActivity(safetyFragIntent);
                        }

                        else if(mSearchSettingValue != -1 && mSearchFragmentBundle == null) {
                            ((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
                            // A direct setting value with no bundle only scrolls to the row;
                            // getView of that row then sets its switch from mSearchSettingValue.
                            getListView().smoothScrollToPosition(index);
                            getListView().setSelection(index);
                        }

                        else if (initialHeader.id == R.id.airplane_mode_check_settings
                                || initialHeader.id == R.id.header_glove
                                || (initialHeader.id == R.id.header_toddler)) {
                            ((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
                            // Check type rows are only scrolled to; HeaderAdapter applies the
                            // searched value when it binds them.
                            getListView().smoothScrollToPosition(index);
                            getListView().setSelection(index);
                        }
                        else {
                            // Any other found header is selected and opened like a click.
                            getListView().setSelection(index);
                            onHeaderClick(initialHeader, index);
                        }
                    }
                    break;
                }
            }
            // Cleared whether or not the header was found, so one search intent replays at most
            // once.
            mOpenSearchHierarchy = false;
        }

    }

    /**
     * Creates fresh preview and card lists, inflates the glance content into the shared
     * GlanceView, and adds one group per active state. The preview pager and the card list are
     * then kept on the same group index.
     */
    private void showGlanceView() {
        mGlancePreviewItemList = new ArrayList<Card>();
        mGlanceCardList = new ArrayList<ArrayList<Card>>();
        mGlanceView = (GlanceView) GlanceView.getGlanceView();

        if (mGlanceContentView != null) {
            mGlanceView.removeView(mGlanceContentView);
        }
        mGlanceContentView = getLayoutInflater().inflate(R.layout.glance_view, mGlanceView, false);
        mGlanceView.addView(mGlanceContentView);
        View contentView = mGlanceContentView;
        mGlancePreviewPager = (ViewPager) contentView.findViewById(R.id.glance_preview_pager);
        mGlanceListView = (ListView) contentView.findViewById(R.id.glance_list);


        //Load Roaming Cards
        if (Utils.getRoamingState()) {
            mGlanceRoamingHeaders = new ArrayList<Header>();
            loadHeadersFromResource(R.xml.glance_headers_roaming, mGlanceRoamingHeaders);
            updateGlanceHeaderList(mGlanceRoamingHeaders);
        }

        //Load Battery Low Card
        if (Utils.getBatteryLowState()) {
            mGlanceBatteryLowHeaders = new ArrayList<Header>();
            loadHeadersFromResource(R.xml.glance_headers_battery_low, mGlanceBatteryLowHeaders);
            updateGlanceHeaderList(mGlanceBatteryLowHeaders);
        }

        //Load Memory Low Card
        if (Utils.getLowMemoryState()) {
            mGlanceLowMemoryHeaders = new ArrayList<Header>();
            loadHeadersFromResource(R.xml.glance_headers_low_memory, mGlanceLowMemoryHeaders);
            updateGlanceHeaderList(mGlanceLowMemoryHeaders);
        }

        mGlancePreviewAdapter = new GlancePreviewAdapter(this, mGlancePreviewItemList);
        mGlancePreviewPager.setAdapter(mGlancePreviewAdapter);
        // The card adapter starts on the pager's current page so the list shows the matching
        // group's detail cards.
        mGlanceListAdapter = new GlanceCardAdapter(mContext, mGlancePreviewPager.getCurrentItem(), mGlanceCardList);
        mGlanceListView.setAdapter(mGlanceListAdapter);
        mGlanceListView.setOnItemClickListener(mOnItemClickListener);
        mGlancePreviewPager.setOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Selecting a page points the card adapter at that group and sets the adapter
                // again so the list redraws with the new cards.
                @Override
                public void onPageSelected(int position) {
                    mGlanceListAdapter.setPreviewIndex(position);
                    mGlancePreviewPager.setCurrentItem(position);
                    mGlanceListView.setAdapter(mGlanceListAdapter);
                    mGlancePreviewPager.onSaveInstanceState();
                }
            });

    }

    /**
     * Maps a tapped detail card back to its header and opens it. Cards come from header 1 onward,
     * so position 0 maps to entry 1 of the group's header list; ids outside the listed groups are
     * ignored.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch ((int) id) {
                case R.id.header_glance_battery_saving:
                case R.id.header_glance_battery_usage:
                case R.id.header_glance_battery_display:
                    onHeaderClick((Header) mGlanceBatteryLowHeaders.get(position + 1), 0);
                    break;
                case R.id.header_glance_memory_apps:
                case R.id.header_glance_memory_storage:
                    onHeaderClick((Header) mGlanceLowMemoryHeaders.get(position + 1), 0);
                    break;
                case R.id.header_glance_roaming_data:
                case R.id.header_glance_roaming_networks:
                case R.id.header_glance_roaming_wifi:
                    onHeaderClick((Header) mGlanceRoamingHeaders.get(position + 1), 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resolves title and summary resources into strings first, because the cards take String
     * values. Header 0 adds a preview card; the others become detail cards carrying the header id
     * as text. Each call appends one detail list to mGlanceCardList.
     */
    private void updateGlanceHeaderList(List<Header> target) {

        ArrayList<Card> lowCard = new ArrayList<Card>();
        Header header = null;
        for (int i = 0; i < target.size(); i++) {
            header = (Header) target.get(i);

            if(header.title == null && header.titleRes != 0) {
                header.title = getResources().getString(header.titleRes);
            }
            if(header.summary == null && header.summaryRes != 0) {
                header.summary = getResources().getString(header.summaryRes);
            }
            // The first header is the preview card, the rest are its detail items
            if (i == 0) {
                Card card = new Card();
                card.setType(1).setThumbNail(header.iconRes)
                    .setName((String) header.title).setSummaryInfo((String) header.summary);
                mGlancePreviewItemList.add(card);
            } else {
                Card card = new Card();
                card.setType(1).setThumbNail(header.iconRes).setName((String) header.title)
                    .setMoreInfo(String.valueOf(header.id));
                lowCard.add(card);
            }
        }
        mGlanceCardList.add(lowCard);
    }

    /**
     * Walks the header list once, removing or rewriting headers by id, and records the position of
     * each survivor. The index advances only when the header at i was kept; a removal shifts the
     * next header into i, so it is checked on the next pass.
     */
    private void updateHeaderList(List<Header> target) {
        // The developer toggle defaults to true only on eng builds when the "show" key has never
        // been written.
        boolean showDev = mDevelopmentPreferences.getBoolean(
                "show", android.os.Build.TYPE.equals("eng"));

        UserManager um = (UserManager) getSystemService(Context.USER_SERVICE);

        // Positions change on every rebuild, so stale entries from the previous list are dropped
        // first.
        mHeaderIndexMap.clear();
        int i = 0;
        while (i < target.size()) {
            Header header = target.get(i);

            // Header ids fit in an int. Headers without an id carry the framework's undefined id,
            // -1, and match no branch.
            int id = (int) header.id;
            if (id == R.id.header_lock_screen) {
                // Removed when shop demo mode is 1, or when an enterprise restriction policy
                // reports the lock screen disabled; without the policy service the lock screen
                // counts as enabled.
                int shopDemoMode = android.provider.Settings.Secure.getInt(getContentResolver(), "shopdemo", 0);
                EnterpriseDeviceManager edm = (EnterpriseDeviceManager)
                        mContext.getSystemService("enterprise_policy");
                boolean isLockScreenEnabled = true;
                if (edm != null && !edm.getRestrictionPolicy().isLockScreenEnabled(false)) {
                    isLockScreenEnabled = false;
                }
                Log.w(TAG, "updateHeaderList : isLockScreenEnabled = " + isLockScreenEnabled);
                if (shopDemoMode == 1 || !isLockScreenEnabled) {
                    target.remove(i);
                }
            } else if (id == R.id.motion_2014_settings) {
                // Branches that only call target.remove drop their header on every device,
                // whatever its features.
                target.remove(i);
            } else if (id == R.id.header_air_motion || id == R.id.header_motion || id == R.id.header_palm_motion) {
                // left in the list
            } else if (id == R.id.header_multi_window) {
                // Removed for the four listed sales codes and kept for all others.
                if ("SPR".equals(Utils.readSalesCode()) || "XAS".equals(Utils.readSalesCode())
                        || "VMU".equals(Utils.readSalesCode()) || "BST".equals(Utils.readSalesCode())) {
                    target.remove(i);
                }
            } else if (id == R.id.header_glove) {
                // left in the list
            } else if (id == R.id.header_search) {
                // The search row is kept only when one search variant is enabled; this also keeps
                // HEADER_TYPE_SEARCH within the adapter's view type count.
                if (!Utils.isSearchEnable() && !Utils.isSearchVerTwoEnable()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_51) {
                target.remove(i);
            } else if (id == R.id.header_dock) {
                // Kept only when the boolean resource read by needsDockSettings is true.
                if (!needsDockSettings()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_2 || id == R.id.settings_emergency_activity_if_3) {
                // Utils either retargets this header at an activity from metadata or removes it
                // from the list.
                Utils.updateHeaderToSpecificActivityFromMetaDataOrRemove(this, target, header);
            } else if (id == R.id.header_wifi) {
                // Kept only on devices with the Wi-Fi system feature; the same pattern applies to
                // Bluetooth and NFC below.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_4) {
                target.remove(i);
            } else if (id == R.id.wifi_ap_settings) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_50) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_52) {
                if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(this)) {
                    target.remove(i);
                }
            } else if (id == R.id.international_roaming_settings) {
                // Recorded before the sales-code check, so onHeaderClick can recognise this exact
                // object. It is removed by object for every sales code other than CTC.
                mInternationalRoaming = header;
                if (!"CTC".equals(sSalesCode)) {
                    target.remove(header);
                }
            } else if (id == R.id.header_bluetooth) {
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                    target.remove(i);
                }
            } else if (id == R.id.header_block) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableMenuBlockCallMsg")) {
                    target.remove(i);
                }
            } else if (id == R.id.data_usage_settings) {
                // Removed when bandwidth control is off or the caller is not user 0. A
                // RemoteException from the service leaves the header in the list.
                final INetworkManagementService nmService = INetworkManagementService.Stub
                        .asInterface(ServiceManager.getService("network_management"));
                final boolean isGuest = (UserHandle.myUserId() != 0);
                try {
                    if (!nmService.isBandwidthControlEnabled() || isGuest) {
                        target.remove(i);
                    }
                } catch (RemoteException e) {
                }
            } else if (id == R.id.header_battery) {
                // Reflects the latest battery broadcast; mBatteryInfoReceiver rebuilds headers
                // when this flag changes.
                if (!mBatteryPresent) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_52) {
                if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(this)) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_5) {
                // Kept only on the named domestic models that are not Wi-Fi only.
                if (!Utils.isDomesticSKTModel() || Utils.isWifiOnly(this)) {
                    target.remove(i);
                }
            } else if (id == R.id.international_roaming_settings) {
                if (!"CTC".equals(sSalesCode)) {
                    target.remove(i);
                }
            } else if (id == R.id.smart_bonding_settings) {
                target.remove(i);
            } else if (id == R.id.motion_settings) {
                target.remove(i);
            } else if (id == R.id.header_smotion || id == R.id.header_palm_motion) {
                // left in the list
            } else if (id == R.id.finger_air_view_settings) {
                target.remove(i);
            } else if (id == R.id.header_air_view) {
                // Removed in the list layout, so this switch row appears only with tabs.
                if (Utils.isListUI(mContext)) {
                    target.remove(i);
                }
            } else if (id == R.id.header_air_command) {
                // Kept only when auto air view is supported and the tab layout is used.
                if (!Utils.isAutoAirViewSupported() || Utils.isListUI(mContext)) {
                    target.remove(i);
                }
            } else if (id == R.id.header_smart_screen) {
                // left in the list
            } else if (id == R.id.header_led) {
                // Removed on tablets only.
                if (Utils.isTablet(null)) {
                    target.remove(i);
                }
            } else if (id == R.id.mouse_hovering_settings) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_59) {
                // Kept only in the newer layout; id 2131428860 below is the reverse, kept only in
                // the older one.
                if (!Utils.isSettingsUI2013Supported()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_60) {
                if (Utils.isSettingsUI2013Supported()) {
                }
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_61) {
                if (Utils.isSettingsUI2013Supported()) {
                    target.remove(i);
                }
            } else if (id == R.id.header_power_saving) {
                // left in the list
            } else if (id == R.id.settings_emergency_activity_78) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_69) {
                target.remove(i);
            } else if (id == R.id.header_accounts_category) {
                // Inserts one header per account type right after this one and resumes at the
                // returned index. Since target.get(i) is no longer this header, neither it nor the
                // inserted headers are checked for restricted users or entered in mHeaderIndexMap.
                i = insertAccountsHeaders(target, i + 1);
            } else if (id == R.id.settings_emergency_activity_87 || id == R.id.settings_emergency_activity_76) {
                // left in the list
            } else if (id == R.id.settings_emergency_activity_85) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_86) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_47) {
                target.remove(i);
            } else if (id == R.id.header_users) {
                // Removed unless the platform supports several users, no monkey test is running,
                // and the multi-user manager allows more users.
                boolean multipleUsersAllowed =
                        MultiUserManager.getInstance(mContext).multipleUsersAllowed(false);
                if (!UserManager.supportsMultipleUsers() || Utils.isMonkeyRunning()
                        || !multipleUsersAllowed) {
                    target.remove(i);
                }
            } else if (id == R.id.header_cloud) {
                // Removed when cloud is disabled, or when the named cloud agent package is not
                // installed.
                if (Utils.DisableCloud()) {
                    target.remove(i);
                } else {
                    try {
                        getPackageManager().getPackageInfo("com.sec.android.cloudagent",
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                    } catch (PackageManager.NameNotFoundException e) {
                        target.remove(i);
                    }
                }
            } else if (id == R.id.sprint_update_settings) {
                // For the two sales codes the header is kept and given an explicit intent with
                // NEW_TASK and RESET_TASK_IF_NEEDED, so clicking it starts the update action
                // instead of a fragment.
                if (!"SPR".equals(sSalesCode) && !"BST".equals(sSalesCode)) {
                    target.remove(i);
                } else {
                    Log.d(TAG, "Samsung non-FOTA devices");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.OMADM.SPRINTUPDATE");
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    header.intent = intent;
                }
            } else if (id == R.id.settings_emergency_activity_if_7) {
                // Kept only when the named package is installed; a missing package shows as
                // NameNotFoundException.
                boolean installed = true;
                try {
                    getPackageManager().getApplicationInfo("com.sprint.dsa", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (!installed) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_67) {
                target.remove(i);
            } else if (id == R.id.launch_camera_settings) {
                target.remove(i);
            } else if (id == R.id.header_nfc) {
                // Kept when NFC exists and the FeliCa feature is off. A CSC text, when present,
                // replaces the summary, and summaryRes is zeroed because Header.getSummary prefers
                // a non-zero resource over the text.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                        && !CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    try {
                        CharSequence nfcSummary = SecPackageManager.getCSCPackageItemText(
                                getPackageManager(), "com.android.settings_ex.nfcsummary");
                        if (nfcSummary != null) {
                            header.summary = nfcSummary;
                            header.summaryRes = 0;
                        }
                    } catch (NullPointerException e) {
                        Log.secE("CSCAppRes", "No data for CSCAppResourceUri");
                    }
                } else {
                    target.remove(i);
                }
            } else if (id == R.id.header_sbeam) {
                // The opposite test to the branch above: removed without NFC or when FeliCa is
                // enabled.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                        || CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_57) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_56) {
                // left in the list
            } else if (id == R.id.kies_wifi_settings) {
                // Kept only when the named package is installed.
                try {
                    getPackageManager().getPackageInfo("com.sec.android.app.kieswifi",
                            PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    target.remove(i);
                }
            } else if (id == R.id.docomo_settings) {
                // Kept only for sales code DCM when the named package is installed and not
                // disabled; every other case removes it.
                if ("DCM".equals(sSalesCode) && !isDocomoSettingsDisabled()) {
                    try {
                        getPackageManager().getPackageInfo("com.nttdocomo.android.docomoset",
                                PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        target.remove(i);
                    }
                } else {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_46) {
                target.remove(i);
            } else if (id == R.id.header_developer) {
                // These two headers split the developer entry: 2131428909 appears for other
                // customers and 2131428964 only when isOrangeCustomer is true, both only when
                // showDev is true.
                if (!showDev || isOrangeCustomer()) {
                    target.remove(i);
                }
            } else if (id == R.id.header_add_account) {
                // Removed when the current user may not modify accounts.
                if (um.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS)) {
                    target.remove(i);
                }
            } else if (id == R.id.development_settings_orange) {
                if (!showDev || !isOrangeCustomer()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_65) {
                SystemProperties.getInt("ro.multisim.simslotcount", 1);
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_75) {
                Configuration config = getResources().getConfiguration();
                if (config.keyboard != Configuration.KEYBOARD_NOKEYS) {
                }
                target.remove(i);
            } else if (id == R.id.header_airplane) {
                // Kept in the newer layout, or in the older one when the sales code is VZW.
                if (!Utils.isSettingsUI2013Supported() && !"VZW".equals(sSalesCode)) {
                    target.remove(i);
                }
            } else if (id == R.id.airplane_mode_check_settings) {
                target.remove(i);
            } else if (id == R.id.header_toddler) {
                // Kept only on Japan models.
                if (!Utils.isJapanModel()) {
                    target.remove(i);
                }
            } else if (id == R.id.header_tether) {
                // May be removed twice. After a removal by index, remove(header) finds nothing, so
                // only one header ever leaves the list. Otherwise it is removed for non-owner
                // users, when tethering is unsupported, on Wi-Fi only devices, or on ATT tablets.
                if (!Utils.isSettingsUI2013Supported()) {
                    target.remove(i);
                }
                final boolean isGuest = (UserHandle.myUserId() != 0);
                ConnectivityManager cm = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (isGuest || !cm.isTetheringSupported() || Utils.isWifiOnly(this)
                        || (Utils.isTablet(null) && "ATT".equals(SystemProperties.get("ro.csc.sales_code")))) {
                    target.remove(header);
                }
            } else if (id == R.id.settings_emergency_activity_47) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_if_12) {
                target.remove(i);
            } else if (id == R.id.header_battery) {
                // left in the list
            } else if (id == R.id.settings_emergency_activity_if_13) {
                String policy = CscFeature.getInstance()
                        .getString("CscFeature_Common_ConfigLocalSecurityPolicy");
                // Kept only when the CSC security policy string equals ChinaNalSecurity; a null
                // policy removes it.
                if (policy == null || !policy.equals("ChinaNalSecurity")) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_54) {
                target.remove(i);
            } else if (id == R.id.header_more_networks) {
                final boolean isGuest = (UserHandle.myUserId() != 0);
                // Removed only for non-owner users in the newer layout.
                if (Utils.isSettingsUI2013Supported() && isGuest) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_14) {
                target.remove(i);
            } else if (id == R.id.torchlight_settings) {
                target.remove(header);
            } else if (id == R.id.settings_emergency_activity_89) {
                target.remove(i);
            } else if (id == R.id.header_blocking) {
                // left in the list
            } else if (id == R.id.settings_emergency_activity_63) {
                target.remove(i);
            } else if (id == R.id.header_driving) {
                // Replaces the summary with a fixed string and zeroes summaryRes so that string is
                // what getSummary returns.
                header.summary = getResources().getString(R.string.driving_mode_header_summary);
                header.summaryRes = 0;
            } else if (id == R.id.call_features_settings) {
                final boolean isGuest = (UserHandle.myUserId() != 0);
                // Removed on Wi-Fi only or non-voice devices and for any user other than 0.
                if (Utils.isWifiOnly(mContext) || !Utils.isVoiceCapable(mContext) || isGuest) {
                    target.remove(i);
                }
            } else if (id == R.id.safety_assurance_settings) {
                try {
                    getPackageManager().getPackageInfo("com.sec.android.app.safetyassurance",
                            PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_72) {
                target.remove(i);
            } else if (id == R.id.dmr_settings) {
                target.remove(i);
            } else if (id == R.id.header_voice_control) {
                // Removed when the header's intent resolves to no activity, or when barge-in voice
                // control reports itself disabled.
                if (!getVoiceControlIntent(header) || !isVoiceControlEnabled()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_79) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_if_15) {
                target.remove(i);
            } else if (id == R.id.header_nearby) {
                // The two literals are always equal, so this header is always kept.
                if (!"ALL".equals("ALL")) {
                    target.remove(i);
                }
            } else if (id == R.id.fingerprint_settings) {
                if (!Utils.hasFingerprintFeature(this)) {
                    target.remove(i);
                }
            } else if (id == R.id.browser_bar_settings) {
                if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableBrowserBar")) {
                    target.remove(i);
                }
            } else if (id == R.id.sprint_touch_settings) {
                // Kept only when the named package is installed with a versionCode above 1 and an
                // enabled application; for example versionCode 1 removes it.
                try {
                    PackageInfo packageInfo = getPackageManager()
                            .getPackageInfo("com.sequent.controlpanel", 0);
                    if (packageInfo == null || packageInfo.versionCode <= 1
                            || !packageInfo.applicationInfo.enabled) {
                        target.remove(i);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    target.remove(i);
                    Log.w(TAG, "Sprint Touch is not found");
                }
            } else if (id == R.id.header_accounts) {
                // left in the list
            } else if (id == R.id.premium_watch_settings) {
                // Kept only with sales code CTC on a dual folder type device.
                if (!"CTC".equals(SystemProperties.get("ro.csc.sales_code")) || !mDualFoldertype) {
                    target.remove(i);
                }
            } else if (id == R.id.header_location) {
                // In the older layout this header is removed while the first tab is selected; in
                // the newer layout it is always kept.
                if (!Utils.isSettingsUI2013Supported()
                        && getActionBar().getSelectedNavigationIndex() == 0) {
                    target.remove(i);
                }
            } else if (id == R.id.header_airplane) {
                if (!Utils.isTablet(null)) {
                    header.fragment = null;
                }
            } else if (id == R.id.glance_settings) {
                target.remove(i);
            } else if (id == R.id.header_contextual) {
                if (!Utils.isSupportMenuTreeForK()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_21) {
                target.remove(i);
            }

            // Secondary users only see the headers allowed for restricted users
            if (i < target.size() && target.get(i) == header && header.id != R.id.header_search
                    && UserHandle.myUserId() != 0
                    && !ArrayUtils.contains(SETTINGS_FOR_RESTRICTED, id)) {
                // Only headers still at position i are checked, so headers already removed above
                // are not removed twice. The search row is exempt, and user 0 is never restricted.
                target.remove(i);
            }

            // A surviving header becomes mFirstHeader when none was chosen yet and it is not a
            // category or the search row; its position is then recorded and the index moves on.
            if (i < target.size() && target.get(i) == header) {
                if (mFirstHeader == null && HeaderAdapter.getHeaderType(header)
                        != HeaderAdapter.HEADER_TYPE_CATEGORY && header.id != R.id.header_search) {
                    mFirstHeader = header;
                }
                mHeaderIndexMap.put(id, i);
                i++;
            }
        }
    }

    /**
     * Builds one header per enabled account type that has a label, sorts them by title, and
     * inserts them at index. It returns the position after the last insert; for example, index 5
     * with three types fills positions 5 to 7 and returns 8.
     */
    private int insertAccountsHeaders(List<Header> target, int index) {
        String[] accountTypes = mAuthenticatorHelper.getEnabledAccountTypes();
        List<Header> accountHeaders = new ArrayList<Header>(accountTypes.length);
        for (String accountType : accountTypes) {
            CharSequence label = mAuthenticatorHelper.getLabelForType(this, accountType);
            // A non-empty brand name from CSC replaces the label of the named phonebook account
            // type.
            if (!CscFeature.getInstance().getString(
                    "CscFeature_Common_MyPhonebookBrandName").isEmpty()
                    && "com.android.tmo_myphonebook".equals(accountType)) {
                label = CscFeature.getInstance().getString(
                        "CscFeature_Common_MyPhonebookBrandName");
            }
            // Types without a label are left out entirely.
            if (label == null) {
                continue;
            }

            Account[] accounts = AccountManager.get(this).getAccountsByType(accountType);
            // A type with exactly one account and no account preferences opens that account's sync
            // screen directly instead of an account list.
            boolean skipToAccount = accounts.length == 1
                    && !mAuthenticatorHelper.hasAccountPreferences(accountType);
            Header accHeader = new Header();

            // avoid listing the SNS Facebook account twice
            if (accounts.length > 0 && AccountCommon.facebookSSOAccountType != null) {
                if (AccountCommon.facebookSSOAccountType.equals(accounts[0].type)) {
                    Account[] sns3_accounts = AccountManager.get(this).getAccountsByType("com.sec.android.app.sns3.facebook");
                    if (sns3_accounts != null && sns3_accounts.length > 0) {
                        continue;
                    } else {
                        skipToAccount = false;
                    }
                } else {
                    if ("com.sec.android.app.sns3.facebook".equals(accounts[0].type)) {
                        label = AccountCommon.facebookSSOAccountLabel;
                    }
                }
            }
            if (accounts.length > 0 && AccountCommon.twitterSSOAccountType != null) {
                if (AccountCommon.twitterSSOAccountType.equals(accounts[0].type)) {
                    Account[] sns3_accounts = AccountManager.get(this).getAccountsByType("com.sec.android.app.sns3.twitter");
                    if (sns3_accounts != null && sns3_accounts.length > 0) {
                        continue;
                    } else {
                        skipToAccount = false;
                    }
                } else {
                    if ("com.sec.android.app.sns3.twitter".equals(accounts[0].type)) {
                        label = AccountCommon.twitterSSOAccountLabel;
                    }
                }
            }
            accHeader.title = label;
            if (accHeader.extras == null) {
                accHeader.extras = new Bundle();
            }
            // A direct header carries the account itself for AccountSyncSettings; a list header
            // carries only the type for ManageAccountsSettings.
            if (skipToAccount) {
                accHeader.breadCrumbTitleRes = R.string.account_settings_title;
                accHeader.breadCrumbShortTitleRes = R.string.account_settings_title;
                accHeader.fragment = AccountSyncSettings.class.getName();
                accHeader.fragmentArguments = new Bundle();
                accHeader.extras.putString("account_type", accountType);
                accHeader.extras.putParcelable("account", accounts[0]);
                accHeader.fragmentArguments.putParcelable("account", accounts[0]);
            } else {
                accHeader.breadCrumbTitle = label;
                accHeader.breadCrumbShortTitle = label;
                accHeader.fragment = ManageAccountsSettings.class.getName();
                accHeader.fragmentArguments = new Bundle();
                accHeader.extras.putString("account_type", accountType);
                accHeader.fragmentArguments.putString("account_type",
                        accountType);
                // The label argument is added only in single-pane mode.
                if (!isMultiPane()) {
                    accHeader.fragmentArguments.putString(
                            "account_label", label.toString());
                }
            }
            accountHeaders.add(accHeader);
            mAuthenticatorHelper.preloadDrawableForType(this, accountType);
        }
        // Sort by label
        Collections.sort(accountHeaders, new Comparator<Header>() {
            @Override
            public int compare(Header h1, Header h2) {
                return h1.title.toString().compareTo(h2.title.toString());
            }
        });
        for (Header header : accountHeaders) {
            target.add(index, header);
            index++;
        }
        // Registered once. The true argument asks AccountManager to report the current accounts
        // right away, so onAccountsUpdated runs and rebuilds the headers after this first build.
        if (!mListeningToAccountUpdates) {
            AccountManager.get(this).addOnAccountsUpdatedListener(this, null, true);
            mListeningToAccountUpdates = true;
        }
        return index;
    }

    /**
     * Reads a boolean resource; updateHeaderList keeps the dock header only when it is true.
     */
    private boolean needsDockSettings() {
        return getResources().getBoolean(R.bool.has_dock_settings);
    }

    /**
     * Fills mTopLevelHeaderId, mFragmentClass and, when a parent class is named, mParentHeader
     * from this component's metadata. Missing metadata leaves all of them unchanged.
     */
    private void getMetaData() {
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            if (ai == null || ai.metaData == null) return;
            // getInt returns 0 when the key is absent, and 0 later means no highlight.
            mTopLevelHeaderId = ai.metaData.getInt("com.android.settings_ex.TOP_LEVEL_HEADER_ID");
            if (Utils.isSettingsUI2013Supported()) {
                mTopLevelHeaderId = switchTopLevelHeaderId(mTopLevelHeaderId);
            }
            mFragmentClass = ai.metaData.getString("com.android.settings_ex.FRAGMENT_CLASS");
            mFragmentClass = switchFragmentClass(mFragmentClass);

            // Check if it has a parent specified and create a Header object
            final int parentId = ai.metaData.getInt("com.android.settings_ex.PARENT_FRAGMENT_TITLE");
            String parentFragmentClass = ai.metaData.getString(
                    "com.android.settings_ex.PARENT_FRAGMENT_CLASS");
            if (parentFragmentClass != null) {
                mParentHeader = new Header();
                mParentHeader.fragment = parentFragmentClass;
                if (parentId != 0) {
                    mParentHeader.title = getResources().getString(parentId);
                }
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            // No recovery
        }
    }

    /**
     * In the newer layout one top-level id is replaced by another so the highlight lands on a
     * header that exists there. For example 2131428822 becomes 2131428896, and every other id
     * passes unchanged.
     */
    private int switchTopLevelHeaderId(int id) {
        int headerId = id;

        switch (headerId) {
        case R.id.header_accounts_category:
            headerId = R.id.header_accounts;
            break;
        }
        return headerId;
    }

    /**
     * In the older layout the SPenSettingsMenu class is swapped for PenSettingsMenu; every other
     * name, including null, passes through.
     */
    private String switchFragmentClass(String className) {
        String fragmentClassName = className;

        if ("com.android.settings_ex.SPenSettingsMenu".equals(className) &&
                !Utils.isSettingsUI2013Supported()) {
            fragmentClassName = "com.android.settings_ex.PenSettingsMenu";
        }

        return fragmentClassName;
    }

    /** Vendor PreferenceActivity.setMultiPane: forces the two-pane layout. */
    private boolean mForceMultiPane;

    private void setMultiPane(boolean multiPane) {
        mForceMultiPane = multiPane;
    }

    @Override
    public boolean onIsMultiPane() {
        return mForceMultiPane || super.onIsMultiPane();
    }

    /** Hidden DevicePolicyManager.hasAnyCaCertsInstalled: a user-added CA certificate exists. */
    static boolean hasAnyCaCertsInstalled() {
        try {
            java.security.KeyStore store = java.security.KeyStore.getInstance("AndroidCAStore");
            store.load(null, null);
            for (String alias : Collections.list(store.aliases())) {
                if (alias.startsWith("user:")) return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "CA store not readable: " + e);
        }
        return false;
    }

    @Override
    public boolean hasNextButton() {

        return super.hasNextButton();
    }

    @Override
    public Button getNextButton() {
        return super.getNextButton();
    }

    /**
     * Activity subclass of Settings whose name is listed in ENTRY_FRAGMENTS.
     */
    public static class AssistantMenuPreferenceFragmentActivity extends Settings {
    }

    /**
     * Request 0 reports to the adapter whether the soft AP should be on. Request 5647, a search
     * child, returning 5648 passes 5648 up and finishes this activity too, so the whole chain of
     * search-opened screens closes at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MHS_REQUEST) {
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof HeaderAdapter) {
                if (resultCode == Activity.RESULT_OK) {
                    ((HeaderAdapter) adapter).setSoftapEnabled(true);
                } else {
                    ((HeaderAdapter) adapter).setSoftapEnabled(false);
                }
            }
        }
        else if(requestCode == 5647) {
            if(resultCode == 5648){
                Log.d("Settings", "Search direct back!!");
                setResult(5648);
                mIsFromSearch = false;
                mOpenSearchHierarchy = false;
                finish();
            }
        }
    }

    /**
     * A search-opened screen reports 5648 on back, so the activity that launched it with request
     * 5647 also finishes.
     */
    @Override
    public void onBackPressed() {
        if(mIsFromSearch){
            setResult(5648);
        }
        super.onBackPressed();
    }

    /**
     * Intercepts a few headers before the framework opens them: the roaming header gets a dialog
     * or an external activity, and some headers are blocked by settings values. It also records
     * the last header opened for later highlighting.
     */
    @Override
    public void onHeaderClick(Header header, int position) {
        boolean isInternationalRoaming = header == mInternationalRoaming;
        if(isInternationalRoaming) {
            // With airplane mode on, the roaming screen is not opened; a dialog is shown and, on
            // tablets, the highlight returns to the last header.
            int airplaneOn = android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
            mMSADialog = new AlertDialog.Builder(this);
            if(airplaneOn == 1) {

                 mMSADialog.setMessage(getResources().getString(R.string.roaming_airplane_mode_message))
                 .setTitle(R.string.international_roaming_title)
                 .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                     }
                 }).show();
                if(mLastHeader != null && Utils.isTablet(null)) {
                    highlightHeader((int) mLastHeader.id);
                }

            } else {
                // With airplane mode off, the roaming setting activity of com.android.phone is
                // started directly, and mLastHeader is not changed.
                Intent roamingIntent = new Intent(Intent.ACTION_MAIN);
                roamingIntent.setComponent(new ComponentName("com.android.phone",
                        "com.android.phone.InternationalRoamingSetting"));
                roamingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                roamingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(roamingIntent);
            }

        } else {
            boolean overrideClickHandling = false;
            // For this header the framework still handles the click, but afterwards the highlight
            // returns to mLastHeader, which keeps pointing at the previous screen.
            if(header.id == R.id.header_add_account) {
                overrideClickHandling = true;
            } else if(header.id == R.id.header_airplane) {
                // Nulling the fragment on phones keeps this header from opening a screen;
                // getHeaderType still treats it as a switch row because of its id.
                if (!Utils.isTablet(null)) {
                    header.fragment = null;
                }
            }
            // Clicks on this header are ignored unless access control is off and easy mode is on,
            // matching the dimmed row drawn by HeaderAdapter.
            if(header.id == R.id.header_multi_window){
                boolean accessControlOff = (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                                "access_control_enabled", 0) == 0);
                boolean easyModeOn = (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                                "easy_mode_switch", 1) == 1);
                if(!accessControlOff || !easyModeOn){
                        return;
                 }
            }
            // On Japan models with toddler mode on, clicks on header 2131428829 do nothing,
            // matching its disabled switch.
            if( header.id == R.id.header_wifi && Utils.isJapanModel() &&
                    (android.provider.Settings.System.getIntForUser(mContext.getContentResolver(),
                    "toddler_mode_switch", 0, UserHandle.USER_CURRENT) == 1)) {
             } else {
                 super.onHeaderClick(header, position);
                 if (overrideClickHandling && mLastHeader != null) {
                    highlightHeader((int) mLastHeader.id);
                   } else {
                       mLastHeader=header;
                   }
             }
         }
    }

    /**
     * Uses a fixed title for the wallpaper type screen and, for users other than the owner, a
     * different title for the owner info screen, depending on whether the user is linked. Every
     * other preference keeps its own title resource.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        int titleRes = pref.getTitleRes();
        if (pref.getFragment().equals(WallpaperTypeSettings.class.getName())) {
            titleRes = R.string.wallpaper_settings_title;
        } else if (pref.getFragment().equals(OwnerInfoSettings.class.getName())
                && UserHandle.myUserId() != UserHandle.USER_OWNER) {
            if (UserManager.get(this).isLinkedUser()) {
                titleRes = R.string.profile_info_settings_title;
            } else {
                titleRes = R.string.owner_info_settings_title;
            }
        }
        startPreferencePanel(pref.getFragment(), pref.getExtras(), titleRes, pref.getTitle(), null,
                0);
        return true;
    }

    /**
     * Up navigation decides whether to recreate the task as if it targeted the main Settings
     * activity, whatever target it was given.
     */
    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return super.shouldUpRecreateTask(new Intent(this, Settings.class));
    }
    /**
     * The framework installs its own adapter over the headers; this replaces it with a
     * HeaderAdapter over getHeaders(), while null still clears the list. Each rebuild therefore
     * creates a new adapter and new enablers.
     */
    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            super.setListAdapter(null);
        } else {
            DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            super.setListAdapter(new HeaderAdapter(this, getHeaders(), mAuthenticatorHelper, dpm));
        }
    }

    /**
     * Called when the activity needs its list of accounts updated, i.e. when accounts are added,
     * removed or changed.
     * @param accounts The most up to date list of accounts.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        mAuthenticatorHelper.updateAuthDescriptions(this);
        mAuthenticatorHelper.onAccountsUpdated(this, accounts);
        invalidateHeaders();
    }

    /**
     * In guide mode the guide fragment sees every key first, and the activity still gets the event
     * when the fragment does not consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (GuideFragment.isInGuideMode(this)) {
            GuideFragmentCallback fragment =
                (GuideFragmentCallback) getFragmentManager().findFragmentByTag("GuideFragment");
            if (fragment != null) {
                return fragment.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * In guide mode an escape key that nothing else handled finishes the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean retval = super.onKeyUp(keyCode, event);
        if (!retval && GuideFragment.isInGuideMode(this)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ESCAPE:
                    this.finish();
                    retval = true;
                    break;
                default:
                    break;
            }
        }
        return retval;
    }

    /**
     * True only when the CSC label replacement string is non-empty and matches the compared
     * literal, ignoring case.
     */
    private boolean isOrangeCustomer() {
        return (!CscFeature.getInstance().getString(
                "CscFeature_Setting_ReplaceLabel4DeveloperOptionAs")
                .isEmpty() && "ORANGE".equalsIgnoreCase(CscFeature.getInstance().getString(
                        "CscFeature_Setting_ReplaceLabel4DeveloperOptionAs")));
    }

    /**
     * True when the header has no intent, or when its intent resolves to at least one activity.
     */
    private boolean getVoiceControlIntent(Header header) {
        Intent settingsVoiceIntent = header.intent;
        if (settingsVoiceIntent != null) {
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(settingsVoiceIntent, 0);
            if (list.size() < 1) return false;
        }
        return true;
    }

    /**
     * Reads the barge-in flag from a newly created recognizer.
     */
    private boolean isVoiceControlEnabled() {
        BargeInRecognizer bargeInEngine = new BargeInRecognizer();
        if (bargeInEngine != null) {
            return bargeInEngine.isEnableBargeIn;
        } else {
            return false;
        }
    }

    // Tabs are kept out of the action bar through its hidden setHasEmbeddedTabs method
    private void setEmbeddedTabs() {
        // Each reflection failure is caught and ignored, so on an action bar without this method
        // the tabs keep their default position.
        ActionBar actionBarImpl = getActionBar();
        Method hasEmbeddedTabs = null;
        try {
            hasEmbeddedTabs = actionBarImpl.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            if (hasEmbeddedTabs != null) {
                hasEmbeddedTabs.setAccessible(true);
                hasEmbeddedTabs.invoke(actionBarImpl, false);
            }
        } catch(NoSuchMethodException ne) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Guesses the tab from mParentHeader and mFragmentClass by substring match against the tab
     * arrays, checked in tab order, so the first matching tab wins. For example, mFragmentClass
     * com.android.settings_ex.wifi.WifiSettings contains "WifiSettings" and gives 0. With no
     * match, or both values null, the result is 0.
     */
    private int getSelectedTabFromFragmentClass() {
        Log.d(TAG, "getSelectedTabFromFragmentClass() mFragmentClass : "
                + mFragmentClass);
        int returnVal;

        if (Utils.isSettingsUI2013Supported()) {
            returnVal = 0;
            for (int i = 0; i < SettingsInConnectionTab_2013.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInConnectionTab_2013[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInConnectionTab_2013[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 0");
                    return returnVal;
                }
            }
            returnVal = 1;
            for (int i = 0; i < SettingsInDisplay.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInDisplay[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInDisplay[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 1");
                    return returnVal;
                }
            }
            returnVal = 2;
            for (int i = 0; i < SettingsInInputandControlTab.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInInputandControlTab[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInInputandControlTab[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 2");
                    return returnVal;
                }
            }
            returnVal = 3;
            for (int i = 0; i < SettingsInGeneralTab.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInGeneralTab[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInGeneralTab[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 3");
                    return returnVal;
                }
            }
        } else {
            returnVal = 0;
            for (int i = 0; i < SettingsInConnectionTab.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInConnectionTab[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInConnectionTab[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 0");
                    return returnVal;
                }
            }
            returnVal = 1;
            for (int i = 0; i < SettingsInDeviceTab.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInDeviceTab[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInDeviceTab[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 1");
                    return returnVal;
                }
            }
            returnVal = 2;
            for (int i = 0; i < SettingsInAccountTab.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInAccountTab[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInAccountTab[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 2");
                    return returnVal;
                }
            }
            returnVal = 3;
            for (int i = 0; i < SettingsInMoreTab.length; i++) {
                if ((mParentHeader != null && mParentHeader.fragment != null && mParentHeader.fragment
                        .contains(SettingsInMoreTab[i]))
                        || (mFragmentClass != null && mFragmentClass
                                .contains(SettingsInMoreTab[i]))) {
                    Log.d(TAG, "getSelectedTabFromFragmentClass() returns 3");
                    return returnVal;
                }
            }
        }
        return 0;
    }

    /**
     * True only when the named package is installed and its enabled setting is disabled, either
     * outright or by the user; a missing package or package manager gives false.
     */
    private boolean isDocomoSettingsDisabled() {
        PackageManager pm = getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo("com.nttdocomo.android.docomoset", PackageManager.GET_ACTIVITIES);
                if (pm.getApplicationEnabledSetting("com.nttdocomo.android.docomoset")
                        == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || pm.getApplicationEnabledSetting("com.nttdocomo.android.docomoset")
                        == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    Log.d(TAG, "docomoset is Disabled!!");
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "docomoset is not found");
                return false;
            }
        }
        return false;
    }

    /**
     * On VZW tablets the panel menu gets an item that toggles the layout, with the text chosen by
     * the current style; the item also carries an intent for Settings.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean result = super.onCreatePanelMenu(featureId, menu);
        if (Utils.isTablet(null) && "VZW".equals(sSalesCode)) {
            if (mPhoneTabStyle) {
                MenuItem item = menu.add(0, 203, 0, R.string.menu_switch_to_list_view);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setIcon(R.drawable.ic_menu_switch_view);
                item.setIntent(new Intent(this, Settings.class));
            } else {
                MenuItem item = menu.add(0, 203, 0, R.string.menu_switch_to_tab_view);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setIcon(R.drawable.ic_menu_switch_view);
                item.setIntent(new Intent(this, Settings.class));
            }
            result = true;
        }
        return result;
    }

    /**
     * Same toggle item on VZW phones, but only in the main Settings component;
     * onOptionsItemSelected handles it under id 203.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if ("VZW".equals(sSalesCode) && !Utils.isTablet(null)
                && "com.android.settings_ex.Settings".equalsIgnoreCase(getComponentName().getClassName())) {
            if (mPhoneTabStyle) {
                MenuItem item = menu.add(0, 203, 0, R.string.menu_switch_to_list_view);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setIcon(R.drawable.ic_menu_switch_view);
                item.setIntent(new Intent(this, Settings.class));
            } else {
                MenuItem item = menu.add(0, 203, 0, R.string.menu_switch_to_tab_view);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setIcon(R.drawable.ic_menu_switch_view);
                item.setIntent(new Intent(this, Settings.class));
            }
        }
        return true;
    }

    /**
     * Writing the opposite settings_listui value and finishing means the next launch reads it in
     * onCreate and opens the other layout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ("VZW".equals(sSalesCode)
                && "com.android.settings_ex.Settings".equalsIgnoreCase(getComponentName().getClassName())) {
            switch (item.getItemId()) {
                case 203:
                    // Toggle between the tab and the list layout
                    if (mPhoneTabStyle) {
                        android.provider.Settings.System.putInt(getContentResolver(), "settings_listui", 1);
                    } else {
                        android.provider.Settings.System.putInt(getContentResolver(), "settings_listui", 0);
                    }
                    finish();
                    return false;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the headers when the toddler mode value changes. Its Handler belongs to the thread
     * that creates it, here the one running onCreate.
     */
    private class ToddlerModeObserver extends ContentObserver {
        ToddlerModeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            invalidateHeaders();
        }
    }

    /**
     * List adapter that draws each header by its type and binds on/off rows to enabler objects.
     * The activity makes a new one on every setListAdapter and must resume and pause it in step
     * with its own lifecycle.
     */
    private static class HeaderAdapter extends ArrayAdapter<Header> {
        /**
         * These values are returned by getItemViewType, so each one used must stay below
         * getViewTypeCount. Search is 6 and fits only when the count is 7, which holds because
         * updateHeaderList keeps the search row only when search is enabled.
         */
        private static final int HEADER_TYPE_CATEGORY = 0;
        private static final int HEADER_TYPE_NORMAL = 1;
        private static final int HEADER_TYPE_SWITCH = 2;
        private static final int HEADER_TYPE_BUTTON = 3;
        private static final int HEADER_TYPE_VISIBLE = 4;
        private static final int HEADER_TYPE_CHECK = 5;
        private static final int HEADER_TYPE_SEARCH = 6;

        /**
         * Child views cached on a row through setTag, so a recycled row can be updated without new
         * lookups.
         */
        private static class HeaderViewHolder {
            ImageView icon;
            TextView title;
            TextView summary;
            Switch switch_;
            TwCheckBox check_;
            ImageView round_;

            ImageButton button_;
            View divider_;
        }

        private int mTetheredData = 0;

        /**
         * Attached to every check type row, so tapping anywhere on the row toggles its box through
         * setCheckBoxTypeValue.
         */
        public View.OnClickListener mSettingViewClicklistener = new View.OnClickListener() {
            public synchronized void onClick(View v) {
                setCheckBoxTypeValue(v);
            }
        };

        private LayoutInflater mInflater;
        private Context mContext;
        private DevicePolicyManager mDevicePolicyManager;
        private AuthenticatorHelper mAuthHelper;

        // Switches
        private final WifiEnabler mWifiEnabler;
        private DMREnabler mDMREnabler;
        private final WifiApSwitchEnabler mWifiApEnabler;
        private final AirplaneModeSwitchEnabler mAirplaneModeSwitchEnabler;
        private final ToddlerModeSwitchEnabler mToddlerModeSwitchEnabler;
        private final BluetoothEnabler mBluetoothEnabler;
        private final DormantModeEnabler mDormantModeEnabler;
        private final GlanceEnabler mGlanceEnabler;
        private final DrivingModeEnabler mDrivingModeEnabler;
        private final VoiceInputControlEnabler mVoiceInputControlEnabler;
        private final PowerSavingEnabler mPowerSavingEnabler;
        private final SmartBondingEnabler mSmartBondingEnabler;
        private final LocationModeEnabler mLocationModeEnabler;
        private final MotionEnabler mMotionEnabler;
        private final MotionEnabler2014 mMotionEnabler2014;
        private final FingerAirViewEnabler mFingerAirViewEnabler;
        private final AirViewEnabler mAirViewEnabler;
        private final AirMotionEnabler mAirMotionEnabler;
        private final PalmMotionEnabler mPalmMotionEnabler;
        private final AirplaneModeSwitchEnabler mAirplaneModeCheckEnabler;

        private final AirCommandEnabler mAirCommandEnabler;

        private final MultiWindowEnabler mMultiWindowEnabler;

        // Mouse hovering feature
        private final MouseHoveringViewEnabler mMouseHoveringViewEnabler;

        private final NfcEnabler mNfcEnabler;

        // S Beam
        private final SBeamEnabler mSBeamEnabler;
        private final ContextualContentsEnabler mContextualContentsEnabler;

        // Nearby
        private final NearbyEnabler mNearbyEnabler;

        /**
         * isDeviceDefault comes from the theme and picks the framework row layouts; isTablet is
         * true when the smallest width is at least 600dp.
         */
        private final boolean isDeviceDefault;

        private final boolean isTablet;

        private final int mHeaderItemLayoutResID;

        /**
         * Creates all enablers up front, hands two of them to the guide when guide mode is on, and
         * reads row layout information from the theme. Several enablers are left null depending on
         * features, and every later use checks for that.
         */
        public HeaderAdapter(Context context, List<Header> objects,
                AuthenticatorHelper authenticatorHelper, DevicePolicyManager devPolicyMgr) {
            super(context, 0, objects);

            mContext = context;
            mAuthHelper = authenticatorHelper;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mWifiEnabler = new WifiEnabler(context, new Switch(context));
            mDMREnabler = new DMREnabler(context, new Switch(context));
            mWifiApEnabler = null;
            mAirplaneModeSwitchEnabler = new AirplaneModeSwitchEnabler(context, new Switch(context));
            mToddlerModeSwitchEnabler = new ToddlerModeSwitchEnabler(context,new TwCheckBox(context));
            mBluetoothEnabler = new BluetoothEnabler(context, new Switch(context));
            mDevicePolicyManager = devPolicyMgr;
            mDormantModeEnabler = new DormantModeEnabler(context, new Switch(context));
            mGlanceEnabler = new GlanceEnabler(context, new Switch(context));
            mDrivingModeEnabler = new DrivingModeEnabler(context, new Switch(context));
            mVoiceInputControlEnabler = new VoiceInputControlEnabler(context, new Switch(context));
            mPowerSavingEnabler = new PowerSavingEnabler(context, new Switch(context));
            mSmartBondingEnabler = new SmartBondingEnabler(context, new Switch(context));
            mLocationModeEnabler = new LocationModeEnabler(context, new Switch(context));
            mMotionEnabler = new MotionEnabler(context, new Switch(context));
            mMotionEnabler2014 = null;
            mFingerAirViewEnabler = new FingerAirViewEnabler(context, new Switch(context));
            mAirViewEnabler = new AirViewEnabler(context, new Switch(context));

            mAirMotionEnabler = new AirMotionEnabler(context, new Switch(context));
            mPalmMotionEnabler = new PalmMotionEnabler(context, new Switch(context));
            mAirplaneModeCheckEnabler = new AirplaneModeSwitchEnabler(context, new TwCheckBox(context));

            if (Utils.isAutoAirViewSupported()) {
                mAirCommandEnabler = new AirCommandEnabler(context, new Switch(context));
            } else {
                mAirCommandEnabler = null;
            }

            mMultiWindowEnabler = new MultiWindowEnabler(context, new Switch(context));

            // Mouse hovering feature
            mMouseHoveringViewEnabler = new MouseHoveringViewEnabler(context, new Switch(context));
            if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                mNfcEnabler = new NfcEnabler(mContext, new Switch(context), null, null, null, null, null, null);
            } else {
                mNfcEnabler = null;
            }
            // S Beam
            mSBeamEnabler = new SBeamEnabler(context, new Switch(context), null);
            mContextualContentsEnabler = new ContextualContentsEnabler(context, new Switch(context));

            // Nearby
            mNearbyEnabler = new NearbyEnabler(context);

            // Hand the Wi-Fi and Bluetooth enablers to the guide
            if (GuideFragment.isInGuideMode(context instanceof Activity ? (Activity) context : null)) {
                GuideFragment.setEnablersForGuide((Activity) context, mWifiEnabler, mBluetoothEnabler);
            }

            // The header rows are the app's own layout, and its Holo theme is no device-default
            // theme (the API 19 internal Theme indices 265 and 315 that named both name other
            // attributes now).
            mHeaderItemLayoutResID = R.layout.preference_header_item;
            isDeviceDefault = false;
            isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        }

        /**
         * Classifies a header; the order of tests matters. The three check ids come first. A
         * header with neither fragment nor intent is a category, except 2131428833, which stays
         * clickable even after its fragment is nulled on phones.
         */
        static int getHeaderType(Header header) {
            int returnType;
            if ((header.id == R.id.airplane_mode_check_settings)
                        || (header.id == R.id.header_glove)
                        || (header.id == R.id.header_toddler)) {
                    returnType = HEADER_TYPE_CHECK;
            } else if ( header.fragment == null && header.intent == null
                    && header.id != R.id.header_airplane ) {
                returnType = HEADER_TYPE_CATEGORY;
            } else {
                returnType = HEADER_TYPE_NORMAL;

                // Listed ids, some only under a condition, are drawn with a switch. The search row
                // id gets its own type, and everything else is a normal row.
                if (header.id == R.id.header_wifi
                        || header.id == R.id.header_bluetooth
                        || header.id == R.id.header_airplane
                        || header.id == R.id.header_blocking
                        || (header.id == R.id.settings_emergency_activity_63 && !Utils.isLockTypeEnabled())
                        || header.id == R.id.header_air_view
                        || header.id == R.id.header_driving
                        || (header.id == R.id.header_power_saving && !Utils.isTablet(null))
                        || header.id == R.id.finger_air_view_settings
                        || header.id == R.id.mouse_hovering_settings
                        || header.id == R.id.smart_bonding_settings
                        || header.id == R.id.header_location
                        || (header.id == R.id.motion_settings && !Utils.isTablet(null))
                        || header.id == R.id.wifi_ap_settings
                        || header.id == R.id.settings_emergency_activity_50
                        || header.id == R.id.header_air_motion
                        || header.id == R.id.header_motion
                        || header.id == R.id.header_palm_motion
                        || header.id == R.id.header_air_command
                        || header.id == R.id.header_multi_window
                        || header.id == R.id.header_nfc
                        || header.id == R.id.header_sbeam
                        || header.id == R.id.header_voice_control
                        || header.id == R.id.header_nearby
                        || header.id == R.id.glance_settings
                        || header.id == R.id.header_contextual) {
                    returnType = HEADER_TYPE_SWITCH;
                } else if (header.id == R.id.header_search) {
                    returnType = HEADER_TYPE_SEARCH;
                }
            }

            return returnType;
        }

        @Override
        public int getItemViewType(int position) {
            Header header = getItem(position);
            return getHeaderType(header);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Categories are not clickable, so the list must ask isEnabled for each row.
            return false; // because of categories
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) != HEADER_TYPE_CATEGORY;
        }

        @Override
        public int getViewTypeCount() {
            // Seven types when the search row can appear and six otherwise, as the framework
            // requires every returned view type to be below this count.
            return ( (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) ? 7 : 6 );
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Creates a row for the header's type or reuses convertView and its holder, then binds it.
         * Switch and check rows are inflated again on every bind, so a recycled view is replaced
         * for those types.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            Header header = getItem(position);
            int headerType = getHeaderType(header);
            View view = null;

            if (convertView == null) {
                holder = new HeaderViewHolder();
                switch (headerType) {
                    case HEADER_TYPE_CATEGORY:
                        // Categories on device default tablets use one of two framework layouts,
                        // chosen by the normal row layout; elsewhere they are a plain separator
                        // text view.
                        if (isDeviceDefault && isTablet) {
                            if (mHeaderItemLayoutResID == 17367302) {
                                view = mInflater.inflate(17367299, parent, false);
                            } else {
                                view = mInflater.inflate(17367300, parent, false);
                            }
                        } else {
                            view = new TextView(getContext(), null,
                                android.R.attr.listSeparatorTextViewStyle);
                        }
                        holder.title = (TextView) view;
                        break;

                    case HEADER_TYPE_NORMAL:
                        if (isDeviceDefault) {
                            view = mInflater.inflate(mHeaderItemLayoutResID, parent, false);
                        } else {
                            view = mInflater.inflate(R.layout.preference_header_item, parent, false);
                        }
                        holder.icon = (ImageView) view.findViewById(android.R.id.icon);
                        holder.title = (TextView) view.findViewById(android.R.id.title);
                        holder.summary = (TextView) view.findViewById(android.R.id.summary);
                        break;

                    case HEADER_TYPE_SWITCH:
                        if (isDeviceDefault) {
                            if (mHeaderItemLayoutResID == 17367302) {
                                view = mInflater.inflate(17367304, parent, false);
                            } else {
                                view = mInflater.inflate(17367305, parent, false);
                            }
                            holder.icon = (ImageView) view.findViewById(android.R.id.icon);
                            holder.title = (TextView) view.findViewById(android.R.id.title);
                            holder.summary = (TextView) view.findViewById(android.R.id.summary);
                            holder.switch_ = (Switch) view.findViewById(16909203);
                        } else {
                            view = mInflater.inflate(R.layout.preference_header_switch_item, parent, false);
                            holder.icon = (ImageView) view.findViewById(R.id.header_icon);
                            holder.title = (TextView) view.findViewById(android.R.id.title);
                            holder.summary = (TextView) view.findViewById(android.R.id.summary);
                            holder.switch_ = (Switch) view.findViewById(R.id.header_switch);
                        }
                        break;

                    case HEADER_TYPE_BUTTON:
                        view = mInflater.inflate(R.layout.preference_header_button_item, parent, false);
                        holder.icon = (ImageView) view.findViewById(R.id.header_icon);
                        holder.title = (TextView) view.findViewById(android.R.id.title);
                        holder.summary = (TextView) view.findViewById(android.R.id.summary);
                        holder.button_ = (ImageButton) view.findViewById(R.id.header_button);
                        holder.divider_ = view.findViewById(R.id.header_button_divider);
                        break;

                    case HEADER_TYPE_VISIBLE:
                        view = mInflater.inflate(R.layout.preference_header_visible_item, parent, false);
                        holder.icon = (ImageView) view.findViewById(R.id.visible_header_icon);
                        holder.title = (TextView) view.findViewById(R.id.visible_header_title);
                        holder.summary = (TextView) view.findViewById(R.id.visible_header_summary);
                        holder.round_ = (ImageView) view.findViewById(R.id.visible_header_round);
                        break;

                    case HEADER_TYPE_CHECK:
                        view = mInflater.inflate(R.layout.preference_header_check_item, parent, false);
                        holder.icon = (ImageView) view.findViewById(R.id.header_icon);
                        holder.title = (TextView) view.findViewById(R.id.check_header_title);
                        holder.summary = (TextView) view.findViewById(R.id.check_header_summary);
                        holder.check_ = (TwCheckBox) view.findViewById(R.id.check_header_checkbox);
                        break;

                    // The search row blocks focus for its children and routes clicks, long clicks
                    // and the enter key on the row or its text field to callSearchMenu. The query
                    // field takes no input, so the keyboard never opens here.
                    case HEADER_TYPE_SEARCH:
                        view = mInflater.inflate(R.layout.preference_header_search_item, parent, false);
                        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.header_search_space);
                        ll.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        final LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.header_search_view);

                        searchLayout.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                    callSearchMenu();
                                }
                                return false;
                        }});

                        searchLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                callSearchMenu();
                        }});

                        SearchView searchView = new SearchView(mContext);
                        searchView.setQueryHint(mContext.getString(R.string.search_settings_hint));
                        searchView.setIconified(false);
                        searchView.clearFocus();
                        searchView.setFocusable(false);
                        final TextView queryTextView = (TextView) searchView.findViewById(mContext.getResources()
                                .getIdentifier("search_src_text", "id", "android"));
                        queryTextView.setFocusable(false);
                        queryTextView.setFocusableInTouchMode(false);
                        queryTextView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                callSearchMenu();
                        }});

                        queryTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v){
                                searchLayout.performClick();
                                return false;
                        }});

                        queryTextView.setRawInputType(InputType.TYPE_NULL);

                        searchLayout.addView(searchView);
                        break;

                    default:
                        break;
                }

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeaderViewHolder) view.getTag();
            }
            // All view fields must be updated every time, because the view may be recycled
            switch (headerType) {
                // Category rows only need their title refreshed.
                case HEADER_TYPE_CATEGORY:
                    holder.title.setText(header.getTitle(getContext().getResources()));
                    break;

                case HEADER_TYPE_NORMAL:
                    updateCommonHeaderView(header, holder);
                    break;

                case HEADER_TYPE_SWITCH:
                    // The switch row is rebuilt here even for a reused view, so the enabler set
                    // below always gets a switch inside the returned view.
                    if (isDeviceDefault) {
                        if (mHeaderItemLayoutResID == 17367302) {
                            view = mInflater.inflate(17367304, parent, false);
                        } else {
                            view = mInflater.inflate(17367305, parent, false);
                        }
                        holder.icon = (ImageView) view.findViewById(android.R.id.icon);
                        holder.title = (TextView) view.findViewById(android.R.id.title);
                        holder.summary = (TextView) view.findViewById(android.R.id.summary);
                        holder.switch_ = (Switch) view.findViewById(16909203);
                        view.setTag(holder);
                    } else {
                        view = mInflater.inflate(R.layout.preference_header_switch_item, parent, false);
                        holder.icon = (ImageView) view.findViewById(R.id.header_icon);
                        holder.title = (TextView) view.findViewById(android.R.id.title);
                        holder.summary = (TextView) view.findViewById(android.R.id.summary);
                        holder.switch_ = (Switch) view.findViewById(R.id.header_switch);
                        view.setTag(holder);
                    }

                    // The Wi-Fi row gets its enabler and a fixed view id. On Japan models with
                    // toddler mode on it is also dimmed and disabled, matching onHeaderClick
                    // ignoring it.
                    if (header.id == R.id.header_wifi) {
                        mWifiEnabler.setSwitch(holder.switch_);
                        view.setId(R.id.header_wifi);
                        // Japan toddler mode
                        if (Utils.isJapanModel() && (android.provider.Settings.System.getIntForUser(
                                mContext.getContentResolver(), "toddler_mode_switch", 0, UserHandle.USER_CURRENT) == 1)) {
                            holder.icon.setAlpha(100);
                            holder.title.setEnabled(false);
                            holder.switch_.setEnabled(false);
                        }
                    } else if (header.id == R.id.wifi_ap_settings) {
                        if (mWifiApEnabler != null) {
                            mWifiApEnabler.setSwitch(holder.switch_);
                        }
                    } else {
                        // For the remaining switch ids, the matching enabler takes the row switch,
                        // and many also get the header and position to refresh it later. Ids
                        // without a branch keep an unbound switch.
                        if (header.id == R.id.settings_emergency_activity_50) {
                        }
                        if (header.id == R.id.header_airplane) {
                            mAirplaneModeSwitchEnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.header_blocking) {
                            mDormantModeEnabler.setSwitch(holder.switch_);
                            mDormantModeEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.glance_settings) {
                            mGlanceEnabler.setSwitch(holder.switch_);
                            mGlanceEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_driving) {
                            mDrivingModeEnabler.setSwitch(holder.switch_);
                            mDrivingModeEnabler.setHeaderPosition(header, position);
                            // For VZW in the list layout, the summary is blanked on the header
                            // itself, so it stays empty on later binds too.
                            if ("VZW".equals(Utils.readSalesCode()) && Utils.isListUI(mContext)) {
                                header.summary = "";
                                header.summaryRes = 0;
                            }
                        } else if (header.id == R.id.header_voice_control) {
                            view.setId(R.id.header_voice_control);
                            mVoiceInputControlEnabler.setSwitch(holder.switch_);
                            mVoiceInputControlEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_power_saving) {
                            mPowerSavingEnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.smart_bonding_settings) {
                            mSmartBondingEnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.header_location) {
                            mLocationModeEnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.motion_settings) {
                            mMotionEnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.motion_2014_settings) {
                            if (mMotionEnabler2014 != null) {
                                mMotionEnabler2014.setSwitch(holder.switch_);
                                mMotionEnabler2014.setHeaderPosition(header, position);
                            }
                        } else if (header.id == R.id.finger_air_view_settings) {
                            mFingerAirViewEnabler.setSwitch(holder.switch_);
                            mFingerAirViewEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_air_view) {
                            mAirViewEnabler.setSwitch(holder.switch_);
                            mAirViewEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_air_motion) {
                            mAirMotionEnabler.setSwitch(holder.switch_);
                            mAirMotionEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_motion) {
                            mMotionEnabler.setSwitch(holder.switch_);
                            mMotionEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_palm_motion) {
                            mPalmMotionEnabler.setSwitch(holder.switch_);
                            mPalmMotionEnabler.setHeaderPosition(header, position);
                        } else if (header.id == R.id.header_air_command) {
                            if (mAirCommandEnabler != null) {
                                mAirCommandEnabler.setSwitch(holder.switch_);
                                mAirCommandEnabler.setHeaderPosition(header, position);
                            }
                        } else if (header.id == R.id.header_multi_window) {
                            // The multi window row is dimmed unless access control is off and easy
                            // mode is on, the same rule onHeaderClick uses to ignore clicks.
                            view.setId(R.id.header_multi_window);
                            boolean accessControlOff = (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                                "access_control_enabled", 0) == 0);
                            boolean easyModeOn = (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                                "easy_mode_switch", 1) == 1);

                            mMultiWindowEnabler.setSwitch(holder.switch_);
                            mMultiWindowEnabler.setHeaderPosition(header, position);

                            if (accessControlOff == false || easyModeOn == false) {
                                holder.icon.setAlpha(100);
                                holder.title.setEnabled(false);
                                holder.summary.setEnabled(false);
                            }
                        } else if (header.id == R.id.mouse_hovering_settings) {
                            mMouseHoveringViewEnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.dmr_settings) {
                            mDMREnabler.setSwitch(holder.switch_);
                        } else if (header.id == R.id.header_nfc) {
                            if(mNfcEnabler != null){
                                mNfcEnabler.setSwitch(holder.switch_);
                            }
                        } else if (header.id == R.id.header_sbeam) {
                            if(mSBeamEnabler != null){
                                mSBeamEnabler.setSwitch(holder.switch_);
                            }
                        } else if (header.id == R.id.header_bluetooth) {
                            if ("VZW".equals(sSalesCode)) {
                                mBluetoothEnabler.setSwitch(holder.switch_, header, holder.summary);
                            } else {
                                mBluetoothEnabler.setSwitch(holder.switch_);
                            }
                        } else if (header.id == R.id.header_nearby) {
                            if (mNearbyEnabler != null) {
                                mNearbyEnabler.setSwitch(holder.switch_);
                            }
                        } else if (header.id == R.id.header_contextual) {
                            mContextualContentsEnabler.setSwitch(holder.switch_);
                            mContextualContentsEnabler.setHeaderPosition(header, position);
                        }
                    }
                    // When this row is the searched one and a direct value is pending, the switch
                    // is set once from mSearchSettingValue.
                    if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mIsFromSearch
                            && mDirectSettingEnabler && header.id == mSearchHeaderID ) {
                        setDirectSettingValue(holder.switch_);
                    }
                    // On tablets in guide mode the switch can be clicked only while the list
                    // itself is enabled.
                    if (holder.switch_ != null && Utils.isTablet(null) && GuideFragment.isInGuideMode()) {
                        holder.switch_.setClickable(parent.isEnabled());
                    }
                    updateCommonHeaderView(header, holder);
                    break;

                case HEADER_TYPE_BUTTON:
                    // The certificate row shows an extra button only when CA certificates are
                    // installed. Its icon depends on whether a device owner exists, and a tap
                    // opens the certificate info screen.
                    if (header.id == R.id.header_security) {
                        if (hasAnyCaCertsInstalled()) {
                            holder.button_.setVisibility(View.VISIBLE);
                            holder.divider_.setVisibility(View.VISIBLE);

                            boolean hasDeviceOwner = (mDevicePolicyManager.getDeviceOwner() != null);
                            if (!hasDeviceOwner) {
                                holder.button_.setImageResource(
                                        android.R.drawable.stat_notify_error);
                            } else {
                                holder.button_.setImageResource(R.drawable.ic_ca_cert_device_owner);
                            }
                            holder.button_.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("com.android.settings_ex.MONITORING_CERT_INFO");
                                    getContext().startActivity(intent);
                                }
                            });
                        } else {
                            holder.button_.setVisibility(View.GONE);
                            holder.divider_.setVisibility(View.GONE);
                        }
                    }
                    updateCommonHeaderView(header, holder);
                    break;

                case HEADER_TYPE_VISIBLE:
                    // Rows of this type are inflated on every bind and only icon, title and
                    // summary visibility are set.
                    view = mInflater.inflate(R.layout.preference_header_visible_item, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.visible_header_icon);
                    holder.title = (TextView) view.findViewById(R.id.visible_header_title);
                    holder.summary = (TextView) view.findViewById(R.id.visible_header_summary);
                    holder.round_ = (ImageView)view.findViewById(R.id.visible_header_round);
                    view.setTag(holder);

                    holder.icon.setImageResource(header.iconRes);
                    holder.title.setText(header.getTitle(getContext().getResources()));
                    CharSequence summarytext = header.getSummary(getContext().getResources());
                    if (!TextUtils.isEmpty(summarytext)) {
                        holder.summary.setVisibility(View.VISIBLE);
                    } else {
                        holder.summary.setVisibility(View.GONE);
                    }

                    break;

                case HEADER_TYPE_CHECK:

                    // Check rows are inflated on every bind, so each gets a fresh box whose state
                    // is set below.
                    view = mInflater.inflate(R.layout.preference_header_check_item, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.check_item_icon);
                    holder.title = (TextView) view.findViewById(R.id.check_item_title);
                    holder.summary = (TextView) view.findViewById(R.id.check_item_summary);
                    holder.check_ = (TwCheckBox) view.findViewById(R.id.check_item_checkbox);
                    view.setTag(holder);

                    holder.icon.setImageResource(header.iconRes);
                    holder.title.setText(header.getTitle(getContext().getResources()));
                    CharSequence summaryValue = header.getSummary(getContext().getResources());
                    if (!TextUtils.isEmpty(summaryValue)) {
                        holder.summary.setVisibility(View.VISIBLE);
                        holder.summary.setText(summaryValue);
                    } else {
                         holder.summary.setVisibility(View.GONE);
                    }
                    // Each check id gets a fixed view id, which onListItemClick and
                    // setCheckBoxTypeValue switch on. The first and third hand their box to an
                    // enabler; the second reads auto_adjust_touch directly.
                    if (header.id == R.id.airplane_mode_check_settings) {
                        view.setId(R.id.airplane_mode_check_settings);
                        if (mAirplaneModeCheckEnabler != null) {
                            mAirplaneModeCheckEnabler.setCheckBox(holder.check_);
                        }
                    } else if (header.id == R.id.header_glove) {
                        view.setId(R.id.header_glove);
                        TwCheckBox touchCheck = (TwCheckBox) view.findViewById(R.id.check_item_checkbox);
                        touchCheck.setChecked(android.provider.Settings.System.getInt(mContext.getContentResolver(),
                                                "auto_adjust_touch", 0)== 1);
                    } else if (header.id == R.id.header_toddler) {
                        view.setId(R.id.header_toddler);
                        if (mToddlerModeSwitchEnabler != null) {
                            mToddlerModeSwitchEnabler.setCheckBox(holder.check_);
                        }
                    }

                    // The old listener is cleared and the shared one set, so every check row
                    // toggles through setCheckBoxTypeValue.
                    view.setOnClickListener(null);
                    view.setOnClickListener(mSettingViewClicklistener);

                    // For the searched check row with a value pending, the box is toggled once and
                    // the pending flag cleared.
                    if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mIsFromSearch
                            && mDirectSettingEnabler && view.getId() == mSearchHeaderID) {
                        setCheckBoxTypeValue(view);
                        mDirectSettingEnabler = false;
                    }
                    break;

                default:
                    break;
            }
            if (header.id == R.id.settings_emergency_activity_50) {
            }
            return view;
        }

        // Update common view for normal, button, round status.
        private void updateCommonHeaderView(Header header, HeaderViewHolder holder) {
            // Icon area
            if (header.extras != null && header.extras.containsKey("account_type")) {
                String accType = header.extras.getString("account_type");
                setHeaderIcon(holder, mAuthHelper.getDrawableForType(getContext(), accType));
            } else {
                holder.icon.setImageResource(header.iconRes);
            }

            // Title area
            holder.title.setText(header.getTitle(getContext().getResources()));

            // The body is empty; this id changes nothing here.
            if (header.id == R.id.header_block
                    && CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableMenuBlockCallMsg")) {
            }

            // Summary area
            CharSequence summary = header.getSummary(getContext().getResources());
            if (!TextUtils.isEmpty(summary)) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(summary);

                // Because && binds before ||, the summary is hidden on every tablet, and on phones
                // for the Wi-Fi and Bluetooth rows unless the sales code is VZW. For example, a
                // VZW phone keeps the Bluetooth summary.
                if ((!"VZW".equals(sSalesCode))
                        && ((header.id == R.id.header_wifi) || (header.id == R.id.header_bluetooth))
                        || Utils.isTablet(null)) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    if (header.id == R.id.header_bluetooth) {
                        // The Bluetooth row then shows header.summary directly, not the resolved
                        // summary, which would prefer summaryRes.
                        holder.summary.setText(header.summary);
                    }
                }

            } else {
                holder.summary.setVisibility(View.GONE);
            }

            // The tethering row's title and summary are replaced by texts chosen from the
            // connectivity state on every bind.
            if (header.id == R.id.header_tether) {
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                holder.title.setText(getContext().getResources().getText(
                        Utils.getTetheringLabel(cm)));
                holder.summary.setText(getContext().getResources().getText(
                        Utils.getTetheringSummary(cm)));
            }
        }

        /**
         * Account icons are forced to a square whose side is a dimension resource, so drawables of
         * any size line up with the other icons.
         */
        private void setHeaderIcon(HeaderViewHolder holder, Drawable icon) {
            ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
            lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.header_icon_width);
            lp.height = lp.width;
            holder.icon.setLayoutParams(lp);
            holder.icon.setImageDrawable(icon);
        }

        /**
         * Resumes every enabler that exists; optional ones are checked for null first. The
         * activity calls this for each adapter in onResume, and pause must follow in onPause.
         */
        public void resume() {
            mWifiEnabler.resume();
            if (mWifiApEnabler != null) {
            }
            mAirplaneModeSwitchEnabler.resume();
            mToddlerModeSwitchEnabler.resume();
            mBluetoothEnabler.resume();
            mDormantModeEnabler.resume();
            mGlanceEnabler.resume();
            mDrivingModeEnabler.resume();
            mVoiceInputControlEnabler.resume();
            mPowerSavingEnabler.resume();
            if (mSmartBondingEnabler != null) {
                mSmartBondingEnabler.resume();
            }
            if (mLocationModeEnabler != null) {
                mLocationModeEnabler.resume();
            }
            mMotionEnabler.resume();
            if (mMotionEnabler2014 != null) {
                mMotionEnabler2014.resume();
            }
            mFingerAirViewEnabler.resume();
            mAirViewEnabler.resume();

            mAirMotionEnabler.resume();
            mPalmMotionEnabler.resume();
            mAirplaneModeCheckEnabler.resume();
            if (mAirCommandEnabler != null) {
                mAirCommandEnabler.resume();
            }

            mMultiWindowEnabler.resume();

            // Mouse hovering feature
            mMouseHoveringViewEnabler.resume();
            if(mNfcEnabler != null){
                mNfcEnabler.resume();
            }
            if(mSBeamEnabler != null) {
                mSBeamEnabler.procOnResume();
            }

            if (mDMREnabler != null) {
            }
            // Nearby feature
            if (mNearbyEnabler != null) {
                mNearbyEnabler.resume();
            }
            if (mContextualContentsEnabler != null) {
                mContextualContentsEnabler.resume();
            }
        }

        /**
         * Pauses the same enablers that resume started, again skipping the null ones.
         */
        public void pause() {
            mWifiEnabler.pause();
            if (mWifiApEnabler != null) {
            }
            mAirplaneModeSwitchEnabler.pause();
            mToddlerModeSwitchEnabler.pause();
            mBluetoothEnabler.pause();
            mPowerSavingEnabler.pause();
            mDormantModeEnabler.pause();
            mGlanceEnabler.pause();
            mDrivingModeEnabler.pause();
            mVoiceInputControlEnabler.pause();
            if (mSmartBondingEnabler != null) {
                mSmartBondingEnabler.pause();
            }
            if (mLocationModeEnabler != null) {
                mLocationModeEnabler.pause();
            }
            mMotionEnabler.pause();
            if (mMotionEnabler2014 != null) {
                mMotionEnabler2014.pause();
            }
            mFingerAirViewEnabler.pause();
            mAirViewEnabler.pause();
            mAirMotionEnabler.pause();
            mPalmMotionEnabler.pause();
            mAirplaneModeCheckEnabler.pause();
            if (mAirCommandEnabler != null) {
                mAirCommandEnabler.pause();
            }
            mMultiWindowEnabler.pause();
            // Mouse hovering feature
            mMouseHoveringViewEnabler.pause();
            if(mNfcEnabler != null){
                mNfcEnabler.pause();
            }
            if(mSBeamEnabler != null) {
                mSBeamEnabler.procOnPause();
            }

            if (mDMREnabler != null) {
            }
            // Nearby feature
            if (mNearbyEnabler != null) {
                mNearbyEnabler.pause();
            }
            if (mContextualContentsEnabler != null) {
                mContextualContentsEnabler.pause();
            }
        }

        /**
         * Called from onActivityResult with the soft AP request's outcome: success turns the AP
         * on, anything else unchecks the switch and enables it again.
         */
        public void setSoftapEnabled(boolean enable) {
            if (enable) {
                mWifiApEnabler.setSoftapEnabled(true);
            } else {
                mWifiApEnabler.setChecked(false);
                mWifiApEnabler.setEnabled(true);
            }
        }

        /**
         * Value 1 checks the switch and any other value unchecks it; the static flag is cleared so
         * the value is applied once.
         */
        private void setDirectSettingValue(Switch sw) {
            sw.setChecked(mSearchSettingValue == 1 ? true : false);
            mDirectSettingEnabler = false;
        }

        // Toggles the check box of a check type row and stores the new state
        private void setCheckBoxTypeValue(View v) {
            switch(v.getId()){
            // Flips the box and writes 1 or 0 under the AIRPLANE_MODE_ON key in the System table.
            case R.id.airplane_mode_check_settings:
                TwCheckBox ck = (TwCheckBox) v.findViewById(R.id.check_item_checkbox);
                ck.setChecked(!ck.isChecked());
                android.provider.Settings.System.putInt(v.getContext().getContentResolver(),
                        android.provider.Settings.Global.AIRPLANE_MODE_ON, ck.isChecked() ? 1 : 0);
                break;
            case R.id.header_toddler:
                // Flips only the box; nothing is written here.
                TwCheckBox twck = (TwCheckBox) v.findViewById(R.id.check_item_checkbox);
                twck.setChecked(twck.isChecked() ? false : true);
                break;
            case R.id.header_glove:
                // Flips the box, stores it in auto_adjust_touch and turns glove mode on or off to
                // match.
                TwCheckBox touchCheck = (TwCheckBox) v.findViewById(R.id.check_item_checkbox);
                touchCheck.setChecked(!touchCheck.isChecked());
                android.provider.Settings.System.putInt(v.getContext().getContentResolver(),
                        "auto_adjust_touch", touchCheck.isChecked() ? 1 : 0);
                SecHardwareInterface.enableGloveMode(touchCheck.isChecked());
                break;
            default:
                break;
            }
        }
    }

        /**
         * Exact class names isValidFragment accepts; screens without a visible class are listed by
         * name string. A repeated entry changes nothing.
         */
        private static final String[] ENTRY_FRAGMENTS = {
            WirelessSettings.class.getName(),
            SmartBondingSettings.class.getName(),
            WifiSettings.class.getName(),
            WifiApSettings.class.getName(),
            AdvancedWifiSettings.class.getName(),
            BluetoothSettings.class.getName(),
            TetherSettings.class.getName(),
            WifiP2pSettings.class.getName(),
            VpnSettings.class.getName(),
            "com.android.settings_ex.ethernet.EthernetSettings",
            DateTimeSettings.class.getName(),
            LocalePicker.class.getName(),
            InputMethodAndLanguageSettings.class.getName(),
            SpellCheckersSettings.class.getName(),
            UserDictionaryList.class.getName(),
            UserDictionarySettings.class.getName(),
            SoundSettings.class.getName(),
            DisplaySettings.class.getName(),
            DeviceInfoSettings.class.getName(),
            ManageApplications.class.getName(),
            ProcessStatsUi.class.getName(),
            NotificationStation.class.getName(),
            AppOpsSummary.class.getName(),
            LocationSettings.class.getName(),
            SecuritySettings.class.getName(),
            PrivacySettings.class.getName(),
            DeviceAdminSettings.class.getName(),
            AccessibilitySettings.class.getName(),
            ToggleCaptioningPreferenceFragment.class.getName(),
            TextToSpeechSettings.class.getName(),
            Memory.class.getName(),
            DevelopmentSettings.class.getName(),
            com.android.settings_ex.deviceinfo.UsbSettings.class.getName(),
            AndroidBeam.class.getName(),
            WifiDisplaySettings.class.getName(),
            DormantmodeSettings.class.getName(),
            DrivingModeSettings.class.getName(),
            EasyMode.class.getName(),
            EasyModeApp.class.getName(),
            EasyModeSettings.class.getName(),
            FingerAirViewSettings.class.getName(),
            MenuPowerSavingModeSettings.class.getName(),
            MyPlaceSettings.class.getName(),
            VoiceInputOutputSettings.class.getName(),
            PowerUsageSummary.class.getName(),
            AccountSyncSettings.class.getName(),
            CryptKeeperSettings.class.getName(),
            CryptSDCardSettings.class.getName(),
            DataUsageSummary.class.getName(),
            DreamSettings.class.getName(),
            UserSettings.class.getName(),
            NotificationAccessSettings.class.getName(),
            ManageAccountsSettings.class.getName(),
            PrintSettingsFragment.class.getName(),
            PrintJobSettingsFragment.class.getName(),
            TrustedCredentialsSettings.class.getName(),
            PaymentSettings.class.getName(),
            KeyboardLayoutPickerFragment.class.getName(),
            GlanceSettings.class.getName(),
            AccountMenu.class.getName(),
            AirplaneModeSettings.class.getName(),
            NearbySettings.class.getName(),
            MultiWindowSettings.class.getName(),
            LockscreenMenuSettings.class.getName(),
            WallpaperSettings.class.getName(),
            FontMenu.class.getName(),
            NotificationPanelMenu.class.getName(),
            SPenSettingsMenu.class.getName(),
            SMotionSettings.class.getName(),
            HandMotionSettings.class.getName(),
            PenAirViewSettings.class.getName(),
            PenAirViewSettingsMenu.class.getName(),
            CloudSettingsMainFragment.class.getName(),
            DockSettings.class.getName(),
            MasterClear.class.getName(),
            VoiceInputControlSettings.class.getName(),
            OneHandSettings.class.getName(),
            AirMotionSettings.class.getName(),
            AirViewSettings.class.getName(),
            AirButtonHelp.class.getName(),
            MotionSettings.class.getName(),
            NfcSettings.class.getName(),
            SBeam.class.getName(),
            LedIndicatorSettings.class.getName(),
            "com.android.settings_ex.fingerprint.FingerprintSettings",
            HomeSettings.class.getName(),
            LockScreenSettings.class.getName(),
            SmartScreenSettings.class.getName(),
            SmartScrollAdvancedSettings.class.getName(),
            ToggleAccessibilityServicePreferenceFragment.class.getName(),
            AssistantMenuPreferenceFragmentActivity.class.getName(),
            SmartcardCredentialSettings.class.getName(),
            ReadingMode.class.getName(),
            "com.android.settings_ex.safetycare.SafetyCareSettings",
            "com.android.settings_ex.safetycare.SafetyCareHelp",
            RecommendedAppsMenu.class.getName(),
            RecommendedAppsList.class.getName(),
            ChooseAccountFragment.class.getName(),
            MyPlaceProfileSettings.class.getName(),
            LaunchApplication.class.getName(),
            HandwritingLanguagePreference.class.getName(),
            SoftwareUpdateSettings.class.getName(),
            SMotionGuideHub2014.class.getName(),
            "com.android.settings_ex.TRoamingSettings",
            "com.android.settings_ex.GlobalRoamingSettings",
            FingerAirViewSettings.class.getName(),
            BlockSettings.class.getName(),
            ContextualContentsSettings.class.getName(),
            "com.android.settings_ex.myprofile.ClockWidgetPreference",
        };

        /**
         * Dialog with a single message and an OK button that only closes it.
         */
        public static class NoHomeDialogFragment extends DialogFragment {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.home_app_missing_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
            }
        }

        /**
         * Tab changes drive the header list: selecting a tab clears the first and last header,
         * rebuilds the list for the new tab and scrolls to the top. During a search replay the
         * position is left alone.
         */
        private class SettingsTabListener implements ActionBar.TabListener {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                if (pager != null) {
                    pager.setCurrentItem(tab.getPosition());
                }
                mFirstHeader = null;
                mLastHeader = null;
                invalidateHeaders();
                if(!Utils.isSearchEnable() && !Utils.isSearchVerTwoEnable()) {
                    getListView().setSelection(0);
                } else {
                    if (!mOpenSearchHierarchy) {
                        getListView().setSelection(0);
                    }
                }
                Log.d(TAG, "onTabSelected ()");
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                Log.d(TAG, "onTabUnselected() mPrevSelectedActionBarIndex : "
                        + mPrevSelectedActionBarIndex + ", getPosition : "
                        + tab.getPosition());
                // Read by onBuildHeaders to tell whether a rebuild follows a real tab change.
                mPrevSelectedActionBarIndex = tab.getPosition();
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                Log.d(TAG, "onTabReselected ()");
            }
        }

    /**
     * Static entry point to search, used by the search key and the search row. The older search
     * wins when both variants are enabled. Because it starts from the static mContext, the flags
     * ask for a new, cleared task.
     */
    public static void callSearchMenu() {
        if(Utils.isSearchEnable()){
            Intent intentSearch = new Intent(mContext, SearchMain.class);
            intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intentSearch);
        } else if(Utils.isSearchVerTwoEnable()) {
            Intent intentSearch = new Intent(mContext, SettingsSearchActivity.class);
            intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intentSearch);
        }
    }

}
