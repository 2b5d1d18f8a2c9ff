package com.android.settings_ex.encryption;

import android.content.Context;
import android.os.Environment;

/**
 * Tells whether the SD card encryption screen applies to this device.
 */
public class EncryptionPreferenceManager {
    private final Context mContext;

    public EncryptionPreferenceManager(Context context) {
        mContext = context;
    }

    /** SD card encryption needs a removable card that is mounted. */
    public boolean isSDcardEncryptionPossible() {
        return Environment.isExternalStorageRemovable()
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
