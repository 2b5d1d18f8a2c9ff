/*
 * Preference fragment for contextual contents: a master Switch turns the feature on or off, and
 * three checkboxes store separate message, email and browser flags in Settings.System. The switch
 * goes to a ContextualContentsEnabler, which syncs it with the stored master value. A
 * ContentObserver on that value enables the checkboxes only while the switch is checked. onCreate
 * builds the switch and finds the checkboxes, onResume loads the values and registers the
 * observers, and onPause unregisters them.
 */
package com.android.settings_ex.contextualcontents;

import android.app.ActionBar;
import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class ContextualContentsSettings extends SettingsPreferenceFragment implements
        CompoundButton.OnCheckedChangeListener {

    private View mActionBarLayout;
    private Switch mActionBarSwitch;
    private ContextualContentsEnabler mEnabler;
    private CheckBoxPreference mPrefMessage;
    private CheckBoxPreference mPrefEmail;
    private CheckBoxPreference mPrefBrowser;

    /**
     * Runs on every change to the master setting, including writes made through the enabler. It
     * copies the switch's checked state, not the stored value, onto all three checkboxes.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.secD("ContextualContentsSettings", "onChange() CONTEXTUAL_CONTENTS_SWITCH_CHANGED");
            mPrefMessage.setEnabled(mActionBarSwitch.isChecked());
            mPrefEmail.setEnabled(mActionBarSwitch.isChecked());
            mPrefBrowser.setEnabled(mActionBarSwitch.isChecked());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        addPreferencesFromResource(R.xml.contextual_contents_settings);

        mActionBarSwitch = new Switch(activity);
        // The switch goes into the action bar only on a single-pane layout or when headers are
        // hidden; otherwise it is created but not placed in the action bar here.
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on just that flag and
                // leaves the other display options as they were.
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }
        // A CompoundButton holds a single listener, so mEnabler.resume() replaces this one with
        // the enabler; after that, checkbox enabling follows from mObserver instead.
        mActionBarSwitch.setOnCheckedChangeListener(this);
        mEnabler = new ContextualContentsEnabler(activity, mActionBarSwitch);

        // These are preference keys from the XML resource, not the Settings.System names the
        // values are stored under, e.g. "contextual_contents_message_enabled".
        mPrefMessage = (CheckBoxPreference) findPreference("contextual_contents_settings_message_enabled");
        mPrefEmail = (CheckBoxPreference) findPreference("contextual_contents_settings_email_enabled");
        mPrefBrowser = (CheckBoxPreference) findPreference("contextual_contents_settings_browser_enabled");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must come before the isChecked() test below, since the enabler's updateSwitch() is what
        // loads the stored state into the switch.
        mEnabler.resume();
        // A missing value reads as 0 (unchecked), and any nonzero value counts as on, unlike the
        // master setting, which needs exactly 1.
        boolean csearch_message_enabled = Settings.System.getInt(getActivity()
                .getContentResolver(), "contextual_contents_message_enabled", 0) != 0;
        boolean csearch_email_enabled = Settings.System.getInt(getActivity()
                .getContentResolver(), "contextual_contents_email_enabled", 0) != 0;
        boolean csearch_browser_enabled = Settings.System.getInt(getActivity()
                .getContentResolver(), "contextual_contents_browser_enabled", 0) != 0;
        mPrefMessage.setChecked(csearch_message_enabled);
        mPrefEmail.setChecked(csearch_email_enabled);
        mPrefBrowser.setChecked(csearch_browser_enabled);

        // Only disables; when the switch is on, the checkboxes keep whatever enabled state they
        // already have.
        if (!mActionBarSwitch.isChecked()) {
            mPrefMessage.setEnabled(false);            
            mPrefEmail.setEnabled(false);
            mPrefBrowser.setEnabled(false);
        }
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("contextual_contents_enabled"), true,
                mObserver);
    }

    @Override
    public void onPause() {
        mEnabler.pause();
        getContentResolver().unregisterContentObserver(mObserver);
        super.onPause();
    }

    /**
     * Writes the master setting itself and then sets the checkboxes to match; the switch is
     * disabled for the length of the write.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setEnabled(false);
        Settings.System.putInt(getActivity().getContentResolver(),
                "contextual_contents_enabled", isChecked ? 1 : 0);
        buttonView.setEnabled(true);
        mPrefMessage.setEnabled(isChecked);        
        mPrefEmail.setEnabled(isChecked);
        mPrefBrowser.setEnabled(isChecked);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Preference.performClick toggles a CheckBoxPreference before this callback runs, so
        // isChecked() already returns the new value to store.
        if (preference.equals(mPrefMessage)) {
            Settings.System.putInt(getActivity().getContentResolver(),
                    "contextual_contents_message_enabled",
                    mPrefMessage.isChecked() ? 1 : 0);
        } else if (preference.equals(mPrefEmail)) {
            Settings.System.putInt(getActivity().getContentResolver(),
                    "contextual_contents_email_enabled",
                    mPrefEmail.isChecked() ? 1 : 0);
        } else if (preference.equals(mPrefBrowser)) {
            Settings.System.putInt(getActivity().getContentResolver(),
                    "contextual_contents_browser_enabled",
                    mPrefBrowser.isChecked() ? 1 : 0);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
