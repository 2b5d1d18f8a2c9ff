/*
 * Lists the Hotspot 2.0 access points the user can connect to, and starts a connection when one is
 * picked. A broadcast receiver sends Wi‑Fi events into handleReceivedEvent. That method either
 * refreshes the list straight away or hands scan and ANQP steps to the Scanner handler.
 * updateConnectableApList rebuilds the screen by keeping only the HS20 scan results that are also
 * in the platform's connectable list. The receiver is registered in onResume and removed in
 * onPause, and the Scanner's queued messages are cleared there too. The screen runs either inside
 * an Hs20PickerDialog activity or on its own with an options menu, and setRefreshAction reports
 * scan progress to whichever one applies.
 */
package com.android.settings_ex.wifi.hs20;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.HS20ConnectableList;
import android.net.wifi.Hs20ScanResult;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.settings_ex.ProgressCategory;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Hs20Settings extends SettingsPreferenceFragment {
    private static final String TAG = "Hs20Settings";
    private ProgressCategory mConnectableHs;
    private PreferenceGroup mAvailableHs;
    private PreferenceGroup mNoHs;
    private WifiManager mWifiManager;
    private WifiManager.ActionListener mConnectListener;
    Context mContext;
    private Menu mOptionsMenu;
    BroadcastReceiver mBroadcastReceiver;
    HS20ConnectableList mHS20ConnectableList;
    private List<ScanResult> mLastScanResult;
    private WifiInfo mLastWifiInfo = null;
    private NetworkInfo.DetailedState mLastState = null;
    // Keeps the access points in insertion order.
    private LinkedHashMap<String, Hs20AccessPoint> mValidApList;
    private boolean isAutoInterworking = false;
    private AtomicBoolean mConnected = new AtomicBoolean(false);
    /**
     * Handler that runs one scan and then the ANQP fetch. It is created with the fragment, so it
     * uses the thread the fragment was built on.
     */
    private final Scanner mScanner = new Scanner();
    private boolean isInDialog = false;
    private OnScanStateListener mScanStateListener;

    /**
     * Put on the hosting activity when the fragment runs inside Hs20PickerDialog. It receives true
     * when the refresh button should become usable again.
     */
    public interface OnScanStateListener {
        public void onScanCompleted(Boolean scanComplete);
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i(TAG, "onCreate");
        addPreferencesFromResource(R.xml.hs20_settings);
        mConnectableHs = (ProgressCategory) findPreference("connectable_hs");
        mNoHs = (PreferenceCategory) findPreference("no_connectable_hs");
        mAvailableHs = (PreferenceCategory) findPreference("available_hs");
        // Only the connectable access points are shown.
        getPreferenceScreen().removePreference(mAvailableHs);
        mConnectableHs.setProgress(true);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleReceivedEvent(context, intent);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        mContext = getActivity();
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mConnectListener = new WifiManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "ActionListener::onSuccess");
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, "ActionListener::onFailure");
                Toast.makeText(getActivity(), R.string.connect_failed,
                        Toast.LENGTH_SHORT).show();
            }
        };
        mValidApList = new LinkedHashMap<String, Hs20AccessPoint>();
        isAutoInterworking = Settings.Secure.getInt(getContentResolver(),
                "wifi_hotspot20_enable", 0) == 1;

        // In dialog mode the activity must implement OnScanStateListener, or the cast below throws
        // ClassCastException. The dialog's scan button then drives the Scanner in place of the
        // options menu.
        isInDialog = getActivity() instanceof Hs20PickerDialog;
        if (isInDialog) {
            mScanStateListener = (OnScanStateListener) getActivity();
            ((Hs20PickerDialog) getActivity()).scanListner = new Hs20PickerDialog.OnScanButtonPressed() {
                @Override
                public void onScanPressed() {
                    mScanner.startScan();
                }
            };
        } else {
            setHasOptionsMenu(true);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The receiver is only active between onResume and onPause. Any change to the access point
        // list while paused is picked up by the fresh reads that follow.
        mContext.registerReceiver(mBroadcastReceiver, getIntentFilters());
        // Each time, when fragment is launched (onResume), get the latest
        // connectable AP list. set it to
        // locally defined global "HS20ConnectableList" object.
        mHS20ConnectableList = android.net.wifi.WifiManagerSec.getConnectableAPList(mWifiManager);
        mLastScanResult = mWifiManager.getScanResults();
        // update connectable AP preference list UI.
        updateConnectableApList();
        if (mScanner.wasPending) {
            mScanner.wasPending = false;
            mScanner.startScan();
        }

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        mContext.unregisterReceiver(mBroadcastReceiver);
        // Clears delayed SCAN retries so none fire after the fragment is paused. A pending scan or
        // ANQP fetch is started again in onResume.
        mScanner.stopScan();
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        mOptionsMenu = menu;
        menu.add(Menu.NONE, Menu.FIRST, 0, R.string.wifi_setup_back).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Refresh starts disabled. setRefreshAction(false) enables it once a scan fails for good
        // or an ANQP fetch completes.
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.menu_stats_refresh).setEnabled(false)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case Menu.FIRST:
                // Back goes to the previous fragment if there is one, and otherwise closes the
                // activity.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case Menu.FIRST + 1:
                mScanner.startScan();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen,
            Preference preference) {
        // Every preference clicked on this screen is assumed to be an Hs20AccessPoint. Picking the
        // network that is already connected just closes the screen and sends no connect request.
        String choosenBssid = ((Hs20AccessPoint) preference).bssid;
        if (mLastWifiInfo != null && mLastWifiInfo.getBSSID() != null
                && mLastWifiInfo.getBSSID().equals(choosenBssid)) {
            finish();
            return true;
        }

        Bundle connectBundle = new Bundle();
        connectBundle.putString("BSSID", choosenBssid);
        // The result arrives asynchronously and is only logged. The screen closes straight away
        // below, whatever the outcome.
        android.net.wifi.WifiManagerSec.connectHs20Ap(mWifiManager, connectBundle, new WifiManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "connectHs20Ap::Success");
            }

            @Override
            public void onFailure(int reason) {
                Log.e(TAG, "connectHs20Ap::FailureReason: " + reason);
            }
        });

        // Enable interworking from driver. for first time.
        if (Settings.Secure.getInt(getContentResolver(),
                "wifi_hotspot20_enable", 0) == 0) {
            Message msgObj = new Message();
            // HS20 configuration with credentials
            msgObj.what = 41;
            Bundle b = new Bundle();
            b.putString("enable", "WITHCRED_ON");
            msgObj.obj = b;

            if (android.net.wifi.WifiManagerSec.callSECApi(mWifiManager, msgObj) != 0) {
                Log.e(TAG, "HOTSPOT20 config store error");
            }
            Settings.Secure.putInt(getContentResolver(),
                    "wifi_hotspot20_enable", 1);
        }
        finish();
        return true;
    }

    private IntentFilter getIntentFilters() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mFilter.addAction("android.net.wifi.HS20_AP_CHANGED");
        mFilter.addAction("android.net.wifi.HS20_ANQP_COMPLETE");
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        return mFilter;
    }

    /**
     * Any action not handled here, such as RSSI or supplicant changes, is ignored after logging.
     * The action is still registered in getIntentFilters.
     */
    protected void handleReceivedEvent(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "handleReceivedEvent: " + action);
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // Scan completion goes through the Scanner so its flags and any follow‑up ANQP step
            // stay on the handler's own sequence.
            mScanner.sendEmptyMessage(Scanner.SCAN_COMPLETE);
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            updateWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN));
        } else if ("android.net.wifi.HS20_AP_CHANGED".equals(action)) {
            mHS20ConnectableList = android.net.wifi.WifiManagerSec.getConnectableAPList(mWifiManager);
            updateConnectableApList();
        } else if ("android.net.wifi.HS20_ANQP_COMPLETE".equals(action)) {
            mScanner.sendEmptyMessage(Scanner.ANQP_COMPLETE);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The network info extra is read without a null check, so this branch relies on the
            // broadcast always carrying it.
            mConnected.set(info.isConnected());
            updateConnectionState(info.getDetailedState());
        }
    }

    /**
     * Updates the connectable AP's list in preference screen.
     */
    private void updateConnectableApList() {
        // Both the preference group and the map are cleared first. If either list is null, the
        // result is an empty screen with the "no hotspot" category shown.
        mConnectableHs.removeAll();
        mValidApList.clear();

        if (mHS20ConnectableList != null && mLastScanResult != null) {
            // Create Hs20AccessPoint list
            for (ScanResult result : mLastScanResult) {
                if (result.capabilities.contains("HS20")) {
                    // Keys combine the HESSID when present, or else the BSSID, with the SSID. For
                    // example, a null HESSID, BSSID "aa:bb:cc:dd:ee:ff" and SSID "Net" give
                    // "aa:bb:cc:dd:ee:ffNet". The same string must be used as the key of
                    // mHS20ConnectableList, or the lookup misses.
                    String bssid = ((Hs20ScanResult.getHESSID(result) != null) ? Hs20ScanResult.getHESSID(result)
                            : result.BSSID)
                            + result.SSID;
                    String printkey = getSecuredKey(bssid, result.SSID);
                    Hs20ScanResult tempHs20 = mHS20ConnectableList.get(bssid);

                    if (tempHs20 != null) {
                        Log.i(TAG, "AP added to UI: " + printkey);
                        mValidApList.put(bssid, new Hs20AccessPoint(mContext, tempHs20));
                    }
                }
            }
        }

        mLastWifiInfo = mWifiManager.getConnectionInfo();

        // Update the HS20 connectable AP list
        if (!mValidApList.isEmpty()) {
            List<Hs20AccessPoint> temp = new ArrayList<Hs20AccessPoint>(
                    mValidApList.values());
            if (mLastWifiInfo != null && mLastWifiInfo.getBSSID() != null) {
                for (Hs20AccessPoint accessPoint : temp) {
                    // getSSID is compared against the SSID wrapped in double quotes, so this
                    // matches only when WifiInfo returns the quoted form. An exact BSSID match, or
                    // an SSID match on an access point with a HESSID, receives the current
                    // connection info.
                    if (accessPoint.bssid.equalsIgnoreCase(mLastWifiInfo
                            .getBSSID())
                            && ("\"" + accessPoint.ssid + "\"")
                                    .equals(mLastWifiInfo.getSSID()))
                        accessPoint.update(mLastWifiInfo);
                    else if (("\"" + accessPoint.ssid + "\"")
                            .equals(mLastWifiInfo.getSSID())
                            && accessPoint.hessid != null) {
                        Log.d(TAG, "updateConnectableApList SSID with HESSID");
                        accessPoint.update(mLastWifiInfo);
                    }
                }
            }


            // Uses Hs20AccessPoint's natural ordering, which decides where the current connection
            // appears in the list.
            Collections.sort(temp);
            for (Hs20AccessPoint accessPoint : temp) {
                mConnectableHs.addPreference(accessPoint);
            }
            // The "no hotspot" category is shown only when no access point qualified.
            getPreferenceScreen().removePreference(mNoHs);
        } else {
            getPreferenceScreen().addPreference(mNoHs);
        }
    }

    /**
     * Passes the new connection state to the access points matching the current connection.
     */
    private void updateConnectionState(NetworkInfo.DetailedState state) {
        mLastState = state;
        mLastWifiInfo = mWifiManager.getConnectionInfo();
        // Updates the preferences already on screen in place, using the same matching rules as
        // updateConnectableApList. It neither re-sorts nor rebuilds the list, and does nothing
        // before the first successful rebuild.
        if (!mValidApList.isEmpty()
                && (mLastWifiInfo != null && mLastWifiInfo.getBSSID() != null)) {
            Log.d(TAG, "Changing order:" + state);
            List<Hs20AccessPoint> temp = new ArrayList<Hs20AccessPoint>(
                    mValidApList.values());
            for (Hs20AccessPoint accessPoint : temp) {
                if (accessPoint.bssid.equalsIgnoreCase(mLastWifiInfo.getBSSID())
                        && ("\"" + accessPoint.ssid + "\"")
                                .equals(mLastWifiInfo.getSSID()))
                    accessPoint.update(mLastWifiInfo, mLastState);
                else if (("\"" + accessPoint.ssid + "\"")
                        .equals(mLastWifiInfo.getSSID())
                        && accessPoint.hessid != null) {
                    Log.d(TAG, "updateConnectableApList SSID with HESSID");
                    accessPoint.update(mLastWifiInfo, mLastState);
                }
            }

        }
    }

    private class Scanner extends Handler {
        /**
         * Set only after this fragment's own scan starts, and cleared by the next SCAN_COMPLETE.
         * Scans started elsewhere never trigger an ANQP fetch.
         */
        private boolean isSelfStartedScan;
        /**
         * Stays true from a successful ANQP_START until an ANQP_COMPLETE broadcast arrives or the
         * scanner is stopped. While it is true, startScan does nothing.
         */
        private boolean isAnqpFetchStarted;
        private boolean wasPending;

        private static final int SCAN = 5001;
        private static final int SCAN_COMPLETE = 5002;
        private static final int ANQP_START = 5003;
        private static final int ANQP_COMPLETE = 5004;
        private static final int RETRY_COUNT = 3;
        private static final int SCAN_RETRY_TIMEOUT = 10000;
        private int retryCount;

        void startScan() {
            // Ignores requests while a self‑started scan or ANQP fetch is pending, so repeated
            // button presses do not stack up scans.
            if (!isSelfStartedScan && !isAnqpFetchStarted)
                sendEmptyMessage(SCAN);
        }

        void stopScan() {
            retryCount = 0;
            removeCallbacksAndMessages(null);
            wasPending |= isSelfStartedScan || isAnqpFetchStarted;
            isSelfStartedScan = false;
            isAnqpFetchStarted = false;
        }

        @Override
        public void handleMessage(Message message) {
            Log.i(TAG, "Sanner Msg: " + message.what);
            switch (message.what) {
                case SCAN:
                    if (mWifiManager.startScan()) {
                        isSelfStartedScan = true;
                        retryCount = 0;
                        setRefreshAction(true);
                    } else {
                        // Trace: the first failure makes retryCount 1 and schedules a retry 10 s
                        // later. The second failure makes it 2 and schedules another. The third
                        // reaches 3, resets the count, shows the failure toast and stops, so there
                        // are at most three attempts.
                        if (++retryCount >= RETRY_COUNT) {
                            retryCount = 0;
                            setRefreshAction(false);
                            Toast.makeText(getActivity(), R.string.scanning_fail,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        setRefreshAction(false);
                        sendEmptyMessageDelayed(SCAN, SCAN_RETRY_TIMEOUT);
                    }
                    break;
                case SCAN_COMPLETE:
                    // Only a scan this fragment started leads on to the ANQP step. Every scan
                    // result, including system scans, still refreshes the list below.
                    if (isSelfStartedScan) {
                        isSelfStartedScan = false;
                        sendEmptyMessage(ANQP_START);
                    }
                    mLastScanResult = mWifiManager.getScanResults();
                    updateConnectableApList();
                    break;
                case ANQP_START:
                    Message msgObj = new Message();
                    // HS20 ANQP fetch command
                    msgObj.what = 46;
                    if (android.net.wifi.WifiManagerSec.callSECApi(mWifiManager, msgObj) != 0) {
                        Log.e(TAG, "Scanner->SEC_COMMAND_ID_HS20_FETCH_ANQP");
                        setRefreshAction(false);
                        break;
                    }
                    // From here, refresh stays disabled until ANQP_COMPLETE.
                    isAnqpFetchStarted = true;
                    break;
                case ANQP_COMPLETE:
                    isAnqpFetchStarted = false;
                    setRefreshAction(false);
                    break;
            }
        }
    }

    private void updateWifiState(int state) {
        if (WifiManager.WIFI_STATE_ENABLED == state) {
            mScanner.startScan();
        } else if (WifiManager.WIFI_STATE_ENABLING != state) {
            Toast.makeText(getActivity(), R.string.wifi_stopping,
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            mScanner.stopScan();
        }
    }

    private void setRefreshAction(Boolean refresh) {
        mConnectableHs.setProgress(refresh);
        // refresh true shows the category's progress indicator and disables the refresh control.
        // In dialog mode the listener gets the inverted value, meaning the scan is finished.
        if (isInDialog)
            mScanStateListener.onScanCompleted(!refresh);
        else
            mOptionsMenu.findItem(Menu.FIRST + 1).setEnabled(!refresh);
    }

    private String getSecuredKey(String BssidSsid, String ssid) {
        // Builds a shortened key for logs from characters 0–2, 12–14 and 15–17 of the combined
        // key, followed by the SSID. For "aa:bb:cc:dd:ee:ffNet" with SSID "Net" this gives
        // "aa:ee:ffNet". Keys shorter than 17 characters give null.
        return (BssidSsid != null && BssidSsid.length() >= 17) ? BssidSsid
                .substring(0, 2)
                + ":"
                + BssidSsid.substring(12, 14)
                + ":"
                + BssidSsid.substring(15, 17) + ssid : null;
    }
}
