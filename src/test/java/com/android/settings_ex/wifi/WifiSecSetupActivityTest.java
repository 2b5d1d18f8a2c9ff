/*
 * Tests the setup-wizard Wi-Fi step. Its switch must turn Wi-Fi off, and Next must end the step
 * with RESULT_OK. When the step is started with the account extra, Next stays unclickable until a
 * connected network-state broadcast arrives, and Previous ends the step with RESULT_CANCELED.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Switch;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiSecSetupActivityTest {
    @Test
    public void switchTurnsWifiOffAndNextEndsTheStep() {
        WifiSecSetupActivity a = Robolectric.buildActivity(WifiSecSetupActivity.class).setup().get();
        WifiManager wm = a.getSystemService(WifiManager.class);
        wm.setWifiEnabled(true);
        // Delivers the queued state change before the switch is flipped.
        shadowOf(Looper.getMainLooper()).idle();
        Switch wifi = a.findViewById(R.id.sec_wifi_setup_switch);
        // Turning the switch off must reach WifiManager once the main looper is idled.
        wifi.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wm.isWifiEnabled());
        a.findViewById(R.id.tw_next_view).performClick();
        // Next finishes with RESULT_OK even though Wi-Fi is now off.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withAnAccountStepNextWaitsForAConnection() {
        Intent intent = new Intent().putExtra("extra_samsungaccount_for_wifisetupwizard", true);
        WifiSecSetupActivity a = Robolectric.buildActivity(WifiSecSetupActivity.class, intent).setup().get();
        // With the account extra, Next is blocked until Wi-Fi connects.
        assertFalse(a.findViewById(R.id.tw_next_view).isClickable());
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        a.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        // Delivers the broadcast so the activity can unblock Next.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.tw_next_view).isClickable());
        a.findViewById(R.id.previous_view).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
