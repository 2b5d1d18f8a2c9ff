/*
 * Reads the handwriting language codes from the resource manager content provider. The constructor
 * acquires a provider client once. getLangList queries the languages table and returns the "lang"
 * column of each row, or an empty array when no client was acquired.
 */
package com.android.settings_ex.handwritingsearch;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;

import com.visionobjects.resourcemanager.ResourceManagerContract;

public class RMHelper {

    private static final String PATH_SEPARATOR = System
            .getProperty("path.separator");

    private final ContentResolver cr;

    private final ContentProviderClient client;

    /**
     * The client is null when the provider is not available, which getLangList checks.
     */
    public RMHelper(Context context) {
        cr = context.getContentResolver();
        client = cr.acquireContentProviderClient("com.visionobjects.resourcemanager");
    }


    public String[] getLangList() {
        String[] langList = new String[0];
        if (client != null) {
            try {
                // A RemoteException leaves the empty array. Rows are read in cursor order; sorting
                // is left to callers.
                Cursor c = client.query(ResourceManagerContract.Langs.CONTENT_URI, null,  null, null, null);
                langList = new String[c.getCount()];
                int i = 0;
                while (c.moveToNext()) {
                    String lang = c.getString(c
                        .getColumnIndex("lang"));
                    langList[i] = lang;
                    i++;
                }
                c.close();
            } catch (RemoteException e) {
            }

        }
        return langList;
    }
   
}
