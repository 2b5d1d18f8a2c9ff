/*
 * Shows a preference screen of motion, palm and air-motion gesture checkboxes, each mirrored to an
 * integer key in Settings.System, plus a switch in the action bar that drives the master_motion
 * and motion_engine keys. onCreate places the switch, looks up every preference and removes the
 * ones not offered on this device. onResume reads the stored values back into the checkboxes and
 * enables them by the master flag, and each click writes one key. After every click and on stop,
 * isAllOptionDisabled checks whether any counted gesture is still on; if none is, the master is
 * forced off and a change broadcast is sent. Turning the master off while motion unlock options
 * are still stored goes through a confirmation dialog instead of being written directly.
 */
package com.android.settings_ex.motion;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class MotionSettings extends SettingsPreferenceFragment implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * The listener is this fragment, so setChecked calls made from code also run onCheckedChanged
     * whenever they change the switch state.
     */
    private Switch mActionBarSwitch;
    private PreferenceCategory mMotionCategory;
    private PreferenceCategory mMotionTutorialCategory;
    private PreferenceCategory mSurfaceTutorialCategory;
    /**
     * The preference fields keep their references after removePreference takes an item off the
     * screen, so the enable and check calls in onResume and onCheckedChanged still reach the
     * hidden items.
     */
    private CheckBoxPreference mGlanceView;
    private CheckBoxPreference mTilt;
    private CheckBoxPreference mTiltToScrollList;
    private CheckBoxPreference mPan;
    private CheckBoxPreference mPanToBrowseImage;
    private CheckBoxPreference mShake;
    private CheckBoxPreference mDoubleTap;
    private CheckBoxPreference mPickUp;
    private CheckBoxPreference mPickUpToCallOut;
    private CheckBoxPreference mTurnOver;
    private CheckBoxPreference mPalmSwipe;
    private CheckBoxPreference mPalmTouch;
    private CheckBoxPreference mTapAndTwist;

    private Preference mSensitivitySettings;
    private Preference mAdvancedSettings;

    private ContentResolver mResolver;
    private Activity mActivity;
    private Context mContext;
    /**
     * Set once in onCreate from whether the browser package is installed; it only changes the tilt
     * summary.
     */
    private boolean mSupportBrowser;
    /**
     * At most one confirmation dialog is kept: showMotionUnlockDialog dismisses the previous one
     * before it builds a new one.
     */
    private AlertDialog mMotionUnlockDialog = null;
    /**
     * Holds the view the action bar returns after setCustomView. It stays null when the host is
     * not a PreferenceActivity, and onResume and onStop then skip showing and hiding it.
     */
    private View mActionBarLayout;

    private PreferenceCategory mAirMotionCategory;
    private CheckBoxPreference mAirGlanceView;
    private CheckBoxPreference mAirWebNavigate;
    private CheckBoxPreference mAirNoteSwap;
    private CheckBoxPreference mAirMotionScroll;
    private CheckBoxPreference mAirItemMove;
    private CheckBoxPreference mAirClip;
    private CheckBoxPreference mAirCallAccept;

    private PreferenceCategory mAirMotionTutorialCategory;
    private Preference mAirMotionTutorial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSupportBrowser = Utils.hasPackage(getActivity(), "com.android.browser");

        // The preference XML must be inflated before the findPreference lookups below, or they
        // cannot resolve any keys.
        addPreferencesFromResource(R.xml.motion_settings);

        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        // Add ActionBar Switch
        mActionBarSwitch = new Switch(mActivity);
        // Only a PreferenceActivity host gets the switch in its action bar; otherwise the switch
        // is created but never attached.
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT
                    ));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
        mActionBarSwitch.setOnCheckedChangeListener(this);

        mResolver = getContentResolver();

        mGlanceView = (CheckBoxPreference) findPreference("glance_view");
        mTilt = (CheckBoxPreference) findPreference("tilt");
        mTiltToScrollList =(CheckBoxPreference) findPreference("tilt_to_scroll_list");
        mPan = (CheckBoxPreference) findPreference("pan");
        mPanToBrowseImage = (CheckBoxPreference) findPreference("pan_to_browse_image");
        mShake = (CheckBoxPreference) findPreference("shake");
        mDoubleTap = (CheckBoxPreference) findPreference("double_tap");
        mPickUp = (CheckBoxPreference) findPreference("pick_up");
        mPickUpToCallOut = (CheckBoxPreference) findPreference("pick_up_to_call_out");
        mTurnOver = (CheckBoxPreference) findPreference("turn_over");
        mPalmSwipe = (CheckBoxPreference) findPreference("palm_swipe");
        mPalmTouch = (CheckBoxPreference) findPreference("palm_touch");
        mTapAndTwist = (CheckBoxPreference) findPreference("tap_and_twist");
        mMotionCategory = (PreferenceCategory) findPreference("category_motion");
        mMotionTutorialCategory = (PreferenceCategory) findPreference("category_motion_tutorial");
        mSurfaceTutorialCategory = (PreferenceCategory) findPreference("category_surface_tutorial");

        mSensitivitySettings = findPreference("sensitivity_settings");
        mAdvancedSettings = findPreference("glance_view_advanced_settings");

        mAirMotionCategory = (PreferenceCategory) findPreference("category_air_motion");
        mAirGlanceView = (CheckBoxPreference) findPreference("air_motion_glance_view");
        mAirWebNavigate = (CheckBoxPreference) findPreference("air_motion_web_navigate");
        mAirNoteSwap = (CheckBoxPreference) findPreference("air_motion_note_swap");
        mAirMotionScroll = (CheckBoxPreference) findPreference("air_motion_scroll");
        mAirItemMove = (CheckBoxPreference) findPreference("air_motion_item_move");
        mAirClip = (CheckBoxPreference) findPreference("air_motion_clip");
        mAirCallAccept = (CheckBoxPreference) findPreference("air_call_accept");

        mAirMotionTutorialCategory = (PreferenceCategory) findPreference("category_air_motion_tutorial");
        mAirMotionTutorial = findPreference("learn_about_air_motion");

        PreferenceScreen ps = getPreferenceScreen();
        // The tablet flag decides below which phone-only items are removed, and
        // isAllOptionDisabled uses the same test.
        boolean isTablet = Utils.isTablet(null);

        // remove if device is not supported basically.
        ps.removePreference(mTiltToScrollList);
        ps.removePreference(mShake);
        ps.removePreference(mDoubleTap);

        /*
         * Remove PickUp if the device is not voice capable.
         * On tablets, remove the phone-only features.
         */
        if (!Utils.isVoiceCapable(getActivity())) {
           // Pick-up needs voice capability, and isAllOptionDisabled counts motion_pick_up under
           // the same condition.
           ps.removePreference(mPickUp);
        }
        if (isTablet) {
            ps.removePreference(mPickUpToCallOut);
        }
        if (isTablet) {
            ps.removePreference(mTurnOver);
        }
        // Tap and twist is not offered
        ps.removePreference(mTapAndTwist);
        // The tutorial category gets its title from a string resource here instead of from the
        // XML.
        mMotionTutorialCategory.setTitle(R.string.motion_settings_title);

        // Sensitivity settings are not shown
        mMotionTutorialCategory.removePreference(mSensitivitySettings);

        // Without a browser, tilt gets a different summary.
        if (!mSupportBrowser) {
            mTilt.setSummary(R.string.motion_tilt_summary_no_browser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.secD("MotionsSettings", "onResume()");

        // Repeats the action-bar setup from onCreate, because onStop hides the custom view and
        // turns custom display off.
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT
                    ));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }

        // Undoes what onStop did to the custom view.
        if( mActionBarLayout != null ) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        mResolver = getContentResolver();

        // Any nonzero value counts as on, and a missing key reads as 0, which is off.
        int motion = Settings.System.getInt(mResolver, "master_motion", 0);
        boolean enable = (motion == 0) ? false : true;
        // If the stored value differs from the switch's current state, this fires
        // onCheckedChanged. A true value writes the master keys again and broadcasts; a false
        // value may open the unlock dialog.
        mActionBarSwitch.setChecked(enable);
        mGlanceView.setEnabled(enable);
        mTilt.setEnabled(enable);
        mTiltToScrollList.setEnabled(enable);
        mPan.setEnabled(enable);
        mPanToBrowseImage.setEnabled(enable);
        mShake.setEnabled(enable);
        mDoubleTap.setEnabled(enable);
        mPickUp.setEnabled(enable);
        mPickUpToCallOut.setEnabled(enable);
        mTurnOver.setEnabled(enable);
        mPalmSwipe.setEnabled(enable);
        mPalmTouch.setEnabled(enable);
        mTapAndTwist.setEnabled(enable);

        mSensitivitySettings.setEnabled(enable);

        // Reads the same key that the air glance checkbox reads at the line re-reading it below,
        // so both checkboxes reflect, and write, air_motion_glance_view.
        boolean glanceView = (Settings.System.getInt(mResolver, "air_motion_glance_view", 0) == 0) ? false : true;
        boolean zooming = (Settings.System.getInt(mResolver, "motion_zooming", 0) == 0) ? false : true;
        boolean tiltScrolling = (Settings.System.getInt(mResolver, "motion_tilt_to_list_scrolling", 0) == 0) ? false : true;
        boolean panning = (Settings.System.getInt(mResolver, "motion_panning", 0) == 0) ? false : true;
        boolean panBrowseImage = (Settings.System.getInt(mResolver, "motion_pan_to_browse_image", 0) == 0) ? false : true;
        boolean shake = (Settings.System.getInt(mResolver, "motion_shake", 0) == 0) ? false : true;
        boolean dubleTap = (Settings.System.getInt(mResolver, "motion_double_tap", 0) == 0) ? false : true;
        boolean pickUp = (Settings.System.getInt(mResolver, "motion_pick_up", 0) == 0) ? false : true;
        boolean pickUpToCallOut = (Settings.System.getInt(mResolver, "motion_pick_up_to_call_out", 0) == 0) ? false : true;
        boolean turnOver = (Settings.System.getInt(mResolver, "motion_overturn", 0) == 0) ? false : true;
        // Palm swipe and palm touch read as on when their keys are missing, unlike every other key
        // here, which defaults to off.
        boolean palmSwipe = (Settings.System.getInt(mResolver, "surface_palm_swipe", 1) == 0) ? false : true;
        boolean palmTouch = (Settings.System.getInt(mResolver, "surface_palm_touch", 1) == 0) ? false : true;
        boolean tapAndTwist = (Settings.System.getInt(mResolver, "surface_tap_and_twist", 0) == 0) ? false : true;

        mGlanceView.setChecked(glanceView);
        mTilt.setChecked(zooming);
        mTiltToScrollList.setChecked(tiltScrolling);
        mPan.setChecked(panning);
        mPanToBrowseImage.setChecked(panBrowseImage);
        mShake.setChecked(shake);
        mDoubleTap.setChecked(dubleTap);
        mPickUp.setChecked(pickUp);
        mPickUpToCallOut.setChecked(pickUpToCallOut);
        mTurnOver.setChecked(turnOver);
        mPalmSwipe.setChecked(palmSwipe);
        mPalmTouch.setChecked(palmTouch);
        mTapAndTwist.setChecked(tapAndTwist);

        // Air-motion items follow the same master flag as the motion items above.
        mAirGlanceView.setEnabled(enable);
        mAirWebNavigate.setEnabled(enable);
        mAirNoteSwap.setEnabled(enable);
        mAirMotionScroll.setEnabled(enable);
        mAirItemMove.setEnabled(enable);
        mAirClip.setEnabled(enable);
        mAirCallAccept.setEnabled(enable);

        glanceView = (Settings.System.getInt(mResolver, "air_motion_glance_view", 0) == 0) ? false : true;
        boolean webNavigate = (Settings.System.getInt(mResolver, "air_motion_web_navigate", 0) == 0) ? false : true;
        boolean noteSwap = (Settings.System.getInt(mResolver, "air_motion_note_swap", 0) == 0) ? false : true;
        boolean motionScroll = (Settings.System.getInt(mResolver, "air_motion_scroll", 0) == 0) ? false : true;
        boolean itemMove = (Settings.System.getInt(mResolver, "air_motion_item_move", 0) == 0) ? false : true;
        boolean clip = (Settings.System.getInt(mResolver, "air_motion_clip", 0) == 0) ? false : true;
        boolean callAccept = (Settings.System.getInt(mResolver, "air_motion_call_accept", 0) == 0) ? false : true;
        mAirGlanceView.setChecked(glanceView);
        mAirWebNavigate.setChecked(webNavigate);
        mAirNoteSwap.setChecked(noteSwap);
        mAirMotionScroll.setChecked(motionScroll);
        mAirItemMove.setChecked(itemMove);
        mAirClip.setChecked(clip);
        mAirCallAccept.setChecked(callAccept);
    }

    @Override
    public void onStop() {
        super.onStop();

        // On leaving, the master is forced off if no counted gesture remains on, so a stored
        // master of 1 does not outlive the last counted option.
        if(isAllOptionDisabled(mContext.getContentResolver(), mContext)) {
            // If the switch was on, this runs onCheckedChanged(false), which can open the unlock
            // dialog; the writes after it store 0 either way.
            mActionBarSwitch.setChecked(false);
            Settings.System.putInt(mContext.getContentResolver(), "master_motion", 0);
            Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 0);
            broadcastMotionChanged(false);
        }

        // Hides the switch and turns custom display off while stopped; onResume reverses both.
        if( mActionBarLayout != null ) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        if (mMotionUnlockDialog != null) {
            mMotionUnlockDialog.dismiss();
            mMotionUnlockDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Static, so it needs only a resolver and a context, not a live fragment. It returns true when
     * the bitwise OR of the counted keys is below 1. Example: all counted keys at 0 give 0, so the
     * result is true; motion_zooming at 1 gives 1, so the result is false.
     */
    public static boolean isAllOptionDisabled(ContentResolver cr, Context c) {

        boolean isTablet = Utils.isTablet(null);
        boolean isVoiceCapable = Utils.isVoiceCapable(c);
        int zooming = Settings.System.getInt(cr, "motion_zooming", 0);
        // Shake and double tap are fixed at 0, so their stored values never keep the master on.
        int panning = Settings.System.getInt(cr, "motion_panning", 0);
        int panBrowseImage = Settings.System.getInt(cr, "motion_pan_to_browse_image", 0);
        int shake = 0;
        int dubleTap = 0;
        int pickUp = 0;
        // Pick-up counts only on voice-capable devices, matching its removal in onCreate.
        if (isVoiceCapable) {
            pickUp = Settings.System.getInt(cr, "motion_pick_up", 0);
        }
        // On tablets these four keys are ignored, leaving only zooming, pan-to-browse-image and
        // pick-up to keep the master on.
        int pickUpToCallOut = isTablet ? 0 : Settings.System.getInt(cr, "motion_pick_up_to_call_out", 0);
        int turnOver = isTablet ? 0 : Settings.System.getInt(cr, "motion_overturn", 0);
        int palmSwipe = isTablet ? 0 : Settings.System.getInt(cr, "surface_palm_swipe", 1);
        int palmTouch = isTablet ? 0 : Settings.System.getInt(cr, "surface_palm_touch", 1);

        // None of the air-motion keys, tap-and-twist or the glance key is part of this value, so
        // those options alone never keep the master on.
        int value = zooming |
                    panning | panBrowseImage | shake |
                    dubleTap | pickUp | pickUpToCallOut |
                    turnOver | palmSwipe | palmTouch;

        return value < 1;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // value1 is set only when tilt-to-unlock is stored on and the lock screen is neither
        // secure nor disabled; value2 is set when the camera shortcut key is nonzero.
        boolean value1 = false;
        boolean value2 = false;

        if (!isChecked) {
            LockPatternUtils lockPatternUtils = new LockPatternUtils(getActivity(), new com.android.internal.widget.LockSettingsStandIn(getActivity()));
            if (!lockPatternUtils.isSecure(android.os.UserHandle.myUserId()) && !lockPatternUtils.isLockScreenDisabled(android.os.UserHandle.myUserId())
                    && Settings.Secure.getInt(getContentResolver(),
                            "lock_motion_tilt_to_unlock", 0) != 0) {
                value1 = true;
            }
            if (Settings.System.getInt(getContentResolver(),
                    "motion_unlock_camera_short_cut", 0) != 0) {
                value2 = true;
            }

            // Motion unlock features are still on: ask before turning motion off
            if (value1 == true && value2 == true) {
                // Each of the three combinations shows its own message. The master keys are not
                // written in these branches; only the dialog's positive button writes them.
                showMotionUnlockDialog(R.string.motion_unlock_dialog_tilt_and_camera);
            } else if (value1 == false && value2 == true) {
                showMotionUnlockDialog(R.string.motion_unlock_dialog_camera_short_cut);
            } else if (value1 == true && value2 == false) {
                showMotionUnlockDialog(R.string.motion_unlock_dialog_tilt_to_unlock);
            } else {
                // isChecked is false in this branch, so both master keys become 0.
                Settings.System.putInt(getContentResolver(), "master_motion", isChecked ? 1 : 0);
                Settings.System.putInt(getContentResolver(), "motion_engine", isChecked ? 1 : 0);
                broadcastMotionChanged(isChecked);
            }
        } else {
            // Turning motion on never asks for confirmation.
            Settings.System.putInt(getContentResolver(), "master_motion", isChecked ? 1 : 0);
            Settings.System.putInt(getContentResolver(), "motion_engine", isChecked ? 1 : 0);
            broadcastMotionChanged(isChecked);
        }

        // The enable state follows the switch at once, even while a dialog is pending. If that
        // dialog is cancelled, its dismiss listener flips the switch back on, and the callback
        // that follows re-enables everything.
        mGlanceView.setEnabled(isChecked);
        mTilt.setEnabled(isChecked);
        mTiltToScrollList.setEnabled(isChecked);
        mPan.setEnabled(isChecked);
        mPanToBrowseImage.setEnabled(isChecked);
        mShake.setEnabled(isChecked);
        mDoubleTap.setEnabled(isChecked);
        mPickUp.setEnabled(isChecked);
        mPickUpToCallOut.setEnabled(isChecked);
        mTurnOver.setEnabled(isChecked);
        mPalmSwipe.setEnabled(isChecked);
        mPalmTouch.setEnabled(isChecked);
        mTapAndTwist.setEnabled(isChecked);
        mSensitivitySettings.setEnabled(isChecked);
        mAirGlanceView.setEnabled(isChecked);
        mAirWebNavigate.setEnabled(isChecked);
        mAirNoteSwap.setEnabled(isChecked);
        mAirMotionScroll.setEnabled(isChecked);
        mAirItemMove.setEnabled(isChecked);
        mAirClip.setEnabled(isChecked);
        mAirCallAccept.setEnabled(isChecked);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The checkbox has already toggled when this runs, so isChecked gives the new state.
        // Glance view writes the same key as the air glance item and also sends its own broadcast.
        if (preference == mGlanceView) {
            boolean checked = mGlanceView.isChecked();

            Settings.System.putInt(getContentResolver(),
                "air_motion_glance_view",
                mGlanceView.isChecked() ? 1 : 0);
            sendGlanceViewCheck(checked);
        } else if (preference == mTilt) {
            Settings.System.putInt(getContentResolver(),
                "motion_zooming",
                mTilt.isChecked() ? 1 : 0);
        } else if (preference == mTiltToScrollList) {
            Settings.System.putInt(getContentResolver(),
                "motion_tilt_to_list_scrolling",
                mTiltToScrollList.isChecked() ? 1 : 0);
        } else if (preference == mPan) {
            Settings.System.putInt(getContentResolver(),
                "motion_panning",
                mPan.isChecked() ? 1 : 0);
        } else if (preference == mPanToBrowseImage) {
            Settings.System.putInt(getContentResolver(),
                "motion_pan_to_browse_image",
                mPanToBrowseImage.isChecked() ? 1 : 0);
        } else if (preference == mShake) {
            Settings.System.putInt(getContentResolver(),
                "motion_shake",
                mShake.isChecked() ? 1 : 0);
        } else if (preference == mDoubleTap) {
            Settings.System.putInt(getContentResolver(),
                "motion_double_tap",
                mDoubleTap.isChecked() ? 1 : 0);
        } else if (preference == mPickUp) {
            Settings.System.putInt(getContentResolver(),
                "motion_pick_up",
                mPickUp.isChecked() ? 1 : 0);
        } else if (preference == mPickUpToCallOut) {
            Settings.System.putInt(getContentResolver(),
                "motion_pick_up_to_call_out",
                mPickUpToCallOut.isChecked() ? 1 : 0);
        } else if (preference == mTurnOver) {
            Settings.System.putInt(getContentResolver(),
                "motion_overturn",
                mTurnOver.isChecked() ? 1 : 0);
        } else if (preference == mPalmSwipe) {
            Settings.System.putInt(getContentResolver(),
                "surface_palm_swipe",
                mPalmSwipe.isChecked() ? 1 : 0);
        } else if (preference == mPalmTouch) {
            Settings.System.putInt(getContentResolver(),
                "surface_palm_touch",
                mPalmTouch.isChecked() ? 1 : 0);
        } else if (preference == mTapAndTwist) {
            Settings.System.putInt(getContentResolver(),
                "surface_tap_and_twist",
                mTapAndTwist.isChecked() ? 1 : 0);
        } else if (preference == mAirGlanceView) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_glance_view",
                mAirGlanceView.isChecked() ? 1 : 0);
        } else if (preference == mAirWebNavigate) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_web_navigate",
                mAirWebNavigate.isChecked() ? 1 : 0);
        } else if (preference == mAirNoteSwap) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_note_swap",
                mAirNoteSwap.isChecked() ? 1 : 0);
        } else if (preference == mAirMotionScroll) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_scroll",
                mAirMotionScroll.isChecked() ? 1 : 0);
        } else if (preference == mAirItemMove) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_item_move",
                mAirItemMove.isChecked() ? 1 : 0);
        } else if (preference == mAirClip) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_clip",
                mAirClip.isChecked() ? 1 : 0);
        } else if (preference == mAirCallAccept) {
            Settings.System.putInt(getContentResolver(),
                "air_motion_call_accept",
                mAirCallAccept.isChecked() ? 1 : 0);
        }

        // Runs after every click, including clicks on items that are not checkboxes, so turning
        // off the last counted gesture also turns the master off.
        if (isAllOptionDisabled(mContext.getContentResolver(), mContext)) {
            // If the switch was on, this runs onCheckedChanged(false) first; the writes below then
            // store 0 whatever that call did.
            mActionBarSwitch.setChecked(false);
            Settings.System.putInt(mContext.getContentResolver(), "master_motion", 0);
            Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 0);
            broadcastMotionChanged(false);
        }

        // Handing the click on to the superclass lets it handle any navigation set on the
        // preference.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void showMotionUnlockDialog(int message_res_id) {
        // Dismissing the earlier dialog also runs its dismiss listener, which resyncs the switch
        // from the stored master before the new dialog appears.
        if (mMotionUnlockDialog != null) {
            mMotionUnlockDialog.dismiss();
            mMotionUnlockDialog = null;
        }

        // The dialog is built and shown in one chain, so the field holds a dialog that is already
        // showing.
        mMotionUnlockDialog = new AlertDialog.Builder(getActivity())
        .setMessage(message_res_id)
        .setTitle(R.string.motion_unlock_dialog_title)
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setPositiveButton(R.string.wifi_ap_switch_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming clears both unlock options along with both master keys, so the
                // condition that led to the dialog cannot show it again on the next turn-off.
                Settings.Secure.putInt(getContentResolver(),
                        "lock_motion_tilt_to_unlock", 0);
                Settings.System.putInt(getContentResolver(),
                        "motion_unlock_camera_short_cut", 0);
                Settings.System.putInt(getContentResolver(),
                        "master_motion", 0);
                Settings.System.putInt(getContentResolver(),
                        "motion_engine", 0);
                broadcastMotionChanged(false);
            }
        })
        .setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null)
        .show();

        // Runs after either button or the back key and copies the stored master into the switch.
        // After confirming, the master is 0 and the switch stays off. After cancelling, it is
        // still 1, so the switch turns back on and onCheckedChanged(true) writes 1 again and
        // re-enables the items.
        mMotionUnlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int motion = Settings.System.getInt(getContentResolver(),
                    "master_motion", 0);
                boolean enable = (motion == 0) ? false : true;
                mActionBarSwitch.setChecked(enable);
            }
        });
     }

    /**
     * Sent every time the master keys are written, carrying the new state in the isEnable extra.
     */
    private void broadcastMotionChanged(boolean isEnable) {
        final Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
        motion_changed.putExtra("isEnable", isEnable);
        getActivity().sendBroadcast(motion_changed);
    }

    /**
     * Only the glance view checkbox triggers this; it broadcasts the new state in the
     * GlanceViewState extra and logs it.
     */
    private void sendGlanceViewCheck(boolean state) {
        final Intent intent = new Intent("com.android.settings_ex.GlanceViewChanged");
        intent.putExtra("GlanceViewState", state);
        Log.secD("MotionsSettings", "GlanceViewState : " + state);
        getActivity().sendBroadcast(intent);
    }
}
