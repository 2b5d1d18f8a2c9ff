/*
 * Watches every row under the System and Secure settings tables with one observer and passes each
 * change to the subclass's onChange(boolean, Uri). The owner calls register and unregister in
 * pairs. The handler given at construction decides the thread that onChange runs on.
 */
package com.android.settings_ex.accessibility;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/** Observes every System and Secure setting while registered; subclasses act in onChange(boolean, Uri). */
public abstract class SettingsContentObserver extends ContentObserver {

    public SettingsContentObserver(Handler handler) {
        super(handler);
    }

    public void register(ContentResolver contentResolver) {
        // The second argument is true, so changes to any single setting URI below the table URI
        // also arrive.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, this);
        contentResolver.registerContentObserver(Settings.Secure.CONTENT_URI, true, this);
    }

    public void unregister(ContentResolver contentResolver) {
        // One call removes both registrations, because they share this observer.
        contentResolver.unregisterContentObserver(this);
    }

    @Override
    public abstract void onChange(boolean selfChange, android.net.Uri uri);
}
