/*
 * Checks the two buttons of the poor-connection dialog. Cancel with the never-show-again box
 * ticked must store 1 in the secure setting wifi_poor_connection_warning and finish. The positive
 * button must open the Wi-Fi IP settings screen with the advanced extra set, and must leave the
 * setting unwritten.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiPoorConnectionTest {
    @Test
    public void cancelWithNeverShowAgainIsRemembered() {
        WifiPoorConnection a = Robolectric.buildActivity(WifiPoorConnection.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TwCheckBox) dialog.findViewById(R.id.checkbox_wifi_never_found)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click handlers queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(a.getContentResolver(), "wifi_poor_connection_warning", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void advancedOpensWifiIpSettings() {
        WifiPoorConnection a = Robolectric.buildActivity(WifiPoorConnection.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_IP_SETTINGS, started.getAction());
        assertTrue(started.getBooleanExtra("advanced", false));
        // The box was never ticked, so the setting keeps the 0 fallback.
        assertEquals(0, Settings.Secure.getInt(a.getContentResolver(), "wifi_poor_connection_warning", 0));
    }
}
