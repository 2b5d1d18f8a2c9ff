/*
 * Settings screen for multi-window. A Switch, shown in the action bar in single-pane layouts,
 * drives multi_window_enabled through a MultiWindowEnabler, and a checkbox preference stores
 * open_multi_window_view. The checkbox is enabled only while the switch is checked, and an
 * observer on multi_window_enabled keeps that in step. A second observer on access_control_enabled
 * enables or disables the switch. Observers and the enabler are attached in onResume and released
 * in onPause; the action-bar view is shown in onResume and hidden in onStop.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MultiWindowSettings extends SettingsPreferenceFragment
        implements CompoundButton.OnCheckedChangeListener {
    private CheckBoxPreference mOpenMultiWindowVIew;
    private MultiWindowEnabler mMultiWindowEnable;
    private Switch mActionBarSwitch;
    /**
     * Stays null when the switch is not put into the action bar, and the show and hide code in
     * onResume and onStop is then skipped.
     */
    private View mActionBarLayout;
    private Context mContext;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mContext = getActivity();
        addPreferencesFromResource(R.xml.multi_window_settings);
        // The key must exist in R.xml.multi_window_settings, and the cast requires it to be a
        // CheckBoxPreference.
        mOpenMultiWindowVIew = (CheckBoxPreference) findPreference("open_multi_window_view");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Always created, even when it is not placed in the action bar, because the enabler and
        // the checkbox logic read its checked state.
        mActionBarSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            final PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // Only when headers are hidden or the layout is single-pane does the switch go into
            // the action bar, right-aligned and vertically centred, with right padding taken from
            // a dimension resource.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }

        // set the listeners
        mActionBarSwitch.setOnCheckedChangeListener(this);
        // The enabler's resume() later sets its own listener on this switch, replacing the
        // fragment's, since a CompoundButton holds a single OnCheckedChangeListener.
        mMultiWindowEnable = new MultiWindowEnabler(activity, mActionBarSwitch);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The enabler runs first so the switch already holds the stored value before the
        // checkbox's enabled state is copied from it below.
        mMultiWindowEnable.resume();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // Any non-zero stored value counts as checked; a missing value reads 0.
        boolean openMultiWindow = Settings.System.getInt(getContentResolver(),
                "open_multi_window_view", 0) != 0;
        mOpenMultiWindowVIew.setChecked(openMultiWindow);
        mOpenMultiWindowVIew.setEnabled(mActionBarSwitch.isChecked());

        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("multi_window_enabled"),
                true,
                mMultiWindowObserver);

        // The false flag limits reports to this exact URI; easy_mode_switch is read in the
        // callback but not observed, so an easy-mode change alone does not refresh the switch.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("access_control_enabled"),
                false,
                mAccessControlObserver);
        mAccessControlObserver.onChange(false);
    }

    @Override
    public void onStop() {
        // Hidden on stop rather than on pause, and shown again on every resume.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        // The enabler's observer and listener are dropped first, then the fragment's two
        // observers, all before the superclass pause.
        mMultiWindowEnable.pause();
        getContentResolver().unregisterContentObserver(mMultiWindowObserver);
        getContentResolver().unregisterContentObserver(mAccessControlObserver);
        super.onPause();
    }

    private final ContentObserver mMultiWindowObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            android.util.secutil.Log.secD("MultiWindowSettings", "onChange() MULTI_WINDOW_SWITCH_CHANGED");
            // Reads the switch rather than the setting, so the checkbox follows whatever state the
            // switch shows.
            mOpenMultiWindowVIew.setEnabled(mActionBarSwitch.isChecked());
        }
    };

    private final ContentObserver mAccessControlObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Disables the switch when access_control_enabled is exactly 1 or easy_mode_switch is
            // anything but 1; with both missing (0 and 1) it stays enabled. Example:
            // access_control_enabled=0 and easy_mode_switch=0 make mIsEasyMode true and disable
            // the switch.
            boolean mAccessControl = Settings.System.getInt(getContentResolver(),
                    "access_control_enabled", 0) == 1;
            android.util.secutil.Log.secD("MultiWindowSettings", "onChange() Access control : " + mAccessControl);

            boolean mIsEasyMode = !(Settings.System.getInt(getContentResolver(),
                    "easy_mode_switch", 1) == 1);
            android.util.secutil.Log.secD("MultiWindowSettings", "onChange() Easy mode :  " + mIsEasyMode);

            if (mAccessControl || mIsEasyMode) {
                mActionBarSwitch.setEnabled(false);
            } else {
                mActionBarSwitch.setEnabled(true);
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // When either search flag is set and the detail menu is open, the clicked preference is
        // forced to the inherited mSettingValue: 1 checks it, -1 leaves it alone, and any other
        // value unchecks it. The cast requires a CheckBoxPreference.
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            if (mOpenDetailMenu) {
                if (mSettingValue != -1) {
                    boolean setChecked = (mSettingValue == 1);
                    CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference) preference;
                    checkBoxStatePreference.setChecked(setChecked);
                }
            }
        }

        // The checkbox has already toggled itself when this runs, so isChecked() is the new value
        // to store.
        if (preference.equals(mOpenMultiWindowVIew)) {
            Settings.System.putInt(getContentResolver(), "open_multi_window_view",
                    mOpenMultiWindowVIew.isChecked() ? 1 : 0);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

}
