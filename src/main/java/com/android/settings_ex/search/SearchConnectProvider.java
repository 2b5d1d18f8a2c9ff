/*
 * Answers queries on the root of its authority by parsing the selection string into rows. Each row
 * holds package_name, rowid and id_key. Rows whose package is "com.android.phone" are forwarded to
 * the phone search provider. The others are kept or dropped according to getDynamiRemoveResult.
 * For each kept row, the returned cursor gets its rowid, a "1" or "0" state and a disable value of
 * 0 or 256. The forwarded provider's rows are appended after them. Insert, update and delete
 * change nothing and return null or 0.
 */
package com.android.settings_ex.search;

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
import java.util.Set;

public class SearchConnectProvider extends ContentProvider {
	public static final Uri CALL_SEARCH_URI = Uri.parse("content://com.android.phone.settingsearch.provider");
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// A null path registers the bare authority, so only the root URI matches code 0; any other
		// URI makes query return null.
		uriMatcher.addURI("com.android.settings_ex.searchconnect.provider", null, 0);
	};
	
	/**
	 * Cursor columns: the rowid, the state, and the disable value.
	 */
	static final String[] RESULTE = { 
		"key_id", 
		"state", 
		"disable" 
		};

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
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (uriMatcher.match(uri))
		{
			case 0:
				// A null selection also makes query return null.
				if(selection != null)
					cursor = DataPaser(selection);
			 break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	/**
	 * Expects text shaped like "[{package_name=x, rowid=5, id_key=k}, {...}]". The outer
	 * characters are stripped, the text is split on "}," and each piece loses its "}" characters
	 * and first character, then is split into "key=value" pairs. The example yields the map entry
	 * 5 to k.
	 */
	private Cursor DataPaser(String mInput){
		Set<String> keys;
		Cursor cursor = null;
		if(mInput.length() < 2)
			return null;
		String parm = mInput.substring(1, mInput.length()-1);
		if(parm.isEmpty())
			return null;

		String rowdata[] = parm.split("\\},");
		HashMap<String,String> mSt_listup = new HashMap<String,String>();
		HashMap<String,String> mCall_listup = new HashMap<String,String>();
		// When no "}," was found, the single piece still ends with the closing brace, so it is cut
		// off here: "{a=1}" becomes "{a=1".
		if(rowdata.length == 1 && rowdata[0].length() == parm.length())
			rowdata[0] = rowdata[0].substring(0,parm.length()-1);

		for(int i = 0; i < rowdata.length; i++){
			String data = ( rowdata[i].toString().trim()).replaceAll("\\}", "");
			if(data.isEmpty())
				continue;
			String inputdata[] = (data.substring(1, data.length())).split(",");
			HashMap<String,String> mMap = new HashMap<String,String>();
			for(int j = 0 ; j < inputdata.length; j++){
				// A pair with no "=" is skipped, and any text after a second "=" is dropped.
				String split[] = inputdata[j].split("=");
				if(split.length < 2)
					continue;
				mMap.put(split[0].toString().trim(), split[1].toString().trim());
			}
			// Rows lacking any of the three keys are ignored; a repeated rowid keeps the later
			// id_key.
			if(mMap.get("package_name") == null || mMap.get("rowid") == null || mMap.get("id_key") == null)
				continue;
			if(mMap.get("package_name").equalsIgnoreCase("com.android.phone")){
				mCall_listup.put(mMap.get("rowid"), mMap.get("id_key"));
			}else{
				mSt_listup.put(mMap.get("rowid"), mMap.get("id_key"));
			}
		}

		keys = mSt_listup.keySet();

		ArrayList<String> mdelteMap = new ArrayList<String>();
		SearchFilterMenu mFilterMenu = new SearchFilterMenu(getContext());
		mFilterMenu.initDynamicPreferenceRemovekey();

		// Removal is done in a second pass so that the key set is not changed while it is being
		// iterated.
		for (String mid_key : keys) {
			if(!mFilterMenu.getDynamiRemoveResult(mSt_listup.get(mid_key))){
				mdelteMap.add(mid_key);
			}
		}
		for(int i = 0; i < mdelteMap.size(); i++){
			mSt_listup.remove(mdelteMap.get(i));
		}
		
		keys = mSt_listup.keySet();

		int mMenuAvaible = 0;
		MatrixCursor mCursor = new MatrixCursor(RESULTE);
		SearchDirectSettingUpdate curentStatus = new SearchDirectSettingUpdate(getContext());
		try{
			for (String mid_key : keys) {
				if(curentStatus.getDependecyState(mSt_listup.get(mid_key))){
					mMenuAvaible = 0;
				}else{
					mMenuAvaible = 256;
				}
				// Replaces the id_key value with the state string before the row is added, so the
				// state column holds "1" or "0".
				mSt_listup.put(mid_key, (curentStatus.getCurrentState(mSt_listup.get(mid_key))? "1" : "0"));
				mCursor.newRow().add(mid_key)
						.add(mSt_listup.get(mid_key))
						.add(mMenuAvaible);
			}
		}catch( ConcurrentModificationException ex ){
				Log.secE("SearchConnectProvider","ConcurrentModificationException : method 'next()' while iterating over 'mSt_listup'");
		}

		try{
			if(mCall_listup.size() != 0){
				// The phone rows go to the other provider as the map's toString, e.g. "{5=k}",
				// used as the selection. Any failure there is logged and skipped, and the cursor
				// built so far is still returned.
				cursor= getContext().getContentResolver().query(CALL_SEARCH_URI, null, mCall_listup.toString(), null, null);
				if(cursor.moveToFirst()){
					do{
						mCursor.newRow().add(cursor.getString(0))
										.add(cursor.getString(1))
										.add(cursor.getInt(2));

					} while(cursor.moveToNext());
				}
			}
		}catch(Exception e){
			Log.secE("SearchConnectProvider", "DataPaser : Call Exception");
		}finally {
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return mCursor;
	}
}
