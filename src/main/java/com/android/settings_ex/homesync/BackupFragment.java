/*
 * Lets the user pick which HomeSync data groups to back up, shows their combined size, and starts
 * the backup screen. The shared size is measured locally from five folders under the HomeSync
 * root. The personal and private sizes come from a bound remote backup service, so the size task
 * runs both on resume and again once the service connects. Checkbox clicks and the task's result
 * both recompute the selected total from three cached sizes. The start button checks that total
 * against free space on the backup volume, then hands the choices to FileOperationProgress, and
 * FileOperation's static status locks the controls while a backup runs.
 */
package com.android.settings_ex.homesync;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.sec.android.spc.service.ISpcBackupService;

import java.io.File;

public class BackupFragment extends Fragment {
    /**
     * Per instance, so each fragment keeps the views from its own onCreateView.
     */
    private View rootView = null;
    private TextView selectedDatesizeTextView = null;
	private String mAccountName = "";
    private StorageManager           mStorageManager = null;
    private StorageVolume            mStorageVolume = null;
    private CheckBox                 mCheckShared;
    private CheckBox                 mCheckPersonal;
    private CheckBox                 mCheckPrivate;
    private String mDestDirectoryName = "HomeSync_Backup";
    private long            mSourceTotalSize = 0;
    private long            mDestAvailSize = 0;
    /**
     * Byte sizes of the three groups, written by CalculateDirectorySizeTask on its worker thread
     * and read on the UI thread. mSelectedDataSize holds the sum of the groups whose checkbox is
     * checked.
     */
    private long            mSharedDataSize = 0;
    private long            mPersonalDataSize = 0;
    private long            mPrivateDataSize = 0;
    private long            mSelectedDataSize = 0;
    private boolean         mBound = false;

    Button startBackupButton = null;

	/**
	 * Resolves the backup volume again at click time rather than reusing the one found in
	 * onCreateView. If there is no volume, or the selected total exceeds its free space (for
	 * example 500 MB selected against 300 MB free), an alert is shown. Otherwise request_type 0,
	 * the account name and the three checkbox flags go as extras to a new FileOperationProgress
	 * fragment.
	 */
	private View.OnClickListener mNextButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			mStorageVolume = StorageUtil.getBackupVolume(getActivity());

