/*
 * Answers queries whose selection string holds entries in the shape "[{key=value, ...}, {...}]"
 * and returns a cursor with the columns key_id, state and disable. Entries whose package_name is
 * com.android.phone are forwarded as a selection to the provider at CALL_SEARCH_URI, and its rows
 * are appended. The rest are filtered with SettingsSearchFilterMenu and their state and dependency
 * are read with SettingsSearchCurrentStatus. Insert, update, delete and getType do nothing.
 */
package com.android.settings_ex.settingssearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.secutil.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SettingsSearchConnectProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;
	public static final Uri CALL_SEARCH_URI = Uri
			.parse("content://com.android.phone.settingsearch.provider");

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A null path matches only the bare authority URI as code 0; any other URI gives NO_MATCH,
		// and query then returns null.
		uriMatcher.addURI("com.android.settings_ex.settingssearchconnect.provider", null, 0);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor mCursor = null;

		switch (uriMatcher.match(uri)) {
		case 0:
			if (selection != null) {
				mCursor = DataPaser(selection);
			}
			break;
		}
		return mCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Column order of every result row: key_id is the rowid, state is "1" or "0", disable is 0
	 * when the dependency is met and 256 otherwise.
	 */
	static final String[] RESULTE = new String[] { "key_id", "state", "disable" };

	private Cursor DataPaser(String data) {
		Cursor mCursor = null;
		Cursor cCall = null;

		// Drops the first and last characters (the outer brackets); "[]" leaves an empty string
		// and the query returns null.
		data = data.substring(1, data.length() - 1);

		if (data.isEmpty()) {
			return null;
		}
		String[] dataArray = data.split("\\},");
		HashMap<String, String> map;
		HashMap<String, String> mSt_listup = new HashMap<String, String>();
		HashMap<String, String> mCall_listup = new HashMap<String, String>();

		if (dataArray.length == 1) {
			// Splitting on "}," strips the brace from every entry but the last. With a single
			// entry this removes its closing brace; with several, the replaceAll below removes the
			// last one's. For example "[{rowid=3, id_key=wifi, package_name=x}]" becomes
			// "rowid=3", "id_key=wifi", "package_name=x" after the leading "{" is cut.
			dataArray[0] = dataArray[0].substring(0, data.length() - 1);
		}

		for (int i = 0; i < dataArray.length; i++) {
			String rowdata = dataArray[i].toString().trim().replaceAll("\\}", "");
			String[] menuInfo = rowdata.substring(1, rowdata.length()).split(",");
			map = new HashMap<String, String>();
			for (int j = 0; j < menuInfo.length; j++) {
				String[] key_value = menuInfo[j].split("=");
				map.put(key_value[0].toString().trim(), key_value[1].toString().trim());
			}
			// Entries are keyed by rowid with id_key as value, so a repeated rowid keeps only the
			// last entry's id_key.
			if (map.get("package_name").equalsIgnoreCase("com.android.phone")) {
				mCall_listup.put(map.get("rowid"), map.get("id_key"));
			} else {
				mSt_listup.put(map.get("rowid"), map.get("id_key"));
			}
		}

		Set<String> keys = mSt_listup.keySet();
		String mid_key = null;

		ArrayList<String> mdelteMap = new ArrayList<String>();
		SettingsSearchUtils.SettingsSearchFilterMenu mFilterMenu = new SettingsSearchUtils.SettingsSearchFilterMenu(getContext());
		mFilterMenu.initDynamicPreferenceRemovekey();

		// Keys to drop are gathered first and removed after the loop, because removing them from
		// the map while iterating its key set would throw ConcurrentModificationException.
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			mid_key = iterator.next();
			if (mFilterMenu.getDynamiRemoveResult(mSt_listup.get(mid_key)) == false) {
				mdelteMap.add(mid_key);
			}
		}

		for (int i = 0; i < mdelteMap.size(); i++) {
			mSt_listup.remove(mdelteMap.get(i));
		}

		keys = mSt_listup.keySet();
		int mMenuAvaible;

		mCursor = new MatrixCursor(RESULTE);
		SettingsSearchUtils.SettingsSearchCurrentStatus curentStatus = new SettingsSearchUtils.SettingsSearchCurrentStatus(getContext());
		try {
			iterator = keys.iterator();
			while (iterator.hasNext()) {
				mid_key = iterator.next();
				if (curentStatus.getDependecyState(mSt_listup.get(mid_key)) == true) {
					mMenuAvaible = 0;
				} else {
					mMenuAvaible = 256;
				}
				if (curentStatus.getCurrentState(mSt_listup.get(mid_key))) {
					// The id_key value is replaced by "1" or "0" in place; putting to an existing
					// key does not change the map's structure, so the iteration continues.
					mSt_listup.put(mid_key, "1");
				} else {
					mSt_listup.put(mid_key, "0");
				}
				((MatrixCursor) mCursor).newRow().add(mid_key).add(mSt_listup.get(mid_key)).add(mMenuAvaible);
			}
		} catch (ConcurrentModificationException e) {
			Log.secE("SettingsSearchConnectProvider",
					"ConcurrentModificationException : method 'next()' while iterating over 'mSt_listup'");
		}

		try {
			if (mCall_listup.size() != 0) {
				// The phone entries are passed on in the same map text form, and each returned row
				// is copied as string, string, int. Any exception is logged and rows added before
				// it remain in the result.
				cCall = getContext().getContentResolver().query(CALL_SEARCH_URI, null,
						mCall_listup.toString(), null, null);

				if (cCall.moveToFirst()) {
					do {
						((MatrixCursor) mCursor).newRow()
								.add(cCall.getString(0))
								.add(cCall.getString(1))
								.add(cCall.getInt(2));
					} while (cCall.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.secE("SettingsSearchConnectProvider", "DataPaser : Call Exception");
		} finally {
			if (cCall != null) {
				cCall.close();
			}
		}
		return mCursor;
	}
}
