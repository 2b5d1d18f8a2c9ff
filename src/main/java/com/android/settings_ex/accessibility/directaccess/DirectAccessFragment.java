/*
 * Builds a settings screen with an action-bar on/off switch and four checkboxes, each mirroring an
 * integer in Settings.System under the same key as the preference. onCreate loads the XML, creates
 * the switch and its DirectAccessEnabler, binds the checkboxes to their stored values, then
 * enables or disables them from "direct_access". While the fragment is resumed, a content observer
 * on "direct_access" reruns updateDirectAccessMenu, so the checkboxes and switch follow that value
 * wherever it changes. Checkbox clicks write 1 or 0 back to the matching setting.
 */
package com.android.settings_ex.accessibility.directaccess;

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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class DirectAccessFragment  extends SettingsPreferenceFragment{
    private final String TAG = "DirectAccessFragment";

    private final String DIRECT_ACCESS_SCREEN = "direct_access_screen";

    private final String ACCESSIBILITY_PREF = "direct_accessibility";
    private final String TALKBACK_PREF = "direct_talkback";
    private final String NEGATIVE_PREF = "direct_negative";
    private final String ACCESS_CONTROL_PREF = "direct_accesscontrol";

    private Switch mActionBarSwitch;
    private DirectAccessEnabler mDirectAccessEnabler;
    private View mActionBarLayout;


    /**
     * Parent screen of the checkboxes, used to drop the access-control checkbox when that feature
     * is off.
     */
    private PreferenceScreen mDirectAccessScreen;

    private CheckBoxPreference mAccessibilityCheckbox;
    private CheckBoxPreference mTalkbackCheckbox;
    private CheckBoxPreference mNegativeColorCheckbox;
    private CheckBoxPreference mAccessControlCheckbox;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.directaccess_fragment);
        getActivity().setTitle(R.string.direct_access_fragment_title);
        // The order matters: updateDirectAccessMenu dereferences the switch and all four
        // checkboxes, so initSwitch and init must run first.
        initSwitch();
        init();
        updateDirectAccessMenu();
        
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // mActionBarLayout is only set when the activity is a PreferenceActivity, so it can be
        // null here.
        if(mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
        }
        updateDirectAccessMenu();
        mDirectAccessEnabler.resume();
        mActionBarSwitch.setEnabled(true);
        // Registered with descendants included; it is removed again in onPause, so updates only
        // arrive while the fragment is resumed.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("direct_access"), true, mDirectAccessObserver);

    }

    @Override
    public void onPause() {
        mActionBarSwitch.setEnabled(true);
        mDirectAccessEnabler.pause();
        getContentResolver().unregisterContentObserver(mDirectAccessObserver);
        super.onPause();
    }

    @Override
    public void onStop() {
        if(mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mActionBarSwitch = null;
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // By the time this callback runs the checkbox has already toggled, so isChecked gives the
        // new state, stored as 1 for checked and 0 for unchecked.
        if (mAccessibilityCheckbox.equals(preference)) {
            Settings.System.putInt(getContentResolver(),
                    ACCESSIBILITY_PREF, !mAccessibilityCheckbox.isChecked() ? 0 : 1);
        } else if (mTalkbackCheckbox.equals(preference)) {
            Settings.System.putInt(getContentResolver(),
                    TALKBACK_PREF, !mTalkbackCheckbox.isChecked() ? 0 : 1);
        } else if (mNegativeColorCheckbox.equals(preference)) {
            Settings.System.putInt(getContentResolver(),
                    NEGATIVE_PREF, !mNegativeColorCheckbox.isChecked() ? 0 : 1);
        } else if (mAccessControlCheckbox.equals(preference)){
            // The access-control checkbox is forced back to checked on every click, and no setting
            // is written for it here.
            mAccessControlCheckbox.setChecked(true);
        }

        // Returning false leaves the click to the default preference handling.
        return false;
    }

    public void initSwitch () {

        Activity activity = getActivity();
        mActionBarSwitch = new Switch (activity);
        if(activity instanceof PreferenceActivity) {
            // Right padding keeps the switch off the action bar's edge.
            final int padding = activity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // Keeps the custom view so onResume and onStop can show and hide it.
            mActionBarLayout = activity.getActionBar().getCustomView();
            mActionBarSwitch.requestFocus();
        }
        // Built outside the instanceof check, so the enabler exists for any host activity.
        mDirectAccessEnabler = new DirectAccessEnabler (activity, mActionBarSwitch);
    }

    public void init() {
        mDirectAccessScreen = (PreferenceScreen)findPreference(DIRECT_ACCESS_SCREEN);
        mAccessibilityCheckbox = (CheckBoxPreference) findPreference(ACCESSIBILITY_PREF);
        mTalkbackCheckbox = (CheckBoxPreference) findPreference(TALKBACK_PREF);
        mNegativeColorCheckbox = (CheckBoxPreference) findPreference(NEGATIVE_PREF);
        mAccessControlCheckbox = (CheckBoxPreference) findPreference(ACCESS_CONTROL_PREF);

        // A missing setting reads as 0, so the checkbox starts unchecked.
        if(Settings.System.getInt(getContentResolver(), ACCESSIBILITY_PREF, 0) == 0) {
            mAccessibilityCheckbox.setChecked(false);
        } else {
            mAccessibilityCheckbox.setChecked(true);
        }

        if(Settings.System.getInt(getContentResolver(), TALKBACK_PREF, 0) == 0) {
            mTalkbackCheckbox.setChecked(false);
        } else {
            mTalkbackCheckbox.setChecked(true);
        }

        if(Settings.System.getInt(getContentResolver(), NEGATIVE_PREF, 0) == 0) {
            mNegativeColorCheckbox.setChecked(false);
        } else {
            mNegativeColorCheckbox.setChecked(true);
        }
        // "access_control_use" gates the access-control option: its state is copied into
        // "direct_access_control", which the triple-click receiver reads, and the checkbox is
        // removed from the screen when it is 0.
        if(Settings.System.getInt(getContentResolver(),
                "access_control_use", 0) == 0) {
            Settings.System.putInt(getContentResolver(),
                    "direct_access_control", 0);
            mDirectAccessScreen.removePreference(mAccessControlCheckbox);
            Log.e("DirectAccess", "access control checkbox removed.");
        } else {
            Settings.System.putInt(getContentResolver(),
                    "direct_access_control", 1);
            mAccessControlCheckbox.setChecked(true);
        }

    }

    /**
     * Example: with "direct_access" at 0, the switch shows off and all four checkboxes are greyed
     * out. Any nonzero value turns the switch on and enables them all.
     */
    public void updateDirectAccessMenu() {
        if(Settings.System.getInt(
                getContentResolver(), "direct_access", 0) == 0) {

            mActionBarSwitch.setChecked(false);
            mAccessibilityCheckbox.setEnabled(false);
            mTalkbackCheckbox.setEnabled(false);
            mNegativeColorCheckbox.setEnabled(false);
            mAccessControlCheckbox.setEnabled(false);

        } else {

            mActionBarSwitch.setChecked(true);
            mAccessibilityCheckbox.setEnabled(true);
            mTalkbackCheckbox.setEnabled(true);
            mNegativeColorCheckbox.setEnabled(true);
            mAccessControlCheckbox.setEnabled(true);

        }
    }
    
    /**
     * The Handler is built when the fragment is constructed, so onChange is delivered on that
     * thread's looper.
     */
    private ContentObserver mDirectAccessObserver = new ContentObserver(new Handler()){
        @Override
        public void onChange(boolean selfChange) {                          
            updateDirectAccessMenu();
        }
    };

}
