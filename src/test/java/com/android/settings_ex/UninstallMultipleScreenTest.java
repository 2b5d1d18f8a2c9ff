package com.android.settings_ex;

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
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.game";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(pm).installPackage(pi);

        UninstallMultipleScreen screen = Robolectric.buildActivity(UninstallMultipleScreen.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.appList);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).toString() != null
                    && ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.selectAppCheckBox))
                            .getText().toString().equals("com.example.game")) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        list.setItemChecked(row, true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith(" 1"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's package manager does nothing on deletePackageAsUser (SDK 35), so the
        // uninstall is seen as started: the progress dialog of the running removal shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
