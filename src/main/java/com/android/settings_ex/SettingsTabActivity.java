/*
 * Shows the top-level settings screen as four action-bar tabs, each loading its own header XML
 * into a PreferenceActivity header list. That list is then pruned by device features, sales code,
 * installed packages, enterprise policy and user type, and account headers are spliced in.
 * HeaderAdapter draws category, plain, switch and search rows, and binds one long-lived enabler
 * per toggleable header to whichever switch view a row currently shows. When the screen is opened
 * from settings search, intent extras kept in static and instance fields steer onBuildHeaders to
 * scroll to or open the matching header, and startWithFragment forwards the search bundles down
 * the hierarchy. Request code 5647 and result code 5648 chain those launches so that backing out
 * at any depth unwinds to search.
 */
package com.android.settings_ex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.util.ArrayUtils;
import com.android.settings_ex.accounts.AccountCommon;
import com.android.settings_ex.accounts.AccountSyncSettings;
import com.android.settings_ex.accounts.AuthenticatorHelper;
import com.android.settings_ex.accounts.ManageAccountsSettings;
import com.android.settings_ex.applications.InstalledAppDetails;
import com.android.settings_ex.applications.ManageApplications;
import com.android.settings_ex.bluetooth.BluetoothEnabler;
import com.android.settings_ex.bluetooth.BluetoothSettings;
import com.android.settings_ex.bluetooth.DeviceProfilesSettings;
import com.android.settings_ex.deviceinfo.Memory;
import com.android.settings_ex.dormantmode.DormantModeEnabler;
import com.android.settings_ex.fuelgauge.PowerUsageSummary;
import com.android.settings_ex.guide.GuideFragment;
import com.android.settings_ex.guide.GuideFragmentCallback;
import com.android.settings_ex.launchcamera.LaunchCameraEnabler;
import com.android.settings_ex.motion.MotionEnabler;
import com.android.settings_ex.nearby.NearbyEnabler;
import com.android.settings_ex.powersavingmode.PowerSavingEnabler;
import com.android.settings_ex.premiumwatch.PremiumWatchEnabler;
import com.android.settings_ex.search.SearchMain;
import com.android.settings_ex.torchlight.TorchlightEnabler;
import com.android.settings_ex.vpn2.VpnSettings;
import com.android.settings_ex.wifi.WifiCallingEnabler;
import com.android.settings_ex.wifi.WifiEnabler;
import com.android.settings_ex.wifi.WifiSettings;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Headers are rebuilt from scratch on each invalidateHeaders call. onBuildHeaders reloads the XML
 * for the selected tab, updateHeaderList filters it, and setListAdapter wraps the result in a new
 * HeaderAdapter. Because mContext and the search fields are static, HeaderAdapter and
 * callSearchMenu read the values of the instance whose onCreate ran most recently.
 */
