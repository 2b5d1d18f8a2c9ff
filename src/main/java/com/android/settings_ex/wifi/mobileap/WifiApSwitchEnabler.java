/*
 * Binds a hotspot on/off control to the device's Wi-Fi access-point state, driving whichever of a
 * Switch widget, a SwitchPreference or a SettingsTextSwitchPreference it was built with. A user
 * toggle enters through onCheckedChanged or onPreferenceChange and walks a chain of checks and
 * dialogs: preProvisioning, secSetSoftapEnabled, afterAttentionDialog, afterBatteryDialog,
 * afterSsidDialog, disableWifiDialog, startProvisioningIfNecessary and finally setSoftapEnabled.
 * Broadcasts for AP state, tether state, airplane mode and info messages then bring the control's
 * checked, enabled and summary state back in line with the system. Dialog fields, the cached
 * airplane flag and the isSetChecked guard are shared by all these paths, and resume must be
 * paired with pause.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.SettingsTextSwitchPreference;
import com.android.settings_ex.Utils;
import com.android.settings_ex.wifi.WifiApDialog;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements both listener interfaces so one instance can serve a Switch through onCheckedChanged
 * or a preference through onPreferenceChange; every UI update fans out to whichever of the three
 * targets is non-null.
 */
public class WifiApSwitchEnabler implements Preference.OnPreferenceChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * True on any build where Debug.isProductShip() is not 1. When false, isSimCheck and
     * isProvisioningCheck always return true, so the SimCheck.disable and Provisioning.disable
     * properties only take effect when this is true.
     */
    private static final boolean DBG = Debug.isProductShip() != 1; // not a ship build
    /**
     * One of the three UI targets; each constructor fills exactly one of mSwitchPref,
     * mSettingsTextSwitchPreference and mSwitch, and setSwitch can later replace mSwitch. Every
     * helper null-checks each target before using it.
     */
    private SwitchPreference mSwitchPref = null;
    private SettingsTextSwitchPreference mSettingsTextSwitchPreference = null;
    private Switch mSwitch = null;
    private final Context mContext;
    /**
     * Dialogs are kept in fields so dismissDialog can close them later; it nulls each field after
     * dismissing, so a repeated call finds nothing to close.
     */
    private AlertDialog mNoSimDialog;
    ProgressDialog mWifiApTurningOnDialog;
    private AlertDialog warnWifiDisableDialog;
    private AlertDialog mWarnRoam;
    private WifiApDialog mDialogConfigure;
    private WebView mAttentionView;
    private WifiManager mWifiManager;
    /**
     * Cached result of the airplane-mode setting, written only by enableWifiCheckBox;
     * setSoftapEnabled reads this cached value instead of the setting, so it is only as fresh as
     * the last resume, setSwitch, airplane broadcast or AP DISABLED/FAILED event.
     */
    private boolean mIsAirplaneMode;
    /**
     * Read from a framework string-array resource; isProvisioningNeeded treats it as usable only
     * when it holds exactly two entries, which startProvisioningIfNecessary uses as package name
     * and class name of the provisioning activity.
     */
    private String[] mProvisionApp;
    /**
     * Summary the SwitchPreference showed at construction, restored when the AP is disabled or
     * airplane mode is on; only the two SwitchPreference constructors set it, so it stays null
     * otherwise.
     */
    private CharSequence mOriginalSummary;
    private final IntentFilter mIntentFilter;
    public DialogInterface.OnClickListener mConfigureDialogListener;
    /**
     * Request type sent as the "type" extra of the provisioning intent; every caller in this class
     * passes this value.
     */
    private final int MHS_REQUEST = 0;

    /**
     * Raised only around the programmatic mSwitch.setChecked in setChecked so onCheckedChanged can
     * tell system-driven syncs from user taps; without it every broadcast-driven sync would
     * restart the enable or disable flow.
     */
    private boolean isSetChecked = false;
    private boolean mIsTablet = false;
    private boolean mIsLightTheme = false;
    private WifiConfiguration mWifiConfig = null;
    private boolean bDisableMifi = false;
    private SwitchHandler mHandler;
    /**
     * Host used to launch the provisioning activity, set only by setInformation;
     * startProvisioningIfNecessary launches only when it is a PreferenceActivity or a
     * SettingsPreferenceFragment and otherwise does nothing.
     */
    private Object mActivity;
    /**
     * Optional callback set by two constructors; procHelpCtrl calls show(true) when the AP reaches
     * ENABLED and show(false) when it reaches DISABLED.
     */
    private IMobileAPHelpController mHelpCtrl = null;
    private Handler mTetherHandler = new Handler();

    /**
     * Set true while the AP is ENABLING or DISABLING and false once it is ENABLED or DISABLED;
     * FAILED and unknown states leave it as it was.
     */
    private boolean mChangeState = false;

    /**
     * Enterprise policy consulted on every setEnabled call; when Wi-Fi tethering is not allowed,
     * all controls are forced disabled whatever argument is passed.
     */
    private RestrictionPolicy mRestrictionPolicy = null;

    /**
     * Applies checked-state changes on the looper of the thread that created it, which is the
     * constructing thread or the caller of setSwitch. sendSetChecked posts what 1 for checked and
     * what 2 for unchecked; any other code is ignored.
     */
    class SwitchHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            switch(msg.what) {

            case 1:
                setChecked(true);
                break;

            case 2:
                setChecked(false);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Builder for the hotspot attention dialog, held so dismissDialog can drop it together with
     * mWarnRoam.
     */
    AlertDialog.Builder mWarnRoamBulder;

    /**
     * Registered in resume and unregistered in pause with mIntentFilter, so it only updates the
     * controls between those two calls. Each action is routed to the matching sync helper.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                // A missing state extra defaults to FAILED, which makes handleWifiApStateChanged
                // uncheck the control and show the error summary.
                handleWifiApStateChanged(intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_AP_STATE, WifiManager.WIFI_AP_STATE_FAILED));
            } else if (ConnectivityManager.ACTION_TETHER_STATE_CHANGED.equals(action)) {
                // The three tether lists are turned into arrays for updateTetherState; the active
                // list is read under the literal key "activeArray", and only the active and
                // errored arrays affect the result.
                ArrayList<String> available = intent.getStringArrayListExtra(
                        ConnectivityManager.EXTRA_AVAILABLE_TETHER);
                ArrayList<String> active = intent.getStringArrayListExtra("activeArray");
                ArrayList<String> errored = intent.getStringArrayListExtra(
                        ConnectivityManager.EXTRA_ERRORED_TETHER);
                updateTetherState(available.toArray(), active.toArray(), errored.toArray());
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                // Re-reads the airplane setting and resyncs enabled and checked state from the
                // live AP state.
                enableWifiCheckBox();
            } else if (action.equals("android.net.wifi.SHOW_INFO_MESSAGE")) {
                // A missing info_type reads as 0 and is ignored; only type 1 re-enables the
                // control and unchecks it.
                int msgId = intent.getIntExtra("info_type", 0);
                if (msgId == 1) {
                    setEnabled(true);
                    setChecked(false);
                }
            } else if (action.equals("android.intent.action.ACTION_DATA_DISABLE_TETHERING_DELAY")) {
            }
        }
    };

    ConnectivityManager mCm;
    private String[] mWifiRegexs;

    /**
     * Constructor for a SwitchPreference target; switchPreference must be non-null because its
     * summary is read immediately. The four constructors share the same setup and differ only in
     * which UI target, summary and help controller they store.
     */
    public WifiApSwitchEnabler(Context context, SwitchPreference switchPreference) {
        mContext = context;
        mSwitchPref = switchPreference;
        mOriginalSummary = mSwitchPref.getSummary();

        // Handles the configuration dialog: positive stores the edited config as the AP
        // configuration, persists the show-password choice and continues the enable flow at
        // disableWifiDialog; negative returns the control to enabled and unchecked. Other buttons
        // are ignored.
        mConfigureDialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // mDialogConfigure is assigned in showDialog(DIALOG_FIRST_TIME_CONFIGURE)
                    // before the dialog that uses this listener is shown.
                    mWifiConfig = mDialogConfigure.getConfig();
                    mWifiManager.setWifiApConfiguration(mWifiConfig);
                    saveIsShowPassword();
                    disableWifiDialog();
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                    setEnabled(true);
                    setChecked(false);
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                }
            }
        };

        mIsTablet = Utils.isTablet(mContext);
        mIsLightTheme = Utils.isLightTheme(mContext);

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        mCm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Interface-name patterns for tetherable Wi-Fi, read once here; updateTetherState matches
        // tether interface names against them.
        mWifiRegexs = mCm.getTetherableWifiRegexs();

        // All four actions handled by mReceiver; the filter takes effect only when resume
        // registers the receiver.
        mIntentFilter = new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mIntentFilter.addAction("android.net.wifi.SHOW_INFO_MESSAGE");
        // Created here so it binds to the constructing thread's looper; setSwitch replaces it with
        // one bound to its caller.
        mHandler = new SwitchHandler();

        mProvisionApp = mContext.getResources().getStringArray(17235990);

        EnterpriseDeviceManager ex_edm = (EnterpriseDeviceManager)
            EnterpriseDeviceManager.getInstance(mContext); // the "enterprise_policy" service
        mRestrictionPolicy = ex_edm.getRestrictionPolicy();

        // mNoSimDialog is still null, so nothing is dismissed; the call matters for its trailing
        // check, which unchecks the control unless the live AP state is ENABLED or ENABLING.
        // mWifiManager is assigned above, so that check runs.
        dismissDialog(DIALOG_NO_SIM);

        // Created once and reused by DIALOG_ATTENTION for one sales code, so that branch shows the
        // same view each time.
        mAttentionView = new WebView(mContext);
    }

    /**
     * Same setup as the SwitchPreference constructor, additionally keeping a help controller that
     * procHelpCtrl notifies when the AP becomes enabled or disabled.
     */
    public WifiApSwitchEnabler(Context context, SwitchPreference switchPreference,
                                IMobileAPHelpController object) {
        mContext = context;
        mSwitchPref = switchPreference;
        mOriginalSummary = mSwitchPref.getSummary();

        mConfigureDialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    mWifiConfig = mDialogConfigure.getConfig();
                    mWifiManager.setWifiApConfiguration(mWifiConfig);
                    saveIsShowPassword();
                    disableWifiDialog();
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                    setEnabled(true);
                    setChecked(false);
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                }
            }
        };

        mIsTablet = Utils.isTablet(mContext);
        mIsLightTheme = Utils.isLightTheme(mContext);

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        mCm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiRegexs = mCm.getTetherableWifiRegexs();

        mIntentFilter = new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mIntentFilter.addAction("android.net.wifi.SHOW_INFO_MESSAGE");
        mHandler = new SwitchHandler();

        mProvisionApp = mContext.getResources().getStringArray(17235990);

        EnterpriseDeviceManager ex_edm = (EnterpriseDeviceManager)
            EnterpriseDeviceManager.getInstance(mContext); // the "enterprise_policy" service
        mRestrictionPolicy = ex_edm.getRestrictionPolicy();

        dismissDialog(DIALOG_NO_SIM);

        mAttentionView = new WebView(mContext);

        mHelpCtrl = object;
    }

    /**
     * Constructor for a Switch widget; mSwitchPref stays null, so summary updates have no target
     * and mOriginalSummary stays null. The check listener is attached only in resume.
     */
    public WifiApSwitchEnabler(Context context, Switch switchWidget,
                                IMobileAPHelpController object) {
        mContext = context;
        mSwitch = switchWidget;

        mConfigureDialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    mWifiConfig = mDialogConfigure.getConfig();
                    mWifiManager.setWifiApConfiguration(mWifiConfig);
                    saveIsShowPassword();
                    disableWifiDialog();
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                    setEnabled(true);
                    setChecked(false);
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                }
            }
        };

        mIsTablet = Utils.isTablet(mContext);
        mIsLightTheme = Utils.isLightTheme(mContext);

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        mCm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiRegexs = mCm.getTetherableWifiRegexs();

        mIntentFilter = new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mIntentFilter.addAction("android.net.wifi.SHOW_INFO_MESSAGE");
        mHandler = new SwitchHandler();

        mProvisionApp = mContext.getResources().getStringArray(17235990);

        EnterpriseDeviceManager ex_edm = (EnterpriseDeviceManager)
            EnterpriseDeviceManager.getInstance(mContext); // the "enterprise_policy" service
        mRestrictionPolicy = ex_edm.getRestrictionPolicy();

        dismissDialog(DIALOG_NO_SIM);

        mAttentionView = new WebView(mContext);

        mHelpCtrl = object;
    }

    /**
     * Constructor for a SettingsTextSwitchPreference; it captures neither an original summary nor
     * a help controller, so mOriginalSummary and mHelpCtrl stay null here.
     */
    public WifiApSwitchEnabler(Context context, SettingsTextSwitchPreference textSwitchPref) {
        mContext = context;
        mSettingsTextSwitchPreference = textSwitchPref;

        mConfigureDialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    mWifiConfig = mDialogConfigure.getConfig();
                    mWifiManager.setWifiApConfiguration(mWifiConfig);
                    saveIsShowPassword();
                    disableWifiDialog();
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                    setEnabled(true);
                    setChecked(false);
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                }
            }
        };

        mIsTablet = Utils.isTablet(mContext);
        mIsLightTheme = Utils.isLightTheme(mContext);

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        mCm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiRegexs = mCm.getTetherableWifiRegexs();

        mIntentFilter = new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mIntentFilter.addAction("android.net.wifi.SHOW_INFO_MESSAGE");
        mHandler = new SwitchHandler();

        mProvisionApp = mContext.getResources().getStringArray(17235990);

        EnterpriseDeviceManager ex_edm = (EnterpriseDeviceManager)
            EnterpriseDeviceManager.getInstance(mContext); // the "enterprise_policy" service
        mRestrictionPolicy = ex_edm.getRestrictionPolicy();

        dismissDialog(DIALOG_NO_SIM);

        mAttentionView = new WebView(mContext);
    }

    /**
     * Receives show(true) when the AP becomes ENABLED and show(false) when it becomes DISABLED.
     */
    public interface IMobileAPHelpController {
        public void show(boolean enabled);
    }

    /**
     * Registers mReceiver and attaches this object as listener of each non-null target; must be
     * balanced by pause, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void resume() {
        mContext.registerReceiver(mReceiver, mIntentFilter);
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(this);
        }
        if (mSwitchPref != null) {
            mSwitchPref.setOnPreferenceChangeListener(this);
        }
        if (mSettingsTextSwitchPreference != null) {
            mSettingsTextSwitchPreference.setOnPreferenceChangeListener(this);
        }
        // Closing the attention dialog fires its dismiss listener, which enables and unchecks the
        // control; enableWifiCheckBox then reapplies the real AP and airplane state.
        dismissDialog(DIALOG_HOTSPOT_ATTENTION);
        enableWifiCheckBox();
        // Only closes the spinner popup inside an already-showing configuration dialog; the dialog
        // itself stays up.
        if (mDialogConfigure != null && mDialogConfigure.isShowing()) {
            mDialogConfigure.dismissSpinnerPopup();
        }
    }

    /**
     * Unregisters first and detaches every listener, so no broadcast or toggle reaches this object
     * while paused. The progress dialog is otherwise closed only by AP state broadcasts, which
     * stop arriving here once unregistered.
     */
    public void pause() {
        mContext.unregisterReceiver(mReceiver);
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
        if (mSwitchPref != null) {
            mSwitchPref.setOnPreferenceChangeListener(null);
        }
        if (mSettingsTextSwitchPreference != null) {
            mSettingsTextSwitchPreference.setOnPreferenceChangeListener(null);
        }
        dismissDialog(DIALOG_START);
        dismissDialog(DIALOG_HOTSPOT_ATTENTION);
    }

    /**
     * Syncs the control from system state. Example: AIRPLANE_MODE_ON 1 gives a disabled control,
     * the original summary and a closed no-SIM dialog; 0 gives an enabled control, checked only
     * when the AP state is exactly ENABLED, so ENABLING shows unchecked.
     */
    private void enableWifiCheckBox() {
        // A missing setting defaults to AIRPLANE_OFF, so it counts as off.
        mIsAirplaneMode = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, AIRPLANE_OFF) != 0;
        if (!mIsAirplaneMode) {
            setEnabled(true);
            if (WifiManagerSec.getWifiApState(mWifiManager) == WifiManager.WIFI_AP_STATE_ENABLED) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        } else {
            setSummary(mOriginalSummary);
            setEnabled(false);
            dismissDialog(DIALOG_NO_SIM);
        }
    }

    /**
     * Issues the actual AP request. Returns false when an enable is refused for airplane mode or
     * by the internet-sharing policy, and true in every other case, including when
     * setWifiApEnabled itself fails; that failure shows only through the summary.
     */
    public boolean setSoftapEnabled(boolean enable) {
        final ContentResolver cr = mContext.getContentResolver();
        int wifiState = mWifiManager.getWifiState();

        // Uses the cached mIsAirplaneMode; a disable request never stops here.
        if (enable && mIsAirplaneMode) {
            setEnabled(false);
            setChecked(false);
        } else {
            // Station Wi-Fi is turned off before an enable when it is ENABLED or ENABLING, or when
            // scan-always is available; wifi_saved_state is set to 1 only in the first two cases,
            // so a later disable restores Wi-Fi only if it had really been on.
            if (enable && ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                          (wifiState == WifiManager.WIFI_STATE_ENABLED) ||
                          (mWifiManager.isScanAlwaysAvailable()))) {

                if ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                                 (wifiState == WifiManager.WIFI_STATE_ENABLED)) {
                    Settings.Secure.putInt(cr, "wifi_saved_state", 1);
                }
                mWifiManager.setWifiEnabled(false);
                try {
                    // Blocks the calling thread for 600 ms between the station Wi-Fi off request
                    // and the AP request below.
                    Thread.sleep(600);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A positive mode from getRvfMode is reset to 0 before enabling; if the AP is already
            // ENABLED it is turned off and the same 600 ms pause is taken before the new request.
            if (enable && getRvfMode() > 0) {
                setRvfMode(0);
                Log.d("WifiApSwitchEnabler", "setRvfMode(0) for Hotspot configuration");

                if (WifiManagerSec.getWifiApState(mWifiManager) == WifiManager.WIFI_AP_STATE_ENABLED) {
                    WifiManagerSec.setWifiApEnabled(mWifiManager, null, false);
                    try {
                        Thread.sleep(600);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("WifiApSwitchEnabler", "Check airplane mode once again: on ? " + mIsAirplaneMode);
            if (enable && mIsAirplaneMode) {
                setEnabled(false);
                setChecked(false);

            } else {
                Log.i("WifiApSwitchEnabler", "setSoftapEnabled: " + enable);
                // Sets the static flag on WifiApBroadcastReceiver just before the enable request
                // whenever provisioning applies.
                if (enable && isProvisioningNeeded()) {
                    WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
                    Log.i("WifiApSwitchEnabler", "Provisioning succeeded.");
                }
                // Passes no configuration object. On success the control is disabled until an AP
                // state broadcast re-enables it (ENABLED directly, DISABLED through
                // enableWifiCheckBox); on failure only the summary changes to the error text.
                if (WifiManagerSec.setWifiApEnabled(mWifiManager, null, enable)) {
                    setEnabled(false);
                } else {
                    setSummary(R.string.wifi_ap_error_summary);
                }

                if (enable) {
                    // This policy check runs after the request above; when sharing is not allowed,
                    // unchecking is posted through mHandler rather than done inline, the control
                    // is re-enabled and false is returned.
                    DevicePolicyManager devicePolicyManager =
                        (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    if (!android.app.admin.DevicePolicyManagerSec.getAllowInternetSharing(devicePolicyManager, null)) {
                        if (mHandler != null) {
                            sendSetChecked(false);
                        }
                        setEnabled(true);
                        return false;
                    }
                }

                // On disable, wifi_saved_state decides whether station Wi-Fi comes back: 1
                // re-enables Wi-Fi and resets it to 0, so the restore happens only once; a missing
                // setting leaves state at 0 and nothing is restored.
                if (enable == false) {
                    int state = 0;
                    try {
                        state = Settings.Secure.getInt(cr, "wifi_saved_state");
                    } catch (Settings.SettingNotFoundException e) {
                    }
                    if (state == 1) {
                        mWifiManager.setWifiEnabled(true);
                        Settings.Secure.putInt(cr, "wifi_saved_state", 0);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the summary from a format string and the SSID of wifiConfig, falling back to the
     * string resource read into ssid when wifiConfig is null. The SSID is inserted exactly as
     * stored in the configuration.
     */
    public void updateConfigSummary(WifiConfiguration wifiConfig) {
        String ssid = mContext.getString(17041075);
        final String s = mContext.getString(R.string.wifi_ap_ssid_summary);
        setSummary(String.format(s, ((wifiConfig != null)?wifiConfig.SSID:ssid)));
    }

    /**
     * Decides the summary from a tether broadcast. An interface counts as Wi-Fi when its whole
     * name matches any pattern in mWifiRegexs, since String.matches needs a full match; tethered
     * wins over errored, and the available list is not consulted. Example: tethered {"wlan0"} with
     * pattern "wlan\\d" gives the SSID summary.
     */
    private void updateTetherState(Object[] available, Object[] tethered, Object[] errored) {
        boolean wifiTethered = false;
        boolean wifiErrored = false;

        for (Object o : tethered) {
            String s = (String)o;
            for (String regex : mWifiRegexs) {
                if (s.matches(regex)) wifiTethered = true;
            }
        }
        for (Object o : errored) {
            String s = (String)o;
            for (String regex : mWifiRegexs) {
                if (s.matches(regex)) wifiErrored = true;
            }
        }

        if (wifiTethered) {
            // Only preferences show summaries, so a Switch-only instance skips reading the AP
            // configuration.
            if (mSwitchPref != null || mSettingsTextSwitchPreference != null) {
                WifiConfiguration wifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);
                updateConfigSummary(wifiConfig);
            }
        } else if (wifiErrored) {
            // Errored with nothing tethered shows the error summary; when neither applies the
            // summary is left unchanged.
            setSummary(R.string.wifi_ap_error_summary);
        }
    }

    /**
     * Dialog ids shared by showDialog and dismissDialog; dismissDialog handles only ids 1, 2, 3
     * and 5, and the other dialogs close only through their own buttons or cancel.
     */
    private static final int DIALOG_NO_SIM = 1;
    private static final int DIALOG_START = 2;
    private static final int DIALOG_SOFTAP_TURN_OFF_RATING = 3;
    private static final int DIALOG_SOFTAP_STANUM = 4;
    private static final int DIALOG_HOTSPOT_ATTENTION = 5;
    private static final int DIALOG_ATTENTION = 6;
    private static final int DIALOG_BATTERY_ALERT = 7;
    private static final int DIALOG_FIRST_USE_WARNING = 8;
    private static final int DIALOG_FIRST_TIME_CONFIGURE = 9;
    private static final int DIALOG_FIRST_TIME_DISABLE_WIFI = 10;
    private static final int DIALOG_FIRST_TIME_LTE_POLICY = 11;
    private static final int DIALOG_SSID = 12;

    /**
     * Builds and shows a new dialog on every call. Almost every refusal path (negative button,
     * cancel, dismiss) calls setEnabled(true) then setChecked(false), so backing out of any step
     * leaves the control usable and off; positive buttons move on to the next step of the enable
     * flow.
     */
    private void showDialog(int id){
        switch (id) {
        // Shown by preProvisioning when no SIM is ready; it offers no way forward, so both the
        // button and cancel end the flow.
        case DIALOG_NO_SIM:
            AlertDialog.Builder noSimDialog = new AlertDialog.Builder(mContext);
            noSimDialog.setMessage(R.string.wifi_ap_no_sim_message);
            noSimDialog.setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            setEnabled(true);
                            setChecked(false);
                        }});
            noSimDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setEnabled(true);
                    setChecked(false);
                }
            });
            noSimDialog.setTitle(R.string.wifi_ap_notice_title);
            mNoSimDialog = noSimDialog.create();
            mNoSimDialog.show();
            break;
        // Closes any earlier progress or attention dialog so only one progress dialog exists. The
        // user cannot cancel it; it closes on an ENABLED or FAILED broadcast, or in pause.
        case DIALOG_START:
                dismissDialog(DIALOG_HOTSPOT_ATTENTION);
                dismissDialog(DIALOG_START);
                mWifiApTurningOnDialog = new ProgressDialog(mContext);
                mWifiApTurningOnDialog.setMessage(mContext.getResources().getText(R.string.wifi_ap_turning_on_message));
                mWifiApTurningOnDialog.setCancelable(false);
                mWifiApTurningOnDialog.show();
            break;
        // Asks before turning station Wi-Fi off for the hotspot. Positive performs the same Wi-Fi
        // shutdown as setSoftapEnabled, recording wifi_saved_state when Wi-Fi was on, then moves
        // on to provisioning.
        case DIALOG_SOFTAP_TURN_OFF_RATING:
            AlertDialog.Builder warnWifiDisable = new AlertDialog.Builder(mContext);
            warnWifiDisable.setMessage(R.string.wifi_ap_turn_off_wifi_message)
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            int wifiState = mWifiManager.getWifiState();
                            if ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                                    (wifiState == WifiManager.WIFI_STATE_ENABLED) ||
                                    (mWifiManager.isScanAlwaysAvailable())) {
                                if ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                                        (wifiState == WifiManager.WIFI_STATE_ENABLED)) {
                                    Settings.Secure.putInt(mContext.getContentResolver(), "wifi_saved_state", 1);
                                }
                                mWifiManager.setWifiEnabled(false);
                                try {
                                    Thread.sleep(600);
                                } catch(InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            startProvisioningIfNecessary(MHS_REQUEST);
                        }}).setNegativeButton(R.string.wifi_ap_switch_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        setEnabled(true);
                                        setChecked(false);
                                    }})
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            setEnabled(true);
                                            setChecked(false);
                                        }
                                    }).setTitle(R.string.wifi_ap_confirm_title);
            warnWifiDisableDialog = warnWifiDisable.create();
            warnWifiDisableDialog.show();
            break;
        // Confirms disabling while clients are connected. It cannot be cancelled, so one of the
        // two buttons decides: positive disables, negative re-checks the control and leaves the AP
        // on.
        case DIALOG_SOFTAP_STANUM:
            AlertDialog.Builder warnClientDisconnect = new AlertDialog.Builder(mContext);
            warnClientDisconnect.setMessage(R.string.wifi_ap_disconnect_clients_message)
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                setSoftapEnabled(false);
                            }})
                            .setNegativeButton(R.string.wifi_ap_switch_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            setChecked(true);
                                        }})
                                        .setTitle(R.string.wifi_ap_confirm_title)
                                        .setCancelable(false)
                                        .create()
                                        .show();
            break;
        // Unchecks the control first; positive continues the enable flow through
        // secSetSoftapEnabled(true). The dismiss listener runs after any dismissal, including the
        // positive button and dismissDialog, so the control is enabled and unchecked again until
        // an ENABLED broadcast checks it.
        case DIALOG_HOTSPOT_ATTENTION:
            setChecked(false);
            mWarnRoamBulder = new AlertDialog.Builder(mContext);
            // The message resource is formatted with the literal argument shown.
            mWarnRoamBulder.setMessage(mContext.getString(R.string.wifi_ap_roaming_charge_message, "$20.48"));

            mWarnRoamBulder.setPositiveButton(R.string.wifi_ap_roaming_accept,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            secSetSoftapEnabled(true);
                        }
                    });
            mWarnRoamBulder.setTitle(R.string.wifi_ap_roaming_title);
            mWarnRoam = mWarnRoamBulder.create();
            mWarnRoam.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    setEnabled(true);
                    setChecked(false);
                }
            });
            mWarnRoam.show();
            break;
        case DIALOG_ATTENTION:
                String attention_url = "file:///android_asset/html/%y/tethering_attention.html";

                String language;
                if (Locale.getDefault().getLanguage().toLowerCase().equals("ja")) {
                    language = "ja";
                } else {
                    language = "en";
                }

                String url = attention_url.replace("%y", language);
                WebView attention_view = new WebView(mContext);
                // For this sales code the long-lived mAttentionView is used instead of the new
                // view, so it is first detached from the parent it got when last shown; a view can
                // have only one parent.
                if("DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    mAttentionView.loadUrl(url);
                    ViewParent parent = mAttentionView.getParent();
                    if(parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(mAttentionView);
                    }
                   attention_view = mAttentionView ;
                } else {
                    attention_view.loadUrl(url);
                }

                new AlertDialog.Builder(mContext)
                        .setView(attention_view)
                        .setPositiveButton(R.string.wifi_ap_switch_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        afterAttentionDialog();
                                    }
                                })
                        .setNegativeButton(R.string.wifi_ap_switch_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        setEnabled(true);
                                        setChecked(false);
                                    }
                                })
                        .setTitle(android.R.string.dialog_alert_title)
                        .setCancelable(false)
                        .create()
                            .show();
            break;
        // Shown by afterAttentionDialog when its feature flag is on; positive continues at
        // afterBatteryDialog, while negative and cancel end the flow.
        case DIALOG_BATTERY_ALERT:
            AlertDialog.Builder batteryDialog = new AlertDialog.Builder(mContext);
            batteryDialog.setMessage(R.string.wifi_ap_battery_alert_message)
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            afterBatteryDialog();
                        }})
                    .setNegativeButton(R.string.wifi_ap_switch_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    setEnabled(true);
                                    setChecked(false);
                                }
                            }).setOnCancelListener( new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    setEnabled(true);
                                    setChecked(false);
                                    }
                                })
                                .setTitle(R.string.wifi_ap_warning_title)
                                .create()
                                .show();
            break;
        // Positive continues at afterSsidDialog; negative and cancel end the flow.
        case DIALOG_SSID:
            AlertDialog.Builder ssidDialog = new AlertDialog.Builder(mContext);
            ssidDialog.setMessage(R.string.wifi_ap_ssid_message)
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    afterSsidDialog();
                    }}).setNegativeButton(R.string.wifi_ap_switch_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    setEnabled(true);
                                    setChecked(false);
                                }})
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        setEnabled(true);
                                        setChecked(false);
                                    }
                                }).setTitle(R.string.wifi_ap_warning_title).create().show();
            break;
        // Opens the AP configuration editor on the stored configuration, using
        // mConfigureDialogListener. The control is reset to enabled and unchecked right after
        // showing, so nothing looks on while the user edits; a positive answer resumes the flow at
        // disableWifiDialog.
        case DIALOG_FIRST_TIME_CONFIGURE:
            Log.i("WifiApSwitchEnabler", "DIALOG_FIRST_TIME_CONFIGURE create");
            mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);
            mDialogConfigure = new WifiApDialog(mContext, mConfigureDialogListener, mWifiConfig);
            // Cancel only closes the dialog; unlike the negative button it does not touch the
            // control, which is reset right after show.
            mDialogConfigure.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d("WifiApSwitchEnabler", "onCancel");
                    if (mDialogConfigure != null) {
                        Log.d("WifiApSwitchEnabler", "mDialogConfigure.dismiss()");
                        mDialogConfigure.dismiss();
                    }
                }
            });
            mDialogConfigure.show();

            setEnabled(true);
            setChecked(false);

            break;
        // Shown by disableWifiDialog when Wi-Fi is off but P2P reports available; positive goes on
        // to provisioning.
        case DIALOG_FIRST_TIME_DISABLE_WIFI:
            new AlertDialog.Builder(mContext)
                .setMessage(R.string.wifi_ap_turn_off_p2p_message)
                .setPositiveButton(R.string.wifi_ap_switch_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                startProvisioningIfNecessary(MHS_REQUEST);
                            }}).setNegativeButton(R.string.wifi_ap_switch_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            setEnabled(true);
                                            setChecked(false);
                                        }})
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                setEnabled(true);
                                                setChecked(false);
                                            }
                                        }).setTitle(R.string.wifi_ap_confirm_title).create().show();
            break;
        // Informational only: the single button and cancel both end the flow with the control
        // enabled and unchecked.
        case DIALOG_FIRST_TIME_LTE_POLICY:
            AlertDialog.Builder HotspotNoLTEWarningDialog = new AlertDialog.Builder(mContext);
            HotspotNoLTEWarningDialog.setMessage(R.string.wifi_ap_no_lte_message);
            HotspotNoLTEWarningDialog.setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            setEnabled(true);
                            setChecked(false);
                        }});
            HotspotNoLTEWarningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setEnabled(true);
                    setChecked(false);
                }
            });
            HotspotNoLTEWarningDialog.setTitle(R.string.wifi_ap_notice_title);
            HotspotNoLTEWarningDialog.create();
            HotspotNoLTEWarningDialog.show();
            break;
        // The warning text is placed in a TextView with LinkMovementMethod so links inside it
        // respond to taps; white text is used only on phones with a dark theme. Positive runs
        // preProvisioning.
        case DIALOG_FIRST_USE_WARNING:
            AlertDialog.Builder HotspotWarningDialog = new AlertDialog.Builder(mContext);
            TextView hotspotwarningview = new TextView(mContext);
            hotspotwarningview.setText(R.string.wifi_ap_first_use_warning);

            if(mIsTablet == false && mIsLightTheme == false) {
                hotspotwarningview.setTextColor(Color.WHITE);
            }

            hotspotwarningview.setTextSize(18);
            hotspotwarningview.setPadding(30,30,30,30);
            hotspotwarningview.setLineSpacing(2, 1);
            hotspotwarningview.setMovementMethod(LinkMovementMethod.getInstance());

            HotspotWarningDialog.setView(hotspotwarningview);
            HotspotWarningDialog.setPositiveButton(R.string.wifi_ap_first_use_accept,
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        preProvisioning();
                    }});

            HotspotWarningDialog.setNegativeButton(R.string.wifi_ap_switch_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            setEnabled(true);
                            setChecked(false);
                        }});
            HotspotWarningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setEnabled(true);
                    setChecked(false);
                }
            });
            HotspotWarningDialog.create();
            HotspotWarningDialog.show();
            break;
        }
    }

    /**
     * Maps AP state broadcasts onto the control. ENABLED sets no summary; the SSID summary comes
     * from the tether broadcast through updateTetherState. FAILED and unknown states show the
     * error summary and resync through enableWifiCheckBox.
     */
    private void handleWifiApStateChanged(int state) {
        switch (state) {
            case WifiManager.WIFI_AP_STATE_DISABLING:
                setSummary(R.string.wifi_ap_turning_off_summary);
                mChangeState = true;
                break;
            // DISABLED restores the original summary and lets enableWifiCheckBox re-enable the
            // control unless airplane mode is on.
            case WifiManager.WIFI_AP_STATE_DISABLED:
                setChecked(false);
                setSummary(mOriginalSummary);
                enableWifiCheckBox();
                procHelpCtrl(false);
                mChangeState = false;
                break;
            // When the live AP state reads ENABLING, the dismissDialog calls inside showDialog
            // leave the control's checked state alone.
            case WifiManager.WIFI_AP_STATE_ENABLING:
                showDialog(DIALOG_START);
                setSummary(R.string.wifi_ap_turning_on_summary);
                mChangeState = true;
                break;
            // Closes every enable-flow dialog that may still be up before checking and enabling
            // the control.
            case WifiManager.WIFI_AP_STATE_ENABLED:
                dismissDialog(DIALOG_SOFTAP_TURN_OFF_RATING);
                dismissDialog(DIALOG_START);
                dismissDialog(DIALOG_HOTSPOT_ATTENTION);
                setChecked(true);
                setEnabled(true);
                procHelpCtrl(true);
                mChangeState = false;
                break;
            case WifiManager.WIFI_AP_STATE_FAILED:
                dismissDialog(DIALOG_START);
                dismissDialog(DIALOG_HOTSPOT_ATTENTION);
                setChecked(false);
                setSummary(R.string.wifi_ap_error_summary);
                enableWifiCheckBox();
                break;
            default:
                setChecked(false);
                setSummary(R.string.wifi_ap_error_summary);
                enableWifiCheckBox();
                break;
        }
    }

    /**
     * Mirrors the value to every non-null target. Only the Switch needs the isSetChecked guard,
     * because a programmatic setChecked on a preference does not call onPreferenceChange, while on
     * a Switch it fires onCheckedChanged when the value changes.
     */
    public void setChecked(boolean args) {

        if (mSwitch != null) {
            isSetChecked = true;
            mSwitch.setChecked(args);
            isSetChecked = false;
        }
        if (mSwitchPref != null) {
            mSwitchPref.setChecked(args);
        }
        if (mSettingsTextSwitchPreference != null) {
            mSettingsTextSwitchPreference.setChecked(args);
        }
    }

    /**
     * The restriction policy overrides the argument: with tethering disallowed every target is
     * disabled even for setEnabled(true).
     */
    public void setEnabled(boolean args) {
        if (!mRestrictionPolicy.isWifiTetheringEnabled()) {
            if (mSwitch != null) {
                mSwitch.setEnabled(false);
            }
            if (mSwitchPref != null) {
                mSwitchPref.setEnabled(false);
            }
            if (mSettingsTextSwitchPreference != null) {
                mSettingsTextSwitchPreference.setEnabled(false);
            }
        } else {
            if (mSwitch != null) {
                mSwitch.setEnabled(args);
            }
            if (mSwitchPref != null) {
                mSwitchPref.setEnabled(args);
            }
            if (mSettingsTextSwitchPreference != null) {
                mSettingsTextSwitchPreference.setEnabled(args);
            }
        }
    }

    /**
     * Swaps in a new Switch; the current mSwitch must be non-null since its listener is cleared
     * first. A new handler binds to the caller's looper. Example for ENABLING: unchecked and
     * disabled, then enableWifiCheckBox re-enables it when airplane mode is off.
     */
    public void setSwitch(Switch switchWidget) {
        if (mSwitch == switchWidget) return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switchWidget;
        mSwitch.setOnCheckedChangeListener(this);
        mHandler = new SwitchHandler();

        int wifiApState = WifiManagerSec.getWifiApState(mWifiManager);
        final boolean isEnabled = (wifiApState == WifiManager.WIFI_AP_STATE_ENABLED);
        final boolean isDisabled = (wifiApState == WifiManager.WIFI_AP_STATE_DISABLED);
        setChecked(isEnabled);
        setEnabled(isEnabled || isDisabled);
        enableWifiCheckBox();
    }

    /**
     * Switches have no summary, so both overloads touch only the preference targets.
     */
    private void setSummary(int resource) {
        if (mSwitchPref != null) {
            mSwitchPref.setSummary(resource);
        }
        if (mSettingsTextSwitchPreference != null) {
            mSettingsTextSwitchPreference.setSummary(resource);
        }
    }

    private void setSummary(CharSequence summary) {
        if (mSwitchPref != null) {
            mSwitchPref.setSummary(summary);
        }
        if (mSettingsTextSwitchPreference != null) {
            mSettingsTextSwitchPreference.setSummary(summary);
        }
    }

    /**
     * Reacts only to user taps, thanks to isSetChecked. The switch is disabled until an AP state
     * broadcast re-enables it. Turning off calls setSoftapEnabled(false) directly, so the
     * connected-client confirmation in secSetSoftapEnabled is not shown on this path.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isSetChecked) return;
        mSwitch.setEnabled(false);
        mSwitch.setChecked(isChecked);
        if(isChecked){
            preProvisioning();
        }
        else {
            setSoftapEnabled(false);
        }
    }

    /**
     * When the feature flag shown is on and persist.sys.wifi_lock holds "wifi_lock.enabled", the
     * preference is set off and disabled and no AP request is made.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        if (mSwitchPref != null || mSettingsTextSwitchPreference != null) {
            if (CscFeature.getInstance()
            .getEnableStatus("CscFeature_Common_EnableMobileOfficeMdm")
            && SystemProperties.get("persist.sys.wifi_lock").equals("wifi_lock.enabled")) {
                if (mSwitchPref != null) {
                    mSwitchPref.setEnabled(false);
                    mSwitchPref.setChecked(false);
                }
                if (mSettingsTextSwitchPreference != null) {
                    mSettingsTextSwitchPreference.setEnabled(false);
                    mSettingsTextSwitchPreference.setChecked(false);
                }
                return true;
            }
            // value must be a Boolean; a two-state preference delivers one.
            boolean enable = (Boolean) value;

            // A value equal to the current state is treated as already handled. Otherwise the
            // preference is disabled and updated at once, and re-enabled later by an AP state
            // broadcast.
            if (mSwitchPref != null) {
                if(mSwitchPref.isChecked() == enable) {
                   return true;
                }
                mSwitchPref.setEnabled(false);
                mSwitchPref.setChecked(enable);
            }
            if (mSettingsTextSwitchPreference != null) {
                if(mSettingsTextSwitchPreference.isChecked() == enable) {
                    return true;
                }
                mSettingsTextSwitchPreference.setEnabled(false);
                mSettingsTextSwitchPreference.setChecked(enable);
            }

            // Enabling starts the full check chain at preProvisioning; disabling goes straight to
            // setSoftapEnabled(false) without the connected-client prompt.
            if (enable) {
                preProvisioning();
            } else {
                setSoftapEnabled(false);
            }
            return true;

        }
        // Reached only for a Switch-only instance; false rejects the change.
        return false;
    }

    /**
     * Example: on a ship build, where DBG is false, this is always true; on other builds
     * SimCheck.disable set to "1" makes it false and skips the SIM test.
     */
    private boolean isSimCheck() {
        return !DBG || !SystemProperties.get("SimCheck.disable").equals("1");
    }

    /**
     * Same rule as isSimCheck, keyed on the Provisioning.disable property.
     */
    private boolean isProvisioningCheck() {
        return !DBG || !SystemProperties.get("Provisioning.disable").equals("1");
    }

    /**
     * Start of the enable flow. The SIM counts as missing only when TelephonyManager reports a
     * state other than SIM_STATE_READY and gsm.sim.state is not "READY"; then the no-SIM dialog
     * ends the flow, otherwise it continues at secSetSoftapEnabled(true).
     */
    private void preProvisioning() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager.getDefault().isNetworkRoaming();
        TelephonyManager.getDefault().getNetworkCountryIso();
        mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);

        Log.i("WifiApSwitchEnabler", "isSimCheck() " + isSimCheck());
        if ((isSimCheck()) && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)
                && (!"READY".equals(SystemProperties.get("gsm.sim.state")))) {
                    showDialog(DIALOG_NO_SIM);
        } else {
            secSetSoftapEnabled(true);
        }
    }

    /**
     * When provisioning applies, launches the activity named by mProvisionApp with response as the
     * "type" extra and request code 0; its result goes to mActivity, not to this class. Otherwise
     * the AP is enabled directly.
     */
    private void startProvisioningIfNecessary(int response) {
        if (isProvisioningNeeded()) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(mProvisionApp[0], mProvisionApp[1]);
            intent.putExtra("type", response);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            if (mActivity instanceof PreferenceActivity) {
                ((PreferenceActivity) mActivity).startActivityForResult(intent, 0);
            } else if (mActivity instanceof SettingsPreferenceFragment){
                ((SettingsPreferenceFragment) mActivity).startActivityForResult(intent, 0);
            }
        } else {
            setSoftapEnabled(true);
        }
    }

    /**
     * Example: an active check and a two-entry mProvisionApp give true; an empty array, or a check
     * turned off by property on a non-ship build, gives false.
     */
    boolean isProvisioningNeeded() {
        return isProvisioningCheck() && mProvisionApp.length == 2;
    }

    /**
     * Posts the change to mHandler instead of applying it at once, so it takes effect in a later
     * message on that handler's looper.
     */
    public void sendSetChecked(boolean enable) {
        if (mHandler != null) {
            if (enable)
                mHandler.sendEmptyMessage(1);
            else
                mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Closes the stored dialog for the id and clears its field. NO_SIM and START are dismissed
     * only while showing; 3 and 5 are dismissed whenever set, and dismissing 5 fires its dismiss
     * listener.
     */
    private void dismissDialog(int args) {
        switch(args) {
            case DIALOG_NO_SIM:
                if (mNoSimDialog != null && mNoSimDialog.isShowing()) {
                    mNoSimDialog.dismiss();
                    mNoSimDialog = null;
                }
                break;
            case DIALOG_START:
                if (mWifiApTurningOnDialog != null && mWifiApTurningOnDialog.isShowing()) {
                    mWifiApTurningOnDialog.dismiss();
                    mWifiApTurningOnDialog = null;
                }
                break;
            case DIALOG_SOFTAP_TURN_OFF_RATING:
                if(warnWifiDisableDialog != null) {
                    warnWifiDisableDialog.dismiss();
                    warnWifiDisableDialog = null;
                }
                break;
            case DIALOG_HOTSPOT_ATTENTION:
                if(mWarnRoam != null) {
                    mWarnRoam.dismiss();
                    mWarnRoam = null;
                }
                if(mWarnRoamBulder != null) {
                    mWarnRoamBulder = null;
                }
                break;
            }
        // Runs for every id, including ids with no stored dialog: any call unchecks the control
        // unless the live AP state is ENABLED or ENABLING, so the calls in pause and resume also
        // uncheck a control whose AP is off.
        if(mWifiManager != null) {
            int wifiApState = WifiManagerSec.getWifiApState(mWifiManager);
            if (wifiApState != WifiManager.WIFI_AP_STATE_ENABLED &&
                    wifiApState != WifiManager.WIFI_AP_STATE_ENABLING) {
                setChecked(false);
            }
        }
    }

    /**
     * Picks the step before provisioning. Example: Wi-Fi ENABLED or ENABLING shows the turn-off
     * warning; Wi-Fi DISABLED with P2P available shows the P2P warning; Wi-Fi DISABLED without P2P
     * goes straight to provisioning. UNKNOWN counts as off.
     */
    private void disableWifiDialog() {
        int wifiState = mWifiManager.getWifiState();
        if ((wifiState != WifiManager.WIFI_STATE_DISABLED) &&
                (wifiState != WifiManager.WIFI_STATE_DISABLING) &&
                (wifiState != WifiManager.WIFI_STATE_UNKNOWN)) {
            showDialog(DIALOG_SOFTAP_TURN_OFF_RATING);
        } else if (isP2pEnabled()) {
            Log.i("WifiApSwitchEnabler", "WiFi p2p on. Create dailog");
            showDialog(DIALOG_FIRST_TIME_DISABLE_WIFI);
        } else {
            startProvisioningIfNecessary(MHS_REQUEST);
        }
    }

    /**
     * Optional battery warning step, chosen by the feature flag; both paths reach
     * afterBatteryDialog.
     */
    private void afterAttentionDialog() {
        if (CscFeature.getInstance().getEnableStatus(
        "CscFeature_Wifi_EnableWarningPopup4DataBatteryUsage")) {
            showDialog(DIALOG_BATTERY_ALERT);
        } else {
            afterBatteryDialog();
        }
    }

    /**
     * enable starts the dialog chain at afterAttentionDialog; disable asks for confirmation only
     * when getStaNum reports a nonzero count and otherwise turns the AP off directly.
     */
    public void secSetSoftapEnabled(boolean enable) {
        if (enable) {
            afterAttentionDialog();
        } else {
            if (getStaNum() != 0) {
                showDialog(DIALOG_SOFTAP_STANUM);
            } else {
                setSoftapEnabled(enable);
            }
        }
    }

    /**
     * Queries the WifiManager message interface with code 3 and returns its integer result
     * unchanged; the value is logged at error level on each call.
     */
    public int getStaNum() {
        int staNum = 0;
        Message message = new Message();
        message.what = 3;
        staNum = WifiManagerSec.callSECApi(mWifiManager, message);
        Log.e("WifiApSwitchEnabler", "STANUM: " + staNum);
        return staNum;
    }

    /**
     * Message codes for setting and reading the mode, used by setRvfMode and getRvfMode.
     */
    private static final int HTC_WIFI_SOFTAP_SET_RVFMODE = 27;
    private static final int HTC_WIFI_SOFTAP_GET_RVFMODE = 28;
    /**
     * Returns the raw integer result; setSoftapEnabled treats any value above 0 as needing a
     * reset.
     */
    private int getRvfMode() {
        int mRvfMode = 0;
        Message msg = new Message();
        msg.what = HTC_WIFI_SOFTAP_GET_RVFMODE;
        mRvfMode = WifiManagerSec.callSECApi(mWifiManager, msg);
        return mRvfMode;
    }

    /**
     * The new mode travels in a Bundle under the key "mode" as the message object; the call's
     * return value is ignored.
     */
    private void setRvfMode(int mode) {
        Message message = new Message();
        message.what = HTC_WIFI_SOFTAP_SET_RVFMODE;

        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        message.obj = bundle;

        WifiManagerSec.callSECApi(mWifiManager, message);
    }

    /**
     * Default for a missing airplane-mode setting, so an absent value counts as off.
     */
    private static final int AIRPLANE_OFF = 0;

    /**
     * Must be called before the provisioning activity can be launched; without it
     * startProvisioningIfNecessary launches nothing when provisioning is needed.
     */
    public void setInformation(SettingsPreferenceFragment activity) {
        Log.i("WifiApSwitchEnabler", "setInformation: SettingsPreferenceFragment");
        mActivity = activity;
    }

    /**
     * Needs mDialogConfigure set; stores 1 when the dialog's show-password box is checked and 0
     * otherwise.
     */
    public void saveIsShowPassword() {
        Settings.Secure.putInt(mContext.getContentResolver(),
                "wifi_ap_show_passwd", (mDialogConfigure.getCheckShowPassword()) ? 1 : 0);
    }

    /**
     * Continues the chain at afterSsidDialog.
     */
    private void afterBatteryDialog() {
        WifiManagerSec.getWifiApConfiguration(mWifiManager);

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        afterSsidDialog();
    }

    /**
     * Proceeds to disableWifiDialog, the Wi-Fi and P2P checks before provisioning.
     */
    private void afterSsidDialog() {
        boolean setSoftapEnableFlag = true;
        if (setSoftapEnableFlag) {
            disableWifiDialog();
        }
    }

    /**
     * Reports whether the P2P network is available. A device without that network type yields a
     * null NetworkInfo; the resulting NullPointerException is caught and the answer is false. The
     * call also refreshes the mCm field.
     */
    private boolean isP2pEnabled() {
        boolean isEnabled = false;
        try {
            mCm = (ConnectivityManager)mContext.getSystemService(
            Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mCm.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
            isEnabled = mNetworkInfo.isAvailable();
        } catch (NullPointerException e) {
            Log.e("WifiApSwitchEnabler", "isP2pEnabled - NullPointerException");
        }
        return isEnabled;
    }

    /**
     * Notifies the optional help controller; with no controller only the log line is written.
     */
    private void procHelpCtrl(boolean enabled) {
        Log.d("WifiApSwitchEnabler", "procHelpCtrl(" + enabled + ")");
        if (mHelpCtrl != null) {
            mHelpCtrl.show(enabled);
        }
    }

}
