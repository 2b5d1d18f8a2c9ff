/*
 * The Wi-Fi network list: saved networks and scan results as AccessPoint rows, refreshed on Wi-Fi
 * broadcasts, with scan / WPS / advanced / help actions the setup screens call. Networks named in
 * the hidden-AP file (/data/misc/wifi/hiddenAPs.txt) are left out of the list. With the argument
 * "found_ssid_list" (the picker dialog) only the named networks are listed.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Toast;

import com.android.settings_ex.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WifiSettings extends PreferenceFragment {
    /**
     * Read by updateHiddenAccessPoint; each non-empty line is one SSID, compared exactly, case
     * included.
     */
    static final String HIDDEN_AP_FILE = "/data/misc/wifi/hiddenAPs.txt";
    /**
     * Shared by all instances; every read and write of it synchronizes on the list itself.
     */
    private static final List<String> sHiddenAps = new ArrayList<String>();

    /** How the list was asked for (notification / timer picker); 0 = plainly. */
    static int mStartWith = 0;
    /** Verizon dialog flags: what its buttons are showing and whether it is in view/edit mode. */
    static int cancel_network = 0;
    static int edit_network = 0;
    static int forget_network = 0;
    static final int mManageNetworkConnected = 0;
    static boolean vzwEditFlag = false;
    static boolean vzwViewFlag = false;

    private WifiManager mWifiManager;
    /**
     * Passed to each saved AccessPoint; null until a network-state broadcast arrives, or when that
     * broadcast carries no network info.
     */
    private NetworkInfo.DetailedState mLastState;
    /**
     * Null means no filter; otherwise only AccessPoints whose ssid is in this list are shown.
     */
    private List<String> mOnlySsids;

    /**
     * Any registered action rebuilds the whole list; only network-state changes also update
     * mLastState.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                mLastState = (info == null) ? null : info.getDetailedState();
            }
            updateAccessPoints();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        // Missing arguments and a missing array both leave the list unfiltered.
        String[] only = (getArguments() == null) ? null : getArguments().getStringArray("found_ssid_list");
        mOnlySsids = (only == null) ? null : Arrays.asList(only);
        // An empty screen made in code, which updateAccessPoints fills on resume and on each
        // broadcast.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        updateHiddenAccessPoint();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Configured-network changes are matched by their raw action string, so adding or
        // forgetting a network rebuilds the list as well.
        filter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        getActivity().registerReceiver(mReceiver, filter);
        // Raised for exactly the resumed span, matching the receiver's registration.
        WifiStatusReceiver.mIsForegroundWifiSettings = true;
        // A non-zero start mode is consumed once: it is reset before scanning, so a later resume
        // does not scan again.
        if (mStartWith != 0) {
            mStartWith = 0;
            mWifiManager.startScan();
        }
        updateAccessPoints();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
        WifiStatusReceiver.mIsForegroundWifiSettings = false;
    }

    /** Saved networks first, then networks in range, strongest first; hidden APs left out. */
    void updateAccessPoints() {
        PreferenceScreen screen = getPreferenceScreen();
        // Rebuilt from scratch each time, so no row carries over between calls.
        screen.removeAll();
        // With Wi-Fi off, the screen holds only one unselectable row saying so.
        if (!mWifiManager.isWifiEnabled()) {
            Preference off = new Preference(getActivity());
            off.setTitle(R.string.wifi_empty_list_wifi_off);
            off.setSelectable(false);
            screen.addPreference(off);
            return;
        }
        List<AccessPoint> points = new ArrayList<AccessPoint>();
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                AccessPoint point = new AccessPoint(getActivity(), config);
                // Every saved network is updated against the same current connection and
                // mLastState.
                point.update(mWifiManager.getConnectionInfo(), mLastState);
                points.add(point);
            }
        }
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Results with no SSID and ad hoc (IBSS) networks never get a row.
                if (result.SSID == null || result.SSID.length() == 0
                        || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                // Each result is offered to every existing point; if none reports a match from
                // update, it becomes a new row.
                boolean found = false;
                for (AccessPoint point : points) {
                    found |= point.update(result);
                }
                if (!found) {
                    points.add(new AccessPoint(getActivity(), result));
                }
            }
        }
        // Saved networks (networkId not -1) come before unsaved ones, then higher level first,
        // then SSID ignoring case. Example: an unsaved network at level 4 sorts after a saved one
        // at level 1; saved networks at levels 3 and 2 give b minus a = -1, so level 3 comes
        // first.
        Collections.sort(points, (a, b) -> {
            if ((a.networkId != -1) != (b.networkId != -1)) {
                return (a.networkId != -1) ? -1 : 1;
            }
            if (a.getLevel() != b.getLevel()) {
                return b.getLevel() - a.getLevel();
            }
            return a.ssid.compareToIgnoreCase(b.ssid);
        });
        for (AccessPoint point : points) {
            // Filtering happens after sorting, so hidden and unlisted networks are still built and
            // updated but never added.
            if (!isHiddenAccessPoint(point.ssid)
                    && (mOnlySsids == null || mOnlySsids.contains(point.ssid))) {
                screen.addPreference(point);
            }
        }
    }

    /** A saved network is connected to; an open one in range is saved and connected to. */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (!(preference instanceof AccessPoint)) {
            return super.onPreferenceTreeClick(screen, preference);
        }
        AccessPoint point = (AccessPoint) preference;
        // enableNetwork with disableOthers true makes this the only enabled network for the
        // connect.
        if (point.networkId != -1) {
            mWifiManager.enableNetwork(point.networkId, true);
        } else if (point.security == AccessPoint.SECURITY_NONE) {
            WifiConfiguration config = new WifiConfiguration();
            // The SSID is stored quoted, as WifiConfiguration expects for a text SSID.
            config.SSID = AccessPoint.convertToQuotedString(point.ssid);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            int id = mWifiManager.addNetwork(config);
            // addNetwork returns -1 on failure; then nothing is enabled and only the refresh
            // follows.
            if (id != -1) {
                mWifiManager.enableNetwork(id, true);
            }
        } else {
            // A secured network that is not yet saved cannot be joined from here; the user only
            // sees a toast.
            Toast.makeText(getActivity(), R.string.wifi_secured_needs_password, Toast.LENGTH_SHORT).show();
        }
        // Refreshed right away rather than waiting for the next broadcast.
        updateAccessPoints();
        // Returning true marks each AccessPoint click as handled.
        return true;
    }

    void onScanMenuPressed() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.startScan();
        }
    }

    void onAdvancedMenuPressed() {
        startActivity(new Intent(Settings.ACTION_WIFI_IP_SETTINGS));
    }

    void onWpsPushBtnPressed() {
        startWps(WpsInfo.PBC);
    }

    void onWpsPinBtnPressed() {
        startWps(WpsInfo.DISPLAY);
    }

    /**
     * Passing null leaves no callback to report the WPS outcome here.
     */
    private void startWps(int setup) {
        WpsInfo wpsConfig = new WpsInfo();
        wpsConfig.setup = setup;
        mWifiManager.startWps(wpsConfig, null);
    }

    void onHelpMenuPressed() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.wifi_help_title)
                .setMessage(R.string.wifi_help_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Reloads the hidden-AP SSIDs from the file (one per line); a missing file means none. */
    static void updateHiddenAccessPoint() {
        synchronized (sHiddenAps) {
            // Cleared first, so a missing or unreadable file leaves no SSIDs hidden rather than
            // keeping the old ones.
            sHiddenAps.clear();
            File file = new File(HIDDEN_AP_FILE);
            if (!file.exists()) {
                return;
            }
            // Lines keep any surrounding spaces, so " Home" and "Home" are different entries.
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() > 0) {
                        sHiddenAps.add(line);
                    }
                }
            } catch (IOException e) {
                // A read error partway through discards even the lines already read, so the list
                // is all or nothing.
                sHiddenAps.clear();
            }
        }
    }

    static boolean isHiddenAccessPoint(String ssid) {
        synchronized (sHiddenAps) {
            // A null SSID is never hidden.
            return ssid != null && sHiddenAps.contains(ssid);
        }
    }
}
