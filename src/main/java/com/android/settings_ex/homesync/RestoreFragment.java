/*
 * Builds the restore screen. It finds the USB backup volume, shows its free space, and lists the
 * folders under HomeSync_Backup/<account> on that volume, each with a size worked out by a
 * background task. The user picks one folder with the row radio buttons and a paste type from a
 * single-choice list, then the start button opens FileOperationProgress with those choices.
 * FileOperation's shared status blocks refresh and start while an operation is running, and
 * onResume resets that status to NONE when no operation is running.
 */
package com.android.settings_ex.homesync;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;

import java.io.File;
import java.util.ArrayList;

public class RestoreFragment extends Fragment {

	/**
	 * Comes from the "account_name" argument; if there is no argument it stays empty, so the
	 * scanned path ends in the backup folder itself.
	 */
	private String mAccountName = "";
	private StorageManager mStorageManager = null;
	private StorageVolume mStorageVolume = null;
	private String mSourceDirectoryName = "HomeSync_Backup";
	/**
	 * Set by a row's radio button click to that row's folder name, and sent on as
	 * "date_folder_name".
	 */
	private String mDestDateName = "";
	/**
	 * Overwritten by every size task, so it only holds the most recently measured folder's total.
	 */
	private long mSourceTotalSize = 0;
	/**
	 * Free bytes on the backup volume; it stays 0 when no volume is found, so the label then shows
	 * a zero size.
	 */
	private long mDestAvailSize = 0;

