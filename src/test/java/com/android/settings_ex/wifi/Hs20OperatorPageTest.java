/*
 * Checks, under Robolectric, that the operator-page broadcast opens a browser view of the URL
 * stored for the currently connected Hotspot 2.0 network. The test saves a network, puts an entry
 * for its id into WifiConfigurationSec's static sHs20 map, marks that id as connected, then sends
 * the broadcast and expects an ACTION_VIEW activity carrying the first array element.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Hs20OperatorPageTest {
    @Test
    public void operatorPageOfTheConnectedHotspot20NetworkOpens() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = app.getSystemService(WifiManager.class);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Passpoint\"";
        int id = wm.addNetwork(config);
        // The entry is keyed by the id that addNetwork returned, which is the same id the
        // connection info reports below.
        Map<Integer, String[]> hs20 = ReflectionHelpers.getStaticField(WifiConfigurationSec.class, "sHs20");
        hs20.put(id, new String[] {"http://operator.example/welcome", "Operator", "Airport"}); // from its credentials
        shadowOf(wm.getConnectionInfo()).setNetworkId(id);

        app.sendBroadcast(new Intent("android.net.wifi.SEC_LAUNCH_OPERTOR_URL").setPackage(app.getPackageName()));
        // Runs the queued broadcast delivery, so the receiver has started its activity before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://operator.example/welcome", page.getDataString());
    }
}
