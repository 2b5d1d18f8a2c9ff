/*
 * Stores vibration patterns in one SQLite table and serves them through a content provider
 * addressed by its base URI (all rows) or by the base URI plus a numeric id (one row). When the
 * database is first created, the helper builds the table and seeds six named default patterns; an
 * upgrade drops and rebuilds it, which loses saved rows. query, delete and update share the
 * handling of id URIs. Each successful write notifies observers of the affected URI.
 */
package com.android.settings_ex.personalvibration;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.secutil.Log;

/**
 * Provides access to a database of vibration patterns. Each entry has a name,
 * a pattern string and a type.
 */
public class PersonalVibrationProvider extends ContentProvider {

    private static final String PROVIDER_NAME = "com.android.settings_ex.personalvibration.PersonalVibrationProvider";

    /**
     * The content:// style URL for this provider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME);

    /**
     * Type value for the seeded default rows; rows saved by PersonalVibration use 1.
     */
    private final static int PATTERNTYPE_VIB = 0;

    private final static String PATTERNNAME = "vibration_name";
    private final static String PATTERN = "vibration_pattern";
    private final static String PATTERNTYPE = "vibration_type";

    private static final String TABLE = "registerinfo";
    private static final String DB_NAME = "personalvibration.db";
    /**
     * Match codes: an empty path selects the whole table, and a numeric path segment selects one
     * row by _id.
     */
    private static final int PERSONALVIBRATIONS = 1;
    private static final int PERSONALVIBRATION_ID = 2;
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "", PERSONALVIBRATIONS);
        uriMatcher.addURI(PROVIDER_NAME, "#", PERSONALVIBRATION_ID);
    }

    /**
     * Opened once in onCreate and used by every operation.
     */
    private SQLiteDatabase mDB;

    /**
     * Helper class that actually creates and manages the provider's underlying data repository.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1; raising it triggers onUpgrade, which wipes the table.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is AUTOINCREMENT, so ids of deleted rows are not reused; all three data columns
            // reject NULL.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                    + " vibration_name VARCHAR NOT NULL ," + " vibration_pattern VARCHAR NOT NULL ," +
                    "vibration_type INTEGER NOT NULL)");

           initDB(db);
        }
	 private final static String DefaultVibPatterns[] = {    	     
	     "0, 1500, 2000",
	     "0, 200, 80, 120, 900, 200, 80, 120, 900",
	     "0, 100, 250, 100, 250, 500, 250, 100, 250, 100, 250, 500, 250, 100," +
	     " 250, 100, 250, 400, 100, 100, 100, 500, 1200",
	     "0, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300, 200, 300," +
	     " 200, 300, 200, 1300",
	     "0, 400, 200, 100, 400, 100, 400, 400, 200, 100, 400, 100, 1000",
	     "0, 700, 300, 100, 150, 100, 150, 100, 400, 700, 300, 100, 150," +
	     " 100, 150, 100, 1400"
		};
        
     private final static String DefaultVibName[] = {    	     
  		"Basic call",
  	     "Heartbeat",
  	     "Jinglebell",
  	     "Ticktock",
  	     "Waltz",
  	     "Zig-zig-zig"
  		}; 

	/**
	 * Inserts each default pattern together with the name at the same index and _id 1, 2, and so
	 * on; one ContentValues is reused, and every key is overwritten for each row.
	 */
	void initDB(SQLiteDatabase db) { 
		Log.secD(TAG, "initDB");
	
		 String mPattern;
		 ContentValues values= new ContentValues();
		 for(int i=0; i < DefaultVibPatterns.length; i++){
	            mPattern=DefaultVibPatterns[i];
	            values.put(PersonalVibrationProvider.PATTERNNAME, DefaultVibName[i]);
	            values.put(PersonalVibrationProvider.PATTERN, mPattern);
	            values.put(PersonalVibrationProvider.PATTERNTYPE, PersonalVibrationProvider.PATTERNTYPE_VIB);	            
	            values.put("_id", i+1);	            
	            db.insert(PersonalVibrationProvider.TABLE, null, values);
	     }	      
	}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.secW(TAG, "Upgrading from version " + oldVersion + " to " + newVersion +
                        ", which will destory all old data");
            // Drop and recreate: saved user patterns are lost and the defaults are seeded again.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
    
    private static final String TAG = "PersonalVibrationProvider";
    
    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        mDB = dbHelper.getWritableDatabase();
        // Reports failure to the framework when no database was opened.
        return (mDB == null) ? false : true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, 
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);

        Cursor c;
        switch (uriMatcher.match(uri)) {
        case PERSONALVIBRATION_ID:
            Log.secD(TAG, "query with REGISTERINFO_ID");
            // For an id URI the last path segment becomes an _id filter, which the builder ANDs
            // with any caller selection; no default order applies here.
            qb.appendWhere("_id=" + uri.getLastPathSegment());
            c = qb.query(
                    mDB,    
                    projection, 
                    selection,
                    selectionArgs, 
                    null,
                    null,
                    sortOrder);
            
            c.setNotificationUri(getContext().getContentResolver(), uri);
            break;
            
        default:
            String orderBy;
            // Whole-table queries default to _id order, so the last row is the newest insert.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id";
            } else {
                orderBy = sortOrder;
            }

            c = qb.query(mDB, projection, selection, selectionArgs, 
                    null, null, orderBy);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        }
        return (c);        
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts the given values whatever the uri is; an insert that returns no positive row id
        // throws SQLException instead of returning a URI.
        long keyID = mDB.insert(TABLE, null, values);
        if (keyID > 0) {
            Uri newUri =  ContentUris.withAppendedId(CONTENT_URI, keyID);

            getContext().getContentResolver().
            notifyChange(newUri, null);

            return (newUri);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDB.delete(TABLE, withIdSelection(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {

        Log.secD(TAG, "uri : " + uri + ", selection : " + selection + ", values : " + values);
        int count = mDB.update(TABLE, values, withIdSelection(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Limits a selection to the row named by an id URI: for ".../3" and "vibration_type=1" it
     * returns "_id=3 AND (vibration_type=1)", and with an empty selection just "_id=3"; for the
     * base URI the selection passes through unchanged.
     */
    private static String withIdSelection(Uri uri, String selection) {
        if (uriMatcher.match(uri) != PERSONALVIBRATION_ID) {
            return selection;
        }
        String where = "_id=" + uri.getLastPathSegment();
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

}
