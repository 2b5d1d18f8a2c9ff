/*
 * Tests the Wi-Fi timer screen as shown inside SubSettings. It covers setting the start and end
 * pickers, saving through the action bar's custom save view, refusing equal times, and formatting
 * stored times. Times are stored as unpadded "hour:minute" strings, so 7:05 is kept as "7:5". The
 * last test runs the whole chain: the timer switch in the advanced Wi-Fi settings, the saved
 * times, the broadcasts, the timer service, and both alarms firing and switching Wi-Fi.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TimePicker;

import com.android.settings_ex.R;
import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiTimerTest {
    /** The timer screen as the program opens it: inside SubSettings. */
    private Activity open() {
        // EXTRA_SHOW_FRAGMENT tells the PreferenceActivity which fragment to show. setup takes the
        // activity through create, start and resume, so the pickers exist when tests look them up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubSettings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, WifiTimer.class.getName());
        return Robolectric.buildActivity(SubSettings.class, intent).setup().get();
    }

    private static void set(Activity a, int pickerId, int hour, int minute) {
        TimePicker p = a.findViewById(pickerId);
        // The pickers take 24-hour values whatever the display format, so 23 means 11 PM.
        p.setCurrentHour(hour);
        p.setCurrentMinute(minute);
    }

    private static SharedPreferences prefs(Activity a) {
        // This is the same preference file that the receiver and the timer service read.
        return a.getSharedPreferences("wifitimer_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void saveStoresTheChosenTimes() {
        Activity a = open();
        set(a, R.id.start_time, 7, 5);
        set(a, R.id.end_time, 23, 30);
        View save = a.getActionBar().getCustomView().findViewById(R.id.save_menu_item);
        // The save control is a view in the action bar's custom view, not a menu item, so it is
        // clicked directly.
        save.performClick();
        // Minutes are stored without padding ("7:5", not "7:05"). A completed save writes "DONE"
        // and finishes the activity.
        assertEquals("7:5", prefs(a).getString("wifitimer_start_time", null));
        assertEquals("23:30", prefs(a).getString("wifitimer_end_time", null));
        assertEquals("DONE", prefs(a).getString("wifitimer_done", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void equalStartAndEndIsRefused() {
        Activity a = open();
        set(a, R.id.start_time, 8, 0);
        set(a, R.id.end_time, 8, 0);
        a.getActionBar().getCustomView().findViewById(R.id.save_menu_item).performClick();
        // With start equal to end (8:00 both), no done marker is written, the screen stays open
        // and a dialog is shown.
        assertNull(prefs(a).getString("wifitimer_done", null));
        assertFalse(a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timeIsShownInTwelveOrTwentyFourHourForm() {
        Activity a = open();
        String text = WifiTimer.getTimeAmPmFormat(a, "13:5");
        // The format follows the host's 24-hour setting, so both forms are accepted. The 24-hour
        // form is "13:05 " with a trailing space; the 12-hour form is " 1:05 PM" with a leading
        // space. getHour and getMinute parse 13 and 5 back from the unpadded string.
        assertTrue(text, text.equals("13:05 ") || text.equals(" 1:05 PM"));
        assertEquals(13, WifiTimer.getHour("13:5"));
        assertEquals(5, WifiTimer.getMinute("13:5"));
    }

    /** Lets the broadcasts sent so far reach their receivers and runs the timer service they start. */
    private static void deliver() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The host only records service starts, so each recorded start is run through
        // WifiTimerServiceTest.run. Starts recorded while one runs are picked up by the same loop
        // until the queue is empty.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            WifiTimerServiceTest.run(s);
        }
    }

    @Test
    public void timerSwitchOnAndSavedTimesArmBothAlarmsWhichTurnWifiOnAndOff() throws Exception {
        SubSettings a = SubSettingsHost.open(AdvancedWifiSettings.class);
        AdvancedWifiSettings advanced = SubSettingsHost.screen(a, AdvancedWifiSettings.class);
        // The switch and the row are separate targets: flipping turns the timer on, and tapping
        // opens the timer screen in the same SubSettings.
        com.android.settings_ex.MotionPenHost.flip(advanced, "wifitimer_enabled"); // the row's switch: on
        com.android.settings_ex.MotionPenHost.tap(advanced, "wifitimer_enabled"); // the row: the timer opens
        SubSettingsHost.screen(a, WifiTimer.class);
        set(a, R.id.start_time, 7, 5);
        set(a, R.id.end_time, 23, 30);
        a.getActionBar().getCustomView().findViewById(R.id.save_menu_item).performClick();
        // Delivering after the save lets the save's broadcast reach the receiver and the service
        // arm the alarms.
        deliver();
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        WifiManager wifi = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the result of each alarm can be observed.
        wifi.setWifiEnabled(false);
        java.util.List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            alarm.operation.send(); // the alarm fires
            deliver();
            // Wi-Fi must be on exactly when the fired alarm was set for 7:05 and off for the 23:30
            // one. Each check depends only on that alarm's own time, so the order of the list does
            // not matter.
            assertEquals(at.get(Calendar.HOUR_OF_DAY) == 7 && at.get(Calendar.MINUTE) == 5, wifi.isWifiEnabled());
        }
    }
}
