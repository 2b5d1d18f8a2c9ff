/*
 * Reads and writes the screen saver on/off flag in Settings.Secure as 0 or 1.
 */
package com.android.settings_ex;

import android.content.Context;
import android.provider.Settings;

/** Whether the screen saver (daydream) is on, kept in Settings.Secure "screensaver_enabled". */
public class DreamBackend {
    static final String SCREENSAVER_ENABLED = "screensaver_enabled";
    private final Context mContext;

    public DreamBackend(Context context) {
        mContext = context;
    }

    public boolean isEnabled() {
        // A missing value reads as 0 (off); any non-zero value counts as on.
        return Settings.Secure.getInt(mContext.getContentResolver(), SCREENSAVER_ENABLED, 0) != 0;
    }

    public void setEnabled(boolean enabled) {
        Settings.Secure.putInt(mContext.getContentResolver(), SCREENSAVER_ENABLED, enabled ? 1 : 0);
    }
}
