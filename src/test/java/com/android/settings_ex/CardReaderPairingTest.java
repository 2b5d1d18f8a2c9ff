/*
 * Tests the card-reader pairing screen shown during an enforced password change by opening
 * BluetoothPairingWithCac with the PasswordChangeEnforced extra after setting the device password
 * policy. The policy object is reached through EnterpriseDeviceManager and outlives a single test,
 * so the @After method resets both the request value and the timeout to 0. One test uses request
 * value 2 with no timeout and follows the Next button to Bluetooth settings. The other uses value
 * 1 with a five-minute timeout and checks that cancelling schedules the timeout alarm and sets the
 * request value to -1.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.PasswordPolicy;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The smart-card reader pairing step of the enforced password change, in both its variants. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderPairingTest {
    /**
     * Sets the policy before building the activity, so the values are in place when setup() runs
     * its create, start and resume steps.
     */
    private static Activity open(int changeRequested, int timeoutMinutes) {
        setPolicy(changeRequested, timeoutMinutes);
        Intent intent = new Intent().putExtra("PasswordChangeEnforced", true);
        return Robolectric.buildActivity(BluetoothPairingWithCac.class, intent).setup().get();
    }

    /** The administrator's change request and timeout (the device-wide policy outlives a test). */
    @After
    public void noChangeRequested() {
        setPolicy(0, 0);
    }

    private static void setPolicy(int changeRequested, int timeoutMinutes) {
        PasswordPolicy policy = EnterpriseDeviceManager.getInstance(RuntimeEnvironment.getApplication()).getPasswordPolicy();
        policy.setPwdChangeRequested(changeRequested);
        // The timeout, in minutes, is written straight into the mPasswordChangeTimeout field by
        // reflection; a value of 5 here becomes the 300000 ms alarm offset checked below.
        ReflectionHelpers.setField(policy, "mPasswordChangeTimeout", timeoutMinutes);
    }

    @Test
    public void changeThatCannotWaitOpensAndNextOpensBluetooth() {
        Activity a = open(2, 0);
        // With request value 2, the first_time_pair button is disabled, leaving Next as the way
        // forward.
        assertFalse(a.findViewById(R.id.first_time_pair).isEnabled());
        a.findViewById(R.id.first_time_pair_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", next.getAction());
        assertTrue(next.getBooleanExtra("SmartcardPasswordEnforced", false));
    }

    @Test
    public void cancelPutsTheChangeOffFiveMinutes() {
        Activity a = open(1, 5);
        a.findViewById(R.id.first_time_pair).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Five minutes times 60000 ms is 300000 ms after the elapsed-realtime clock, and that sum
        // is the trigger time the alarm must carry.
        assertEquals(SystemClock.elapsedRealtime() + 300000, alarm.getTriggerAtMs());
        assertEquals("com.android.server.enterprise.PWD_CHANGE_TIMEOUT", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(-1, EnterpriseDeviceManager.getInstance(a).getPasswordPolicy().isChangeRequested());
        assertTrue(a.isFinishing());
    }
}
