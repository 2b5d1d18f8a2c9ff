/*
 * Tracks which list rows are checked by toggling each clicked position in an insertion-ordered
 * map, and enables the given button only while at least one row is checked.
 */
package com.android.settings_ex.nearby;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.LinkedHashMap;

public class ListItemListener implements AdapterView.OnItemClickListener {
	
	private Button mButton = null;
	private LinkedHashMap<String, String> mCheckedItem = new LinkedHashMap<String, String>();
	
	public ListItemListener(Button button) {
		mButton = button;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Key and value are both the position as text, which DeleteButtonListener parses back;
		// e.g. clicking row 2 twice adds then removes "2" and disables the button again.
		String key = "" + position;
		if (mCheckedItem.containsKey(key)) {
			mCheckedItem.remove(key);
		} else {
			mCheckedItem.put(key, key);
		}
		
		if (mCheckedItem.isEmpty()) {
			mButton.setEnabled(false);
		} else {
			mButton.setEnabled(true);
		}
		
	}

	public LinkedHashMap<String, String> getCheckedItems() {
		// Returns the live map itself, so a caller that removes entries changes this listener's
		// state.
		return mCheckedItem;
	}
	
}
