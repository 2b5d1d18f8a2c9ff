/*
 * Handles Wi-Fi broadcasts for the settings app: state changes, connection changes, info messages,
 * picker requests, boot, timer alarms and notification removal, each dispatched by action string
 * in onReceive to toasts, notifications or picker screens. Static fields carry state between
 * broadcasts: a handshake of mShowOnceFlag and mDialogFlag that arms the access-point picker
 * dialog, a shared flag recording whether a watchdog notification is posted, and Notification
 * objects built once and reused. Settings screens report being on top through the public static
 * foreground flags, which isWifiSettingScreen folds into 0, 1 or 2. For the picker dialog to
 * appear, SHOW_AP_LIST_DIALOG with show_dialog_once=true must come first, then WIFI_STATE_CHANGED
 * to enabled, then a second SHOW_AP_LIST_DIALOG without that extra.
 */
package com.android.settings_ex.wifi;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.WebAddress;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.os.FileUtils;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UnknownFormatConversionException;

public class WifiStatusReceiver extends BroadcastReceiver {

    /**
     * Both feature switches are read once, when the class loads, so a change takes effect only
     * after the process restarts.
     */
    private static final boolean WIFI_SCREENCONNECTEDINFO = CscFeature.getInstance().getEnableStatus(
            "CscFeature_Wifi_DisplaySsidStatusBarInfo");
    private static final boolean WIFI_ERRORCODE = CscFeature.getInstance().getEnableStatus(
            "CscFeature_Wifi_EnableDetailEapErrorCodesAndState");

    /**
     * Debug logging is on whenever isProductShip() returns anything other than 1.
     */
    private static final boolean DEBUG = (Debug.isProductShip() != 1);

    /**
     * One flag covers both the disabled warning and the poor-connection warning; the show and hide
     * paths set it, a cancel broadcast clears it, and updateResources reads it.
     */
    private static boolean mIsConnectivityNotiShowing = false;
    private static boolean mIsWifiSCCDiffNotiShowing = false;
    private Context mContext;
    private boolean mPrioritymode = false;
    /**
     * Built on first show and kept for the life of the process; later shows only refresh ticker,
     * title and message.
     */
    private static Notification mWifiDisabledWarning;
    private static Notification mWifiPoorConnectionWarning;
    private String mEapMethod = CscFeature.getInstance().getString("CscFeature_Wifi_EapMethodSetting");

    private boolean mHiddenAps = CscFeature.getInstance().getEnableStatus("CscFeature_Wifi_ExceptScanlist");
    /**
     * Armed when Wi-Fi turns on after a show-once request, and consumed by the next
     * SHOW_AP_LIST_DIALOG that has no show_dialog_once extra.
     */
    private static boolean mDialogFlag = false;
    /**
     * Set from the show_dialog_once extra; turning Wi-Fi on or off clears it.
     */
    private static boolean mShowOnceFlag = false;
    /**
     * Written by code outside this file; isWifiSettingScreen reads these two to decide whether a
     * settings screen is on top.
     */
    public static boolean mIsForegroundWifiSettings = false;
    public static boolean mIsForegroundWifiSubSettings = false;
    /**
     * Last value sent by enableShowApEvent, so repeating the same value sends nothing to the
     * framework.
     */
    private static boolean mEnableShowApEventFlag = false;
    private static NetworkInfo mLastInfo = null;
    private static Notification mNotification = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // mContext is replaced on every broadcast and may be wrapped in a light theme below, while
        // context stays as delivered.
        mContext = context;
        String action = intent.getAction();
        if (DEBUG) {
            Log.d("WifiStatusReceiver", "action: " + action);
        }

