/*
 * Runs the settings search screen: each SearchView text change queries the search database through
 * SettingSearchManager and rebinds the list with a SearchListAdapter, or shows a no-result
 * message. onCreate checks the database counts and language; if they don't match, it broadcasts a
 * restore request and sets RESTORE_DB, which drives a non-cancelable progress dialog until a
 * DB-update broadcast clears it. The receiver is registered in onResume and unregistered in
 * onPause, and onResume reruns the stored query. Most fields are static, so the keyword and
 * results carry across instances until onDestroy clears the keyword.
 */
package com.android.settings_ex.search;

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

import com.android.settings.search.SearchItem;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.ArrayList;

public class SearchMain extends PreferenceActivity implements SearchView.OnQueryTextListener {

	private static Context mContext;
	private static SettingSearchManager mSearchManger;
	private static SearchListAdapter mSearchListAdapter = null;
	private static ArrayList<SearchItem> mArrayResultList = new ArrayList<SearchItem>();
	private static String mKeyWord = null;
	private ListView mSearchListView = null;
	private SearchView mSearchView = null;
	private static SearchFilterMenu mFilterMenu;
	/**
	 * True while the database is being rebuilt; SearchDB and the DB-update receiver set it, and
	 * displayProgressDialog reads it.
	 */
	private static boolean RESTORE_DB = false;
	private ProgressDialog mProgressDialog;
	private View mNoResultlayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		ActionBar actionBar = getActionBar();

