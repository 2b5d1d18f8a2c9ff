/*
 * Checks that rows in the favorites table can be inserted, updated, queried and deleted through
 * the provider's content URIs. The steps run in a fixed order: the insert supplies the row URI
 * that the update and delete then target.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.settings_ex.favorite.MySettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySettingsProviderTest {
    @Test
    public void favoriteRowsAreStoredChangedAndDeletedThroughTheUri() {
        // Registers the provider under its authority so the resolver below can route the favorites
        // URI to it.
        Robolectric.setupContentProvider(MySettingsProvider.class, "com.android.settings_ex.mysettings");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("key", "wifi_settings");
        Uri row = cr.insert(MySettingsProvider.FAVORITE_CONTENT_URI, v);

        v.put("key", "bluetooth_settings");
        // Updating through the row URI must change exactly the one inserted row, so the count is
        // 1.
        assertEquals(1, cr.update(row, v, null, null));
        Cursor c = cr.query(MySettingsProvider.FAVORITE_CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        assertEquals("bluetooth_settings", c.getString(c.getColumnIndex("key")));
        c.close();

        // Rebuilds the row URI from the id parsed out of the insert result, so deletion goes
        // through an id URI rather than a selection.
        assertEquals(1, cr.delete(ContentUris.withAppendedId(MySettingsProvider.FAVORITE_CONTENT_URI,
                ContentUris.parseId(row)), null, null));
        c = cr.query(MySettingsProvider.FAVORITE_CONTENT_URI, null, null, null, null);
        // After the delete the favorites table is expected to be empty again.
        assertEquals(0, c.getCount());
        c.close();
    }
}