        // For AKA EAP methods the message is toasted only while a Wi-Fi settings screen is on top;
        // the early return ends all handling of this broadcast, so the error-code block below is
        // skipped too.
        if (mEapMethod.startsWith("AKA")) {
            if ("android.net.wifi.SHOW_EAP_MESSAGE".equals(action)) {
                String msg = intent.getStringExtra("message");
                Log.d("WifiStatusReceiver", "onReceive, message of received: " + msg);
                if ((msg == null) || (!"OPEN".equals("KTT") && (isWifiSettingScreen(context) == 0))) {
                    return;
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }

        // "General failure" is swapped for a localized string; any other text is shown as sent. A
        // null message returns at once.
        if ((WIFI_ERRORCODE) && ("android.net.wifi.SHOW_EAP_MESSAGE".equals(action))) {
            String msg = intent.getStringExtra("message");
            Log.i("WifiStatusReceiver", "SHOW EAP SIM MESSAGE ACTION: " + msg);
            if (msg == null) {
                return;
            }
            if (msg.equals("General failure")) {
                msg = context.getResources().getString(R.string.wifi_eap_general_failure);
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            // The default 4 applies when the extra is missing, and only 3 (enabled) and 1
            // (disabled) are acted on, as the log tags show.
            int wifiState = intent.getIntExtra("wifi_state", 4);
            if (wifiState == 3) {
                if (DEBUG) {
                    Log.d("WifiStatusReceiver", "WIFI_STATE_ENABLED");
                }
                // A pending show-once request is consumed here and arms the dialog, unless
                // WifiSettings is already on top. Otherwise the dialog is disarmed and scan events
                // are switched off.
                if (mShowOnceFlag) {
                    mShowOnceFlag = false;
                    if (!mIsForegroundWifiSettings) {
                        mDialogFlag = true;
                        enableShowApEvent(wm, true);
                    }
                } else {
                    mDialogFlag = false;
                    enableShowApEvent(wm, false);
                }

                // Each time Wi-Fi comes up, every saved network whose unquoted SSID is on the
                // hidden list is disabled, so none of them auto-connects. Entries with a null SSID
                // are skipped.
                if (mHiddenAps) {
                    WifiSettings.updateHiddenAccessPoint();
                    List<WifiConfiguration> configs = wm.getConfiguredNetworks();
                    if (configs != null) {
                        for (WifiConfiguration config : configs) {
                            if (config.SSID != null) {
                                if (WifiSettings.isHiddenAccessPoint(AccessPoint.removeDoubleQuotes(config.SSID))) {
                                    wm.disableNetwork(config.networkId);
                                }
                            }
                        }
                    }
                }
            } else if (wifiState == 1) {
                if (DEBUG) {
                    Log.d("WifiStatusReceiver", "WIFI_STATE_DISABLED");
                }
                // Turning Wi-Fi off cancels any pending or armed dialog request.
                mShowOnceFlag = false;
                mDialogFlag = false;
                enableShowApEvent(wm, false);
            }

        } else if ("android.net.wifi.SHOW_AP_LIST_DIALOG".equals(action)) {
            if (DEBUG) {
                Log.d("WifiStatusReceiver", "ACTION CAME : android.net.wifi.SHOW_AP_LIST_DIALOG");
            }
            boolean isOnceFlag = false;
            // With the extra, this broadcast only records the request: true waits for Wi-Fi to
            // turn on, false cancels it. Without the extra, the armed flag decides whether the
            // dialog opens now.
            if ((intent.hasExtra("show_dialog_once"))) {
                isOnceFlag = intent.getBooleanExtra("show_dialog_once", false);
                if (DEBUG) {
                    Log.d("WifiStatusReceiver", "Want to show AP LIST:" + isOnceFlag);
                }
                mShowOnceFlag = isOnceFlag;
                if (!isOnceFlag) {
                    mDialogFlag = false;
                }
            } else if (mDialogFlag) {
                // The dialog opens only when no settings screen is on top, Wi-Fi is enabled and
                // TalkBack is off. Either way the flag is cleared and scan events stop, so one
                // arming gives at most one dialog.
                if (isWifiSettingScreen(context) == 0) {
                    if (wm.isWifiEnabled()) {
                        if (!Utils.isTalkBackEnabled(context)) {
                            startWifiPickerDialog(context, intent);
                        } else {
                            Log.i("WifiStatusReceiver", "Ignore wifi picker dialog : Talkback mode is on");
                        }
                    }
                }
                mDialogFlag = false;
                enableShowApEvent(wm, false);
            }
        } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
            mLastInfo = ((NetworkInfo) intent.getParcelableExtra("networkInfo"));
            // A connected NetworkInfo with a WifiInfo leads to a toast and, if the feature is on,
            // a status notification. A NetworkInfo that is not connected only cancels that
            // notification.
            if ((mLastInfo != null) && (mLastInfo.isConnected())) {
                WifiInfo wi = (WifiInfo) intent.getParcelableExtra("wifiInfo");
                if (wi != null) {
                    if (DEBUG) {
                        Log.d("WifiStatusReceiver", "getConnectionInfo.SSID : " + wm.getConnectionInfo().getSSID());
                        Log.d("WifiStatusReceiver", "wifiInfo : " + wi.getSSID());
                    }
                    if (wm.isWifiEnabled()) {
                        if ((Utils.isTablet(null)) || (Utils.isLightTheme(null))) {
                            mContext = new ContextThemeWrapper(mContext,
                                    android.R.style.Theme_DeviceDefault_Light);
                        }

                        // The colour resource is read as text and "#ff" is removed, so "#ff0099cc"
                        // becomes "#0099cc" for the HTML font tag. The value "#DEAD00" instead
                        // selects a plain toast with no markup.
                        String connected_ssid_color = context.getResources().getString(
                                R.color.wifi_connected_ssid_color).replaceAll("#ff", "#");
                        if ("#DEAD00".equals(connected_ssid_color)) {

                            CharSequence toast = context.getResources().getString(R.string.wifi_connected_toast,
                                    AccessPoint.removeDoubleQuotes(wi.getSSID()));
                            Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The SSID is HTML-escaped before wrapping, so characters such as
                                // < in a network name cannot break the markup passed to
                                // Html.fromHtml. Formatting errors from getString are caught and
                                // only logged.
                                CharSequence toast = context.getResources().getString(
                                        R.string.wifi_connected_toast,
                                        "<font color=" + connected_ssid_color + ">"
                                                + Html.escapeHtml(AccessPoint.removeDoubleQuotes(wi.getSSID()))
                                                + "</font>");

                                Toast wifiConnectedToastMessage = Toast.makeText(mContext,
                                        Html.fromHtml(toast.toString()), 1);
                                ((TextView) wifiConnectedToastMessage.getView().findViewById(
                                        android.R.id.message)).setGravity(Gravity.CENTER);
                                wifiConnectedToastMessage.show();
                            } catch (UnknownFormatConversionException e) {
                                Log.e("WifiStatusReceiver", e.toString());
                            }

                        }

                    } else {
                        Log.e("WifiStatusReceiver", "Ignore wifi connected toast. Because wifi is not enabled");
                    }

                    if (WIFI_SCREENCONNECTEDINFO) {
                        if (wm.isWifiEnabled()) {
                            showConnectedNotification(context,
                                    mLastInfo.isConnected(), wm.getConnectionInfo().getSSID());
                        }
                    } else {
                        // With the notification feature off, a successful connection also stops
                        // scan events, so an armed dialog request gets no more scans.
                        enableShowApEvent(wm, false);
                    }

                } else {
                    Log.e("WifiStatusReceiver", "wifiinfo is null");
                }

            } else if ((WIFI_SCREENCONNECTEDINFO) && (mLastInfo != null)) {
                showConnectedNotification(mContext, mLastInfo.isConnected(), null);
            }

        } else if ("android.net.wifi.SHOW_INFO_MESSAGE".equals(action)) {
            // Each numbered info type maps to its own short toast. A missing extra gives 0, which
            // matches no case, so nothing is shown.
            switch (intent.getIntExtra("info_type", 0)) {
                case 7:
                    Toast.makeText(context, R.string.wifi_info_toast_type_7, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, R.string.wifi_info_toast_type_1, Toast.LENGTH_SHORT).show();

                    break;
                case 10:
                    Toast.makeText(context, R.string.wifi_info_toast_type_10, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(context, R.string.wifi_info_toast_type_5, Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    Toast.makeText(context, R.string.wifi_info_toast_type_2, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, R.string.wifi_info_toast_type_3, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                // Types 4 and 8 share the disabled warning. A show request is dropped while Wi-Fi
                // is off, but a hide request always goes through.
                case 8:
                    boolean visible = intent.getBooleanExtra("visible", false);
                    if ((visible) && (!wm.isWifiEnabled())) {
                        Log.e("WifiStatusReceiver", "Ignore watchdog notification. Because wifi is not enabled");
                    } else {
                        watchdogNotification(context, visible);
                    }
                    break;

                case 9:
                    boolean mVisible = intent.getBooleanExtra("visible", false);
                    if ((mVisible) && (!wm.isWifiEnabled())) {
                        Log.e("WifiStatusReceiver", "Ignore INFO_TYPE_WATCHDOG_POOR_CONNECTION_ALERT_NOTIFICATION. Because wifi is not enabled");
                    } else {
                        watchdogPoorConnectionNotification(context, mVisible);
                    }
                    break;
            }
        } else if (action.equals("android.net.wifi.CONFIGURED_NETWORKS_CHANGE")) {
            if (mHiddenAps) {
                // If the broadcast carries the changed configuration, only that network is
                // checked. Otherwise every saved network is checked, as on enable. A null SSID on
                // the single config raises the caught NullPointerException, while the loop skips
                // null SSIDs instead.
                WifiConfiguration config = (WifiConfiguration) intent.getParcelableExtra("wifiConfiguration");
                if (config != null) {
                    int changeReason = intent.getIntExtra("changeReason", 2);
                    Log.i("WifiStatusReceiver", "onReceive, SSID:" + config.SSID + ", status:" + config.status + ",  reason:" + changeReason);
                    try {
                        if (WifiSettings.isHiddenAccessPoint(AccessPoint.removeDoubleQuotes(config.SSID))) {
                            wm.disableNetwork(config.networkId);
                        }
                    } catch (NullPointerException e) {
                        Log.e("WifiStatusReceiver", "removeDoubleQuotes - NullPointerException");
                    }
                } else {
                    List<WifiConfiguration> configs = wm.getConfiguredNetworks();
                    if (configs != null) {
                        for (WifiConfiguration config2 : configs) {
                            if (config2.SSID != null) {
                                if (WifiSettings.isHiddenAccessPoint(AccessPoint.removeDoubleQuotes(config2.SSID))) {
                                    wm.disableNetwork(config2.networkId);
                                }
                            }
                        }
                    }
                }
            }
        } else if ("android.net.wifi.SEC_PICK_WIFI_NETWORK".equals(action)) {
            Log.d("WifiStatusReceiver", "ACTION_SEC_PICK_WIFI_NETWORK");
            int launcher = intent.getIntExtra("type", 0);
            // Type 1 opens the picker dialog; any other value, including a missing extra, opens
            // the picker activity with no start mode.
            if (launcher == 1) {
                startWifiPickerDialog(context, intent);
            } else {
                startWifiPickerActivity(context, intent, 0);
            }
        } else if ("android.net.wifi.SEC_PICK_WIFI_NETWORK_WITH_ON".equals(action)) {
            Log.d("WifiStatusReceiver", "ACTION_SEC_PICK_WIFI_NETWORK_WITH_ON");
            if (!wm.isWifiEnabled()) {
                boolean isEnablingState = false;

                // 12 / 13: soft AP enabling / enabled
                int wifiApState = wm.getWifiApState();
                // While the soft AP is coming up or running, Wi-Fi is not switched on here. If no
                // settings screen is on top, the picker opens in mode 2 and handling ends. If one
                // is on top, a WIFI_ON broadcast is sent instead, and the picker call below does
                // nothing because a screen is on top.
                isEnablingState = (wifiApState == 12) || (wifiApState == 13);
                if (isEnablingState) {
                    if (isWifiSettingScreen(context) == 0) {
                        startWifiPickerActivity(context, intent, 2);
                        return;
                    }
                    Intent wifienableintent = new Intent("com.android.settings_ex.wifi.WIFI_ON");
                    context.sendBroadcast(wifienableintent);
                } else {
                    wm.setWifiEnabled(true);
                }
            }
            // Reached when Wi-Fi was already on, was just switched on, or the WIFI_ON broadcast
            // was sent.
            startWifiPickerActivity(context, intent, 0);
        } else if ("android.net.wifi.SEC_PICK_WIFI_NETWORK_WITH_DIALOG".equals(action)) {
            Log.d("WifiStatusReceiver", "ACTION_SEC_PICK_WIFI_NETWORK_WITH_DIALOG");
            // The mode comes from the sender; the disabled-warning notification sends 1.
            int launchWith = intent.getIntExtra("launch_with", 0);
            startWifiPickerActivity(context, intent, launchWith);
        } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {

            // At boot, Wi-Fi is turned off when it is on and isFactoryMode reports true.
            if ((wm.isWifiEnabled()) && (isFactoryMode())) {
                Log.e("WifiStatusReceiver", "Factory Mode is ON. Turn off Wi-Fi");
                wm.setWifiEnabled(false);

                Toast.makeText(context, Html.fromHtml(context.getResources().getString(R.string.wifi_off_in_factory_mode)), Toast.LENGTH_LONG).show();
            }

            // If the Wi-Fi timer was enabled before reboot, the timer service is started with
            // action type 5003.
            if (context.getSharedPreferences("wifitimer_pref", Context.MODE_WORLD_READABLE).getBoolean(
                    "wifitimer_enabled", false)) {
                Intent mintent = new Intent("com.android.settings_ex.wifi.WifiTimerService").setPackage(context.getPackageName()); // service intents must name their package (Android 5+)
                mintent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type", 5003);
                context.startService(mintent);
            }

            // mPrioritymode is false as initialized and nothing in this class sets it.
            if (mPrioritymode) {
                if (Settings.System.getInt(context.getContentResolver(),
                        "wifi_connection_monitor_enable", 1) == 1) {
                    context.startService(new Intent(context, WifiConnectionMonitorService.class));
                }
            }
        } else if ("com.android.settings_ex.wifi.wifitimer_alarm".equals(action)) {
            if (DEBUG)
                Log.i("WifiStatusReceiver", "WifiTimer Broadcast Received");
            Intent service = new Intent("com.android.settings_ex.wifi.WifiTimerService").setPackage(context.getPackageName()); // service intents must name their package (Android 5+)
            // The alarm's extras are forwarded unchanged, so the service receives whatever action
            // type the alarm carries.
            service.putExtras(intent.getExtras());
            context.startService(service);
        } else if ("android.net.wifi.SEC_NOTIFICATION_CANCEL".equals(action)) {
            int nid = intent.getIntExtra("nid", 0);
            if (DEBUG) {
                Log.d("WifiStatusReceiver", ">> ACTION_SEC_NOTIFICATION_CANCEL nid:" + nid);
            }
            // Notification ids equal the title string resource ids, so the delete intents built
            // below carry the same id that notify used. A broadcast with no nid extra reads 0 and
            // re-posts any shown watchdog notification.
            if (nid == R.string.wifi_disabled_warning_title || nid == R.string.wifi_poor_connection_warning_title) {
                mIsConnectivityNotiShowing = false;
            } else if (nid == R.string.wifi_scc_diff_notification) {
                mIsWifiSCCDiffNotiShowing = false;
            } else if (nid == 0) {
                updateResources(context, wm);
            }
        } else if ("ACTION_AGGREGATION_DELAY".equals(action)) {
            // nothing to do for this action
        } else if ("ACTION_AGGREGATION_DISCONNECT".equals(action)) {
            // nothing to do for this action
        } else if ("android.net.wifi.SEC_LAUNCH_OPERTOR_URL".equals(action)) {
            launchHS20Browser(context);
        } else if ("android.intent.action.BCS_REQUEST".equals(intent.getAction())) {
            // nothing to do for this action
        } else if ("android.intent.action.SETTINGS_SOFT_RESET".equals(action)) {
            // nothing to do for this action
        }
    }

    /**
     * Forwards the found_ssid_list extra to the dialog. NEW_TASK is set because a receiver's
     * context has no activity task to launch into.
     */
    private void startWifiPickerDialog(Context context, Intent intent) {
        if (DEBUG) {
            Log.d("WifiStatusReceiver", "Call AP LIST dialog");
        }
        Intent pickerIntent = new Intent();
        pickerIntent.setClassName(context, WifiPickerDialog.class.getName());
        pickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        pickerIntent.putExtra("found_ssid_list", intent.getStringArrayExtra("found_ssid_list"));
        context.startActivity(pickerIntent);
    }

    /**
     * Does nothing while any settings screen is on top, so an already visible screen is never
     * stacked. A positive launchWith is stored in WifiSettings.mStartWith before launch, while 0
     * leaves the stored value as it was. The intent argument is never read, which lets
     * launchHS20Browser pass null.
     */
    private void startWifiPickerActivity(Context context, Intent intent, int launchWith) {
        if (DEBUG) {
            Log.d("WifiStatusReceiver", "startWifiPickerActivity with " + launchWith);
        }
        if (isWifiSettingScreen(context) == 0) {
            Intent wifi = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            if (launchWith > 0) {
                WifiSettings.mStartWith = launchWith;
            }
            wifi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                context.startActivity(wifi);
            } catch (IllegalStateException e) {
                Log.e("WifiStatusReceiver", "can't start picker activity:" + e.toString());
            }
        }
    }

    /**
     * Looks up the configuration of the current network. If it has a Hotspot 2.0 operator URL,
     * that URL is normalized through WebAddress and opened with a VIEW intent; otherwise the
     * picker opens. When no configuration is found, nothing happens.
     */
    private void launchHS20Browser(Context context) {
        Log.d("WifiStatusReceiver", "launch Brower with operator URL");
        WifiManager mWifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo connectinfo = mWifiManager.getConnectionInfo();
        WifiConfiguration config = android.net.wifi.WifiManagerSec.getSpecificNetwork(mWifiManager, connectinfo.getNetworkId());
        if (config != null) {
            if (!(TextUtils.isEmpty(android.net.wifi.WifiConfigurationSec.getHS20OpURL(config)))) {
                Log.d("WifiStatusReceiver", "launch Brower with operator URL" + android.net.wifi.WifiConfigurationSec.getHS20OpURL(config));
                WebAddress mHttpUri = new WebAddress(android.net.wifi.WifiConfigurationSec.getHS20OpURL(config));
                Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(mHttpUri.toString()));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            } else {
                startWifiPickerActivity(context, null, 0);
            }
        }
    }

    /**
     * The warning is skipped only when WifiSettings itself is on top (value 1). A sub-settings
     * screen (value 2) does not suppress it.
     */
    private void watchdogNotification(Context context, boolean visible) {
        NotificationManager notification = (NotificationManager) context.getSystemService("notification");

        if (visible) {
            if (isWifiSettingScreen(context) == 1) {
                return;
            }

            // The intents and mStartWith = 1 are set only when the notification is first built.
            // Tapping it broadcasts SEC_PICK_WIFI_NETWORK_WITH_DIALOG with launch_with 1, which
            // this receiver turns into a picker launch in that mode.
            if (mWifiDisabledWarning == null) {
                mWifiDisabledWarning = new Notification();
                mWifiDisabledWarning.icon = android.R.drawable.stat_sys_warning;
                mWifiDisabledWarning.when = System.currentTimeMillis();
                mWifiDisabledWarning.flags = 16;
                Intent intent = new Intent("android.net.wifi.SEC_PICK_WIFI_NETWORK_WITH_DIALOG");
                intent.putExtra("launch_with", 1);
                WifiSettings.mStartWith = 1;
                mWifiDisabledWarning.contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                Intent cancelIntent = new Intent("android.net.wifi.SEC_NOTIFICATION_CANCEL");
                cancelIntent.putExtra("nid", R.string.wifi_disabled_warning_title);
                mWifiDisabledWarning.deleteIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);
            }
            Resources r = context.getResources();
            CharSequence title = r.getString(R.string.wifi_disabled_warning_title);
            CharSequence message = r.getString(R.string.wifi_disabled_warning_message);

            mWifiDisabledWarning.tickerText = title;
            mWifiDisabledWarning.setLatestEventInfo(context, title, message, mWifiDisabledWarning.contentIntent);

            mIsConnectivityNotiShowing = visible;
            notification.notify(R.string.wifi_disabled_warning_title, mWifiDisabledWarning);

        } else {
            // Hiding clears the shared flag and resets the stored start mode to 0.
            mIsConnectivityNotiShowing = visible;
            notification.cancel(R.string.wifi_disabled_warning_title);
            WifiSettings.mStartWith = 0;
        }
    }

