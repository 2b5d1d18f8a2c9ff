/*
 * Stand-in for the content provider of the third-party handwriting resource manager
 * (authority com.visionobjects.resourcemanager), not served by any registry. It keeps the
 * installed handwriting languages, one row per language code in column "lang": a language pack
 * installs by insert and uninstalls by delete; query lists them in install order.
 */
package com.visionobjects.resourcemanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ResourceManagerProvider extends ContentProvider {
    private SQLiteOpenHelper mDb;

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        mDb = new SQLiteOpenHelper(context, "resourcemanager.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE langs (_id INTEGER PRIMARY KEY AUTOINCREMENT, lang TEXT UNIQUE NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.getReadableDatabase().query("langs", projection, selection, selectionArgs, null, null,
                sortOrder != null ? sortOrder : "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.getWritableDatabase().insertWithOnConflict("langs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.getWritableDatabase().delete("langs", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.getWritableDatabase().update("langs", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.visionobjects.lang";
    }
}
