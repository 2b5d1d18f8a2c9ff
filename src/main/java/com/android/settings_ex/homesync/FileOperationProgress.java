/*
 * Shows the progress of a HomeSync backup or restore and starts that operation. onCreate reads the
 * request type and account from the arguments. onResume starts work only when FileOperation's
 * shared status is not RUNNING, and it pops this screen once a run has FINISHED. startBackup and
 * startRestore build a list of PasteInfo source/destination pairs under the backup volume's
 * HomeSync_Backup/<account>/<date>/ tree and pass it to a FileOperationPaste. That object's done()
 * callback turns the stop reason into a toast, a title, a back-stack pop and a notification. The
 * views and the running operation live in static fields, so every instance shares them and each
 * inflate or start replaces them.
 */
package com.android.settings_ex.homesync;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageVolume;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.homesync.FileOperation.OperationStopReason;
import com.android.settings_ex.homesync.FileOperationPaste.EncryptionType;
import com.android.settings_ex.homesync.FileOperationPaste.PasteInfo;
import com.android.settings_ex.homesync.FileOperationPaste.PasteType;
import com.android.settings_ex.homesync.FileOperationPaste.RequestType;

import java.io.File;
import java.util.ArrayList;

public class FileOperationProgress extends Fragment {
    private static View rootView = null;
    /**
     * The operation most recently started by startBackup or startRestore. Both the cancel button
     * and the done() callbacks read it. It stays null until a start method has run.
     */
    private static FileOperationPaste fop = null;
    /**
     * These static view references are reassigned on every onCreateView. The done() callbacks
     * write to whichever views were inflated last.
     */
    public static TextView titleView;
    public static TextView messageView;
    public static TextView filenameView;
    public static TextView perFilePercentageView;
    public static ProgressBar totalProgressBarView;
    public static TextView totalNumberView;
    public static TextView totalPercentageView;
    public static Button cancelButton;
    /**
     * Because this is static, the value outlives a single fragment instance. If the arguments are
     * null or request_type is neither 0 nor 1, the previous value is kept.
     */
    private static RequestType mRequestType = RequestType.None;
    private static String mAccountName = "";

