package com.android.settings_ex;

/**
 * Shows one settings screen: the fragment named by EXTRA_SHOW_FRAGMENT, accepted only when
 * ENTRY_FRAGMENTS lists it (isValidFragment of the main settings). Up closes it.
 */
public class SubSettings extends Settings {
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
