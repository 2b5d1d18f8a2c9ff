/*
 * Reads the "safety_zone_list" system setting and shows one row per entry in a multi-choice list.
 * Entries are separated by ";and;" and their fields by "/and/"; each row shows an entry's first
 * field. The user checks rows directly or through the select-all row. The delete menu item then
 * rewrites the setting without the checked entries and goes back, while cancel goes back without
 * writing. The calls run in this order: onCreate reads the pre-selected position,
 * onActivityCreated builds the list and applies that check, and onCreateOptionsMenu stores the
 * menu items. The static field checkDeleteButtonstate uses those stored items to keep delete
 * enabled only while some row is checked.
 */
package com.android.settings_ex.safetyzone;

import android.app.ListFragment;
import android.os.Bundle;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class SafetyZoneListDelelete extends ListFragment implements View.OnClickListener {
	private View mCustomListDel;
	/**
	 * These view and menu references are static so that the static checkDeleteButtonstate can
	 * reach them; each instance overwrites them, and onDestroy sets them to null.
	 */
	private static ListView mlistView;
	private static TwCheckBox mSelectAllCheck;
	private static MenuItem mItem_del;
	private static MenuItem mItem_cancel;
	/**
	 * List position to check when the fragment opens; -1 means none.
	 */
	private int mPreSelectedIndex;
	
	private static final int MENU_DELETE = Menu.FIRST;
	private static final int MENU_CANCEL = Menu.FIRST + 1;
	
	/**
	 * Display names in the same order as the entries of the setting, so list position j always
	 * refers to entry j when deleting.
	 */
	private static String[] mListItem;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mPreSelectedIndex = -1;
        if (args != null) {
        	// Bundle.getInt returns 0 when "id" is absent, so an arguments bundle without that key
        	// pre-checks the first row.
        	mPreSelectedIndex = args.getInt("id");
        	Log.d("SafetyZoneSettings", "pre-selected id is " + mPreSelectedIndex);
        }
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.safety_zone_list_remove, container, false);
        return rootView;
    }
    

    @Override
    public void onPause() {
    	super.onPause();
    	checkDeleteButtonstate();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mItem_del = null;
    	mItem_cancel = null;
    	mSelectAllCheck = null;
    	mlistView = null;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mlistView = getListView();
        mlistView.setEmptyView(getView().findViewById(android.R.id.empty));
        
        mCustomListDel = (View) getView().findViewById(R.id.custom_list_del);
        mCustomListDel.setOnClickListener(this);

        mSelectAllCheck = (TwCheckBox) getView().findViewById(R.id.check_box_select_all);
        
        // The adapter and multi-choice mode are set only when the setting holds entries; otherwise
        // the list has no adapter and shows its empty view.
        if (AddAccessPointToList() == true) {
        	mlistView.setAdapter(new ArrayAdapter(getActivity(), R.layout.safety_zone_item, mListItem));
        	mlistView.setItemsCanFocus(false);
        	mlistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        // Runs after the adapter is set, so the position can map to a real row; it also syncs the
        // select-all box and the delete item.
        if (mPreSelectedIndex != -1) {
        	Log.d("SafetyZoneSettings", "pre-checked index : " + mPreSelectedIndex);
		mlistView.setItemChecked(mPreSelectedIndex, true);
		checkButtonState();
	}
        
        setHasOptionsMenu(true);
    }

    public void onListItemClick(ListView l, View v, int position, long id){
    	checkButtonState();
    }

	@Override
	public void onClick(View view) {
		// The select-all row flips its own checkbox first, then pushes the new value to every row.
		mSelectAllCheck.setChecked(!mSelectAllCheck.isChecked());
		ToggleAllCheck(mSelectAllCheck.isChecked());
	}

	private void ToggleAllCheck(boolean flag) {
		int count = mlistView.getCount();
		for (int i = 0; i < count; i++) {
			if ( mlistView.isItemChecked(i) !=  flag) {
				mlistView.setItemChecked(i, flag);
			}
		}
		checkDeleteButtonstate();
	}

	private void checkButtonState() {
		 checkDeleteButtonstate();
		 // With no rows both counts are 0, so the select-all box ends up checked.
		 if (mlistView.getCheckedItemCount() == mlistView.getCount()) {
	         mSelectAllCheck.setChecked(true);
	     } else {
	         mSelectAllCheck.setChecked(false);
	     }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem item = null;
		
		item = menu.add(0, MENU_CANCEL, 0, R.string.cancel_button);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		item = menu.add(0, MENU_DELETE, 0, R.string.menu_key_delete);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Stored so that checkDeleteButtonstate can enable or disable delete later from list
		// clicks, select-all and onPause.
		mItem_del = menu.findItem(MENU_DELETE);
		mItem_cancel = menu.findItem(MENU_CANCEL);
		checkDeleteButtonstate();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
        mItem_cancel.setIcon(R.drawable.white_cancel);
		if (mlistView.getCheckedItemCount() != 0) {
			mItem_del.setIcon(R.drawable.white_done);
		} else {
			mItem_del.setIcon(R.drawable.white_done_disable);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The resource menu id and MENU_DELETE both delete; delete and cancel both leave through a
		// back press, and only delete writes the setting first.
		case R.id.safety_zone_menu_delete:
		case MENU_DELETE:
			customlistdelete();
			getActivity().onBackPressed();
			break;
		case MENU_CANCEL:
			Log.secD("SafetyZoneSettings", "MENU_CANCEL is clicked");
			getActivity().onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Does nothing until onCreateOptionsMenu has stored mItem_del; the icon is swapped only if the
	 * item already has one.
	 */
	public static void checkDeleteButtonstate() {
		if (mItem_del != null) {
			if (mlistView.getCheckedItemCount() != 0) {
				mItem_del.setEnabled(true);
				if (mItem_del.getIcon() != null) {
					mItem_del.setIcon(R.drawable.white_done);
				}
			} else {
				mItem_del.setEnabled(false);
				if (mItem_del.getIcon() != null) {
					mItem_del.setIcon(R.drawable.white_done_disable);
				}
			}
		}
	}


	/**
	 * Fills mListItem and returns false when the setting is null or empty. The first field is
	 * shown even when an entry lacks the usual four fields, so "Home/and/s/and/b/and/f" shows
	 * "Home", and an entry with no "/and/" is shown whole.
	 */
	private boolean AddAccessPointToList() {
		boolean result = true;
		String safety_zone_list = 
				Settings.System.getString(getActivity().getContentResolver(), "safety_zone_list");
				
				Log.secD("SafetyZoneSettings", "AddAccessPointToList(),  SAFETY_ZONE_LIST is " + safety_zone_list);
				if ((safety_zone_list == null) || "".equals(safety_zone_list)) {
					Log.secD("SafetyZoneSettings", "AddAccessPointToList(), there is no safety zone, return false");
			        result = false;
				} else {
					String[] activeAps = safety_zone_list.split(";and;");
					if (activeAps.length > 0) {
						mListItem = new String[activeAps.length];
					}
					for (int j = 0; j < activeAps.length; j++) {
						String[] activeApinfo = activeAps[j].split("/and/");
						if (activeApinfo.length == 4) {
							Log.secD("SafetyZoneSettings", "ap[" + j + "], post name is " + activeApinfo[0]
									+ ", ssid is " + activeApinfo[1]
									+ ", bssid is " + activeApinfo[2]
									+ ", frequency is " + activeApinfo[3]);
							mListItem[j] = activeApinfo[0];
						} else {
							Log.secD("SafetyZoneSettings", "updateAccessPointList(), ap[" + j + "] activeApinfo.length is " + activeApinfo.length);
							mListItem[j] = activeApinfo[0];
						}
					}
				}
				return result;
	}

	/**
	 * Rebuilds the setting from the unchecked entries by matching list position j to entry j of
	 * the stored string. For example, "A/and/1/and/2/and/3;and;B/and/4/and/5/and/6" with row 0
	 * checked becomes "B/and/4/and/5/and/6". An unchecked entry is kept only if it has exactly
	 * four fields. If every row is checked, the empty string is written, and AddAccessPointToList
	 * reads that as no entries.
	 */
	public void customlistdelete() {
		int count = mlistView.getCount();
		Log.secD("SafetyZoneSettings", "customlistdelete(),  count is " + count);
		if (count > 0) {
			String safety_zone_list = 
					Settings.System.getString(getActivity().getContentResolver(), "safety_zone_list");
			Log.secD("SafetyZoneSettings", "customlistdelete(),  SAFETY_ZONE_LIST is " + safety_zone_list);
			String str = "";
			String[] activeAps = safety_zone_list.split(";and;");
			for (int j = 0; j < activeAps.length; j++) {
				String[] activeApinfo = activeAps[j].split("/and/");
				if (!mlistView.isItemChecked(j)) {
					if (activeApinfo.length == 4) {
						Log.secD("SafetyZoneSettings", "remained ap info : ap[" + j + "], post name : " + activeApinfo[0]
								+ ", ssid : " + activeApinfo[1]
								+ ", bssid : " + activeApinfo[2]
								+ ", frequency : " + activeApinfo[3]);
						// The first kept entry gets no leading separator; each later one is
						// prefixed with ";and;".
						if ((str == null) || "".equals(str)) {
							str += activeApinfo[0] + "/and/"
									+ activeApinfo[1] + "/and/"
									+ activeApinfo[2] + "/and/"
									+ activeApinfo[3];
						} else {
							str += ";and;" + activeApinfo[0] + "/and/"
									+ activeApinfo[1] + "/and/"
									+ activeApinfo[2] + "/and/"
									+ activeApinfo[3];
						}
					} else {
						Log.secD("SafetyZoneSettings", "customlistdelete(), ap[" + j + "] activeApinfo.length is " + activeApinfo.length);
					}
				} else {
    	      		Log.secD("SafetyZoneSettings", "deleted ap info : ap[" + j + "] : " + activeAps[j]);
				}
			}
			Settings.System.putString(getActivity().getContentResolver(), "safety_zone_list", str);
		}
	}
}
