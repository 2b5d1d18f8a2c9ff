/*
 * Shows the air view settings screen, in which a master switch and several sub-options are each
 * stored as a Settings.System value. The action bar switch is created only when auto air view is
 * not supported. It writes finger_air_view and finger_air_view_highlight together and broadcasts
 * the change, while each sub-option writes its own finger_air_view_* value. onCreate binds the
 * preferences and the switch, and onResume reloads every value and registers an observer on
 * finger_air_view until onStop. The switch, the observer, onResume and the dialog all set the
 * sub-options' enabled state from the master value. On leaving the screen, onPause turns the
 * feature off when every tracked option is off, unless the user only opened a sub-screen.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

public class FingerAirViewSettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    private ContentResolver mResolver;

    private SwitchPreferenceScreen mMagnifier;
    private SwitchPreferenceScreen mInforamtionPreview;
    private SwitchPreferenceScreen mProgressBarPreview;
    private SwitchPreferenceScreen mSpeedDialTip;

    private CheckBoxPreference mSoundAndHapticFeedback;

    //for action bar
    private View mActionBarLayout;
    /**
     * Stays null when auto air view is supported, so every use checks for null. It can also exist
     * without being shown in the action bar, in a two-pane layout.
     */
    private Switch mActionBarSwitch = null;
    private Activity mActivity;

    /**
     * Set when a click opens another preference screen, so that onPause does not turn the feature
     * off just because the user went deeper. onResume clears it again.
     */
    private boolean isGoIntoMoreDepth = false;

    /**
     * Keeps the switch and the options' enabled state in step with finger_air_view when the value
     * changes while the screen is visible. It is registered in onResume and removed in onStop.
     */
    private ContentObserver mFingerAirViewObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            final boolean isOn = Settings.System.getInt(
                getContentResolver(), "finger_air_view", 0) != 0;

            if (mActionBarSwitch != null) {
                // A state change here runs onCheckedChanged, which writes the master values again.
                mActionBarSwitch.setChecked(isOn);
            }

            mMagnifier.setEnabled(isOn);
            mInforamtionPreview.setEnabled(isOn);
            mSoundAndHapticFeedback.setEnabled(isOn);
            mProgressBarPreview.setEnabled(isOn);
            mSpeedDialTip.setEnabled(isOn);
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.finger_air_view_settings);
        setHasOptionsMenu(true);

        mActivity = getActivity();

        UnclickablePreference mSettingsGuide = (UnclickablePreference) findPreference("setting_guide");
        String original_title = String.valueOf(mSettingsGuide.getTitle());
        String potrait_only_text = String.valueOf(getResources().getText(R.string.portrait_only_text));
        // The portrait-only note is appended only when the ro.product.name system property
        // contains this substring. For example, title T becomes T, a blank line, then the note.
        if(SystemProperties.get("ro.product.name").contains("melius")) {
            mSettingsGuide.setTitle(original_title + "\n\n" + potrait_only_text);
        }

        if (!Utils.isAutoAirViewSupported() ) {
            mActionBarSwitch = new Switch(mActivity);

            if (mActivity instanceof PreferenceActivity) {
                PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
                // The switch goes into the action bar only when this screen fills the activity,
                // meaning headers are hidden or it is single pane. Otherwise mActionBarLayout
                // stays null, and onResume and onStop leave the action bar alone.
                if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                    final int padding = mActivity.getResources().getDimensionPixelSize(
                            R.dimen.action_bar_switch_padding);
                    mActionBarSwitch.setPadding(0, 0, padding, 0);
                    mActivity.getActionBar().setDisplayOptions(
                            ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                    mActivity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                    // Kept so that onResume and onStop can show and hide the custom view.
                    mActionBarLayout = mActivity.getActionBar().getCustomView();
                }
            }

            // Attached last. From here on, every setChecked on the switch, including the one in
            // the observer, runs onCheckedChanged; onResume detaches it while syncing.
            mActionBarSwitch.setOnCheckedChangeListener(this);

        }
        mResolver = getContentResolver();

        mMagnifier = (SwitchPreferenceScreen) findPreference(
                "magnifier");

        mInforamtionPreview = (SwitchPreferenceScreen) findPreference(
                "information_preview");

        mSoundAndHapticFeedback = (CheckBoxPreference) findPreference(
                "sound_and_haptic_feedback");

        mProgressBarPreview = (SwitchPreferenceScreen) findPreference(
                "progress_bar_preview");

        mSpeedDialTip = (SwitchPreferenceScreen) findPreference(
                "speed_dial_tip");

        // mSoundAndHapticFeedback gets no change listener; its value is written in
        // onPreferenceTreeClick instead.
        mMagnifier.setOnPreferenceChangeListener(this);
        mInforamtionPreview.setOnPreferenceChangeListener(this);
        mProgressBarPreview.setOnPreferenceChangeListener(this);
        mSpeedDialTip.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("FingerAirViewSettings", "onResume()");

        // Coming back to this screen ends any sub-screen visit, so the all-off check in onPause
        // applies again.
        isGoIntoMoreDepth = false;

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
            }

        mResolver = getContentResolver();

        final boolean isOn = Settings.System.getInt(
                mResolver, "finger_air_view", 0) != 0;

        if (mActionBarSwitch != null) {
            mActionBarSwitch.setOnCheckedChangeListener(null);
            mActionBarSwitch.setChecked(isOn);
            mActionBarSwitch.setOnCheckedChangeListener(this);
        }

        mMagnifier.setEnabled(isOn);
        mInforamtionPreview.setEnabled(isOn);
        mSoundAndHapticFeedback.setEnabled(isOn);
        mProgressBarPreview.setEnabled(isOn);
        mSpeedDialTip.setEnabled(isOn);

        // Each option's check state is loaded from its own system value and shows as off when the
        // value is unset.
        mMagnifier.setChecked(Settings.System.getInt(
                mResolver, "finger_air_view_magnifier", 0) != 0);

        mInforamtionPreview.setChecked(Settings.System.getInt(
                mResolver, "finger_air_view_information_preview", 0) != 0);

        mSoundAndHapticFeedback.setChecked(Settings.System.getInt(
                mResolver, "finger_air_view_sound_and_haptic_feedback", 0) != 0);

        mProgressBarPreview.setChecked(Settings.System.getInt(
                mResolver, "finger_air_view_pregress_bar_preview", 0) != 0);

        mSpeedDialTip.setChecked(Settings.System.getInt(
                mResolver, "finger_air_view_speed_dial_tip", 0) != 0);

        // Registered on every resume; any earlier registration is removed first so it is never
        // added twice, and onStop removes it.
        mResolver.unregisterContentObserver(mFingerAirViewObserver);
        mResolver.registerContentObserver(Settings.System.getUriFor("finger_air_view"),
                true, mFingerAirViewObserver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // If all options are disabled, finger air view is turned off
        if (!isGoIntoMoreDepth && isAllOptionDisabled() && Settings.System.getInt(
                getContentResolver(), "finger_air_view", 0) != 0
                && !Utils.isAutoAirViewSupported()) {

            // This is reached only when no sub-screen was opened, every value checked by
            // isAllOptionDisabled is 0, the feature is still on, and auto air view is unsupported.
            // For example, if all seven values are 0 and finger_air_view is 1, the user sees the
            // toast and the master and highlight values both become 0.
            Toast.makeText(getActivity(), R.string.finger_air_view_setting_all_off,
                    Toast.LENGTH_SHORT).show();

            Settings.System.putInt(getContentResolver(), "finger_air_view", 0);
            Settings.System.putInt(getContentResolver(), "finger_air_view_highlight", 0);

            // Receivers learn the feature went off even though the switch was not touched.
            broadcastFingerAirViewChanged(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the custom switch so that it does not stay in the action bar on other screens
        // after this one stops.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
        getContentResolver().unregisterContentObserver(mFingerAirViewObserver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Item id 0 is the one that onOptionsItemSelected handles as help.
        if (Utils.isSupportHelpMenu(getActivity())) {
            MenuItem menuItem = menu.add(0, 0, 1, R.string.settings_manual_menu);
            menuItem.setIcon(R.drawable.ic_find_help_holo_dark);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_boolean = false;
        switch (item.getItemId()) {
        case 0:
            // Starts a help screen by action string, and the section extra selects the air view
            // topic.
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

    /**
     * Turning on is refused while TalkBack is on or the secure display magnification value is 1,
     * and the dialog decides instead. Otherwise the master and highlight values both become 1, the
     * change is broadcast, and the options are enabled. Turning off always writes 0 to both
     * values, broadcasts, and disables the options.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            if(Utils.isTalkBackEnabled(getActivity())
                    || Settings.Secure.getInt(getContentResolver(),
                            "accessibility_display_magnification_enabled",
                            0) == 1) {
                // The switch stays checked while the dialog is shown; its buttons and dismiss
                // listener then set it to the stored state.
                makeTalkBackDisablePopup();
            } else {
                Settings.System.putInt(getContentResolver(), "finger_air_view", 1);
                Settings.System.putInt(getContentResolver(), "finger_air_view_highlight", 1);
                broadcastFingerAirViewChanged(isChecked);
                Log.secD("FingerAirViewSettings", "switch is on");

                mMagnifier.setEnabled(isChecked);
                mInforamtionPreview.setEnabled(isChecked);
                mSoundAndHapticFeedback.setEnabled(isChecked);
                mProgressBarPreview.setEnabled(isChecked);
                mSpeedDialTip.setEnabled(isChecked);
            }
        } else {
            Settings.System.putInt(getContentResolver(), "finger_air_view", 0);
            Settings.System.putInt(getContentResolver(), "finger_air_view_highlight", 0);
            broadcastFingerAirViewChanged(isChecked);
            Log.secD("FingerAirViewSettings", "switch is off");

            mMagnifier.setEnabled(isChecked);
            mInforamtionPreview.setEnabled(isChecked);
            mSoundAndHapticFeedback.setEnabled(isChecked);
            mProgressBarPreview.setEnabled(isChecked);
            mSpeedDialTip.setEnabled(isChecked);
        }
    }

    /**
     * newValue must be a Boolean, which becomes 1 for true and 0 for false. Information preview
     * also drives finger_air_view_full_text. Returning true lets the preference keep its new
     * state.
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

        // The value was written above, so isAllOptionDisabled already sees it. For example, if
        // only magnifier was on and the user turns it off, all seven values read 0, the switch is
        // unchecked, and onCheckedChanged then turns the feature off.
        if (isAllOptionDisabled() && mActionBarSwitch != null) {
            mActionBarSwitch.setChecked(false);
        }

        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {

        boolean intentPreference = true;

        // The checkbox has already toggled itself before this runs, so isChecked gives the new
        // value to store.
        if (preference == mSoundAndHapticFeedback) {
                // for changing mSoundAndHapticFeedback's ON/OFF status
            final boolean isOn = mSoundAndHapticFeedback.isChecked();
            Settings.System.putInt(getContentResolver(),
                    "finger_air_view_sound_and_haptic_feedback", (isOn ? 1 : 0));
        } else {
            // Any other preference click counts as going deeper, so the next onPause skips the
            // all-off check.
            isGoIntoMoreDepth = true;
            intentPreference = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return intentPreference;
    }

    private void makeTalkBackDisablePopup() {
        // The message is the TalkBack text, a blank line, then two lines each starting with a dash
        // that name the settings and accessibility screens.
        String messageString = getActivity().getString(R.string.finger_air_view_talkback_message) + "\n\n"
                        + "- " + getActivity().getString(R.string.settings_label) + "\n"
                        + "- " + getActivity().getString(R.string.accessibility_title);

                    new AlertDialog.Builder(getActivity()).setMessage(messageString).setTitle(R.string.talkback_title)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // Turns off display magnification and TalkBack, then carries out the same
                        // turn-on steps as onCheckedChanged directly. The switch is already
                        // checked, so setChecked(true) does not run the listener a second time.
                        public void onClick(DialogInterface dialog, int which) {
                            Settings.Secure.putInt(getContentResolver(),
                                    "accessibility_display_magnification_enabled", 0);
                            Utils.turnOffTalkBack(getActivity());

                            if (mActionBarSwitch != null) {
                                mActionBarSwitch.setChecked(true);
                            }

                            Settings.System.putInt(getContentResolver(), "finger_air_view", 1);
                            Settings.System.putInt(getContentResolver(), "finger_air_view_highlight", 1);
                            broadcastFingerAirViewChanged(true);

                            mMagnifier.setEnabled(true);
                            mInforamtionPreview.setEnabled(true);
                            mSoundAndHapticFeedback.setEnabled(true);
                            mProgressBarPreview.setEnabled(true);
                            mSpeedDialTip.setEnabled(true);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Unchecking runs onCheckedChanged(false), which writes 0 to both master
                        // values and broadcasts the off state.
                        public void onClick(DialogInterface dialog, int which) {
                            if (mActionBarSwitch != null) {
                                mActionBarSwitch.setChecked(false);
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			    // Runs after either button and after any other dismissal, such as back. It resets
			    // the switch to the stored finger_air_view state, so a dialog closed without a
			    // button leaves the switch off unless the feature was already on.
			    final boolean temp = Settings.System.getInt(getContentResolver(),
	                            "finger_air_view", 0) != 0;
	                    if (mActionBarSwitch != null) {
	                        mActionBarSwitch.setChecked(temp);
	                    }
			}
		    })
                    .show();
    }

    /**
     * ORs seven stored values, each read as 0 when unset, and reports true when the result is
     * below 1. For example, the values 0,0,1,0,0,0,0 OR to 1, so it returns false. Sound and
     * haptic feedback is not part of this check, and three of the keys have no preference on this
     * screen.
     */
    public boolean isAllOptionDisabled() {
        mResolver = getContentResolver();

        final int temp = Settings.System.getInt(mResolver, "finger_air_view_magnifier", 0) |
                Settings.System.getInt(mResolver, "finger_air_view_show_up_indicator", 0) |
                Settings.System.getInt(mResolver, "finger_air_view_information_preview", 0) |
                Settings.System.getInt(mResolver, "finger_air_view_full_text", 0) |
                Settings.System.getInt(mResolver, "finger_air_view_pointer", 0) |
                Settings.System.getInt(mResolver, "finger_air_view_pregress_bar_preview", 0) |
                Settings.System.getInt(mResolver, "finger_air_view_speed_dial_tip", 0);

        return (temp < 1);
    }

    /**
     * Receivers read the new state from the isEnable extra.
     */
    private void broadcastFingerAirViewChanged(boolean isEnable) {
        Intent intent = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
        intent.putExtra("isEnable",isEnable);
        getActivity().sendBroadcast(intent);
    }
}
