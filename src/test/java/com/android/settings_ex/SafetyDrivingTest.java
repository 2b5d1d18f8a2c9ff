package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import com.android.settings_ex.fmm.RemoteControls;
import com.android.settings_ex.safetycare.SafetyCareCoverageDialog;
import com.android.settings_ex.safetycare.SafetyCareHelp;
import com.android.settings_ex.safetycare.SafetyCareSettings;
import com.android.settings_ex.safetyzone.SafetyZoneNotificationSettings;
import com.android.settings_ex.safetyzone.SafetyZoneSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Driving mode, lost-phone remote controls, safety care and safety zones (part Y). */
@RunWith(RobolectricTestRunner.class)
public class SafetyDrivingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Test
    public void drivingModeStoresWhichNotificationsAreReadAloud() throws Exception {
        Settings.System.putInt(cr, "driving_mode_on", 1);
        DrivingModeSettings f = DAScreens.open(DrivingModeSettings.class, null);
        CheckBoxPreference messages = (CheckBoxPreference) DAScreens.click(f, "message_notification");
        assertEquals(messages.isChecked() ? 1 : 0, Settings.System.getInt(cr, "driving_mode_message_notification", -1));
    }

    @Test
    public void locationAlertAsksThenReportsGpsOn() {
        Activity a = Robolectric.buildActivity(LocationAlert.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.settings.GPS_CHANGED".equals(i.getAction())));
        assertTrue(a.isFinishing());
    }

    @Test
    public void locationAlertSkipsTheQuestionOnceToldNotToAsk() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_again", true).commit();
        Activity a = Robolectric.buildActivity(LocationAlert.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void remoteControlsSwitchSetsTheLostPhoneFlag() throws Exception {
        RemoteControls f = DAScreens.open(RemoteControls.class, null);
        f.onCheckedChanged(null, true);
        assertEquals(1, Settings.System.getInt(cr, "remote_control", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.settings.remotecontrol_on".equals(i.getAction())));
        f.onCheckedChanged(null, false);
        assertEquals(0, Settings.System.getInt(cr, "remote_control", 1));
    }

    @Test
    public void safetyCareMenuOpensEachFeatureHelp() throws Exception {
        SafetyCareSettings f = DAScreens.open(SafetyCareSettings.class, null);
        assertEquals(SafetyCareHelp.class.getName(), f.findPreference("earthquake").getFragment());
        assertEquals("earthquake", f.findPreference("earthquake").getExtras().getString("type"));
        assertEquals(null, f.findPreference("safety_assistance"));
    }

    @Test
    public void earthquakeCoverageIsStoredFromTheHelpPageAndTheDialog() throws Exception {
        Bundle args = new Bundle();
        args.putString("type", "earthquake");
        SafetyCareHelp f = DAScreens.open(SafetyCareHelp.class, args);
        DAScreens.change(f, "coverage", "500");
        assertEquals("500", Settings.System.getString(cr, "safetycare_earthquake_coverage"));

        Activity d = Robolectric.buildActivity(SafetyCareCoverageDialog.class).setup().get();
        ListView list = d.findViewById(R.id.listview);
        list.setItemChecked(2, true);
        ((DialogInterface.OnClickListener) d).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1000", Settings.System.getString(cr, "safetycare_earthquake_coverage"));
    }

    @Test
    public void safetyZoneNotificationFlagsAreStored() throws Exception {
        SafetyZoneSettings zones = DAScreens.open(SafetyZoneSettings.class, null);
        CheckBoxPreference notify = (CheckBoxPreference) DAScreens.click(zones, "safety_zone_notification");
        assertEquals(notify.isChecked() ? 1 : 0, Settings.System.getInt(cr, "safety_zone_notification_enable", -1));
        SafetyZoneNotificationSettings f = DAScreens.open(SafetyZoneNotificationSettings.class, null);
        CheckBoxPreference vibrate = (CheckBoxPreference) DAScreens.click(f, "vibrate");
        assertEquals(vibrate.isChecked() ? 1 : 0, Settings.System.getInt(cr, "safety_zone_notification_vibrate", -1));
    }
}
