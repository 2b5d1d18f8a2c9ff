/*
 * Tests the default apps screen opened in SubSettings. One test installs two SMS apps, marks the
 * stock one as default, then walks the list dialog and the confirmation dialog to switch the
 * default. The other registers two home launchers and expects the home entry to start
 * HomeSettings.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchApplicationTest {
    /**
     * Installs a package with the given label and registers an SMS_DELIVER entry for it, so the
     * screen can list the package as an SMS app. The entry reuses the package's ApplicationInfo
     * object, so the label comes from there.
     */
    private static void installSmsApp(PackageManager pm, String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".SmsReceiver";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        shadowOf(pm).addResolveInfoForIntent(new Intent("android.provider.Telephony.SMS_DELIVER"), ri);
    }

    @Test
    public void leavingTheStockMessagingAppAsksThenMakesTheChoiceDefault() {
        installSmsApp(RuntimeEnvironment.getApplication().getPackageManager(), "com.example.sms", "Chat");
        installSmsApp(RuntimeEnvironment.getApplication().getPackageManager(), "com.android.mms", "Messages");
        // The default is set before the screen opens, so the screen sees it from the start.
        ShadowSmsApplication.sDefault = new ComponentName("com.android.mms", "com.android.mms.SmsReceiver");
        SubSettings host = SubSettingsHost.open(LaunchApplication.class);
        LaunchApplication screen = SubSettingsHost.screen(host, LaunchApplication.class);
        ListPreference sms = (ListPreference) screen.findPreference("sms_application");
        // The stock app is listed first although it was installed second, and the summary shows
        // its label.
        assertEquals("com.android.mms", sms.getEntryValues()[0].toString());
        assertEquals("Messages", sms.getSummary().toString());

        // Opens the list dialog; with the stock app at index 0, item 1 is com.example.sms.
        sms.performClick(screen.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) sms.getDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default must now be the chosen package, and the summary must follow with its label
        // "Chat".
        assertEquals("com.example.sms", ShadowSmsApplication.sDefault.getPackageName());
        assertEquals("Chat", sms.getSummary().toString());
    }

    @Test
    public void homeEntryOpensTheHomeChoiceScreen() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Two home launchers are registered for MAIN/HOME before the screen opens.
        for (String pkg : new String[] { "com.a.home", "com.b.home" }) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Launcher";
            ri.activityInfo.applicationInfo = new ApplicationInfo();
            ri.activityInfo.applicationInfo.packageName = pkg;
            shadowOf(pm).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), ri);
        }
        SubSettings host = SubSettingsHost.open(LaunchApplication.class);
        LaunchApplication screen = SubSettingsHost.screen(host, LaunchApplication.class);
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("home"));

        // The start is recorded on the application's shadow, and its component must be
        // HomeSettings.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings_ex.HomeSettings", started.getComponent().getClassName());
    }
}
