/*
 * Settings screen for the smart screen features (stay, rotation, pause and scroll), which mirrors
 * each toggle into a Settings.System integer and, for pause and scroll, also sends a status
 * broadcast. onResume loads the checkboxes from those system values and registers an observer and
 * a rotation-policy listener, which onPause removes. Clicks flow through onPreferenceTreeClick
 * (stay, rotation, pause) or onPreferenceChange (scroll) into either a TalkBack warning popup or a
 * write followed by a guide dialog. The dialogs share pref_common_noti, dialogTitle and the
 * animation fields, so the key must be set before any dialog is built.
 */
package com.android.settings_ex.smartscreen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.view.RotationPolicy;
import com.android.settings_ex.HelpItem;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

/**
 * Also acts as the checked-change listener for the action-bar switch that is created only when the
 * screen is opened from auto-rotation.
 */
public class SmartScreenSettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SmartScreenSettings";

    /**
     * Menu id of the help entry added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_HELP = 1;

    // Message that advances the guide dialog animation by one frame
    private static final int CHANGE_ANIMATION = 102;

    private CheckBoxPreference mSmartStay;
    private CheckBoxPreference mSmartRotation;
    private CheckBoxPreference mSmartPause;
    private SwitchPreferenceScreen mSmartScroll;
    private MenuItem mHelp;

    /**
     * True when the arguments carry "fromAccelerometer"; it adds the rotation-lock switch to the
     * action bar and leaves only the rotation preference on screen.
     */
    private boolean mIsFromAutoRotation;
    private Activity mActivity;
    private Switch mActionBarSwitch;
    /**
     * Stays null unless the action-bar switch was installed, and onResume tests it before showing
     * the custom view.
     */
    private View mActionBarLayout;
    /**
     * Assigned in onResume, so every method that reads it (observer, isAllOptionDisabled, the
     * TalkBack popup buttons) needs onResume to have run first.
     */
    private ContentResolver mResolver;

    /**
     * At most one guide dialog is kept; each show method dismisses the previous one before
     * building a new one.
     */
    private AlertDialog mGuideDialog = null;
    private AlertDialog mAllDisabledDialog = null;

    /**
     * Index of the next frame to show; updateAnimation wraps it modulo the length of
     * mAnimationImage.
     */
    private int mAnimationIndex  = 0;
    /**
     * Frame set picked by showGuideDialog from the stay, rotation or pause arrays before the
     * animation starts.
     */
    private int[] mAnimationImage;
    /**
     * Image view inside the current guide dialog; every animation method does nothing while it is
     * null.
     */
    private ImageView mAnimationView = null;

    /**
     * Title resource shared by showGuideDialog and makeTalkBackDisablePopup, each of which sets it
     * from pref_common_noti before use.
     */
    private int dialogTitle;
    private int[] mSmartHelpText;
    /**
     * The two TextView ids in the guide layout: element 0 gets the headline string, element 1 the
     * assembled body text.
     */
    private static final int[] mSmartScreenHelpID = {R.id.smart_screen_current, R.id.smartscreen_content_text };

    /**
     * In each help array, element 0 is the headline, element 1 the first body line, and the
     * remaining elements are bullet lines; the folder variants add one closing line.
     */
    private static final int[] mSmartStayHelpText = {R.string.smartscreen_stay,
            R.string.smart_screen_adv_content_1, R.string.smart_screen_adv_content_2,
            R.string.smart_screen_content_3, R.string.smart_screen_content_4 };
    private static final int[] mSmartRotationHelpText = {R.string.smart_screen_r_rotate_sensor,
            R.string.smart_screen_adv_content_1, R.string.smart_screen_adv_content_2,
            R.string.smart_screen_content_3, R.string.smart_screen_content_4 };
    private static final int[] mSmartStayHelpFolderText = {R.string.smartscreen_stay,
            R.string.smart_screen_adv_content_1, R.string.smart_screen_adv_content_2,
            R.string.smart_screen_content_3, R.string.smart_screen_content_4, R.string.smart_screen_folder_common_content_2 };
    private static final int[] mSmartRotationHelpFolderText = {R.string.smart_screen_r_rotate_sensor,
            R.string.smart_screen_adv_content_1, R.string.smart_screen_adv_content_2,
            R.string.smart_screen_content_3, R.string.smart_screen_content_4, R.string.smart_screen_folder_common_content_2 };

    private int[] mSmartStayAnimationImage = {R.drawable.smart_screen_1, R.drawable.smart_screen_2,
            R.drawable.smart_screen_3, R.drawable.smart_screen_4 };
    private int[] mSmartRotationAnimationImage = {R.drawable.smart_r_rotate_1, R.drawable.smart_r_rotate_2,
            R.drawable.smart_r_rotate_3, R.drawable.smart_r_rotate_4 };
    /**
     * Pause has only two frames, and updateAnimation gives each a 1500 ms step.
     */
    private int[] mSmartPauseAnimationImage = {R.drawable.smart_pause_1, R.drawable.smart_pause_2};

    /**
     * True only on a dual-folder China model; it selects the longer help arrays and appends the
     * extra folder line in the pause and scroll dialogs.
     */
    private boolean mSupportFolderType;
    /**
     * SharedPreferences key of the feature being handled. It also picks the dialog title, texts
     * and frames, and the dialog button callbacks read it only when clicked.
     */
    public String pref_common_noti = "default";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When the arguments are null, mIsFromAutoRotation keeps its default of false and all four
        // preferences stay.
        final Bundle args = getArguments();
        if (args != null) {
            mIsFromAutoRotation = args.getBoolean("fromAccelerometer", false);
        }

        addPreferencesFromResource(R.xml.smartscreen_setting_screen);

        mActivity = getActivity();
        // The switch is always created and listened to in this mode, but it goes into the action
        // bar only on a single-pane activity or one that hides headers.
        if (mIsFromAutoRotation) {
            mActionBarSwitch = new Switch(mActivity);

            if (mActivity instanceof PreferenceActivity) {
                final PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
                if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                    final int padding = mActivity.getResources().getDimensionPixelSize(
                            R.dimen.action_bar_switch_padding);
                    mActionBarSwitch.setPadding(0, 0, padding, 0);
                    mActivity.getActionBar().setDisplayOptions(
                            ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                    mActivity.getActionBar().setCustomView(mActionBarSwitch,
                            new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
                            | Gravity.RIGHT));
                    mActionBarLayout = mActivity.getActionBar().getCustomView();
                }
            }
            mActionBarSwitch.setOnCheckedChangeListener(this);
        }

        mSmartStay = (CheckBoxPreference) findPreference("smartscreen_stay");
        mSmartRotation = (CheckBoxPreference) findPreference("smartscreen_rotation");
        mSmartPause = (CheckBoxPreference) findPreference("smartscreen_pause");
        mSmartScroll = (SwitchPreferenceScreen) findPreference("smartscreen_scroll");
        // Only the scroll preference reports through onPreferenceChange; the three checkboxes are
        // handled in onPreferenceTreeClick.
        mSmartScroll.setOnPreferenceChangeListener(this);

        if (mIsFromAutoRotation) {
            removePreference("smartscreen_stay");
            removePreference("smartscreen_pause");
            removePreference("smartscreen_scroll");
        }

        setHasOptionsMenu(true);

        // When opened from search with a target value (mOpenDetailMenu and mSettingValue are
        // inherited), 1 means on and any other value except -1 means off; the value is applied to
        // the scroll switch and run through the normal change path.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu
                && mSettingValue != -1) {
            String targetKey = getArguments().getString("extra_parent_preference_key");
            boolean checkedValue = ((mSettingValue == 1) ? true : false);

            if ("smartscreen_scroll".equals(targetKey)) {
                mSmartScroll.setChecked(checkedValue);
                onPreferenceChange(mSmartScroll, checkedValue);
            }
        }

        // Computed after the search branch above, so a guide dialog opened from that branch still
        // sees the default false.
        mSupportFolderType = Utils.isDualFolderType(getActivity()) && Utils.isChinaModel();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
        mResolver = getContentResolver();
        // The listener keeps the action-bar switch and the enabled state of smart rotation in step
        // with the rotation lock while the screen is visible.
        RotationPolicy.registerRotationPolicyListener(getActivity(),
                mRotationPolicyListener);

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        if (mIsFromAutoRotation) {
            // The switch shows "rotation allowed", so it is the inverse of the lock state.
            mActionBarSwitch.setChecked(!RotationPolicy.isRotationLocked(getActivity()));
        }

        // A missing system value reads as 0, which shows as unchecked; any non-zero value shows as
        // checked.
        mSmartStay.setChecked(Settings.System.getInt(mResolver,
                "intelligent_sleep_mode", 0) != 0);
        mSmartRotation.setChecked(Settings.System.getInt(mResolver,
                "intelligent_rotation_mode", 0) != 0);
        mSmartPause.setChecked(Settings.System.getInt(mResolver,
                "smart_pause", 0) != 0);
        mSmartScroll.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll", 0) != 0);

        // Smart rotation can be changed only while auto-rotation is on, that is, while rotation is
        // not locked.
        mSmartRotation.setEnabled(!RotationPolicy.isRotationLocked(getActivity()));

        // One observer covers all four keys and reloads every checkbox whenever any of them
        // changes, including changes written by this screen.
        mResolver.registerContentObserver(Settings.System.getUriFor(
                "intelligent_sleep_mode"), true, mSmartScreenObserver);
        mResolver.registerContentObserver(Settings.System.getUriFor(
                "intelligent_rotation_mode"), true, mSmartScreenObserver);
        mResolver.registerContentObserver(Settings.System.getUriFor(
                "smart_pause"), true, mSmartScreenObserver);
        mResolver.registerContentObserver(Settings.System.getUriFor(
                "smart_scroll"), true, mSmartScreenObserver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Balances the registrations in onResume so no callback reaches the fragment while it is
        // paused.
        mResolver.unregisterContentObserver(mSmartScreenObserver);
        RotationPolicy.unregisterRotationPolicyListener(getActivity(),
                mRotationPolicyListener);
    }

    @Override
    public void onDestroy() {
        if (mGuideDialog != null) {
            // Its dismiss listener would run after the fragment is detached.
            mGuideDialog.setOnDismissListener(null);
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        mAnimationHandler.removeMessages(CHANGE_ANIMATION);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On dual-folder devices the list's key listener turns a D-pad left or right release on a
        // switch row into a click on that row.
        if (Utils.isDualFolderType(getActivity())) {
            getListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // The selected list position is mapped to the preference through the
                            // root adapter; any row that is not a SwitchPreferenceScreen leaves
                            // the key unconsumed.
                            Object object = getPreferenceScreen().getRootAdapter().getItem(
                                    getListView().getSelectedItemPosition());
                            if (object == null) {
                                Log.secD(TAG, "dispatchKeyEvent item is null");
                            } else if (object instanceof SwitchPreferenceScreen) {
                                SwitchPreferenceScreen switchPreferenceScreen = (SwitchPreferenceScreen) object;
                                switchPreferenceScreen.performClick();
                                consumed = true;
                            }
                        default:
                            break;
                        }
                    }
                    return consumed;
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!Utils.isTablet(null)) {
            RotationPolicy.setRotationLockForAccessibility(getActivity(), !isChecked, "SmartScreenSettings");
        } else {
            RotationPolicy.setRotationLock(getActivity(), !isChecked, "SmartScreenSettings");
        }

        // Set directly so smart rotation follows the switch at once, without waiting for the
        // rotation-policy callback.
        mSmartRotation.setEnabled(isChecked);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        boolean value = (Boolean) newValue;
        int boolToInt = value ? 1 : 0;

        // Turning the feature on while TalkBack is active writes nothing here; the popup either
        // turns TalkBack off and enables the feature, or gives up and restores the stored state.
        if (boolToInt == 1 && Utils.isTalkBackEnabled(getActivity())) {
            pref_common_noti = "pref_smart_scroll_noti";
            makeTalkBackDisablePopup();
        } else if ("smartscreen_scroll".equals(key)) {
            pref_common_noti = "pref_smart_scroll_noti";
            // The broadcast carries the same on/off value written to "smart_scroll" as 1 or 0.
            boolean isValueReally = boolToInt == 1 ? true : false;
            Settings.System.putInt(getContentResolver(), "smart_scroll", boolToInt);
            broadcastStatusChanged("com.sec.SMART_SCROLL_CHANGED", isValueReally);

            // Only switching on opens the guide; createGuideDialog still skips it if the user
            // chose not to see it again.
            if (boolToInt == 1) {
                createGuideDialog(pref_common_noti);
            }
        }

        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        boolean isCheckedValue = false;

        // Coming from search, the target value (1 for on, anything else but -1 for off) replaces
        // the click result, but only on an enabled checkbox; a disabled smart rotation keeps its
        // state.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu
                && mSettingValue != -1 && preference instanceof CheckBoxPreference) {
            boolean checkedValue = ((mSettingValue == 1) ? true : false);
            CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference) preference;

            if (checkBoxStatePreference.isEnabled()) {
                checkBoxStatePreference.setChecked(checkedValue);
            }
        }

        // Each branch sets the SharedPreferences key that the guide or TalkBack popup will use;
        // any other key leaves isCheckedValue false and keeps the last key.
        if ("smartscreen_stay".equals(key)) {
            isCheckedValue = mSmartStay.isChecked();
            pref_common_noti = "pref_smart_stay_noti";
        } else if ("smartscreen_rotation".equals(key)) {
            isCheckedValue = mSmartRotation.isChecked();
            pref_common_noti = "pref_smart_rotation_noti";
        } else if ("smartscreen_pause".equals(key)) {
            isCheckedValue = mSmartPause.isChecked();
            pref_common_noti = "pref_smart_pause_noti";
        }

        // As with scroll, only switching a feature on is blocked by TalkBack; switching off is
        // always written straight away.
        if (isCheckedValue && Utils.isTalkBackEnabled(getActivity())) {
            // Voice assistant
            makeTalkBackDisablePopup();
        } else {
            // Handle the case by the Preference that was clicked
            if (preference == mSmartStay) {
                Settings.System.putInt(getContentResolver(), "intelligent_sleep_mode",
                        isCheckedValue ? 1 : 0);
            } else if (preference == mSmartRotation) {
                Settings.System.putInt(getContentResolver(), "intelligent_rotation_mode",
                        isCheckedValue ? 1 : 0);
            } else if (preference == mSmartPause) {
                Settings.System.putInt(getContentResolver(), "smart_pause",
                        isCheckedValue ? 1 : 0);
                // Only pause sends a broadcast here; stay and rotation changes are carried only by
                // their system values.
                broadcastStatusChanged("com.sec.SMART_PAUSE_CHANGED", isCheckedValue);
            }

            if (isCheckedValue) {
                createGuideDialog(pref_common_noti);
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Fires on rotation-lock changes made anywhere, including by this screen's own switch.
     */
    private final RotationPolicy.RotationPolicyListener mRotationPolicyListener =
            new RotationPolicy.RotationPolicyListener() {
        @Override
        public void onChange() {
            if (mIsFromAutoRotation) {
                mActionBarSwitch.setChecked(!RotationPolicy.isRotationLocked(getActivity()));
            }

            mSmartRotation.setEnabled(!RotationPolicy.isRotationLocked(getActivity()));
        }
    };

        /**
         * Built with a Handler created on the thread that constructs the fragment, so onChange
         * runs on that thread and can touch the preferences.
         */
        private ContentObserver mSmartScreenObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mSmartStay.setChecked(Settings.System.getInt(mResolver,
                    "intelligent_sleep_mode", 0) != 0);
            mSmartRotation.setChecked(Settings.System.getInt(mResolver,
                    "intelligent_rotation_mode", 0) != 0);
            mSmartPause.setChecked(Settings.System.getInt(mResolver,
                    "smart_pause", 0) != 0);
            mSmartScroll.setChecked(Settings.System.getInt(mResolver,
                    "smart_scroll", 0) != 0);
        }
    };

    /**
     * Drives the guide animation by posting CHANGE_ANIMATION to itself; stopAnimation removes
     * pending messages to end the loop.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_ANIMATION:
                    updateAnimation();
                    break;
            }
        }
    };

    /**
     * The "do not show again" flag is stored under the same key as pref_noti and read with a
     * default of false, so each guide shows until the user ticks its box.
     */
    public void createGuideDialog(String pref_noti) {
        boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(pref_noti, false);

        if (!do_not_show_again) {
            if (pref_noti == "pref_smart_scroll_noti") {
               showGuideDialogForScroll();
            } else {
               showGuideDialog();
            }
        }
    }

    /**
     * Shows the current frame, moves the index on, wraps it and schedules the next step. With four
     * frames, frames 0 to 2 each last 500 ms; after frame 3 the index wraps to 0, so that frame is
     * held for 2000 ms before the loop restarts. Pause frames step every 1500 ms.
     */
    private void updateAnimation() {
        if (mAnimationView != null) {
            Log.secD(TAG, "CHANGE_ANIMATION : " + mAnimationIndex);
            if (mAnimationView != null) {
                mAnimationView.setImageResource(mAnimationImage[mAnimationIndex]);
                ++mAnimationIndex;
            }
            mAnimationIndex %= mAnimationImage.length;
            // Pause uses an even 1500 ms for both of its frames instead of the short-long rhythm.
            if(pref_common_noti == "pref_smart_pause_noti") {
                mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION,
                        1500);
            } else {
                if (0 == mAnimationIndex) {
                    mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION,
                            2000);
                } else {
                    mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION,
                            500);
                }
            }
        }
    }

    /**
     * Resets to the first frame and runs one step right away; later steps come from the handler.
     */
    private void startAnimation() {
        if (mAnimationView != null) {
            Log.secD(TAG, "startAnimation()");
            if (null != mAnimationHandler) {
                mAnimationIndex = 0;
                updateAnimation();
            }
        }
    }

    /**
     * Called from the guide dialog's dismiss listener; without it the handler would keep posting
     * frames into a dismissed view.
     */
    private void stopAnimation() {
        if (mAnimationView != null) {
            Log.secD(TAG, "stopAnimation()");
            if (null != mAnimationHandler) {
                mAnimationHandler.removeMessages(CHANGE_ANIMATION);
            }
        }
    }

    /**
     * Builds the stay, rotation or pause guide from pref_common_noti. It sets mAnimationImage,
     * mSmartHelpText and dialogTitle first, then fills the two text views and starts the frame
     * loop after show().
     */
    public void showGuideDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_help_smartscreen, null);
        final TwCheckBox mcheck = (TwCheckBox) layout.findViewById(R.id.do_not_show_again);
        // Holds the headline view (element 0) and body view (element 1) found through
        // mSmartScreenHelpID.
        TextView tvList[] = new TextView[mSmartScreenHelpID.length];

        if(pref_common_noti == "pref_smart_stay_noti") {
            mAnimationImage = mSmartStayAnimationImage;
            if (mSupportFolderType) {
                mSmartHelpText = mSmartStayHelpFolderText;
            } else {
                mSmartHelpText = mSmartStayHelpText;
            }

            dialogTitle = R.string.smart_screen_stay_dialog_title;
        } else if(pref_common_noti == "pref_smart_rotation_noti") {
            mAnimationImage = mSmartRotationAnimationImage;
            if (mSupportFolderType) {
                mSmartHelpText = mSmartRotationHelpFolderText;
            } else {
                mSmartHelpText = mSmartRotationHelpText;
            }

            dialogTitle = R.string.smart_screen_rotation_title;
        } else if(pref_common_noti == "pref_smart_pause_noti"){
            // Pause leaves mSmartHelpText unchanged because its texts are built from fixed strings
            // below.
            mAnimationImage = mSmartPauseAnimationImage;
            dialogTitle = R.string.smart_pause_title;
        }

       if( pref_common_noti == "pref_smart_stay_noti" || pref_common_noti == "pref_smart_rotation_noti") {
           tvList[0] = (TextView) layout.findViewById(mSmartScreenHelpID[0]);
           tvList[0].setText(getText(mSmartHelpText[0]));
           tvList[1] = (TextView) layout.findViewById(mSmartScreenHelpID[1]);

           String forappendtext = "";

           // Worked example: the folder arrays have six entries; entry 0 is the headline, and
           // entries 1 and 5 are written plain while entries 2 to 4 get a "- " prefix. The plain
           // arrays have five entries, so only entry 1 is plain and entries 2 to 4 are bullets.
           if (mSupportFolderType) {
               for (int i = 1; i < mSmartHelpText.length; ++i) {
                   if (i == 1 || i == mSmartHelpText.length - 1) {
                       forappendtext += getText(mSmartHelpText[i]) + "\n";
                   } else {
                       forappendtext += "- " + getText(mSmartHelpText[i]) + "\n";
                   }
               }
           } else {
               for (int i = 1; i < mSmartHelpText.length; ++i) {
                   if (i == 1) {
                       forappendtext += getText(mSmartHelpText[i]) + "\n";
                   } else {
                       forappendtext += "- " + getText(mSmartHelpText[i]) + "\n";
                   }
               }
           }

           tvList[1].setText(forappendtext);
       } else if(pref_common_noti == "pref_smart_pause_noti"){
           tvList[0] = (TextView) layout.findViewById(mSmartScreenHelpID[0]);
           tvList[0].setText(getText(R.string.smart_pause_easy_stop));
           tvList[1] = (TextView) layout.findViewById(mSmartScreenHelpID[1]);

           // Pause body: one plain line, two bullets, a blank line, a closing line, plus the
           // folder line on folder models.
           String allText = (String) getText(R.string.smart_pause_adv_content_1) + "\n";
           allText += "- " + (String) getText(R.string.smart_pause_adv_content_2) + "\n";
           allText += "- " + (String) getText(R.string.smart_pause_adv_content_3) + "\n\n";
           allText += (String) getText(R.string.smart_pause_adv_content_4) + "\n";
           if (mSupportFolderType) {
               allText += (String) getText(R.string.smart_screen_folder_common_content_2) + "\n";
           }

           tvList[1].setText(allText);
       }

        mAnimationView = (ImageView) layout.findViewById(R.id.anim_imageView);
        dialogBuilder.setView(layout);
        dialogBuilder.setTitle(dialogTitle);
        dialogBuilder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The checkbox state is saved only when OK is pressed; closing the dialog any
                    // other way leaves the flag unchanged, so the guide comes back next time.
                    edit.putBoolean(pref_common_noti, mcheck.isChecked());
                    edit.commit();
                }
        });
        mGuideDialog = dialogBuilder.create();
        mGuideDialog.show();
        // Set after show(); the dismiss listener stops the frame loop however the dialog closes.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });
        // Runs after the dialog is shown so the first frame goes into the image view that is now
        // on screen.
        startAnimation();
    }

    /**
     * Scroll guide: text above and below two fixed help items (advanced setting and eye tracking),
     * with no frame animation. It shares mGuideDialog with the other guide, so opening either one
     * closes the other.
     */
    public void showGuideDialogForScroll() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A separate layout from dialog_help_smartscreen, with its own do-not-show-again checkbox
        // id.
        View layout = inflater.inflate(R.layout.dialog_help_smartscroll, null);

        TextView dialog_top_helpText = (TextView) layout.findViewById(R.id.dialog_top_text);
        String allText = (String) getText(R.string.scroll_dialog_easy_scroll) + "\n\n";
        allText += (String) getText(R.string.scroll_dialog_top_text_1) + "\n";
        allText += "- " + getText(R.string.scroll_dialog_top_text_2) + "\n";
        allText += "- " + getText(R.string.scroll_dialog_top_text_3) + "\n";
        allText += (String) getText(R.string.scroll_dialog_top_text_4) + "\n\n";
        allText += getText(R.string.scroll_dialog_top_text_5) + "\n";
        dialog_top_helpText.setText(allText);

        LinearLayout helps = (LinearLayout) layout.findViewById(R.id.helppager);
        HelpItem helpitem1 = new HelpItem(inflater);
        helpitem1.setTitleTextWithOutCategory(R.string.scroll_dialog_title_advanced_setting);
        helpitem1.setContentText((String) getText(R.string.scroll_scrollable_text_item));
        helpitem1.setContentImage(R.drawable.smart_scroll_mc);
        helpitem1.usePlayButton(false);
        helps.addView(helpitem1.getHelpView());

        HelpItem helpitem2 = new HelpItem(inflater);
        helpitem2.setTitleTextWithOutCategory(R.string.scroll_dialog_title_eye_tracking);
        helpitem2.setContentText((String) getText(R.string.scroll_eye_tracking_item));
        helpitem2.setContentImage(R.drawable.smart_scroll_ft);
        helpitem2.usePlayButton(false);
        helps.addView(helpitem2.getHelpView());

        TextView dialog_bottom_helpText = (TextView) layout.findViewById(R.id.dialog_bottom_text);
        String allText2 = (String) getText(R.string.scroll_dialog_bottom_text_1) + "\n";
        allText2 += "- " + getText(R.string.scroll_dialog_bottom_text_2) + "\n";
        allText2 += "- " + getText(R.string.scroll_dialog_bottom_text_3) + "\n\n";
        allText2 += (String) getText(R.string.scroll_dialog_bottom_text_4) + "\n";
        if (mSupportFolderType) {
            allText2 += (String) getText(R.string.smart_screen_folder_common_content_2) + "\n";
        }
        dialog_bottom_helpText.setText(allText2);

        final TwCheckBox mcheck = (TwCheckBox) layout.findViewById(R.id.scroll_do_not_show_again);
        dialogBuilder.setView(layout);
        dialogBuilder.setTitle(R.string.smart_scroll_title);
        dialogBuilder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    edit.putBoolean(pref_common_noti, mcheck.isChecked());
                    edit.commit();
                    // The OK handler runs before the dismiss listener. When all scroll options are
                    // off, the dismiss listener then turns smart_scroll off, and the OK in the
                    // dialog opened here turns it back on and opens the advanced settings panel.
                    if(pref_common_noti == "pref_smart_scroll_noti" && isAllOptionDisabled()) {
                        showAllOptionDisabledDialog(R.string.smart_scroll_all_disable_title,
                                R.string.smart_scroll_all_disable_msg, "smartscreen_scroll");
                    }
                }
        });

        mGuideDialog = dialogBuilder.create();
        mGuideDialog.show();
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On any dismissal, smart scroll with no enabled option is switched off and
                // announced, but only if it is still stored as on.
                if(pref_common_noti == "pref_smart_scroll_noti" && isAllOptionDisabled()
                        && Settings.System.getInt(getContentResolver(), "smart_scroll", 0) != 0) {
                    Settings.System.putInt(getContentResolver(), "smart_scroll", 0);
                    broadcastStatusChanged("com.sec.SMART_SCROLL_CHANGED", false);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The help entry is added only on devices that support the help menu, so MENU_HELP can
        // never be selected elsewhere.
        if (Utils.isSupportHelpMenu(getActivity())) {
            mHelp = menu.add(0, MENU_HELP, 0, R.string.help_label).setEnabled(true)
                    .setIcon(R.drawable.ic_help);
            // 0 is the "never" show-as-action value, which keeps the entry in the overflow menu.
            mHelp.setShowAsAction(0);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only MENU_HELP is handled; it launches the help intent for the smart screen section and
        // then returns the superclass result, while any other id returns false.
        switch (item.getItemId()) {
        case MENU_HELP:
            Intent mIntent = new Intent("com.samsung.helphub.HELP");
            mIntent.putExtra("helphub:section", "smart_screen");
            startActivity(mIntent);
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    /**
     * Warns that the feature needs TalkBack off. The title comes from pref_common_noti, which the
     * caller sets beforehand.
     */
    private void makeTalkBackDisablePopup() {
        if(pref_common_noti == "pref_smart_stay_noti") {
            dialogTitle = R.string.smart_screen_stay_dialog_title;
        } else if(pref_common_noti == "pref_smart_rotation_noti") {
            dialogTitle = R.string.smart_screen_rotation_title;
        } else if(pref_common_noti == "pref_smart_pause_noti"){
            dialogTitle = R.string.smart_pause_title;
        } else if(pref_common_noti == "pref_smart_scroll_noti") {
            dialogTitle = R.string.smart_scroll_title;
        }

        new AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.smart_screen_talkback_disable_description))
            .setTitle(getString(dialogTitle))
            .setPositiveButton(R.string.smart_screen_talkback_disable_btn,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After TalkBack is turned off, the system value is written as 1 directly,
                    // because the toggle itself never wrote it; the matching guide then opens.
                    Utils.turnOffTalkBack(getActivity());

                    if(pref_common_noti == "pref_smart_stay_noti") {
                        Settings.System.putInt(getContentResolver(),
                                "intelligent_sleep_mode",
                                1);
                        createGuideDialog(pref_common_noti);
                    } else if(pref_common_noti == "pref_smart_rotation_noti") {
                        Settings.System.putInt(getContentResolver(),
                                "intelligent_rotation_mode",
                                1);
                        createGuideDialog(pref_common_noti);
                    } else if(pref_common_noti == "pref_smart_pause_noti") {
                        Settings.System.putInt(getContentResolver(), "smart_pause", 1);
                        broadcastStatusChanged("com.sec.SMART_PAUSE_CHANGED", true);
                        createGuideDialog(pref_common_noti);
                    } else if(pref_common_noti == "pref_smart_scroll_noti") {
                        Settings.System.putInt(getContentResolver(), "smart_scroll", 1);
                        broadcastStatusChanged("com.sec.SMART_SCROLL_CHANGED", true);
                        createGuideDialog(pref_common_noti);
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel restores every checkbox from the stored system values, undoing the
                    // toggle the user made before the popup appeared.
                    mSmartStay.setChecked(Settings.System.getInt(mResolver,
                            "intelligent_sleep_mode", 0) != 0);
                    mSmartRotation.setChecked(Settings.System.getInt(mResolver,
                            "intelligent_rotation_mode", 0) != 0);
                    mSmartPause.setChecked(Settings.System.getInt(mResolver,
                            "smart_pause", 0) != 0);
                    mSmartScroll.setChecked(Settings.System.getInt(mResolver,
                            "smart_scroll", 0) != 0);
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs after either button or on back. After the positive button the stored
                    // value is already 1, so the resync leaves the box checked; otherwise it
                    // clears the toggle.
                    mSmartStay.setChecked(Settings.System.getInt(mResolver,
                            "intelligent_sleep_mode", 0) != 0);
                    mSmartRotation.setChecked(Settings.System.getInt(mResolver,
                            "intelligent_rotation_mode", 0) != 0);
                    mSmartPause.setChecked(Settings.System.getInt(mResolver,
                            "smart_pause", 0) != 0);
                    mSmartScroll.setChecked(Settings.System.getInt(mResolver,
                            "smart_scroll", 0) != 0);
                }
            })
            .show();
    }

    private void showAllOptionDisabledDialog(int title_res_id, int message_res_id,
            String key) {
        // Copied into a final local so the anonymous click handler can read it.
        final String motion_type = key;
        mAllDisabledDialog = new AlertDialog.Builder(getActivity())
            .setMessage(message_res_id)
            .setTitle(title_res_id)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("smartscreen_scroll".equals(motion_type)) {
                        Settings.System.putInt(getContentResolver(), "smart_scroll", 1);
                        broadcastStatusChanged("com.sec.SMART_SCROLL_CHANGED", true);
                        // The cast needs the host activity to be a PreferenceActivity; the
                        // advanced panel opens with an empty argument bundle and the smart scroll
                        // title.
                        PreferenceActivity preferenceActivity = (PreferenceActivity) getActivity();
                        preferenceActivity.startPreferencePanel(
                                SmartScrollAdvancedSettings.class.getName(), new Bundle(),
                                R.string.smart_scroll_title, null, null, 0);
                    }
                }
            })
            .create();

        mAllDisabledDialog.show();
    }

    /**
     * Receivers get the new state in the boolean extra "isEnable".
     */
    private void broadcastStatusChanged(String action, boolean isEnable) {
        Intent intent = new Intent(action);
        intent.putExtra("isEnable", isEnable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Reads the advanced scroll options through mResolver, so it needs onResume to have run.
     */
    public boolean isAllOptionDisabled() {
        boolean isWebEnable = Settings.System.getInt(mResolver,
                "smart_scroll_adv_web", 0) != 0;
        boolean isChromeEnable = Settings.System.getInt(mResolver,
                "smart_scroll_adv_chrome", 0) != 0;
        boolean isEmailBodyEnable = Settings.System.getInt(mResolver,
                "smart_scroll_adv_email_body", 0) != 0;
        boolean isGmailBodyEnable = Settings.System.getInt(mResolver,
                "smart_scroll_adv_gmail_body", 0) != 0;

        // Returns true only when both the web and the email body options are 0. For example, web =
        // 0 and email body = 1 gives 1 < 1, which is false, so the options do not count as all
        // disabled.
        return ((isWebEnable || isEmailBodyEnable) ? 1 : 0) < 1;
    }
}
