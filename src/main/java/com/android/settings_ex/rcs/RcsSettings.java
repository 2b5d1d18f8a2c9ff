/*
 * Hides the preference keyed "rcs_settings" as soon as it is constructed, keeping a reference so
 * later calls can put it back. updateRcsSettingsVisibility then adds or removes that same
 * preference on the screen passed to the constructor, so the entry stays hidden until the caller
 * reports a registered status.
 */
package com.android.settings_ex.rcs;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

/**
 * The RcsSettings class manages the 'RCS Settings' preference
 */
public class RcsSettings {
    private String TAG = RcsSettings.class.getSimpleName();

    private static Preference mRcsSettingsPreference = null;
    private PreferenceScreen mSettingsTreeParent = null;

    /**
     * RcsSettings constructor.
     *
     * @param context The application context
     * @param rootScreen The 'PreferenceScreen'
     */
    public RcsSettings(Context context, PreferenceScreen rootScreen) {
        mSettingsTreeParent = rootScreen;

        mRcsSettingsPreference = mSettingsTreeParent.findPreference("rcs_settings");
        // When the screen has no such key, the reference stays null and every later visibility
        // update does nothing.
        if (mRcsSettingsPreference != null) {
            rootScreen.removePreference(mRcsSettingsPreference);
        }
    }

    /**
     * This method is used to update the visibility of 'RCS Settings'.
     */
    public void updateRcsSettingsVisibility(boolean rcsRegistrationStatus) {
        if (mRcsSettingsPreference != null) {
            Log.d(TAG, "updateRcsSettingsVisibility: " + rcsRegistrationStatus);
            if (rcsRegistrationStatus) {
                mSettingsTreeParent.addPreference(mRcsSettingsPreference);
            } else {
                mSettingsTreeParent.removePreference(mRcsSettingsPreference);
            }
        }
    }
};
