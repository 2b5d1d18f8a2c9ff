/*
 * Tests the Wi-Fi status broadcast receiver by calling its onReceive directly with hand-built
 * intents. After each one it checks what the receiver left behind: the latest toast, the
 * activities and services the application recorded as started, and whether Wi-Fi is on. Every test
 * goes through send, which also drains the main looper. Two tests write the receiver's static
 * foreground flag, which outlives a test because it is static.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiStatusReceiverTest {
    /**
     * The application is both the context passed to onReceive and the object whose shadow records
     * every activity and service start the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call uses a fresh receiver instance, so any state that must carry from one send to the
     * next (as in the last test) lives outside the instance.
     */
    private void send(Intent intent) {
        new WifiStatusReceiver().onReceive(app, intent);
        // Draining the main looper runs anything the receiver posted there, so toasts and starts
        // are in place before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoMessageIsShownAsToast() {
        send(new Intent("android.net.wifi.SHOW_INFO_MESSAGE").putExtra("info_type", 7));
        // The expected text is read from the string resource whose name ends in the sent info type
        // 7, so the check follows whatever locale the test runs in.
        assertEquals(app.getString(R.string.wifi_info_toast_type_7), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickNetworkWithDialogOpensThePickerWithTheFoundNetworks() {
        String[] found = {"Home", "Cafe"};
        // With type 1 the request must open the picker dialog and pass the found SSID array
        // through unchanged under the same extra key.
        send(new Intent("android.net.wifi.SEC_PICK_WIFI_NETWORK").putExtra("type", 1).putExtra("found_ssid_list", found));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiPickerDialog.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(found, started.getStringArrayExtra("found_ssid_list"));
    }

    @Test
    public void pickNetworkOpensTheListUnlessWifiSettingsIsOnTop() {
        // While the flag is true, the request is dropped and nothing is started. Once it is false,
        // the generic PICK_WIFI_NETWORK action is started instead.
        WifiStatusReceiver.mIsForegroundWifiSettings = true;
        send(new Intent("android.net.wifi.SEC_PICK_WIFI_NETWORK"));
        assertNull(shadowOf(app).getNextStartedActivity());
        WifiStatusReceiver.mIsForegroundWifiSettings = false;
        send(new Intent("android.net.wifi.SEC_PICK_WIFI_NETWORK"));
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void bootStartsTheWifiTimerServiceWhenTheTimerIsOn() {
        // commit writes synchronously, so the timer-enabled flag is stored before the boot
        // broadcast reads it.
        app.getSharedPreferences("wifitimer_pref", 0).edit().putBoolean("wifitimer_enabled", true).commit();
        send(new Intent("android.intent.action.BOOT_COMPLETED"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.android.settings_ex.wifi.WifiTimerService", service.getAction());
        // The service is started by action string, with action type 5003 under the same extra key
        // that WifiTimerServiceTest drives directly.
        assertEquals(5003, service.getIntExtra("com.android.settings_ex.wifi.wifisheduler_action_type", 0));
        // no factory-mode marker file on this host: Wi-Fi is turned off at boot
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
    }

    @Test
    public void timerAlarmIsHandedToTheService() {
        // Only the alarm type (1001) is checked on the started service, so the receiver must copy
        // that extra across to the service intent.
        send(new Intent("com.android.settings_ex.wifi.wifitimer_alarm")
                .putExtra("com.android.settings_ex.wifi.wifisheduler_action_type", 5004)
                .putExtra("wifisheduler_alarm_type", 1001));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(1001, service.getIntExtra("wifisheduler_alarm_type", 0));
    }

    @Test
    public void softResetAndBcsRequestAreIgnored() {
        send(new Intent("android.intent.action.SETTINGS_SOFT_RESET"));
        send(new Intent("android.intent.action.BCS_REQUEST"));
        // Neither action may start a service or an activity.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void apListOfferedOnceAfterWifiComesOn() {
        // The sequence works in four steps. First, a request with show_dialog_once arms an offer.
        // Next, Wi-Fi reports state 3 (WIFI_STATE_ENABLED). Then the next list request opens the
        // picker. Finally, a further request opens nothing, so the offer is used up once.
        WifiManager wm = app.getSystemService(WifiManager.class);
        wm.setWifiEnabled(true);
        send(new Intent("android.net.wifi.SHOW_AP_LIST_DIALOG").putExtra("show_dialog_once", true));
        send(new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", 3));
        send(new Intent("android.net.wifi.SHOW_AP_LIST_DIALOG").putExtra("found_ssid_list", new String[] {"Cafe"}));
        assertEquals(WifiPickerDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        send(new Intent("android.net.wifi.SHOW_AP_LIST_DIALOG"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
