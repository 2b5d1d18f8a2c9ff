/*
 * Builds the hotspot editor dialog. The constructor stores the caller's listener and starting
 * configuration and picks the starting security index. onCreate then inflates the fields, fills
 * them from that configuration and wires the buttons, and each edit or security change re-runs
 * afterTextChanged so Save tracks getConfig. Security is held only as mSecurityTypeIndex, a
 * position in the wifi_ap_security string array, which showSecurityFields turns into the button
 * label and the password row's visibility. Callers read the result through getConfig,
 * getCheckShowPassword and getOpenWarningFlag; the timeout flag is only stored and returned here.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.settings_ex.R;

/**
 * Editor of the mobile hotspot configuration: network name, security (open, WPA PSK, WPA2 PSK,
 * picked from a popup list) and password. The listener gets the dialog's buttons; getConfig builds
 * the configuration from the fields, and Save is enabled only while they make one.
 */
public class WifiApDialog extends AlertDialog implements View.OnClickListener, TextWatcher {
    /**
     * These indices double as positions in the wifi_ap_security array, so its entries are read as
     * open, WPA, WPA2 in this order: picking entry 1 shows and saves WPA PSK.
     */
    public static final int OPEN_INDEX = 0;
    public static final int WPA_INDEX = 1;
    public static final int WPA2_INDEX = 2;

    /**
     * Given to both Save and Cancel, so the caller tells them apart by the button id passed to its
     * onClick.
     */
    private final DialogInterface.OnClickListener mListener;
    /**
     * May be null; when set, its SSID and key fill the fields, and its hiddenSSID and apChannel
     * are carried into each config getConfig returns.
     */
    private final WifiConfiguration mWifiConfig;
    private EditText mSsid;
    private EditText mPassword;
    private CheckBox mShowPassword;
    private Button mSecurityButton;
    private View mPasswordFields;
    /**
     * The last security popup opened, kept so dismissSpinnerPopup can close it.
     */
    private AlertDialog mSpinnerPopup;
    private int mSecurityTypeIndex = OPEN_INDEX;
    private boolean mTimeoutValueChanged;

    public WifiApDialog(Context context, DialogInterface.OnClickListener listener, WifiConfiguration wifiConfig) {
        super(context);
        mListener = listener;
        mWifiConfig = wifiConfig;
        if (wifiConfig != null) mSecurityTypeIndex = getSecurityTypeIndex(wifiConfig);
    }

    /**
     * WPA2 wins when both the WPA2 and WPA bits are set; a configuration with neither, including
     * one with only NONE, counts as open.
     */
    public static int getSecurityTypeIndex(WifiConfiguration wifiConfig) {
        if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA2_PSK)) return WPA2_INDEX;
        if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) return WPA_INDEX;
        return OPEN_INDEX;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.wifi_ap_dialog, null);
        setView(view);
        setTitle(R.string.wifi_ap_dialog_title);
        mSsid = (EditText) view.findViewById(R.id.wifi_ap_configure_ssid);
        mPassword = (EditText) view.findViewById(R.id.wifi_ap_connect_password);
        mShowPassword = (CheckBox) view.findViewById(R.id.wifi_ap_show_password);
        mSecurityButton = (Button) view.findViewById(R.id.wifi_ap_security);
        mPasswordFields = view.findViewById(R.id.wifi_ap_password_fields);
        // A null starting configuration leaves both fields empty, so Save stays disabled until an
        // SSID is typed.
        if (mWifiConfig != null) {
            mSsid.setText(mWifiConfig.SSID);
            mPassword.setText(mWifiConfig.preSharedKey);
        }
        mSecurityButton.setOnClickListener(this);
        mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Keeps TYPE_CLASS_TEXT and swaps only the variation between visible and masked.
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
        });
        // super.onCreate builds the dialog from these buttons and the view, so they are set before
        // it.
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.wifi_ap_dialog_save), mListener);
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.wifi_ap_dialog_cancel), mListener);
        showSecurityFields();
        super.onCreate(savedInstanceState);
        // Watchers are added after the fields are filled, so the setText calls above do not reach
        // afterTextChanged; the explicit call below sets Save's first state instead.
        mSsid.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        afterTextChanged(null);
    }

    /** Save follows the fields: enabled only while getConfig has a configuration to give. */
    @Override
    public void afterTextChanged(Editable s) {
        // Null when called before the dialog's buttons exist, hence the check.
        Button save = getButton(BUTTON_POSITIVE);
        if (save != null) save.setEnabled(getConfig() != null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void showSecurityFields() {
        // The label is the array entry at mSecurityTypeIndex, so the index has to be a valid
        // position in wifi_ap_security.
        mSecurityButton.setText(getContext().getResources().getStringArray(R.array.wifi_ap_security)[mSecurityTypeIndex]);
        mPasswordFields.setVisibility(mSecurityTypeIndex == OPEN_INDEX ? View.GONE : View.VISIBLE);
    }

    /** Opens the security choice list (the spinner popup). */
    @Override
    public void onClick(View v) {
        mSpinnerPopup = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.wifi_ap_security, mSecurityTypeIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mSecurityTypeIndex = which;
                        showSecurityFields();
                        // Save is rechecked because the security alone can change validity: open
                        // with an empty key is a valid config, but WPA with the same empty key is
                        // not, so Save turns off.
                        afterTextChanged(null);
                        dialog.dismiss();
                    }
                }).show();
    }

    public void dismissSpinnerPopup() {
        if (mSpinnerPopup != null && mSpinnerPopup.isShowing()) mSpinnerPopup.dismiss();
    }

    /** The configuration the fields describe; null while the name is empty or a key is shorter than 8. */
    public WifiConfiguration getConfig() {
        String ssid = mSsid.getText().toString();
        String key = mPassword.getText().toString();
        // Example: SSID "Home" with WPA and the 7-character key "1234567" gives null; with open
        // security the key is ignored, so "Home" alone is enough.
        if (ssid.isEmpty() || (mSecurityTypeIndex != OPEN_INDEX && key.length() < 8)) return null;
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        // Only OPEN auth is set whatever the security; the key management bit alone marks open,
        // WPA or WPA2, matching what getSecurityTypeIndex reads back.
        config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        if (mSecurityTypeIndex == OPEN_INDEX) {
            config.allowedKeyManagement.set(KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(mSecurityTypeIndex == WPA_INDEX ? KeyMgmt.WPA_PSK : KeyMgmt.WPA2_PSK);
            // The key is stored only for WPA and WPA2; an open config leaves preSharedKey unset
            // even when the password field has text.
            config.preSharedKey = key;
        }
        // The hidden flag and channel are not editable here, so they come from the starting
        // configuration; without one they keep the new configuration's defaults.
        if (mWifiConfig != null) {
            config.hiddenSSID = mWifiConfig.hiddenSSID;
            config.apChannel = mWifiConfig.apChannel;
        }
        return config;
    }

    public boolean getCheckShowPassword() {
        // False before onCreate has found the checkbox.
        return mShowPassword != null && mShowPassword.isChecked();
    }

    /** "true" when the user chose an open (unsecured) hotspot. */
    public String getOpenWarningFlag() {
        return String.valueOf(mSecurityTypeIndex == OPEN_INDEX);
    }

    public boolean getTimeoutValueChangedFlag() {
        return mTimeoutValueChanged;
    }

    public void setTimeoutValueChangedFlag(boolean changed) {
        mTimeoutValueChanged = changed;
    }
}
