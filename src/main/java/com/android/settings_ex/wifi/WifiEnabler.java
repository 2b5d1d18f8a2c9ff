package com.android.settings_ex.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.Switch;

import com.android.settings_ex.SettingSwitchEnabler;

/**
 * Keeps a Wi-Fi on/off switch in step with the Wi-Fi radio: the switch follows
 * WIFI_STATE_CHANGED while resumed, is disabled while the radio is turning on or off, and
 * flipping it turns the radio on or off.
 */
public class WifiEnabler extends SettingSwitchEnabler {
    private final WifiManager mWifiManager;

    public WifiEnabler(Context context, Switch switch_) {
        super(context, switch_, null);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    protected boolean isOn() {
        int state = mWifiManager.getWifiState();
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
    }

    @Override
    protected boolean isSettled() {
        int state = mWifiManager.getWifiState();
        return state != WifiManager.WIFI_STATE_ENABLING && state != WifiManager.WIFI_STATE_DISABLING;
    }

    @Override
    protected boolean setOn(boolean on) {
        return mWifiManager.setWifiEnabled(on);
    }
}
