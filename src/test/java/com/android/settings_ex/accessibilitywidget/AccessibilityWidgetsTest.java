/*
 * Drives the accessibility widget providers by sending each one the broadcast its own tap would
 * send, then checks the settings, notifications and hotspot state they leave. setUp turns the
 * hotspot off through WifiManagerSec and drains the main looper, so every test starts with the
 * hotspot disabled. tap sends an explicit broadcast to the provider class and idles, so the
 * receiver has finished before any assertion. The assistive light tests track torch_light,
 * flash_notification and the notification count; the hotspot tests track the warning broadcast and
 * the mobile_hotspot_widget secure setting.
 */
package com.android.settings_ex.accessibilitywidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityWidgetsTest {
    private Application app;
    private WifiManager wm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Passing false turns the hotspot off, and the idle call lets any resulting state
        // broadcast reach its receivers.
        WifiManagerSec.setWifiApEnabled(wm, null, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The widget's own tap broadcast (button 1), as its PendingIntent sends it. */
    private void tap(Class<?> widget) {
        // Setting the class makes the broadcast explicit, so it goes to this provider alone, and
        // the custom:1 data selects button 1.
        app.sendBroadcast(new Intent().setClass(app, widget).addCategory(Intent.CATEGORY_ALTERNATIVE)
                .setData(Uri.parse("custom:1")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void assistiveLightTapTurnsTorchOnWithNotificationAndSecondTapTurnsItOff() {
        // flash_notification starts at 1 so the test can watch the torch set it to 0 while lit and
        // restore it afterwards.
        Settings.System.putInt(app.getContentResolver(), "flash_notification", 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        tap(AccessibilityWidgetProviderAssistiveLight.class);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "torch_light", 0));
        assertEquals(1, shadowOf(nm).size());
        // While the torch is lit, flash_notification reads 0.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "flash_notification", -1));

        tap(AccessibilityWidgetProviderAssistiveLight.class);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "torch_light", -1));
        assertEquals(0, shadowOf(nm).size());
        // The second tap restores flash_notification to 1 and cancels the notification.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "flash_notification", -1));
    }

    @Test
    public void assistiveLightOffBroadcastClearsTheWidgetsNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        tap(AccessibilityWidgetProviderAssistiveLight.class);
        assertEquals(1, shadowOf(nm).size());

        // The off action is sent as an implicit broadcast from outside the widget, and it must
        // cancel the notification the tap posted.
        app.sendBroadcast(new Intent("android.intent.action.ASSISTIVELIGHT_OFF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void hotspotTapAsksForTheHotspotAndTheWidgetFollowsItsState() {
        tap(AccessibilityWidgetProviderMobileHotspot.class);
        // A tap while the hotspot is off must send the warning broadcast; the test accepts it
        // anywhere in the list recorded so far.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.WIFI_AP_ENABLE_WARNING".equals(i.getAction())));

        WifiManagerSec.setWifiApEnabled(wm, null, true);
        // idle lets the widget's state handling mirror the new hotspot state into
        // mobile_hotspot_widget.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "mobile_hotspot_widget", 0));

        // A tap while the hotspot is on turns it off.
        tap(AccessibilityWidgetProviderMobileHotspot.class);
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, WifiManagerSec.getWifiApState(wm));
        // The default of 1 makes a missing value fail, so only a stored 0 passes.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "mobile_hotspot_widget", 1));
    }

    @Test
    public void hotspotTapInAirplaneModeOnlyTurnsItOff() {
        // With airplane mode on, a tap must not raise the warning, and the widget setting must
        // read 0.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        tap(AccessibilityWidgetProviderMobileHotspot.class);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(i -> "android.intent.action.WIFI_AP_ENABLE_WARNING".equals(i.getAction())));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "mobile_hotspot_widget", 1));
    }
}
