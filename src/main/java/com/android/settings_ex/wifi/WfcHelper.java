/*
 * Reports whether Wi-Fi calling is provisioned by querying a content provider.
 */
package com.android.settings_ex.wifi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Queries the Wi-Fi calling state from the smart Wi-Fi support provider.
 */
public class WfcHelper {

    static final Uri WFC_STATE_CONTENT_URI =
            Uri.parse("content://com.oem.smartwifisupport.provider/wfc_state");
    static final Uri WFC_IS_PROVISIONED_CONTENT_URI =
            Uri.parse("content://com.oem.smartwifisupport.provider/wfc_is_provisioned");

    /**
     * Returns true only when the provider returns a row whose first column equals 1; a null cursor
     * or no rows gives false, and the cursor is closed after it is read.
     */
    static boolean isWfcProvisioned(Context context) {
        Boolean isProvisioned = false;
        Cursor cursor = context.getContentResolver().query(WFC_IS_PROVISIONED_CONTENT_URI, null,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isProvisioned = (cursor.getInt(0) == 1);
            }
            cursor.close();
        }
        return isProvisioned;
    }
}
