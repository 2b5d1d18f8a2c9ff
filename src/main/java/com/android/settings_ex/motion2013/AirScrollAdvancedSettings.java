/*
 * Preference screen of per-app air scroll checkboxes, each mirrored to its own Settings.System
 * integer. onCreate inflates the screen and finds the checkboxes by key, onResume copies the
 * stored values into them, and each click writes the new state back as 1 or 0. Nothing is cached
 * between these steps, so values changed elsewhere appear on the next resume.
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

public class AirScrollAdvancedSettings extends SettingsPreferenceFragment {

    /**
     * Refreshed on each resume; the click handler calls getContentResolver directly instead.
     */
    private ContentResolver mResolver;
    private CheckBoxPreference mAllList;
    private CheckBoxPreference mWebPage;
    private CheckBoxPreference mContactList;
    private CheckBoxPreference mEmailList;
    private CheckBoxPreference mAlbumAndPhoto;
    private CheckBoxPreference mEmailBody;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.air_scroll_advanced_settings);

        // The casts assume each key in the XML is a CheckBoxPreference; a missing key leaves the
        // field null, and onResume would then throw on setChecked.
        mAllList = (CheckBoxPreference) findPreference("all_list");
        mWebPage = (CheckBoxPreference) findPreference("web_page");
        mContactList = (CheckBoxPreference) findPreference("contact_list");
        mEmailList = (CheckBoxPreference) findPreference("email_list");
        mAlbumAndPhoto = (CheckBoxPreference) findPreference("album_and_photo");
        mEmailBody = (CheckBoxPreference) findPreference("email_body");

        PreferenceScreen ps = getPreferenceScreen();
        // all_list is removed from the screen, yet the field keeps the object, so onResume still
        // updates it from air_motion_scroll_all_list.
        ps.removePreference(mAllList);
    }

    @Override
    public void onResume() {
        super.onResume();

        mResolver = getContentResolver();

        // Each key defaults to 0, so an unset setting shows unchecked; any nonzero value, not just
        // 1, shows checked.
        mAllList.setChecked(Settings.System.getInt(mResolver,
                "air_motion_scroll_all_list", 0) != 0);
        mWebPage.setChecked(Settings.System.getInt(mResolver,
                "air_motion_scroll_web_page", 0) != 0);
        mContactList.setChecked(Settings.System.getInt(mResolver,
                "air_motion_scroll_contact_list", 0) != 0);
        mEmailList.setChecked(Settings.System.getInt(mResolver,
                "air_motion_scroll_email_list", 0) != 0);
        mAlbumAndPhoto.setChecked(Settings.System.getInt(mResolver,
                "air_motion_scroll_album_and_photo", 0) != 0);
        mEmailBody.setChecked(Settings.System.getInt(mResolver,
                "air_motion_scroll_email_body", 0) != 0);
    }

    /**
     * The checkbox has already toggled before this call, so isChecked is the new state: unchecking
     * web page, for example, stores 0 under air_motion_scroll_web_page.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // Handled checkboxes report true; any other preference takes super's result.
        boolean result = true;

        if (preference == mAllList) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_scroll_all_list",
                    mAllList.isChecked() ? 1 : 0);

        } else if (preference == mWebPage) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_scroll_web_page",
                    mWebPage.isChecked() ? 1 : 0);

        } else if (preference == mContactList) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_scroll_contact_list",
                    mContactList.isChecked() ? 1 : 0);

        } else if (preference == mEmailList) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_scroll_email_list",
                    mEmailList.isChecked() ? 1 : 0);

        } else if (preference == mAlbumAndPhoto) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_scroll_album_and_photo",
                    mAlbumAndPhoto.isChecked() ? 1 : 0);

        } else if (preference == mEmailBody) {
            Settings.System.putInt(getContentResolver(),
                    "air_motion_scroll_email_body",
                    mEmailBody.isChecked() ? 1 : 0);
        } else {
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return result;
    }
}
