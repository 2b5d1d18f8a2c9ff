/*
 * Dialog-style activity WifiStatusReceiver opens to offer the networks just found
 * ("found_ssid_list"): the Wi-Fi list restricted to them, with a close button.
 */
package com.android.settings_ex.wifi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.Button;

import com.android.settings_ex.R;

public class WifiPickerDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wifi_picker_title);
        setContentView(R.layout.wifi_picker_dialog);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            Fragment list = new WifiSettings();
            Bundle args = new Bundle();
            args.putStringArray("found_ssid_list", getIntent().getStringArrayExtra("found_ssid_list"));
            list.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.wifi_settings, list).commit();
        }
    }
}
