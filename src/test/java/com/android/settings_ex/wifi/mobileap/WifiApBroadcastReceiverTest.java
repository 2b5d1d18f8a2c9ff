/*
 * Sends broadcasts through the application rather than calling a receiver, then checks started
 * activities, hotspot and Wi-Fi state, scheduled alarms and a secure setting. setUp turns the
 * hotspot off and Wi-Fi on, drains the looper, and clears recorded activity starts. Each test
 * therefore begins with the same radio state and an empty start queue.
 */
package com.android.settings_ex.wifi.mobileap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Looper;
import android.provider.Settings;

import com.android.settings_ex.R;
import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiApBroadcastReceiverTest {
    private Application app;
    private WifiManager wm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiManagerSec.setWifiApEnabled(wm, null, false);
        wm.setWifiEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing here leaves only starts caused by the test's own broadcast in the queue.
        shadowOf(app).clearNextStartedActivities();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotspotWarningAsksAndOkTurnsWifiOffAndHotspotOn() {
        // The hotspot warning opens WifiApWarning with dialog type 5. Its OK button turns the
        // hotspot on, leaves Wi-Fi off and finishes the activity.
        send(new Intent("android.intent.action.WIFI_AP_ENABLE_WARNING"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiApWarning.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("wifiap_warning_dialog_type", -1));

        WifiApWarning warning = Robolectric.buildActivity(WifiApWarning.class, started).setup().get();
        warning.findViewById(R.id.wifi_ap_warning_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, WifiManagerSec.getWifiApState(wm));
        assertEquals(false, wm.isWifiEnabled());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void hotspotSettingsRequestOpensTheHotspotScreenUnlessItIsInFront() {
        // This is the same foreground-flag pattern as in the Wi-Fi status receiver. While the flag
        // is true nothing opens; when it is false the request is forwarded as
        // android.settings.WIFI_AP_SETTINGS.
        WifiApBroadcastReceiver.mIsForegroundWifiSettings = true;
        send(new Intent("android.settings.WIFI_AP_SEC_SETTINGS"));
        assertNull(shadowOf(app).getNextStartedActivity());

        WifiApBroadcastReceiver.mIsForegroundWifiSettings = false;
        send(new Intent("android.settings.WIFI_AP_SEC_SETTINGS"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.WIFI_AP_SETTINGS", started.getAction());
        // The forwarded action is resolved to its declared activity and built as SubSettings under
        // that class name. screen then fails unless WifiApSettings is the fragment shown.
        ResolveInfo screen = app.getPackageManager().resolveActivity(started, 0);
        SubSettings activity = Robolectric.buildActivity(SubSettings.class, started.setClassName(app, screen.activityInfo.name))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SubSettingsHost.screen(activity, WifiApSettings.class);
    }

    @Test
    public void wifiWarningIsIgnoredWhileTheHotspotIsOff() {
        // Since setUp left the hotspot off, this warning starts nothing.
        send(new Intent("android.intent.action.WIFI_ENABLE_WARNING"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hotspotOnStartsTheIdleTimerAndItsExpiryRestoresWifi() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The time is taken before enabling, so the idle alarm can be bounded from below: at least
        // 1200 × 1000 ms (20 minutes) later.
        long before = System.currentTimeMillis();
        WifiManagerSec.setWifiApEnabled(wm, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        assertTrue(shadowOf(am).peekNextScheduledAlarm().triggerAtTime >= before + 1200 * 1000L);

        // A saved state of 1 with Wi-Fi off gives the expiry something to restore. The broadcast
        // with option 1 must turn the hotspot off, turn Wi-Fi back on and reset wifi_saved_state
        // to 0.
        Settings.Secure.putInt(app.getContentResolver(), "wifi_saved_state", 1);
        wm.setWifiEnabled(false);
        send(new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm")
                .putExtra("wifiap_power_mode_alarm_option", 1));
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, WifiManagerSec.getWifiApState(wm));
        assertTrue(wm.isWifiEnabled());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "wifi_saved_state", -1));
    }
}
