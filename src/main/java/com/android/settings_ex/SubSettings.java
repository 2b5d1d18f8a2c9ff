package com.android.settings_ex;

/**
 * Shows one settings screen: the fragment named by EXTRA_SHOW_FRAGMENT, accepted when the main
 * settings accept it (isValidFragment of Settings). Up closes it.
 */
public class SubSettings extends Settings {
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
