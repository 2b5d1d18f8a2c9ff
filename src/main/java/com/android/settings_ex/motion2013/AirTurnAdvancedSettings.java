/*
 * Preference screen of five air turn checkboxes, each stored as a 0 or 1 integer under its own
 * air_motion_turn_ key in Settings.System. The checkboxes are located by key once in onCreate,
 * loaded from the settings on every resume and written back one at a time as the user taps them.
 * Unlike the scroll screen, all five stay visible.
 */
package com.android.settings_ex.motion2013;

import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class AirTurnAdvancedSettings extends SettingsPreferenceFragment {

    /**
     * Assigned in onResume, so it is null before the first resume; clicks go through
     * getContentResolver instead.
     */
    private ContentResolver mResolver;
    private CheckBoxPreference mSinglePhotoView;
    private CheckBoxPreference mInternetWindow;
    private CheckBoxPreference mNowPlayingOnMusic;
    private CheckBoxPreference mBGMOnLockScreen;
    private CheckBoxPreference mNotePageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.air_turn_advanced_settings);

        // findPreference returns null for a key not in the XML, and the later setChecked calls
        // would then fail with NullPointerException.
        mSinglePhotoView = (CheckBoxPreference) findPreference("single_photo_view");
        mInternetWindow = (CheckBoxPreference) findPreference("internet_window");
        mNowPlayingOnMusic = (CheckBoxPreference) findPreference("now_playing_on_music");
        mBGMOnLockScreen = (CheckBoxPreference) findPreference("bgm_on_lock_screen");
        mNotePageView = (CheckBoxPreference) findPreference("note_page_view");
    }

    @Override
    public void onResume() {
        super.onResume();

        mResolver = getContentResolver();

        // Reading with default 0 keeps a never-written key unchecked; any nonzero stored value
        // counts as on.
        mSinglePhotoView.setChecked(Settings.System.getInt(mResolver,
                "air_motion_turn_single_photo_view", 0) != 0);
        mInternetWindow.setChecked(Settings.System.getInt(mResolver,
                "air_motion_turn_internet_window", 0) != 0);
        mNowPlayingOnMusic.setChecked(Settings.System.getInt(mResolver,
                "air_motion_turn_now_playing_on_music", 0) != 0);
        mBGMOnLockScreen.setChecked(Settings.System.getInt(mResolver,
                "air_motion_turn_bgm_on_lock_screen", 0) != 0);
        mNotePageView.setChecked(Settings.System.getInt(mResolver,
                "air_motion_turn_note_page_view", 0) != 0);
    }

    /**
     * Called after the checkbox toggles, so isChecked already holds the new state; checking note
     * page view, for instance, stores 1 under air_motion_turn_note_page_view.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        boolean result = true;

        if (preference == mSinglePhotoView) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_turn_single_photo_view",
                    mSinglePhotoView.isChecked() ? 1 : 0);

        } else if (preference == mInternetWindow) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_turn_internet_window",
                    mInternetWindow.isChecked() ? 1 : 0);

        } else if (preference == mNowPlayingOnMusic) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_turn_now_playing_on_music",
                    mNowPlayingOnMusic.isChecked() ? 1 : 0);

        } else if (preference == mBGMOnLockScreen) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_turn_bgm_on_lock_screen",
                    mBGMOnLockScreen.isChecked() ? 1 : 0);

        } else if (preference == mNotePageView) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_turn_note_page_view",
                    mNotePageView.isChecked() ? 1 : 0);
        } else {
            // Preferences that are not one of the five checkboxes go to the superclass, whose
            // answer is returned.
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return result;
    }
}
