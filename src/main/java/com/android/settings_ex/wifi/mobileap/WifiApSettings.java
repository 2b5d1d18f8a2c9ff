/*
 * Runs the mobile hotspot settings screen: it shows an on/off switch, the hotspot name and key,
 * the stations now connected, and either usage help or off-state help, depending on whether the
 * access point is running. Configuration, idle timeout and the allowed list open from the options
 * menu, and saved changes go to WifiManager; a running hotspot is restarted when the saved
 * settings differ from those it was started with. Access point state and station broadcasts,
 * received between onResume and onPause, rebuild the preference list and the device list. When
 * started with the "fromHelp" extra, it runs a two-step help overlay and then closes itself.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiApWhiteList;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.android.settings_ex.helpdialog.TwHelpDialog;
import com.android.settings_ex.wifi.WifiApDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WifiApSettings extends SettingsPreferenceFragment {
    private static final boolean DBG = !"user".equals(android.os.Build.TYPE); // not a shipped (user) build

    /**
     * Request code checked in onActivityResult; a result for any other code is ignored.
     */
    private final int MHS_REQUEST = 0;

    private static final String TAG = "WifiApSettings";
    private static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";

    MenuItem mAllowedMenuItem;
    MenuItem mConfigureMenuItem;

    private WifiApDialog mDialogConfigure;
    private Context mContext;

    private SwitchPreference mSwitchPref;
    private View mView;

    private PreferenceCategory mConnectedDevices;

    private Preference mHowTo;
    private PreferenceCategory mHowToCategory;
    private WifiApHelpScreenPreference mDisabledHelp;
    private PreferenceScreen mDeviceInfo;
    private Preference mSsidPreference;
    /**
     * True while setHelpPreference has built the running-hotspot layout and false while the off
     * layout is shown; handleEvent reads it so that a repeated state broadcast does not rebuild
     * the list again.
     */
    private boolean mScreenType;

    private WifiManager mWifiManager;
    TelephonyManager mTelephonyManager;
    private SharedPreferences mSharedPref;
    private Switch mSwitch;

    private boolean mIsTablet;
    private boolean misLightTheme;
    private WifiApSwitchEnabler mWifiApSwitchEnabler;

    /**
     * mOldWifiConfig and key_compare are snapshots taken when the configure menu item opens the
     * dialog; compareWifiConfiguration later measures the saved configuration against them.
     */
    private WifiConfiguration mWifiConfig = null, mTempConfig = null, mOldWifiConfig = null;
    private int key_compare = 0;

    /**
     * Holds a row index in the timeout list, not a timeout value; -1 when the stored value matches
     * no row.
     */
    private int mSelectedTimeoutValue = -1;

    private WifiApSwitchEnabler.IMobileAPHelpController mHelpCtrl = null;

    private boolean bDisableMifi =  false;
    private boolean isRoaming = false;

    private boolean mDismissDialog = false;
    private boolean mContinueOpen = false;

    /**
     * Set from the launching intent; it switches on the guided help flow and restricts the menu
     * while that flow runs.
     */
    private boolean mIsFromHelp = false;

    private Toast toast = null;
    /**
     * Stops the open-hotspot-mode warning from being shown a second time when onActivityCreated
     * and the first onResume both see the mode on; the dialog's buttons clear it again.
     */
    private boolean isNoHotSpotModeWarningShown = false;

    private TwHelpDialog mHelpStep1Dialog = null;
    private TwHelpDialog mHelpStep2Dialog = null;

    /**
     * Static, so it outlives this instance; onOptionsItemSelected checks it to ignore menu events
     * that arrive after the fragment stopped being active.
     */
    private static WeakReference<SettingsPreferenceFragment> mWifiApSettings = null;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is posted three seconds after the first help step is tapped; it closes the
            // host activity, if one is still attached, and runs this fragment's destroy cleanup.
            switch (msg.what) {
                case 1:
                    if (getActivity() != null) {
                        getActivity().finish();
                        onDestroy();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onDataConnectionStateChanged(int state, int networktype) {
            super.onDataConnectionStateChanged(state, networktype);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be read here, before onActivityCreated builds WifiApSwitchEnabler,
        // because mHelpCtrl is passed into that constructor.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mIsFromHelp = intent.getBooleanExtra("fromHelp", false);
            if (mIsFromHelp) {
                // The enabler calls this controller when the hotspot changes state; only a switch
                // to on starts the help overlay at its first step.
                mHelpCtrl = new WifiApSwitchEnabler.IMobileAPHelpController() {
                    @Override
                    public void show(boolean bOn) {
                        if (bOn) {
                            Log.d(TAG, "MOBILE AP .STATE_ON, createHelpStep2Dialog() ");
                            createHelpStep1Dialog();
                        }
                    }
                };
            }
        }
        Log.d(TAG, "isFromHelp : " + mIsFromHelp);

        WifiApWhiteList.getInstance();
        // Refreshed on every create so that it points at the newest instance.
        mWifiApSettings = new WeakReference<SettingsPreferenceFragment>(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The XML must be inflated before any findPreference call below, or those lookups return
        // null.
        addPreferencesFromResource(R.xml.wifi_ap_settings);
        final Activity activity = getActivity();
        mContext = activity.getApplicationContext();

        mSwitch = new Switch(activity);

        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);

        mIsTablet = Utils.isTablet(mContext);
        misLightTheme = Utils.isLightTheme(mContext);

        // Tablets put the switch inside the preference list, while phones place a Switch widget as
        // a custom view at the right of the action bar; in both cases WifiApSwitchEnabler drives
        // it.
        if (mIsTablet) {
            mSwitchPref = (SwitchPreference) findPreference("enable_switch_wifi_ap");
            mWifiApSwitchEnabler = new WifiApSwitchEnabler(activity, mSwitchPref, mHelpCtrl);
            mWifiApSwitchEnabler.setInformation(this);
        } else {
            final int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
            mSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));

            mWifiApSwitchEnabler = new WifiApSwitchEnabler(activity, mSwitch, mHelpCtrl);
            mWifiApSwitchEnabler.setInformation(this);
        }

        // Create Preference
        mDeviceInfo = getPreferenceScreen();
        // Must exist before updateStatus, which casts this field and updates its SSID.
        mSsidPreference = new WifiApDeviceInfoPreference(this, mWifiConfig);

        mConnectedDevices = (PreferenceCategory) findPreference("wifi_ap_connected_devices");

        mHowToCategory = (PreferenceCategory) findPreference("wifi_ap_howto_category");
        mHowTo = findPreference("wifi_ap_howto");
        // Disabled and unselectable, so it is display-only help for the off state.
        mDisabledHelp = new WifiApHelpScreenPreference(activity);
        mDisabledHelp.setEnabled(false);
        mDisabledHelp.setSelectable(false);
        mHowTo.setLayoutResource(R.layout.samsung_wifiap_pref_howto);
        mHowTo.setSelectable(false);

        updateStatus();

        registerForContextMenu(getListView());
        setHasOptionsMenu(true);

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Runs after the enabler is built, because the off branch of setHelpPreference calls
        // mWifiApSwitchEnabler.setChecked.
        setHelpPreference(WifiManagerSec.isWifiApEnabled(mWifiManager));

        // getRvfMode returns -1 when there is no WifiManager, so only a positive result shows the
        // warning.
        if(getRvfMode() > 0 && isNoHotSpotModeWarningShown == false) {
            showNoHotspotModeWarningDialog();
            isNoHotSpotModeWarningShown = true;
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the connected-devices category by matching the station list from WifiManager
     * against lines of the dnsmasq lease file; a station is listed only when a lease line carries
     * its MAC address.
     */
    private void updateConnectedDevices() {
        List<WifiApConnectedDevice> connectedDeviceList = new ArrayList<WifiApConnectedDevice>();
        int num = 0;

        String staList = null;
        if(mWifiManager != null) {
            staList = WifiManagerSec.getWifiApStaList(mWifiManager);
        }

        // Each station entry takes 18 characters (MAC address plus separator)
        if(staList != null) {
            num = staList.length() / 18;
            Log.i(TAG, "staList.length() = " + staList.length() + ",  num = " + num);
        }

        // The category is cleared first so that each refresh replaces the list instead of adding
        // to it.
        mConnectedDevices.removeAll();
        // A null list and a list shorter than one entry (num of 0) both show a single unselectable
        // placeholder row.
        if(staList == null || num <= 0) {
            Preference pf = new Preference(getActivity());
            pf.setTitle(R.string.wifi_ap_no_connected_devices);
            pf.setSelectable(false);
            mConnectedDevices.addPreference(pf);
            mConnectedDevices.setSelectable(false);
        } else {
            BufferedReader buf = null;
            // Tokens are separated by spaces, and only the first num of them are matched; with a
            // 36-character list, num is 2, so tok[0] and tok[1] are checked.
            String[] tok = staList.split(" ");
            int tokLength = tok.length;
            try {
                buf = new BufferedReader(new FileReader("/data/misc/dhcp/dnsmasq.leases"), 8192);
                for(String bufReadLine;(bufReadLine = buf.readLine()) != null;) {
                    // Lease fields are used by position: 0 connect time, 1 MAC, 2 IP, 3 host name;
                    // lines with fewer than four fields never match.
                    String[] dhcpLeaseInfo = bufReadLine.split(" ");
                    for(int i = 0; i < num; i++) {
                        if(dhcpLeaseInfo.length >= 4 &&
                                dhcpLeaseInfo[0] != null && dhcpLeaseInfo[1] != null &&
                                dhcpLeaseInfo[2] != null && dhcpLeaseInfo[3] != null &&
                                i < tokLength && tok[i] != null &&
                                dhcpLeaseInfo[1].equalsIgnoreCase(tok[i])) {
                            String deviceName;
                            // A host name of "*" is shown as the localized unknown label.
                            if(dhcpLeaseInfo[3].equals("*")) {
                                deviceName = getString(R.string.wifi_ap_pref_unknown);
                            } else {
                                deviceName = dhcpLeaseInfo[3];
                            }
                            String mac = tok[i].toUpperCase();
                            String ip = dhcpLeaseInfo[2];
                            String connectTime = dhcpLeaseInfo[0];
                            WifiApConnectedDevice device = new WifiApConnectedDevice(getActivity(), deviceName, mac, ip, connectTime);
                            connectedDeviceList.add(device);
                            // Stops at the first station matching this lease line; another lease
                            // line with the same MAC adds a second row.
                            break;
                        }
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if(buf != null) {
                    try {
                        buf.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            for(WifiApConnectedDevice wifiApConnectedDevices : connectedDeviceList) {
                mConnectedDevices.addPreference(wifiApConnectedDevices);
            }
        }
    }

    /**
     * Rebuilds the how-to text and the SSID row from mWifiConfig; with no configuration, nothing
     * changes.
     */
    private void updateStatus() {
        if(mWifiConfig != null) {
            if(mHowTo != null) {
                String text;
                // When key-management bit 1 or bit 4 is set, the protected wording is used and it
                // includes the pre-shared key; otherwise only the SSID is shown.
                if(mWifiConfig.allowedKeyManagement.get(1) || mWifiConfig.allowedKeyManagement.get(4)) {
                    // The SSID is HTML-escaped because the formatted string is parsed by
                    // Html.fromHtml, so markup characters in a network name appear as plain text.
                    text = getString(R.string.wifi_ap_howto_connect_protected_summary,
                            new Object[] {
                        "#2898c4", Html.escapeHtml(mWifiConfig.SSID), Html.escapeHtml(mWifiConfig.preSharedKey)
                    });
                } else {
                    text = getString(R.string.wifi_ap_howto_connect_no_password_summary, new Object[] {
                        "#2898c4", Html.escapeHtml(mWifiConfig.SSID)
                    });
                }
                mHowTo.setTitle(Html.fromHtml(text));
            }
            ((WifiApDeviceInfoPreference) mSsidPreference).updateSsid(mWifiConfig.SSID);
        }
    }

    /**
     * Reloads the configuration, resumes the enabler, starts listening for broadcasts and
     * refreshes the device list each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Static flag read by onOptionsItemSelected and reset in onPause.
        WifiApBroadcastReceiver.mIsForegroundWifiSettings = true;

        if(mWifiManager != null) {
            mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);
        }

        if(mWifiApSwitchEnabler != null) {
            mWifiApSwitchEnabler.resume();
        }
        // Paired with the unregisterReceiver in onPause; registering twice without unregistering
        // would deliver each event twice.
        getActivity().registerReceiver(mReceiver, mFilter);
        updateConnectedDevices();

        // Any open-network warning still open from before is dropped when the screen returns.
        removeDialog(DIALOG_OPEN_SECURITY_WARNING);
        if(mDialogConfigure != null){
            if(mDialogConfigure.isShowing()){
                mDialogConfigure.dismissSpinnerPopup();
            }
        }

        if(getRvfMode() > 0 && isNoHotSpotModeWarningShown == false) {
            showNoHotspotModeWarningDialog();
            isNoHotSpotModeWarningShown = true;
        }

        ((WifiApDeviceInfoPreference) mSsidPreference).updateCurrent(mWifiConfig);

       // With the configure dialog open and focus in its SSID or password field, the soft-input
       // mode is set again.
       if(mDialogConfigure != null){
           if(mDialogConfigure.isShowing()){
               if(mDialogConfigure.findViewById(R.id.wifi_ap_configure_ssid).hasFocus() ||
                       mDialogConfigure.findViewById(R.id.wifi_ap_connect_password).hasFocus()) {
                   mDialogConfigure.getWindow().setSoftInputMode(21);
               }
           }
       }

       // Shows the first help step again, because onPause dismissed it; createHelpStep1Dialog does
       // nothing while step 1 is already up.
       if(mIsFromHelp) {
           createHelpStep1Dialog();
       }
    }

    /**
     * Undoes onResume: clears the foreground flag, pauses the enabler and stops broadcasts, so no
     * list rebuild runs while the screen is hidden.
     */
    @Override
    public void onPause() {
        WifiApBroadcastReceiver.mIsForegroundWifiSettings = false;
        if(mWifiApSwitchEnabler != null) {
            mWifiApSwitchEnabler.pause();
        }
        getActivity().unregisterReceiver(mReceiver);
        removeDialog(DIALOG_OPEN_SECURITY_WARNING);

        // Step 1 is dismissed and nulled here so that the next onResume builds it fresh; step 2 is
        // kept until onDestroy.
        if(mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mDialogConfigure != null) {
            mDialogConfigure.dismiss();
        }

        if(mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }

        super.onDestroy();
    }


    /**
     * Item IDs for the options menu; onCreateOptionsMenu adds TIMEOUT_MENU, ALLOWED_LIST_MENU,
     * CONFIGURE_MENU and LAN_SETTINGS_MENU.
     */
    static final int ALLOWED_LIST_MENU = Menu.FIRST + 0;
    static final int TIMEOUT_MENU = Menu.FIRST + 1;
    static final int CONFIGURE_MENU = Menu.FIRST + 2;
    static final int LAN_SETTINGS_MENU = Menu.FIRST + 3;
    static final int HELP_MENU = Menu.FIRST + 4;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The timeout item is titled and iconed as help, and it is left out during the guided help
        // flow.
        if(!mIsFromHelp) {
            menu.add(0, TIMEOUT_MENU, 0, R.string.help_label).setIcon(R.drawable.tw_ic_ab_help_mtrl_alpha);
        }

        // The item references are kept so that updateOptionsMenuIcon can restyle them after
        // rotation.
        mAllowedMenuItem = menu.add(0, ALLOWED_LIST_MENU, 0, R.string.wifi_ap_menu_allow_list);
        mConfigureMenuItem = menu.add(0, CONFIGURE_MENU, 0, R.string.wifi_ap_menu_configure);
        menu.add(0, LAN_SETTINGS_MENU, 0, R.string.tether_lan_settings_title);

        if (mIsTablet) {
            mAllowedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            mConfigureMenuItem.setIcon(R.drawable.tw_ic_ab_settings_holo_dark_t);
            mConfigureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            mAllowedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mConfigureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // On phones, action-bar placement also depends on orientation and screen width.
        if (!mIsTablet) {
            final boolean isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            updateOptionsMenuIcon(isLandscape);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Phones restyle the menu when rotated; tablets keep the layout from onCreateOptionsMenu.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!mIsTablet) {
            updateOptionsMenuIcon(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets icons and action-bar flags for both items; width is the display width in pixels, read
     * on each call.
     */
    private void updateOptionsMenuIcon(boolean isLandscape) {
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int mWidth = mDisplay.getWidth();
        if (mAllowedMenuItem != null) {
            // Landscape shows icons; when narrower than 1280 pixels, IF_ROOM is dropped so the
            // items are not promoted to the action bar, and at 1280 or wider they are.
            if (isLandscape) {
                mAllowedMenuItem.setIcon(R.drawable.tw_ic_ab_navlist_mtrl_alpha);
                if(mWidth < 1280) {
                    mAllowedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                } else {
                    mAllowedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                }
            } else {
                // Portrait removes the icon, so the item can appear as text only.
                mAllowedMenuItem.setIcon(null);
                mAllowedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }

        if(mConfigureMenuItem != null) {
            if(isLandscape) {
                mConfigureMenuItem.setIcon(R.drawable.tw_ic_ab_settings_holo_dark_t);
                if(mWidth < 1280) {
                    mConfigureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                } else {
                    mConfigureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                }
            } else {
                mConfigureMenuItem.setIcon(null);
                mConfigureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles menu selections, but only while the fragment is resumed or the foreground flag is
     * still set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the static reference has been cleared, it is re-created from this instance so the
        // check below can run.
        if(mWifiApSettings.get() == null) {
            Log.e(TAG, "WifiApSettings is null. Make WeakReference again for WifiApSettings");
            mWifiApSettings = new WeakReference<SettingsPreferenceFragment>(this);
        }

        // A selection that arrives after onPause is swallowed by returning true, which stops
        // dialogs or fragments from opening on an inactive screen.
        if(mWifiApSettings.get() != null && !mWifiApSettings.get().isResumed() && !WifiApBroadcastReceiver.mIsForegroundWifiSettings) {
            Log.e(TAG, "WifiApSettings is not acivated. Is this function called after onPause?");
            return true;
        }

        Intent intent;
        switch(item.getItemId()) {
        case ALLOWED_LIST_MENU:
            // During the guided help flow, the allowed list is blocked with a toast instead of
            // being opened.
            if(mIsFromHelp) {
                showInvalidActionToast();
            } else if (getActivity() instanceof PreferenceActivity) {
                ((PreferenceActivity) getActivity()).startPreferencePanel(
                        WifiApAllowedList.class.getCanonicalName(), null,
                        R.string.wifi_ap_menu_allow_list, null, this, 100);
            } else {
                startFragment(this, WifiApAllowedList.class.getCanonicalName(), -1, null);
            }
            return true;
        // Although titled as help, this item opens the idle-timeout picker.
        case TIMEOUT_MENU:
            showDialog(DIALOG_CONNECTED_TIMEOUT);
            return true;
        case CONFIGURE_MENU:
            // A second tap while the configure dialog is showing is ignored, so the snapshot below
            // is not overwritten mid-edit.
            if(mDialogConfigure != null){
                if(mDialogConfigure.isShowing()){
                    return true;
                }
            }
            showDialog(DIALOG_AP_SETTINGS);
            mDismissDialog = true;
            mContinueOpen = false;
            // Snapshots the stored configuration and its security index here; the positive-button
            // listener compares against them to decide whether the running hotspot needs a
            // restart.
            mOldWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);
            key_compare = WifiApDialog.getSecurityTypeIndex(mOldWifiConfig);
            return true;
        case LAN_SETTINGS_MENU:
            if (getActivity() instanceof PreferenceActivity) {
                ((PreferenceActivity) getActivity()).startPreferencePanel(
                        WifiApLanSettings.class.getCanonicalName(), null,
                        R.string.tether_lan_settings_title, null, this, 100);
            }
            return true;
        case HELP_MENU:
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo("com.samsung.helphub", 0);

                if (packageInfo != null && packageInfo.versionCode == 2) {
                    intent = new Intent("com.samsung.helphub.HELP");
                    intent.putExtra("helphub:section", "tethering_vzw");
                } else {
                    intent = new Intent();
                    intent.setClassName("com.android.settings_ex", "com.android.settings_ex.TetherHelp");
                }
            } catch (PackageManager.NameNotFoundException e) {
                intent = new Intent();
                intent.setClassName("com.android.settings_ex", "com.android.settings_ex.TetherHelp");
            }
            startActivity(intent);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dialog IDs for showDialog/removeDialog, handled in onCreateDialog.
     */
    private static final int DIALOG_AP_SETTINGS = 1;
    private static final int DIALOG_CONNECTED_TIMEOUT = 2;
    private static final int DIALOG_OPEN_SECURITY_WARNING = 7;
    private static final int DIALOG_MPCS_STATION_CONNECT_WARNING = 8;

    /**
     * Only the SSID row reacts to clicks, and it receives the current configuration.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if(preference == mSsidPreference) {
            ((WifiApDeviceInfoPreference)mSsidPreference).onClickItem(mWifiConfig);
        }
        // Returning true marks every preference click as handled, so the default handling never
        // runs.
        return true;
    }

    /**
     * Runs when a configure-dialog button is pressed; only the positive button has an effect, and
     * only when the dialog returns a configuration.
     */
    public DialogInterface.OnClickListener mConfigureDialogListener =
        new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int button) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // The new configuration is saved and the how-to text refreshed before the
                // running-state check, so both change even when the hotspot is off.
                mWifiConfig = mDialogConfigure.getConfig();
                if(mWifiConfig != null) {
                    mWifiManager.setWifiApConfiguration(mWifiConfig);
                    saveIsShowPassword();
                    updateStatus();
                    // A running hotspot is restarted only when the mode is 0 and
                    // compareWifiConfiguration finds a difference; for example, changing only the
                    // password of a WPA2 hotspot fails the key check and triggers a restart.
                    if(WifiManagerSec.getWifiApState(mWifiManager) == WifiManager.WIFI_AP_STATE_ENABLED) {
                        // Restart the running AP when the configuration changed and RVF mode is off
                        if(getRvfMode() == 0 && !compareWifiConfiguration(mOldWifiConfig, mWifiConfig,
                                WifiApDialog.getSecurityTypeIndex(mWifiConfig))) {
                            // Before a restart with a hidden SSID, every connected station is
                            // removed.
                            if(mWifiConfig.hiddenSSID) {
                                Log.i(TAG, "mWifiConfig.hiddenSSID = " + mWifiConfig.hiddenSSID);
                                removeAllConnectedDevice();
                            }
                            // The flag is raised before resetWifiAp, and the early return skips
                            // the timeout broadcast below.
                            WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
                            resetWifiAp(mWifiConfig);
                            return;
                        }

                        // Without a restart, a timeout changed in the dialog is announced with the
                        // same sticky broadcast that saveTimeoutPreference sends, and the dialog's
                        // flag is cleared so it is sent only once.
                        if(mDialogConfigure.getTimeoutValueChangedFlag()) {
                            Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm");
                            alarm_intent.putExtra("wifiap_power_mode_alarm_option", 4);
                            mContext.sendStickyBroadcast(alarm_intent);
                            mDialogConfigure.setTimeoutValueChangedFlag(false);
                        }
                    } else {
                        // When the hotspot is not running, the off layout is rebuilt, and that
                        // also unchecks the switch.
                        setHelpPreference(false);
                    }
                }
            }
        }
    };

    /**
     * Only logs whether the user chose an open network when the configure dialog closes.
     */
    public DialogInterface.OnDismissListener mConfigureDialogDismissListener =
        new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            Log.i(TAG, "onDismiss configuration dialog, user selects open?  " + mDialogConfigure.getOpenWarningFlag());
        }
    };

    /**
     * Builds the dialogs that showDialog requests; an unknown ID returns null.
     */
    @Override
    public Dialog onCreateDialog(int dialogId) {
        Dialog dialogToShow = null;
        Context mContext = this.mContext;

        // This local variable shadows the field; tablets and the light theme inflate dialog views
        // with a light DeviceDefault theme wrapper.
        if (mIsTablet || misLightTheme) {
            mContext = new ContextThemeWrapper(this.mContext, android.R.style.Theme_DeviceDefault_Light);
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new WifiApDialog is built on each request, seeded with the current mWifiConfig, and
        // mDialogConfigure is replaced with it.
        if(dialogId == DIALOG_AP_SETTINGS) {
            mDialogConfigure = new WifiApDialog(getActivity(), mConfigureDialogListener, mWifiConfig);
            mTempConfig = null;
            setOnDismissListener(mConfigureDialogDismissListener);
            dialogToShow = mDialogConfigure;
        } else if(dialogId == DIALOG_CONNECTED_TIMEOUT) {
            // Stored timeout value to row index; for example, a stored 600 gives row 2, which is
            // checked and scrolled to.
            mSelectedTimeoutValue = getTimeoutIndexFromValue(getTimeoutValueFromPreference());

            View timeoutview = inflater.inflate(
                    R.layout.samsung_wifi_ap_timeout_layout, null);

            ListView timeoutList = (ListView) timeoutview.findViewById(
                    R.id.timeout_list);

            // The row texts come from the unwrapped context, while the adapter uses the themed
            // one; the rows must follow the same order as the index tables in
            // getTimeoutIndexFromValue and getTimeoutValueFromIndex.
            CharSequence[] options = this.mContext.getResources().getTextArray(R.array.wifi_ap_timeout_entries);
            ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(mContext, R.layout.tw_list_item_multiple_choice, options);

            timeoutList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            timeoutList.setAdapter(arrayAdapter);

            // Pre-selects the row for the stored value; tapping a row below only updates
            // mSelectedTimeoutValue until OK is pressed.
            timeoutList.setItemChecked(mSelectedTimeoutValue, true);
            timeoutList.setSelection(mSelectedTimeoutValue);

            timeoutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i(TAG, "onItemClick() " + position);
                    mSelectedTimeoutValue = position;

                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.wifi_ap_pref_timeout).setView(timeoutview)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            // OK converts the chosen row back to a value and saves it; if no row
                            // was ever selected (index -1), the fallback 1200 is saved.
                            setTimeout(getTimeoutValueFromIndex(mSelectedTimeoutValue));
                        }
                    }).setNegativeButton(R.string.dlg_cancel,
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                        }
                    });
            dialogToShow = builder.create();
        } else if(dialogId == DIALOG_OPEN_SECURITY_WARNING) {
            Log.i(TAG, "create dialog  DIALOG_OPEN_SECURITY_WARNING");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.wifi_sap_security_warning_title);

            View customView = inflater.inflate(R.layout.samsung_wifi_ap_open_security_warning, null);
            builder.setView(customView);

            if(mIsTablet) {
                TextView textv = (TextView) customView.findViewById(R.id.wifi_ap_open_security_warning_message);
                textv.setTextColor(Color.BLACK);
            }

            // These two buttons come from the custom layout, not from the builder, so each has to
            // remove the dialog itself.
            Button changeSecurity = (Button)customView.findViewById(R.id.wifi_ap_open_program_button_changesecurity);
            Button setContinue = (Button)customView.findViewById(R.id.wifi_ap_open_program_button_continue);

            changeSecurity.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    removeDialog(DIALOG_OPEN_SECURITY_WARNING);
                    mContinueOpen = false;
                    Log.i(TAG, "selects ChangeSecurity");
                    showDialog(DIALOG_AP_SETTINGS);

                }
            });
            // Continue is the only choice that sets mContinueOpen to true and mDismissDialog to
            // false before reopening configuration.
            setContinue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    removeDialog(DIALOG_OPEN_SECURITY_WARNING);

                    mDismissDialog = false;
                    mContinueOpen = true;
                    Log.i(TAG, "selects Continue");
                    showDialog(DIALOG_AP_SETTINGS);
                }
            });

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeDialog(DIALOG_OPEN_SECURITY_WARNING);
                    mContinueOpen = false;
                    Log.i(TAG, "selects Cancel");
                    showDialog(DIALOG_AP_SETTINGS); 
                }
            });

            dialogToShow = builder.create();
        } else if(dialogId == DIALOG_MPCS_STATION_CONNECT_WARNING) {
            mView = inflater.inflate(
                    R.layout.samsung_wifi_ap_mpcsstation_connect_warning_dialog, null);
            final CheckBox not_show_again = (CheckBox)mView.findViewById(R.id.mpcs_checkbox);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.mpcs);
            builder.setView(mView);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a checked box writes DONT_DISPLAY_MPCS_WARNING as 1; the dialog
                            // is removed whatever the choice.
                            if(not_show_again.isChecked()){
                                if(mSharedPref == null) {
                                    mSharedPref = getActivity().getSharedPreferences("SAMSUNG_HOTSPOT", Context.MODE_WORLD_READABLE);
                                }
                                SharedPreferences.Editor ed=mSharedPref.edit();
                                ed.putInt("DONT_DISPLAY_MPCS_WARNING", 1);
                                ed.commit();
                            }
                            removeDialog(DIALOG_MPCS_STATION_CONNECT_WARNING);
                        }
                    });
            dialogToShow = builder.create();
        }
       return dialogToShow;
    }

    /**
     * Asks WifiManager.callSECApi for a mode with message code 28; returns -1 when there is no
     * WifiManager, so callers testing for 0 or above 0 treat that case as neither.
     */
    private int getRvfMode() {
        Message msg = new Message();
        msg.what = 28;

        int mRvfMode = -1;
        if(mWifiManager != null) {
            mRvfMode = (int) WifiManagerSec.callSECApi(mWifiManager, msg);
        }

        return mRvfMode;
    }

    /**
     * Sends the configuration through callSECApi with message code 197; only the positive-button
     * path above uses it.
     */
    private void resetWifiAp(WifiConfiguration wifiConfig) {
        Message msg = new Message();
        msg.what = 197;
        msg.obj = wifiConfig;
        WifiManagerSec.callSECApi(mWifiManager, msg);
    }

    /**
     * Warns when the mode is on; OK turns the hotspot off and stays on the screen, while Cancel or
     * Back leaves the screen.
     */
    private void showNoHotspotModeWarningDialog() {
        AlertDialog mNoHotspotModeWarningDialog;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.wifi_sap_security_warning_title);
        builder.setMessage(R.string.rvf_message);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null configuration is passed, so the call only turns the access point off.
                WifiManagerSec.setWifiApEnabled(mWifiManager, null, false);
                isNoHotSpotModeWarningShown = false;
            }
        });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With nothing on the back stack, the whole activity is finished; in every case a
                // back-stack pop is requested.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                }
                getFragmentManager().popBackStack();
                isNoHotSpotModeWarningShown = false;
            }
        });
        // The Back key follows the same path as Cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog){
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                }
                getFragmentManager().popBackStack();
                isNoHotSpotModeWarningShown = false;
            }
        });
        mNoHotspotModeWarningDialog = builder.create();
        mNoHotspotModeWarningDialog.show();
    }

    /**
     * Handles the result of the MHS_REQUEST activity: a refusal rolls the switch back, and success
     * turns the soft AP on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "WifiApSettings onActivityResult");
        if(requestCode == MHS_REQUEST) {
            // Any result other than RESULT_OK re-enables the switch unchecked and restores Wi-Fi
            // from the saved-state setting.
            if(resultCode != Activity.RESULT_OK) {
                if(mWifiApSwitchEnabler != null) {
                    mWifiApSwitchEnabler.setEnabled(true);
                    mWifiApSwitchEnabler.setChecked(false);

                    // A missing setting leaves 0 here, so Wi-Fi is not turned back on.
                    int wifiState = 0;
                    try {
                        wifiState = Settings.Secure.getInt(mContext.getContentResolver(),
                                "wifi_saved_state");
                    } catch (Settings.SettingNotFoundException ex) {
                    }

                    // Restore Wi-Fi if it was on before the hotspot was started
                    if(wifiState == 1) {
                        mWifiManager.setWifiEnabled(true);
                        Settings.Secure.putInt(mContext.getContentResolver(),
                                "wifi_saved_state", 0);
                    }
                }
            } else {
                // Success hands enabling over to the enabler.
                if(mWifiApSwitchEnabler != null) {
                    mWifiApSwitchEnabler.setSoftapEnabled(true);
                }
            }
        }
    }

    /**
     * Maps a stored timeout value to its row in the timeout list; a value outside the six listed
     * ones gives -1.
     */
    private int getTimeoutIndexFromValue(int value) {
        int retindex = -1;
        switch (value) {
            case 0:
                retindex = 0;
                break;
            case 300:
                retindex = 1;
                break;
            case 600:
                retindex = 2;
                break;
            case 1200:
                retindex = 3;
                break;
            case 1800:
                retindex = 4;
                break;
            case 3600:
                retindex = 5;
                break;
        }
        return retindex;
    }

    /**
     * Inverse of getTimeoutIndexFromValue; for example, row 4 gives 1800.
     */
    private int getTimeoutValueFromIndex(int index) {
        // An index outside 0–5, such as -1, falls back to 1200, which is also the default in
        // getTimeoutValueFromPreference.
        int retvalue = 1200;
        switch (index) {
            case 0:
                retvalue = 0;
                break;
            case 1:
                retvalue = 300;
                break;
            case 2:
                retvalue = 600;
                break;
            case 3:
                retvalue = 1200;
                break;
            case 4:
                retvalue = 1800;
                break;
            case 5:
                retvalue = 3600;
                break;
        }
        return retvalue;
    }

    private void setTimeout(int timeout) {
        saveTimeoutPreference(timeout);
    }

    /**
     * Commits the value under CONNECTION_TIMEOUT in the "SAMSUNG_HOTSPOT" preferences and then
     * sends the power-mode alarm broadcast with option 4.
     */
    private void saveTimeoutPreference(int timeout) {
        if(mSharedPref==null) {
            mSharedPref = getActivity().getSharedPreferences("SAMSUNG_HOTSPOT", Context.MODE_WORLD_READABLE);
        }
        SharedPreferences.Editor ed=mSharedPref.edit();
        ed.putInt(CONNECTION_TIMEOUT, timeout);
        ed.commit();

        // Sticky, so the broadcast stays available to receivers that register later.
        Intent intent = new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm");
        intent.putExtra("wifiap_power_mode_alarm_option", 4);
        mContext.sendStickyBroadcast(intent);
    }

    /**
     * Reads the stored timeout, using 1200 when none has been saved; mSharedPref is opened lazily
     * here and reused by the save paths.
     */
    private int getTimeoutValueFromPreference() {
        int timeout = 0;
        if(mSharedPref==null) {
            mSharedPref = getActivity().getSharedPreferences("SAMSUNG_HOTSPOT", Context.MODE_PRIVATE);
        }
        timeout=mSharedPref.getInt(CONNECTION_TIMEOUT, Integer.parseInt("1200"));
        return timeout;
    }

    /**
     * Built in the instance initializer below, so it exists before onResume registers mReceiver
     * with it.
     */
    private final IntentFilter mFilter;

    {
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        mFilter.addAction("android.net.wifi.WIFI_AP_STA_STATUS_CHANGED");
        mFilter.addAction("android.net.wifi.WIFI_AP_STA_ASSOCIATED_ACTION");
    }

    /**
     * Forwards every matching broadcast to handleEvent; it receives only while registered between
     * onResume and onPause.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(context, intent);
        }
    };

    /**
     * Station events refresh the device list; access point state events reload the configuration
     * and switch between the running and off layouts.
     */
    private void handleEvent(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "handleEvent action: " + action);
        if("android.net.wifi.WIFI_AP_STA_STATUS_CHANGED".equals(action) ||
                "android.net.wifi.WIFI_AP_STA_ASSOCIATED_ACTION".equals(action)) {
            updateConnectedDevices();
        } else if(WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to the failed state, which takes the off branch.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, WifiManager.WIFI_AP_STATE_FAILED);
            if(state == WifiManager.WIFI_AP_STATE_ENABLED) {
                mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);
                updateStatus();
                // mScreenType stops the running layout from being rebuilt when it is already
                // shown; the off branch checks it the same way.
                if(!mScreenType) {
                    setHelpPreference(true);
                }
            } else {
                if(mScreenType) {
                    setHelpPreference(false);
                }
            }
        }
    }

    /**
     * Asks WifiManager.callSECApi, with message code 4, to remove one station, passing the MAC in
     * a Bundle under "mac"; nothing is sent without a WifiManager.
     */
    public void removeSelectedDevice(String device) {
        Message msg = new Message();
        msg.what = 4;

        Bundle param = new Bundle();
        param.putString("mac", device);
        msg.obj = param;

        if(mWifiManager != null) {
            WifiManagerSec.callSECApi(mWifiManager, msg);
        }
    }

    /**
     * Removes every station in the WifiManager station list, one callSECApi request each.
     */
    public void removeAllConnectedDevice() {
        int num = 0;

        String staList = WifiManagerSec.getWifiApStaList(mWifiManager);

        if(staList!=null) {
            num = staList.length() / 18;
            Log.i(TAG, "removeAllConnectedDevice(), num = " + num);
        }

        if(staList != null && num > 0) {
            String[] tok = staList.split(" ");
            int tokLength = tok.length;
            // Unlike updateConnectedDevices, this loop covers every space-separated token, not
            // only the first num.
            for(int i = 0; i < tokLength; i++)
                removeSelectedDevice(tok[i]);
        }
    }

    /**
     * Stores the dialog's show-password checkbox in the secure setting "wifi_ap_show_passwd" as 1
     * or 0; mDialogConfigure must already exist.
     */
    public void saveIsShowPassword() {
        Settings.Secure.putInt(getContentResolver(),
                "wifi_ap_show_passwd", mDialogConfigure.getCheckShowPassword() ? 1 : 0);
    }

    /**
     * Rebuilds the whole preference screen for the running (true) or off (false) state and records
     * the choice in mScreenType.
     */
    private void setHelpPreference(Boolean on) {
        Log.d(TAG, "setHelpPreference: " + on);
        // Explicit orders keep the switch (-2) above the SSID (-1), the devices (1), the help
        // category (2) and the how-to text (3), whatever the insertion order.
        if(on) {
            mDeviceInfo.removeAll();
            if (mIsTablet) {
                mDeviceInfo.addPreference(mSwitchPref);
                mSwitchPref.setOrder(-2);
            }
            mDeviceInfo.addPreference(mSsidPreference);
            mSsidPreference.setOrder(-1);
            updateConnectedDevices();
            mDeviceInfo.addPreference(mConnectedDevices);
            mConnectedDevices.setOrder(1);
            mHowToCategory.setTitle(R.string.wifi_ap_how_to_use);
            mDeviceInfo.addPreference(mHowToCategory);
            mHowToCategory .setOrder(2);
            mDeviceInfo.addPreference(mHowTo);
            mHowTo.setOrder(3);
            mScreenType = true;
        } else {
            // The off layout also unchecks the switch and shows the disabled help instead of the
            // device list.
            mWifiApSwitchEnabler.setChecked(false);
            mDeviceInfo.removeAll();
            if (mIsTablet) {
                mDeviceInfo.addPreference(mSwitchPref);
                mSwitchPref.setOrder(-2);
            }
            mDeviceInfo.addPreference(mSsidPreference);
            mSsidPreference.setOrder(-1);
            mHowToCategory.setTitle(R.string.wifi_access_point_help);
            mDeviceInfo.addPreference(mHowToCategory);
            mDeviceInfo.addPreference(mDisabledHelp);
            mScreenType = false;
        }
    }

    /**
     * Returns true only when SSID, channel, hidden flag, client limit and security index all match
     * the CONFIGURE_MENU snapshot; it uses the key_compare field, not the type of oldConfig.
     */
    private boolean compareWifiConfiguration(WifiConfiguration oldConfig, WifiConfiguration newConfig, int key_value_compare) {
        boolean bSsid = oldConfig.SSID.equals(newConfig.SSID);
        boolean bChannel = (oldConfig.apChannel == newConfig.apChannel);
        boolean bHidden = (oldConfig.hiddenSSID == newConfig.hiddenSSID);
        boolean MaxClient = (WifiConfigurationSec.getMaxclient(oldConfig) == WifiConfigurationSec.getMaxclient(newConfig));
        boolean bsecurityKeyValue = (key_compare == key_value_compare);

        // Index 0 needs nothing more, 1 and 2 also need equal pre-shared keys, and any other index
        // counts as changed.
        if(bSsid && bChannel && bHidden && MaxClient && bsecurityKeyValue) {
            switch(key_value_compare) {
                case 0:
                    // open network, no key to compare
                    return true;
                case 1:
                case 2:
                    // protected network, the pre-shared key must match too
                    return oldConfig.preSharedKey.equals(newConfig.preSharedKey);
            }
        }
        return false;
     }

    /**
     * Shows the first help step once: it closes step 2 if that is open, and it does nothing while
     * step 1 already exists.
     */
    private void createHelpStep1Dialog() {
        if(mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }

        if(mHelpStep1Dialog == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.tw_samsung_wifi_ap_help_dialog, null);
            ImageView bodyLayout = (ImageView)view.findViewById(R.id.dialog_custom_layout);
            bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Tapping the image moves to step 2 and schedules message 1, which closes the
                    // activity three seconds later.
                    mHelpStep1Dialog.dismiss();
                    mHelpStep1Dialog = null;
                    createHelpStep2Dialog();
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }
            });
            mHelpStep1Dialog = new TwHelpDialog(getActivity());
            mHelpStep1Dialog.setContentView(view);
            mHelpStep1Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
            mHelpStep1Dialog.setShowWrongInputToast(false);
            mHelpStep1Dialog.setOwnerActivity(getActivity());
            mHelpStep1Dialog.show();
        }
    }

    /**
     * Replaces step 1 with the second help overlay; it is created only once, and onDestroy
     * dismisses it.
     */
    public void createHelpStep2Dialog() {
        if(mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }

        if(mHelpStep2Dialog == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.tw_samsung_wifi_ap_help_dialog_2, null);
            mHelpStep2Dialog = new TwHelpDialog(getActivity());
            mHelpStep2Dialog.setContentView(view);
            mHelpStep2Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
            mHelpStep2Dialog.setShowWrongInputToast(false);
            mHelpStep2Dialog.setOwnerActivity(getActivity());
            mHelpStep2Dialog.show();
        }
    }

    /**
     * Reuses one Toast, changing its text on later calls and showing it only when it is not
     * already visible, so repeated taps do not queue more toasts.
     */
    private void showInvalidActionToast() {
        if(toast == null) {
            toast = Toast.makeText(mContext, R.string.invalid_action_toast, Toast.LENGTH_SHORT);
        } else {
            toast.setText(mContext.getString(R.string.invalid_action_toast));
        }

        if(!toast.getView().isShown()) {
            toast.show();
        }
    }
}
