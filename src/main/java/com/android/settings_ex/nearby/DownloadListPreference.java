/*
 * Single-choice preference for the download destination, with entries and values read from
 * resource arrays. While isExtarnalMounted is false, the dialog uses DownloadListAdapter, whose
 * second row is greyed out and cannot be picked, and clicking it moves the selection back to the
 * first row. setIsExternalMounted cancels a showing dialog and reopens it 50 ms later through
 * mHandler, so the new mount state decides whether the adapter and the custom click handling
 * apply.
 */
package com.android.settings_ex.nearby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.R;

public class DownloadListPreference extends ListPreference {
	public static final String TAGClass = "DownloadListPreference";
	private Context context = null;
	public static final String KEY_PREFERENCE	= "allshare_download_to";
	private static final int HANDLE_REDRAW_POPUP	= 3001;
	private DownloadListAdapter mAdapter = null;
	/**
	 * Starts false, so the restricted adapter is used until setIsExternalMounted(true) is called.
	 */
	private boolean isExtarnalMounted = false;
	private AlertDialog mDialog = null;
	public DownloadListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setKey(KEY_PREFERENCE);
		setTitle(R.string.custom_download_to_title);
		setDialogTitle(R.string.custom_download_to_title);
		setPositiveButtonText(R.string.custom_ok);
		setNegativeButtonText(R.string.cancel);
	}
	
	
	
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		DLog.v(TAGClass, "onPrepareDialogBuilder", "");
		super.onPrepareDialogBuilder(builder);
		if(isExtarnalMounted != true) {
			// Replaces the default list with the adapter, with row 0 checked whatever the stored
			// value, and this preference as the click listener.
			builder.setSingleChoiceItems(mAdapter, 0, this);
		}
	}
	@Override
	protected void showDialog(Bundle state) {
		DLog.v(TAGClass, "showDialog", "" + state);
		// The adapter is built once and reused; its arrays supply the preference's entries and
		// values in both mount states.
		if(mAdapter == null)
			mAdapter = new DownloadListAdapter(context);
		setEntries(mAdapter.mEntries);
		setEntryValues(mAdapter.mEntriesValues);
		super.showDialog(state);
		
		//Event listener has to be made for allshare choice dialog
		mDialog = (AlertDialog) getDialog();
		// Only the restricted list gets this handler; when mounted, the default ListPreference
		// click handling stays in place.
		if(isExtarnalMounted != true) {
			if(mDialog!=null)
			{
				ListView listView = mDialog.getListView();
				if(listView!=null)
				{
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							DLog.i(TAGClass, "showDialog", "onItemClick: " + view + ", " + position + ", " + id + ", " + mAdapter.isEnabled(position));
							
							// An enabled row is saved as the choice and closes the dialog; tapping
							// the disabled row 1 re-checks row 0 and scrolls to it instead of
							// leaving it chosen.
							if (mAdapter.isEnabled(position))
							{
								String value = mAdapter.mEntriesValues[position];
								if (callChangeListener(value))
									setValue(value);
								mDialog.dismiss();
							}
							else
							{
								mDialog.getListView().setItemChecked(0, true);
								mDialog.getListView().setSelection(0);
							}
							
						}
				
						
					});
				}else
				DLog.w(TAGClass, "showDialog", "listView is null");
			}else
				DLog.w(TAGClass, "showDialog", "dialog is null");
		}
	}
	
	public void setIsExternalMounted(boolean isExternalMounted) {
		isExtarnalMounted = isExternalMounted;
		if (mDialog != null && mDialog.isShowing()) {
			DLog.i(TAGClass, "setIsExternalMounted", "Change mDialog(" + mDialog + "): " + isExtarnalMounted);
			
			// Uses cancel() rather than dismiss(); the reopen runs 50 ms later from the handler,
			// not inline.
			mDialog.cancel();
			mHandler.sendEmptyMessageDelayed(HANDLE_REDRAW_POPUP,  50);
		} else {
			DLog.i(TAGClass, "setIsExternalMounted", "No Dialog!!");
		}
		
	}
	
	/**
	 * Created without a looper argument, so the reopen runs on the looper of the thread that
	 * constructed the preference.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DLog.w(TAGClass, "Handler", "handleMessage() : " + msg.what);
			try {
				switch (msg.what) {
				case HANDLE_REDRAW_POPUP: {
					showDialog(null);
				} break;
				default: {
					DLog.w(TAGClass, "Handler", "Undefined handler message :" + msg.what);
					break;
				}
				}
			}
			catch (Exception e) {
				DLog.w(TAGClass, "Handler", "handleMessage EXCEPTION" + e);
				e.printStackTrace();
			}
		}
	};
	
		private class DownloadListAdapter extends BaseAdapter {
			Context context = null;
			LayoutInflater mInflater = null;
			public String[] mEntries = null;
		    public String[] mEntriesValues = null;
			
			public DownloadListAdapter(Context context) {
				this.context = context;
				mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				Resources res = context.getResources();
				mEntries = res.getStringArray(R.array.custom_download_to_entries);
				mEntriesValues = res.getStringArray(R.array.custom_download_to_values);
			}

			@Override
			public int getCount() {
				return mEntries.length;
			}

			@Override
			public Object getItem(int position) {
				return mEntries[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view is inflated for every row; convertView is never reused.
				View view = mInflater.inflate(17367326, null);
				TextView checkTextview = (TextView)view.findViewById(android.R.id.text1);
				checkTextview.setText(mEntries[position]);
				// The second entry is shown greyed out and cannot be chosen
				if (position == 1) {
					checkTextview.setTextColor(Color.GRAY);
					checkTextview.setEnabled(false);
					checkTextview.setFocusable(false);
					checkTextview.setClickable(false);
				}
				return checkTextview;
			}
			@Override
			public boolean isEnabled(int position) {
				// Matches getView: row 1 is drawn disabled there and reported disabled here, which
				// the dialog's click handler checks; other rows take BaseAdapter's default of
				// true.
				if (position == 1) return false;
				else return super.isEnabled(position);
			}
			
			
			
		}
	
}
