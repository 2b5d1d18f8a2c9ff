package com.android.settings_ex.accessibility;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.android.settings_ex.R;

/**
 * Screen of accessibility, opened from its header and shown by the accessibility setup wizard step;
 * named by the start (whitelist, tab lists). Each row opens one accessibility screen of this program.
 */
public class AccessibilitySettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.accessibility_settings);
    }

    /** A row opens its screen as an activity of its own (SubSettings, through onBuildStartFragmentIntent of the host). */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        ((PreferenceActivity) getActivity()).startWithFragment(preference.getFragment(), preference.getExtras(), null, 0,
                preference.getTitleRes(), 0);
        return true;
    }
}