    private void watchdogPoorConnectionNotification(Context context, boolean visible) {
        NotificationManager notification = (NotificationManager) context.getSystemService("notification");
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");

        if ("OPEN".equals("KTT")) {
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected. If the list comes back empty, neither show nor hide
        // runs, so the shared flag and any posted notification stay as they were.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() == 0) {
            Log.e("WifiStatusReceiver", "Fail to get Running Task info");
        } else if (visible) {
            // No warning while the poor-connection screen or advanced Wi-Fi settings is on top,
            // matched by substring of the class name.
            if ((tasks.get(0).topActivity.getClassName().contains(
                    "WifiPoorConnection"))
                    || (tasks.get(0).topActivity.getClassName().contains(
                            "AdvancedWifiSettingsActivity"))) {
                return;
            }
            if (mWifiPoorConnectionWarning == null) {
                mWifiPoorConnectionWarning = new Notification();
                mWifiPoorConnectionWarning.icon = 17303392;
                mWifiPoorConnectionWarning.flags = 16;

                Intent intent = new Intent();
                intent.setClass(context, WifiPoorConnection.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mWifiPoorConnectionWarning.contentIntent = PendingIntent.getActivity(
                        context, 0, intent, 0);

                Intent disable_intent = new Intent("android.net.wifi.SEC_NOTIFICATION_CANCEL");
                disable_intent.putExtra("nid", R.string.wifi_poor_connection_warning_title);
                mWifiPoorConnectionWarning.deleteIntent = PendingIntent.getBroadcast(context, 0,
                        disable_intent, 0);
            }
            // The timestamp is reset to 0 on every show, unlike the disabled warning, which keeps
            // its build time.
            mWifiPoorConnectionWarning.when = 0L;

            Resources r = context.getResources();
            CharSequence title = r.getString(R.string.wifi_poor_connection_warning_title);
            // The message is the current SSID exactly as WifiManager returns it, quotes included.
            CharSequence message = wifiManager.getConnectionInfo().getSSID();

            mWifiPoorConnectionWarning.tickerText = title;
            mWifiPoorConnectionWarning.setLatestEventInfo(context, title, message,
                    mWifiPoorConnectionWarning.contentIntent);

            mIsConnectivityNotiShowing = visible;
            try {
                notification.notify(R.string.wifi_poor_connection_warning_title, mWifiPoorConnectionWarning);
            } catch (RuntimeException e) {
                Log.e("WifiStatusReceiver", "Runtime Exeption on watchdogPoorConnectionNotification()");
            }
        } else {
            mIsConnectivityNotiShowing = visible;
            notification.cancel(R.string.wifi_poor_connection_warning_title);
            WifiSettings.mStartWith = 0;
        }
    }

    /**
     * Returns 1 when WifiSettings is on top, 2 when only a sub-settings screen is, and 0 when
     * neither is; WifiSettings wins if both flags are set.
     */
    private int isWifiSettingScreen(Context context) {
        if (DEBUG) {
            Log.d("WifiStatusReceiver", "WifiSettings on top: " + mIsForegroundWifiSettings
                    + ", WifiSubSettings on top: " + mIsForegroundWifiSubSettings);
        }
        return mIsForegroundWifiSettings ? 1 : mIsForegroundWifiSubSettings ? 2 : 0;
    }

    public static boolean isFactoryMode() {
        String status;
        try {
            String path = "/efs/FactoryApp/factorymode";
            // Reads at most 32 characters. A read error sets "OFF", which does not contain "ON",
            // so the method then returns true, as it does for a null or empty read.
            status = FileUtils.readTextFile(new File(path), 32, null);
        } catch (IOException e) {
            status = "OFF";
            Log.e("WifiStatusReceiver", "cannot open file");
        }

        // the file reads "ON" on regular (non-factory) devices
        if ((status == null) || (!status.contains("ON"))) {
            return true;
        }
        return false;
    }

    /**
     * A show builds the notification once and refreshes its text; a hide cancels it. Tapping it
     * broadcasts SEC_PICK_WIFI_NETWORK, which this receiver handles by opening the picker
     * activity. ssid is null only on the hide path.
     */
    private void showConnectedNotification(Context context, boolean visible, String ssid) {
        Log.i("WifiStatusReceiver", "show AT&T wifi notification visible:" + visible);

        NotificationManager nm = (NotificationManager) context.getSystemService("notification");

        if (visible) {
            if (mNotification == null) {
                mNotification = new Notification();
                mNotification.when = 0L;
                mNotification.icon = 17303492;
                mNotification.flags = 2;
                mNotification.priority = -2;
                mNotification.contentIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent("android.net.wifi.SEC_PICK_WIFI_NETWORK"), 0);
            }
            String title = context.getString(R.string.wifi_connected_notification_title);
            String message = context.getString(R.string.wifi_connected_notification_message, ssid);

            mNotification.tickerText = title;
            mNotification.setLatestEventInfo(context, title, message, mNotification.contentIntent);

            // The same fixed id must be used for notify and cancel, or the cancel would not remove
            // this notification.
            nm.notify(3012971, mNotification);
        } else {
            nm.cancel(3012971);
        }
    }

    /**
     * Because one flag covers both warnings, both are re-posted when it is set, each with the
     * texts read again from resources.
     */
    private void updateResources(Context context, WifiManager wifiManager) {
        if (DEBUG) {
            Log.d("WifiStatusReceiver", "updateResources ");
        }
        if (mIsConnectivityNotiShowing) {
            watchdogNotification(context, mIsConnectivityNotiShowing);
            watchdogPoorConnectionNotification(context, mIsConnectivityNotiShowing);
        }
    }

    /**
     * Acts only when the value changes, so disabling twice sends one message. The request travels
     * as a Message with what 16 and a Bundle holding "enable", and enabling also starts a scan.
     */
    private void enableShowApEvent(WifiManager wm, boolean enable) {
        if (mEnableShowApEventFlag != enable) {
            mEnableShowApEventFlag = enable;
            if (DEBUG) {
                Log.d("WifiStatusReceiver", "enableShowApEvent : " + enable);
            }
            Message msg = new Message();
            msg.what = 16;
            Bundle bundle = new Bundle();
            bundle.putBoolean("enable", enable);
            msg.obj = bundle;
            android.net.wifi.WifiManagerSec.callSECApi(wm, msg);
            if (enable) {
                wm.startScan();
            }
        }
    }
}
