/*
 * Drives the Wi-Fi timer service directly with start intents and checks the results in Wi-Fi
 * state, the timer preferences, notifications and scheduled alarms. Every test goes through run.
 * It creates the service, delivers one start command, then drains the service's own handler thread
 * so the posted work has finished before any assertion. Of the two int extras, the first picks
 * what the service does (5001, 5003, 5004 here) and the second which alarm fired (1001, 1002).
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WifiTimerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void run(int actionType, int alarmType) throws Exception {
        // Builds the intent under the same action and extra keys that WifiStatusReceiverTest sees
        // the receiver forward.
        run(new Intent("com.android.settings_ex.wifi.WifiTimerService")
                .putExtra("com.android.settings_ex.wifi.wifisheduler_action_type", actionType)
                .putExtra("wifisheduler_alarm_type", alarmType));
    }

    /** Runs the timer service on a start request (the host records started services but runs none). */
    static void run(Intent intent) throws Exception {
        ServiceController<WifiTimerService> c = Robolectric.buildService(WifiTimerService.class, intent);
        // create runs onCreate; startCommand(0, 1) delivers one start with no flags and start id
        // 1.
        c.create().startCommand(0, 1);
        // The service runs its work on a private HandlerThread held in mSheduleHandlerThread.
        // Idling the main looper would not run that work, so its looper is fetched by reflection.
        // If the field is renamed, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field f = WifiTimerService.class.getDeclaredField("mSheduleHandlerThread");
        f.setAccessible(true);
        Looper looper = ((HandlerThread) f.get(c.get())).getLooper();
        shadowOf(looper).idle();
    }

    @Test
    public void stopAlarmTurnsWifiOffAndNotifies() throws Exception {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        // Alarm type 1002 switches Wi-Fi off. It also stores wifitimer_wifi_start as false (the
        // read defaults to true, so a missing write would fail) and posts exactly one
        // notification.
        run(5004, 1002);
        assertFalse(wm.isWifiEnabled());
        assertFalse(context.getSharedPreferences("wifitimer_pref", 0).getBoolean("wifitimer_wifi_start", true));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void startAlarmTurnsWifiOn() throws Exception {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
        // Alarm type 1001 under the same action type 5004 turns Wi-Fi on from off.
        run(5004, 1001);
        assertTrue(wm.isWifiEnabled());
    }

    @Test
    public void enablingTheTimerArmsBothAlarms() throws Exception {
        context.getSharedPreferences("wifitimer_pref", 0).edit().putBoolean("wifitimer_enabled", true).commit();
        // With the timer enabled, action 5001 must leave exactly two scheduled alarms.
        run(5001, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void disabledTimerArmsNothing() throws Exception {
        context.getSharedPreferences("wifitimer_pref", 0).edit().putBoolean("wifitimer_enabled", false).commit();
        // With the timer disabled, action 5003 (the one boot sends) schedules nothing.
        run(5003, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }
}
