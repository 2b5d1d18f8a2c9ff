/*
 * One Wi-Fi network as a list entry: a saved configuration, a scan result, or both, with its
 * security type, signal level and connection state. WifiSettings lists these; the Wi-Fi dialogs
 * read their fields and the static SSID quoting helpers.
 */
package com.android.settings_ex.wifi;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.Preference;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.BitSet;

public class AccessPoint extends Preference {
    /**
     * The values getSecurity returns and the scan constructor assigns; getSecurityString turns
     * them into text.
     */
    static final int SECURITY_NONE = 0;
    static final int SECURITY_WEP = 1;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_EAP = 3;

    String ssid;
    String bssid;
    int security;
    /**
     * Stays -1 for an entry built from a scan result alone, so such an entry never matches a
     * connection in update(WifiInfo, DetailedState).
     */
    int networkId = -1;
    /** KeyMgmt bit numbers the network allows (e.g. 7 CCKM, 8 FT-PSK, 9 FT-EAP). */
    ArrayList<Integer> keyMgmts = new ArrayList<Integer>();
    /** Vendor security flag bits of the saved network. */
    ArrayList<Integer> secFlags = new ArrayList<Integer>();

    /**
     * MAX_VALUE means no signal reading yet; getLevel then gives -1 and refresh shows no signal.
     */
    private int mRssi = Integer.MAX_VALUE;
    private WifiConfiguration mConfig;
    private WifiInfo mInfo;
    private DetailedState mState;

    AccessPoint(Context context, WifiConfiguration config) {
        super(context);
        mConfig = config;
        networkId = config.networkId;
        // Saved SSIDs are quoted, so "Home" in quotes becomes Home, matching the plain SSID of a
        // scan result.
        ssid = (config.SSID == null) ? "" : removeDoubleQuotes(config.SSID);
        bssid = config.BSSID;
        security = getSecurity(config);
        // Visits each set bit of the key-management BitSet in turn; nextSetBit returns -1 after
        // the last one, which ends the loop.
        for (int i = config.allowedKeyManagement.nextSetBit(0); i >= 0;
                i = config.allowedKeyManagement.nextSetBit(i + 1)) {
            keyMgmts.add(i);
        }
        BitSet flags = WifiConfigurationSec.samsungSpecificFlags(config);
        for (int i = flags.nextSetBit(0); i >= 0; i = flags.nextSetBit(i + 1)) {
            secFlags.add(i);
        }
        refresh();
    }

    AccessPoint(Context context, ScanResult result) {
        super(context);
        ssid = result.SSID;
        bssid = result.BSSID;
        mRssi = result.level;
        String caps = result.capabilities == null ? "" : result.capabilities;
        // The checks run in order, so the first one that matches wins. "[WPA2-PSK-CCMP][ESS]"
        // gives PSK, and capabilities holding both WEP and PSK give WEP.
        security = caps.contains("WEP") ? SECURITY_WEP : caps.contains("PSK") ? SECURITY_PSK
                : (caps.contains("EAP") || caps.contains("CCKM")) ? SECURITY_EAP : SECURITY_NONE;
        // These use the same bit numbers as the saved-network constructor. "FT/PSK" also contains
        // "PSK", so such a network is already PSK above.
        if (caps.contains("FT/PSK")) keyMgmts.add(8);
        if (caps.contains("FT/EAP")) keyMgmts.add(9);
        if (caps.contains("CCKM")) keyMgmts.add(7);
        refresh();
    }

    static int getSecurity(WifiConfiguration config) {
        // PSK is checked first, so a configuration allowing both PSK and EAP counts as PSK. WEP is
        // decided only by whether key 0 is set.
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    /** Takes in the scan result of the same network, keeping the strongest signal. */
    boolean update(ScanResult result) {
        // Entries are matched by SSID only, so scans from several BSSIDs of one network all feed
        // this entry.
        if (ssid.equals(result.SSID)) {
            // The first reading is always taken; after that, a reading replaces the stored one
            // only if compareSignalLevel ranks it stronger.
            if (mRssi == Integer.MAX_VALUE || WifiManager.compareSignalLevel(result.level, mRssi) > 0) {
                mRssi = result.level;
            }
            refresh();
            return true;
        }
        return false;
    }

    /** Takes in the current connection: the state applies only when it is this network. */
    void update(WifiInfo info, DetailedState state) {
        // A connection only applies when the network IDs match. Scan-only entries have -1 and
        // never match.
        if (info != null && networkId != -1 && networkId == info.getNetworkId()) {
            mRssi = info.getRssi();
            mInfo = info;
            mState = state;
        } else {
            // Clearing here drops the connected state from entries that are no longer the current
            // network.
            mInfo = null;
            mState = null;
        }
        refresh();
    }

    int getLevel() {
        if (mRssi == Integer.MAX_VALUE) {
            return -1;
        }
        // Maps the RSSI to one of 4 levels, 0 to 3.
        return WifiManager.calculateSignalLevel(mRssi, 4);
    }

    WifiConfiguration getConfig() {
        return mConfig;
    }

    WifiInfo getInfo() {
        return mInfo;
    }

    DetailedState getState() {
        return mState;
    }

    String getSecurityString(boolean concise) {
        Context context = getContext();
        switch (security) {
            case SECURITY_WEP:
                return context.getString(R.string.wifi_security_wep);
            case SECURITY_PSK:
                return context.getString(R.string.wifi_security_psk);
            case SECURITY_EAP:
                return context.getString(R.string.wifi_security_eap);
            default:
                // An open network shows an empty string in the concise form used by refresh.
                return concise ? "" : context.getString(R.string.wifi_security_none);
        }
    }

    private void refresh() {
        setTitle(ssid);
        // Summary priority: connection state first, then "not in range" for a saved network with
        // no reading, then the security text. A scan-only entry always has a reading.
        if (mState != null) {
            setSummary(Summary.get(getContext(), mState));
        } else if (mRssi == Integer.MAX_VALUE) {
            setSummary(mConfig != null ? getContext().getString(R.string.wifi_not_in_range) : null);
        } else {
            setSummary(getSecurityString(true));
        }
    }

    static String removeDoubleQuotes(String string) {
        int length = string.length();
        // Both ends must be quotes and the length must be over 1, so a lone quote character is
        // returned unchanged; two quotes alone give the empty string.
        if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
            return string.substring(1, length - 1);
        }
        return string;
    }

    static String convertToQuotedString(String string) {
        // Quotes are added without escaping, so removeDoubleQuotes(convertToQuotedString(s))
        // always gives back s.
        return "\"" + string + "\"";
    }
}
