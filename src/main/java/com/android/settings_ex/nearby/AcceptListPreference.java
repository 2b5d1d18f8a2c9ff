/*
 * Multi-select preference whose dialog lists entries fetched from the NearbyEnabler given to
 * setEnabler, titled with the entry count over a fixed 10. With no entries it shows a separate
 * notice instead, and a static flag keeps a second notice from opening while one is up, across all
 * instances. updateDialog dismisses a showing dialog and, 50 ms later on mHandler, reopens it with
 * rows unchecked, the positive button disabled, and ListItemListener and DeleteButtonListener
 * wired in, so the done button broadcasts the checked indices for deletion.
 */
package com.android.settings_ex.nearby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListView;

import com.android.settings_ex.R;

public class AcceptListPreference extends MultiSelectListPreference {
	private final String TAGClass = "AcceptListPreference";
	private Context context = null;
	/**
	 * Static, so every instance shares it; set true once the empty notice is shown and cleared by
	 * that notice's OK button or by its dismissal.
	 */
	private static boolean isEmptyPopup = false;
	private final int HANDLE_REDRAW_POPUP = 3001;
	private AlertDialog mDialog = null;
	NearbyEnabler	mEnabler = null;
	public AcceptListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setPositiveButtonText(R.string.custom_done);
		setNegativeButtonText(R.string.cancel);
	}
	
	public void setEnabler(NearbyEnabler enabler){
		mEnabler = enabler;
	}
	
	/**
	 * Both getters return null until setEnabler has been called, which showDialog treats the same
	 * as an empty list.
	 */
	private String[] getAcceptEntry() {
		return mEnabler != null ? mEnabler.getAcceptEntry() : null;
	}
	
	private String[] getAcceptEntryValue() {
		return mEnabler != null ? mEnabler.getAcceptEntryValue() : null;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		DLog.v(TAGClass, "onPrepareDialogBuilder", "");
		super.onPrepareDialogBuilder(builder);
	}
	
	@Override
	protected void showDialog(Bundle state) {
		DLog.v(TAGClass, "showDialog", "");
		String[] entry = getAcceptEntry();
		String[] entryValue = getAcceptEntryValue();
		// A null or zero-length array on either side counts as empty; e.g. three entries but no
		// values still takes the notice branch.
		if (entry == null || entryValue == null || entry.length < 1 || entryValue.length < 1) {
			if (isEmptyPopup && mDialog != null && mDialog.isShowing()) {
				DLog.w(TAGClass, "showDialog", "isEmptyPopup is shown");
			} else {
				// Show Empty popup
				mDialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.custom_accept_list))
				.setMessage(context.getString(R.string.custom_no_accept_list_item))
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						DLog.v(TAGClass, "showDialog", "No List Items: Dismiss");
						isEmptyPopup = false;
					}
				})
				.setPositiveButton(R.string.custom_ok,
									new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							DLog.v(TAGClass, "showDialog", "No List Items: OK");
							isEmptyPopup = false;
						}
				}).show();
				
				// Set only after show(), so a later showDialog call while the notice is open just
				// logs a warning and opens nothing.
				isEmptyPopup = true;
			}
		} else {
			setEntries(entry);
			setEntryValues(entryValue);
			
			super.showDialog(state);
			
			// Kept in mDialog so updateDialog can see it is showing; with three entries the title
			// becomes the accept-list text followed by " (3/10)".
			mDialog = (AlertDialog) getDialog();
			mDialog.setTitle(mDialog.getContext().getString(R.string.custom_accept_list) + " (" + entry.length + "/" + "10)");
		}
	}
	
	public boolean updateDialog() {
		DLog.v(TAGClass, "updateDialog", "");
		boolean result = false;
		
		// Returns false and does nothing unless a dialog is on screen; mDialog may be the empty
		// notice, which is then redrawn the same way.
		if (mDialog != null && mDialog.isShowing()) {
			DLog.i(TAGClass, "updateDialog", "refresh popup");
			
			mDialog.dismiss();
			// The reopen is posted to run 50 ms later on the handler rather than immediately after
			// dismiss().
			mHandler.sendEmptyMessageDelayed(HANDLE_REDRAW_POPUP,  50);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Created without a looper argument, so messages run on the looper of the thread that
	 * constructed the preference.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DLog.w(TAGClass, "mHandler", "handleMessage() : " + msg.what);
			try {
				switch (msg.what) {
				case HANDLE_REDRAW_POPUP: {
					showDialog(null);
					
					AlertDialog dialog = (AlertDialog) getDialog();
					if (dialog != null) {
						ListView listView = dialog.getListView();
						// getCount counts every entry in the adapter, so all entries are
						// unchecked, not only the rows currently laid out.
						for (int i = 0; i < listView.getCount(); i++) {
							listView.setItemChecked(i, false);
						}
						
						Button dlgButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						// Disabled because no row is checked yet; ListItemListener re-enables it
						// when a row is toggled on, and the delete listener replaces the button's
						// own click handling.
						dlgButton.setEnabled(false);
						ListItemListener listener = new ListItemListener(dlgButton);
						listView.setOnItemClickListener(listener);
						
						DeleteButtonListener btnListener = new DeleteButtonListener(listener, dialog, getContext(), true);
						dlgButton.setOnClickListener(btnListener);
					}
				} break;
				default: {
					DLog.w(TAGClass, "Handler", "Undefined handler message :" + msg.what);
					break;
				}
				}
			}
			catch (Exception e) {
				DLog.w(TAGClass, "Handler", "Exception: " + e);
				e.printStackTrace();
			}
		}
	};
}
