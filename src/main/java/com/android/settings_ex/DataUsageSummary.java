/*
 * Data usage: the bytes received and sent over mobile data and over Wi-Fi (all traffic that is not
 * mobile) since boot, as the platform counts them, read again each time the screen is shown.
 */
package com.android.settings_ex;

import android.net.TrafficStats;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.Formatter;

public class DataUsageSummary extends SettingsPreferenceFragment {
    private Preference mMobile;
    private Preference mWifi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        mMobile = addRow(screen, "data_usage_mobile", getText(R.string.data_usage_mobile));
        mWifi = addRow(screen, "data_usage_wifi", getText(R.string.data_usage_wifi));
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
        long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        mMobile.setSummary(Formatter.formatFileSize(getActivity(), mobile));
        mWifi.setSummary(Formatter.formatFileSize(getActivity(), total - mobile));
    }
}
