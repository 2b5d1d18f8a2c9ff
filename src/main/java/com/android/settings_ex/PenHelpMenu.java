/*
 * Shows the pen help menu preferences, loading the tablet XML when Utils.isTablet reports a tablet
 * and the wifi variant otherwise.
 */
package com.android.settings_ex;

import android.os.Bundle;

public class PenHelpMenu extends SettingsPreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.isTablet(null))
            addPreferencesFromResource(R.xml.pen_help_menu_tablet);
        else
            addPreferencesFromResource(R.xml.pen_help_menu_wifi);
    }
}
