/*
 * Drives FileOperationPaste directly to check its copy rules, and checks the two preference
 * targets of the entry screen. The paste helper opens FileOperationProgress with request type 1
 * and no drive, runs a paste bound to that screen, and waits for the static status to reach
 * FINISHED. It then resets the status to NONE so the next paste can run, and returns the recorded
 * stop reason.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.settings_ex.homesync.FileOperation;
import com.android.settings_ex.homesync.FileOperation.OperationStopReason;
import com.android.settings_ex.homesync.FileOperationPaste;
import com.android.settings_ex.homesync.FileOperationPaste.EncryptionType;
import com.android.settings_ex.homesync.FileOperationPaste.PasteInfo;
import com.android.settings_ex.homesync.FileOperationPaste.PasteType;
import com.android.settings_ex.homesync.FileOperationPaste.RequestType;
import com.android.settings_ex.homesync.FileOperationProgress;
import com.android.settings_ex.homesync.HomeSyncBackupAndRestoreSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Backup and restore to a home hub: the entry screen and the copy work its progress screen runs. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 text, creating parent folders, and sets the modification time in milliseconds
     * so that SelectNewer has times to compare.
     */
    private static File write(File f, String text, long modified) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        f.setLastModified(modified);
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs a paste as the progress screen does and returns why it stopped. */
    private static OperationStopReason paste(ArrayList<PasteInfo> list, PasteType type) throws Exception {
        return paste(list, type, false);
    }

    /** With cancelMidFile, the user cancels as soon as the first block of a file is written. */
    private static OperationStopReason paste(ArrayList<PasteInfo> list, PasteType type, final boolean cancelMidFile)
            throws Exception {
        Bundle restoreWithoutDrive = new Bundle();
        restoreWithoutDrive.putInt("request_type", 1); // starts nothing itself: no drive
        FileOperationProgress progress = Screens.open(FileOperationProgress.class, restoreWithoutDrive);
        // The subclass gives done an empty body and hooks publish, so a cancel can happen at a
        // chosen point during the copy.
        FileOperationPaste op = new FileOperationPaste(progress.getActivity(), progress, list, type, RequestType.Restore) {
            @Override
            protected void done(Exception e) {
            }

            @Override
            public void publish(String title, String message, String filename, String totalNumber, int currentNumber,
                    int totalsize, long currentsize, long totalnumber, boolean bUpdateNoti) {
                // With cancelMidFile set, the first publish whose bUpdateNoti flag is true cancels
                // before the update is passed on.
                if (cancelMidFile && bUpdateNoti) {
                    cancel();
                }
                super.publish(title, message, filename, totalNumber, currentNumber, totalsize, currentsize, totalnumber, bUpdateNoti);
            }
        };
        op.execute();
        // Polls up to 500 times, a 10 ms sleep plus a looper drain each time, about five seconds
        // in all. The assert then fails a paste that never finished instead of returning a stale
        // reason.
        for (int i = 0; i < 500 && FileOperation.getOpStatus() != FileOperation.OpStatus.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(FileOperation.OpStatus.FINISHED, FileOperation.getOpStatus());
        // The status is static and shared by every paste, so it is reset before the next paste in
        // the same test.
        FileOperation.setOpStatus(FileOperation.OpStatus.NONE);
        return op.mOperationStopReason;
    }

    @Test
    public void entryScreenOpensBackupAndRestore() throws Exception {
        HomeSyncBackupAndRestoreSettings f = Screens.open(HomeSyncBackupAndRestoreSettings.class, null);
        assertEquals("com.android.settings_ex.homesync.BackupFragment", f.findPreference("contents_backup").getFragment());
        assertEquals("com.android.settings_ex.homesync.RestoreFragment", f.findPreference("contents_restore").getFragment());
    }

    @Test
    public void pasteCopiesFolderTreesAndKeepsExistingFilesWhenAskedTo() throws Exception {
        File src = tmp.newFolder("backup", "Shared");
        // Source files are dated 2,000,000 ms; the existing destination a.mp3 is dated 1,000,000
        // ms, so the source copy is the newer one.
        write(new File(src, "Music/a.mp3"), "song", 2000_000L);
        write(new File(src, "Photo/2014/b.jpg"), "picture", 2000_000L);
        File dest = new File(tmp.getRoot(), "HomeSync");
        write(new File(dest, "Music/a.mp3"), "mine", 1000_000L);
        ArrayList<PasteInfo> list = new ArrayList<>();
        list.add(new PasteInfo(src.getPath(), dest.getPath(), EncryptionType.Flat));

        // SkipAll keeps the existing a.mp3 ("mine") but still creates Photo/2014/b.jpg together
        // with its folders.
        assertEquals(OperationStopReason.None, paste(list, PasteType.SkipAll));
        assertEquals("mine", read(new File(dest, "Music/a.mp3")));
        assertEquals("picture", read(new File(dest, "Photo/2014/b.jpg")));

        // The same list pasted again with SelectNewer replaces a.mp3, because the source time
        // 2,000,000 is greater than 1,000,000.
        assertEquals(OperationStopReason.None, paste(list, PasteType.SelectNewer));
        assertEquals("song", read(new File(dest, "Music/a.mp3")));
    }

    @Test
    public void cancellingAnOverwriteKeepsTheEarlierCopy() throws Exception {
        File src = tmp.newFolder("Video");
        // 300,000 zero bytes, so the cancel arrives with the file only partly written.
        java.nio.file.Files.write(new File(src, "v.mp4").toPath(), new byte[300_000]);
        File dest = new File(tmp.getRoot(), "Restored");
        write(new File(dest, "v.mp4"), "mine", 1000L);
        ArrayList<PasteInfo> list = new ArrayList<>();
        list.add(new PasteInfo(src.getPath(), dest.getPath(), EncryptionType.Flat));

        // The paste must stop as Canceled; the old "mine" content stays and the folder holds only
        // v.mp4, with no partial file left beside it.
        assertEquals(OperationStopReason.Canceled, paste(list, PasteType.OverwriteAll, true));
        assertEquals("mine", read(new File(dest, "v.mp4")));
        assertEquals(1, dest.list().length);
    }

    @Test
    public void pasteStopsWhenTheDestinationCannotBeMade() throws Exception {
        File src = tmp.newFolder("Private");
        write(new File(src, "c.txt"), "secret", 1000L);
        // A plain file named blocker sits where the destination's parent folder must go, so
        // blocker/Private cannot be created.
        File blocker = write(new File(tmp.getRoot(), "blocker"), "file, not a folder", 1000L);
        ArrayList<PasteInfo> list = new ArrayList<>();
        list.add(new PasteInfo(src.getPath(), new File(blocker, "Private").getPath(), EncryptionType.NeedToEncrypt));
        // That failure is reported as StorageDisconnected; nothing is written and blocker stays a
        // file.
        assertEquals(OperationStopReason.StorageDisconnected, paste(list, PasteType.OverwriteAll));
        assertFalse(new File(blocker, "Private/c.txt").exists());
        assertTrue(blocker.isFile());
    }
}
