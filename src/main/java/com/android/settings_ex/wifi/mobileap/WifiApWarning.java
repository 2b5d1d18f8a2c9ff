package com.android.settings_ex.wifi.mobileap;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;

/**
 * Warning dialog (a dialog-themed activity) started by WifiApBroadcastReceiver with the extra
 * "wifiap_warning_dialog_type": 4 = Wi-Fi is being turned on while the hotspot runs (OK turns the
 * hotspot off and Wi-Fi on), 5 = the hotspot is being turned on while Wi-Fi runs (OK turns Wi-Fi
 * off and the hotspot on), any other type (6, provisioning) only informs. Either button closes it.
 */
public class WifiApWarning extends Activity implements View.OnClickListener {
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_ap_warning);
        mType = getIntent().getIntExtra("wifiap_warning_dialog_type", -1);
        ((TextView) findViewById(R.id.wifi_ap_warning_message)).setText(mType == 4 ? R.string.wifi_ap_warning_wifi
                : mType == 5 ? R.string.wifi_ap_warning_hotspot : R.string.wifi_ap_warning_provisioning);
        findViewById(R.id.wifi_ap_warning_ok).setOnClickListener(this);
        View cancel = findViewById(R.id.wifi_ap_warning_cancel);
        cancel.setOnClickListener(this);
        cancel.setVisibility(mType == 4 || mType == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_ap_warning_ok) {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (mType == 4) {
                WifiManagerSec.setWifiApEnabled(wm, null, false);
                wm.setWifiEnabled(true);
            } else if (mType == 5) {
                wm.setWifiEnabled(false);
                WifiManagerSec.setWifiApEnabled(wm, null, true);
            }
        }
        finish();
    }
}
