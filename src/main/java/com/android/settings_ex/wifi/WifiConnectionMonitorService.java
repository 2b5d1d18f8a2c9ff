/*
 * Watches the signal of the connected Wi-Fi network. When the signal stays weak, it disables that
 * network and adds its SSID to an in-memory blacklist. While the blacklist is non-empty, it scans
 * every two minutes and re-enables a blacklisted network once a scan hears it clearly again. A
 * broadcast receiver on the main thread starts and stops two self-rescheduling message loops on a
 * private handler thread: a one-second signal poll and a scan loop. The RSSI threshold comes from
 * a system setting that a content observer keeps current, and every edit of the blacklist happens
 * inside synchronized (mBlacklist).
 */
package com.android.settings_ex.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiConnectionMonitorService extends Service {
    private static final boolean DEBUG = Debug.isProductShip() != 1;
    private static final String WIFI_CONNECTION_SETTINGS = "wifi_connection_monitor_settings";
    private static final String LOG_TAG = "WifiConnectionMonitorService";

    /**
     * Polling period in milliseconds; together with MAX_LOW_SIGNAL_TIME_COUNT it sets how long a
     * weak signal is tolerated.
     */
    private static final int WIFI_TIMER_DELAY = 1000;
    /**
     * 1000 * 120 ms, so one scan every two minutes while a blacklisted SSID is waiting to be heard
     * again.
     */
    private static final int WIFI_SCAN_INTERVAL = 1000 * 120;
    private static final int MSG_UPDATE_TIMER = 1001;
    private static final int MSG_SCAN = 1002;
    /**
     * The policy acts when the count exceeds this value, so on the sixth weak reading in a row,
     * about six seconds at the one-second period.
     */
    private static final int MAX_LOW_SIGNAL_TIME_COUNT = 5;

    // Stored connection mode indexes and their RSSI thresholds
    private static final int SETTINGS_NORMAL = 0;
    /**
     * These indexes must match the order of the mode keys in WifiConnectionSettings, which writes
     * the chosen index to the same setting.
     */
    private static final int SETTINGS_DOWNTOWN = 1;
    private static final int SETTINGS_HOME = 2;
    /**
     * RSSI thresholds in dBm; a less negative value disconnects sooner, so -75 drops a network
     * that -90 would keep.
     */
    private static final int VALUE_NORMAL = -85;
    private static final int VALUE_DOWNTOWN = -75;
    private static final int VALUE_HOME = -90;
    
    /**
     * Always built from a HandlerThread, which onCreate relies on when it casts the thread to get
     * its looper.
     */
    private ConnectionMonitoringHandler mConnectionMonitorHandler;
    private Thread mConnectionMonitorThread;

    /**
     * Threshold in dBm, written by the observer on the main thread and read by the handler thread
     * and by the scan-result branch of the receiver.
     */
    private int mThreshold;
    /**
     * Consecutive polls at or below mThreshold; reset when monitoring starts, when a strong
     * reading arrives or after a network is disabled.
     */
    private int mLowSignalTimeCount = 0;
    private ThreasholdObserver mThreasholdObserver;

    private WifiManager mWifiManager;

    /**
     * Holds SSIDs with their surrounding double quotes removed; it is not persisted, so it starts
     * empty each time the service is created.
     */
    ArrayList<String> mBlacklist;
    Context mContext;

    /**
     * Runs on the main thread; each action either starts or stops a loop on the handler thread, or
     * reconciles the blacklist with the saved networks.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) {
                Log.i(LOG_TAG, "onReceive, Action : " + action);
            }
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // The scan loop is restarted only when Wi-Fi comes back on with entries still
                // pending, because MSG_SCAN stops rescheduling itself while Wi-Fi is off.
                if (!mBlacklist.isEmpty()) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    if (DEBUG) {
                        Log.i(LOG_TAG, "onReceive WifiState = " + wifiState);
                    }
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        startSearch();
                    }
                }
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                final NetworkInfo info = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Polling runs only while connected; a disconnect cancels the pending tick so no
                // network is measured while none is connected.
                if (info.isConnected()) {
                    startMonitor();
                } else {
                    stopMonitor();
                }
            } else if (action.equals(WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION)) {
                synchronized (mBlacklist) {
                    if (!mBlacklist.isEmpty()) {
                        WifiConfiguration config = (WifiConfiguration) intent
                                .getParcelableExtra(WifiManager.EXTRA_WIFI_CONFIGURATION);
                        // When the broadcast names one configuration, any change to that saved
                        // network lifts its SSID from the blacklist; a NullPointerException while
                        // stripping the quotes is only logged.
                        if (config != null) {
                            int reason = intent.getIntExtra(WifiManager.EXTRA_CHANGE_REASON,
                                    WifiManager.CHANGE_REASON_CONFIG_CHANGE);
                            if (DEBUG) {
                                Log.i(LOG_TAG, "onReceive, SSID:" + config.SSID + ", status:"
                                        + config.status + ", " + " reason:" + reason);
                            }
                            try {
                                removeBlackList(AccessPoint.removeDoubleQuotes(config.SSID));
                            } catch (NullPointerException ne) {
                                Log.e(LOG_TAG, "removeDoubleQuotes - NullPointerException");
                            }
                        } else {
                            // Without a named configuration, every saved network whose SSID is
                            // blacklisted is disabled again; if no list is available, the
                            // blacklist is dropped instead.
                            List<WifiConfiguration> listConfigs = mWifiManager.getConfiguredNetworks();
                            if (listConfigs == null) {
                                mBlacklist.clear();
                            } else {
                                for (WifiConfiguration confi : listConfigs) {
                                    if (confi.SSID == null) {
                                        continue;
                                    }
                                    if (mBlacklist.contains(AccessPoint.removeDoubleQuotes(confi.SSID))) {
                                        mWifiManager.disableNetwork(confi.networkId);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                synchronized (mBlacklist) {
                    if (mBlacklist.isEmpty()) {
                        return;
                    }
                    List<ScanResult> results = mWifiManager.getScanResults();
                    List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
                    if (results == null || configs == null) {
                        return;
                    }
                    for (ScanResult result : results) {
                        if (result.SSID == null) {
                            continue;
                        }
                        // A network is re-enabled only at 5 dB above the disconnect threshold. For
                        // example, at the normal -85 a level of -80 qualifies and -82 does not.
                        // Scan SSIDs are compared as they come, while configuration SSIDs are
                        // stripped of quotes first.
                        if (mBlacklist.contains(result.SSID)
                                && result.level >= mThreshold + 5) {
                            if (DEBUG) {
                                Log.i(LOG_TAG, "onReceive, SSID:" + result.SSID + ", RSSI:"
                                        + result.level + ", threashold:" + mThreshold);
                            }
                            // Removing the last entry also cancels the scan loop through
                            // removeBlackList.
                            removeBlackList(result.SSID);
                            for (WifiConfiguration config : configs) {
                                if (config.SSID == null) {
                                    continue;
                                }
                                // Only the first saved network that is currently disabled and has
                                // the same stripped SSID is re-enabled.
                                if (config.status == WifiConfiguration.Status.DISABLED
                                        && result.SSID.equals(AccessPoint
                                                .removeDoubleQuotes(config.SSID))) {
                                    // While already connected or connecting, the network is
                                    // enabled without disabling others so the current link stays;
                                    // otherwise others are disabled so this network is attempted.
                                    if (android.net.wifi.WifiManagerSec.getNetworkInfo(mWifiManager).isConnectedOrConnecting()) {
                                        mWifiManager.enableNetwork(config.networkId, false);
                                    } else {
                                        mWifiManager.enableNetwork(config.networkId, true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (action.equals("android.net.wifi.REMOVE_BLACKLIST")) {
                synchronized (mBlacklist) {
                    if (mBlacklist.isEmpty()) {
                        return;
                    }
                    // The extra defaults to 0 when absent, so such an intent targets the saved
                    // network with id 0; only the first configuration with a matching id is used.
                    int netId = intent.getIntExtra("netId", 0);
                    if (DEBUG) {
                        Log.i(LOG_TAG, "onReceive, REMOVE_BLACKLIST netid : " + netId);
                    }
                    List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
                    if (configs == null) {
                        mBlacklist.clear();
                        return;
                    }
                    for (WifiConfiguration config : configs) {
                        if (config.networkId == netId) {
                            removeBlackList(AccessPoint.removeDoubleQuotes(config.SSID));
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        if (DEBUG) {
            Log.i(LOG_TAG, "Service onCreate");
        }
        // Created before the receiver is registered, because every branch of onReceive touches it.
        mBlacklist = new ArrayList<String>();
        mContext = getApplicationContext();
        // The thread must be started before getLooper is called on it to build the handler.
        mConnectionMonitorThread = new HandlerThread("ConnectionMonitorThread");
        mConnectionMonitorThread.start();
        mConnectionMonitorHandler = new ConnectionMonitoringHandler(((HandlerThread) mConnectionMonitorThread)
                .getLooper());
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // new Handler() binds to the main thread's looper, so onChange and its mThreshold updates
        // run there; register also reads the initial value.
        mThreasholdObserver = new ThreasholdObserver(new Handler());
        mThreasholdObserver.register();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.REMOVE_BLACKLIST");
        registerReceiver(mReceiver, filter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "onStartCommand,  startId: " + startId);
        // Asks the system to recreate the service after it is killed; in that case the blacklist
        // comes back empty, because onCreate creates a new list.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "Service Destroyed");
        // The receiver and observer are removed first so no broadcast restarts a loop; then the
        // timer is cancelled and quitting the looper discards any queued scan.
        unregisterReceiver(mReceiver);
        getContentResolver().unregisterContentObserver(mThreasholdObserver);
        stopMonitor();
        mConnectionMonitorHandler.getLooper().quit();
        super.onDestroy();
    }

    void startMonitor() {
        // The count is reset so each connection is judged from zero. Removing the pending tick
        // first keeps exactly one self-rescheduling chain, since two chains would double the
        // polling rate and the counting speed.
        mLowSignalTimeCount = 0;
        if (mConnectionMonitorHandler != null) {
            mConnectionMonitorHandler.removeMessages(MSG_UPDATE_TIMER);
            mConnectionMonitorHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, WIFI_TIMER_DELAY);
        }

        if (DEBUG) {
            Log.i(LOG_TAG, "start monitoring");
        }
    }

    void stopMonitor() {
        if (mConnectionMonitorHandler != null) {
            mConnectionMonitorHandler.removeMessages(MSG_UPDATE_TIMER);
        }

        if (DEBUG) {
            Log.i(LOG_TAG, "stop monitoring");
        }
    }

    void startSearch() {
        if (mConnectionMonitorHandler != null) {
            // Same single-chain rule as the timer; the first scan is sent at once, then MSG_SCAN
            // repeats every WIFI_SCAN_INTERVAL.
            mConnectionMonitorHandler.removeMessages(MSG_SCAN);
            mConnectionMonitorHandler.sendEmptyMessage(MSG_SCAN);
        }

        if (DEBUG) {
            Log.i(LOG_TAG, "start searching");
        }
    }

    void stopSearch() {
        if (mConnectionMonitorHandler != null) {
            mConnectionMonitorHandler.removeMessages(MSG_SCAN);
        }

        if (DEBUG) {
            Log.i(LOG_TAG, "stop seraching");
        }
    }

    /**
     * Callers hold the mBlacklist lock. Null or empty SSIDs are ignored and duplicates are not
     * added, while a new entry restarts the scan loop so the network can be found again.
     */
    void addBlackList(String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return;
        }
        if (DEBUG) {
            Log.i(LOG_TAG, "addBlackList, ssid:" + ssid);
        }
        if (mBlacklist.contains(ssid)) {
            if (DEBUG) {
                Log.i(LOG_TAG, ssid + " is already in the blacklist.");
            }
        } else {
            mBlacklist.add(ssid);
            startSearch();
        }

        printBlackList();
    }

    /**
     * Removing an absent SSID is only logged; removing the last entry cancels the scan loop, and
     * that is what ends scanning.
     */
    void removeBlackList(String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return;
        }
        if (DEBUG) {
            Log.i(LOG_TAG, "removeBlackList, ssid:" + ssid);
        }
        if (mBlacklist.contains(ssid)) {
            mBlacklist.remove(ssid);
            if (mBlacklist.isEmpty()) {
                stopSearch();
            }
        } else {
            if (DEBUG) {
                Log.i(LOG_TAG, ssid + " is not in the blacklist.");
            }
        }

        printBlackList();
    }

    void printBlackList() {
        if (DEBUG) {
            Log.i(LOG_TAG, "Blacklist:" + mBlacklist);
        }
    }

    /**
     * Runs once per tick on the handler thread. At threshold -85, six readings of -88 in a row
     * take the count from 1 to 6, and the sixth exceeds 5 and disables the network; one -80 in
     * between resets the count to 0. A reading of exactly -200 is treated like a strong one.
     */
    void doWifiConnectionMonitoringPolicy() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();

        if (DEBUG) {
            Log.i(LOG_TAG, "Rssi: " + rssi + ", mThreshold: " + mThreshold);
        }
        if ((rssi > mThreshold) || (rssi == -200)) {
            mLowSignalTimeCount = 0;
        } else if (++mLowSignalTimeCount > MAX_LOW_SIGNAL_TIME_COUNT) {
            // While this flag is set the count is not reset, so the disconnect happens on the
            // first weak reading after the flag clears.
            if (isWifiSettingScreen(mContext)) {
                if (DEBUG) {
                    Log.i(LOG_TAG, "WifiSettingScreen, skip disconnect");
                }
            } else {
                Log.i(LOG_TAG, "Disconnect and add to blacklist, " + rssi + ", " + mThreshold);
                synchronized (mBlacklist) {
                    // The SSID is blacklisted under the list's lock before its network id is
                    // disabled; the count is then reset so the next connection starts from zero.
                    addBlackList(AccessPoint.removeDoubleQuotes(wifiInfo.getSSID()));
                }
                mWifiManager.disableNetwork(wifiInfo.getNetworkId());
                mLowSignalTimeCount = 0;
            }
        }
    }

    /**
     * Reads a static flag kept by WifiStatusReceiver; the context argument is not used.
     */
    private boolean isWifiSettingScreen(Context context) {
        return WifiStatusReceiver.mIsForegroundWifiSettings;
    }

    /**
     * Both message types reschedule themselves, so each loop runs until stopMonitor or stopSearch
     * removes its messages or the looper quits.
     */
    class ConnectionMonitoringHandler extends Handler {

        public ConnectionMonitoringHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;

            if (DEBUG) {
                Log.d(LOG_TAG, "handleMessage : " + msg.what);
            }
            switch (msg.what) {
                case MSG_UPDATE_TIMER:
                    doWifiConnectionMonitoringPolicy();
                    sendEmptyMessageDelayed(MSG_UPDATE_TIMER, WIFI_TIMER_DELAY);
                    break;
                case MSG_SCAN:
                    // With Wi-Fi off, no scan is made and no next message is queued, so the loop
                    // ends until WIFI_STATE_CHANGED restarts it.
                    if (mWifiManager.isWifiEnabled()) {
                        mWifiManager.startScan();
                        sendEmptyMessageDelayed(MSG_SCAN, WIFI_SCAN_INTERVAL);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Keeps mThreshold in step with the mode setting; onDestroy unregisters it.
     */
    private class ThreasholdObserver extends ContentObserver {
        public ThreasholdObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            ContentResolver cr = getContentResolver();
            cr.registerContentObserver(Settings.System
                    .getUriFor(WIFI_CONNECTION_SETTINGS), false,
                    this);
            mThreshold = getValue();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mThreshold = getValue();
        }

        /**
         * Maps the stored mode index to dBm: 0 gives -85, 1 gives -75 and 2 gives -90. A missing
         * setting or any other index falls back to -85.
         */
        private int getValue() {
            int value = Settings.System.getInt(getContentResolver(),
                    WIFI_CONNECTION_SETTINGS,
                    SETTINGS_NORMAL);
            switch (value) {
                case SETTINGS_NORMAL:
                    value = VALUE_NORMAL;
                    break;

                case SETTINGS_DOWNTOWN:
                    value = VALUE_DOWNTOWN;
                    break;

                case SETTINGS_HOME:
                    value = VALUE_HOME;
                    break;

                default:
                    value = VALUE_NORMAL;
                    break;
            }
            return value;
        }
    }
}
