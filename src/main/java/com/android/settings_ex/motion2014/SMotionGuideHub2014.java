/*
 * Shows a guide screen for one motion or gesture feature picked by a "type" argument, with an
 * action-bar switch that stores the feature's on/off value in Settings.System and, for some types,
 * checkboxes for its sub-options. onCreate reads the type and lets setArgument fill the header
 * text, animation and tutorial fields, then loads the preferences. onActivityCreated builds the
 * header view from those fields. The switch, the checkboxes, the try buttons and the dialogs all
 * read and write the same system setting keys, and updateStatus on each resume re-syncs the
 * widgets from them. A try button either asks to turn the feature on first or starts a tutorial
 * through startTryActually, and the three dialogs are kept to at most one on screen.
 */
package com.android.settings_ex.motion2014;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

/**
 * Preference fragment that is also the listener for its own action-bar switch, so every switch
 * change, whether from the user or from setChecked calls in this class, goes through
 * onCheckedChanged.
 */
public class SMotionGuideHub2014 extends SettingsPreferenceFragment implements
        CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    private Switch mActionBarSwitch;
    private View mActionBarLayout;
    /**
     * Feature key taken from the "type" argument or intent extra; "default" means no recognized
     * feature, and every branch keyed on it is then skipped.
     */
    private String mMotionType = "default";
    /**
     * Settings.System key that holds the feature's master on/off value, chosen by setArgument.
     * While it stays "default", the switch writes nothing and onResume leaves the action-bar view
     * hidden.
     */
    private String mMotionDBItem = "default";
    private TextView mHeadMessageView;
    private TextView mFunctionTitleView1;
    private TextView mFunctionTitleView2;
    private TextView mTutorialTitleView1;
    private TextView mTutorialTitleView2;
    private TextView mMessageView1;
    private TextView mMessageView2;
    private ImageView mImageView1;
    private ImageView mImageView2;
    /**
     * The value "default" means no message, and onActivityCreated then hides the matching text
     * view.
     */
    private String mGuideContent1 = "default";
    private String mGuideContent2 = "default";
    /**
     * Number of try buttons to show; a value above 1 makes the second button visible.
     */
    private int mNumOfTutorial = 1;
    /**
     * Resource id 0 means the matching header view is hidden; this holds for all the id fields
     * below.
     */
    private int mHeadMessageID = 0;
    private int mFunctionTitleID1 = 0;
    private int mFunctionTitleID2 = 0;
    private int mTutorialTitleID1 = 0;
    private int mTutorialTitleID2 = 0;
    private int mGuideAniResID1 = 0;
    private int mGuideAniResID2 = 0;
    private ListView mListView = null;
    /**
     * When false, onCreate removes the advanced category and entry from the screen.
     */
    private boolean mHasAdvancedSettings = false;
    private PreferenceCategory mAdvancedCategory;
    private Preference mAdvancedSetting;
    private ContentResolver mResolver;
    private CheckBoxPreference mEmailBody;
    private CheckBoxPreference mSinglePhotoView;
    private CheckBoxPreference mInternetWindow;
    private CheckBoxPreference mNowPlayingOnMusic;
    private CheckBoxPreference mBGMOnLockScreen;
    private CheckBoxPreference mNotePageView;
    private CheckBoxPreference mTurnOver;
    private CheckBoxPreference mPalmTouch;
    /**
     * True while the configuration reports the hard keyboard hidden, which this class treats as
     * the folder being closed; kept current by onConfigurationChanged.
     */
    private boolean mFlipCloseStatus = false;
    /**
     * Only when true do the folder-closed message text and the folder dialog come into play.
     */
    private boolean mSupportFolderType;
    /**
     * Set only for the two air types; enables the D-pad focus handover between the first try
     * button and the list.
     */
    private boolean mHasListView = false;
    /**
     * Each dialog is kept so allDialogDismiss can close any open one before a new one is shown.
     */
    private AlertDialog mUseRingDialog = null;
    private AlertDialog mMotionDialog = null;
    private AlertDialog mFolderDialog = null;
    /**
     * Tutorial index last requested through startTryActually, retried when the folder opens.
     */
    private int mLastTryIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Fragment arguments win over the host activity's intent extras; with arguments present,
        // the intent is not read at all.
        if (args != null) {
            mMotionType = args.getString("type", "default");
            mHasAdvancedSettings = args.getBoolean("hasAdvancedSettings", false);
        } else {
            Intent i = getActivity().getIntent();
            if (i.hasExtra("type")) {
                mMotionType = i.getStringExtra("type");
            }
            mHasAdvancedSettings = i.getBooleanExtra("hasAdvancedSettings", false);
        }

        // Folder handling needs both a dual-folder device and the China model check to hold.
        mSupportFolderType = Utils.isDualFolderType(getActivity()) && Utils.isChinaModel();

        Configuration configuration = getActivity().getResources().getConfiguration();
        // Starts the folder state from the current configuration; onConfigurationChanged keeps it
        // up to date afterwards.
        if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            mFlipCloseStatus = true;
        } else {
            mFlipCloseStatus = false;
        }

        // should be called after mMotionType and mSupportFolderType are obtained
        setArgument(mMotionType);

        // Loaded after setArgument so the base screen exists before the type-specific pieces below
        // are found, removed or added.
        addPreferencesFromResource(R.xml.motion_guide_hub);

        // Set Action Bar Switch
        mActivity = getActivity();
        mActionBarSwitch = new Switch(mActivity);

        // The switch is placed in the action bar only when hosted by a PreferenceActivity;
        // otherwise mActionBarLayout stays null and onResume and onStop skip their action-bar
        // changes.
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
        // Registered after construction, so nothing in onCreate fires onCheckedChanged before the
        // fragment is set up.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        removePreference("advanced_air_call_accept_auto_start_speaker");

        mAdvancedCategory = (PreferenceCategory) findPreference("advanced_category");

        mAdvancedSetting = findPreference("advanced_setting");

        // Without advanced settings, both the category and its generic entry are dropped from the
        // screen.
        if (mHasAdvancedSettings == false && mAdvancedCategory != null && mAdvancedSetting != null) {
            PreferenceScreen ps = getPreferenceScreen();
            ps.removePreference(mAdvancedCategory);
            ps.removePreference(mAdvancedSetting);
        } else {
            PreferenceScreen ps = getPreferenceScreen();
            // For the two types with sub-options, the generic advanced entry is swapped for a set
            // of checkboxes, and the category title is changed to match the feature.
            if("air_turn_and_scroll".equals(mMotionType)) {
                mAdvancedCategory.setTitle(R.string.motion_overturn_and_scroll_title);

                ps.removePreference(mAdvancedSetting);

                // Adds the per-app checkboxes whose keys are looked up just below; each maps to
                // one Settings.System key in onPreferenceTreeClick and updateStatus.
                addPreferencesFromResource(R.xml.motion_advanced);

                mEmailBody = (CheckBoxPreference) findPreference("email_body");
                mSinglePhotoView = (CheckBoxPreference) findPreference("single_photo_view");
                mInternetWindow = (CheckBoxPreference) findPreference("internet_window");
                mNowPlayingOnMusic = (CheckBoxPreference) findPreference("now_playing_on_music");
                mBGMOnLockScreen = (CheckBoxPreference) findPreference("bgm_on_lock_screen");
                mNotePageView = (CheckBoxPreference) findPreference("note_page_view");

                // The note checkbox title depends on whether that note package is installed; if
                // getPackageInfo throws NameNotFoundException, the checkbox is removed from the
                // screen instead.
                if (mNotePageView != null) {
                    String samsungbackupPackage= "com.samsung.android.snote";
                    try {
                        PackageInfo packagInfo = getPackageManager().getPackageInfo(samsungbackupPackage,
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                        if (packagInfo != null) {
                            Log.secD("SMotionGuideHub", "S note is Installed.");
                            mNotePageView.setTitle(R.string.note_turn_page_string_snote);
                        } else {
                            mNotePageView.setTitle(R.string.note_turn_page_string);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Log.secD("SMotionGuideHub", "S note is NOT Installed");
                        getPreferenceScreen().removePreference(mNotePageView);
                    }
                }

                // Deep link from settings search: with search enabled, a detail menu requested, a
                // setting value given and the master key already on, the checkbox named by
                // extra_parent_preference_key is set to that value and then saved through
                // onPreferenceTreeClick.
                if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                        && mOpenDetailMenu && mSettingValue != -1
                        && Settings.System.getInt(getActivity().getContentResolver(), mMotionDBItem, 0) != 0) {
                    String prefKey = getArguments().getString("extra_parent_preference_key");
                    // Only a setting value of 1 means checked; for example 0 gives false, and -1
                    // never reaches here because the condition above excludes it.
                    boolean isOn = (mSettingValue == 1 ? true : false);
                    if ("email_body".equals(prefKey)) {
                        mEmailBody.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mEmailBody);
                    } else if ("single_photo_view".equals(prefKey)) {
                        mSinglePhotoView.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mSinglePhotoView);
                    } else if ("internet_window".equals(prefKey)) {
                        mInternetWindow.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mInternetWindow);
                    }
                    else if ("now_playing_on_music".equals(prefKey)) {
                        mNowPlayingOnMusic.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mNowPlayingOnMusic);
                    } else if ("bgm_on_lock_screen".equals(prefKey)) {
                        mBGMOnLockScreen.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mBGMOnLockScreen);
                    } else if ("note_page_view".equals(prefKey)) {
                        mNotePageView.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mNotePageView);
                    }
                }
            } else if ("merged_mute_or_pause".equals(mMotionType)) {
                // Same swap as above for the mute or pause feature, which has two sub-options:
                // palm touch and turn over.
                mAdvancedCategory.setTitle(R.string.motion_settings_title);
                ps = getPreferenceScreen();
                ps.removePreference(mAdvancedSetting);
                addPreferencesFromResource(R.xml.merged_mute_pause_advanced);

                mPalmTouch = (CheckBoxPreference)findPreference("palm_touch");
                mTurnOver = (CheckBoxPreference)findPreference("turn_over");

                // Same search deep link as for the air type, limited to the two mute or pause
                // checkboxes.
                if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                        && mOpenDetailMenu && mSettingValue != -1
                        && Settings.System.getInt(getActivity().getContentResolver(), mMotionDBItem, 0) != 0) {
                    String prefKey = getArguments().getString("extra_parent_preference_key");
                    boolean isOn = (mSettingValue == 1 ? true : false);
                    if ("palm_touch".equals(prefKey)) {
                        mPalmTouch.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mPalmTouch);
                    } else if ("turn_over".equals(prefKey)) {
                        mTurnOver.setChecked(isOn);
                        onPreferenceTreeClick(getPreferenceScreen(), mTurnOver);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Inflated with no parent because it is added to the list as a header view at the end of
        // this method.
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerGuide = layoutInflater.inflate(R.layout.setting_header_motion_guide, null);

        mHeadMessageView = (TextView) headerGuide.findViewById(R.id.text1);
        mFunctionTitleView1 = (TextView) headerGuide.findViewById(R.id.text2);
        mFunctionTitleView2 = (TextView) headerGuide.findViewById(R.id.text7);
        mImageView1 = (ImageView) headerGuide.findViewById(R.id.guide_img);
        mImageView2 = (ImageView) headerGuide.findViewById(R.id.guide_img2);
        mMessageView1 = (TextView) headerGuide.findViewById(R.id.guide_tv);
        mMessageView2 = (TextView) headerGuide.findViewById(R.id.guide_tv2);
        mTutorialTitleView1 = (TextView) headerGuide.findViewById(R.id.text3);
        mTutorialTitleView2 = (TextView) headerGuide.findViewById(R.id.text8);
        Button tryBtn1 = (Button) headerGuide.findViewById(R.id.btn3);
        Button tryBtn2 = (Button) headerGuide.findViewById(R.id.btn4);

        // Button 1 maps to tutorial index 1 and button 2 to index 2 in startTryActually and
        // showMotionDialog.
        tryBtn1.setOnClickListener(mTryBtnClickListener1);
        tryBtn2.setOnClickListener(mTryBtnClickListener2);

        // Set header text views.
        if (mHeadMessageID == 0) {
            mHeadMessageView.setVisibility(View.GONE);
        } else {
            mHeadMessageView.setVisibility(View.VISIBLE);
            mHeadMessageView.setText(mHeadMessageID);
        }

        // The message views test the "default" sentinel, while the title and image views test for
        // a resource id of 0.
        if ("default".equals(mGuideContent1)) {
            mMessageView1.setVisibility(View.GONE);
        } else {
            mMessageView1.setVisibility(View.VISIBLE);
            mMessageView1.setText(mGuideContent1);
        }

        if ("default".equals(mGuideContent2)) {
            mMessageView2.setVisibility(View.GONE);
        } else {
            mMessageView2.setVisibility(View.VISIBLE);
            mMessageView2.setText(mGuideContent2);
        }

        if (mFunctionTitleID1 == 0) {
            mFunctionTitleView1.setVisibility(View.GONE);
        } else {
            mFunctionTitleView1.setVisibility(View.VISIBLE);
            mFunctionTitleView1.setText(mFunctionTitleID1);
        }

        if (mFunctionTitleID2 == 0) {
            mFunctionTitleView2.setVisibility(View.GONE);
        } else {
            mFunctionTitleView2.setVisibility(View.VISIBLE);
            mFunctionTitleView2.setText(mFunctionTitleID2);
        }

        if (mTutorialTitleID1 == 0) {
            mTutorialTitleView1.setVisibility(View.GONE);
        } else {
            mTutorialTitleView1.setVisibility(View.VISIBLE);
            mTutorialTitleView1.setText(mTutorialTitleID1);
        }

        if(mTutorialTitleID2 == 0) {
            mTutorialTitleView2.setVisibility(View.GONE);
        } else {
            mTutorialTitleView2.setVisibility(View.VISIBLE);
            mTutorialTitleView2.setText(mTutorialTitleID2);
        }

        // The image resource is cast to an AnimationDrawable and started at once, so the guide
        // animates as soon as the header is shown.
        if(mGuideAniResID1 == 0) {
            mImageView1.setVisibility(View.GONE);
        } else {
            mImageView1.setVisibility(View.VISIBLE);
            mImageView1.setImageResource(mGuideAniResID1);
            AnimationDrawable ani = (AnimationDrawable) mImageView1.getDrawable();
            if (ani != null)
                ani.start();
        }

        if(mGuideAniResID2 == 0) {
            mImageView2.setVisibility(View.GONE);
        } else {
            mImageView2.setVisibility(View.VISIBLE);
            mImageView2.setImageResource(mGuideAniResID2);
            AnimationDrawable ani = (AnimationDrawable) mImageView2.getDrawable();
            if (ani != null)
                ani.start();
        }

        // For example, "merged_mute_or_pause" sets 2 and shows both buttons, while "pick_up" sets
        // 1 and hides the second.
        if(mNumOfTutorial > 1) {
            tryBtn2.setVisibility(View.VISIBLE);
        } else {
            tryBtn2.setVisibility(View.GONE);
        }

        // Setup scrollable pane.
        mListView = getListView();
        mListView.setFocusable(false);

        // Only the air types wire up this focus handover.
        if (mHasListView) {
            tryBtn1.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int aKeyCode, KeyEvent aEvent) {
                    Log.secD("SMotionGuideHub", "onKey: " + aKeyCode + ", action: " + aEvent.getAction());
                    if(aEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // A D-pad down press on the first try button moves focus into the list and
                        // selects its first row; returning true consumes the key.
                        if(aKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            mListView.setFocusable(true);
                            mListView.setItemsCanFocus(true);
                            mListView.setSelection(0);
                            return true;
                        }
                    } else if(aEvent.getAction()== KeyEvent.ACTION_UP) {
                        // Releasing D-pad up makes the list unfocusable again, so focus goes back
                        // to the header.
                        if(aKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            mListView.setFocusable(false);
                            return true;
                        }
                    }
                    return false;
                }
            });

            mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus returns the list to unfocusable, the same state it starts in.
                    if(!hasFocus) {
                        mListView.setFocusable(false);
                    }
                }
            });
        }

        // The third argument false makes the header not selectable, so it never acts as a
        // clickable list row.
        getListView().addHeaderView(headerGuide, null, false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the action-bar switch only for recognized features; onStop hides it again.
        if (!"default".equals(mMotionDBItem) && mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // Re-reads all keys on each resume, since other screens or the tutorials may have changed
        // them.
        updateStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen with every air sub-option off while air scroll is still on turns the
        // whole feature off, shows a toast and unchecks the switch, so the master value never
        // stays on with no option enabled.
        if ("air_turn_and_scroll".equals(mMotionType)) {
            if (isAllAirTurnAndScrollOptionDisabled()) {
                if (Settings.System.getInt(getContentResolver(),
                        "air_motion_scroll", 0) != 0) {
                    Toast.makeText(getActivity(), R.string.motion_no_option_enabled, Toast.LENGTH_SHORT).show();
                    // Both master keys and the scroll and browse broadcasts are turned off
                    // together, the reverse of what the enable path in showMotionDialog writes.
                    Utils.autoTurnOffAirMotionEngine(getActivity());
                    Settings.System.putInt(getContentResolver(), "air_motion_turn", 0);
                    Settings.System.putInt(getContentResolver(), "air_motion_scroll", 0);
                    broadcastAirBrowseAndScrollChanged(false);
                    mActionBarSwitch.setChecked(false);
                }
            }
        }
        else if ("merged_mute_or_pause".equals(mMotionType)) {
            // Same rule for mute or pause: with both sub-options off, the merged master key is
            // cleared.
            mResolver = getContentResolver();
            if (isAllMutePauseOptionDisabled()) {
                if (Settings.System.getInt(getContentResolver(),
                        "motion_merged_mute_pause", 0) != 0) {
                    Toast.makeText(getActivity(), R.string.motion_no_option_enabled, Toast.LENGTH_SHORT).show();
                    Settings.System.putInt(getContentResolver(), "motion_merged_mute_pause", 0);
                    mActionBarSwitch.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reverses onResume: the custom action-bar view is hidden and custom display is turned off
        // while the fragment is stopped.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }

    }

    /**
     * With the master key off, the user is asked to enable the feature first. For mute or pause,
     * the palm touch sub-option must also be on; otherwise the same dialog is shown, and its OK
     * button turns that sub-option on.
     */
    private View.OnClickListener mTryBtnClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (Settings
                    .System
                    .getInt(getActivity().getContentResolver(), mMotionDBItem, 0) == 0) {

                showMotionDialog(1);

            } else {

                if ("merged_mute_or_pause".equals(mMotionType)) {
                    if (Settings.System.getInt(getActivity().getContentResolver(), "surface_palm_touch", 0) == 0) {
                        showMotionDialog(1);
                    } else
                        startTryActually(mMotionType, 1);
                } else
                    startTryActually(mMotionType, 1);
            }
        }
    };

    /**
     * Same as the first button, but for index 2; in the mute or pause case the sub-option checked
     * is motion_overturn instead of palm touch.
     */
    private View.OnClickListener mTryBtnClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (Settings
                    .System
                    .getInt(getActivity().getContentResolver(), mMotionDBItem, 0) == 0) {

                showMotionDialog(2);

            } else {

                if ("merged_mute_or_pause".equals(mMotionType)) {
                    if (Settings.System.getInt(getActivity().getContentResolver(), "motion_overturn", 0) == 0) {
                        showMotionDialog(2);
                    } else
                        startTryActually(mMotionType, 2);
                } else
                    startTryActually(mMotionType, 2);

            }

        }
    };

    /**
     * Sets the switch from the master key, and sets the checkboxes from their own keys, enabling
     * them only while the master is on. setChecked calls onCheckedChanged only when the state
     * actually changes, and then it writes back the value just read.
     */
    private void updateStatus() {
        boolean isOn = false;

        if (Settings.System.getInt(getActivity().getContentResolver(),
                    mMotionDBItem, 0) != 0) {
            isOn = true;
        } else {
            isOn = false;
        }
        mActionBarSwitch.setChecked(isOn);
        // The generic advanced entry follows the master state as well.
        mAdvancedSetting.setEnabled(isOn);

        // The checkboxes exist only for the two types that loaded them in onCreate, so each type
        // refreshes only its own set.
        if ("air_turn_and_scroll".equals(mMotionType)) {
            mResolver = getContentResolver();
            mEmailBody.setChecked(Settings.System.getInt(mResolver,
                    "air_motion_scroll_email_body", 0) != 0);
            mSinglePhotoView.setChecked(Settings.System.getInt(mResolver,
                    "air_motion_turn_single_photo_view", 0) != 0);
            mInternetWindow.setChecked(Settings.System.getInt(mResolver,
                    "air_motion_turn_internet_window", 0) != 0);
            mNowPlayingOnMusic.setChecked(Settings.System.getInt(mResolver,
                    "air_motion_turn_now_playing_on_music", 0) != 0);
            mBGMOnLockScreen.setChecked(Settings.System.getInt(mResolver,
                    "air_motion_turn_bgm_on_lock_screen", 0) != 0);

            mNotePageView.setChecked(Settings.System.getInt(mResolver,
                    "air_motion_turn_note_page_view", 0) != 0);
            mEmailBody.setEnabled(isOn);
            mSinglePhotoView.setEnabled(isOn);
            mInternetWindow.setEnabled(isOn);
            mNowPlayingOnMusic.setEnabled(isOn);
            mBGMOnLockScreen.setEnabled(isOn);
            mNotePageView.setEnabled(isOn);

        }
        else if ("merged_mute_or_pause".equals(mMotionType)) {
            mResolver = getContentResolver();
            mPalmTouch.setChecked(Settings.System.getInt(mResolver,
                    "surface_palm_touch", 0) != 0);
            mTurnOver.setChecked(Settings.System.getInt(mResolver,
                    "motion_overturn", 0) != 0);
            mPalmTouch.setEnabled(isOn);
            mTurnOver.setEnabled(isOn);
        }
    }

    /**
     * Stores the master value as 1 or 0, then applies type-specific side effects. Calls to
     * setChecked from onPause, onPreferenceTreeClick and showFolderDialog also end up here and so
     * also write the key.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!"default".equals(mMotionDBItem)) {
            Settings.System.putInt(getActivity().getContentResolver(), mMotionDBItem, isChecked ? 1 : 0);

            // For air wake up, a broadcast announces the change and the air motion engine helper
            // is called.
            if ("air_motion_wake_up".equals(mMotionDBItem)) {
                broadcastAirWakeupChanged(isChecked);
                if (isChecked) {
                    Utils.turnOnAirMotionEngine(getActivity());
                } else {
                    Utils.autoTurnOffAirMotionEngine(getActivity());
                }
            }
            else if ("air_motion_turn".equals(mMotionDBItem)) {
                Settings.System.putInt(getActivity().getContentResolver(),
                        "air_motion_scroll", isChecked ? 1 : 0);
                if (isChecked) {
                    Utils.turnOnAirMotionEngine(getActivity());
                } else {
                    Utils.autoTurnOffAirMotionEngine(getActivity());
                }
                broadcastAirBrowseAndScrollChanged(isChecked);

                // Set advanced settings enabled according to the motion engine
                mEmailBody.setEnabled(isChecked);
                mSinglePhotoView.setEnabled(isChecked);
                mInternetWindow.setEnabled(isChecked);
                mNowPlayingOnMusic.setEnabled(isChecked);
                mBGMOnLockScreen.setEnabled(isChecked);
                mNotePageView.setEnabled(isChecked);
            }
            else if("motion_merged_mute_pause".equals(mMotionDBItem)) {
                mPalmTouch.setEnabled(isChecked);
                mTurnOver.setEnabled(isChecked);
            }

            mAdvancedSetting.setEnabled(isChecked);

        }

    }

    /**
     * Called after a checkbox has toggled, so isChecked already holds the new state that gets
     * written. Unchecking the last sub-option of a type unchecks the master switch, which through
     * onCheckedChanged writes 0 to the master key.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = true;
        if (preference != null) {
            if (preference == mEmailBody) {
                Settings.System.putInt(getContentResolver(),
                        "air_motion_scroll_email_body", mEmailBody.isChecked() ? 1 : 0);
            }
            else if (preference == mSinglePhotoView) {
                Settings.System.putInt(getContentResolver(),
                        "air_motion_turn_single_photo_view", mSinglePhotoView.isChecked() ? 1 : 0);
            }
            else if (preference == mInternetWindow) {
                // The internet window checkbox writes two keys, turn and web-page scroll, which is
                // why isAllAirTurnAndScrollOptionDisabled also reads the web-page key.
                Settings.System.putInt(getContentResolver(),
                        "air_motion_turn_internet_window", mInternetWindow.isChecked() ? 1 : 0);
                        Settings.System.putInt(getContentResolver(),
                        "air_motion_scroll_web_page", mInternetWindow.isChecked() ? 1 : 0);
            } else if (preference == mNowPlayingOnMusic) {
                Settings.System.putInt(getContentResolver(),
                        "air_motion_turn_now_playing_on_music", mNowPlayingOnMusic.isChecked() ? 1 : 0);
            }
            else if (preference == mBGMOnLockScreen) {
                Settings.System.putInt(getContentResolver(),
                        "air_motion_turn_bgm_on_lock_screen", mBGMOnLockScreen.isChecked() ? 1 : 0);
            }
            else if (preference == mNotePageView) {
                Settings.System.putInt(getContentResolver(),
                        "air_motion_turn_note_page_view", mNotePageView.isChecked() ? 1 : 0);
            }
            else if (preference == mPalmTouch) {
                Settings.System.putInt(getContentResolver(),
                        "surface_palm_touch", mPalmTouch.isChecked() ? 1 : 0);
            }
            else if (preference == mTurnOver) {
                // Turn over starts or stops the motion engine helper before storing its key.
                if (mTurnOver.isChecked()) {
                    Utils.turnOnMotionEngine(getActivity());
                }
                else {
                    Utils.autoTurnOffMotionEngine(getActivity());
                }
                Settings.System.putInt(getContentResolver(),
                        "motion_overturn", mTurnOver.isChecked() ? 1 : 0);
            }

            // For the two types with sub-options, result stays true and the base class never sees
            // the click; all other types delegate to it.
            if ("air_turn_and_scroll".equals(mMotionType)) {
                if (isAllAirTurnAndScrollOptionDisabled()) {
                    mActionBarSwitch.setChecked(false);
                }
            }
            else if ("merged_mute_or_pause".equals(mMotionType)) {
                if (isAllMutePauseOptionDisabled()) {
                    mActionBarSwitch.setChecked(false);
                }
            }
            else {
                result = super.onPreferenceTreeClick(preferenceScreen, preference);
            }
        }
        return result;
    }

    /**
     * Fills the header and key fields for one feature type. It must run after mSupportFolderType
     * is set, because it appends the folder-closed text based on that flag.
     */
    private void setArgument(String aMotionType) {
        if ("air_wake_up".equals(aMotionType)) {
            mHasListView = true;
            mMotionDBItem = "air_motion_wake_up";

            Resources res = getResources();
            mGuideContent1 = res.getString(R.string.motion_air_wake_up_desc);

            // For example, on a folder device this gives the wake-up description followed directly
            // by the folder-closed text, with nothing inserted between the two strings.
            if (mSupportFolderType) {
                mGuideContent1 += res
                        .getString(R.string.motion_air_wake_up_desc_if_folderclosed);
            }

            mGuideAniResID1 = R.drawable.motion_air_wake_up_guide;
            mNumOfTutorial = 1;
        }
        else if ("air_turn_and_scroll".equals(aMotionType)) {
            mHasListView = true;
            mMotionDBItem = "air_motion_turn";

            Resources res = getResources();
            mGuideContent1 = res
                    .getString(R.string.motion_overturn_and_scroll_message);
            if (mSupportFolderType) {
                mGuideContent1 += res
                        .getString(R.string.motion_air_wake_up_desc_if_folderclosed);
            }

            mGuideAniResID1 = R.drawable.motion_air_turn_and_scroll_guide;

            // Two tutorials, each with its own title, share the single message and animation set
            // above.
            mNumOfTutorial = 2;
            mTutorialTitleID1 = R.string.motion_overturn_and_scroll_option1;
            mTutorialTitleID2 = R.string.motion_overturn_and_scroll_option2;
        }
        else if ("pick_up".equals(aMotionType)) {
            mMotionDBItem = "motion_pick_up";

            Resources res = getResources();
            mGuideContent1 = res.getString(R.string.motion_pick_up_message);

            mGuideAniResID1 = R.drawable.motion_pick_up_guide;
            mNumOfTutorial = 1;
        }
        else if ("pick_up_to_call_out".equals(aMotionType)) {
            mMotionDBItem = "motion_pick_up_to_call_out";

            Resources res = getResources();
            mGuideContent1 = res.getString(R.string.motion_pick_up_to_call_out_desc);

            if (mSupportFolderType) {
                mGuideContent1 += res.getString(R.string.motion_air_wake_up_desc_if_folderclosed);
            }

            mGuideAniResID1 = R.drawable.motion_pick_up_to_call_out_guide;
            mNumOfTutorial = 1;
        }
        else if ("merged_mute_or_pause".equals(aMotionType)) {

            // The only type that sets a head message and a second message, animation and function
            // title; each of its two functions gets its own block in the header.
            mMotionDBItem = "motion_merged_mute_pause";

            mHeadMessageID = R.string.motion_merged_mute_pause_message;

            Resources res = getResources();
            mGuideContent1 = res.getString(R.string.motion_palm_touch_desc);
            mGuideAniResID1 = R.drawable.motion_palm_touch_to_mute_guide;
            mFunctionTitleID1 = R.string.motion_palm_touch_title;

            mGuideContent2 = res.getString(R.string.motion_easy_mute_desc);
            mGuideAniResID2 = R.drawable.motion_easy_mute_guide;
            mFunctionTitleID2 = R.string.motion_easy_mute_title;

            mNumOfTutorial = 2;
        }
        else if ("palm_swipe".equals(aMotionType)) {
            mMotionDBItem = "surface_palm_swipe";

            Resources res = getResources();
            mGuideContent1 = res.getString(R.string.motion_palm_swipe_desc);

            mGuideAniResID1 = R.drawable.motion_palm_swipe_guide;
            mNumOfTutorial = 1;
        }
        else {
            // An unknown type leaves every field at its default, so the header is empty and
            // mMotionDBItem stays "default".
            Log.secD("SMotionGuideHub", "Cannot get correct motion information");
        }
    }

    /**
     * Starts tutorial aIndex (1 or 2, from the try buttons) for the given type. Where the folder
     * is supported and closed, the folder dialog is shown instead, and onConfigurationChanged
     * retries once the folder opens.
     */
    private void startTryActually(String aMotionType, int aIndex) {
        mLastTryIndex = aIndex;
        if ("air_wake_up".equals(aMotionType)) {
            // For air wake up this branch only shows the folder dialog; it starts no activity.
            if (mSupportFolderType && mFlipCloseStatus) {
                showFolderDialog();
            }
        }
        else if ("air_turn_and_scroll".equals(aMotionType)) {
            if (aIndex == 1) { // option 1
                if (mSupportFolderType && mFlipCloseStatus) {
                    showFolderDialog();
                } else {
                    Intent i = new Intent("android.intent.action.AirScrollTry");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(i, 10);
                }
            } else if (aIndex == 2) { // option 2
                if (mSupportFolderType && mFlipCloseStatus) {
                    showFolderDialog();
                } else if (Utils.isHelpHubDownloadableSupported()
                        && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource(mMotionType, getActivity());
                } else {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setType("image/*");
                    // Opens the gallery component directly, passing MotionTest 5 as an extra.
                    in.setClassName("com.sec.android.gallery3d",
                            "com.sec.android.gallery3d.app.Gallery");
                    in.putExtra("MotionTest", 5);
                    startActivityForResult(in, 10);
                }
            }
        }
        else if ("pick_up".equals(aMotionType)) {

            if (Utils.isHelpHubDownloadableSupported()
                    && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent i = new Intent();
                i.setAction("android.pickuptutorial.PICKUPTUTORIAL");
                startActivityForResult(i, 10);
            }
        }
        else if ("pick_up_to_call_out".equals(aMotionType)) {
            Intent i = new Intent();

            // The sales-code system property decides the path: for "KDI" the tutorial is started
            // by a broadcast, and for all other values it is started as an activity, after the
            // folder check.
            if("KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
                i.setAction("com.android.contacts.ui.DirectCallTutorial");
                getActivity().sendBroadcast(i);
            }
            else {
                if (mSupportFolderType && mFlipCloseStatus) {
                    showFolderDialog();
                } else {
                    i.setAction("com.android.mms.ui.DirectCallTutorial");
                    startActivityForResult(i, 10);
                }
            }
        }
        else if("merged_mute_or_pause".equals(aMotionType)) {

            if (aIndex == 1) { // option 1
                if (Utils.isHelpHubDownloadableSupported()
                        && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource(mMotionType, getActivity());
                } else {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.PALM_TOUCH_TUTORIAL");
                    startActivityForResult(i, 10);
                    Log.secD("SMotionGuideHub", "MotionTutorialSettings Tutorial Palm touch to mute/pause");
                }
            }
            else if (aIndex == 2) { // option 2

                // When the ringer is in normal mode and the ring volume is above zero, the user is
                // asked whether the turn-over tutorial should play the ringtone. In silent or
                // vibrate mode, or at volume 0, it starts without ring.
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(
                        Context.AUDIO_SERVICE);

                if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                        && audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0)
                    showUseRingDialog();
                else
                    startTurnOverTryActually(false);
            }
        }
        else if("palm_swipe".equals(aMotionType)) {
            if (Utils.isHelpHubDownloadableSupported()
                    && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent i = new Intent();
                i.setAction("com.samsung.pickuptutorial.PALMSWIPETUTORIAL");
                startActivityForResult(i, 10);
                Log.secD("SMotionGuideHub", "MotionTutorialSettings Tutorial Palm swipe to capture");
            }
        }
    }

    /**
     * Starts the turn-over tutorial with the UseRing extra. Devices that Utils reports as
     * Wi-Fi-only get the alarm-screen tutorial from the clock package; all others get the in-call
     * screen from the phone package.
     */
    private void startTurnOverTryActually(boolean useRing) {
        Intent i = new Intent();
        i.putExtra("UseRing", useRing);

        if(!Utils.isWifiOnly(getActivity())) {
            i.setClassName("com.android.phone",
                    "com.android.phone.callsettings.OverturnTutorialIncallScreen");
        } else {
            i.setClassName("com.sec.android.app.clockpackage",
                    "com.sec.android.app.clockpackage.alarm.OverturnTutorialAlarmScreen");
        }
        startActivity(i);
    }

    /**
     * Asks the user to enable the feature before trying it. OK writes 1 to the master key and the
     * type-specific keys, refreshes the widgets through updateStatus, and then starts the
     * tutorial; Cancel just closes the dialog.
     */
    private void showMotionDialog(final int tutorial_type) {
        allDialogDismiss();

        Resources res = getResources();
        String title = res.getString(R.string.motion_dialog_title);
        String message = res.getString(R.string.motion_dialog_message);

        mMotionDialog = new AlertDialog.Builder(getActivity()).setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.secD("SMotionGuideHub", "showMotionDialog, positive click");
                        Settings.System.putInt(getActivity().getContentResolver(), mMotionDBItem, 1);

                        if ("air_wake_up".equals(mMotionType)) {
                            broadcastAirWakeupChanged(true);
                        }
                        else if ("air_turn_and_scroll".equals(mMotionType)) {
                            Utils.turnOnAirMotionEngine(getActivity());
                            Settings.System.putInt(getContentResolver(), "air_motion_turn", 1);
                            Settings.System.putInt(getContentResolver(), "air_motion_scroll", 1);
                            broadcastAirBrowseAndScrollChanged(true);
                        }
                        else if("merged_mute_or_pause".equals(mMotionType)) {
                            // Only the sub-option matching the pressed button is turned on: palm
                            // touch for 1, turn over (with the motion engine) for 2.
                            if (tutorial_type == 1) {
                                Settings.System.putInt(getContentResolver(), "surface_palm_touch", 1);
                            } else if (tutorial_type == 2) {
                                Utils.turnOnMotionEngine(getActivity());
                                Settings.System.putInt(getContentResolver(), "motion_overturn", 1);
                            }
                        }

                        updateStatus();
                        startTryActually(mMotionType, tutorial_type);
                    }
                }).setNegativeButton(R.string.dlg_cancel, null).show();

        // The dismiss listener only logs; mMotionDialog keeps its reference until allDialogDismiss
        // clears it.
        mMotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                Log.secD("SMotionGuideHub", "use motion dismiss");
            }
        });
    }

    /**
     * Both buttons start the turn-over tutorial; the only difference is the UseRing extra, true
     * for OK and false for the other button.
     */
    private void showUseRingDialog() {
        allDialogDismiss();

        mUseRingDialog = new AlertDialog.Builder(getActivity()).setMessage(
                getResources().getString(R.string.motion_overturn_play_ring_message))
                .setTitle(R.string.motion_overturn_play_ring_title)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startTurnOverTryActually(true);
                    }
                }).setNegativeButton(R.string.motion_overturn_dismiss_ring, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startTurnOverTryActually(false);
                    }
                }).show();
    }

    /**
     * Turns the master switch on, which stores 1 through onCheckedChanged, and then tells the user
     * to open the folder.
     */
    private void showFolderDialog() {
        allDialogDismiss();

        mActionBarSwitch.setChecked(true);

        mFolderDialog = new AlertDialog.Builder(getActivity()).setMessage(
                getResources().getString(R.string.motion_folder_try_dialog_message))
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        mFolderDialog = null;
                    }

                }).show();
    }

    /**
     * Closes and forgets any open dialog, so that a new one never stacks on top of an old one.
     */
    public void allDialogDismiss() {
        if (mMotionDialog != null) {
            mMotionDialog.dismiss();
            mMotionDialog = null;
        }
        if (mUseRingDialog != null) {
            mUseRingDialog.dismiss();
            mUseRingDialog = null;
        }
        if (mFolderDialog != null) {
            mFolderDialog.dismiss();
            mFolderDialog = null;
        }
    }

    /**
     * Bitwise-ORs the seven air sub-option keys, each read with a default of 0. The web-page key
     * is included because the internet window checkbox writes it too.
     */
    private boolean isAllAirTurnAndScrollOptionDisabled() {
        int option = 0;

        mResolver = getContentResolver();

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_scroll_email_body",
                0
        );

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_scroll_web_page",
                0
        );

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_turn_single_photo_view",
                0
        );

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_turn_internet_window",
                0
        );

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_turn_now_playing_on_music",
                0
        );

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_turn_bgm_on_lock_screen",
                0
        );

        option |= Settings.System.getInt(
                mResolver,
                "air_motion_turn_note_page_view",
                0
        );

        // For example, values 0,0,1,0,0,0,0 give option 1 and the result is false; all zeros give
        // 0 and the result is true.
        return option < 1;
    }


    private boolean isAllMutePauseOptionDisabled() {
        int option = 0;

        mResolver = getContentResolver();

        // On tablets the turn-over key is left out, so only palm touch counts; for example, a
        // tablet with turn over 1 and palm touch 0 is still reported as all disabled.
        option |= (!Utils.isTablet(null)
            ? Settings.System.getInt(
                    mResolver,
                    "motion_overturn",
                    0
                  )
            : 0);

        option |= Settings.System.getInt(
                mResolver,
                "surface_palm_touch",
                0);

        return option < 1;
    }

    /**
     * Announces the new air wake-up state in the isEnable extra.
     */
    private void broadcastAirWakeupChanged(boolean enable) {
        Intent in = new Intent("com.sec.gesture.AIR_WAKE_UP_SETTINGS_CHANGED");
        in.putExtra("isEnable", enable);
        getActivity().sendBroadcast(in);
    }

    /**
     * Sends two broadcasts, scroll and browse, each with the same isEnable value.
     */
    private void broadcastAirBrowseAndScrollChanged(boolean enable) {
        Intent in = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
        in.putExtra("isEnable", enable);
        getActivity().sendBroadcast(in);

        in = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
        in.putExtra("isEnable", enable);
        getActivity().sendBroadcast(in);
    }

    /**
     * Tracks folder open and close through the hard-keyboard state, but only on folder-supported
     * devices.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mSupportFolderType) {
            if (mFlipCloseStatus) { // folder is closed, swap to open
                // Opening the folder while the folder dialog is still showing closes it and
                // retries the tutorial with the index last requested.
                if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mFlipCloseStatus = false;
                    if (mFolderDialog != null) {
                        mFolderDialog.dismiss();
                        mFolderDialog = null;
                        startTryActually(mMotionType, mLastTryIndex);
                    }
                }
            } else { // folder is opened, swap to close
                // Closing the folder only records the new state; nothing else is started here.
                if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                    mFlipCloseStatus = true;
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
