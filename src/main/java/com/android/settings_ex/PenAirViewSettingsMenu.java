/*
 * Shows and edits the pen hover feature options, each stored as an integer 0/1 in Settings.System.
 * initializeAllPreferences looks up the switches and wires them to onPreferenceChange, which
 * writes the matching key, and updateState reads every key back into the UI. A ContentObserver on
 * the master "pen_hovering" value enables or disables all options together, and an action bar
 * switch is handed to PenAirViewEnabler. onResume installs the switch, syncs state and registers
 * the observer; onPause unregisters it and shows a toast when every option is off.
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
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

public class PenAirViewSettingsMenu extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    /**
     * Switches for the hover features; each one writes its own Settings.System key through
     * onPreferenceChange.
     */
    private SwitchPreferenceScreen mSwitchPrefPenPointer;
    private SwitchPreferenceScreen mSwitchPrefPenInformationPreview;
    private SwitchPreferenceScreen mSwitchPrefPenProgresspreview;
    private SwitchPreferenceScreen mSwitchPrefPenSpeedDialPreview;
    private SwitchPreferenceScreen mSwitchPrefPenIconLabel;
    private SwitchPreferenceScreen mSwitchPrefPenListScroll;
    /**
     * Has no change listener; its value is stored from onPreferenceTreeClick instead.
     */
    private CheckBoxPreference mCheckPrefPenSoundNHapticFeedback;
    /**
     * Assigned in onResume, so updateState and the isAllOptionDisabled call in onPause rely on a
     * resume having happened first.
     */
    private ContentResolver mResolver;
    /**
     * At most one dialog is kept; showAirViewDialog dismisses any earlier one before building a
     * new one.
     */
    private AlertDialog mAirViewDialog = null;
    /**
     * These static fields are shared by every instance, and each onCreate replaces them.
     */
    private static Activity mActivity;
    private static PenAirViewEnabler mPenAirViewEnabler;
    private static Switch mActionBarSwitch;
    private static View mActionBarLayout;

    /**
     * Watches "pen_hovering". The Handler is created on the thread that builds the fragment, so
     * onChange runs there. It is registered in onResume and unregistered in onPause, so changes
     * made while paused are only picked up by the updateState call on the next resume.
     */
    private final ContentObserver mPenAirViewObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.secD("PenAirViewSettings", "onChange() PenAirView Changed");
            updatePenAirViewSettingsMenu();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD("PenAirViewSettings", "onCreate() ");

        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The action bar's existing custom view is kept so that onResume and onStop can show or
        // hide it around this screen.
        mActionBarLayout = mActivity.getActionBar().getCustomView();
        mActionBarSwitch = new Switch(mActivity);
        mPenAirViewEnabler = new PenAirViewEnabler(mActivity, mActionBarSwitch);

        // The preferences must be inflated before initializeAllPreferences looks them up by key;
        // otherwise findPreference returns null.
        addPreferencesFromResource(R.xml.search_pen_air_view_options_2013);
        initializeAllPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        Log.secD("PenAirViewSettings", "onResume() ");

        super.onResume();
        mResolver = this.getContentResolver();

        // The switch is placed at the right of the action bar only when the host is a
        // PreferenceActivity, with right padding taken from a dimension resource.
        if (mActivity instanceof PreferenceActivity) {

            final int padding = mActivity
                    .getResources().getDimensionPixelSize(
                            R.dimen.action_bar_switch_padding_right);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(
                    mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));

            mPenAirViewEnabler.setSwitch(mActionBarSwitch);
        }

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // updateState runs after the enabler resumes and after mResolver is set above, because it
        // reads every value through mResolver.
        mPenAirViewEnabler.resume();
        updateState();
        // Registered after updateState, so the menu first shows the current master value and then
        // follows later changes, including those under descendant URIs.
        getContentResolver()
                .registerContentObserver(
                        android.provider.Settings.System
                                .getUriFor("pen_hovering"),
                        true, mPenAirViewObserver);
    }

    @Override
    public void onStop() {
        Log.secD("PenAirViewSettings", "onStrop() ");

        super.onStop();

        // The custom action bar view is hidden again here, mirroring the change made in onResume.
        mPenAirViewEnabler.stop();
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onPause() {
        Log.secD("PenAirViewSettings", "onPause() ");

        super.onPause();
        // Toast shown when all six option values read as off while the screen is left. The pointer
        // value is not part of this check.
        if (isAllOptionDisabled(mResolver)) {
            Toast.makeText(
                    getActivity(),
                    R.string.pen_air_view_all_options_off_toast,
                    Toast.LENGTH_SHORT).show();
        }

        mPenAirViewEnabler.pause();
        // Unregistering here pairs with the registration in onResume, so the observer is never
        // registered twice.
        getContentResolver().unregisterContentObserver(mPenAirViewObserver);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only logged; no request code changes any state.
        Log.secD("PenAirViewSettings", "request code : " + requestCode + " , resultCode" + resultCode);

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        Log.secD("PenAirViewSettings", "onPreferenceTreeClick() ");

        // When opened from search, set the clicked option according to the requested setting value.
		if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())&& mOpenDetailMenu) {
            // -1 means no value was requested. A value of 1 checks the item, and any other value
            // unchecks it. A disabled item is left unchanged.
            if (mSettingValue != -1 && preference instanceof CheckBoxPreference) {
                boolean settingOn = (mSettingValue == 1) ? true : false;
                CheckBoxPreference item = (CheckBoxPreference) preference;
                if (item.isEnabled()) {
                    item.setChecked(settingOn);
                }
            }
        }
        // By the time this runs, the checkbox already holds its toggled state, so the stored value
        // is 1 when it is now checked and 0 otherwise.
        if (preference.equals(mCheckPrefPenSoundNHapticFeedback)) {
            Settings.System.putInt(getContentResolver(),
                    "pen_hovering_sound", mCheckPrefPenSoundNHapticFeedback
                            .isChecked() ? 1
                            : 0);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void initializeAllPreferences() {

        mSwitchPrefPenPointer = (SwitchPreferenceScreen) findPreference("key_pen_pointer");
        // The pointer switch keeps its listener and field after being removed from the screen
        // below, so updateState and updatePenAirViewSettingsMenu still set its state.
        mSwitchPrefPenPointer.setOnPreferenceChangeListener(this);

        // The pointer option is not shown
        getPreferenceScreen().removePreference(mSwitchPrefPenPointer);

        mSwitchPrefPenInformationPreview = (SwitchPreferenceScreen) findPreference("key_pen_information_preview");
        mSwitchPrefPenInformationPreview
                .setOnPreferenceChangeListener(this);

        mSwitchPrefPenProgresspreview = (SwitchPreferenceScreen) findPreference("key_pen_progress_preview");
        mSwitchPrefPenProgresspreview.setOnPreferenceChangeListener(this);

        mSwitchPrefPenSpeedDialPreview = (SwitchPreferenceScreen) findPreference("key_pen_speed_dial_preview");
        mSwitchPrefPenSpeedDialPreview.setOnPreferenceChangeListener(this);

        mSwitchPrefPenIconLabel = (SwitchPreferenceScreen) findPreference("key_pen_icon_label");
        mSwitchPrefPenIconLabel.setOnPreferenceChangeListener(this);

        mSwitchPrefPenListScroll = (SwitchPreferenceScreen) findPreference("key_pen_list_scroll");
        mSwitchPrefPenListScroll.setOnPreferenceChangeListener(this);

        mCheckPrefPenSoundNHapticFeedback = (CheckBoxPreference) findPreference("key_pen_sound_and_haptic_feedback");

        // The speed dial option is dropped from the screen on devices that are not voice capable.
        // The field stays set and is still updated.
        if (!Utils.isVoiceCapable(getActivity())) {
            getPreferenceScreen().removePreference(
                    mSwitchPrefPenSpeedDialPreview);
        }
        // This applies a value passed in through a search deep link, and only when
        // "air_view_master_onoff" is non-zero. The argument "extra_parent_preference_key" picks
        // which switch receives it.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu
                && mSettingValue != -1) {
            if (Settings.System.getInt(getContentResolver(),
                    "air_view_master_onoff", 0) != 0) {
                String key = getArguments().getString(
                        "extra_parent_preference_key");
                boolean settingOn = (mSettingValue == 1) ? true : false;

                // setChecked does not fire the change listener, so onPreferenceChange is called
                // directly to write the value. For information preview this can open the
                // confirmation dialog.
                if ("key_pen_pointer".equals(key)) {
                    ((TwoStatePreference) mSwitchPrefPenPointer)
                            .setChecked(settingOn);
                    onPreferenceChange(mSwitchPrefPenPointer, settingOn);
                } else if ("key_pen_information_preview".equals(key)) {
                    ((TwoStatePreference) mSwitchPrefPenInformationPreview)
                            .setChecked(settingOn);
                    onPreferenceChange(mSwitchPrefPenInformationPreview,
                            settingOn);
                } else if ("key_pen_progress_preview".equals(key)) {
                    ((TwoStatePreference) mSwitchPrefPenProgresspreview)
                            .setChecked(settingOn);
                    onPreferenceChange(mSwitchPrefPenProgresspreview, settingOn);
                } else if ("key_pen_speed_dial_preview".equals(key)) {
                    ((TwoStatePreference) mSwitchPrefPenSpeedDialPreview)
                            .setChecked(settingOn);
                    onPreferenceChange(mSwitchPrefPenSpeedDialPreview,
                            settingOn);
                } else if ("key_pen_icon_label".equals(key)) {
                    ((TwoStatePreference) mSwitchPrefPenIconLabel)
                            .setChecked(settingOn);
                    onPreferenceChange(mSwitchPrefPenIconLabel, settingOn);
                } else if ("key_pen_list_scroll".equals(key)) {
                    ((TwoStatePreference) mSwitchPrefPenListScroll)
                            .setChecked(settingOn);
                    onPreferenceChange(mSwitchPrefPenListScroll, settingOn);
                }
            }
        }
    }

    /**
     * Returns true when the six option values OR together to less than 1, for example when all six
     * are 0. With sound at 1 and the rest at 0, the OR is 1, so the result is false.
     */
    public static boolean isAllOptionDisabled(ContentResolver r) {
        int iNFormationPerview = Settings.System.getInt(r,
                "pen_hovering_information_preview", 0);
        int ProgressPerview = Settings.System.getInt(r,
                "pen_hovering_progress_preview", 0);
        int SpeedDialPerview = Settings.System.getInt(r,
                "pen_hovering_speed_dial_preview", 0);
        int IconLAbel = Settings.System.getInt(r,
                "pen_hovering_icon_label", 0);
        int ListScroll = Settings.System.getInt(r,
                "pen_hovering_list_scroll", 0);
        int SoundHaptic = Settings.System.getInt(r,
                "pen_hovering_sound", 0);

        return ((iNFormationPerview | ProgressPerview | SpeedDialPerview
                | IconLAbel | ListScroll | SoundHaptic) < 1);
    }

    /**
     * Confirms turning off information preview. The setting is written only when the user accepts.
     */
    private void showAirViewDialog(final Preference preference) {
        if (mAirViewDialog != null) {
            mAirViewDialog.dismiss();
            mAirViewDialog = null;
        }
        // OK writes 0 to "pen_hovering_information_preview". Cancel writes nothing, so the stored
        // value stays on.
        mAirViewDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.information_preview_off_dialog_message)
                .setTitle(R.string.information_preview_off_dialog_title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Settings.System
                                        .putInt(
                                                getContentResolver(),
                                                "pen_hovering_information_preview",
                                                0);

                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create();
        mAirViewDialog.show();
        // Whichever button closes the dialog, the switch is reset from the stored value. After
        // Cancel it returns to checked, even though onPreferenceChange already let it turn off.
        mAirViewDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((TwoStatePreference) mSwitchPrefPenInformationPreview)
                                .setChecked(Settings.System.getInt(
                                        getContentResolver(),
                                        "pen_hovering_information_preview",
                                        0) == 0 ? false : true);

                    }
                });

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // newValue must be a Boolean, as it is for the switches wired here and for the direct
        // calls in initializeAllPreferences. true becomes 1 and false becomes 0.
        int intValue = ((Boolean) newValue ? 1 : 0);
        if (preference == mSwitchPrefPenPointer) {
            Settings.System.putInt(getContentResolver(),
                    "pen_hovering_pointer", intValue);
        } else if (preference == mSwitchPrefPenInformationPreview) {
            // Turning information preview off while "air_button_onoff" is above 0 goes through the
            // dialog instead of writing directly. Turning it on always writes 1.
            boolean enableSaview = Settings.System.getInt(getContentResolver(),
                    "air_button_onoff", 0) > 0;
            if (!((Boolean) newValue) && enableSaview) {
                showAirViewDialog(preference);
            } else {
                Settings.System.putInt(getContentResolver(),
                        "pen_hovering_information_preview",
                        intValue);
            }
        } else if (preference == mSwitchPrefPenProgresspreview) {
            Settings.System.putInt(getContentResolver(),
                    "pen_hovering_progress_preview", intValue);
        } else if (preference == mSwitchPrefPenSpeedDialPreview) {
            Settings.System.putInt(getContentResolver(),
                    "pen_hovering_speed_dial_preview", intValue);
        } else if (preference == mSwitchPrefPenIconLabel) {
            Settings.System.putInt(getContentResolver(),
                    "pen_hovering_icon_label", intValue);
        } else if (preference == mSwitchPrefPenListScroll) {
            Settings.System.putInt(getContentResolver(),
                    "pen_hovering_list_scroll", intValue);
        }

        // Always returns true, so the switch shows the new state at once. In the dialog case the
        // dismiss listener later restores the stored state.
        return true;
    }

    /**
     * Copies each stored value into its preference, treating any non-zero value as checked and a
     * missing key as off. It then applies the master enable state.
     */
    public void updateState() {
        ((TwoStatePreference) mSwitchPrefPenPointer).setChecked(Settings.System.getInt(
                mResolver, "pen_hovering_pointer",
                0) != 0);
        ((TwoStatePreference) mSwitchPrefPenInformationPreview).setChecked(Settings.System.getInt(
                mResolver, "pen_hovering_information_preview", 0) != 0);
        ((TwoStatePreference) mSwitchPrefPenProgresspreview).setChecked(Settings.System.getInt(
                mResolver, "pen_hovering_progress_preview",
                0) != 0);
        ((TwoStatePreference) mSwitchPrefPenSpeedDialPreview).setChecked(Settings.System.getInt(
                mResolver,
                "pen_hovering_speed_dial_preview", 0) != 0);
        ((TwoStatePreference) mSwitchPrefPenIconLabel).setChecked(Settings.System.getInt(
                mResolver, "pen_hovering_icon_label", 0) != 0);
        ((TwoStatePreference) mSwitchPrefPenListScroll).setChecked(Settings.System.getInt(
                mResolver, "pen_hovering_list_scroll",
                0) != 0);
        mCheckPrefPenSoundNHapticFeedback
                .setChecked(Settings.System.getInt(mResolver,
                        "pen_hovering_sound", 0) != 0);
        updatePenAirViewSettingsMenu();
    }

    /**
     * A master "pen_hovering" of 0, or a missing key, greys out every option, including the sound
     * checkbox. Any other value enables them all. Checked states are not touched.
     */
    private void updatePenAirViewSettingsMenu() {
        int penHovering = android.provider.Settings.System.getInt(
                getContentResolver(), "pen_hovering", 0);
        if (penHovering == 0) {
            ((Preference) mSwitchPrefPenPointer).setEnabled(false);
            ((Preference) mSwitchPrefPenInformationPreview).setEnabled(false);
            ((Preference) mSwitchPrefPenProgresspreview).setEnabled(false);
            ((Preference) mSwitchPrefPenSpeedDialPreview).setEnabled(false);
            ((Preference) mSwitchPrefPenIconLabel).setEnabled(false);
            ((Preference) mSwitchPrefPenListScroll).setEnabled(false);
            mCheckPrefPenSoundNHapticFeedback.setEnabled(false);
        } else {
            ((Preference) mSwitchPrefPenPointer).setEnabled(true);
            ((Preference) mSwitchPrefPenInformationPreview).setEnabled(true);
            ((Preference) mSwitchPrefPenProgresspreview).setEnabled(true);
            ((Preference) mSwitchPrefPenSpeedDialPreview).setEnabled(true);
            ((Preference) mSwitchPrefPenIconLabel).setEnabled(true);
            ((Preference) mSwitchPrefPenListScroll).setEnabled(true);
            mCheckPrefPenSoundNHapticFeedback.setEnabled(true);
        }
    }

}
