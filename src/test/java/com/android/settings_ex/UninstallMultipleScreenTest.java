/*
 * Exercises the screen that uninstalls several apps at once, against Robolectric's package manager
 * shadow. The first test installs two packages and checks the rows labelled with the test prefix.
 * It then asks to delete, confirms the dialog, and pumps the main looper and the shadow's pending
 * uninstall callbacks until both packages are recorded as deleted and the screen finishes. The
 * second test installs one package and checks that the select-all box marks every row.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;

import com.android.settings_ex.applications.UninstallMultipleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UninstallMultipleScreenTest {
    @Test
    public void selectedDownloadedAppsAreUninstalled() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Each package gets an ApplicationInfo with the same package name, so the screen can list
        // it as an installed app.
        for (String pkg : new String[] { "com.example.game", "com.example.chat" }) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            shadowOf(pm).installPackage(pi);
        }

        UninstallMultipleScreen screen = Robolectric.buildActivity(UninstallMultipleScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.appList);
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((CheckBox) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.selectAppCheckBox)).getText().toString();
            // Rows are picked by their checkbox label, which is expected to show the package name.
            // Any other listed package stays unchecked, so only the two test apps are deleted.
            list.setItemChecked(i, name.startsWith("com.example."));
        }
        // A fake menu item with the delete id stands in for the toolbar press and should raise a
        // confirmation.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must end with the number of selected apps, 2 here.
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith(" 2"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The platform removes each package asked for and answers the program's observer.
        for (int i = 0; i < 2; i++) {
            // The loop runs twice to match the two packages, alternating looper work with the
            // shadow's queued callbacks. The final idle after the loop lets the screen handle the
            // last answer.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(pm).doPendingUninstallCallbacks();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow's deleted set must equal exactly the two test packages, so nothing else was
        // removed.
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")),
                shadowOf(pm).getDeletedPackages());
        // The screen finishes itself once the uninstalls have been answered.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectAllShowsEveryRowChecked() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.game";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(pm).installPackage(pi);

        UninstallMultipleScreen screen = Robolectric.buildActivity(UninstallMultipleScreen.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.selectAllButton)).performClick();
        ListView list = screen.findViewById(R.id.appList);
        // This guards against an empty list, where the loop below would pass without checking
        // anything.
        assertTrue(list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter, so the check reads the state the adapter
            // renders for that position.
            assertTrue(((CheckBox) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.selectAppCheckBox)).isChecked());
        }
    }
}
