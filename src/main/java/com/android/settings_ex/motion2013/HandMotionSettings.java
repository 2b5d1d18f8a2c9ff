/*
 * Shows the hand motion settings screen: an action bar switch turns the surface_motion_engine
 * system setting on or off, and the palm swipe, palm touch and tap and twist switches each write
 * their own system setting. onCreate builds the switches and may apply a value passed in the
 * fragment arguments. onResume loads every switch from settings and registers an observer that
 * keeps the action bar switch in step with the engine setting, and onPause unregisters it.
 * Whenever palm swipe and palm touch both end up off, the engine setting is forced to 0, and each
 * such check also writes tap and twist as 0.
 */
package com.android.settings_ex.motion2013;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class HandMotionSettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    private SwitchPreferenceScreen mPalmSwipe;
    private SwitchPreferenceScreen mPalmTouch;
    private SwitchPreferenceScreen mTapAndTwist;

    /**
     * Set by onPreferenceTreeClick and cleared in onResume; while true, onPause skips turning the
     * engine off, so tapping into another screen with every motion off leaves the engine as it is.
     */
    private boolean isGoIntoQuideHub = false;

    private ContentResolver mResolver;

    private Switch mActionBarSwitch;
    private View mActionBarLayout;
    private Activity mActivity;
    /**
     * Delivered on the main thread through the Handler made here and reads mResolver, which
     * onResume assigns. Setting the switch to the value it already has fires no listener, so this
     * does not loop back into onCheckedChanged.
     */
    private final ContentObserver mPalmMotionObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            boolean checked = Settings.System.getInt(mResolver,
                    "surface_motion_engine", 0) > 0;
            mActionBarSwitch.setChecked(checked);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        addPreferencesFromResource(R.xml.hand_motion);

        mActivity = getActivity();
        mActionBarSwitch = new Switch(mActivity);
        // The switch is put in the action bar only in list UI, when headers are hidden or in
        // single pane; otherwise mActionBarLayout stays null and onResume and onStop leave the
        // action bar alone.
        if (mActivity instanceof PreferenceActivity) {
            PreferenceActivity preActivity = (PreferenceActivity) mActivity;
            if (Utils.isListUI(getActivity()) || preActivity.onIsHidingHeaders()
                    || !preActivity.onIsMultiPane()) {
                final int padding = mActivity
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                mActivity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                mActivity.getActionBar().setCustomView(
                        mActionBarSwitch,
                        new ActionBar.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = mActivity.getActionBar().getCustomView();
            }
        }
        mActionBarSwitch.setOnCheckedChangeListener(this);

        // The casts assume hand_motion.xml declares these three keys as SwitchPreferenceScreen; a
        // missing key gives null and the listener calls below throw.
        mPalmSwipe = (SwitchPreferenceScreen)findPreference("palm_swipe");
        mPalmTouch = (SwitchPreferenceScreen)findPreference("palm_touch");
        mTapAndTwist = (SwitchPreferenceScreen)findPreference("tap_and_twist");

        mPalmSwipe.setOnPreferenceChangeListener(this);
        mPalmTouch.setOnPreferenceChangeListener(this);
        mTapAndTwist.setOnPreferenceChangeListener(this);

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Tap and twist is removed from the screen but the object is kept, so later setChecked,
        // setEnabled and onPreferenceChange calls on it still work.
        preferenceScreen.removePreference(mTapAndTwist);

         // mOpenDetailMenu and mSettingValue are inherited; when search is on, the flag is set, a
         // value other than -1 was given and the engine is on, the extra_parent_preference_key
         // argument picks the switch. mSettingValue 1 means checked and anything else unchecked;
         // onPreferenceChange is called directly because setChecked alone stores no setting.
         if ( (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu &&  mSettingValue != -1
                 && (Settings.System.getInt(getContentResolver(), "surface_motion_engine", 0) != 0) ) {
                String parentPreferenceKey = getArguments().getString("extra_parent_preference_key");
                boolean newValue = (mSettingValue == 1 ? true : false);
                if ("palm_swipe".equals(parentPreferenceKey)) {
                    mPalmSwipe.setChecked(newValue);
                    onPreferenceChange(mPalmSwipe, Boolean.valueOf(newValue));
                } else if ("palm_touch".equals(parentPreferenceKey)) {
                    mPalmTouch.setChecked(newValue);
                    onPreferenceChange(mPalmTouch, Boolean.valueOf(newValue));
                } else if ("tap_and_twist".equals(parentPreferenceKey)) {
                    mTapAndTwist.setChecked(newValue);
                    onPreferenceChange(mTapAndTwist, Boolean.valueOf(newValue));
                }
            }
    }

    @Override
    public void onResume() {
        // The flag is hidden from super.onResume and restored only after the switches are loaded
        // from settings, just before openSearchDetailMenu runs.
        boolean bSavedOpenDetailMenu = mOpenDetailMenu;
        mOpenDetailMenu=false;
        super.onResume();

        isGoIntoQuideHub = false;

        final ContentResolver cr = getContentResolver();
        cr.registerContentObserver(Settings.System
                .getUriFor("surface_motion_engine"),
                true, mPalmMotionObserver);

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        mResolver = getContentResolver();

        mPalmSwipe.setChecked(Settings.System.getInt(
                mResolver, "surface_palm_swipe", 0) != 0);
        mPalmTouch.setChecked(Settings.System.getInt(
                mResolver, "surface_palm_touch", 0) != 0);
        mTapAndTwist.setChecked(Settings.System.getInt(
                mResolver, "surface_tap_and_twist", 0) != 0);

        // The three motion preferences can be changed only while the engine setting is nonzero.
        final boolean isEnabled = Settings.System.getInt(mResolver,
                "surface_motion_engine", 0) != 0;
        mActionBarSwitch.setOnCheckedChangeListener(null);
        mActionBarSwitch.setChecked(isEnabled);
        mActionBarSwitch.setOnCheckedChangeListener(this);
        mPalmSwipe.setEnabled(isEnabled);
        mPalmTouch.setEnabled(isEnabled);
        mTapAndTwist.setEnabled(isEnabled);

        mOpenDetailMenu = bSavedOpenDetailMenu;
        super.openSearchDetailMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        final ContentResolver cr = getContentResolver();
        cr.unregisterContentObserver(mPalmMotionObserver);
        // Skipped when leaving for another screen; otherwise, if the engine is on while palm swipe
        // and palm touch are both 0, the engine is turned off with a toast.
        if (!isGoIntoQuideHub) {
            if (isAllHandMotionDisabled() && (Settings.System.getInt(getContentResolver(), "surface_motion_engine", 0) != 0) ) {
                Toast.makeText(getActivity(), R.string.disable_hand_motion, Toast.LENGTH_SHORT).show();
                Settings.System.putInt(getContentResolver(), "surface_motion_engine", 0);
                // Unchecking fires onCheckedChanged, which writes 0 again and disables the three
                // preferences.
                mActionBarSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        isGoIntoQuideHub = true;
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        int palmSendValue = 0;
        // The cast needs a Boolean value; true stores 1 and false stores 0.
        if (((Boolean) newValue).booleanValue() == true) {
            palmSendValue = 1;
        }
        if ("palm_swipe".equals(key)) {
            Settings.System.putInt(getContentResolver(),
                    "surface_palm_swipe", palmSendValue);
        } else if ("palm_touch".equals(key)) {
            Settings.System.putInt(getContentResolver(),
                    "surface_palm_touch", palmSendValue);
        } else if ("tap_and_twist".equals(key)) {
            Settings.System.putInt(getContentResolver(),
                    "surface_tap_and_twist", palmSendValue);
        }
        // Turning the last motion off also turns the engine off, and unchecking the switch runs
        // onCheckedChanged, which disables all three preferences. Returning true lets the
        // preference keep its new state.
        if (isAllHandMotionDisabled()) {
            Settings.System.putInt(getContentResolver(), "surface_motion_engine", 0);
            mActionBarSwitch.setChecked(false);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Utils.isSupportHelpMenu(getActivity())) {
            // Id 0 is the one onOptionsItemSelected handles; the item is added only when Utils
            // reports help menu support.
            MenuItem helpVideo = menu.add(Menu.NONE, 0, 1, R.string.help_video).setIcon(R.drawable.ic_menu_blackboard);
            helpVideo.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case 0:
                final Intent intent = new Intent("com.samsung.helphub.HELP");
                intent.putExtra("helphub:section", "motion");
                getActivity().startActivity(intent);
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on while TalkBack is enabled writes nothing yet: the switch stays checked and
        // the dialog decides. OK turns TalkBack off and writes 1; Cancel writes 0 and unchecks the
        // switch, which re-enters here with false.
        if (isChecked && Utils.isTalkBackEnabled(this.getActivity())) {
            makeTalkBackDisablePopup();
        } else {
            Settings.System.putInt(getContentResolver(),
                    "surface_motion_engine", isChecked ? 1 : 0);
            mPalmSwipe.setEnabled(isChecked);
            mPalmTouch.setEnabled(isChecked);
            mTapAndTwist.setEnabled(isChecked);
        }
    }

    /**
     * Static form of isAllHandMotionDisabled for callers that only have a ContentResolver; it also
     * writes surface_tap_and_twist as 0. The stored values are ORed, so palm swipe 0 and palm
     * touch 1 give k = 1 and false, while both 0 give k = 0 and true.
     */
    public static boolean isAllOptionDisabled(ContentResolver contentResolver) {
        int k;
        Settings.System.putInt(contentResolver,
                "surface_tap_and_twist", 0);
        // Tap and twist is always forced off
        int tapAndTwist = 0;
        k = Settings.System.getInt(contentResolver,
                "surface_palm_swipe", 0)
                | Settings.System.getInt(contentResolver,
                        "surface_palm_touch", 0)
                | tapAndTwist;
        return (k < 1);
    }

    /**
     * Same check against this fragment's resolver; it also reassigns mResolver and writes tap and
     * twist as 0, so every call from onPause or onPreferenceChange changes that setting.
     */
    public boolean isAllHandMotionDisabled() {
        int k;
        mResolver = getContentResolver();
        Settings.System.putInt(mResolver,
                "surface_tap_and_twist", 0);
        // Tap and twist is always forced off
        int tapAndTwist = 0;
        k = Settings.System.getInt(mResolver,
                "surface_palm_swipe", 0)
                | Settings.System.getInt(mResolver,
                        "surface_palm_touch", 0)
                | tapAndTwist;
        return (k < 1);
    }

    private void makeTalkBackDisablePopup() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.talkback_settings_help)
                .setTitle(R.string.turn_off_talkback_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Enables the preferences and writes 1 here because
                                // onCheckedChanged skipped both when it opened the dialog.
                                Utils.turnOffTalkBack(getActivity());
                                mPalmSwipe.setEnabled(true);
                                mPalmTouch.setEnabled(true);
                                mTapAndTwist.setEnabled(true);
                                Settings.System.putInt(getContentResolver(),
                                        "surface_motion_engine", 1);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Settings.System.putInt(getContentResolver(),
                                        "surface_motion_engine", 0);
                                mActionBarSwitch.setChecked(false);
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Settings.System.putInt(getContentResolver(),
                                        "surface_motion_engine", 0);
                                mActionBarSwitch.setChecked(false);
                            }
                        })
                .show();
    }
}
