/*
 * Shows a settings search screen: a SearchView sits above the preference list, and each change to
 * its text is looked up in the search database through SettingsSearchManager and shown as list
 * rows. onCreate builds the views and compares the two database table counts; if they differ it
 * broadcasts a restore request and sets the shared RESTORE_DB flag, which displayProgressDialog
 * turns into a progress dialog the user cannot cancel. A receiver registered between onResume and
 * onPause copies the "lock" extra of SETTING_SEARCH_DB_UPDATE broadcasts into that flag. The
 * keyword, result list, adapter and manager are static, so they outlive one instance until
 * onDestroy clears the keyword. Pressing Enter on a selected row broadcasts its rowId so the
 * matching setting is opened.
 */
package com.android.settings_ex.settingssearch;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.ArrayList;

public class SettingsSearchActivity extends PreferenceActivity implements SearchView.OnQueryTextListener {

	/**
	 * Static handle to the most recently created instance, set in onCreate and used by the
	 * listeners, the worker thread and onToBackMenu.
	 */
	private static Context mContext;
	private static SettingsSearchListAdapter mSearchListAdapter = null;
	private ListView mSearchListView = null;
	private SearchView mSearchView = null;
	/**
	 * Each lookup replaces this reference with the manager's new list rather than filling the
	 * cleared one.
	 */
	private static ArrayList<SettingsSearchItem> mArrayResultList = new ArrayList<SettingsSearchItem>();
	/**
	 * Last query text; null means nothing has been typed since the last onDestroy, so onResume
	 * skips the refresh.
	 */
	private static String mKeyWord = null;
	/**
	 * True while the search database is being rebuilt; written by SearchDB and by mReceiver, read
	 * by displayProgressDialog.
	 */
	private static boolean RESTORE_DB = false;
	private static SettingsSearchManager mSearchManger;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		ActionBar actionBar = getActionBar();

