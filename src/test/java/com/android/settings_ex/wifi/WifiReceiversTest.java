/*
 * Checks which intents reach this app's receivers. Only the two listed secret codes may match a
 * receiver in the manifest, and the Wfc and gate receivers must start nothing and send nothing for
 * an arbitrary intent.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheWifiSecretCodesReachTheReceiver() {
        assertEquals(1, receivers("647"));
        assertEquals(1, receivers("37375625"));
        assertEquals(0, receivers("1234"));
    }

    /**
     * Builds a SECRET_CODE intent with the code as its host, limits it to this package and counts
     * the matching receivers. A count of 0 means no receiver handles that code.
     */
    private int receivers(String host) {
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + host));
        return app.getPackageManager().queryBroadcastReceivers(code.setPackage(app.getPackageName()), 0).size();
    }

    @Test
    public void wfcAndGateReceiversDoNothing() {
        new WfcReceiver().onReceive(app, new Intent("any"));
        new WifiGateReceiver().onReceive(app, new Intent("any"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
