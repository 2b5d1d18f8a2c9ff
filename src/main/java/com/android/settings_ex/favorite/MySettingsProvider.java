/*
 * Stores favorite and frequent setting keys in a local SQLite database and exposes both tables
 * through a content provider. A UriMatcher maps each request to one table, either as a whole table
 * or as a single row whose _id is the last path segment. Query, update and delete accept both
 * forms; insert accepts only the whole-table form. Each write notifies observers of the changed
 * URI, and each query cursor is registered for change notification on its URI.
 */
package com.android.settings_ex.favorite;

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
import android.util.Log;

import java.util.HashMap;

public class MySettingsProvider extends ContentProvider {

    /**
     * The favorite and frequent URIs share one authority and differ only in path, and insert
     * appends the new row id to them.
     */
    public static final Uri FAVORITE_CONTENT_URI = Uri.parse("content://" +
        "com.android.settings_ex.mysettings" + '/' + "favorite");

    public static final Uri FREQUENT_CONTENT_URI = Uri.parse("content://" +
        "com.android.settings_ex.mysettings" + '/' + "frequent");

    /**
     * Route codes returned by uriMatcher. The _ID variants match a trailing numeric segment, for
     * example "favorite/5".
     */
    static final int FAVORITE = 1;
    static final int FAVORITE_ID = 2;
    static final int FREQUENT = 3;
    static final int FREQUENT_ID = 4;

    static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.android.settings_ex.mysettings", "favorite", FAVORITE);
        uriMatcher.addURI("com.android.settings_ex.mysettings", "favorite/#", FAVORITE_ID);
        uriMatcher.addURI("com.android.settings_ex.mysettings", "frequent", FREQUENT);
        uriMatcher.addURI("com.android.settings_ex.mysettings", "frequent/#", FREQUENT_ID);
    }

    /**
     * Creates mysettings.db at schema version 1. Raising that version number triggers onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "mysettings.db", null, 1);
        }

        /**
         * Creates a database. This is called when a new database is first
         * opened.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Each row is an autoincrement _id plus a non-null key string. The frequent table also
            // has a nullable count column.
            db.execSQL("CREATE TABLE favorite (" +
                    "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "key STRING NOT NULL)");

            db.execSQL("CREATE TABLE frequent (" +
                    "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "key STRING NOT NULL , " +
                    "count INTEGER)");

            initDB(db);
        }

        /**
         * Updates the database format when a content provider is used with a
         * database that was created with a different format.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            Log.w("MySettingsProvider", "Upgrading from version " + oldV + " to " + newV
                    + ", which will destory all old data");
            // Upgrading drops both tables and recreates them empty, so every stored favorite and
            // frequent entry is lost.
            db.execSQL("DROP TABLE IF EXISTS favorite");
            db.execSQL("DROP TABLE IF EXISTS frequent");
            onCreate(db);
        }

        void initDB(SQLiteDatabase db) {
            Log.d("MySettingsProvider", "initDB");
        }
    }

    private SQLiteDatabase mDB;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // The database is opened for writing as soon as the provider is created, and every
        // operation below shares this single handle.
        mDB = dbHelper.getWritableDatabase();
        return mDB == null ? false : true;
    }

    /**
     * Projection maps applied to whole-table queries; the single-row query routes set none.
     */
    private static HashMap<String, String> FavoriteMap;
    private static HashMap<String, String> FrequentMap;

    /*
     * @see
     * android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String,
     * java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case FAVORITE:
            qb.setTables("favorite");
            qb.setProjectionMap(FavoriteMap);
            break;
        case FAVORITE_ID:
            qb.setTables("favorite");
            // Single-row queries restrict to the id from the path, so ".../favorite/5" adds the
            // condition _id=5 before the caller's selection is applied.
            qb.appendWhere("_id" + "="
                    + uri.getLastPathSegment());
            break;
        case FREQUENT:
            qb.setTables("frequent");
            qb.setProjectionMap(FrequentMap);
            break;
        case FREQUENT_ID:
            qb.setTables("frequent");
            qb.appendWhere("_id" + "="
                    + uri.getLastPathSegment());
            break;
         default:
             throw new IllegalArgumentException("Unknown URI " +uri);
        }
        // With no sort order given, rows come back in _id order, which is insertion order because
        // ids autoincrement.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id";
        }
        Cursor c = qb.query(mDB, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registers the cursor on the requested URI, so the notifyChange calls in insert, update
        // and delete can signal readers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /*
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        // Neither table reports a MIME type.
        return null;
    }

    /*
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID = 0;
        String TABLE_NAME = "";
        Uri CONTENT_URI = null;
        switch (uriMatcher.match(uri)) {
        case FAVORITE:
            TABLE_NAME = "favorite";
            CONTENT_URI = FAVORITE_CONTENT_URI;
            break;
        case FREQUENT:
            TABLE_NAME = "frequent";
            CONTENT_URI = FREQUENT_CONTENT_URI;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " +uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, so the check below separates success from
        // failure.
        rowID = mDB.insert(TABLE_NAME, "", values);
        // If record is added successfully
        if (rowID > 0) {
            // The returned URI names the new row, for example FAVORITE_CONTENT_URI with 7 appended
            // when the new row id is 7.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // A failed insert is reported as an exception rather than a null URI.
        throw new SQLException("Fail to add a new record into " + uri);
    }

    /*
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String,
     * java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case FAVORITE:
            count = mDB.update("favorite", values, selection,
                    selectionArgs);
            break;
        case FAVORITE_ID:
            // The id condition and the caller's selection are joined with AND, and the selection
            // is wrapped in parentheses to keep its own OR terms grouped, giving for example "_id
            // = 5 AND (key=?)".
            count = mDB.update("favorite", values, "_id"
                    + " = " + uri.getLastPathSegment()
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case FREQUENT:
            count = mDB.update("frequent", values, selection,
                    selectionArgs);
            break;
        case FREQUENT_ID:
            count = mDB.update("frequent", values, "_id"
                    + " = " + uri.getLastPathSegment()
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified on the request URI even when no rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /*
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case FAVORITE:
            count = mDB.delete("favorite", selection, selectionArgs);
            break;
        case FAVORITE_ID:
            // Same id and selection combination as in update, here applied to a delete.
            String id = uri.getLastPathSegment();
            count = mDB.delete("favorite", "_id"
                    + " = " + id
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        case FREQUENT:
            count = mDB.delete("frequent", selection, selectionArgs);
            break;
        case FREQUENT_ID:
            String newID = uri.getLastPathSegment();
            count = mDB.delete("frequent", "_id"
                    + " = " + newID
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }

        // The request URI is notified whether or not any row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
