package com.android.settings_ex;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

/**
 * The display screen of the older settings UI. Its font rows are served by FontSizeListPreference
 * and FontListPreference, which EasyDisplaySettings hands this screen as their owner. Its rows are
 * those the search lists under Display; brightness opens the brightness dialog.
 */
public class DisplaySettings extends SettingsPreferenceFragment {
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.display_settings);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if ("brightness".equals(preference.getKey())) {
            new BrightnessFragment().show(getFragmentManager(), "brightness");
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }
}