		// Tablets put the search view in a custom action bar view; phones place it in a header
		// above the list.
		if (Utils.isTablet(mContext)) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
		}

		mSearchView = new SearchView(mContext);
		mSearchView.setIconified(false);
		mSearchView.setQueryHint(getString(R.string.search_setting_content_description));
		mSearchView.setOnQueryTextListener(this);
		mSearchView.onActionViewExpanded();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.filter_search_listview,  null);
		LinearLayout searchLayout = (LinearLayout) row.findViewById(R.id.search_filter_view);
		LinearLayout searchViewLayout = (LinearLayout) row.findViewById(R.id.searchview_layout);

		if (Utils.isTablet(mContext)) {
			searchLayout.setVisibility(View.GONE);
			searchViewLayout.setVisibility(View.GONE);

			actionBar.setCustomView(mSearchView);

		} else {
			searchViewLayout.addView(mSearchView);
			searchViewLayout.setOnKeyListener(mSearchViewOnKeyListener);

			// The search header goes in at index 0 of the list's parent so it sits above the list.
			LinearLayout listHeader = (LinearLayout) getListView().getParent();
			listHeader.addView(searchLayout, 0);
		}

		mSearchListView = getListView();
		mSearchListView.setOnKeyListener(mOnKeyListener);
		
		if (Utils.isTablet(mContext)) {
			int DisplayWidth = getWindowManager().getDefaultDisplay().getWidth();

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchListView.getLayoutParams();
			params.topMargin = 0;
			// Tablets inset the list by a tenth of the display width on each side, e.g. 128 px
			// margins on a 1280 px display.
			params.leftMargin = DisplayWidth / 10;
			params.rightMargin = DisplayWidth / 10;
			params.bottomMargin = 0;

			mSearchListView.setLayoutParams(params);
		}
		
		// The no-result view overlays the content and starts invisible; updateList shows it only
		// on tablets.
		mNoResultlayout = inflater.inflate(R.layout.no_result, null);
		this.addContentView(mNoResultlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mNoResultlayout.setVisibility(View.INVISIBLE);

		mSearchManger = new SettingSearchManager(mContext);

		// Needs mSearchManger, created just above.
		SearchDB();
	}

	public void onResume() {
		Log.i("SearchMain", "onResume() ");
		super.onResume();

		// Registered here and unregistered in onPause, so DB updates arrive only while the screen
		// is in front.
		mContext.registerReceiver(mReceiver, new IntentFilter("android.settings.SETTING_SEARCH_DB_UPDATE"));

		mFilterMenu = new SearchFilterMenu(mContext);
		mFilterMenu.initDynamicPreferenceRemovekey();
		
		// A resumed screen shows fresh results for the stored keyword.
		if(mKeyWord != null) {
			mArrayResultList.clear();
			mArrayResultList = mSearchManger.getTitleInfoDB(mKeyWord);
			updateList(mArrayResultList, mKeyWord);
		}
		
		// Shows the restore dialog if SearchDB or a DB-update broadcast left RESTORE_DB true, and
		// dismisses it otherwise.
		displayProgressDialog();
	}

	public void onPause() {
		Log.i("SearchMain", "onPause() ");
		
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

		mContext.unregisterReceiver(mReceiver);
		super.onPause();
	}

	public void onDestroy() {
		dismisProgressDialog();
		super.onDestroy();
		
		Log.i("SearchMain", "onDestory() ");
		// Clears the static keyword so a later instance's onResume does not rerun an old query.
		mKeyWord = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onToBackMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onToBackMenu() {
		// A resource boolean picks which main settings activity to return to.
		boolean mSettingActivity = mContext.getResources().getBoolean(R.bool.def_setting_activity);
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (mSettingActivity) {
			intent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
		} else {
			intent.setClassName("com.android.settings_ex", "com.android.settings_ex.SettingsTabActivity");
		}
		startActivity(intent);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the system setting multi_window_enabled at 1, a long press of Back is consumed
			// here; any other value gets the default handling.
			int multiWindowValue = Settings.System.getInt(this.getContentResolver(), "multi_window_enabled", 0);
			if (multiWindowValue == 1) {
				Log.secI("SearchMain", "onKeyLongPress() multiWindowValue = " + multiWindowValue);
				return true;
			} else {
				Log.secI("SearchMain", "onKeyLongPress() multiWindowValue = " + multiWindowValue);
			}
		}
		return super.onKeyLongPress(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A Back release that was not cancelled opens the main settings activity instead of only
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			Log.secI("SearchMain", "onKeyUp() call onToBackMenu()");
			onToBackMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.secI("SearchMain", "onKeyDown() return true");
		// Only on that model, D-pad down while the search view lacks focus makes it unfocusable
		// and hides the keyboard. Every key down returns false without calling super.
		if (Utils.isJapanModel()) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if(mSearchView != null && !mSearchView.isFocused()) {
					mSearchView.setFocusable(false);
					
					InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				}
			}
		}
		return false;
	}

	/**
	 * An empty keyword clears the list. Otherwise results are copied into an array for a new
	 * adapter, and zero results show the overlay on tablets or a one-line not-found list on
	 * phones.
	 */
	private void updateList(ArrayList<SearchItem> arrayList, String keyWord) {
		
		SearchItem[] searchResultItem = new SearchItem[arrayList.size()];

		if(keyWord.length() == 0){
			if (Utils.isTablet(null)) {
				mNoResultlayout.setVisibility(View.INVISIBLE);
			}
			mSearchListView.setAdapter(null);
		}else {
			for (int i = 0; i < arrayList.size(); i++) {
				searchResultItem[i] = (SearchItem) arrayList.get(i);
			}
			mSearchListAdapter = new SearchListAdapter(mContext, R.layout.search_list_item, searchResultItem, keyWord);
			if (mSearchListAdapter.getCount() == 0) {
				if (Utils.isTablet(null)) {
					mNoResultlayout.setVisibility(View.VISIBLE);
					mSearchListView.setAdapter(null);
				}else {
					ArrayList<String> mNoResult = new ArrayList<String>();
					mNoResult.add(getResources().getString(R.string.search_settings_result_in_all_settings_notfound));
					ArrayAdapter<String> mNoResultAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mNoResult);
					mSearchListView.setAdapter(mNoResultAdapter);
				}
			} else {
				if (Utils.isTablet(null)) {
					mNoResultlayout.setVisibility(View.INVISIBLE);
				}
				mSearchListView.setAdapter(mSearchListAdapter);
			}
		}
	}

	/**
	 * The thread only posts a runnable to the UI thread, so the query and list update run on the
	 * main thread. Each runnable reads the static mKeyWord when it runs, so fast typing can run
	 * the latest query more than once.
	 */
	class UpdateListThread extends Thread {

		public UpdateListThread() {
		}

		public void run() {
			SearchMain.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mArrayResultList.clear();
					if (mSearchManger == null) {
						mSearchManger = new SettingSearchManager(mContext);
					}
					// A null keyword becomes "" so updateList takes its clear-the-list branch.
					if (mKeyWord == null) {
						mKeyWord = "";
					}

					mArrayResultList = mSearchManger.getTitleInfoDB(mKeyWord.toString());
					updateList(mArrayResultList, mKeyWord);
				}
			});
		}
	};

	@Override
	public boolean onQueryTextChange(String keyWord) {
		mKeyWord = keyWord;
		UpdateListThread mThread = new UpdateListThread();
		// A daemon thread never keeps the process alive.
		mThread.setDaemon(true);
		mThread.start();
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {		
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		return false;
	}

	View.OnKeyListener mOnKeyListener  = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				int position = mSearchListView.getSelectedItemPosition();
				if(position != -1) {
					// With no results, phones show the one-line not-found adapter, so its position
					// 0 is skipped; any other selected position maps to a result's rowId.
					if (!(mSearchListAdapter.getCount() == 0 && position == 0)) {
						int rowId = mSearchListAdapter.getItem(position).rowId;
						Intent intent = new Intent("android.settings.REQUEST_FINDO_SEARCH_CALL_SETTING_MENU");
						intent.putExtra("rowId", rowId);
						mContext.sendBroadcast(intent);
					}
				}
			}

			return false;
		}
	};

	View.OnKeyListener mSearchViewOnKeyListener  = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			}

			return false;
		}

	};


	private void showProgressDialog() {
		if (mProgressDialog == null) {
			// The null check keeps repeated DB-update broadcasts from stacking dialogs; the dialog
			// cannot be cancelled, so it stays until RESTORE_DB turns false.
			mProgressDialog = ProgressDialog.show(this, "", getText(R.string.restore_search_db), true);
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

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.settings.SETTING_SEARCH_DB_UPDATE".equals(action)) {
				Log.secD("SearchMain", "android.settings.SETTING_SEARCH_DB_UPDATE is received");
				// The lock extra sets RESTORE_DB: true shows the dialog and false dismisses it.
				Boolean setValue = intent.getExtras().getBoolean("lock");
				RESTORE_DB = setValue;
				displayProgressDialog();
			}
		}
	};

	private void displayProgressDialog() {
		if (RESTORE_DB) {
			showProgressDialog();
		} else {
			dismisProgressDialog();
		}
	}

	private void SearchDB() {

		// The database counts as ready only when both tables have rows, their counts are equal and
		// the language has not changed. Any other state broadcasts a restore request and sets
		// RESTORE_DB so onResume shows the dialog.
		if(mSearchManger.getCount_searchinfo() >= 1 && mSearchManger.getCount_titleinfo() >= 1 && mSearchManger.getCount_searchinfo() == mSearchManger.getCount_titleinfo() && !mSearchManger.changed_language()) {
			RESTORE_DB = false;
		}else {
			Log.i("SearchMain"," searchinfo count : " + mSearchManger.getCount_searchinfo() + " title count : " + mSearchManger.getCount_titleinfo());
			mContext.sendBroadcast(new Intent("android.intent.action.RESTORE_SEARCH_DB"), null);
			RESTORE_DB = true;
		}
	}

}
