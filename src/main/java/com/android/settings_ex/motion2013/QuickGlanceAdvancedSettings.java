/*
 * Five check boxes mirror the glance_view_* system settings for battery charging info,
 * notifications, missed calls, new messages and now-playing music. onResume loads each one from
 * settings, reading a missing value as off, and onPreferenceTreeClick writes the box's state back
 * as 1 or 0.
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

public class QuickGlanceAdvancedSettings extends SettingsPreferenceFragment {

    private CheckBoxPreference mBattery;
    private CheckBoxPreference mNotification;
    private CheckBoxPreference mMissedCall;
    private CheckBoxPreference mUnreadMessage;
    private CheckBoxPreference mCurrentMusic;

    /**
     * Assigned in onResume and used only for reading; writes go through getContentResolver().
     */
    private ContentResolver mResolver;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.quickglance_advanced_settings);

        // The casts assume the XML declares these keys as CheckBoxPreference; a missing key leaves
        // a null field, and onResume then throws.
        mBattery = (CheckBoxPreference)findPreference("battery");
        mNotification = (CheckBoxPreference)findPreference("notification");
        mMissedCall = (CheckBoxPreference)findPreference("missed_call");
        mUnreadMessage = (CheckBoxPreference)findPreference("unread_message");
        mCurrentMusic = (CheckBoxPreference)findPreference("current_music");
    }

    @Override
    public void onResume() {
        super.onResume();
        mResolver = getContentResolver();
        // Reloaded on every resume, so changes made elsewhere while the screen was away show up.
        mBattery.setChecked(Settings.System.getInt(mResolver,
                "glance_view_battery_charging_info", 0) != 0);

        mNotification.setChecked(Settings.System.getInt(mResolver,
                "glance_view_notification", 0) != 0);

        mMissedCall.setChecked(Settings.System.getInt(mResolver,
                "glance_view_missed_call", 0) != 0);

        mUnreadMessage.setChecked(Settings.System.getInt(mResolver,
                "glance_view_new_message", 0) != 0);

        mCurrentMusic.setChecked(Settings.System.getInt(mResolver,
                "glance_view_now_playing_music", 0) != 0);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // A check box toggles itself before this callback runs, so isChecked already gives the new
        // state: going from unchecked to checked stores 1.
        if (preference == mBattery) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_battery_charging_info",
                    mBattery.isChecked() ? 1 : 0);
        } else if (preference == mNotification) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_notification",
                    mNotification.isChecked() ? 1 : 0);
        } else if (preference == mMissedCall) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_missed_call",
                    mMissedCall.isChecked() ? 1 : 0);
        } else if (preference == mUnreadMessage) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_new_message",
                    mUnreadMessage.isChecked() ? 1 : 0);
        } else if (preference == mCurrentMusic) {
            Settings.System.putInt(getContentResolver(),
                    "glance_view_now_playing_music",
                    mCurrentMusic.isChecked() ? 1 : 0);
        } else {
            // Other preferences go to the superclass; the five handled ones return true to mark
            // the click consumed.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return true;
    }
}