			if (mStorageVolume == null) {
                createAlertDialog(R.string.storage_no_space).show();
			} else {
                	if (getTotalSelectedSize() > new File(mStorageVolume.getPath()).getFreeSpace()) {
						createAlertDialog(R.string.storage_no_space_on_target).show();
					} else {
						Preference mgtPerf = new Preference(getActivity());
						mgtPerf.setFragment(FileOperationProgress.class.getName());
						mgtPerf.setTitle(R.string.backup_settings);
						mgtPerf.getExtras().putInt("request_type", 0);
						mgtPerf.getExtras().putString("account_name", mAccountName);

						mgtPerf.getExtras().putBoolean("is_shared_checked", mCheckShared.isChecked());
						mgtPerf.getExtras().putBoolean("is_personal_checked", mCheckPersonal.isChecked());
						mgtPerf.getExtras().putBoolean("is_private_checked", mCheckPrivate.isChecked());
						((PreferenceActivity) getActivity()).onPreferenceStartFragment(null, mgtPerf);
					}
			}
		}
	};

	/**
	 * Recomputes the total from the cached sizes on every click. The button is enabled only if
	 * some box is checked and the sum is above zero, so checking only a group measured at 0 bytes
	 * keeps it disabled.
	 */
	private View.OnClickListener mCheckBoxListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean checked = false;
            mSelectedDataSize = 0;

            if (mCheckShared.isChecked()) {
                mSelectedDataSize += mSharedDataSize;
                checked = true;
            }
            if (mCheckPersonal.isChecked()) {
                mSelectedDataSize += mPersonalDataSize;
                checked = true;
            }
            if (mCheckPrivate.isChecked()) {
                mSelectedDataSize += mPrivateDataSize;
                checked = true;
            }

            selectedDatesizeTextView.setText(Formatter.formatFileSize(getActivity(),mSelectedDataSize));

            if (checked && mSelectedDataSize > 0) {
            	startBackupButton.setEnabled(true);
            } else {
            	startBackupButton.setEnabled(false);
            }
        }
    };

    private View.OnClickListener mCancelButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.i("BackupFragment", "Fileoperation is going to be canceled");
        	AlertDialog dialog = createCancelDialog();
        	dialog.show();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("BackupFragment", "  onCreate()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        /* Connecting to SpcBackupService. */
        if (mISpcBackupService == null) {
            // Binding is asynchronous: mConnection receives the binder later and then starts
            // another size measurement. The one-second sleep after the request blocks the calling
            // thread.
            Intent intent = new Intent("com.sec.android.spc.service.SpcBackupService.START").setPackage("com.sec.android.spc");
            mBound = getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            SystemClock.sleep(1000);
        }
    }

    @Override
    public void onDestroy() {
        if (mBound) {
            getActivity().unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.file_backup, container, false);

         // The account name is part of the personal and private paths sent to the service; without
         // arguments the field keeps its earlier value.
         if (getArguments() != null) {
			mAccountName = getArguments().getString("account_name");
		}

        selectedDatesizeTextView = (TextView)rootView.findViewById(R.id.selected_data_size_textview);
        selectedDatesizeTextView.setText(Formatter.formatFileSize(getActivity(),mSelectedDataSize));

        mStorageVolume = StorageUtil.getBackupVolume(getActivity());

        // Without a backup volume no view is returned and the checkboxes and button stay null,
        // which is why onResume and onPostExecute null-check them.
        if (mStorageVolume == null) {
            return null;
        }

         /* Below code is related with CheckBox */
        mCheckShared = (CheckBox) rootView.findViewById(R.id.checkbox_shared);
        mCheckShared.setOnClickListener(mCheckBoxListener);
        mCheckPersonal = (CheckBox) rootView.findViewById(R.id.checkbox_personal);
        mCheckPersonal.setOnClickListener(mCheckBoxListener);
        mCheckPrivate = (CheckBox) rootView.findViewById(R.id.checkbox_private);
        mCheckPrivate.setOnClickListener(mCheckBoxListener);

        startBackupButton = (Button)rootView.findViewById(R.id.button_start);
        startBackupButton.setOnClickListener(mNextButtonListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String root_path = Environment.getExternalStorageDirectory() + "/HomeSync/";
        // Sizes are measured again on every resume, so the total reflects files that changed since
        // the screen was last shown.
        new CalculateDirectorySizeTask().execute(root_path);

        if(FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
    		Toast.makeText(getActivity(), R.string.notification_backup_title, Toast.LENGTH_LONG).show();
    		}

        // While a backup runs, the start button and all three checkboxes are disabled so a second
        // job cannot be configured. The button is also disabled whenever the selected total is
        // zero.
        if (startBackupButton != null) {
        		if (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING || mSelectedDataSize == 0) {
        			startBackupButton.setEnabled(false);
            }
    	}

        if (mCheckShared != null) {
		    if (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
		        mCheckShared.setEnabled(false);
		    }
		}

        if (mCheckPersonal != null) {
			if (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
				mCheckPersonal.setEnabled(false);
			}
		}

        if (mCheckPrivate != null) {
			if (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
				mCheckPrivate.setEnabled(false);
			}
		}

		// Any FINISHED, CANCELLED or error status is reset to NONE once this screen is shown again
		// outside a run.
		if(FileOperation.getOpStatus() != FileOperation.OpStatus.RUNNING) {
			FileOperation.setOpStatus(FileOperation.OpStatus.NONE);
		}
    }


	// Force to update screen after backup or restore
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// The item has no id, so onOptionsItemSelected treats any non-null item as this refresh
		// action.
		MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE,
				R.string.refresh);
		menuItem.setVisible(true);
		menuItem.setEnabled(true);
		menuItem.setIcon(R.drawable.refresh);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null) {
			return false;
		} else {
            if(FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
        		Toast.makeText(getActivity(), R.string.notification_backup_title, Toast.LENGTH_LONG).show();
			} else {
                // While a run is active, refresh only shows a toast. Otherwise it replaces this
                // fragment: the top back-stack entry is popped and a new BackupFragment starts
                // with the same account name, so sizes and checkbox states start over.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                	getFragmentManager().popBackStack();
                }
                Preference mgtPerf = new Preference(getActivity());
                mgtPerf.setFragment(BackupFragment.class.getName());
                mgtPerf.setTitle(R.string.backup_settings);
                mgtPerf.getExtras().putString("account_name", mAccountName);
                ((PreferenceActivity) getActivity()).onPreferenceStartFragment(null, mgtPerf);
			}
		}
		return true;
	}

    /**
     * Measures the three group sizes off the UI thread. Because it starts from both onResume and
     * onServiceConnected, it may run twice. Personal and private sizes are nonzero only once the
     * service binder is present.
     */
    private class CalculateDirectorySizeTask extends AsyncTask<String, Void, Long>
    {
        protected Long doInBackground(String... path) {
            StorageMeasurement mMeasure = new StorageMeasurement();
            long sharedSize = mMeasure.calculateDirectorySize(path[0]+ "/Music");
            sharedSize += mMeasure.calculateDirectorySize(path[0]+ "/Video");
            sharedSize += mMeasure.calculateDirectorySize(path[0]+ "/Photo");
            sharedSize += mMeasure.calculateDirectorySize(path[0]+ "/Files");
            sharedSize += mMeasure.calculateDirectorySize(path[0]+ "/Documents");
            mSharedDataSize = sharedSize;

            Log.d("BackupFragment", "mSourceTotalSize = " + mSharedDataSize);

            try
            {
                if (mISpcBackupService != null)
                {
                    Log.d("BackupFragment", "mISpcBackupService is NOT NULL and calling getDirectorySize");
                    // Both paths are built from the account name and measured by the remote
                    // service rather than read from the local file system.
                    mPersonalDataSize = mISpcBackupService.getDirectorySize("/secdata/Userdir/" + mAccountName + "/Personal");
                    mPrivateDataSize= mISpcBackupService.getDirectorySize("/secdata/Userdir/" + mAccountName + "/Private");
                    Log.d("BackupFragment", "getDirectorySize " + mPersonalDataSize +" "+ mPrivateDataSize);
                }
                else
                {
                    Log.d("BackupFragment", "mISpcBackupService is NULL");
                    mPersonalDataSize = 0;
                    mPrivateDataSize= 0;
                }
            } catch (RemoteException e)
            {
                // On a RemoteException the personal and private fields keep whatever values they
                // held before this run.
                e.printStackTrace();
            }

            return (mSharedDataSize+mPrivateDataSize);
        }


        /**
         * Runs on the UI thread and sums only the checked groups, the same way
         * getTotalSelectedSize does. It updates the label but leaves the button state to the
         * checkbox listener and onResume.
         */
        protected void onPostExecute(Long result) {
            mSelectedDataSize = 0;

            if (mCheckShared != null && mCheckShared.isChecked()) {
                mSelectedDataSize += mSharedDataSize;
            }
            if (mCheckPersonal != null && mCheckPersonal.isChecked()) {
                mSelectedDataSize += mPersonalDataSize;
            }
            if (mCheckPrivate != null && mCheckPrivate.isChecked()) {
                mSelectedDataSize += mPrivateDataSize;
            }

            selectedDatesizeTextView.setText(Formatter.formatFileSize(getActivity(),mSelectedDataSize));
        }
    }

    /* Helper functions for Calculator. */
    private long getTotalSelectedSize() {
        // Same sum as the checkbox listener, but without touching the UI. It assumes the
        // checkboxes exist, which holds because the start button gets its listener only after they
        // are found.
        long calDatesize = 0;

        if (mCheckShared.isChecked()) {
            calDatesize += mSharedDataSize;
        }

        if (mCheckPersonal.isChecked()) {
            calDatesize += mPersonalDataSize;
        }
        if (mCheckPrivate.isChecked()) {
            calDatesize += mPrivateDataSize;
        }

        return calDatesize;
    }

    AlertDialog createCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.operation_cancel_dialog)
                .setPositiveButton(R.string.operation_cnacel_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	return;
                    }
                });
        return builder.create();
    }

    /**
     * One-button notice; the positive listener is empty, so pressing the button just dismisses the
     * dialog.
     */
    AlertDialog createAlertDialog(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.notification_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.operation_cnacel_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }

    /**
     * Set when the service connects and cleared when it disconnects; the size task reads it from
     * its worker thread.
     */
    ISpcBackupService mISpcBackupService = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Measuring again here picks up the personal and private sizes, which the task reports
            // as 0 while no binder exists.
            mISpcBackupService = ISpcBackupService.Stub.asInterface(service);
            String root_path = Environment.getExternalStorageDirectory() + "/HomeSync/";
            new CalculateDirectorySizeTask().execute(root_path);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.e("BackupFragment", "Service has unexpectedly disconnected");
            mISpcBackupService = null;
        }
    };
}
