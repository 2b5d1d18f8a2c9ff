/*
 * Positive-button handler for the accept-list dialog: turns the rows checked in a ListItemListener
 * into an int array, broadcasts it with DMSUtil.UPDATE_LIST and the accept-list flag, then
 * dismisses the dialog.
 */
package com.android.settings_ex.nearby;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.LinkedHashMap;

public class DeleteButtonListener implements View.OnClickListener {
		private final String TAGClass = "DeleteButtonListener";
		private ListItemListener mListener = null;
		private Dialog mParent = null;
		private Context mContext = null;
		private boolean bAcceptList = false;
		
		public DeleteButtonListener(ListItemListener listener, Dialog parent, Context context, boolean isAcceptList) {
			mParent = parent;
			mListener = listener;
			mContext = context;
			bAcceptList = isAcceptList;
		}
		
		@Override
		public void onClick(View v) {
			DLog.i(TAGClass, "onClick", "DELETE BUTTON: " + mListener.getCheckedItems().toString());
			LinkedHashMap<String, String> items = mListener.getCheckedItems();
			int size = items.size();
			int[] indexArray = new int[size];
			for (int i=0; i<size; i++) {
				// Drains the map oldest first, so indices follow the order rows were checked and
				// the listener's map is left empty; e.g. checking rows 3 then 1 gives {3, 1}.
				indexArray[i] = Integer.parseInt(items.entrySet().iterator().next().getValue());
				items.remove(items.entrySet().iterator().next().getKey());
			}
			Intent refreshIntent = new Intent(DMSUtil.UPDATE_LIST);
			refreshIntent.putExtra("ACCEPTLIST", bAcceptList);
			refreshIntent.putExtra("INDEX", indexArray);
			mContext.sendBroadcast(refreshIntent);
			
			// Dismissed here because this listener replaces the button's own handling, which would
			// otherwise close the dialog.
			mParent.dismiss();
		}
		
	}