    public FileOperationProgress() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Null arguments leave mRequestType and mAccountName unchanged.
        if (args == null)
            ;
        else {
            // Bundle.getInt returns 0 for a missing key, so arguments without request_type select
            // Backup.
            int req = args.getInt("request_type");
            if (req == 0) {
                mRequestType = RequestType.Backup;
            } else if (req == 1) {
                mRequestType = RequestType.Restore;
            }
            // Bundle.getString returns null when account_name is absent.
            mAccountName = args.getString("account_name");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // While a run is RUNNING nothing happens, so coming back to the screen does not start a
        // second copy.
        if (FileOperation.getOpStatus() != FileOperation.OpStatus.RUNNING) {
            if (FileOperation.getOpStatus() == FileOperation.OpStatus.FINISHED) {
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                // Resetting to NONE lets the next visit start a fresh operation instead of popping
                // again at once.
                FileOperation.setOpStatus(FileOperation.OpStatus.NONE);
            } else {
                if (mRequestType == RequestType.Backup)
                    startBackup();
                else if (mRequestType == RequestType.Restore)
                    startRestore();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fileoperationprogressview,
                container, false);

        Preference p = new Preference(getActivity());
        p.getIntent();

        titleView = (TextView) rootView.findViewById(R.id.optitle);
        messageView = (TextView) rootView.findViewById(R.id.opmessage);
        filenameView = (TextView) rootView.findViewById(R.id.opfilename);
        perFilePercentageView = (TextView) rootView
                .findViewById(R.id.perFilePercentage);
        totalProgressBarView = (ProgressBar) rootView
                .findViewById(R.id.totalProgressBar);
        totalNumberView = (TextView) rootView.findViewById(R.id.totalNumber);
        totalPercentageView = (TextView) rootView
                .findViewById(R.id.totalPercentage);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);

        // Before any operation exists, fop is null and the click does nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fop != null)
                    fop.cancel();
            }
        });

        return rootView;
    }

    public void startBackup() {
        // This method expects arguments to be present. getBoolean returns false for any missing
        // checkbox key, so that section is skipped.
        Bundle args = getArguments();
        Boolean isSharedChecked = args.getBoolean("is_shared_checked");
        Boolean isPersonalChecked = args.getBoolean("is_personal_checked");
        Boolean isPrivateChecked = args.getBoolean("is_private_checked");

        // Without a backup volume, only the failure title is shown and no operation starts.
        StorageVolume mStorageVolume = StorageUtil.getBackupVolume(getActivity());
        if (mStorageVolume == null) {
            titleView.setText(R.string.FAILED_OPERATION);
        } else {
            String mDestDirectoryName;
            String mSharedSourcePrefix;
            String mPersonalSourcePrefix;
            String mPrivateSourcePrefix;
	    
            mDestDirectoryName = "HomeSync_Backup";
            mSharedSourcePrefix = Environment.getExternalStorageDirectory() + "/HomeSync/";                    

            ArrayList<PasteInfo> list = new ArrayList<PasteInfo>();
            if (isSharedChecked == true) {
                // Example: with volume path /mnt/x and account acct, this gives
                // /mnt/x/HomeSync_Backup/acct/<today>/Shared/, and Music then goes to
                // .../Shared/Music.
                String destPath = mStorageVolume.getPath() + "/"
                        + mDestDirectoryName + "/" + mAccountName + "/"
                        + getTodayName() + "/" + "Shared/";
                // Shared content is copied as five fixed subfolders of /sdcard/HomeSync/, each
                // marked Flat.
                list.add(new PasteInfo(mSharedSourcePrefix + "Music", destPath
                        + "Music", EncryptionType.Flat));
                list.add(new PasteInfo(mSharedSourcePrefix + "Video", destPath
                        + "Video", EncryptionType.Flat));
                list.add(new PasteInfo(mSharedSourcePrefix + "Photo", destPath
                        + "Photo", EncryptionType.Flat));
                list.add(new PasteInfo(mSharedSourcePrefix + "Documents",
                        destPath + "Documents", EncryptionType.Flat));
                list.add(new PasteInfo(mSharedSourcePrefix + "Files", destPath
                        + "Files", EncryptionType.Flat));
            }

            if (isPersonalChecked == true) {
                mPersonalSourcePrefix = "/secdata/Userdir/" + mAccountName
                        + "/" + "Personal/";
                String destPath = mStorageVolume.getPath() + "/"
                        + mDestDirectoryName + "/" + mAccountName + "/"
                        + getTodayName() + "/" + "Personal/";
                // The whole Personal folder is copied as one entry, marked FlatAndPrivate.
                list.add(new PasteInfo(mPersonalSourcePrefix, destPath,
                        EncryptionType.FlatAndPrivate));
            }

            if (isPrivateChecked == true) {
                mPrivateSourcePrefix = "/secdata/Userdir/" + mAccountName + "/"
                        + "Private/";
                String destPath = mStorageVolume.getPath() + "/"
                        + mDestDirectoryName + "/" + mAccountName + "/"
                        + getTodayName() + "/" + "Private/";
                // Private is marked NeedToDecrypt here. startRestore marks the same folder
                // NeedToEncrypt on the way back.
                list.add(new PasteInfo(mPrivateSourcePrefix, destPath,
                        EncryptionType.NeedToDecrypt));
            }

            for (PasteInfo oneInfo : list) {
                Log.d("FileOperationProgress", "[" + oneInfo.type + "] "
                        + oneInfo.sourcePath + "-->" + oneInfo.destPath);
            }

            // Backup always uses OverwriteAll. The anonymous subclass only supplies the done()
            // callback.
            fop = new FileOperationPaste(getActivity(), this, list,
                    PasteType.OverwriteAll, RequestType.Backup) {
                protected void done(Exception e) {
                    Log.d("FileOperationProgress",
                            "FileOperationPaste.done()");
                    int resId = 0;
                    int notiResId = 0;
                    // Mapping: StorageDisconnected gives a failure title and a BACKUP_FAILED
                    // notification. Canceled gives a title but no notification. ExceptionOccurred
                    // and StorageFull give failure for both. Any other reason counts as success.
                    if (fop.mOperationStopReason == OperationStopReason.StorageDisconnected) {
                        resId = R.string.FAILED_OPERATION;
                        notiResId = R.string.BACKUP_FAILED;
                    } else {
                        if (fop.mOperationStopReason == OperationStopReason.Canceled) {
                            resId = R.string.BACKUP_CANCELED;
                        } else {
                            if (fop.mOperationStopReason == OperationStopReason.ExceptionOccurred
                                    || fop.mOperationStopReason == OperationStopReason.StorageFull) {
                                resId = R.string.BACKUP_FAILED;
                                notiResId = R.string.BACKUP_FAILED;
                            } else {
                                resId = R.string.BACKUP_SUCCESS;
                                notiResId = R.string.BACKUP_SUCCESS;
                            }
                        }
                    }

                    // Every branch above sets resId, so after a backup the toast, title update and
                    // pop always happen.
                    if (resId != 0) {
                        Toast.makeText(context, resId, Toast.LENGTH_LONG)
                                .show();
                        titleView.setText(resId);
                        filenameView.setVisibility(View.INVISIBLE);
                        // Pops the screen 2000 ms later, so the result title stays visible first.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (getFragmentManager() != null) {
                                        getFragmentManager().popBackStack();
                                    }
                                } catch (IllegalStateException ex) {
                                }
                            }
                        }, 2000);
                    }
                    
                    if (notiResId != 0) {
                        // getTotalSize supplies the byte count shown as the notification text.
                        makeNotification(context, notiResId, R.drawable.stat_backup, fop.getTotalSize());
                    }
                }
            };

            // The account name is set before execute so the operation has it from the start.
            fop.setAccountName(mAccountName);
            fop.execute();
        }
    }

    private String getTodayName() {
        long now = System.currentTimeMillis();
        // Uses the local date, so all sections of one backup land in the same year-month-day
        // folder. Restore later receives that folder name as date_folder_name.
        CharSequence s = DateFormat.format("yyyy-MM-dd", now);

        return s.toString();
    }

    public void startRestore() {
        ArrayList<PasteInfo> list;
        String mSourceDirectoryName;
        String mSharedDestPrefix;
        String mPersonalDestPrefix;
        String mPrivateDestPrefix;

        StorageVolume mStorageVolume = StorageUtil.getBackupVolume(getActivity());
        if (mStorageVolume == null) {
            titleView.setText(R.string.FAILED_OPERATION);
        } else {
            Bundle args = getArguments();
            String mDestDateName;
            mSharedDestPrefix = Environment.getExternalStorageDirectory() + "/HomeSync/";                    
            mSourceDirectoryName = "HomeSync_Backup";
            // date_folder_name chooses which dated backup folder to read from.
            mDestDateName = args.getString("date_folder_name");
            PasteType mPasteType = PasteType.OverwriteAll;
            int pasteType = args.getInt("paste_type");
            // 0 selects OverwriteAll, 1 SkipAll and 2 SelectNewer. A missing key reads as 0, and
            // any other value keeps the OverwriteAll default.
            if (pasteType == 0)
                mPasteType = PasteType.OverwriteAll;
            else if (pasteType == 1)
                mPasteType = PasteType.SkipAll;
            else if (pasteType == 2)
                mPasteType = PasteType.SelectNewer;

            // Example: volume /mnt/x, account acct and folder name D give
            // /mnt/x/HomeSync_Backup/acct/D/.
            String sourceDirPath = mStorageVolume.getPath() + "/"
                    + mSourceDirectoryName + "/" + mAccountName + "/"
                    + mDestDateName + "/";
            mPersonalDestPrefix = "/secdata/Userdir/" + mAccountName + "/"
                    + "Personal/";
            mPrivateDestPrefix = "/secdata/Userdir/" + mAccountName + "/"
                    + "Private/";

            list = new ArrayList<PasteInfo>();
            File file = new File(sourceDirPath, "Shared");
            // Only the Shared, Personal and Private folders that actually exist in the chosen
            // backup are added to the list.
            if (file.exists() == true) {
                list.add(new PasteInfo(file.getAbsolutePath(),
                        mSharedDestPrefix, EncryptionType.Flat));
            }
            File file2 = new File(sourceDirPath, "Personal");
            if (file2.exists() == true) {
                list.add(new PasteInfo(file2.getAbsolutePath(),
                        mPersonalDestPrefix, EncryptionType.FlatAndPrivate));
            }
            File file3 = new File(sourceDirPath, "Private");
            if (file3.exists() == true) {
                // NeedToEncrypt mirrors the NeedToDecrypt used for Private during backup.
                list.add(new PasteInfo(file3.getAbsolutePath(),
                        mPrivateDestPrefix, EncryptionType.NeedToEncrypt));
            }
            for (PasteInfo oneInfo : list) {
                Log.d("FileOperationProgress", "[" + oneInfo.type + "] "
                        + oneInfo.sourcePath + "-->" + oneInfo.destPath);
            }
            fop = new FileOperationPaste(getActivity(), this, list, mPasteType,
                    RequestType.Restore) {
                protected void done(Exception e) {
                    Log.d("FileOperationProgress",
                            "FileOperationPaste.done()");
                    int resId = 0;
                    int notiResId = 0;
                    if (fop.mOperationStopReason == OperationStopReason.StorageDisconnected) {
                        resId = R.string.FAILED_OPERATION;
                        notiResId = R.string.RESTORE_FAILED;
                    } else {                    
                        // StorageFull shows a dialog and leaves resId at 0. No toast or automatic
                        // pop follows, and the screen closes only when the user presses OK.
                        if (fop.mOperationStopReason == OperationStopReason.StorageFull) {
                            createDialog(R.string.storage_is_full).show();
                            notiResId = R.string.RESTORE_FAILED;
                        } else if (fop.mOperationStopReason == OperationStopReason.Canceled) {
                            resId = R.string.RESTORE_CANCELED;
                        } else if (fop.mOperationStopReason == OperationStopReason.ExceptionOccurred){
                            resId = R.string.RESTORE_FAILED;
                            notiResId = R.string.RESTORE_FAILED;
                        } else {
                            resId = R.string.RESTORE_SUCCESS;
                            notiResId = R.string.RESTORE_SUCCESS;
                        }
                    }

                    // resId is zero only in the StorageFull case.
                    if (resId != 0) {
                        Toast.makeText(context, resId, Toast.LENGTH_LONG)
                                .show();
                        titleView.setText(resId);
                        filenameView.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (getFragmentManager() != null) {
                                        getFragmentManager().popBackStack();
                                    }
                                } catch (IllegalStateException ex) {
                                }
                            }
                        }, 2000);
                    }
                    
                    if (notiResId != 0) {
                        makeNotification(context, notiResId, R.drawable.stat_restore, fop.getTotalSize());
                    }
                }
            };

            fop.setAccountName(mAccountName);
            fop.execute();
        }
    }

    /**
     * Pressing OK pops this fragment off the back stack. It is used for the restore storage-full
     * message.
     */
    AlertDialog createDialog(int resId) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setMessage(resId).setPositiveButton(R.string.okay,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getFragmentManager().popBackStack();
                    }
                });

        return alertDialogBuilder.create();
    }
    
    private void makeNotification(Context context, int resId, int iconId, long totalSize) {
        String notiTitle = context.getResources().getString(resId);
        Notification.Builder builder = new Notification.Builder(context)
                           .setContentTitle(notiTitle).setContentText("" + Formatter.formatFileSize(context, totalSize))
                           .setOngoing(false).setSmallIcon(iconId);
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every call uses the same fixed id, so a new result notification replaces the previous
        // one instead of stacking. setOngoing(false) lets the user dismiss it.
        notiManager.notify(1112, builder.build());
    }
}