public class SettingsTabActivity extends PreferenceActivity implements
        OnAccountsUpdateListener {
    
    /**
     * Assigned in onCreate, so it refers to the last instance created. callSearchMenu starts
     * activities from it, and updateHeaderList and the users check reach system services through
     * it.
     */
    private static Context mContext = null;
    /**
     * True when the launching intent carried extra_from_search. onBackPressed then reports result
     * 5648, and HeaderAdapter may apply a direct switch value while binding rows.
     */
    private static boolean mIsFromSearch = false;
    /**
     * Id of the header a search result targets, read from extra_header_id with -1 as the fallback.
     * onBuildHeaders matches it against header ids, and setDirectSettingValue uses it to pick
     * which enabler to drive.
     */
    private static long mSearchHeaderID = -1;
    /**
     * Switch value requested by search. A value of 1 turns the target on, and any other value
     * except -1 turns it off. A value of -1 means no direct value, so mDirectSettingEnabler stays
     * false.
     */
    private static int mSearchSettingValue = -1;
    /**
     * One-shot flag set in onCreate when a search value exists. setDirectSettingValue clears it
     * the first time a switch row is bound, so the value is applied once rather than on every
     * redraw.
     */
    private static boolean mDirectSettingEnabler = false;
    
    /**
     * Wi-Fi state bucket written by mReceiver: 0 for off or disabling, 1 for enabled but not
     * connected, 2 for connected. Only a change of bucket triggers a header rebuild.
     */
    private static int mWifiSummaryId = 0;

    /**
     * True while a search hand-off is pending. The first of onBuildHeaders or startWithFragment to
     * act on it clears it, so later rebuilds and header clicks behave normally.
     */
    private boolean mOpenSearchHierarchy = false;
    /**
     * First-level fragment arguments from search. startWithFragment merges them into args when the
     * depth counter is 1 or less, and onBuildHeaders uses them when no second-level bundle exists.
     */
    private Bundle mSearchFragmentBundle = null;
    /**
     * Arguments for the next level down. They are used once the depth counter exceeds 1 and are
     * passed on in each forwarded intent, so deeper screens receive them as well.
     */
    private Bundle mSecondSearchFragmentBundle = null;
    /**
     * Search depth of this screen: the incoming extra_depth_counter_key plus one. A fresh search
     * launch has no extra, so the default 0 becomes 1 and the first-level bundle applies.
     */
    private int mSearchDepthCounter = 0;
    /**
     * Set from Utils.isDualFolderType in onCreate. When true, list items may take focus, and the
     * premium-watch header can survive filtering if the sales code also matches.
     */
    private boolean mDualFoldertype = false;
    /**
     * Sales code read in onCreate. It is compared in updateHeaderList for the airplane header and
     * in getView to decide whether Wi-Fi and Bluetooth summaries are shown.
     */
    private static String sSalesCode;

    /**
     * Preferences file named development, whose show key controls the developer header. It must be
     * opened before super.onCreate because the first header build reads it.
     */
    private SharedPreferences mDevelopmentPreferences;
    /**
     * Created in onResume and released in onPause, so changes to the development file rebuild the
     * headers only while this screen is resumed.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mDevelopmentPreferencesListener;

    /**
     * First surviving header that is neither a category nor the search row. It is assigned only
     * while null, so it keeps the header found by the first build that had one.
     */
    private PreferenceActivity.Header mFirstHeader;
    /**
     * Guards addOnAccountsUpdatedListener so the listener is registered at most once per activity,
     * and lets onDestroy remove it only if it was added.
     */
    private boolean mListeningToAccountUpdates;


    /**
     * Header ids a secondary user may still see. For any user other than the owner,
     * updateHeaderList removes every other header, categories included.
     */
    private int[] SETTINGS_FOR_RESTRICTED = {
        R.id.settings_emergency_activity_2,
        R.id.header_wifi,
        R.id.settings_emergency_activity_if_4,
        R.id.header_bluetooth,
        R.id.data_usage_settings,
        R.id.header_more_networks,
        R.id.settings_emergency_activity_26,
        R.id.header_sound,
        R.id.header_display,
        R.id.settings_emergency_activity_29,
        R.id.settings_emergency_activity_30,
        R.id.header_battery,
        R.id.settings_emergency_activity_33,
        R.id.header_location,
        R.id.header_security,
        R.id.header_language,
        R.id.header_users,
        R.id.header_accounts_category,
        R.id.header_add_account,
        R.id.settings_emergency_activity_41,
        R.id.header_date_time,
        R.id.header_about,
        R.id.header_accessibility,
    };

    /**
     * The custom tab views are kept in fields so onConfigurationChanged can recompute their label
     * widths after the display size changes.
     */
    View mConnectionTabView;
    View mDeviceTabView;
    View mAccountTabView;
    View mMoreTabView;


    /**
     * Maps header id to list position. updateHeaderList clears and refills it on every pass.
     */
    protected HashMap<Integer, Integer> mHeaderIndexMap = new HashMap<Integer, Integer>();
    /**
     * Inverse of mHeaderIndexMap, mapping list position to header id. It is filled in the same
     * loop, so both maps describe the same list.
     */
    protected HashMap<Integer, Integer> mHeaderIndexMap2 = new HashMap<Integer, Integer>(); 
    
    /**
     * Request code compared in onActivityResult; a result for it sets the adapter's soft AP state.
     */
    final private int MHS_REQUEST = 0;
    private int mTetheredData = 0;
    IntentFilter filter = new IntentFilter();

    /**
     * Shared by all four tabs. A tab change rebuilds the header list, because onBuildHeaders picks
     * the XML from the selected navigation index.
     */
    private class SettingsTabListener implements ActionBar.TabListener {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // When the given tab is selected, switch to the corresponding page.
            invalidateHeaders();
            // Scroll back to the first row, because the new tab's list has different content and
            // length.
            getListView().setSelection(0);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields read by header building are set before super.onCreate, because
        // PreferenceActivity.onCreate builds the headers and sets the list adapter during that
        // call.
        mContext = this;
        sSalesCode = Utils.readSalesCode();
        mDualFoldertype = Utils.isDualFolderType(mContext);
        // The helper must know authenticator descriptions and current accounts before the first
        // header build, since insertAccountsHeaders asks it for enabled account types, labels and
        // preferences.
        mAuthenticatorHelper = new AuthenticatorHelper();
        mAuthenticatorHelper.updateAuthDescriptions(this);
        mAuthenticatorHelper.onAccountsUpdated(this, null);
        mDevelopmentPreferences = getSharedPreferences(
                "development", Context.MODE_PRIVATE);
        
        // Headers built inside this call are built before any tab exists, so onBuildHeaders goes
        // through its default branch, which loads the connections XML.
        super.onCreate(savedInstanceState);
        AccountCommon.checkAccountSSO(this);
        // Guide mode is deployed from the launch intent here; onNewIntent repeats this for later
        // intents.
        GuideFragment.deployGuide(this, getIntent());
	    ActionBar actionBar = getActionBar();
        // Tab navigation lets the action bar host the four tab views, with the home icon and title
        // hidden.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The four tab labels share the screen width
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Each tab label may use a quarter of the display width minus 3 pixels. On a
        // 720-pixel-wide display that is 720 / 4 - 3 = 177 pixels.
        int mTextSize = display.getWidth() / 4 - 3;
        mConnectionTabView = getLayoutInflater().inflate(R.layout.settings_tab_icon_text,  null);
        ((ImageView) mConnectionTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_connections);
        ((TextView)mConnectionTabView.findViewById(R.id.tab_text)).setText(R.string.tab_connections);
        ((TextView)mConnectionTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        // The order of the addTab calls fixes the indexes 0 to 3 that onBuildHeaders maps to
        // header XML files, and each tab gets its own SettingsTabListener.
        actionBar.addTab(actionBar.newTab().setTabListener(new SettingsTabListener()).setCustomView(mConnectionTabView));
        mDeviceTabView = getLayoutInflater().inflate(R.layout.settings_tab_icon_text, null);
        ((ImageView) mDeviceTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_my_device);
        ((TextView)mDeviceTabView.findViewById(R.id.tab_text)).setText(R.string.tab_my_device);
        ((TextView)mDeviceTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        actionBar.addTab(actionBar.newTab().setTabListener(new SettingsTabListener()).setCustomView(mDeviceTabView));
        mAccountTabView = getLayoutInflater().inflate(R.layout.settings_tab_icon_text, null);
        ((ImageView) mAccountTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_accounts);
        ((TextView)mAccountTabView.findViewById(R.id.tab_text)).setText(R.string.tab_accounts);
        ((TextView)mAccountTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        actionBar.addTab(actionBar.newTab().setTabListener(new SettingsTabListener()).setCustomView(mAccountTabView));
        mMoreTabView = getLayoutInflater().inflate(R.layout.settings_tab_icon_text, null);
        ((ImageView) mMoreTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_more);
        ((TextView)mMoreTabView.findViewById(R.id.tab_text)).setText(R.string.tab_more);
        ((TextView)mMoreTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        actionBar.addTab(actionBar.newTab().setTabListener(new SettingsTabListener()).setCustomView(mMoreTabView));
        // Search extras are read only when one of the two search modes is enabled; otherwise a
        // search intent opens the screen like a normal launch.
        if (Utils.isJOnlySearchEnable() || Utils.isSearchEnable()) {
            Intent intent = getIntent();
            mIsFromSearch = intent.getBooleanExtra("extra_from_search", false);
            if (mIsFromSearch) {
                mOpenSearchHierarchy = mIsFromSearch;
                mSearchHeaderID = intent.getLongExtra("extra_header_id", -1);
                mSearchSettingValue = intent.getIntExtra("extra_setting_value", -1);
                mSearchFragmentBundle = intent.getBundleExtra("extra_fragment_bundle_key");
                mSecondSearchFragmentBundle = intent.getBundleExtra("extra_second_fragment_bundle_key");
                if (mSecondSearchFragmentBundle != null) {
                    Log.d("SettingsSearch",
                            mSecondSearchFragmentBundle.getString("extra_parent_preference_key",
                                    "None"));
                }
                // Depth counting: an intent carrying depth 1 yields 2 here, which makes
                // startWithFragment switch to the second-level bundle.
                mSearchDepthCounter = intent.getIntExtra("extra_depth_counter_key", 0);
                mSearchDepthCounter++;

                // Selects the tab named by extra_tab_id, default 0. When this changes the
                // selection, onTabSelected rebuilds the headers for that tab while
                // mOpenSearchHierarchy is still set.
                int tap_index = intent.getIntExtra("extra_tab_id", 0);
                actionBar.setSelectedNavigationItem(tap_index);
                // A direct value exists only when the intent carried an extra_setting_value other
                // than -1.
                mDirectSettingEnabler = (mSearchSettingValue != -1) ? true : false;
            }
        }
        if (mDualFoldertype) {
            // Lets focus move into row children, such as the click area and switch of the
            // dual-folder switch row.
            getListView().setItemsCanFocus(true);
        }
    }

    /**
     * While a search hand-off is pending, the fragment is launched as a separate activity for
     * result 5647 instead of through the superclass. Search flags and the bundle for the current
     * depth are merged into its args, and resultTo and resultRequestCode are not used on that
     * path. The flag is cleared afterwards, so only the first launch is redirected.
     */
    @Override
    public void startWithFragment(String fragmentName, Bundle args,
            Fragment resultTo, int resultRequestCode, int titleRes, int shortTitleRes) {
        Log.d("SettingsSearch", "SettingsTapActivity , mSearchDepthCounter : "
                + mSearchDepthCounter);
        if (mOpenSearchHierarchy) {
            if (args == null) {
                args = new Bundle();
            }

            args.putBoolean("extra_from_search", true);

            // A depth above 1 selects the second-level bundle. For example, depth 2 merges
            // mSecondSearchFragmentBundle, while depth 1 merges mSearchFragmentBundle.
            if (mSearchDepthCounter > 1) {
                if (mSecondSearchFragmentBundle != null) {
                    args.putAll(mSecondSearchFragmentBundle);
                }
            } else {
                if (mSearchFragmentBundle != null) {
                    args.putAll(mSearchFragmentBundle);
                }
            }

            Intent intent = onBuildStartFragmentIntent(fragmentName, args, titleRes,
                    shortTitleRes);
            intent.putExtra("extra_from_search", true);
            // Forwarding the depth and the second bundle lets the launched screen continue the
            // same search hierarchy.
            intent.putExtra("extra_depth_counter_key", mSearchDepthCounter);
            intent.putExtra("extra_second_fragment_bundle_key", mSecondSearchFragmentBundle);
            // Request code 5647 marks search launches; onActivityResult finishes this screen when
            // such a child returns 5648.
            startActivityForResult(intent, 5647);

            mOpenSearchHierarchy = false;
        } else {
            super.startWithFragment(fragmentName, args, resultTo, resultRequestCode, titleRes,
                    shortTitleRes);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 0 is the one onOptionsItemSelected maps to callSearchMenu. The item is added
        // only in the J-only search mode; full search mode shows the search header row instead.
        if (Utils.isJOnlySearchEnable()) {
            menu.add(0, 0, 1, R.string.search_settings_hint)
                .setIcon(R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                callSearchMenu();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Same quarter-width rule as onCreate, recomputed because the width changes with
        // orientation. For example, a 1280-pixel width gives 317.
        int mTextSize = display.getWidth() / 4 - 3;
        ((TextView)mConnectionTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        ((TextView)mDeviceTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        ((TextView)mAccountTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        ((TextView)mMoreTabView.findViewById(R.id.tab_text)).setMaxWidth(mTextSize);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Master toggle may have changed, so reload data / adapter
        mDevelopmentPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                invalidateHeaders();
            }
        };
        mDevelopmentPreferences.registerOnSharedPreferenceChangeListener(
                mDevelopmentPreferencesListener);

        ListAdapter adapter = getListAdapter();
        // Only a HeaderAdapter owns enablers; resume lets them follow their settings again.
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).resume();
        }
        // Rebuild the headers in case state changed while the screen was paused.
        invalidateHeaders();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the adapter's enablers are paused, then the development listener is
        // unregistered and nulled so the next onResume creates a new one.
        ListAdapter adapter = getListAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).pause();
        }
        mDevelopmentPreferences.unregisterOnSharedPreferenceChangeListener(
                mDevelopmentPreferencesListener);
        mDevelopmentPreferencesListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the account listener only if insertAccountsHeaders registered it.
        if (mListeningToAccountUpdates) {
            AccountManager.get(this).removeOnAccountsUpdatedListener(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent can switch guide mode on. When it does, the Wi-Fi and Bluetooth enablers
        // are handed to the guide.
        GuideFragment.deployGuide(this, intent);
        if (GuideFragment.isInGuideMode(this)) {
            setEnablerForGuide();
        }
    }

    @Override
    public void switchToHeader(Header header) {
        // Settings.startHeaderActivity gets the first chance to open the header; the default
        // PreferenceActivity switching runs only when it returns false.
        if (!Settings.startHeaderActivity(this, header)) {
            super.switchToHeader(header);
        }
    }

    /**
     * Every fragment launch from this screen goes through here, and the resulting intent is
     * retargeted to SubSettings after its extras are added, so fragments open in that activity.
     */
    @Override
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args,
            int titleRes, int shortTitleRes) {

        Intent intent = super.onBuildStartFragmentIntent(fragmentName, args, titleRes, shortTitleRes);

        // The listed fragments get settings:remove_ui_options set to true; all other fragments are
        // left without the extra.
        if (DataUsageSummary.class.getName().equals(fragmentName)
                || PowerUsageSummary.class.getName().equals(fragmentName)
                || UserDictionarySettings.class.getName().equals(fragmentName)
                || Memory.class.getName().equals(fragmentName)
                || ManageApplications.class.getName().equals(fragmentName)
                || WirelessSettings.class.getName().equals(fragmentName)
                || SoundSettings.class.getName().equals(fragmentName)
                || PrivacySettings.class.getName().equals(fragmentName)
                || VpnSettings.class.getName().equals(fragmentName)
                || SecuritySettings.class.getName().equals(fragmentName)
                || InstalledAppDetails.class.getName().equals(fragmentName)
                || ReadingMode.class.getName().equals(fragmentName)
                || ChooseLockGeneric.ChooseLockGenericFragment.class.getName().equals(fragmentName)) {
            intent.putExtra("settings:remove_ui_options", true);
        }

        // In guide mode, Wi-Fi and Bluetooth screens are flagged with settings:guide_is_on. The
        // guide mode string is wifi for Wi-Fi and bt for both Bluetooth and
        // DeviceProfilesSettings.
        if (GuideFragment.isInGuideMode(this)) {
            boolean isWifi = WifiSettings.class.getName().equals(fragmentName);
            boolean isBT = BluetoothSettings.class.getName().equals(fragmentName);
            if (isWifi || isBT) {
                intent.putExtra("settings:guide_is_on", true);
            }
            // guideMode stays null for other fragments, and the extra is still put, so those
            // intents carry an explicit null value.
            String guideMode = null;
            if (isWifi) {
                guideMode = "wifi";
            } else if (isBT) {
                guideMode = "bt";
            } else if (DeviceProfilesSettings.class.getName().equals(fragmentName)) {
                guideMode = "bt";
            }
            intent.putExtra("settings:guide_mode", guideMode);
        }
        // The component is set last, which replaces the superclass's target while keeping the
        // fragment extras it added.
        intent.setClass(this, SubSettings.class);
        return intent;
    }

    /**
     * Populate the activity with the top-level headers.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        // The tab index picks the header XML. Any other value, including no selection, loads the
        // connections headers.
        switch (getActionBar().getSelectedNavigationIndex()) {
            case 0:
                loadHeadersFromResource(R.xml.settings_headers_connections, target);
                break;
            case 1:
                loadHeadersFromResource(R.xml.settings_headers_my_device, target);
                break;
            case 2:
                loadHeadersFromResource(R.xml.settings_headers_accounts, target);
                break;
            case 3:
                loadHeadersFromResource(R.xml.settings_headers_more, target);
                break;
            default:
                loadHeadersFromResource(R.xml.settings_headers_connections, target);
                break;
        }
        // Filtering runs before the search lookup, so the positions searched match the rows the
        // user sees.
        updateHeaderList(target);

        // A pending search looks for the first header whose id equals mSearchHeaderID. The loop
        // stops at the first match, and the flag is cleared whether or not a match was found.
        if (mOpenSearchHierarchy) {
            int headerPosition = 0;
            Header headerTemp;

            for (headerPosition = 0; headerPosition < target.size(); headerPosition++) {
                if (target.get(headerPosition).id == mSearchHeaderID) {
                    headerTemp = target.get(headerPosition);
                    if (Utils.isSearchEnable()) {
                        // Two targets open activities in other packages. The code builds an intent
                        // through onBuildStartFragmentIntent to carry the args, replaces its
                        // component with the external activity, adds the search flag and current
                        // depth, and launches it for result 5647.
                        if (mSearchHeaderID == R.id.call_features_settings) {
                            Bundle args = new Bundle();
                            args.putBoolean("extra_from_search", true);
                            if (mSecondSearchFragmentBundle != null) {
                                args.putAll(this.mSecondSearchFragmentBundle);
                            } else if (mSearchFragmentBundle != null) {
                                args.putAll(this.mSearchFragmentBundle);
                            }
                            Intent callIntent = onBuildStartFragmentIntent(
                                    "com.android.phone.CallFeaturesSetting", args, 0, 0);
                            callIntent.setClassName("com.android.phone",
                                    "com.android.phone.CallFeaturesSetting");
                            callIntent.putExtra("extra_from_search", true);
                            callIntent.putExtra("extra_depth_counter_key", mSearchDepthCounter);
                            startActivityForResult(callIntent, 5647);

                            mOpenSearchHierarchy = false;
                        } else if (mSearchHeaderID == R.id.safety_assurance_settings) {
                            Bundle args = new Bundle();
                            args.putBoolean("extra_from_search", true);
                            if (mSecondSearchFragmentBundle != null) {
                                args.putAll(this.mSecondSearchFragmentBundle);
                            } else if (mSearchFragmentBundle != null) {
                                args.putAll(this.mSearchFragmentBundle);
                            }
                            Intent safetyIntent = onBuildStartFragmentIntent(
                                    "com.sec.android.app.safetyassurance.settings.SafetyAssuranceSetting",
                                    args, 0, 0);
                            safetyIntent.setClassName("com.sec.android.app.safetyassurance",
                                    "com.sec.android.app.safetyassurance.settings.SafetyAssuranceSetting");
                            safetyIntent.putExtra("extra_from_search", true);
                            safetyIntent.putExtra("extra_depth_counter_key", mSearchDepthCounter);
                            startActivityForResult(safetyIntent, 5647);

                            mOpenSearchHierarchy = false;
                        } else if (mSearchSettingValue == -1 || mSearchFragmentBundle != null) {
                        	getListView().setSelection(headerPosition);
                            onHeaderClick(headerTemp, headerPosition);
                        } else {
                        	getListView().setSelection(headerPosition);
                        }
                    } else {
                        // Without full search mode, every match is both scrolled to and clicked.
                        getListView().setSelection(headerPosition);
                        onHeaderClick(headerTemp, headerPosition);
                    }
                    break;
                }
            }
            mOpenSearchHierarchy = false;
        }
    }

    /**
     * Walks the header list in place, removing headers the device, sales code, installed packages
     * or current user cannot use. The index i advances only when the header at i is still the one
     * examined, so after a removal the next header, now shifted into slot i, is checked without
     * skipping. For example, with [A, B, C] and A removed, i stays 0 and B is examined next.
     */
    private void updateHeaderList(List<Header> target) {
        // Without a stored show flag, the developer header defaults to visible only on eng builds.
        final boolean showDev = mDevelopmentPreferences.getBoolean("show",
                Build.TYPE.equals("eng"));
        int i = 0;

        // Both index maps are emptied first so they describe only the list produced by this pass.
        mHeaderIndexMap.clear();
        mHeaderIndexMap2.clear();
        while (i < target.size()) {
            Header header = target.get(i);
            int id = (int) header.id;

            if (id == R.id.header_lock_screen) {
                // Hidden in shop demo mode (shopdemo equal to 1) or when the enterprise
                // restriction policy disables the lock screen. If the policy service is
                // unavailable, the lock screen counts as enabled.
                int shopDemo = android.provider.Settings.Secure.getInt(getContentResolver(), "shopdemo", 0);
                EnterpriseDeviceManager mEdm = (EnterpriseDeviceManager) mContext
                                     .getSystemService("enterprise_policy");
                boolean isLockScreenEnabled = true;
                if (mEdm != null) {
                    isLockScreenEnabled = mEdm.getRestrictionPolicy().isLockScreenEnabled(false);
                }
                Log.w("SettingsTabActivity", "updateHeaderList : isLockScreenEnabled = " + isLockScreenEnabled);
                if (shopDemo == 1 || !isLockScreenEnabled) {
                    target.remove(i);
                }
            } else if (id == R.id.header_search) {
                if (!Utils.isSearchEnable()) {
                    target.remove(i);
                }
            } else if (id == R.id.header_dock) {
                // Management fragment is for docking applications,
                // so only show it if the device has a place to dock.
                if (!needsDockSettings()) {
                    target.remove(i);
                } 
            } else if (id == R.id.settings_emergency_activity_if_2 || id == R.id.settings_emergency_activity_if_3) {
                // These two headers are passed, with the list, to the Utils helper, which may
                // change the header or remove it from the list.
                Utils.updateHeaderToSpecificActivityFromMetaDataOrRemove(this, target, header);
            } else if (id == R.id.header_wifi) {
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_4) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_50) {
                target.remove(i);
            } else if (id == R.id.header_bluetooth) {
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                    target.remove(i);
                }
            } else if (id == R.id.data_usage_settings) {
                // Data usage needs bandwidth control from the network management service. If the
                // remote call throws, the header is left in place.
                INetworkManagementService mHWService = INetworkManagementService.Stub.asInterface(ServiceManager
                        .getService(Context.NETWORKMANAGEMENT_SERVICE));
                try {
                    if (!mHWService.isBandwidthControlEnabled()) {
                       target.remove(i);
                    }
                } catch (RemoteException e) {
                }
            } else if (id == R.id.settings_emergency_activity_52) {
                if (!Utils.isDomesticLGTModel() || Utils.isWifiOnly(this)) {
                     target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_5) {
                if (!Utils.isDomesticSKTModel() || Utils.isWifiOnly(this)) {
                    target.remove(i);
                }			
            } else if (id == R.id.international_roaming_settings) {
                // Kept only for the one sales code compared here, read from ro.csc.sales_code.
                if (!"CTC".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    target.remove(i);
                }
            } else if (id == R.id.motion_settings) {
                target.remove(i);
            } else if (id == R.id.finger_air_view_settings) {
                target.remove(i);
            } else if (id == R.id.header_led) {
                if (Utils.isTablet(null)) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_59) {
                if (!Utils.isSettingsUI2013Supported()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_60) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_61) {
                if (Utils.isSettingsUI2013Supported()) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_69) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_78) {
                target.remove(i);
            } else if (id == R.id.header_accounts_category) {
                // Account headers are inserted right after the category, and the returned index
                // points past them, so the loop neither re-examines nor filters them. For example,
                // a category at 5 with two account types inserts at 6 and 7 and sets i to 8; the
                // checks below then find a different header at 8, so the category itself is not
                // recorded in the index maps.
                i = insertAccountsHeaders(target, i + 1);
            } else if (id == R.id.header_users) {
                // The users header needs platform multi-user support, no monkey run, and the
                // multi-user policy to allow multiple users.
                boolean multipleUsersAllowed = MultiUserManager.getInstance(mContext).multipleUsersAllowed(false);
                if (!UserManager.supportsMultipleUsers() || Utils.isMonkeyRunning() || !multipleUsersAllowed) {
                    target.remove(i);
                }
            } else if (id == R.id.header_cloud) {
                // Kept only when cloud is not disabled and the agent package is installed; a
                // NameNotFoundException means the package is missing.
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
            } else if (id == R.id.header_developer) {
                if (!showDev) {
                    target.remove(i);
                }
            } else if (id == R.id.sprint_update_settings) {
                // For the two matching sales codes, the header is kept and its intent is replaced
                // by an update action started in a new task. Other sales codes drop it.
                String sales_code = SystemProperties.get("ro.csc.sales_code");
                if ("SPR".equals(sales_code) || "BST".equals(sales_code)) {
                     Log.d("SettingsTabActivity", "Samsung non-FOTA devices");

                     Intent intent = new Intent();
                     intent.setAction("android.intent.action.OMADM.SPRINTUPDATE");
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                     header.intent = intent;
                } else {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_7) {
                // Kept only when getApplicationInfo finds the package without throwing.
                boolean isInstalled = false;
                PackageManager pm = getPackageManager();
                try{
                    pm.getApplicationInfo("com.sprint.dsa",0);
                    isInstalled = true;
                }catch(PackageManager.NameNotFoundException e){
                    isInstalled = false;
                }
                if(!isInstalled)
                    target.remove(i);
            } else if (id == R.id.header_driving) {
                // summaryRes is zeroed so that getSummary returns the string set here instead of a
                // resource.
                header.summary = getResources().getString(R.string.driving_mode_header_summary);
                header.summaryRes = 0;
            } else if (id == R.id.launch_camera_settings) {
                target.remove(i);
            } else if (id == R.id.safety_assurance_settings) {
                try {
                    getPackageManager().getPackageInfo("com.sec.android.app.safetyassurance",
                         PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_72){
                target.remove(i);
            } else if (id == R.id.header_nfc) {
                // Kept when the device has NFC and the CSC feature flag read here is off. A
                // CSC-provided summary replaces the resource summary when present, and a
                // NullPointerException from that lookup is only logged.
                boolean isNFC = getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
                boolean wakefulGestureMode = CscFeature.getInstance().getEnableStatus("CscFeature_FeliCa_EnableFeliCa");
                if (isNFC && !wakefulGestureMode) {
                    CharSequence summary = null;
                    try {
                        summary = android.content.pm.SecPackageManager.getCSCPackageItemText(getPackageManager(), "com.android.settings_ex.nfcsummary");

                        if (summary != null) {
                            header.summary = summary;
                            header.summaryRes = 0 ;
                        }
                    } catch (NullPointerException error) {
                        Log.secE("CSCAppRes", "No data for CSCAppResourceUri");
                    }
                } else {
                    target.remove(i);
                }
            } else if (id == R.id.header_sbeam) {
                // Uses the same keep rule as header_nfc: the header is removed when NFC is missing
                // or the same CSC flag is on.
                boolean isNFC = getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_NFC);
                boolean wakefulGestureMode = CscFeature.getInstance().getEnableStatus(
                        "CscFeature_FeliCa_EnableFeliCa");
                if (!isNFC || wakefulGestureMode) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_57) {
                target.remove(i);
            } else if (id == R.id.docomo_settings) {
                // Requires the matching sales code, the settings package installed, and that
                // package not disabled by the system or the user.
                if (!"DCM".equals(SystemProperties.get("ro.csc.sales_code")) || isDocomoSettingsDisabled()) {
                    target.remove(i);
                } else {
                    try {
                        getPackageManager().getPackageInfo("com.nttdocomo.android.docomoset",
                             PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                       target.remove(i);
                    }
                }
            } else if (id == R.id.header_airplane) {
                if (!"VZW".equals(sSalesCode)) {
                    target.remove(i);
                }
            } else if (id == R.id.airplane_mode_check_settings) {
                target.remove(i);
            } else if (id == R.id.header_toddler) {
                if (!Utils.isJapanModel()) {
                    target.remove(i);
                }
            } else if (id == R.id.header_tether) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_47) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_if_12) {
                target.remove(i);
            } else if (id == R.id.torchlight_settings) {
                target.remove(i);
            } else if (id == R.id.settings_emergency_activity_86) {
                target.remove(i);
            } else if (id == R.id.header_block) {
                if (CscFeature.getInstance().getEnableStatus("CscFeature_Setting_EnableMenuBlockCallMsg") == false) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_65) {
                target.remove(i);
            } else if (id == R.id.header_voice_control) {
                // Kept only when getVoiceControlIntent and isVoiceControlEnabled both return true.
                if (!(getVoiceControlIntent(header) && isVoiceControlEnabled())) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_67) {
                if (Utils.isTablet(null)) {
                    target.remove(i);
                }
            } else if (id == R.id.header_nearby) {
                if (!"ALL".equals("ALL")) {
                    target.remove(i);
                }
            } else if (id == R.id.settings_emergency_activity_if_13) {
                // A null CSC string counts as no match, so the header is removed.
                String country_code = CscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy");
                if (country_code == null || !country_code.equals("ChinaNalSecurity")) {
                    target.remove(i);
                }
            } else if (id == R.id.sprint_touch_settings) {
                // Dropped when the package is missing, has versionCode 1 or lower, or has its
                // application disabled.
                try {
                    PackageInfo info = getPackageManager().getPackageInfo("com.sequent.controlpanel", 0);
                    if(info == null || info.versionCode <= 1 || !info.applicationInfo.enabled){
                        target.remove(i);     
                    }
                } catch (PackageManager.NameNotFoundException e) {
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
            } else if (id == R.id.premium_watch_settings) {
                if (!("CTC".equals(SystemProperties.get("ro.csc.sales_code")) && mDualFoldertype)) {
                    target.remove(i);
                }
            } else if (id == R.id.header_location) {
                // On the first tab, location is dropped unless the 2013 UI is supported; other
                // tabs keep it.
                if (!Utils.isSettingsUI2013Supported()
                        && getActionBar().getSelectedNavigationIndex() == 0) {
                    target.remove(i);
                }
            } else if (id == R.id.kies_wifi_settings) {
                // If the package is missing, the header is dropped, and so is the header just
                // before it when that one has the paired id. In that case i is decremented, so the
                // loop resumes at the header that followed both.
                try {
                    getPackageManager().getPackageInfo("com.sec.android.app.kieswifi", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    target.remove(i);
                    // Drop the preceding header too when it belongs to this item
                    if (target.get(i - 1).id == R.id.settings_emergency_activity_53) {
                            target.remove(--i);
                    }
                }
            }
            
            // Secondary users keep only ids in SETTINGS_FOR_RESTRICTED. The target.get(i) ==
            // header test skips headers already removed or displaced above.
            if (i < target.size() && target.get(i) == header
                    && UserHandle.myUserId() != UserHandle.USER_OWNER
                    && !ArrayUtils.contains(SETTINGS_FOR_RESTRICTED, id)) {
                // this is a restricted profile and the setting is not
                // available for them...
                target.remove(i);
            }
            // Reaching this branch means the header survived. It is recorded in both maps at its
            // current position, and i moves on.
            if (i < target.size() && target.get(i) == header) {
                // Ok, item is still in the list, so we will try and leave it.
                if (mFirstHeader == null && HeaderAdapter.getHeaderType(header) != HeaderAdapter.HEADER_TYPE_CATEGORY 
                        && (header.id != R.id.header_search)) {
                    mFirstHeader = header;
                }
                mHeaderIndexMap.put(id, i);
                mHeaderIndexMap2.put(i, id);
                i++;
            }
        }
    }
    
    /**
     * Returns true when the header has no intent or its intent resolves to at least one activity.
     * It returns false only when an intent exists and no activity handles it.
     */
    private boolean getVoiceControlIntent(Header header) {
        boolean val = false;
        Intent intent = header.intent;
        if (intent != null) {
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(
                    intent, 0);
            if (activities.size() < 1) {
                return val;
            }
        }
        return true;
    }

    private boolean isVoiceControlEnabled() {
        int autoAppsVal = 0;
        return (autoAppsVal == 1);
    }

    /**
     * True only when the package exists and its enabled setting is either disabled or disabled by
     * the user. A missing package or a null PackageManager gives false, and updateHeaderList then
     * relies on its own install check.
     */
    private boolean isDocomoSettingsDisabled() {
        PackageManager pm = getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo("com.nttdocomo.android.docomoset", 1);
                if (pm.getApplicationEnabledSetting("com.nttdocomo.android.docomoset") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    return true;
                } else if (pm.getApplicationEnabledSetting("com.nttdocomo.android.docomoset") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return false;
    }
    
    private AuthenticatorHelper mAuthenticatorHelper;

    /**
     * Builds one header per enabled account type that has a label, sorts them, inserts them at
     * index, and returns the index just past the last one inserted. For example, index 6 with
     * three types returns 9; with no usable types it returns 6.
     */
    private int insertAccountsHeaders(List<Header> target, int index) {
        String[] accountTypes = mAuthenticatorHelper.getEnabledAccountTypes();
        List<Header> accountHeaders = new ArrayList<Header>(accountTypes.length);
        for (String accountType : accountTypes)
        {
            CharSequence label = mAuthenticatorHelper.getLabelForType(this, accountType);
            // A non-empty brand name from CSC replaces the label for that one account type.
            if (!CscFeature.getInstance().getString("CscFeature_Common_MyPhonebookBrandName").isEmpty()
                    && "com.android.tmo_myphonebook".equals(accountType)) {
                label = CscFeature.getInstance().getString("CscFeature_Common_MyPhonebookBrandName");
            }

            // Types without a label are skipped, so they get no header at all.
            if (label == null) {
                continue;
            }
            
            Account[] accounts = AccountManager.get(this).getAccountsByType(accountType);
            // A type with exactly one account and no account preferences opens that account's sync
            // settings directly; otherwise the header opens the type's account list.
            boolean skipToAccount = accounts.length == 1
                    && !mAuthenticatorHelper.hasAccountPreferences(accountType);
            
            // The SSO adjustments look at the first account of the type. An SSO type is skipped
            // entirely when an account of the matching social app type exists, and is otherwise
            // forced to the list view. The social app type itself takes the SSO label.
            if(accounts.length > 0) {
                if (AccountCommon.facebookSSOAccountType != null) {
                    if (AccountCommon.facebookSSOAccountType.equals(accounts[0].type)) {
                        Account[] fbaccounts = AccountManager.get(this).getAccountsByType(
                                "com.sec.android.app.sns3.facebook");
                        if (fbaccounts != null && fbaccounts.length > 0) {
                             continue;
                        }
                        skipToAccount = false;
                    } else if ("com.sec.android.app.sns3.facebook".equals(accounts[0].type)) {
                        label = AccountCommon.facebookSSOAccountLabel;
                    }
                }
                if (AccountCommon.twitterSSOAccountType != null) {
                    if (AccountCommon.twitterSSOAccountType.equals(accounts[0].type)) {
                        Account[] twittercounts = AccountManager.get(this).getAccountsByType(
                                "com.sec.android.app.sns3.twitter");
                        if (twittercounts != null && twittercounts.length > 0) {
                            continue;
                        }
                        skipToAccount = false;
                    } else if ("com.sec.android.app.sns3.twitter".equals(accounts[0].type)) {
                        label = AccountCommon.twitterSSOAccountLabel;
                    }
                } 
            }

            Header accHeader = new Header();
            accHeader.title = label;
            if (accHeader.extras == null) {
                accHeader.extras = new Bundle();
            }
            // The account_type extra set on both branches is what getView uses to recognise
            // account rows and load their icons.
            if (skipToAccount) {
                accHeader.breadCrumbTitleRes = R.string.account_settings_title;
                accHeader.breadCrumbShortTitleRes = R.string.account_settings_title;
                accHeader.fragment = AccountSyncSettings.class.getName();
                accHeader.fragmentArguments = new Bundle();
                accHeader.extras.putString("account_type", accountType);
                accHeader.extras.putParcelable("account", accounts[0]);
                accHeader.fragmentArguments.putParcelable("account",
                        accounts[0]);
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
        }
        // Sorted by title with String.compareTo, which is case-sensitive: "Zeta" sorts before
        // "alpha" because uppercase letters come first.
        Collections.sort(accountHeaders, new Comparator<Header>() {
            @Override
            public int compare(Header h1, Header h2) {
                return h1.title.toString().compareTo(h2.title.toString());
            }
        });
        // The sorted headers are inserted as one contiguous block starting at index.
        for (Header header : accountHeaders) {
            target.add(index, header);
            index++;
        }
        if (!mListeningToAccountUpdates) {
            // Registered once with updateImmediately true, so onAccountsUpdated runs right away
            // and rebuilds the headers once more. Later account changes rebuild them again.
            AccountManager.get(this).addOnAccountsUpdatedListener(this, null, true);
            mListeningToAccountUpdates = true;
        }
        return index;
    }

    private boolean needsDockSettings() {
        return getResources().getBoolean(R.bool.has_dock_settings);
    }

    /**
     * Any non-null adapter the superclass supplies is replaced by a new HeaderAdapter over
     * getHeaders(), so each header rebuild creates fresh enablers. A null adapter is passed
     * through to clear the list.
     */
    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            super.setListAdapter(null);
        } else {
            super.setListAdapter(new HeaderAdapter(this, getHeaders(), mAuthenticatorHelper));
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // Authenticator descriptions are refreshed before the accounts, so labels and icons for
        // newly added account types resolve in the rebuilt headers.
        mAuthenticatorHelper.updateAuthDescriptions(this);
        mAuthenticatorHelper.onAccountsUpdated(this, accounts);
        invalidateHeaders();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In guide mode, the guide fragment sees key events first; if it consumes one, the
        // superclass never receives it.
        if (GuideFragment.isInGuideMode(this)) {
            GuideFragmentCallback guideFragment = (GuideFragmentCallback) getFragmentManager()
                    .findFragmentByTag("GuideFragment");
            if (guideFragment != null) {
                return guideFragment.dispatchKeyEvent(event)
                        || super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyUp(keyCode, event);
        // In guide mode, Escape finishes the activity, but only when nothing else handled the
        // key-up.
        if (!ret && GuideFragment.isInGuideMode(this)) {
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                finish();
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Attaching the guide fragment hands it the current Wi-Fi and Bluetooth enablers.
        if (fragment instanceof GuideFragment) {
            setEnablerForGuide();
        }
    }

    public void setEnablerForGuide() {
        // Only a HeaderAdapter holds enablers, so this does nothing before such an adapter exists.
        if ((getListAdapter() != null) && (getListAdapter() instanceof HeaderAdapter)) {
            ((HeaderAdapter) getListAdapter()).setEnablersForGuide(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For MHS_REQUEST, a RESULT_OK result sets the adapter's soft AP state to enabled, and any
        // other result sets it to disabled.
        if (requestCode == MHS_REQUEST) {
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof HeaderAdapter) {
                if (resultCode == Activity.RESULT_OK) {
                    ((HeaderAdapter) adapter).setSoftapEnabled(true);
                } else {
                    ((HeaderAdapter) adapter).setSoftapEnabled(false);
                }
            }
        } else if (requestCode == 5647) {
            // Result 5648 from a search-launched child means return to search: this screen reports
            // 5648 upward and finishes, which unwinds each level in turn.
            if (resultCode == 5648) {
                Log.d("SettingsTapActivity", "Search direct back!!");
                setResult(5648);
                SettingsTabActivity.this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out of a screen opened from search reports 5648, so the parent in the chain
        // closes too.
        if (mIsFromSearch) {
            setResult(5648);
        }
        super.onBackPressed();
    }
    
    /**
     * Setting this to true routes the next header build or startWithFragment through the search
     * hand-off again.
     */
    public void setSearchHierarchyOpen(boolean flag) {
        mOpenSearchHierarchy = flag;
    }

    /**
     * Static so adapter rows can call it. It starts activities from mContext with NEW_TASK and
     * CLEAR_TASK, and prefers SearchMain when full search is enabled over the J-only search
     * activity. With neither mode on, it does nothing.
     */
    public static void callSearchMenu() {
        if (Utils.isSearchEnable()) {
            Intent intent = new Intent(mContext, SearchMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } else if (Utils.isJOnlySearchEnable()) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings_ex",
                    "com.android.settings_ex.settingssearch.SettingsSearchActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Draws headers by type and owns one enabler per toggleable setting. Each enabler is
     * constructed with a placeholder Switch and later pointed at the visible row's switch through
     * setSwitch in getView. The activity forwards resume and pause to it.
     */
    private static class HeaderAdapter extends ArrayAdapter<Header> {

        /**
         * View type ids returned by getItemViewType; each must stay below getViewTypeCount.
         */
        static final int HEADER_TYPE_CATEGORY = 0;
        static final int HEADER_TYPE_NORMAL = 1;
        static final int HEADER_TYPE_SWITCH = 2;
        static final int HEADER_TYPE_SEARCH = 3;
        /**
         * Counts all four types; getViewTypeCount drops the search type when full search is off.
         */
        private static final int HEADER_TYPE_COUNT = 4;
        private int mTetheredData = 0;
        private Context mContext;

        /**
         * Caches a row's child views in the row's tag. Category rows fill only title, while switch
         * rows fill all four fields.
         */
        private static class HeaderViewHolder {
            ImageView icon;
            TextView title;
            TextView summary;
            Switch switch_;
        }

        private LayoutInflater mInflater;
        private AuthenticatorHelper mAuthHelper;

        // Switches
        private final WifiEnabler mWifiEnabler;

        private final WifiCallingEnabler mWifiCallingEnabler;
        private final AirplaneModeSwitchEnabler mAirplaneModeSwitchEnabler;
        private final PremiumWatchEnabler mPremiumWatchEnabler;
        private final BluetoothEnabler mBluetoothEnabler;
        private final DormantModeEnabler mDormantModeEnabler;
        private final DrivingModeEnabler mDrivingModeEnabler;
        private final LaunchCameraEnabler mLaunchCameraEnabler;
        private final PowerSavingEnabler mPowerSavingEnabler;
        private final MotionEnabler mMotionEnabler;
        private final FingerAirViewEnabler mFingerAirViewEnabler;
        private final AirViewEnabler mAirViewEnabler;
        private final TorchlightEnabler mTorchlightEnabler;
        private final NearbyEnabler mNearbyEnabler;
        private final VoiceInputControlEnabler mVoiceInputEnabler;

        private final boolean isDeviceDefault;
        private final boolean isTablet;

        private final int mHeaderItemLayoutResID;

        /**
         * Creates every enabler up front with placeholder switches. In guide mode, the Wi-Fi and
         * Bluetooth enablers are handed to the guide right away.
         */
        public HeaderAdapter(Context context, List<Header> objects, AuthenticatorHelper authHelper) {
            super(context, 0, objects);
            
            mContext = context;
            mAuthHelper = authHelper;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Switches
            mWifiEnabler = new WifiEnabler(context, new Switch(context));

            mWifiCallingEnabler = null;
            mAirplaneModeSwitchEnabler = new AirplaneModeSwitchEnabler(context, new Switch(context));
            mPremiumWatchEnabler = new PremiumWatchEnabler(context, new Switch(context));
            mBluetoothEnabler = new BluetoothEnabler(context, new Switch(context));
            mDormantModeEnabler = new DormantModeEnabler(context, new Switch(context));
            mDrivingModeEnabler = new DrivingModeEnabler(context, new Switch(context));
            mLaunchCameraEnabler = new LaunchCameraEnabler(context, new Switch(context));
            mPowerSavingEnabler = new PowerSavingEnabler(context, new Switch(context));
            mMotionEnabler = new MotionEnabler(context, new Switch(context));
            mFingerAirViewEnabler = new FingerAirViewEnabler(context, new Switch(context));
            mAirViewEnabler = new AirViewEnabler(context, new Switch(context));
            mTorchlightEnabler = new TorchlightEnabler(context, new Switch(context));
            // The nearby enabler gets no placeholder switch; it receives one only when a nearby
            // row is bound.
            mNearbyEnabler = new NearbyEnabler(context);

            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            }

            mVoiceInputEnabler = new VoiceInputControlEnabler(context, new Switch(context));

            // A context that is not an Activity yields null for the guide-mode check.
            final Activity activity = (context instanceof Activity) ? (Activity) context : null;
            if (GuideFragment.isInGuideMode(activity)) {
                GuideFragment.setEnablersForGuide((Activity) context, mWifiEnabler, mBluetoothEnabler);
            }
            // The header rows are the app's own layout, and its Holo theme is no device-default
            // theme (the API 19 internal Theme indices 265 and 315 that named both name other
            // attributes now).
            mHeaderItemLayoutResID = R.layout.preference_header_item;
            isDeviceDefault = false;

            // Tablet means a smallest width of 600 dp or more. A 360 dp phone gives false, and an
            // 800 dp tablet gives true.
            isTablet = (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
        }

        /**
         * A header with neither fragment nor intent is a category, except the airplane header,
         * which is a switch row even without a target. Power saving and motion are switch rows
         * only on phones, the search header has its own type, and everything else is normal.
         */
        static int getHeaderType(Header header) {
            if (header.fragment == null && header.intent == null && header.id != R.id.header_airplane) {
                return HEADER_TYPE_CATEGORY;
            } else if ((header.id == R.id.header_wifi)
                    || (header.id == R.id.header_bluetooth)
                    || (header.id == R.id.settings_emergency_activity_if_4)
                    || (header.id == R.id.header_airplane)
                    || (header.id == R.id.premium_watch_settings)
                    || (header.id == R.id.header_blocking)
                    || (header.id == R.id.header_driving)
                    || (header.id == R.id.launch_camera_settings)
                    || (header.id == R.id.torchlight_settings)
                    || (header.id == R.id.header_power_saving && !Utils.isTablet(null))
                    || (header.id == R.id.finger_air_view_settings)
                    || (header.id == R.id.header_air_view)
                    || (header.id == R.id.motion_settings && !Utils.isTablet(null))
                    || (header.id == R.id.wifi_ap_settings)
                    || (header.id == R.id.settings_emergency_activity_50)
                    || (header.id == R.id.header_nfc)
                    || (header.id == R.id.header_sbeam)
                    || (header.id == R.id.header_voice_control)
                    || (header.id == R.id.header_nearby)) {
                return HEADER_TYPE_SWITCH;
            } else if (header.id == R.id.header_search) {
                 return HEADER_TYPE_SEARCH;
            } else {
                return HEADER_TYPE_NORMAL;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Header header = getItem(position);
            return getHeaderType(header);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false; // because of categories
        }

        @Override
        public boolean isEnabled(int position) {
            // Category rows are not clickable, and neither are positions past the end of the list.
            return getCount() > position
                    && getItemViewType(position) != HEADER_TYPE_CATEGORY;
        }

        @Override
        public int getViewTypeCount() {
            // Four types with full search, three without. The search type never appears in the
            // three-type case because updateHeaderList removes header_search when full search is
            // off, which keeps every type id below the count.
            return Utils.isSearchEnable() ? HEADER_TYPE_COUNT : (HEADER_TYPE_COUNT - 1);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * ListView recycles only views of the same type, so a non-null convertView carries a
         * holder built for this header's type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            Header header = getItem(position);
            int headerType = getHeaderType(header);
            View view = null;

            // New rows are inflated by type and get a fresh holder, while recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new HeaderViewHolder();
                switch (headerType) {
                    case HEADER_TYPE_CATEGORY:
                        // isDeviceDefault is false, so categories are TextViews styled as list
                        // separators, and the whole view serves as the title.
                        if (isDeviceDefault && isTablet) {
                            if (mHeaderItemLayoutResID == 17367302) {
                                view = mInflater.inflate(17367299, parent,
                                    false);
                            } else {
                                view = mInflater.inflate(17367300, parent,
                                    false);
                            }
                        } else {
                            view = new TextView(getContext(), null,
                                    android.R.attr.listSeparatorTextViewStyle);
                        }
                        holder.title = (TextView) view;
                        break;

                    case HEADER_TYPE_NORMAL:
                        if (isDeviceDefault) {
                            view = mInflater.inflate(mHeaderItemLayoutResID, parent,
                                    false);
                        } else {
                            view = mInflater.inflate(R.layout.preference_header_item, parent,
                                    false);
                        }
                        holder.icon = (ImageView) view.findViewById(android.R.id.icon);
                        holder.title = (TextView) view.findViewById(android.R.id.title);
                        holder.summary = (TextView) view
                                .findViewById(android.R.id.summary);
                        break;

                    case HEADER_TYPE_SWITCH:
                        // Dual-folder devices use a switch layout with its own icon and switch
                        // ids.
                        if (Utils.isDualFolderType(mContext)) {
                            view = mInflater.inflate(R.layout.preference_header_switch_item_dual_folder, parent, false);
                            holder.icon = (ImageView) view.findViewById(R.id.header_icon);
                            holder.title = (TextView) view.findViewById(android.R.id.title);
                            holder.summary = (TextView) view.findViewById(android.R.id.summary);
                            holder.switch_ = (Switch) view.findViewById(R.id.header_switch);
                        } else {
                            if (isDeviceDefault) {
                                if (mHeaderItemLayoutResID == 17367302) {
                                    view = mInflater.inflate(
                                    17367304,
                                    parent, false);
                                } else {
                                    view = mInflater.inflate(
                                    17367305,
                                    parent, false);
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
                        }
                        break;
                    case HEADER_TYPE_SEARCH:
                       // In the search row, focus stays off the spacer's children, and an Enter
                       // key-down or a click on the search area opens search through
                       // callSearchMenu. The embedded SearchView only shows the hint: it is
                       // unfocused and unfocusable, so it never takes input itself.
                       view = mInflater.inflate(R.layout.preference_header_search_item, parent, false);
                       LinearLayout mSpaceView = (LinearLayout) view.findViewById(R.id.header_search_space);
                       mSpaceView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                       LinearLayout mSearchView = (LinearLayout) view.findViewById(R.id.header_search_view);
                       mSearchView.setOnKeyListener(new View.OnKeyListener()
                       {
                           public boolean onKey(View keyView, int keyCode, KeyEvent event)
                           {
                               if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
                                 callSearchMenu();
                               // Returning false lets the key event continue to other handlers
                               // even after search was started.
                               return false;
                           }
                       });
                       mSearchView.setOnClickListener(new View.OnClickListener()
                       {
                           public void onClick(View clickedView)
                           {
                                 callSearchMenu();
                           }
                       });
                       SearchView searchview = new SearchView(mContext);
                       searchview.setQueryHint(mContext.getString(R.string.search_settings_hint));
                       searchview.setIconified(false);
                       searchview.clearFocus();
                       searchview.setFocusable(false);
                       mSearchView.addView(searchview);
                       break;
                    default:
                        break;
                }
                // The holder is stored in the tag so a recycled view skips the findViewById
                // lookups.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeaderViewHolder) view.getTag();
            }
            // All view fields must be updated every time, because the view may be recycled
            switch (headerType) {
                case HEADER_TYPE_CATEGORY:
                    holder.title.setText(header.getTitle(getContext().getResources()));
                    break;

                // Switch rows are inflated afresh on every call, recycled or not, and the holder
                // is repointed at the new widgets. This way the enabler below is attached to the
                // switch in the view actually returned.
                case HEADER_TYPE_SWITCH:
                    if (Utils.isDualFolderType(mContext)) {
                        view = mInflater.inflate(R.layout.preference_header_switch_item_dual_folder, parent, false);
                        holder.icon = (ImageView) view.findViewById(R.id.header_icon);
                        holder.title = (TextView) view.findViewById(android.R.id.title);
                        holder.summary = (TextView) view.findViewById(android.R.id.summary);
                        holder.switch_ = (Switch) view.findViewById(R.id.header_switch);
                        view.setTag(holder);
                        // To allow button and switch to recieve key event
                        View relativeArea = view.findViewById(R.id.header_click_area);
                        if (relativeArea != null && relativeArea instanceof LinearLayout) {
                            // The row position is stored on the click area so the listener can
                            // find the header. A fragment header opens through startWithFragment
                            // with its breadcrumb titles; when breadCrumbTitleRes is 0 it falls
                            // back to titleRes with a short title of 0. An intent header is
                            // started directly.
                            relativeArea.setTag(R.id.header_icon, position);
                            relativeArea.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v != null && R.id.header_click_area == v.getId()) {
                                        int position = (Integer) v.getTag(R.id.header_icon);
                                        Log.v("Settings", "onClick:" + position);
                                        Header headerForClick = getItem(position);
                                        if (headerForClick.fragment != null) {
                                            int titleRes = headerForClick.breadCrumbTitleRes;
                                            int shortTitleRes = headerForClick.breadCrumbShortTitleRes;
                                            if (titleRes == 0) {
                                                titleRes = headerForClick.titleRes;
                                                shortTitleRes = 0;
                                            }
                                            ((SettingsTabActivity) mContext).startWithFragment(headerForClick.fragment, headerForClick.fragmentArguments, null, 0, titleRes,
                                                    shortTitleRes);
                                        } else if (headerForClick.intent != null) {
                                            ((SettingsTabActivity) mContext).startActivity(headerForClick.intent);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        if (isDeviceDefault) {
                            if (mHeaderItemLayoutResID == 17367302) {
                                view = mInflater.inflate(
                                        17367304,
                                        parent, false);
                            } else {
                                view = mInflater.inflate(
                                        17367305,
                                        parent, false);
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
                    }
                    // Switches
                    if (header.id == R.id.header_wifi) {
                        mWifiEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.header_airplane) {
                        mAirplaneModeSwitchEnabler.setSwitch(holder.switch_);
                    }
                    else if (header.id == R.id.premium_watch_settings) {
                        mPremiumWatchEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.header_blocking) {
                        mDormantModeEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.header_driving) {
                        mDrivingModeEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.launch_camera_settings) {
                        mLaunchCameraEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.torchlight_settings) {
                        mTorchlightEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.header_power_saving) {
                        mPowerSavingEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.motion_settings) {
                        mMotionEnabler.setSwitch(holder.switch_);
                    } else if (header.id == R.id.finger_air_view_settings) {
                        mFingerAirViewEnabler.setSwitch(holder.switch_);
                    } else if ((header.id == R.id.header_air_view) || (header.id == R.id.header_nfc) || (header.id == R.id.header_sbeam)) {
                    } else if (header.id == R.id.header_bluetooth) {
                            mBluetoothEnabler.setSwitch(holder.switch_);
                    }  else if (header.id == R.id.header_voice_control) {
                        if (mVoiceInputEnabler != null) {
                            mVoiceInputEnabler.setSwitch(holder.switch_);
                        }
                    } else if (header.id == R.id.header_nearby) {
                        if (mNearbyEnabler != null) {
                            mNearbyEnabler.setSwitch(holder.switch_);
                        }
                    }
                    // A search result with a direct value toggles its target enabler on the first
                    // switch row bound, after which the one-shot flag is cleared.
                    if (Utils.isSearchEnable()) {
                        if (mIsFromSearch && mDirectSettingEnabler) {
                           setDirectSettingValue(holder.switch_);
                        }
                    }

                    // A view with this fixed id is hidden when the header has neither an intent
                    // nor a fragment, since such a row leads nowhere.
                    View space = view.findViewById(16909085);

                    if (space != null
                            && header.intent == null && TextUtils.isEmpty(header.fragment)) {
                        space.setVisibility(View.GONE);
                    }

                    // On tablets in guide mode, the switch is clickable only while the list itself
                    // is enabled.
                    if (holder.switch_ != null && Utils.isTablet(null)) {
                        if (GuideFragment.isInGuideMode()) {
                            holder.switch_.setClickable(parent.isEnabled());
                        }
                    }

                // Switch rows reach this case without a break, so their icon, title and summary
                // are also filled here.
                case HEADER_TYPE_NORMAL:
                    // Account headers are recognised by the account_type extra and get a square
                    // icon, header_icon_width on each side, from the authenticator helper; other
                    // rows use iconRes.
                    if (header.extras != null
                            && header.extras.containsKey("account_type")) {
                        String accType = header.extras
                                .getString("account_type");
                        ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
                        lp.width = getContext().getResources().getDimensionPixelSize(
                                R.dimen.header_icon_width);
                        lp.height = lp.width;
                        holder.icon.setLayoutParams(lp);
                        Drawable icon = mAuthHelper.getDrawableForType(getContext(), accType);
                        holder.icon.setImageDrawable(icon);
                    } else {
                        holder.icon.setImageResource(header.iconRes);
                    }

                    holder.title.setText(header.getTitle(getContext().getResources()));
                    CharSequence summary = header.getSummary(getContext().getResources());
                    // Non-empty summaries are shown, except that Wi-Fi and Bluetooth summaries are
                    // hidden unless the sales code matches. With a match, the Bluetooth row shows
                    // header.summary directly. An empty summary is always hidden.
                    if (!TextUtils.isEmpty(summary)) {
                        holder.summary.setVisibility(View.VISIBLE);
                        holder.summary.setText(summary);
                        if (!"VZW".equals(sSalesCode) && (header.id == R.id.header_wifi || header.id == R.id.header_bluetooth)) {
                            holder.summary.setVisibility(View.GONE);    
                        } else if(header.id == R.id.header_bluetooth) {
                            holder.summary.setText(header.summary);  
                        }
                    } else {
                        holder.summary.setVisibility(View.GONE);
                    }
                    break;
            }
            return view;
        }

        /**
         * Called from the activity's onResume, so the enablers follow their settings while the
         * screen is visible.
         */
        public void resume() {
            mWifiEnabler.resume();
            mAirplaneModeSwitchEnabler.resume();
            mBluetoothEnabler.resume();
            mDormantModeEnabler.resume();
            mDrivingModeEnabler.resume();
            mPowerSavingEnabler.resume();
            mMotionEnabler.resume();
            mFingerAirViewEnabler.resume();
            mTorchlightEnabler.resume();

            if (mLaunchCameraEnabler != null) {
                mLaunchCameraEnabler.resume();
            }
            if (mVoiceInputEnabler != null) {
                mVoiceInputEnabler.resume();
            }
            if (mNearbyEnabler != null) {
                mNearbyEnabler.resume();
            }
        }

        /**
         * Counterpart of resume, called from the activity's onPause.
         */
        public void pause() {
            mWifiEnabler.pause();
            mAirplaneModeSwitchEnabler.pause();
            mBluetoothEnabler.pause();
            mPowerSavingEnabler.pause();
            mDormantModeEnabler.pause();
            mDrivingModeEnabler.pause();
            mMotionEnabler.pause();
            mFingerAirViewEnabler.pause();
            if (mVoiceInputEnabler != null) {
                mVoiceInputEnabler.pause();
            }
            if (mNearbyEnabler != null) {
                mNearbyEnabler.pause();
            }
        }

        public void setSoftapEnabled(boolean flag) {
           
        }

        /**
         * Gives the guide this adapter's Wi-Fi and Bluetooth enablers. It is used when guide mode
         * begins after the adapter was built.
         */
        public void setEnablersForGuide(SettingsTabActivity activity) {
            GuideFragment.setEnablersForGuide(activity, mWifiEnabler, mBluetoothEnabler);
        }

        /**
         * Applies the search value to the enabler named by mSearchHeaderID as if its switch were
         * toggled: 1 means on, anything else off. The switch passed in belongs to the row being
         * bound, which need not be the target's row. Ids not listed only log, and
         * mDirectSettingEnabler is cleared in every case.
         */
        private void setDirectSettingValue(Switch switch_) {
            boolean mStartFlag = false;
            if (mSearchSettingValue == 1) {
                mStartFlag = true;
            } else {
                mStartFlag = false;
            }
            if (mSearchHeaderID == R.id.header_wifi) {
                mWifiEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.header_bluetooth) {
                mBluetoothEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if ((mSearchHeaderID == R.id.header_nfc) || (mSearchHeaderID == R.id.header_sbeam)) {
            } else if (mSearchHeaderID == R.id.header_blocking) {
                mDormantModeEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.header_driving) {
                mDrivingModeEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.premium_watch_settings) {
                mPremiumWatchEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.header_power_saving) {
                mPowerSavingEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.header_air_view) {
                mAirViewEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.header_voice_control) {
                mVoiceInputEnabler.updateSwitch(mStartFlag);
            } else if (mSearchHeaderID == R.id.torchlight_settings) {
                mTorchlightEnabler.onCheckedChanged(switch_, mStartFlag);
            } else if (mSearchHeaderID == R.id.finger_air_view_settings) {
                mFingerAirViewEnabler.onCheckedChanged(switch_, mStartFlag);
            } else {
                Log.secE("SettingsTapActivity", "setDirectSettingValue() mSearchHeaderID none : " + mSearchHeaderID);
            }
            mDirectSettingEnabler = false;
        }
    }

    /**
     * Maps Wi-Fi broadcasts to mWifiSummaryId. A connected network gives 2, and a disconnected one
     * gives 1 or 0 depending on whether Wi-Fi is enabled. State changes give 0 for disabled or
     * disabling and 1 for enabled, while other states keep the old value. For example, enabled and
     * then connected moves from 1 to 2 and rebuilds the headers.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int lastWifiSummaryId = mWifiSummaryId;

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                    mWifiSummaryId = 2;
                } else {
                    WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {
                        mWifiSummaryId = 1;
                    } else {
                        mWifiSummaryId = 0;
                    }

                }

            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if(wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    mWifiSummaryId = 0;
                } else if( wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiSummaryId = 1;
                }
            } 

            if (lastWifiSummaryId != mWifiSummaryId) {
                invalidateHeaders();
            }
        }
    };

    /**
     * Rebuilds the headers whenever an observed content change arrives, delivered on the looper of
     * the thread that created this activity.
     */
    private ContentObserver mActiveAppListObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            invalidateHeaders();
        }
    };
    
}
