package com.android.settings_ex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in for the device's contacts provider (authority com.android.contacts), which
 * Robolectric lacks: it keeps raw contacts (display name) with the vendor column
 * sec_custom_dormant_contact. raw_contacts takes new contacts; raw_contacts/dormant/custom_list
 * answers the contacts blocking mode allows and updates their flag, telling the lists that watch it.
 * VendorDevice registers it.
 */
public class ContactsStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sec_custom_dormant_contact INTEGER DEFAULT 0)");
        return true;
    }

    /** The rows a URI names: the allowed contacts for raw_contacts/dormant/custom_list, else all. */
    private static String where(Uri uri, String selection) {
        if (!uri.getPath().endsWith("/dormant/custom_list")) return selection;
        return "sec_custom_dormant_contact = 1" + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor c = db.query("raw_contacts", projection, where(uri, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int rows = db.update("raw_contacts", values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("raw_contacts", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
