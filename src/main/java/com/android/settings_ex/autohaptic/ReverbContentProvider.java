/*
 * Serves as an update-only content provider that writes haptic settings into the settings
 * package's shared preferences file; query, insert, delete and getType do nothing. An update whose
 * selection is "HapticFeedbackSettings" switches enable off or on while saving and restoring the
 * earlier value under enable_old. Any other selection copies each key present in the values.
 */
package com.android.settings_ex.autohaptic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

public class ReverbContentProvider extends ContentProvider {
    /**
     * Opened in onCreate. It stays null if the package context cannot be created, and after that
     * every update only logs.
     */
    SharedPreferences mSharedPrefs;

    @Override
    public boolean onCreate() {
        try
        {
            // Opening the prefs through the settings package context makes the provider read and
            // write the same file as the settings screen.
            Context context = getContext().createPackageContext("com.android.settings_ex", 0);
            if (context != null) mSharedPrefs = context.getSharedPreferences("com.android.settings_ex_reverb", Context.MODE_WORLD_READABLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reports success even when the prefs could not be opened.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // Reads are not served. Settings are read from the prefs file directly.
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues args, String s, String[] as) {
        // With no prefs, the update logs, nothing is committed, and 0 is returned.
        if (mSharedPrefs == null) {
            // Log error and return
            Log.secE("ReverbContentProvider", "Invalid shared prefs handler, will not update Reverb settings");
        } else {
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            if (s != null && s.equals("HapticFeedbackSettings")) {
                boolean current = mSharedPrefs.getBoolean("enable", false);
                Boolean enable = args.getAsBoolean("enable");
                // Disabling saves the previous state, enabling restores it
                if (!enable) {
                    // Only a real change is saved. For example, with enable true, a disable writes
                    // enable_old true and enable false, and a later enable restores true and
                    // removes enable_old. Disabling when already off writes nothing, so an earlier
                    // enable_old survives.
                    if (enable.booleanValue() != current) {
                        editor.putBoolean("enable_old", current);
                        editor.putBoolean("enable", enable);
                    }
                } else {
                    // Enabling without a saved state writes nothing, so enable is not set to true
                    // here.
                    if (mSharedPrefs.contains("enable_old")) {
                        editor.putBoolean("enable", mSharedPrefs.getBoolean("enable_old", false));
                        editor.remove("enable_old");
                    }
                }
            } else {
                // Each key is written only when present, so partial updates leave the others as
                // they were. For example, a call with mediaplayer left out keeps the stored
                // mediaplayer value.
                Boolean enable = args.getAsBoolean("enable");
                Integer strength = args.getAsInteger("strength");
                Integer density = args.getAsInteger("density");
                Integer sharpness = args.getAsInteger("sharpness");
                Boolean  mediaplayer = args.getAsBoolean("mediaplayer");
                if (enable != null) {
                    editor.putBoolean("enable", enable);
                    Log.secD("ReverbContentProvider", "ReverbSettings.KEY_REVERB_ENABLE: " + enable);
                }
                if (strength != null) {
                    editor.putInt("strength", strength);
                    Log.secD("ReverbContentProvider", "ReverbSettings.KEY_REVERB_STRENGTH: " + strength);
                }
                if (density != null) {
                    editor.putInt("density", density);
                    Log.secD("ReverbContentProvider", "ReverbSettings.KEY_REVERB_DENSITY: " + density);
                }
                if (sharpness != null) {
                    editor.putInt("sharpness", sharpness);
                    Log.secD("ReverbContentProvider", "ReverbSettings.KEY_REVERB_SHARPNESS: " + sharpness);
                }
                if(mediaplayer != null)
                {
                    editor.putBoolean("mediaplayer",mediaplayer);
                    Log.secD("ReverbContentProvider", "ReverbSettings.KEY_REVERB_MEDIAPLAYER_ENABLE: " + mediaplayer);
                }

            }
            editor.commit();
        }
        // Always reports 0 rows, whether or not anything was written.
        return 0;
    }
}
