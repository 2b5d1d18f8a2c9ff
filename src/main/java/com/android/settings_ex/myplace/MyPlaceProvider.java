/*
 * Serves a single SQLite table of saved places through a content provider on one authority. The
 * bare authority URI addresses the whole table, and a numeric path addresses one row by _id.
 * idWhere folds that id into the caller's selection, so delete, update and single-row query filter
 * the same way. The database helper creates and seeds the table on first open, and onCreate must
 * have opened mDB before any other method uses it. Each write notifies the content resolver so
 * cursors registered by query can refresh.
 */
package com.android.settings_ex.myplace;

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

public class MyPlaceProvider extends ContentProvider {

    /**
     * Base URI for the whole table; insert appends the new row id to it to build the URI it
     * returns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider");

    /**
     * Writable database opened once in onCreate and shared by every query and write.
     */
    private SQLiteDatabase mDB;

    private static final int REGISTERINFO = 1;
    private static final int REGISTERINFO_ID = 2;

    /**
     * Maps the bare authority to REGISTERINFO and the authority plus a numeric segment, such as
     * /5, to REGISTERINFO_ID; anything else yields NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(
                "com.android.settings_ex.myplace.MyPlaceProvider", "", REGISTERINFO);
        uriMatcher.addURI(
                "com.android.settings_ex.myplace.MyPlaceProvider", "#", REGISTERINFO_ID);
    }

    /**
     * Owns the version 1 schema of myplace.db; Android calls onCreate when the file is new and
     * onUpgrade when the stored version differs.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "myplace.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE registerinfo (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "type INTEGER ," +
                    "profile_name VARCHAR NOT NULL , timestamp VARCHAR , " +
                    "gps_location VARCHAR , gps_latitude INTEGER , " +
                    "gps_longitude INTEGER , gps_map BLOB , " +
                    "wifi_ap_name VARCHAR , wifi_bssid VARCHAR , " +
                    "wifi_frequency INTEGER , wifi_auto_connect INTEGER , " +
                    "bt_device_name VARCHAR , bt_mac_address VARCHAR)");

            initDB(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.secW("MyPlaceProvider",
                       "Upgrading from version " +
                       oldVersion + " to " +
                       newVersion + ", which will destory all old data");

            //Kill the table and restart....
            db.execSQL("DROP TABLE IF EXISTS registerinfo");
            // Recreating through onCreate also reseeds the three default rows, so after an upgrade
            // only those remain.
            onCreate(db);

        }

        /**
         * Reuses one ContentValues, overwriting profile_name and _id before each insert, which
         * yields rows 0 Home, 1 Office and 2 Car with every other column null.
         */
        void initDB(SQLiteDatabase db) {
            Log.secD("MyPlaceProvider", "initDB");

            ContentValues cv = new ContentValues();
            cv.put("profile_name", "Home");
            cv.put("_id", 0);
            db.insert("registerinfo", null, cv);
            cv.put("profile_name", "Office");
            cv.put("_id", 1);
            db.insert("registerinfo", null, cv);
            cv.put("profile_name", "Car");
            cv.put("_id", 2);
            db.insert("registerinfo", null, cv);

        }
    }

    /**
     * For a URI ending in /5 with where "type=1", returns _id=5 AND (type=1), or just _id=5 when
     * where is empty; other URIs pass where through unchanged.
     */
    private static String idWhere(Uri uri, String where) {
        if (uriMatcher.match(uri) != REGISTERINFO_ID) return where;
        return "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = mDB.delete("registerinfo", idWhere(uri, where), whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Inserts whatever URI is given; only a positive row id counts as success, and anything
        // else throws SQLException naming the URI.
        long rowID = mDB.insert("registerinfo", null, initialValues);
        if(rowID > 0) {
            Uri registerinfoUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(registerinfoUri, null);
            return registerinfoUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        mDB = dbHelper.getWritableDatabase();
        // Reports failure to the framework when no database could be opened.
        return ((mDB == null) ? false : true);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        Cursor c;
        sqLiteQueryBuilder.setTables("registerinfo");

        // Only the id form leaves ordering to the caller; the table form falls through to default,
        // which also catches unmatched URIs and sorts by _id when no order is given.
        switch(uriMatcher.match(uri)) {
        case REGISTERINFO_ID:
            Log.secD("MyPlaceProvider", "query with REGISTERINFO_ID");
            c = sqLiteQueryBuilder.query(mDB, projection, idWhere(uri, selection), selectionArgs, null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        case REGISTERINFO:

        default:
            if(TextUtils.isEmpty(sortOrder))
                sortOrder = "_id";
            c = sqLiteQueryBuilder.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        Log.secD("MyPlaceProvider", "uri : " + uri + ", selection : " + selection +  ", values : " + values);
        int count = mDB.update("registerinfo", values, idWhere(uri, selection), selectionArgs);
        // Notification is sent even when no row was changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
