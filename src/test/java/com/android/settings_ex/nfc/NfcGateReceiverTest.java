/*
 * Sends gate broadcasts to the app and checks the string flags GateConfig reports afterwards. Each
 * action sets only its own flag, taken from the boolean ENABLED extra.
 */
package com.android.settings_ex.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.GateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NfcGateReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        // Idling the main looper after sending delivers the broadcast before the caller reads
        // GateConfig.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gateAndLcdTextFlagsFollowTheBroadcasts() {
        send(new Intent("com.sec.android.gate.GATE").putExtra("ENABLED", true));
        send(new Intent("com.sec.android.gate.LCDTEXT").putExtra("ENABLED", true));
        assertEquals("TRUE", GateConfig.isGateEnabled());
        assertEquals("TRUE", GateConfig.isGateLcdtextEnabled());

        // A missing extra counts as off.
        send(new Intent("com.sec.android.gate.GATE"));
        // The LCD text flag stays TRUE here, which shows that a GATE broadcast leaves it
        // untouched.
        assertEquals("FALSE", GateConfig.isGateEnabled());
        assertEquals("TRUE", GateConfig.isGateLcdtextEnabled());
    }
}
