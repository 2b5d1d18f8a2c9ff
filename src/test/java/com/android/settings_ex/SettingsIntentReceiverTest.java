/*
 * Robolectric tests for SettingsIntentReceiver. Each test either broadcasts an intent to the
 * receiver registered in the manifest, or calls onReceive directly when the host cannot route the
 * intent. The effects are then read back from Settings.System, system properties, the display
 * mode, started activities and sent broadcasts. The Settings values that the tests read are seeded
 * first, so each assertion sees a change made by the receiver.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.SecAccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsIntentReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcast delivery is queued on the paused main looper, so without idle the receiver would
     * not have run before the assertions.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void negativeColourCommandsSwitchTheDisplayMode() {
        send(new Intent("android.intent.action.NEGATIVECOLOR_ON"));
        assertTrue(SecAccessibilityManager.isNegative());
        send(new Intent("android.intent.action.NEGATIVECOLOR_OFF"));
        // The flag is compared with false through assertEquals, so a true value shows as a plain
        // mismatch.
        assertEquals(false, SecAccessibilityManager.isNegative());
    }

    @Test
    public void installedReadingAppJoinsTheReadingModeList() {
        // Emptying the list first means the expected value is exactly the one added entry.
        Settings.System.putString(app.getContentResolver(), "reading_mode_app_list", "");
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.reader";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.metaData = new Bundle();
        // The installed package declares this metadata flag as true and has one activity, which is
        // the entry the receiver adds.
        pi.applicationInfo.metaData.putBoolean("samsung.settings.reading_default_on", true);
        ActivityInfo main = new ActivityInfo();
        main.packageName = pi.packageName;
        main.name = "com.example.reader.Main";
        main.applicationInfo = pi.applicationInfo;
        pi.activities = new ActivityInfo[] { main };
        shadowOf(app.getPackageManager()).installPackage(pi);

        // Robolectric does not match manifest filters with a data scheme, so the receiver is called as the
        // system would call it.
        new SettingsIntentReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));

        // Each entry is written as package/activity and ends with a semicolon, even when it is the
        // only one.
        assertEquals("com.example.reader/com.example.reader.Main;",
                Settings.System.getString(app.getContentResolver(), "reading_mode_app_list"));
    }

    @Test
    public void onlyTheUninstalledPackageLeavesTheReadingModeList() {
        String list = "com.example.reader/com.example.reader.Main;com.example.readerpro/com.example.readerpro.Main;";
        Settings.System.putString(app.getContentResolver(), "reading_mode_app_list", list);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.reader"));

        // A removal marked as replacing is an update, not an uninstall, so the list stays exactly
        // as stored.
        new SettingsIntentReceiver().onReceive(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(list, Settings.System.getString(app.getContentResolver(), "reading_mode_app_list"));

        new SettingsIntentReceiver().onReceive(app, removed);
        // Only the whole-package entry for com.example.reader goes. The readerpro entry shares
        // that prefix and still stays.
        assertEquals("com.example.readerpro/com.example.readerpro.Main;",
                Settings.System.getString(app.getContentResolver(), "reading_mode_app_list"));
    }

    @Test
    public void bootResetsTheTorchAndMarksTheFirstBoot() {
        // Called before the boot broadcast is sent.
        android.app.VendorDevice.setUp();
        Settings.System.putInt(app.getContentResolver(), "torch_light", 1);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The default of -1 tells a missing value apart from the 0 and 1 that the receiver writes.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "torch_light", -1));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "db_first_booting", -1));
    }

    @Test
    public void localeChangeStoresTheRegionalDateFormat() {
        Settings.System.putInt(app.getContentResolver(), "regional", 1);
        // Each pair is a resource qualifier and the date format that a locale change must store
        // while regional is 1. For example, de-rDE gives dd-MM-yyyy.
        String[][] cases = { { "de-rDE", "dd-MM-yyyy" }, { "ja-rJP", "yyyy-MM-dd" }, { "en-rUS", "MM-dd-yyyy" } };
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            send(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // The qualifier is the assertion message, so a failure names the locale that produced
            // the wrong format.
            assertEquals(c[0], c[1], Settings.System.getString(app.getContentResolver(), "date_format"));
        }
    }

    @Test
    public void registrationTurnsRemoteControlsOnAndSignOutClearsThem() {
        send(new Intent("android.intent.action.REGISTRATION_COMPLETED"));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "remote_control", -1));
        // lock_my_mobile is set by the test here, so the sign-out is shown to clear a value that
        // the registration did not set.
        Settings.System.putInt(app.getContentResolver(), "lock_my_mobile", 1);

        send(new Intent("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT"));

        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "remote_control", -1));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "lock_my_mobile", -1));
        java.util.List<String> sent = new java.util.ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction());
        // containsAll checks that all three actions were sent but not their order, and the message
        // lists every action actually sent.
        assertTrue(sent.toString(), sent.containsAll(java.util.Arrays.asList("android.settings.remotecontrol_on",
                "android.settings.reactivationlock_off", "android.settings.remotecontrol_off")));
    }

    @Test
    public void drivingModeLaunchOpensItsScreen() {
        send(new Intent("android.settings.DRIVINGMODE_ACTIVITY_LAUNCH"));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The launch broadcast has to start the driving-mode activity by its class name, including
        // the nested-class separator.
        assertEquals("com.android.settings_ex.Settings$DrivingModeSettingsActivity",
                started.getComponent().getClassName());
    }

    @Test
    public void carrierUpdateStoresRoamingMenuAndTetherData() {
        send(new Intent("android.intent.action.CSC_CHAMELEON_UPDATE_SETTINGS")
                .putExtra("roaming_menu", "hide").putExtra("tether_data", "on"));
        // Each extra is copied as it is into its persist.sys system property.
        assertEquals("hide", android.os.SystemProperties.get("persist.sys.roaming_menu"));
        assertEquals("on", android.os.SystemProperties.get("persist.sys.tether_data"));
    }
}
