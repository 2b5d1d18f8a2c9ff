/*
 * Keeps five Glance View checkboxes in step with Settings.System integer keys, where 1 means on
 * and 0 means off. onCreate inflates the XML and loads each box from its key, with an absent key
 * reading as unchecked. Each click writes the box's new state back to its key. On every resume,
 * all five boxes are enabled or disabled according to the air_motion_glance_view key, so a change
 * to that key made elsewhere shows up when the screen returns.
 */
package com.android.settings_ex.motion;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class GlanceViewSettings extends SettingsPreferenceFragment
    implements Preference.OnPreferenceChangeListener {

    /**
     * Each checkbox maps to one glance_view_* key, read in initializeAllPreferences and written in
     * onPreferenceTreeClick.
     */
    private CheckBoxPreference mToggleMissedCall;
    private CheckBoxPreference mToggleNewMessage;
    private CheckBoxPreference mToggleNowPlayingMusic;
    private CheckBoxPreference mToggleBattery;
    private CheckBoxPreference mToggleStatusBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD("GlanceView", "onCreate() ");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.air_motion_glance_view_settings);

        initializeAllPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        Log.secD("GlanceView", "onResume() ");
        super.onResume();

        // Run on every resume rather than only in onCreate, so the enabled state follows changes
        // to the master key made while this screen was paused.
        updateGlanceViewSaving();
    }

    @Override
    public void onStop() {
        Log.secD("GlanceView", "onStrop() ");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.secD("GlanceView", "onPause() ");
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.secD("GlanceView", "onPreferenceTreeClick() ");

        // The checkbox has already toggled when this runs, so isChecked() is the new state and is
        // stored as 1 or 0 under the matching key. Clicks on other preferences write nothing.
        if (preference.equals(mToggleMissedCall)) {
            Settings.System.putInt(getContentResolver(), "glance_view_missed_call",
                (mToggleMissedCall.isChecked() ? 1 : 0));
        } else if (preference.equals(mToggleNewMessage)) {
            Settings.System.putInt(getContentResolver(), "glance_view_new_message",
                (mToggleNewMessage.isChecked() ? 1 : 0));
        } else if (preference.equals(mToggleNowPlayingMusic)) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_now_playing_music",
                    (mToggleNowPlayingMusic.isChecked() ? 1 : 0));
        } else if (preference.equals(mToggleBattery)) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_battery_charging_info",
                    (mToggleBattery.isChecked() ? 1 : 0));
        } else if (preference.equals(mToggleStatusBar)) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_status_bar",
                    (mToggleStatusBar.isChecked() ? 1 : 0));
        }
        // The default handling still runs after the setting is written, so clicks on other
        // preferences behave normally.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Every key looked up here must exist in the XML as a CheckBoxPreference. Otherwise the cast
     * or the setChecked call fails, and the later enable code depends on all five fields being
     * set.
     */
    private void initializeAllPreferences() {
        mToggleMissedCall = (CheckBoxPreference) findPreference("missed_call");
        // A missing setting falls back to 0, so the box starts unchecked. Any nonzero value, not
        // only 1, shows it as checked.
        mToggleMissedCall.setChecked(Settings.System.getInt(getContentResolver(),
                    "glance_view_missed_call",0) !=0);

        mToggleNewMessage = (CheckBoxPreference) findPreference("new_message");
        mToggleNewMessage.setChecked(Settings.System.getInt(getContentResolver(),
                    "glance_view_new_message", 0) != 0);

        mToggleNowPlayingMusic = (CheckBoxPreference) findPreference("now_playing_music");
        mToggleNowPlayingMusic.setChecked(Settings.System.getInt(getContentResolver(),
                    "glance_view_now_playing_music", 0) != 0);

        mToggleBattery = (CheckBoxPreference) findPreference("battery");
        mToggleBattery.setChecked(Settings.System.getInt(getContentResolver(),
                    "glance_view_battery_charging_info", 0) != 0);
        mToggleStatusBar = (CheckBoxPreference) findPreference("status_bar");
        mToggleStatusBar.setChecked(Settings.System.getInt(getContentResolver(),
                    "glance_view_status_bar", 0) != 0);
    }

    /**
     * Returning true accepts every value unchanged.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        return true;
    }

    /**
     * Reads air_motion_glance_view with a default of 0. When it is 0 or missing, all five boxes
     * are disabled; any other value enables them all. Their checked states are never changed here.
     */
    private void updateGlanceViewSaving() {
        int state = Settings.System.getInt(getContentResolver(),
                "air_motion_glance_view", 0);
        Log.secD("GlanceView", "updateGlanceViewSaving : " + state);

        if (state == 0) {
            mToggleMissedCall.setEnabled(false);
            mToggleNewMessage.setEnabled(false);
            mToggleNowPlayingMusic.setEnabled(false);
            mToggleBattery.setEnabled(false);
            mToggleStatusBar.setEnabled(false);
        } else {
            mToggleMissedCall.setEnabled(true);
            mToggleNewMessage.setEnabled(true);
            mToggleNowPlayingMusic.setEnabled(true);
            mToggleBattery.setEnabled(true);
            mToggleStatusBar.setEnabled(true);
        }
    }
}
