package com.android.settings_ex;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** The screen saver screen; its summary names the chosen dream when the screen saver is on. */
public class DreamSettings extends SettingsPreferenceFragment {

    public static CharSequence getSummaryTextWithDreamName(Context context) {
        if (!new DreamBackend(context).isEnabled()) {
            return context.getString(R.string.screensaver_settings_summary_off);
        }
        String components = Settings.Secure.getString(context.getContentResolver(), "screensaver_components");
        ComponentName dream = components == null ? null : ComponentName.unflattenFromString(components.split(",")[0]);
        if (dream != null) {
            try {
                PackageManager pm = context.getPackageManager();
                return pm.getServiceInfo(dream, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // the chosen dream is gone: fall through
            }
        }
        return context.getString(R.string.screensaver_settings_summary_on);
    }
}
