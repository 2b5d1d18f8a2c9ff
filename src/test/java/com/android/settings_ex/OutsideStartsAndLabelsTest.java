/*
 * Covers two things. First, each screen that only outside programs start must be exported and must
 * build from an explicit intent. Second, the controls on several layouts must carry word labels
 * rather than blank text. Views are found by resource id, and every text read goes through one
 * cast-and-read helper.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.homesync.BackupFragment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Screens that only other programs start, and the words on the controls of the program's layouts. */
@RunWith(RobolectricTestRunner.class)
public class OutsideStartsAndLabelsTest {
    /**
     * Supplies a fresh folder each run, used as the root of a simulated removable drive.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screensOnlyOtherProgramsStartAreExportedAndStartFromTheirExplicitIntent() throws Exception {
        // Names are relative to the package, and dotted names reach classes in sub-packages.
        String[] screens = {"RecommendRingtoneDialog", "AccessibilitySettingsSetupWizard", "FeatureSettingsSetupWizard",
                "safetycare.SafetyCareCoverageDialog", "ASensorSettings", "LabelName",
                "applications.UninstallMultipleScreen", "DeviceHealthActivity", "favorite.FavoriteMenuList"};
        for (String screen : screens) {
            // NEW_TASK matches how a start from outside the program arrives, since no activity of
            // this program is its caller.
            Intent intent = new Intent().setClassName("com.android.settings_ex", "com.android.settings_ex." + screen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package manager is asked to resolve the intent, so the manifest entry itself is
            // checked and not only the class.
            ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            // The screen name is the assertion message, so a failure reports which screen is not
            // exported.
            assertTrue(screen, info.exported);
            // The activity class is loaded from the resolved name and driven through its full
            // lifecycle with the same intent.
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
        }
    }

    @Test
    public void controlsReadAsWords() throws Exception {
        // A mounted USB volume rooted at the temporary folder is added before the backup screen
        // opens, so the screen has a drive to offer.
        File root = tmp.newFolder("UsbDrive");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("usb", root, root,
                "USB drive", false, true, false, false, false, 0L, UserHandle.SYSTEM, null, null, Environment.MEDIA_MOUNTED));
        View backup = Screens.open(BackupFragment.class, new Bundle()).getView();
        assertEquals("Shared", text(backup, R.id.checkbox_shared));
        assertEquals("Personal", text(backup, R.id.checkbox_personal));
        assertEquals("Private", text(backup, R.id.checkbox_private));
        assertEquals("Start", text(backup, R.id.button_start));

        Activity sensor = Robolectric.buildActivity(ASensorSettings.class).setup().get();
        assertEquals("Calibrate", text(sensor.getWindow().getDecorView(), R.id.asensor_button_calibration));

        RecommendRingtoneDialog ringtone = Robolectric.buildActivity(RecommendRingtoneDialog.class).setup().get();
        // The dialog's alert controller is private, so it is read by reflection to reach the list
        // it shows.
        com.android.internal.app.AlertController alert = ReflectionHelpers.getField(ringtone, "mAlert");
        ListView rows = alert.getListView();
        // Builds the second row of the list, at position 1, directly from the adapter without
        // laying out the list.
        View row = rows.getAdapter().getView(1, null, rows);
        // The row's button is expected to carry empty text, while its label carries the ring-tone
        // string.
        assertEquals("", text(row, android.R.id.button1));
        assertEquals(app.getString(R.string.use_ring_tone), text(row, android.R.id.text1));
    }

    /**
     * Assumes the id exists under the root and is a TextView; otherwise the cast or lookup throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