		if (Utils.isTablet(mContext)) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
		}

		// setIconified(false) together with onActionViewExpanded shows the text field open and
		// ready for input instead of only the search icon.
		mSearchView = new SearchView(mContext);
		mSearchView.setIconified(false);
		mSearchView.setQueryHint(getString(R.string.search_settings));
		mSearchView.setOnQueryTextListener(this);
		mSearchView.onActionViewExpanded();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.settingssearch_top_layout, null);

		LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.searchTopLayout);
		LinearLayout searchViewLayout = (LinearLayout) view.findViewById(R.id.searchViewLayout);

		searchViewLayout.addView(mSearchView);
		searchViewLayout.setOnKeyListener(mSearchViewOnKeyListener);

		// The search bar goes in at index 0 of the list view's parent so it appears above the
		// results; the cast requires that parent to be a LinearLayout.
		LinearLayout listHeader = (LinearLayout) getListView().getParent();
		listHeader.addView(searchLayout, 0);

		/** Keyboard Input **/
		mSearchListView = getListView();
		mSearchListView.setOnKeyListener(mOnKeyListener);

		/** Searh DB Init **/
		mSearchManger = new SettingsSearchManager(mContext);
		// Must come after mSearchManger is assigned, since SearchDB reads the table counts through
		// it.
		SearchDB();
	}

	@Override
	public void onResume() {
		Log.i("SearchMain", "onResume() ");
		super.onResume();

		// Registered here and unregistered in onPause, so rebuild notices only reach a visible
		// screen; RESTORE_DB stays static in between.
		mContext.registerReceiver(mReceiver, new IntentFilter("android.settings.SETTING_SEARCH_DB_UPDATE"));

		if (queryTextView().isFocused()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(queryTextView(), 0);
		}

		// Re-reads the results for the last keyword, so the list matches the database as it is now
		// after returning to the screen.
		if (mKeyWord != null) {
			mArrayResultList.clear();
			mArrayResultList = mSearchManger.getTitleInfoDB(mKeyWord);
			updateList(mArrayResultList, mKeyWord);
		}

		// Applies RESTORE_DB as it stands now, which SearchDB may have set in onCreate, showing or
		// removing the dialog.
		displayProgressDialog();
	}

	@Override
	public void onPause() {
		Log.i("SearchMain", "onPause() ");
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		mContext.unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		dismisProgressDialog();
		super.onDestroy();
		Log.i("SearchMain", "onDestory() ");
		// Clearing the static keyword keeps the next instance from repeating this search in its
		// onResume.
		mKeyWord = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			onToBackMenu();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Finishes this screen and starts the main settings screen explicitly. With grid settings
	 * enabled it picks GridSettings or Settings; otherwise the bool_activity_single resource picks
	 * Settings when true and SettingsTabActivity when false.
	 */
	public void onToBackMenu() {
		final boolean mSettingActivity = mContext.getResources().getBoolean(R.bool.bool_activity_single);
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (Utils.isGridSettingEnabed()) {
			// Settings is chosen only when this component's class is GridSettings and
			// settings_listui is 1; for example with settings_listui 0 the target is GridSettings
			// whatever the class name.
			if (!("com.android.settings_ex.GridSettings".equalsIgnoreCase(getComponentName().getClassName())) || 1 != Settings.System
					.getInt(getContentResolver(), "settings_listui", 0)) {

				// GridSettings
				intent.setClassName("com.android.settings_ex",
						"com.android.settings_ex.GridSettings");
			} else {
				// Settings
				intent.setClassName("com.android.settings_ex",
						"com.android.settings_ex.Settings");
			}
		} else if(mSettingActivity) {
			intent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
		} else {
			intent.setClassName("com.android.settings_ex", "com.android.settings_ex.SettingsTabActivity");
		}

		startActivity(intent);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A long back press is consumed when multi_window_enabled is 1; with 0 or an unset
			// value it goes to the default handling.
			int multiWindowValue = Settings.System.getInt(getContentResolver(), 
					"multi_window_enabled", 0);
			
			if (multiWindowValue == 1) {
				Log.secI("SearchMain", "onKeyLongPress() multiWindowValue = " + multiWindowValue);
				return true;
			} else {
				Log.secI("SearchMain", "onKeyLongPress() multiWindowValue = " + multiWindowValue);
			}
		}

		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A released, uncancelled back key calls onToBackMenu instead of the default finish, so
		// the user lands on the main settings screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !event.isCanceled()) {
			Log.secI("SearchMain", "onKeyUp() call onToBackMenu()");
			onToBackMenu();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.secI("SearchMain", "onKeyDown() return true");
		// On models where Utils.isJapanModel is true, a D-pad down while the search view is not
		// focused makes it unfocusable and hides the keyboard. Returning false lets every key-down
		// carry on with normal dispatch.
		if (Utils.isJapanModel()) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mSearchView != null) {
				if (mSearchView.isFocused()) {

				} else {
					mSearchView.setFocusable(false);
					InputMethodManager inputManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				}
			}
		}
		return false;
	}

	/**
	 * An empty keyword clears the list (adapter null) rather than showing the no-result row. Zero
	 * matches show a one-row ArrayAdapter with no_result_title, while mSearchListAdapter still
	 * holds the empty adapter that mOnKeyListener checks to recognise that row.
	 */
	private void updateList(ArrayList<SettingsSearchItem> arrayList, String keyWord) {

		SettingsSearchItem[] searchResultItem = new SettingsSearchItem[arrayList.size()];

		if (keyWord.length() == 0) {
			mSearchListView.setAdapter(null);
		} else {
			for (int i = 0; i < arrayList.size(); i++) {
				searchResultItem[i] = arrayList.get(i);
			}

			mSearchListAdapter = new SettingsSearchListAdapter(mContext, R.layout.settingssearch_item, searchResultItem,
					keyWord);

			if (mSearchListAdapter.getCount() == 0) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(getResources().getString(R.string.no_result_title));
				ArrayAdapter<String> mNoResult = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_list_item_1, list);
				mSearchListView.setAdapter(mNoResult);
			} else {
				mSearchListView.setAdapter(mSearchListAdapter);
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String keyWord) {
		mKeyWord = keyWord;
		// The daemon thread only posts the lookup back to the UI thread, so the query and the list
		// update run there in the order the text changed.
		UpdateListThread mThread = new UpdateListThread();
		mThread.setDaemon(true);
		mThread.start();
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

				int position = mSearchListView.getSelectedItemPosition();
				// A negative position means no row is selected; position 0 with an empty adapter
				// is the no-result row. Neither sends a broadcast.
				if (position < 0 || (mSearchListAdapter.getCount() == 0 && position == 0)) {
					// Nothing selected, or only the "no result" row is shown
				} else {
					int rowId = mSearchListAdapter.getItem(position).rowId;

					// SettingsSearchIntentReceiver handles this action by loading the item for
					// rowId with getPreInfo and passing it to SettingsSearchUtils.callMenu.
					Intent intent = new Intent("android.settings.REQUEST_FINDO_SEARCH_CALL_SETTING_MENU");
					intent.putExtra("rowId", rowId);
					mContext.sendBroadcast(intent);
				}
			}
			return false;
		}
	};

	View.OnKeyListener mSearchViewOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Enter in the search bar layout moves focus to its text field; returning false
				// still lets the key be handled normally.
				queryTextView().requestFocus();
			}
			return false;
		}
	};

	class UpdateListThread extends Thread {
		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mArrayResultList.clear();
					// The manager or keyword may be null here if onDestroy cleared the keyword
					// first; a null keyword is treated as empty, which clears the list in
					// updateList.
					if (mSearchManger == null) {
						mSearchManger = new SettingsSearchManager(mContext);
					}
					if (mKeyWord == null) {
						mKeyWord = "";
					}
					mArrayResultList = mSearchManger.getTitleInfoDB(mKeyWord.toString());
					updateList(mArrayResultList, mKeyWord);
				}
			});
		}
	}

	private void showProgressDialog() {
		// At most one dialog exists; it cannot be cancelled, so it stays until RESTORE_DB turns
		// false or onDestroy dismisses it.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(SettingsSearchActivity.this, "", getText(R.string.search_loading),
					true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	private void dismisProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void displayProgressDialog() {
		if (RESTORE_DB) {
			showProgressDialog();
		} else {
			dismisProgressDialog();
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();

			if ("android.settings.SETTING_SEARCH_DB_UPDATE".equals(action)) {
				Log.secD("SearchMain", "android.settings.SETTING_SEARCH_DB_UPDATE is received");
				// The lock extra is copied into RESTORE_DB and applied at once; restoredb in
				// SettingsSearchIntentReceiver sends true when a rebuild starts.
				Boolean setValue = intent.getExtras().getBoolean("lock");
				RESTORE_DB = setValue;
				displayProgressDialog();
			}
		}
	};

	/**
	 * The database counts as ready only when searchinfo and titleinfo have equal counts of at
	 * least one; for example 0 and 0, or 120 and 118, both broadcast RESTORE_SEARCH_DB and set
	 * RESTORE_DB so the dialog shows.
	 */
	private void SearchDB() {
		if (mSearchManger.getCount_searchinfo() == mSearchManger.getCount_titleinfo()
				&& mSearchManger.getCount_titleinfo() >= 1) {
			RESTORE_DB = false;
		} else {
			Log.i("SearchMain", " searchinfo count : " + mSearchManger.getCount_searchinfo() + " title count : "
					+ mSearchManger.getCount_titleinfo());
			mContext.sendBroadcast(new Intent("android.intent.action.RESTORE_SEARCH_DB"), null);
			RESTORE_DB = true;
		}
	}


	/** The search view's text field (the vendor SearchView exposed it as mQueryTextView). */
	private TextView queryTextView() {
		// Looks up the framework id search_src_text by name at run time, since it is not a public
		// constant.
		return (TextView) mSearchView.findViewById(getResources().getIdentifier("search_src_text", "id", "android"));
	}
}

