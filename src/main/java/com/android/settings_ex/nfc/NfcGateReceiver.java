/*
 * Turns two broadcast actions into GateConfig switches: one sets the gate flag, the other the LCD
 * text flag. Each takes the boolean extra "ENABLED", and a missing extra counts as false, which
 * turns the flag off. Any other action is only logged.
 */
package com.android.settings_ex.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.GateConfig;
import android.util.Log;

public class NfcGateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GATE", "NFCGateReceiver. received GATE intent. action = " + intent.getAction());
        if (intent.getAction().equals("com.sec.android.gate.GATE")) {
            GateConfig.setGateEnabled(intent.getBooleanExtra("ENABLED", false));
            Log.i("GATE", "NFCGateReceiver. received GATE intent. enabled = " + GateConfig.isGateEnabled());
        } else if (intent.getAction().equals("com.sec.android.gate.LCDTEXT")) {
            GateConfig.setGateLcdtextEnabled(intent.getBooleanExtra("ENABLED", false));
            Log.i("GATE", "NFCGateReceiver. received LCDTEXT intent. enabled = " + GateConfig.isGateLcdtextEnabled());
        }
    }
}
