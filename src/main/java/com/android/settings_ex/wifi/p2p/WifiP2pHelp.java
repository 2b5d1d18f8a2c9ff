/*
 * Shows a Wi-Fi P2P help screen as a settings fragment. onCreateView replaces the preference list
 * with a help layout, makes its text visible and turns on the action bar's up button, which
 * onOptionsItemSelected turns into finish(). A broadcast receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.android.settings_ex.wifi.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class WifiP2pHelp extends SettingsPreferenceFragment {
    private IntentFilter mIntentFilter = new IntentFilter();
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.wifi_p2p_help);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Other items go to the superclass, and its return value is passed on.
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wifi_p2p_help, null);
        TextView tv = (TextView) v.findViewById(R.id.help);
        tv.setVisibility(View.VISIBLE);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        // Without this, the home item would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mReceiver, mIntentFilter);
    }
}
