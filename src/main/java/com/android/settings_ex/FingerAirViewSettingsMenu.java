/*
 * Shows the air view sub-options without a master switch. Each switch preference writes its own
 * finger_air_view_* system value through onPreferenceChange, and the sound and haptic checkbox is
 * written on click. onResume reloads every check state from Settings.System, and onPause shows a
 * toast when all five options are off but changes nothing. When opened from settings search with a
 * target value, onCreate applies that value to the sub-option named by the
 * extra_parent_preference_key argument, but only while air_view_master_onoff is non-zero.
 */
package com.android.settings_ex;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

public class FingerAirViewSettingsMenu extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    private ContentResolver mResolver;

    private SwitchPreferenceScreen mMagnifier;
    private SwitchPreferenceScreen mInforamtionPreview;
    private SwitchPreferenceScreen mProgressBarPreview;
    private SwitchPreferenceScreen mSpeedDialTip;

    private CheckBoxPreference mSoundAndHapticFeedback;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.finger_air_view_settings_menu);

        // The help menu is offered only when auto air view is unsupported.
        if (!Utils.isAutoAirViewSupported()) {
            setHasOptionsMenu(true);
        }

        mResolver = getContentResolver();

        mMagnifier = (SwitchPreferenceScreen) findPreference("magnifier");
        mMagnifier.setOnPreferenceChangeListener(this);

        mInforamtionPreview = (SwitchPreferenceScreen) findPreference("information_preview");
        mInforamtionPreview.setOnPreferenceChangeListener(this);

        mSoundAndHapticFeedback = (CheckBoxPreference) findPreference("sound_and_haptic_feedback");

        mProgressBarPreview = (SwitchPreferenceScreen) findPreference("progress_bar_preview");
        mProgressBarPreview.setOnPreferenceChangeListener(this);

        mSpeedDialTip = (SwitchPreferenceScreen) findPreference("speed_dial_tip");
        mSpeedDialTip.setOnPreferenceChangeListener(this);

        // On the search path, mSettingValue 1 means check and any other value except -1 means
        // uncheck. For example, key magnifier with value 0 unchecks the magnifier and writes 0 to
        // finger_air_view_magnifier. The direct onPreferenceChange call stores the value; without
        // it, onResume would reload the old stored state.
        if((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu && mSettingValue != -1) {
            if(Settings.System.getInt(getContentResolver(), "air_view_master_onoff",
                    0) != 0) {
                final String sub_menu_key = getArguments().getString("extra_parent_preference_key");
                final boolean isChecked = mSettingValue == 1;
                if("magnifier".equals(sub_menu_key)) {
                    mMagnifier.setChecked(isChecked);
                    onPreferenceChange(mMagnifier, isChecked);
                } else if("information_preview".equals(sub_menu_key)) {
                    mInforamtionPreview.setChecked(isChecked);
                    onPreferenceChange(mInforamtionPreview, isChecked);
                } else if("progress_bar_preview".equals(sub_menu_key)) {
                    mProgressBarPreview.setChecked(isChecked);
                    onPreferenceChange(mProgressBarPreview, isChecked);
                } else if("speed_dial_tip".equals(sub_menu_key)) {
                    mSpeedDialTip.setChecked(isChecked);
                    onPreferenceChange(mSpeedDialTip, isChecked);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mResolver = getContentResolver();

        // Every state is read back from the stored values, so a change that was never written is
        // lost here.
        mMagnifier.setChecked(Settings.System.getInt(mResolver, "finger_air_view_magnifier", 0) != 0);
        mInforamtionPreview.setChecked(Settings.System.getInt(mResolver, "finger_air_view_information_preview", 0) != 0);
        mSoundAndHapticFeedback.setChecked(Settings.System.getInt(mResolver, "finger_air_view_sound_and_haptic_feedback", 0) != 0);
        mProgressBarPreview.setChecked(Settings.System.getInt(mResolver, "finger_air_view_pregress_bar_preview", 0) != 0);
        mSpeedDialTip.setChecked(Settings.System.getInt(mResolver, "finger_air_view_speed_dial_tip", 0) != 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Notify the user when all options are disabled
        if (isAllOptionDisabled(mResolver)) {

            // Only a notice: unlike the master screen, nothing is turned off here. mResolver was
            // set in onCreate or onResume.
            Toast.makeText(getActivity(), R.string.finger_air_view_menu_all_off,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (Utils.isSupportHelpMenu(getActivity())) {
            MenuItem menuItem = menu.add(0, 0, 1, R.string.settings_manual);
            menuItem.setIcon(R.drawable.ic_find_help_holo_dark);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_boolean = false;
        switch (item.getItemId()) {
        case 0:
            Intent help = new Intent("com.samsung.helphub.HELP");
            help.putExtra("helphub:section", "air_view");
            getActivity().startActivity(help);
            return_boolean = true;
            break;
        default:
            return_boolean = super.onOptionsItemSelected(item);
            break;
        }
        return return_boolean;
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // On the search path a clicked CheckBoxPreference, if enabled, is forced to the search
        // value. The write below then stores that forced state for the sound
        // checkbox.
        if((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu && mSettingValue != -1
                && preference instanceof CheckBoxPreference) {
            boolean isChecked = mSettingValue == 1;
            CheckBoxPreference checkboxStatePreference = (CheckBoxPreference)preference;
            if(checkboxStatePreference.isEnabled()) {
                checkboxStatePreference.setChecked(isChecked);
            }
        }

        // The checkbox has already toggled before this runs, so isChecked gives the value to
        // store.
        if (preference.equals(mSoundAndHapticFeedback)) {
            Settings.System.putInt(getContentResolver(), "finger_air_view_sound_and_haptic_feedback",
                    (mSoundAndHapticFeedback.isChecked() ? 1 : 0));
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * ORs five stored values, each 0 when unset, and returns true when none is set. Unlike the
     * master screen's check, this one includes sound and haptic feedback. For example, if only
     * sound feedback is 1, the OR is 1 and no toast is shown.
     */
    public static boolean isAllOptionDisabled(ContentResolver cr) {

        final int temp = Settings.System.getInt(cr, "finger_air_view_magnifier", 0) |
                Settings.System.getInt(cr, "finger_air_view_information_preview", 0) |
                Settings.System.getInt(cr, "finger_air_view_pregress_bar_preview", 0) |
                Settings.System.getInt(cr, "finger_air_view_speed_dial_tip", 0) |
                Settings.System.getInt(cr, "finger_air_view_sound_and_haptic_feedback", 0);

        return (temp < 1);
    }

    /**
     * newValue must be a Boolean. Information preview also writes finger_air_view_full_text.
     * Unlike the master screen, this never touches a switch, and it returns true so the preference
     * keeps its new state.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int temp = (Boolean) newValue ? 1 : 0;

        if (preference == mMagnifier) {
            Settings.System.putInt(getContentResolver(),
                    "finger_air_view_magnifier", temp);
        } else if (preference == mInforamtionPreview) {
            Settings.System.putInt(getContentResolver(),
                    "finger_air_view_information_preview", temp);
            Settings.System.putInt(getContentResolver(),
                    "finger_air_view_full_text", temp);
        } else if (preference == mProgressBarPreview) {
            Settings.System.putInt(getContentResolver(),
                    "finger_air_view_pregress_bar_preview", temp);
        } else if (preference == mSpeedDialTip) {
            Settings.System.putInt(getContentResolver(),
                    "finger_air_view_speed_dial_tip", temp);
        }

        return true;
    }
}
