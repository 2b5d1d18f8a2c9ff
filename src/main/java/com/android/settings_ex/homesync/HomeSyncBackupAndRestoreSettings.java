/*
 * A settings screen with Backup and Restore entries whose summaries add the last backup and
 * restore times stored in shared preferences. Tapping either entry first checks for a backup
 * volume and shows a dialog if none is found. Otherwise it launches an account-check activity with
 * request code 1 for backup or 2 for restore. onActivityResult then opens BackupFragment or
 * RestoreFragment and passes the returned account_name in the fragment extras.
 */
package com.android.settings_ex.homesync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.storage.StorageVolume;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.util.secutil.Log;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

import java.util.Date;

public class HomeSyncBackupAndRestoreSettings extends SettingsPreferenceFragment {
    private PreferenceScreen mBackup;
    private PreferenceScreen mRestore;

    /**
     * Puts the last-time line on its own line below the title in each summary.
     */
    public static final String LINE_SEPERATOR = System
            .getProperty("line.separator");

    /** Called when the fragment is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.homesync_backup_restore);

        PreferenceScreen root = getPreferenceScreen();
        mBackup = (PreferenceScreen) root.findPreference("contents_backup");
        mRestore = (PreferenceScreen) root.findPreference("contents_restore");

        String backupSummary = null;
        // The getter is called twice, and each call reads the preferences again. A null result
        // means no time is recorded, so only the title is shown.
        if (getLastBackupTime() != null) {
            backupSummary = getString(R.string.homesync_backup_title)
                    + LINE_SEPERATOR
                    + getString(R.string.homesync_last_backup_time) + " "
                    + getLastBackupTime();
        } else {
            backupSummary = getString(R.string.homesync_backup_title);
        }

        String restoreSummary = null;
        if (getLastRestoreTime() != null) {
            restoreSummary = getString(R.string.homesync_restore_title)
                    + LINE_SEPERATOR
                    + getString(R.string.homesync_last_restore_time) + " "
                    + getLastRestoreTime();
        } else {
            restoreSummary = getString(R.string.homesync_restore_title);
        }

        mBackup.setSummary(backupSummary);
        mRestore.setSummary(restoreSummary);

    }

    /**
     * Always returns true, so every tree click counts as handled. Clicks on preferences other than
     * the two entries do nothing when a volume is present.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        StorageVolume mStorageVolume = StorageUtil.getBackupVolume(getActivity());
        if (mStorageVolume == null) {
            int resId = R.string.backup_storage_not_found;
            // Backup and Restore get different not-found messages. Any other preference gets the
            // backup one.
            if (preference == mRestore)
                resId = R.string.restore_storage_not_found;
            AlertDialog a = createAlertDialog(resId);
            a.show();
        } else {
            Intent intent = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
            // The extra asks the external activity to check the account. The request code records
            // which entry started it.
            intent.putExtra("key_request_for", "checkaccount");
            if (preference == mBackup) {
                startActivityForResult(intent, 1);
            } else if (preference == mRestore) {
                startActivityForResult(intent, 2);
            }
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the returned Intent must be non-null, because it is read without a
            // check.
            String accountName = data.getStringExtra("account_name");
            Log.d("HomeSyncBackupAndRestoreSettings", "onActivityResult accountName="
                    + accountName);
            if (requestCode == 1) {
                Preference p = new Preference(getActivity());
                // The fragment class is named as a string and opened through the hosting
                // PreferenceActivity. This requires getActivity() to be a PreferenceActivity, or
                // the cast fails.
                p.setFragment("com.android.settings_ex.homesync.BackupFragment");
                p.setTitle(R.string.homesync_backup);
                Bundle extras = p.getExtras();
                extras.putString("account_name", accountName);

                ((PreferenceActivity) getActivity())
                        .onPreferenceStartFragment(null, p);
            } else if (requestCode == 2) {
                Preference p = new Preference(getActivity());
                p.setFragment("com.android.settings_ex.homesync.RestoreFragment");
                p.setTitle(R.string.homesync_restore);
                Bundle extras = p.getExtras();
                extras.putString("account_name", accountName);
                ((PreferenceActivity) getActivity())
                        .onPreferenceStartFragment(null, p);
            }
        } else {
            String accountName = null;
            // On any other result, the regist_account toast appears only if the returned data
            // still carries an account_name.
            if (data != null)
                accountName = data.getStringExtra("account_name");
            if (accountName != null) {
                Toast.makeText(getActivity(), R.string.regist_account, Toast.LENGTH_LONG).show();
            }
        }
    }

    AlertDialog createAlertDialog(int resId) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        // The OK listener is empty, so pressing it just dismisses the dialog.
        alertDialogBuilder.setTitle(R.string.homesync_phone_storage).setMessage(resId)
                .setPositiveButton(R.string.okay,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        });

        return alertDialogBuilder.create();
    }

    /**
     * Returns null when last_backup_time is missing or 0. Otherwise it formats the time as a
     * 12-hour clock with an AM/PM marker.
     */
    private String getLastBackupTime() {
        SharedPreferences pref = getActivity().getSharedPreferences(
                "com.android.settings_ex.homesync_pref", Context.MODE_PRIVATE);
        long backupTime = 0;
        String ret = null;
        Date mDate = new Date();

        backupTime = pref.getLong("last_backup_time", 0);

        Log.d("HomeSyncBackupAndRestoreSettings", "lastBackupTime=" + backupTime);
        if (backupTime != 0) {
            ret = DateFormat.format("yyyy-MM-dd hh:mm aaa", backupTime)
                    .toString();
        }
        Log.d("HomeSyncBackupAndRestoreSettings", "lastBackupTimeText=" + ret);
        return ret;
    }

    private String getLastRestoreTime() {
        // Reads the same preference file as getLastBackupTime, under the last_restore_time key. A
        // missing or zero value yields null.
        SharedPreferences pref = getActivity().getSharedPreferences(
                "com.android.settings_ex.homesync_pref", Context.MODE_PRIVATE);
        long restoreTime = 0;
        String ret = null;
        Date mDate = new Date();

        restoreTime = pref.getLong("last_restore_time", 0);

        Log.d("HomeSyncBackupAndRestoreSettings", "lastRestoreTime=" + restoreTime);
        if (restoreTime != 0) {
            ret = DateFormat.format("yyyy-MM-dd hh:mm aaa", restoreTime)
                    .toString();
        }
        Log.d("HomeSyncBackupAndRestoreSettings", "lastRestoreTimeText=" + ret);
        return ret;
    }

}
