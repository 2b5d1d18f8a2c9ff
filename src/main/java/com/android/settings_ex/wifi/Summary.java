/*
 * Words a Wi-Fi connection state for a summary line ("Connecting", "Connected", ...).
 */
package com.android.settings_ex.wifi;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;

import com.android.settings_ex.R;

class Summary {
    /** The wifi_state_summaries array holds one entry per DetailedState, in declaration order. */
    static String get(Context context, DetailedState state) {
        String[] formats = context.getResources().getStringArray(R.array.wifi_state_summaries);
        int index = state.ordinal();
        if (index >= formats.length || formats[index].length() == 0) {
            return null;
        }
        return formats[index];
    }
}
