/*
 * Ties a Wi-Fi display on/off switch to Wi-Fi state and device policy. WfdCommonSwitch wraps
 * either a Switch widget or a SwitchPreference, and both forward user toggles to a listener's
 * onSwitchChanged. That method ignores changes that match the current state, keeps the switch off
 * when restriction policy disallows Wi-Fi, and checks DevicePolicyManager before turning it on.
 * Enabling or disabling the switch takes effect only while Wi-Fi is not enabling or disabling;
 * WfdWifiStateReceiver enables it again once Wi-Fi reports disabled.
 */
package com.android.settings_ex.wfd;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.WifiManager;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public class WfdSwitchEnabler implements WfdChangedListener {
    WifiDisplaySettings mWifiDisplaySettings;
    private DisplayManager mDisplayManager;
    WfdCommonSwitch mCommonSwitch;
    private WifiManager mWifiManager;
    private DevicePolicyManager mDPM;
    private RestrictionPolicy mRestrictionPolicy;

    private WfdSwitchEnabler(Context context) {
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mRestrictionPolicy = EnterpriseDeviceManager.getInstance(context).getRestrictionPolicy();
    }

    public WfdSwitchEnabler(Context context, Switch switch_) {
        this(context);
        mCommonSwitch = new WfdSwitch(switch_);
    }

    public WfdSwitchEnabler(Context context, SwitchPreference switchPreference) {
        this(context);
        mCommonSwitch = new WfdSwitchPreference(switchPreference);
    }

    /**
     * Acts only when turning on: if the policy manager exists and reports Wi-Fi disallowed, the
     * switch is forced off and any Wi-Fi display is disconnected.
     */
    void checkDPMPolicy(boolean bChecked) {
        if(bChecked == true) {
            if(mDPM != null) {
                if(android.app.admin.DevicePolicyManagerSec.getAllowWifi(mDPM, null) == false) {
                    if(mCommonSwitch != null)
                        mCommonSwitch.setChecked(false);
                    if(mCommonSwitch != null)
                        mCommonSwitch.setChecked(false);
                    mDisplayManager.disconnectWifiDisplay();
                }
            }
        }

    }

    @Override
    public boolean onSwitchChanged(boolean value) {
        Log.d("WfdSwitchEnabler", "onSwitchChange << value:" + value);

        // Returns false when there is no switch or after a normal change, and true when the value
        // equals the current state of a preference or the restriction policy blocks Wi-Fi.
        if(mCommonSwitch==null) {
            Log.e("WfdSwitchEnabler", "mCommonSwitch is null!, finish");
            return false;
        } else if (!(mCommonSwitch instanceof WfdSwitch) && mCommonSwitch.isChecked() == value) {
            Log.d("WfdSwitchEnabler", "skip! " + value);
            return true;
        }

        // When the policy blocks Wi-Fi, the switch is left unchecked and an attempt is made to
        // disable it, which takes effect only if Wi-Fi is not in transition.
        if( mRestrictionPolicy != null && mRestrictionPolicy.isWiFiEnabled(false) == false ) {
            mCommonSwitch.setChecked(false);
            mCommonSwitch.setEnabled(false);
            return true;
        }

        // Turning on checks the switch, and the connection check here only logs; turning off tries
        // to re-enable the switch and leaves the checked state to the widget.
        if(value) {
            mCommonSwitch.setChecked(value);
            if( (mWifiDisplaySettings!=null) && !isWfdConnected() ) {
                Log.d("WfdSwitchEnabler", "onPreferenceChange will setWfdEnabledDialog");
            }
        } else {
            mCommonSwitch.setEnabled(true);
        }
        // check wifi enable
        checkDPMPolicy(value);
        return false;
    }

    private boolean isWfdConnected() {
        return mDisplayManager.getWifiDisplayStatus().getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED;
    }

    abstract class WfdCommonSwitch {
        public abstract void setChecked(boolean value);
        public abstract boolean isChecked();

        /**
         * Touches no widget itself; it returns true unless Wi-Fi is ENABLING or DISABLING, and
         * subclasses apply the value only on true. For example, while ENABLING it returns false
         * and the widget is left as it was.
         */
        public boolean setEnabled(boolean value) {
            int wifiState = mWifiManager.getWifiState();
            Log.d("WfdSwitchEnabler", "setSwitchEnabled : " + wifiState);
            if (wifiState != WifiManager.WIFI_STATE_DISABLING &&
                    WifiManager.WIFI_STATE_ENABLING != wifiState ) {
                    return true;
            }
            return false;
        }
    }

    private class WfdSwitch extends WfdCommonSwitch
            implements CompoundButton.OnCheckedChangeListener {
        Switch mSwitch;
        private WfdChangedListener mListener;

        WfdSwitch(Switch switch_) {
            mSwitch = switch_;
            mListener = WfdSwitchEnabler.this;
            mSwitch.setOnCheckedChangeListener(this);
        }

        public void setChecked(boolean value) {
            mSwitch.setChecked(value);
        }

        public boolean setEnabled(boolean value) {
            if (super.setEnabled(value) ) {
                mSwitch.setEnabled(value);
                return true;
            } else {
                return false;
            }
        }

        public boolean isChecked() {
            return mSwitch.isChecked();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mListener.onSwitchChanged(isChecked);
        }

    }

    private class WfdSwitchPreference extends WfdCommonSwitch implements
            Preference.OnPreferenceChangeListener {
        SwitchPreference mSwitchPreference;
        private WfdChangedListener mListener;

        WfdSwitchPreference(SwitchPreference switchPreference) {
            mSwitchPreference = switchPreference;
            mListener = WfdSwitchEnabler.this;
            mSwitchPreference.setOnPreferenceChangeListener(this);
        }

        public void setChecked(boolean value) {
            mSwitchPreference.setChecked(value);
        }

        public boolean setEnabled(boolean value) {
            if (super.setEnabled(value) ) {
                mSwitchPreference.setEnabled(value);
                return true;
            } else {
                return false;
            }
        }

        public boolean isChecked() {
            return mSwitchPreference.isChecked();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // The preference stores the new value only when onSwitchChanged neither skips nor
            // blocks it.
            boolean isChecked = (Boolean) value;
            return !mListener.onSwitchChanged(isChecked);
        }

    }
}
