/*
 * Stand-in for the device's settings-search database app (content://com.sec.providers.settingsearch),
 * which the search screens and indexers of this program fill and query. It keeps two SQLite tables:
 * searchinfo (every searchable menu, as the indexers send it) and titleinfo (its rows with titles
 * in the current language), answers the word search on titleinfo/search, and the calls
 * getLanguage, getCount_searchinfo, getCount_titleinfo, addSearchInfoDB and addTextInfoDB.
 */
package com.sec.providers.settingsearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class SettingSearchProvider extends ContentProvider {
    private static final String SEARCHINFO = "searchinfo";
    private static final String TITLEINFO = "titleinfo";
    private static final String COLUMNS = "id_key TEXT, title TEXT, title_res_id INTEGER, summary TEXT,"
            + " summary_res_id INTEGER, icon_res_id INTEGER, parentskey TEXT, menu_type INTEGER,"
            + " package_name TEXT, menu_path TEXT, language TEXT";
    private static final String[] SEARCH_PROJECTION = {
        "rowid AS suggest_intent_data_id", "id_key", "title AS suggest_text_1", "summary AS suggest_text_2",
        "icon_res_id AS suggest_icon_1", "menu_type AS suggest_target_type",
        "CAST(menu_type AS TEXT) AS suggest_extra_flags", "menu_path AS suggest_group"
    };

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "settingsearch.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + SEARCHINFO + " (" + COLUMNS + ")");
                db.execSQL("CREATE TABLE " + TITLEINFO + " (" + COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** searchinfo or titleinfo, from the first path segment. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty()) return null;
        if (SEARCHINFO.equals(path.get(0)) || TITLEINFO.equals(path.get(0))) return path.get(0);
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (path.size() == 2 && "search".equals(path.get(1))) {
            String like = "%" + selectionArgs[0] + "%";
            return db.query(table, SEARCH_PROJECTION, "title LIKE ? OR summary LIKE ?",
                    new String[] {like, like}, null, null, sortOrder);
        }
        if (path.size() == 3 && "id_key".equals(path.get(1))) {
            return db.query(table, null, "id_key = ?", new String[] {path.get(2)}, null, null, null);
        }
        String[] columns = projection != null ? projection : new String[] {"rowid", "*"};
        return db.query(table, columns, selection, selectionArgs, null, null, sortOrder != null ? sortOrder : "rowid");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (table == null) {
            return db.delete(SEARCHINFO, null, null) + db.delete(TITLEINFO, null, null);
        }
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Bundle result = new Bundle();
        switch (method) {
            case "getLanguage":
                result.putString("data", DatabaseUtils.stringForQuery(db,
                        "SELECT ifnull(max(language), '') FROM " + TITLEINFO, null));
                return result;
            case "getCount_searchinfo":
                result.putInt("data", (int) DatabaseUtils.queryNumEntries(db, SEARCHINFO));
                return result;
            case "getCount_titleinfo":
                result.putInt("data", (int) DatabaseUtils.queryNumEntries(db, TITLEINFO));
                return result;
            case "addSearchInfoDB":
                add(db, SEARCHINFO, extras.getParcelableArrayList("data"));
                return null;
            case "addTextInfoDB":
                add(db, TITLEINFO, extras.getParcelableArrayList("data"));
                return null;
            default:
                throw new IllegalArgumentException("Unknown call " + method);
        }
    }

    /** Stores the items, reading each from its parcel form (both item classes write the same fields). */
    private static void add(SQLiteDatabase db, String table, ArrayList<Parcelable> items) {
        db.beginTransaction();
        try {
            for (Parcelable item : items) {
                Parcel p = Parcel.obtain();
                item.writeToParcel(p, 0);
                p.setDataPosition(0);
                ContentValues row = new ContentValues();
                row.put("id_key", p.readString());
                row.put("title", p.readString());
                row.put("title_res_id", p.readLong());
                row.put("summary", p.readString());
                row.put("summary_res_id", p.readLong());
                row.put("icon_res_id", p.readInt());
                row.put("parentskey", p.readString());
                row.put("menu_type", p.readInt());
                row.put("package_name", p.readString());
                row.put("menu_path", p.readString());
                row.put("language", p.readString());
                p.recycle();
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("rows come through addSearchInfoDB / addTextInfoDB");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("rows are replaced, not updated");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