	private Button startRestoreButton = null;
	/**
	 * Row index 0 to 2 of the type list; the default 0 matches the row checked in onCreateView.
	 */
	private int mPasteType;
	private View rootView = null;
	private ListItemAdapter m_adapter = null;
	private ListView backupList = null;
	/**
	 * Shared by the adapters and the size tasks; each finished task appends one row, so rows
	 * appear as the measurements complete.
	 */
	private ArrayList<ListItem> list_info = new ArrayList<ListItem>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v("RestoreFragment", "  onCreate()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu runs and adds the refresh item.
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (getArguments() != null) {
			mAccountName = getArguments().getString("account_name");
		}

		rootView = inflater.inflate(R.layout.restorefragment, container, false);

		// Dest Size
		mStorageVolume = StorageUtil.getBackupVolume(getActivity());
		if (mStorageVolume != null) {
			File tmpFile = new File(mStorageVolume.getPath());
			mDestAvailSize = tmpFile.getFreeSpace();
		}

		TextView destAvailSize = (TextView) rootView
				.findViewById(R.id.dest_available_size);
		// Appends the formatted byte count to the label's own text from the layout, rather than
		// replacing it.
		destAvailSize.setText(destAvailSize.getText()
				+ Formatter.formatFileSize(getActivity(),
						mDestAvailSize));

		startRestoreButton = (Button) rootView
				.findViewById(R.id.startRestoreButton);
		startRestoreButton.setOnClickListener(mNextButtonListener);
		// Stays off until a row whose size is not the formatted zero size is selected.
		startRestoreButton.setEnabled(false);

		backupList = (ListView) rootView.findViewById(R.id.homesync_backup_list);
		// MakeItemList can leave m_adapter null when there is no volume or the folder can't be
		// listed, and the list then stays empty.
		MakeItemList();
		backupList.setAdapter(m_adapter);
	 
		final ListView typeList = (ListView) rootView.findViewById(R.id.restore_list_type);
		final String[] typeItemList = new String[] {
				getResources().getString(R.string.restore_subitem1),
				getResources().getString(R.string.restore_subitem2),
				getResources().getString(R.string.restore_subitem3) };
		ArrayAdapter<String> typeAdpt = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, typeItemList);
		typeList.setAdapter(typeAdpt);
		// Checked to match mPasteType's default of 0, because the click listener only updates it
		// on a tap.
		typeList.setItemChecked(0, true);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPasteType = position;
				Log.d("RestoreFragment", "mPasteType=" + mPasteType);
			}
		});
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While an operation is running, warn the user and keep start disabled; otherwise clear
		// any leftover status to NONE.
		if (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
			Toast.makeText(getActivity(), R.string.working_msg, Toast.LENGTH_LONG).show();
		}
		if (startRestoreButton != null && FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
			startRestoreButton.setEnabled(false);
		}
		if (FileOperation.getOpStatus() != FileOperation.OpStatus.RUNNING) {
			FileOperation.setOpStatus(FileOperation.OpStatus.NONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This is the only item added; onOptionsItemSelected does not check the id, so any item
		// triggers a refresh.
		MenuItem mMenuItem = menu.add(
				0, 0, 0, R.string.refresh);
		mMenuItem.setVisible(true); 
		mMenuItem.setEnabled(true);

		mMenuItem.setIcon(R.drawable.ic_ab_refresh);  
		mMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null) return false;
		if (FileOperation.getOpStatus() == FileOperation.OpStatus.RUNNING) {
			Toast.makeText(getActivity(), R.string.working_msg, Toast.LENGTH_LONG).show();
			return true;
		} else {
			// Pops the current entry before opening a new copy, so repeated refreshes do not stack
			// up entries.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			// Refreshes by opening a fresh RestoreFragment for the same account, which rescans the
			// folders and measures their sizes again.
			Preference homescreenPreference = new Preference(getActivity());
			homescreenPreference.setFragment(RestoreFragment.class.getName());
			homescreenPreference.setTitle(R.string.restore);
			homescreenPreference.getExtras().putString("account_name", mAccountName);
			((PreferenceActivity)getActivity()).onPreferenceStartFragment(null, homescreenPreference);
			return true;
		}
	} 

	/**
	 * Lists the entries of <volume>/HomeSync_Backup/<account> and starts one size task per entry,
	 * each with its full path and name. If listFiles returns null because the folder is missing or
	 * unreadable, list_info and m_adapter are left as they were.
	 */
	private void MakeItemList() {
		mStorageVolume = StorageUtil.getBackupVolume(getActivity());
		if (mStorageVolume == null) {
			return;
		}
		File file = new File(mStorageVolume.getPath() + "/" + mSourceDirectoryName + "/" + mAccountName);
		File[] files = file.listFiles();
		if (files != null) {
			String[] titleList = new String[files.length];
			list_info.clear();
			for (int i = 0; i < files.length; i++) {
				titleList[i] = files[i].getName();
				Log.d("RestoreFragment", "titleList[" + i + "]" + titleList[i]);
				new CalculateDirectorySizeTask().execute(
						mStorageVolume.getPath() + "/" + mSourceDirectoryName + "/" + mAccountName + "/" + titleList[i],
						titleList[i]);
			}
			// This adapter is built while list_info is still empty; each task's onPostExecute then
			// replaces it.
			m_adapter = new ListItemAdapter(getActivity(), R.layout.list_row,
					list_info);
		}
	}

	// Asynchronous task to compute the size
	private class CalculateDirectorySizeTask extends AsyncTask<String, Void, Long> {
		private ListItem mItem = null;

		@Override
		protected Long doInBackground(String... params) {
			mSourceTotalSize = 0;
			StorageMeasurement mMeasure = new StorageMeasurement();
			// Gives the recursive byte total, which is 0 for a path that does not exist.
			mSourceTotalSize = mMeasure.calculateDirectorySize(params[0]);
			Log.d("RestoreFragment", "mSourceTotalSize = " + mSourceTotalSize);
			// The formatted size string is what the radio click later compares with the formatted
			// zero size.
			ListItem p = new ListItem(params[1], Formatter.formatFileSize(getActivity(),
					mSourceTotalSize));
			mItem = p;
			return mSourceTotalSize;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (getActivity() == null) {
				return;
			}
			list_info.add(mItem);
			// A new adapter starts with isSelected at -1, so no row is shown as selected after
			// each task finishes.
			ListItemAdapter m_adapter = new ListItemAdapter( getActivity(),R.layout.list_row,list_info);
			if (backupList != null) {
				backupList.setAdapter(m_adapter);
			}
		}
	}

	/**
	 * Holds one row: Date is the backup folder's name and Size is its formatted total.
	 */
	class ListItem {
		private String Date;
		private String Size;
	 
		public ListItem(String _Date, String _Size) {
			this.Date = _Date;
			this.Size = _Size;
		}
	 
		public String getDate() {
			return this.Date;
		}
	 
		public String getSize() {
			return this.Size;
		}
	 
	}
	/**
	 * Keeps a single selection across rows by hand, because each row's radio button is separate:
	 * isSelected holds the chosen position and tmpRadioBtn holds its button.
	 */
	private class ListItemAdapter extends ArrayAdapter<ListItem> {
		private ArrayList<ListItem> items;
		
		private RadioButton tmpRadioBtn;
		/**
		 * -1 means no row is selected.
		 */
		private long isSelected = -1;

		public ListItemAdapter(Context activity, int textViewResourceId,
				ArrayList<ListItem> objects) {
			super(activity, textViewResourceId, objects);
			this.items = objects;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row view when there is one, and inflates list_row only when
			// there is none.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_row, null);
				
			}
			ListItem p = items.get(position);
			if (p != null) {
				ViewHolder holder = new ViewHolder();
				TextView dt = (TextView) v.findViewById(R.id.list_date);
				TextView st = (TextView) v.findViewById(R.id.list_size);
				holder.radioButton = (RadioButton)v.findViewById(R.id.radiobutton);
				if (dt != null) {
					dt.setText(p.getDate());
				}
				if (st != null) {
					st.setText(p.getSize());
				}
				holder.folderName = p.getDate();
				v.setTag(holder);
				// The tag lets the click listener find this row's folder name and size.
				holder.radioButton.setTag(p);
				holder.radioButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean checkState = true;
						// A click on another row unchecks the earlier button. A second click on
						// the selected row unchecks it and clears the selection, so selecting row
						// 2 and then clicking row 2 again leaves isSelected at -1.
						if (position != isSelected && tmpRadioBtn != null) { 
							tmpRadioBtn.setChecked(false);
						} else if (position == isSelected){ 
							if (tmpRadioBtn.isChecked()) {
								tmpRadioBtn.setChecked(false);
								checkState = false;
					        }
						}

						if(checkState){
							isSelected = position;
							tmpRadioBtn = (RadioButton) v;
						}else{
							tmpRadioBtn = null;
							isSelected = -1;
						}
						
						ListItem item = (ListItem) v.getTag();
						mDestDateName = checkState ? item.getDate() : "";
						// Deselecting or a size equal to the formatted zero size disables start,
						// so empty backups can't be restored; any other size enables it.
						if ((!checkState || item.getSize().equals(Formatter.formatFileSize(getActivity(), 0)))
								&& startRestoreButton != null ) {
							startRestoreButton.setEnabled(false);
						}  else if ( startRestoreButton != null ) {
							startRestoreButton.setEnabled(true);
						}
					}});
				
				// Recycled views can carry an old check state, so it is reset from isSelected, and
				// tmpRadioBtn is moved to the view now showing the selected row.
				if( isSelected != position ) {
					holder.radioButton.setChecked(false);
		        } else {
		        	holder.radioButton.setChecked(true);
		        	if ( tmpRadioBtn != null && holder.radioButton != tmpRadioBtn ) {
					      tmpRadioBtn = holder.radioButton;
					}
		        }

			}
			return v;
		}
	}
	
	static class ViewHolder {
		String folderName;
		RadioButton radioButton;
	}
 
	private View.OnClickListener mNextButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Looks up the volume again at click time, since the USB storage may have been removed
			// since the screen was built.
			mStorageVolume = StorageUtil.getBackupVolume(getActivity());

			if (mStorageVolume == null) {
				createAlertDialog(R.string.sd_card_null).show();
			} else {
				Preference pastePreference = new Preference(getActivity());
				pastePreference.setFragment(FileOperationProgress.class.getName());
				pastePreference.setTitle(R.string.restore);
				// Sends request_type 1 with the account, the chosen folder and the paste type to
				// FileOperationProgress.
				pastePreference.getExtras().putInt("request_type",
						1);
				pastePreference.getExtras().putString("account_name",
						mAccountName);
				pastePreference.getExtras().putString("date_folder_name",
						mDestDateName);
				pastePreference.getExtras().putInt("paste_type",
						mPasteType);
				((PreferenceActivity)getActivity()).onPreferenceStartFragment(null, pastePreference);
			}
		}
	};

	/**
	 * Builds an information dialog whose OK button only closes it.
	 */
	AlertDialog createAlertDialog(int msgResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dlg_title).setMessage(msgResId)
				.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		return builder.create();
	}

}
