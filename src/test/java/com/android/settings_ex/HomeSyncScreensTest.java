/*
 * Exercises the backup and restore fragments against a fake USB volume kept under a temporary
 * folder; one test also binds a stub of the hub's backup service through the shadow application.
 * Each test plugs the drive and opens a fragment with an account name. It then lets background
 * work and main-thread posts run via settle, clicks views, and checks the shown text, the copied
 * files or button enablement. Copy tests poll FileOperation's static status until it leaves
 * RUNNING, then read the static views of FileOperationProgress.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.homesync.BackupFragment;
import com.android.settings_ex.homesync.FileOperation;
import com.android.settings_ex.homesync.FileOperationProgress;
import com.android.settings_ex.homesync.RestoreFragment;
import com.sec.android.spc.service.ISpcBackupService;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Backup and restore screens, with a USB drive plugged in and the hub's backup service bound. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncScreensTest {
    /**
     * A new folder per test; the drive root and everything under it is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a mounted volume rooted in a fresh temp folder with the shadow StorageManager so
     * the screens find a backup drive. It returns that root so tests can place or check files on
     * the drive.
     */
    private File plugUsbDrive() throws Exception {
        File root = tmp.newFolder("UsbDriveA");
        StorageVolume usb = new StorageVolume("usb", root, root, "USB drive", false, true, false, false, false,
                0L, UserHandle.SYSTEM, null, null, Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(usb);
        return root;
    }

    /**
     * Thirty rounds of a 10 ms sleep followed by a main-looper drain, about 300 ms in all. This
     * gives background threads time to post results, and work that posts back in several steps is
     * handled round by round.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backupShowsTheSizeOfTheChosenGroupsAsTheHubMeasuresThem() throws Exception {
        plugUsbDrive();
        // The stub reports 5,000,000 bytes for any path ending in /Private and zero for every
        // other path. The shown size can therefore only come from the service.
        ISpcBackupService.Stub hub = new ISpcBackupService.Stub() {
            @Override
            public long getDirectorySize(String path) {
                return path.endsWith("/Private") ? 5_000_000L : 0L;
            }
        };
        // Binding an intent with this action and package yields the stub under the given component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.sec.android.spc.service.SpcBackupService.START").setPackage("com.sec.android.spc"),
                new ComponentName("com.sec.android.spc", "com.sec.android.spc.service.SpcBackupService"), hub);
        // The account_name argument also names the per-account folder under HomeSync_Backup, as
        // the copy test's expected path shows.
        Bundle args = new Bundle();
        args.putString("account_name", "me");
        BackupFragment f = Screens.open(BackupFragment.class, args);
        settle();
        ((CheckBox) f.getView().findViewById(R.id.checkbox_private)).performClick();
        settle();
        // The expected text uses the same Formatter call, so the check does not depend on the
        // locale's size units.
        assertEquals(Formatter.formatFileSize(app, 5_000_000L),
                ((TextView) f.getView().findViewById(R.id.selected_data_size_textview)).getText().toString());
    }

    @Test
    public void backupStartCopiesTheChosenGroupsToTheDriveWithProgress() throws Exception {
        File drive = plugUsbDrive();
        // Source for the Shared group: a HomeSync folder on external storage holding one
        // 300,000-byte photo.
        File shared = new File(Environment.getExternalStorageDirectory(), "HomeSync");
        new File(shared, "Photo/2014").mkdirs();
        java.nio.file.Files.write(new File(shared, "Photo/2014/b.jpg").toPath(), new byte[300_000]);
        Bundle args = new Bundle();
        args.putString("account_name", "me");
        BackupFragment f = Screens.open(BackupFragment.class, args);
        settle();
        ((CheckBox) f.getView().findViewById(R.id.checkbox_shared)).performClick();
        f.getView().findViewById(R.id.button_start).performClick();
        // The do-while settles at least once before reading the shared static status, then keeps
        // settling while it is RUNNING.
        do {
            settle();
        } while (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING);
        // Expected layout: HomeSync_Backup/<account>/<today as yyyy-MM-dd>/Shared/ followed by the
        // same relative path as the source.
        File copy = new File(drive, "HomeSync_Backup/me/" + DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())
                + "/Shared/Photo/2014/b.jpg");
        assertEquals(300_000, copy.length());
        // After completion, the progress bar must be full and the title must show the success
        // string.
        assertEquals(100, FileOperationProgress.totalProgressBarView.getProgress());
        assertTrue(FileOperationProgress.titleView.isShown());
        assertEquals(app.getString(R.string.BACKUP_SUCCESS), FileOperationProgress.titleView.getText().toString());
        // the result stays on screen for two seconds, then the backup screen is back
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(FileOperationProgress.titleView.isShown());
        assertTrue(f.isResumed());
    }

    @Test
    public void backupThatNoLongerFitsTheDriveIsReportedAsFailed() throws Exception {
        // The video holds only 1,000 bytes when the screen measures the Shared group.
        File drive = plugUsbDrive();
        File video = new File(Environment.getExternalStorageDirectory(), "HomeSync/Video/v.mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), new byte[1_000]);
        Bundle args = new Bundle();
        args.putString("account_name", "me");
        BackupFragment f = Screens.open(BackupFragment.class, args);
        settle();
        ((CheckBox) f.getView().findViewById(R.id.checkbox_shared)).performClick();
        // the recording goes on after the screen measured it: now it is larger than the drive's free space
        try (java.io.RandomAccessFile grown = new java.io.RandomAccessFile(video, "rw")) {
            // setLength grows the file without writing its bytes, to 1,000,000,000 bytes beyond
            // the drive's usable space.
            grown.setLength(drive.getUsableSpace() + 1_000_000_000L);
        }
        f.getView().findViewById(R.id.button_start).performClick();
        do {
            settle();
        } while (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING);
        // The failure is reached through the same status polling, and the title must show
        // BACKUP_FAILED.
        assertEquals(app.getString(R.string.BACKUP_FAILED), FileOperationProgress.titleView.getText().toString());
    }

    @Test
    public void backupNeedsABackupDrive() throws Exception {
        // With no drive plugged and no arguments, the fragment is expected to create no view at
        // all.
        BackupFragment f = Screens.open(BackupFragment.class, new Bundle());
        assertNull(f.getView());
    }

    @Test
    public void restoreListsTheBackupsOnTheDrive() throws Exception {
        File root = plugUsbDrive();
        // Two dated backup folders under the account make two list rows, whatever groups each one
        // holds.
        new File(root, "HomeSync_Backup/me/2014-05-01/Shared").mkdirs();
        new File(root, "HomeSync_Backup/me/2014-06-01/Private").mkdirs();
        Bundle args = new Bundle();
        args.putString("account_name", "me");
        RestoreFragment f = Screens.open(RestoreFragment.class, args);
        settle();
        ListView backups = f.getView().findViewById(R.id.homesync_backup_list);
        assertEquals(2, backups.getAdapter().getCount());
    }

    /** Taps the radio button of the backup row named date. */
    private static void pick(ListView backups, String date) {
        // Each row is built by the adapter's getView with no recycled view, so a row is found
        // whether or not the list has laid it out. Every row whose date text matches is clicked.
        for (int i = 0; i < backups.getAdapter().getCount(); i++) {
            android.view.View row = backups.getAdapter().getView(i, null, backups);
            if (date.equals(((TextView) row.findViewById(R.id.list_date)).getText().toString())) {
                row.findViewById(R.id.radiobutton).performClick();
            }
        }
    }

    @Test
    public void restoreStartFollowsTheChosenBackup() throws Exception {
        File root = plugUsbDrive();
        File small = new File(root, "HomeSync_Backup/me/2014-05-01/Shared");
        File big = new File(root, "HomeSync_Backup/me/2014-06-01/Shared");
        small.mkdirs();
        big.mkdirs();
        // 950 bytes is below one kB yet not empty; the newer backup holds 5,000 bytes.
        java.nio.file.Files.write(new File(small, "a.txt").toPath(), new byte[950]);
        java.nio.file.Files.write(new File(big, "b.txt").toPath(), new byte[5_000]);
        Bundle args = new Bundle();
        args.putString("account_name", "me");
        RestoreFragment f = Screens.open(RestoreFragment.class, args);
        settle();
        ListView backups = f.getView().findViewById(R.id.homesync_backup_list);
        android.view.View start = f.getView().findViewById(R.id.startRestoreButton);

        pick(backups, "2014-06-01");
        assertEquals(true, start.isEnabled());
        pick(backups, "2014-06-01"); // the second tap clears the choice
        assertEquals(false, start.isEnabled());
        pick(backups, "2014-05-01"); // under one unit, e.g. 0.95 kB, yet not empty
        assertEquals(true, start.isEnabled());
    }
}
