/*
 * List row for picking an allowed device to delete. setSummary records the summary text as the
 * MAC. compareTo orders rows by that MAC, ignoring case, and places other preference types ahead
 * of these rows.
 */
package com.android.settings_ex.wifi.mobileap;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class WifiApAllowedDeleteDevice extends CheckBoxPreference {
    private String mMac;

    public WifiApAllowedDeleteDevice(Context context) {
        super(context);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // A null summary throws here, and compareTo needs setSummary to have been called first.
        mMac = summary.toString();
    }

    @Override
    public int compareTo(Preference another) {
        int compared = 0;
        if (!(another instanceof WifiApAllowedDeleteDevice)) {
            // Sort after other preference types.
            compared = 1;
        }else{
            WifiApAllowedDeleteDevice mAnother = (WifiApAllowedDeleteDevice) another;
            compared = mMac.compareToIgnoreCase(mAnother.mMac);
        }
        return compared;
    }
}
