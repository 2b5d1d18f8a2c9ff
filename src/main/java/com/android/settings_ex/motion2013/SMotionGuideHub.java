/*
 * Builds a settings screen for one motion or gesture feature, chosen by the "type" argument. The
 * screen has a header with guide text, an animation and buttons, an action bar switch for the
 * feature's master setting and, for some types, rows of sub-option checkboxes. onCreate reads the
 * arguments, calls setArgument to pick the Settings.System key and guide resources, and trims the
 * preference list. onActivityCreated builds the header, onResume syncs the switch and rows from
 * Settings.System, and onStop hides the switch. Changes are written to Settings.System and
 * announced by broadcasts. The try button either asks to enable the feature first or launches a
 * per-type tutorial, and folder models get a flip-closed dialog.
 */
package com.android.settings_ex.motion2013;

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
import android.net.Uri;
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
import com.sec.android.app.CscFeature;

/**
 * Listens to its own action bar Switch through onCheckedChanged. Fields are filled during onCreate
 * and onActivityCreated and read by later callbacks, so those callbacks rely on that lifecycle
 * order.
 */
public class SMotionGuideHub extends SettingsPreferenceFragment implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Taken from the "type" argument. The literal "default" marks a missing argument and matches
     * no branch in setArgument, startAdvancedSettings or startTryActually.
     */
    private String mMotionType = "default";
    /**
     * Settings.System key of the feature's master switch, set by setArgument. While it stays
     * "default" (unknown type), onResume and onCheckedChanged skip all their work, so the switch
     * is neither loaded nor saved.
     */
    private String mMotionDBItem = "default";
    /**
     * Guide text for the header. If it is still "default", onActivityCreated leaves the layout's
     * own message in place.
     */
    private String mGuideContent = "default";

    /**
     * Rows from the base preference XML. onCreate removes or retitles them depending on the type
     * and on hasAdvancedSettings, but the objects are still used by onResume and onCheckedChanged
     * after removal.
     */
    private PreferenceCategory mAdvancedCategory;
    private Preference mAdvancedSetting;
    /**
     * Created in onCreate. A programmatic setChecked that changes its state also reaches
     * onCheckedChanged, which writes the setting and may send a broadcast.
     */
    private Switch mActionBarSwitch;
    /**
     * Custom view read back from the action bar. It is null when the host is not a
     * PreferenceActivity; then the switch is never shown, and onResume and onStop leave the bar
     * alone.
     */
    private View mActionBarLayout;
    private Activity mActivity;

    // Quick glance
    private CheckBoxPreference mBattery;
    /**
     * These rows and mBattery exist only for "quick_glance" and stay null for other types, so
     * every use is guarded by a check on mMotionType or on mMotionDBItem.
     */
    private CheckBoxPreference mNotification;
    private CheckBoxPreference mMissedCall;
    private CheckBoxPreference mUnreadMessage;
    private CheckBoxPreference mCurrentMusic;
    private CheckBoxPreference mTimeAndDate;
    /**
     * Reassigned from getContentResolver() before each batch of reads. It only carries the
     * resolver within one method call.
     */
    private ContentResolver mResolver;

    // Air call accept auto start speaker
    private CheckBoxPreference mAirCallAcceptAutoStartSpeaker;

    // AIR TURN
    private CheckBoxPreference mSinglePhotoView;
    /**
     * These rows and mSinglePhotoView exist only for "air_turn". mInternetWindow is taken off the
     * screen when Utils.isSettingsUI2013Supported() is true, but the object is still read and
     * written.
     */
    private CheckBoxPreference mInternetWindow;
    private CheckBoxPreference mNowPlayingOnMusic;
    private CheckBoxPreference mBGMOnLockScreen;
    private CheckBoxPreference mNotePageView;

    /**
     * Title resource chosen by setArgument. It stays 0 until a known type sets it.
     */
    private int mLearnAboutTitleID = 0;
    /**
     * Animation drawable for the header. A value of 0, as left by tap_and_twist and
     * arc_motion_messaging, makes onActivityCreated show no animation.
     */
    private int mGuideAniResID = 0;

    private TextView mMessageView;
    private ImageView mImageView;
    /**
     * Header button created in onActivityCreated. onResume and onCheckedChanged call setEnabled on
     * it, so they must not run before the header exists. It is forced visible only when
     * hasSensitivity was passed.
     */
    Button mAdvancedSettingBtn;

    private ListView mListView = null;

    /**
     * The hasSensitivity argument forces the header's advanced button visible. The
     * hasAdvancedSettings argument decides whether the advanced rows are kept.
     */
    private boolean mHasSensitivity = false;
    private boolean mHasAdvancedSettings = false;
    /**
     * True while the hard keyboard is reported hidden, which serves as the flip-closed state on
     * folder models. It is set in onCreate and updated in onConfigurationChanged.
     */
    private boolean mFlipCloseStatus = false;
    /**
     * True only on a dual folder model that is also a China model. It gates the folder dialog, the
     * flip tracking and the extra folder sentence in the guide text.
     */
    private boolean mSupportFolderType = false;

    /**
     * Set by setArgument for quick_glance, air_turn and air_call_accept, the types with rows under
     * the header. It chooses between the D-pad bridge into the list and removing the list
     * dividers.
     */
    private boolean mHasListView = false;

    /**
     * At most one of these dialogs is tracked at a time, because each show method calls
     * allDialogDismiss before building its own.
     */
    private AlertDialog mUseRingDialog = null;
    private AlertDialog mMotionDialog = null;
    private AlertDialog mFolderDialog = null;

    /**
     * Initialize the variables
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional. Without them the type stays "default", so only the base XML and
        // an unfilled header appear.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMotionType = bundle.getString("type", "default");
            mHasSensitivity = bundle.getBoolean("hasSensitivity", false);
            mHasAdvancedSettings = bundle.getBoolean("hasAdvancedSettings", false);
        }

        // check support folder type model
        mSupportFolderType = Utils.isDualFolderType(getActivity()) && Utils.isChinaModel();
        // Initial flip state: a hidden hard keyboard is taken to mean the folder is closed.
        if (getActivity().getResources().getConfiguration().hardKeyboardHidden ==
                Configuration.HARDKEYBOARDHIDDEN_YES) {
            mFlipCloseStatus = true;
        } else {
            mFlipCloseStatus = false;
        }

        // Fills mMotionDBItem and the guide fields. The search-driven blocks below read
        // mMotionDBItem, so this call must stay ahead of them.
        setArgument(mMotionType);

        addPreferencesFromResource(R.xml.search_air_call_accept_settings);

        mActivity = getActivity();
        // The switch is created even outside a PreferenceActivity, so onResume, onPause and
        // onCheckedChanged can always call it. It is placed in the action bar only inside one.
        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            // Only the custom-view flag is changed, because the mask argument limits the update to
            // DISPLAY_SHOW_CUSTOM and leaves the other display options as they are.
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
        // The listener is attached before onResume loads the stored state, so that first load also
        // goes through onCheckedChanged whenever it changes the switch.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        mAdvancedCategory = (PreferenceCategory) findPreference("advanced_category");
        mAdvancedSetting = findPreference("advanced_setting");
        mAirCallAcceptAutoStartSpeaker = (CheckBoxPreference) findPreference("advanced_air_call_accept_auto_start_speaker");

        // Without advanced settings, all three rows are removed, but only when all three were
        // found. If any of them is null, control falls through to the type-specific branches
        // below.
        if (!mHasAdvancedSettings && mAdvancedCategory != null &&
                mAdvancedSetting != null && mAirCallAcceptAutoStartSpeaker != null) {
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(mAdvancedCategory);
            screen.removePreference(mAdvancedSetting);
            screen.removePreference(mAirCallAcceptAutoStartSpeaker);
        } else if ("air_call_accept".equals(mMotionType)) {
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(mAdvancedSetting);
            mAdvancedCategory.setTitle(R.string.motion_guide_category_air_call_accept);
        } else {
            // Every other type drops the auto speaker checkbox. quick_glance and air_turn also
            // swap the generic advanced entry for their own checkbox XML.
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(mAirCallAcceptAutoStartSpeaker);

            if ("quick_glance".equals(mMotionType)) {
                mAdvancedCategory.setTitle(R.string.motion_guide_category_quick_glance);
                screen.removePreference(mAdvancedSetting);
                // Adds the quick glance checkboxes. Time and date is then forced on and disabled,
                // so it cannot be turned off from this screen.
                addPreferencesFromResource(R.xml.search_quick_glance_settings);

                mTimeAndDate = (CheckBoxPreference) findPreference("time_and_date");
                mBattery = (CheckBoxPreference) findPreference("battery");
                mNotification = (CheckBoxPreference) findPreference("notification");
                mMissedCall = (CheckBoxPreference) findPreference("missed_call");
                mUnreadMessage = (CheckBoxPreference) findPreference("unread_message");
                mCurrentMusic = (CheckBoxPreference) findPreference("current_music");

                mTimeAndDate.setChecked(true);
                mTimeAndDate.setEnabled(false);

                // Search deep link: runs when search is enabled, mOpenDetailMenu is set,
                // mSettingValue is not -1 and the master setting is on. The checkbox named by
                // extra_parent_preference_key is set (1 means checked) and saved by calling
                // onPreferenceTreeClick directly, because setChecked does not write
                // Settings.System. Example: key "battery" with mSettingValue 0 unchecks battery
                // and writes glance_view_battery_charging_info as 0.
                if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) &&
                    mOpenDetailMenu && mSettingValue != -1) {
                    int status = Settings.System.getInt(getActivity().getContentResolver(), mMotionDBItem, 0);
                    if (status != 0) {
                        String key = getArguments().getString("extra_parent_preference_key");
                        boolean value = (mSettingValue == 1) ? true : false;

                        if ("battery".equals(key)) {
                            mBattery.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mBattery);
                        } else if ("notification".equals(key)) {
                            mNotification.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mNotification);
                        } else if ("missed_call".equals(key)) {
                            mMissedCall.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mMissedCall);
                        } else if ("unread_message".equals(key)) {
                            mUnreadMessage.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mUnreadMessage);
                        } else if ("current_music".equals(key)) {
                            mCurrentMusic.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mCurrentMusic);
                        }
                    }
                }
            } else if ("air_turn".equals(mMotionType)) {
                mAdvancedCategory.setTitle(R.string.motion_guide_category_air_turn);
                screen.removePreference(mAdvancedSetting);
                addPreferencesFromResource(R.xml.search_air_turn_settings);
                mSinglePhotoView = (CheckBoxPreference) findPreference("single_photo_view");
                mInternetWindow = (CheckBoxPreference) findPreference("internet_window");
                // When isSettingsUI2013Supported is true the internet window row is hidden. Its
                // key is then also left out of isAllAirTurnOptionDisabled.
                if(Utils.isSettingsUI2013Supported()){
                    PreferenceScreen prefSet = getPreferenceScreen();
                    prefSet.removePreference(mInternetWindow);
                }
                mNowPlayingOnMusic = (CheckBoxPreference) findPreference("now_playing_on_music");
                mBGMOnLockScreen = (CheckBoxPreference) findPreference("bgm_on_lock_screen");
                mNotePageView = (CheckBoxPreference) findPreference("note_page_view");
                if (mNotePageView != null) {
                    // The note row's title depends on whether a particular package is installed.
                    // getPackageInfo throws NameNotFoundException when it is not, which picks the
                    // same title as a null result.
                    try {
                        PackageInfo pi = getPackageManager().getPackageInfo("com.samsung.android.snote",
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                        if (pi != null) {
                            Log.secD("SMotionGuideHub", "S note is Installed.");
                            mNotePageView.setTitle(R.string.air_turn_note_page_view_snote);
                        } else {
                            mNotePageView.setTitle(R.string.air_turn_note_page_view);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Log.secD("SMotionGuideHub", "S note is NOT Installed");
                        mNotePageView.setTitle(R.string.air_turn_note_page_view);
                    }
                }
                // Same deep link handling for the air turn rows. Saving through
                // onPreferenceTreeClick can also turn the action bar switch off when every air
                // turn option ends up at 0.
                if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) &&
                    mOpenDetailMenu && mSettingValue != -1) {
                    int status = Settings.System.getInt(getActivity().getContentResolver(), mMotionDBItem, 0);
                    if (status != 0) {
                        String key = getArguments().getString("extra_parent_preference_key");
                        boolean value = (mSettingValue == 1) ? true : false;

                        if ("single_photo_view".equals(key)) {
                            mSinglePhotoView.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mSinglePhotoView);
                        } else if ("internet_window".equals(key)) {
                            mInternetWindow.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mInternetWindow);
                        } else if ("now_playing_on_music".equals(key)) {
                            mNowPlayingOnMusic.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mNowPlayingOnMusic);
                        } else if ("bgm_on_lock_screen".equals(key)) {
                            mBGMOnLockScreen.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mBGMOnLockScreen);
                        } else if ("note_page_view".equals(key)) {
                            mNotePageView.setChecked(value);
                            onPreferenceTreeClick(getPreferenceScreen(), mNotePageView);
                        }
                    }
                }
            }
        }

        // Runs for every type but only handles the auto speaker key. The checkbox object still
        // exists when it was removed from the screen, so its value is still saved.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) &&
            mOpenDetailMenu && mSettingValue != -1) {
            int status = Settings.System.getInt(getActivity().getContentResolver(), mMotionDBItem, 0);
            if (status != 0) {
                String key = getArguments().getString("extra_parent_preference_key");
                boolean value = (mSettingValue == 1) ? true : false;

                if ("advanced_air_call_accept_auto_start_speaker".equals(key)) {
                    mAirCallAcceptAutoStartSpeaker.setChecked(value);
                    onPreferenceTreeClick(getPreferenceScreen(), mAirCallAcceptAutoStartSpeaker);
                }
            }
        }
    }

    /**
     * Create header view
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The header layout must provide message_view, image_view, try_it_button and
        // advanced_setting_button, because each is used below without a null check except the
        // image view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View guideView = inflater.inflate(R.layout.motion_guide_hub_header, null);
        mMessageView = (TextView) guideView.findViewById(R.id.message_view);
        mImageView = (ImageView) guideView.findViewById(R.id.image_view);

        Button tryBtn = (Button) guideView.findViewById(R.id.try_it_button);
        tryBtn.setOnClickListener(mTryBtnClickListener);
        // Ripple effect keeps the try button's space (INVISIBLE), while music playback and air
        // scroll collapse it (GONE). The click listener stays attached but cannot be reached.
        if ("arc_motion_ripple_effect".equals(mMotionType)) {
            tryBtn.setVisibility(View.INVISIBLE);
        }
        if ("arc_motion_music_playback".equals(mMotionType)) {
            tryBtn.setVisibility(View.GONE);
        }
        // air scroll Tutorial is not available.
        if ("air_scroll".equals(mMotionType)) {
            tryBtn.setVisibility(View.GONE);
        }

        // Clicks go to startAdvancedSettings. The button's starting visibility comes from the
        // layout unless hasSensitivity forces it visible.
        mAdvancedSettingBtn = (Button) guideView.findViewById(R.id.advanced_setting_button);
        mAdvancedSettingBtn.setOnClickListener(mAdvancedBtnClickListener);
        if (mHasSensitivity) {
            mAdvancedSettingBtn.setVisibility(View.VISIBLE);
        }

        // The list starts unfocusable, so D-pad focus stays on the header buttons.
        mListView = getListView();
        mListView.setFocusable(false);
        if (mHasListView) {
            // Key bridge: DOWN pressed on the try button makes the list focusable and selects row
            // 0; UP released makes the list unfocusable again. Both consume the event, and any
            // other key returns false so default handling continues.
            tryBtn.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.secD("SMotionGuideHub", "onKey: " + keyCode + ", action: " + event.getAction());
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            mListView.setFocusable(true);
                            mListView.setItemsCanFocus(true);
                            mListView.setSelection(0);
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            mListView.setFocusable(false);
                            return true;
                        }
                    }

                    return false;
                }
            });
            // Whenever the list loses focus it is made unfocusable again, so the next trip into it
            // must come through the try button's DOWN handler.
            mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mListView.setFocusable(false);
                    }
                }
            });
        } else {
            // Types with no rows under the header show no list divider.
            mListView.setDivider(null);
        }

        if (!"default".equals(mGuideContent)) {
            mMessageView.setText(mGuideContent);
        }

        // Runs only when setArgument chose a resource and the header has an image view. The
        // drawable is cast to AnimationDrawable before being started.
        if (mGuideAniResID != 0 && mImageView != null) {
            mImageView.setImageResource(mGuideAniResID);
            AnimationDrawable ani = (AnimationDrawable) mImageView.getDrawable();
            if (ani != null) {
                ani.start();
            }
        }
        // The header is added as not selectable, and before super.onActivityCreated, so it is in
        // place before the parent class sets up the list. Older ListView versions reject headers
        // added after an adapter is set.
        getListView().addHeaderView(guideView, null, false);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Enable action bar on / off switch
     */
    @Override
    public void onResume() {
        super.onResume();
        // Nothing is synced for an unknown type. The switch is shown again here because onStop
        // hides it.
        if (!"default".equals(mMotionDBItem)) {
            if (mActionBarLayout != null) {
                mActionBarLayout.setVisibility(View.VISIBLE);
                getActivity().getActionBar().setDisplayShowCustomEnabled(true);
            }

            // The master setting defaults to 0, so a missing key shows as off. If this changes the
            // switch's state, onCheckedChanged fires, writes the same value back and sends that
            // type's broadcast.
            boolean value = (Settings.System.getInt(getActivity().getContentResolver(),
                    mMotionDBItem, 0) != 0);
            mActionBarSwitch.setChecked(value);

            // Dependent rows follow the master setting: with it off they stay visible but
            // disabled. These three objects are updated even when they were removed from the
            // screen.
            mAdvancedSetting.setEnabled(value);
            mAdvancedSettingBtn.setEnabled(value);
            mAirCallAcceptAutoStartSpeaker.setEnabled(value);
            // The auto speaker state is loaded for every type, not only air_call_accept.
            mAirCallAcceptAutoStartSpeaker.setChecked(Settings.System.getInt(getActivity().getContentResolver(),
                    "air_motion_call_accept_auto_start_speaker", 0) != 0);

            // Checkbox states are reloaded on every resume, so values changed elsewhere while this
            // screen was away show up on return.
            if ("quick_glance".equals(mMotionType)) {
                mResolver = getContentResolver();
                mBattery.setChecked(Settings.System.getInt(mResolver,
                        "glance_view_battery_charging_info", 0) != 0);
                mNotification.setChecked(Settings.System.getInt(mResolver,
                        "glance_view_notification", 0) != 0);
                mMissedCall.setChecked(Settings.System.getInt(mResolver,
                        "glance_view_missed_call", 0) != 0);
                mUnreadMessage.setChecked(Settings.System.getInt(mResolver,
                        "glance_view_new_message", 0) != 0);
                mCurrentMusic.setChecked(Settings.System.getInt(mResolver,
                        "glance_view_now_playing_music", 0) != 0);

                // Each row can be clicked only while the master setting is on, since a disabled
                // preference delivers no click.
                mBattery.setEnabled(value);
                mNotification.setEnabled(value);
                mMissedCall.setEnabled(value);
                mUnreadMessage.setEnabled(value);
                mCurrentMusic.setEnabled(value);

            } else if ("air_turn".equals(mMotionType)) {
                // Same reload-and-enable step for the air turn rows, using their own keys with 0
                // as the default.
                mResolver = getContentResolver();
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

                mSinglePhotoView.setEnabled(value);
                mInternetWindow.setEnabled(value);
                mNowPlayingOnMusic.setEnabled(value);
                mBGMOnLockScreen.setEnabled(value);
                mNotePageView.setEnabled(value);
            }
        }
    }

    /**
     * Disable main switch off when all sub switches off (Air scroll & Air turn)
     */
    @Override
    public void onPause() {
        super.onPause();

        // When leaving air scroll or air turn with every sub-option at 0, a still-on master
        // setting is forced off with a toast. The setting is written before setChecked(false). If
        // the switch was on, its listener then writes the same 0 again and, for air turn, sends
        // the browse broadcast.
        if ("air_scroll".equals(mMotionType)) {
            // Air scroll
            if (isAllAirScrollOptionDisabled()) {
                int status = Settings.System.getInt(getContentResolver(), "air_motion_scroll", 0);
                if (status != 0) {
                    Toast.makeText(getActivity(), R.string.motion_all_options_disabled, Toast.LENGTH_SHORT).show();
                    Settings.System.putInt(getContentResolver(), "air_motion_scroll", 0);
                    mActionBarSwitch.setChecked(false);
                }
            }
        } else if ("air_turn".equals(mMotionType)) {
            // Air turn
            if (isAllAirTurnOptionDisabled()) {
                int status = Settings.System.getInt(getContentResolver(), "air_motion_turn", 0);
                if (status != 0) {
                    Toast.makeText(getActivity(), R.string.motion_all_options_disabled, Toast.LENGTH_SHORT).show();
                    Settings.System.putInt(getContentResolver(), "air_motion_turn", 0);
                    mActionBarSwitch.setChecked(false);
                }
            }
        }
    }

    /**
     * Disable action bar on / off switch
     */
    @Override
    public void onStop() {
        super.onStop();

        // Hides the action bar switch so it does not stay over the next screen; onResume shows it
        // again.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * The master setting is read fresh from Settings.System rather than from the switch. When it
     * is 0, showMotionDialog asks to enable the feature first; otherwise the tutorial starts at
     * once.
     */
    private View.OnClickListener mTryBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Settings.System.getInt(getActivity().getContentResolver(),
                    mMotionDBItem, 0) == 0) {
                showMotionDialog();
            } else {
                startTryActually(mMotionType);
            }
        }
    };

    /**
     * Opens the same target as the advanced preference row.
     */
    private View.OnClickListener mAdvancedBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAdvancedSettings(mMotionType);
        }
    };

    /**
     * The only write path for the master switch: it saves 1 or 0 under mMotionDBItem, sends a
     * broadcast for the glance view, turn, item move, clip and call accept keys, and enables or
     * disables the dependent rows. The other keys only get the write and the enabling.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!"default".equals(mMotionDBItem)) {
            Settings.System.putInt(getActivity().getContentResolver(), mMotionDBItem, isChecked ? 1 : 0);

            // The quick glance rows are non-null here, because setArgument sets this key only for
            // quick_glance.
            if ("air_motion_glance_view".equals(mMotionDBItem)) {
                sendGlanceViewCheck(isChecked);

                mBattery.setEnabled(isChecked);
                mNotification.setEnabled(isChecked);
                mMissedCall.setEnabled(isChecked);
                mUnreadMessage.setEnabled(isChecked);
                mCurrentMusic.setEnabled(isChecked);
            }
            if ("air_motion_turn".equals(mMotionDBItem)) {
                broadcastAirBrowseChanged(isChecked);
                mSinglePhotoView.setEnabled(isChecked);
                mInternetWindow.setEnabled(isChecked);
                mNowPlayingOnMusic.setEnabled(isChecked);
                mBGMOnLockScreen.setEnabled(isChecked);
                mNotePageView.setEnabled(isChecked);
            }
            if ("air_motion_item_move".equals(mMotionDBItem)) {
                broadcastAirMoveChanged(isChecked);
            }
            if ("air_motion_clip".equals(mMotionDBItem)) {
                broadcastAirPinChanged(isChecked);
            }
            if ("air_motion_call_accept".equals(mMotionDBItem)) {
                broadcastAirCallAcceptChanged(isChecked);
            }

            // The generic rows are toggled for every type, including types that removed them from
            // the screen.
            mAdvancedSetting.setEnabled(isChecked);
            mAdvancedSettingBtn.setEnabled(isChecked);
            mAirCallAcceptAutoStartSpeaker.setEnabled(isChecked);
        }

    }

    /**
     * Saves a clicked checkbox to its Settings.System key and returns true to mark the click as
     * handled. For a real click the checkbox has already toggled itself before this runs. onCreate
     * also calls this method directly after setChecked to save deep-linked values.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == mAdvancedSetting) {
            startAdvancedSettings(mMotionType);
        } else if (preference == mAirCallAcceptAutoStartSpeaker) {
            Settings.System.putInt(getActivity().getContentResolver(),
                    "air_motion_call_accept_auto_start_speaker",
                    mAirCallAcceptAutoStartSpeaker.isChecked() ? 1 : 0);
        } else {
            if (preference != null) {
                // Quick glance rows are only written; they do not switch the master setting off,
                // unlike the air turn rows below.
                if (preference == mBattery) {
                    Settings.System.putInt(getContentResolver(), "glance_view_battery_charging_info",
                            mBattery.isChecked() ? 1 : 0);
                } else if (preference == mNotification) {
                    Settings.System.putInt(getContentResolver(), "glance_view_notification",
                            mNotification.isChecked() ? 1 : 0);
                } else if (preference == mMissedCall) {
                    Settings.System.putInt(getContentResolver(), "glance_view_missed_call",
                            mMissedCall.isChecked() ? 1 : 0);
                } else if (preference == mUnreadMessage) {
                    Settings.System.putInt(getContentResolver(), "glance_view_new_message",
                            mUnreadMessage.isChecked() ? 1 : 0);
                } else if (preference == mCurrentMusic) {
                    Settings.System.putInt(getContentResolver(), "glance_view_now_playing_music",
                            mCurrentMusic.isChecked() ? 1 : 0);
                } else {
                    // A field left null by another type never equals a non-null preference, so for
                    // the other types this chain falls through without writing.
                    if (preference == mSinglePhotoView) {
                        Settings.System.putInt(getContentResolver(), "air_motion_turn_single_photo_view",
                                mSinglePhotoView.isChecked() ? 1 : 0);
                    } else if (preference == mInternetWindow) {
                        Settings.System.putInt(getContentResolver(), "air_motion_turn_internet_window",
                                mInternetWindow.isChecked() ? 1 : 0);
                    } else if (preference == mNowPlayingOnMusic) {
                        Settings.System.putInt(getContentResolver(), "air_motion_turn_now_playing_on_music",
                                mNowPlayingOnMusic.isChecked() ? 1 : 0);
                    } else if (preference == mBGMOnLockScreen) {
                        Settings.System.putInt(getContentResolver(), "air_motion_turn_bgm_on_lock_screen",
                                mBGMOnLockScreen.isChecked() ? 1 : 0);
                    } else if (preference == mNotePageView) {
                        Settings.System.putInt(getContentResolver(), "air_motion_turn_note_page_view",
                                mNotePageView.isChecked() ? 1 : 0);
                    }
                    // For air scroll or air turn, the master switch is turned off once every
                    // option is 0, and its listener writes and broadcasts that. Example: air turn
                    // with only note page view at 1; unchecking it makes the OR 0, so the switch
                    // goes off. Clicks on any other type's unmatched rows go to the parent class.
                    if ("air_scroll".equals(mMotionType)) {
                        if (isAllAirScrollOptionDisabled()) {
                            mActionBarSwitch.setChecked(false);
                        }
                    } else if ("air_turn".equals(mMotionType)) {
                        if (isAllAirTurnOptionDisabled()) {
                            mActionBarSwitch.setChecked(false);
                        }
                    } else {
                        return super.onPreferenceTreeClick(preferenceScreen, preference);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Initialize contents according to each motion
     * - check H/W or S/W features
     * - check sales code
     *
     * @param motionType
     */
    private void setArgument(String motionType) {
        // Each branch sets mMotionDBItem, the guide text and the title and animation resources.
        // Only quick_glance, air_turn and air_call_accept set mHasListView. mSupportFolderType
        // must already be set, because several branches append the folder string.
        if ("quick_glance".equals(motionType)) {
            mHasListView = true;

            mMotionDBItem = "air_motion_glance_view";

            Resources res = getResources();
            mGuideContent = res.getString(R.string.motion_guide_text_quick_glance);
            if (mSupportFolderType) {
                mGuideContent +=  res.getString(R.string.motion_text_if_folder_closed);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_glance_view;
            mGuideAniResID = R.drawable.motion_guide_quick_glance;
        } else if ("air_scroll".equals(motionType)) {
            mMotionDBItem = "air_motion_scroll";
            Resources res = getResources();
            // Air scroll text is the first string, a blank line, a second string, then a
            // dash-prefixed line. With folder support, the folder string is inserted right after
            // the first string and before the blank line, not appended at the end as for the other
            // types.
            mGuideContent = res.getString(R.string.motion_guide_text_air_scroll) + "\n\n" +
                res.getString(R.string.motion_guide_text_air_scroll_more) + "\n- " +
                res.getString(R.string.motion_guide_text_air_scroll_item);
            if (mSupportFolderType) {
                mGuideContent = res.getString(R.string.motion_guide_text_air_scroll)
                			+ res.getString(R.string.motion_text_if_folder_closed) + "\n\n"
                			+ res.getString(R.string.motion_guide_text_air_scroll_more) + "\n- "
                			+ res.getString(R.string.motion_guide_text_air_scroll_item);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_air_scroll;
            mGuideAniResID = R.drawable.motion_guide_air_scroll;
        } else if ("air_turn".equals(motionType)) {
            mHasListView = true;

            mMotionDBItem = "air_motion_turn";
            Resources res = getResources();
            mGuideContent = res.getString(R.string.motion_guide_text_air_turn);
            if (mSupportFolderType) {
            	mGuideContent += res.getString(R.string.motion_text_if_folder_closed);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_air_turn;
            mGuideAniResID = R.drawable.motion_guide_air_turn;
        } else if ("air_move".equals(motionType)) {
            mMotionDBItem = "air_motion_item_move";
            Resources res = getResources();
            mGuideContent = res.getString(R.string.motion_guide_text_air_move);

            // The air move text is replaced when Utils.readSalesCode returns one of the five
            // listed sales codes.
            String sLaunchedCountry = Utils.readSalesCode();
            if (("ATT").equals(sLaunchedCountry) ||
                    ("SPR").equals(sLaunchedCountry) ||
                    ("VZW").equals(sLaunchedCountry) ||
                    ("TMB").equals(sLaunchedCountry) ||
                    ("USC").equals(sLaunchedCountry)) {
                mGuideContent = res.getString(R.string.motion_guide_text_air_move_for_us);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_air_move;
            mGuideAniResID = R.drawable.motion_guide_air_move;
        } else if ("air_pin".equals(motionType)) {
            mMotionDBItem = "air_motion_clip";
            mGuideContent = getResources().getString(R.string.motion_guide_text_air_pin);

            mLearnAboutTitleID = R.string.motion_tutorial_title_air_clip;
            mGuideAniResID = R.drawable.motion_guide_air_pin;
        } else if ("air_call_accept".equals(motionType)) {
            mHasListView = true;

            mMotionDBItem = "air_motion_call_accept";
            mGuideContent = getResources().getString(R.string.motion_guide_text_air_call_accept);
            if (mSupportFolderType) {
                mGuideContent += getResources()
                        .getString(R.string.motion_text_if_folder_closed);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_air_call_accept;
            mGuideAniResID = R.drawable.motion_guide_air_call_accept;
        } else if ("tilt".equals(motionType)) {
            mMotionDBItem = "motion_zooming";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_tilt_to_zoom);

            mLearnAboutTitleID = R.string.motion_tutorial_title_tilt;
            mGuideAniResID = R.drawable.motion_guide_tilt;
        } else if ("tilt_to_scroll_list".equals(motionType)) {
            mMotionDBItem = "motion_tilt_to_list_scrolling";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_tilt_to_scroll_list);

            mLearnAboutTitleID = R.string.motion_tutorial_title_tilt;
            mGuideAniResID = R.drawable.motion_guide_tilt_to_scroll_list;
        } else if ("pan".equals(motionType)) {
            mMotionDBItem = "motion_panning";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_pan_to_move_icon);

            mLearnAboutTitleID = R.string.motion_tutorial_title_pan;
            mGuideAniResID = R.drawable.motion_guide_pan;
        } else if ("pan_to_browse_image".equals(motionType)) {
            mMotionDBItem = "motion_pan_to_browse_image";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_pan_to_browse_image);

            mLearnAboutTitleID = R.string.motion_tutorial_title_pan;
            mGuideAniResID = R.drawable.motion_guide_pan_to_browse_image;
        } else if ("shake".equals(motionType)) {
            mMotionDBItem = "motion_shake";

            Resources res = getResources();
            mGuideContent = res.getString(R.string.motion_tutorial_text_shake);

            // Shake keeps its default text when a particular app package is installed.
            // getApplicationInfo throws NameNotFoundException when it is absent, and a text is
            // then picked from the ro.csc.sales_code property.
            boolean isKiesAirInstalled  = false; //Check Kies Air is available
            try {
                getActivity().getPackageManager().getApplicationInfo("com.samsung.swift.app.kiesair", 0);
                isKiesAirInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isKiesAirInstalled = false;
            }

            if (!isKiesAirInstalled) {
                if ("CMCC".equals("OPEN") ||
                 "CHM".equals(SystemProperties.get("ro.csc.sales_code")) ||
                 "CHC".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    mGuideContent = res.getString(R.string.motion_tutorial_text_shake_for_chm);
                } else if ("CHN".equals(SystemProperties.get("ro.csc.sales_code")) ||
                        "CTC".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    mGuideContent = res.getString(R.string.motion_tutorial_text_shake_without_kies_air);
                } else {
                    mGuideContent = res.getString(R.string.motion_tutorial_text_shake_without_kies_air);
                }
            }
            mLearnAboutTitleID = R.string.motion_tutorial_title_shake;
            mGuideAniResID = R.drawable.motion_guide_shake;
        } else if ("double_tap".equals(motionType)) {
            mMotionDBItem = "motion_double_tap";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_double_tap);

            mLearnAboutTitleID = R.string.motion_tutorial_title_double_tap;
            mGuideAniResID = R.drawable.motion_guide_double_tap;
        } else if ("pick_up".equals(motionType)) {
            mMotionDBItem = "motion_pick_up";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_pick_up);

            mLearnAboutTitleID = R.string.motion_tutorial_title_pick_up;
            mGuideAniResID = R.drawable.motion_guide_pick_up;
        } else if ("pick_up_to_call_out".equals(motionType)) {
            mMotionDBItem = "motion_pick_up_to_call_out";
            Resources res = getResources();
            mGuideContent = res.getString(R.string.motion_tutorial_text_pick_up_to_call_out);
            if (mSupportFolderType) {
            	mGuideContent += res.getString(R.string.motion_text_if_folder_closed);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_pick_up_to_call_out;
            mGuideAniResID = R.drawable.motion_guide_pick_up_to_call_out;
        } else if ("turn_over".equals(motionType)) {
            mMotionDBItem = "motion_overturn";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_turn_over);

            mLearnAboutTitleID = R.string.motion_tutorial_title_turn_over;
            mGuideAniResID = R.drawable.motion_guide_turn_over;
        } else if ("peek_view_albums_list".equals(motionType)) {
            mMotionDBItem = "motion_peek_view_albums_list";
            mGuideContent = getResources().getString(R.string.motion_guide_text_peek_view_albums_list);

            mLearnAboutTitleID = R.string.motion_tutorial_title_peek_view_albums_list;
            mGuideAniResID = R.drawable.motion_guide_peek_view_albums_list;
        } else if ("peek_chapter_preview".equals(motionType)) {
            mMotionDBItem = "motion_peek_chapter_preview";
            mGuideContent = getResources().getString(R.string.motion_guide_text_peek_chapter_preview);

            mLearnAboutTitleID = R.string.motion_tutorial_title_peek_chapter_preview;
            mGuideAniResID = R.drawable.motion_guide_peek_chapter_preview;
        } else if ("palm_swipe".equals(motionType)) {
            mMotionDBItem = "surface_palm_swipe";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_palm_swipe);

            mLearnAboutTitleID = R.string.motion_tutorial_title_palm_swipe;
            mGuideAniResID = R.drawable.motion_guide_palm_swipe;
        } else if ("palm_touch".equals(motionType)) {
            mMotionDBItem = "surface_palm_touch";
            // Palm touch uses a different text on devices that are not voice capable.
            if(!Utils.isVoiceCapable(getActivity())) {
                mGuideContent = getResources().getString(R.string.motion_tutorial_text_palm_touch_wifi_only);
            } else {
                mGuideContent = getResources().getString(R.string.motion_tutorial_text_palm_touch);
            }

            mLearnAboutTitleID = R.string.motion_tutorial_title_palm_touch;
            mGuideAniResID = R.drawable.motion_guide_palm_touch;
        } else if ("tap_and_twist".equals(motionType)) {
            // tap_and_twist sets no animation, and startTryActually has no tutorial for it.
            mMotionDBItem = "surface_tap_and_twist";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_tap_and_twist);
            mLearnAboutTitleID = R.string.motion_tutorial_title_tap_and_twist;
        } else if ("camera_short_cut".equals(motionType)) {
            mMotionDBItem = "motion_unlock_camera_short_cut";
            mGuideContent = getResources().getString(R.string.motion_tutorial_text_unlock_camera_short_cut);
            mLearnAboutTitleID = R.string.motion_tutorial_title_unlock_camera_short_cut;
            mGuideAniResID = R.drawable.motion_guide_camera_short_cut;
        } else if ("arc_motion_ripple_effect".equals(motionType)) {
            mMotionDBItem = "arc_motion_ripple_effect";
            mGuideContent = getResources().getString(R.string.motion_guide_text_arc_motion_ripple_effect);
            mLearnAboutTitleID = R.string.motion_tutorial_title_arc_motion_ripple_effect;
            mGuideAniResID = R.drawable.motion_guide_arc_motion_ripple_effect;
        } else if ("arc_motion_quick_glance".equals(motionType)) {
            mMotionDBItem = "arc_motion_quick_glance";
            mGuideContent = getResources().getString(R.string.motion_guide_text_arc_motion_quick_glance);
            mLearnAboutTitleID = R.string.motion_tutorial_title_arc_motion_quick_glance;
            mGuideAniResID = R.drawable.motion_guide_arc_motion_quick_glance;
        } else if ("arc_motion_music_playback".equals(motionType)) {
            mMotionDBItem = "arc_motion_music_playback";
            mGuideContent = getResources().getString(R.string.motion_guide_text_arc_motion_music_playback);
            mLearnAboutTitleID = R.string.motion_tutorial_title_arc_motion_music_playback;
            mGuideAniResID = R.drawable.motion_guide_arc_motion_music_playback;
        } else if ("arc_motion_messaging".equals(motionType)) {
            mMotionDBItem = "arc_motion_messaging";
            mGuideContent = getResources().getString(R.string.motion_guide_text_arc_motion_messaging);
            mLearnAboutTitleID = R.string.motion_tutorial_title_arc_motion_messaging;
        } else {
            // An unknown type leaves every field at its default, so onResume and onCheckedChanged
            // skip their work.
            Log.secD("SMotionGuideHub", "Cannot get correct motion information");
        }
    }

    /**
     * Start advanced setting activity
     *
     * @param motionType
     */
    public void startAdvancedSettings(String motionType) {
        // quick_glance, air_scroll and air_turn open their advanced preference fragment through
        // the host, which is cast to PreferenceActivity, with an empty Bundle and no result
        // target. pan, pan_to_browse_image and tilt open a sensitivity test instead, and any other
        // type does nothing.
        if ("quick_glance".equals(motionType)) {
            ((PreferenceActivity)getActivity()).startPreferencePanel(
                QuickGlanceAdvancedSettings.class.getName(), new Bundle(),
                R.string.motion_advanced_panel_title, null, null, 0);
        } else if ("air_scroll".equals(motionType)) {
            ((PreferenceActivity)getActivity()).startPreferencePanel(
                AirScrollAdvancedSettings.class.getName(), new Bundle(),
                R.string.motion_advanced_panel_title, null, null, 0);
        } else if ("air_turn".equals(motionType)) {
            ((PreferenceActivity)getActivity()).startPreferencePanel(
                AirTurnAdvancedSettings.class.getName(), new Bundle(),
                R.string.motion_advanced_panel_title, null, null, 0);
        } else if ("pan".equals(motionType)) {
            startSensitivityTest(motionType);
        } else if ("pan_to_browse_image".equals(motionType)) {
            startSensitivityTest(motionType);
        } else if ("tilt".equals(motionType)) {
            startSensitivityTest(motionType);
        }
    }

    /**
     * Start sensitivity test activity
     *
     * @param motionType
     */
    public void startSensitivityTest(String motionType) {
        // Reads the type's stored sensitivity, 5 when unset, and passes it as the Sensitivity
        // extra to the test screen. The test screen starts with request code 12, while tutorials
        // use 10. tilt_to_scroll_list has no test and only logs.
        if ("tilt".equals(motionType)) {
            int data = Settings.System.getInt(getActivity().getContentResolver(),
                    "motion_zooming_sensitivity", 5);
            Intent intentTiltTest = new Intent(Intent.ACTION_VIEW);
            intentTiltTest.setType("image/jpeg");
            intentTiltTest.setClassName("com.sec.android.gallery3d",
                    "com.sec.android.gallery3d.app.Gallery");
            // The MotionTest extra differs per caller of this component: tilt passes 2 here and
            // pan_to_browse_image passes 4 below.
            intentTiltTest.putExtra("MotionTest", 2);
            intentTiltTest.putExtra("Sensitivity", data);
            startActivityForResult(intentTiltTest, 12);
        } else if ("tilt_to_scroll_list".equals(motionType)) {
            Log.secD("SMotionGuideHub", "MOTION_TILT_TO_SCROLL_LIST");
        } else if ("pan".equals(motionType)) {
            int data = Settings.System.getInt(getActivity().getContentResolver(),
                    "motion_panning_sensitivity", 5);

            // The component's class name is the package name plus "." plus the class, which gives
            // the full class name inside that package.
            final String PanningTutorialActivity = "com.sec.android.motions.settings.panningtutorial";
            final String PanningTryActually = PanningTutorialActivity + '.' + "PanningTryActually";

            Intent intentPanningTryActually = new Intent();
            intentPanningTryActually.setClassName(PanningTutorialActivity, PanningTryActually);
            intentPanningTryActually.putExtra("Preview", true);
            intentPanningTryActually.putExtra("Sensitivity", data);
            startActivityForResult(intentPanningTryActually, 12);
        } else if ("pan_to_browse_image".equals(motionType)) {
            int data = Settings.System.getInt(getActivity().getContentResolver(),
                    "motion_pan_to_browse_image_sensitivity", 5);
            Intent intentTiltTest = new Intent(Intent.ACTION_VIEW);
            intentTiltTest.setType("image/jpeg");
            intentTiltTest.setClassName("com.sec.android.gallery3d",
                    "com.sec.android.gallery3d.app.Gallery");
            intentTiltTest.putExtra("MotionTest", 4);
            intentTiltTest.putExtra("Sensitivity", data);
            startActivityForResult(intentTiltTest, 12);
        }
    }

    /**
     * Start try actually activity
     *
     * @param motionType
     */
    private void startTryActually(String motionType) {
        // Launches the tutorial for the type, mostly with request code 10. On folder models with
        // the flip closed, several types show showFolderDialog instead. Several types also first
        // request a help plugin download when downloadable help is supported and the plugin
        // package is missing.
        if ("quick_glance".equals(motionType)) {
            // With the folder closed only the dialog is shown; onConfigurationChanged calls this
            // method again if the flip opens while that dialog is still up.
            if (mSupportFolderType && mFlipCloseStatus) {
                showFolderDialog();
            } else {
                Intent intentGlanceViewTryActually = new Intent();
                intentGlanceViewTryActually.setAction("samsung.pickuptutorial.GLANCEVIEW");
                startActivityForResult(intentGlanceViewTryActually, 10);
                Log.secD("SMotionGuideHub", "AIR_MOTION_GLANCE_VIEW");
            }
        } else if ("air_scroll".equals(motionType)) {
            if (mSupportFolderType && mFlipCloseStatus) {
                showFolderDialog();
            } else {
                final String AIR_SCROLL_TRY_ACTUALLY = "android.intent.action.AirScrollTry";
                Intent intentAirScrollTryActually = new Intent(AIR_SCROLL_TRY_ACTUALLY);
                intentAirScrollTryActually.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intentAirScrollTryActually, 10);
            }
        } else if ("air_turn".equals(motionType)) {
            if (mSupportFolderType && mFlipCloseStatus) {
                showFolderDialog();
            } else if (Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent intentAirBrowseTryActually = new Intent(Intent.ACTION_VIEW);
                intentAirBrowseTryActually.setType("image/*");
                intentAirBrowseTryActually.setClassName("com.sec.android.gallery3d",
                		"com.sec.android.gallery3d.app.Gallery");
                intentAirBrowseTryActually.putExtra("MotionTest", 5);
                startActivityForResult(intentAirBrowseTryActually, 10);
            }
        } else if ("air_move".equals(motionType)) {
            final String AIR_MOVE_TUTORIAL_ACTIVITY = "com.sec.android.motions.settings.airmotiontutorial";
            final String AIR_MOVE_TUTORIAL_TRY_ACTUALLY = AIR_MOVE_TUTORIAL_ACTIVITY + '.' +
                    "AirMotionTry";

            Intent intentAirMoveTryActually = new Intent();
            intentAirMoveTryActually.setClassName(AIR_MOVE_TUTORIAL_ACTIVITY,
                    AIR_MOVE_TUTORIAL_TRY_ACTUALLY);
            startActivityForResult(intentAirMoveTryActually, 10);
        } else if ("air_pin".equals(motionType)) {
            final String AIR_PIN_TRY_ACTUALLY = "android.intent.action.AirPinTry";

            Intent intentPinTryActually = new Intent(AIR_PIN_TRY_ACTUALLY);
            intentPinTryActually.addCategory(Intent.CATEGORY_DEFAULT);
            // Only this launch sets NEW_TASK, together with the default category on the action.
            intentPinTryActually.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intentPinTryActually, 10);
        } else if ("air_call_accept".equals(motionType)) {
            if (mSupportFolderType && mFlipCloseStatus) {
                showFolderDialog();
            } else {
                Intent intentCallAcceptTryActually = new Intent();
                intentCallAcceptTryActually.setClassName("com.android.phone",
                        "com.android.phone.AirMotionTutorialIncallScreen");
                startActivityForResult(intentCallAcceptTryActually, 10);
            }
        } else if ("tilt".equals(motionType)) {
            if (Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent intentTiltTryActually = new Intent(Intent.ACTION_VIEW);
                intentTiltTryActually.setType("image/jpeg");
                intentTiltTryActually.setClassName("com.sec.android.gallery3d",
                        "com.sec.android.gallery3d.app.Gallery");
                intentTiltTryActually.putExtra("MotionTest", 6);
                startActivityForResult(intentTiltTryActually, 10);
            }
        } else if ("tilt_to_scroll_list".equals(motionType)) {
            Intent intentTiltToScrollListTryActually = new Intent();
            // A CscFeature flag chooses which contacts package hosts the same tutorial activity
            // class.
            if (CscFeature.getInstance().getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault")) {
            	intentTiltToScrollListTryActually.setClassName("com.android.jcontacts",
                        "com.sec.android.app.contacts.activities.TiltToScrollListTutorialActivity");
            } else {
            	intentTiltToScrollListTryActually.setClassName("com.android.contacts",
            			"com.sec.android.app.contacts.activities.TiltToScrollListTutorialActivity");
            }
            startActivityForResult(intentTiltToScrollListTryActually, 10);
        } else if ("pan".equals(motionType)) {
            Intent intentPanningTryActually = new Intent();
            intentPanningTryActually.setClassName("com.sec.android.motions.settings.panningtutorial",
                    "com.sec.android.motions.settings.panningtutorial.PanningTryActually");
            intentPanningTryActually.putExtra("isLaunchedFromHelp", true);
            startActivityForResult(intentPanningTryActually, 10);
        } else if ("pan_to_browse_image".equals(motionType)) {
            if (Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent intentTiltTryActually = new Intent(Intent.ACTION_VIEW);
                intentTiltTryActually.setType("image/jpeg");
                intentTiltTryActually.setClassName("com.sec.android.gallery3d",
                        "com.sec.android.gallery3d.app.Gallery");
                intentTiltTryActually.putExtra("MotionTest", 7);
                startActivityForResult(intentTiltTryActually, 10);
            }
        } else if ("shake".equals(motionType)) {
            Intent intentShakeTryActually = new Intent();
            intentShakeTryActually.setClassName("com.android.settings_ex",
                    "com.android.settings_ex.motion.ShakeTutorial");
            startActivityForResult(intentShakeTryActually, 10);
        } else if ("double_tap".equals(motionType)) {
            Intent intentDoubleTapTryActually = new Intent();
            if (CscFeature.getInstance().getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault")) {
            	intentDoubleTapTryActually.setClassName("com.android.jcontacts",
                        "com.sec.android.app.contacts.activities.DoubleTapTutorialActivity");
            } else {
            	intentDoubleTapTryActually.setClassName("com.android.contacts",
            			"com.sec.android.app.contacts.activities.DoubleTapTutorialActivity");
            }
            startActivityForResult(intentDoubleTapTryActually, 10);
        } else if ("pick_up".equals(motionType)) {
            if(Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent intentPickUpTryActually = new Intent();
                intentPickUpTryActually.setAction("android.pickuptutorial.PICKUPTUTORIAL");
                startActivityForResult(intentPickUpTryActually, 10);
            }
        } else if ("pick_up_to_call_out".equals(motionType)) {
            Intent intentPickUpToCallOutTryActually = new Intent();
            // For one sales code the tutorial is triggered by a broadcast instead of an activity.
            // This check comes before the folder check, so that sales code never gets the folder
            // dialog.
            if ("KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
                String CALLS_TUTORIAL_ACTION_NAME = "com.android.contacts.ui.DirectCallTutorial";
                intentPickUpToCallOutTryActually.setAction(CALLS_TUTORIAL_ACTION_NAME);
                getActivity().sendBroadcast(intentPickUpToCallOutTryActually);
            } else if (mSupportFolderType && mFlipCloseStatus) {
                showFolderDialog();
            } else {
                String MESSAGE_TUTORIAL_ACTION_NAME = "com.android.mms.ui.DirectCallTutorial";
                intentPickUpToCallOutTryActually.setAction(MESSAGE_TUTORIAL_ACTION_NAME);
                startActivityForResult(intentPickUpToCallOutTryActually, 10);
            }
        } else if ("turn_over".equals(motionType)) {
            // If the ringer is in normal mode with a non-zero ring volume, the user is asked
            // whether to use the ringtone. Otherwise the tutorial starts with UseRing false.
            AudioManager audioManager = (AudioManager)
                    getActivity().getSystemService(Context.AUDIO_SERVICE);
            if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                        && (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0)) {
                showUseRingDialog();
            } else {
                startTurnOverTryActually(false);
            }
        } else if ("palm_swipe".equals(motionType)) {
            if(Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent intentPalmSwipeTryActually = new Intent();
                intentPalmSwipeTryActually.setAction("com.samsung.pickuptutorial.PALMSWIPETUTORIAL");
                intentPalmSwipeTryActually.putExtra("PalmMotionTest", true);
                startActivityForResult(intentPalmSwipeTryActually, 10);
                Log.secD("SMotionGuideHub", "MotionTutorialSettings Tutorial Palm swipe to capture");
            }
        } else if ("palm_touch".equals(motionType)) {
            if(Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
                Intent intentPalmTouchTryActually = new Intent();
                intentPalmTouchTryActually.setAction("android.intent.action.PALM_TOUCH_TUTORIAL");
                intentPalmTouchTryActually.putExtra("PalmMotionTest", true);
                startActivityForResult(intentPalmTouchTryActually, 10);
                Log.secD("SMotionGuideHub", "MotionTutorialSettings Tutorial Palm touch to mute/pause");
            }
        } else if ("tap_and_twist".equals(motionType)) {
            // No try activity for tap and twist
        } else if ("camera_short_cut".equals(motionType)) {
            Intent intentCameraShortcutTryActually = new Intent();
            intentCameraShortcutTryActually.setAction("android.camerashortcut.CAMERASHORTCUTTUTORIAL");
            startActivityForResult(intentCameraShortcutTryActually, 10);
         } else if ("peek_view_albums_list".equals(motionType)) {
             if (Utils.isHelpHubDownloadableSupported() &&
                     !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                 Utils.requestDownloadingResource(mMotionType, getActivity());
             } else {
                 // Same viewer component as tilt and pan_to_browse_image, with this type's own
                 // MotionTest value.
                 int mTutorialType = 11;
                 Intent intentMotionTryActually = new Intent(Intent.ACTION_VIEW);
                 intentMotionTryActually.setType("image/jpeg");
                 intentMotionTryActually.setClassName("com.sec.android.gallery3d",
                		 "com.sec.android.gallery3d.app.Gallery");
                 intentMotionTryActually.putExtra("MotionTest", mTutorialType);
                 startActivityForResult(intentMotionTryActually, 10);
             }
         } else if ("peek_chapter_preview".equals(motionType)) {
            // Peek chapter preview plays a help video instead of a tutorial. When downloadable
            // help is supported it uses the plugin's raw video_help resource; getResourceId
            // returns -1 when that is absent, and only a warning is logged. Otherwise a fixed
            // system media file is used. The launch uses startActivity, so no result comes back.
            if (Utils.isHelpHubDownloadableSupported()) {
                if (!Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource(mMotionType, getActivity());
                } else {
                    int videoResourceId = Utils.getResourceId(getActivity(),
                            "video_help", "raw", "com.samsung.helpplugin");
                    if (videoResourceId != -1) {
                        Intent intentMotionTryActually =
                                new Intent("android.intent.action.START_HELP_VIDEO_MOTION_PEEK");
                        intentMotionTryActually.setDataAndType(Uri.parse("android.resource://" +
                                "com.samsung.helpplugin/" + videoResourceId), "video/mp4");
                        startActivity(intentMotionTryActually);
                    } else {
                        Log.secW("SMotionGuideHub", "The Video resource not downloaded yet");
                     }
                  }
              } else {
                   Intent intentMotionTryActually =
                           new Intent("android.intent.action.START_HELP_VIDEO_MOTION_PEEK");
                   intentMotionTryActually.setDataAndType(Uri.parse("file:///system/media/video/video_help.mp4"),
                           "video/mp4");
                   startActivity(intentMotionTryActually);
               }
         } else if ("arc_motion_quick_glance".equals(motionType)) {
            // The arc motion types use the same download check, then start by action with
            // startActivity, so no result is returned.
            if (Utils.isHelpHubDownloadableSupported() &&
                    !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
               Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
               Intent intentMotionTryActually = new Intent();
            intentMotionTryActually.setAction("samsung.pickuptutorial.MOTIONGLANCEVIEW");
            startActivity(intentMotionTryActually);
            }
         } else if ("arc_motion_music_playback".equals(motionType)) {
            if (Utils.isHelpHubDownloadableSupported()&&!Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
               Utils.requestDownloadingResource(mMotionType, getActivity());
            } else {
               Intent intentMotionTryActually = new Intent();
               intentMotionTryActually.setAction("android.intent.action.ROCKING_MOTION_TUTORIAL");
               startActivity(intentMotionTryActually);
            }
        }
    }

    /**
     * Opens the phone's in-call tutorial screen on devices with telephony, or a clock package's
     * alarm screen on Wi-Fi-only devices. The UseRing extra is passed to either one.
     */
    private void startTurnOverTryActually(boolean useRing) {
        Intent intentTurnOverIncall = new Intent();
        intentTurnOverIncall.putExtra("UseRing", useRing);
        if (!Utils.isWifiOnly(getActivity())) {
            intentTurnOverIncall.setClassName("com.android.phone",
                    "com.android.phone.callsettings.OverturnTutorialIncallScreen");
        } else {
            intentTurnOverIncall.setClassName("com.sec.android.app.clockpackage",
                    "com.sec.android.app.clockpackage.alarm.OverturnTutorialAlarmScreen");
        }
        startActivity(intentTurnOverIncall);
    }
    /**
     * Asks to enable the feature before trying it. Generic text is used unless the key is one of
     * the six air motion keys, which share one title and each have their own message.
     */
    private void showMotionDialog() {
        allDialogDismiss();

        Resources res = getResources();
        String title = res.getString(R.string.motion_enable_dialog_title);
        String message = res.getString(R.string.motion_enable_dialog_message);

        if ("air_motion_glance_view".equals(mMotionDBItem)) {
            title = res.getString(R.string.air_motion_enable_dialog_title);
            message = res.getString(R.string.air_motion_enable_dialog_glance_view);
        } else if ("air_motion_scroll".equals(mMotionDBItem)) {
            title = res.getString(R.string.air_motion_enable_dialog_title);
            message = res.getString(R.string.air_motion_enable_dialog_scroll);
        } else if ("air_motion_turn".equals(mMotionDBItem)) {
            title = res.getString(R.string.air_motion_enable_dialog_title);
            message = res.getString(R.string.air_motion_enable_dialog_turn);
        } else if ("air_motion_item_move".equals(mMotionDBItem)) {
            title = res.getString(R.string.air_motion_enable_dialog_title);
            message = res.getString(R.string.air_motion_enable_dialog_item_move);
        } else if ("air_motion_clip".equals(mMotionDBItem)) {
            title = res.getString(R.string.air_motion_enable_dialog_title);
            message = res.getString(R.string.air_motion_enable_dialog_clip);
        } else if ("air_motion_call_accept".equals(mMotionDBItem)) {
            title = res.getString(R.string.air_motion_enable_dialog_title);
            message = res.getString(R.string.air_motion_enable_dialog_call_accept);
        }

        mMotionDialog = new AlertDialog.Builder(getActivity())
            .setMessage(message)
            .setTitle(title)
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int which) {
                                       Log.secD("SMotionGuideHub", "showMotionDialog, positive click");
                                       // On the positive button this writes 1 directly, sends the
                                       // matching broadcast, including one for
                                       // arc_motion_quick_glance that the switch listener lacks,
                                       // then launches the tutorial. The action bar switch is not
                                       // touched here; onResume re-reads the setting when this
                                       // screen comes back.
                                       Settings.System.putInt(getActivity().getContentResolver(),
                                               mMotionDBItem, 1);
                                       if ("air_motion_glance_view".equals(mMotionDBItem)) {
                                           sendGlanceViewCheck(true);
                                       } else if ("air_motion_scroll".equals(mMotionDBItem)) {
                                           broadcastAirScrollChanged(true);
                                       } else if ("air_motion_turn".equals(mMotionDBItem)) {
                                           broadcastAirBrowseChanged(true);
                                       } else if ("air_motion_item_move".equals(mMotionDBItem)) {
                                           broadcastAirMoveChanged(true);
                                       } else if ("air_motion_clip".equals(mMotionDBItem)) {
                                           broadcastAirPinChanged(true);
                                       } else if ("air_motion_call_accept".equals(mMotionDBItem)) {
                                           broadcastAirCallAcceptChanged(true);
                                       } else if ("arc_motion_quick_glance".equals(mMotionDBItem)) {
                                           broadcastArcMotionQuickGlanceChanged(true);
                                       }
                                       startTryActually(mMotionType);
                                   }
                               })
            .setNegativeButton(R.string.wifi_hidden_ap_menu_cancel,
                               null)
            .show();
        // Dismissal only logs. mMotionDialog keeps its reference until allDialogDismiss clears it.
        mMotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.secD("SMotionGuideHub", "use motion dismiss");
           }
       });
    }

    /**
     * The positive button starts the turn over tutorial with UseRing true and the negative button
     * with false. Dismissing without a button starts nothing.
     */
    private void showUseRingDialog() {
        allDialogDismiss();

        mUseRingDialog = new AlertDialog.Builder(getActivity())
            .setMessage(getResources().getString(R.string.motion_use_ring_dialog_message))
            .setTitle(R.string.motion_alert_title)
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                            startTurnOverTryActually(true);
                      }
                    })
            .setNegativeButton(R.string.motion_use_ring_dialog_negative,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startTurnOverTryActually(false);
                        }
                    })
            .show();
    }

    private void showFolderDialog() {
        allDialogDismiss();

        // Turning the switch on writes 1 through onCheckedChanged if it was off, so the feature is
        // on once the folder is opened.
        mActionBarSwitch.setChecked(true);
        mFolderDialog = new AlertDialog.Builder(getActivity())
            .setMessage(getResources().getString(R.string.motion_guide_folder_dialog_message))
            .setPositiveButton(R.string.wifi_ap_switch_ok,
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                      }
                    })
            .setOnDismissListener(new DialogInterface.OnDismissListener () {
                // Clearing the reference on dismiss means onConfigurationChanged retries the
                // tutorial only while this dialog is still showing.
                public void onDismiss(DialogInterface dialog) {
                    mFolderDialog = null;
                }
              })
            .show();
    }

    /**
     * Closes and forgets each tracked dialog. It is public, and each show method calls it first,
     * so only one dialog exists at a time.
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
     * Disable main switch off when all sub switches off
     */
    private boolean isAllAirScrollOptionDisabled() {

        // Reads the six air scroll option keys, counting a missing key as 0, and returns true when
        // their bitwise OR is below 1. Example: all 0 gives 0, so true; web page 1 and the rest 0
        // gives 1, so false.
        int allList = 0;
        int webPage = 0;
        int contactList = 0;
        int emailList = 0;
        int albumAndPhoto = 0;
        int emailBody = 0;

        mResolver = getContentResolver();
        allList = Settings.System.getInt(mResolver,
                "air_motion_scroll_all_list", 0);
        webPage = Settings.System.getInt(mResolver,
                "air_motion_scroll_web_page", 0);
        contactList = Settings.System.getInt(mResolver,
                "air_motion_scroll_contact_list", 0);
        emailList = Settings.System.getInt(mResolver,
                "air_motion_scroll_email_list", 0);
        albumAndPhoto = Settings.System.getInt(mResolver,
                "air_motion_scroll_album_and_photo", 0);
        emailBody = Settings.System.getInt(mResolver,
                "air_motion_scroll_email_body", 0);

        if ((allList | webPage | contactList | emailList | albumAndPhoto | emailBody) < 1) {
            return true;
        }
        return false;
    }

    private boolean isAllAirTurnOptionDisabled() {

        // Same test for air turn with five keys.
        int singlePhotoView = 0;
        int internetWindow = 0;
        int nowPlayingOnMusic = 0;
        int bgmOnLockScreen = 0;
        int notePageView = 0;

        mResolver = getContentResolver();

        singlePhotoView = Settings.System.getInt(mResolver,
                "air_motion_turn_single_photo_view", 0);
        internetWindow = Settings.System.getInt(mResolver,
                "air_motion_turn_internet_window", 0);
        nowPlayingOnMusic = Settings.System.getInt(mResolver,
                "air_motion_turn_now_playing_on_music", 0);
        bgmOnLockScreen = Settings.System.getInt(mResolver,
                "air_motion_turn_bgm_on_lock_screen", 0);
        notePageView = Settings.System.getInt(mResolver,
                "air_motion_turn_note_page_view", 0);
        
        // When isSettingsUI2013Supported is true, the internet window key is left out, because its
        // row is hidden. Example: internet window 1 and the others 0 still returns true there.
        if (Utils.isSettingsUI2013Supported()) {
            if ((singlePhotoView | nowPlayingOnMusic | bgmOnLockScreen | notePageView ) < 1) {
                return true;
            }
            return false;
        } else {
            if ((singlePhotoView | internetWindow | nowPlayingOnMusic | bgmOnLockScreen | notePageView ) < 1) {
                return true;
            }
            return false;
        }

    }

    /**
     * Broadcast the glance view state change
     *
     * @param isChecked
     */
    private void sendGlanceViewCheck(boolean isChecked) {
        // Announces the quick glance master state in a boolean GlanceViewState extra. Both the
        // switch listener and the enable dialog send it.
        Intent GlanceViewIntent = new Intent("com.android.settings_ex.GlanceViewChanged");
        GlanceViewIntent.putExtra("GlanceViewState", isChecked);
        Log.secD("SMotionGuideHub", "GlanceViewState : "+isChecked);
        getActivity().sendBroadcast(GlanceViewIntent);
    }

    /**
     * The helpers below share one shape: a per-feature action with the new state in a boolean
     * isEnable extra. This air scroll one is sent only from the enable dialog.
     */
    private void broadcastAirScrollChanged(boolean isChecked) {
        Intent ASIntent = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
        ASIntent.putExtra("isEnable", isChecked);
        getActivity().sendBroadcast(ASIntent);
    }

    private void broadcastAirBrowseChanged(boolean isChecked) {
        Intent ABIntent = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
        ABIntent.putExtra("isEnable", isChecked);
        getActivity().sendBroadcast(ABIntent);
    }

    private void broadcastAirMoveChanged(boolean isChecked) {
        Intent AMIntent = new Intent("com.sec.gesture.AIR_MOVE_SETTINGS_CHANGED");
        AMIntent.putExtra("isEnable", isChecked);
        getActivity().sendBroadcast(AMIntent);
    }

    private void broadcastAirPinChanged(boolean isChecked) {
        Intent APIntent = new Intent("com.sec.gesture.AIR_PIN_SETTINGS_CHANGED");
        APIntent.putExtra("isEnable", isChecked);
        getActivity().sendBroadcast(APIntent);
    }

    private void broadcastAirCallAcceptChanged(boolean isChecked) {
        Intent ACAIntent = new Intent("com.sec.gesture.AIR_CALL_ACCEPT_SETTINGS_CHANGED");
        ACAIntent.putExtra("isEnable", isChecked);
        getActivity().sendBroadcast(ACAIntent);
    }

    /**
     * Tracks the flip through hardKeyboardHidden, and only on folder models.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Pop-up message needed for Folder type
        if (mSupportFolderType) {
            if (mFlipCloseStatus) {
                // When the flip opens while the folder dialog is showing, the dialog is closed and
                // the tutorial is retried. The retry now passes the folder check because
                // mFlipCloseStatus is false. Closing the flip only records the state.
                if (newConfig.hardKeyboardHidden ==  Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mFlipCloseStatus = false;

                    if (mFolderDialog != null) {
                        mFolderDialog.dismiss();
                        mFolderDialog = null;

                        startTryActually(mMotionType);
                    }
                }
            } else {
                if (newConfig.hardKeyboardHidden ==  Configuration.HARDKEYBOARDHIDDEN_YES) {
                    mFlipCloseStatus = true;
                }
            }
        }

        // The parent's handling runs after the flip state has been updated.
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Sent only from showMotionDialog's positive button for arc_motion_quick_glance;
     * onCheckedChanged has no branch for this key.
     */
    private void broadcastArcMotionQuickGlanceChanged(boolean isChecked) {
        Intent quickglanceIntent = new Intent("com.sec.motions.ARC_MOTION_QUICK_GLANCE_SETTINGS_CHANGED");
        quickglanceIntent.putExtra("isEnable", isChecked);
        getActivity().sendBroadcast(quickglanceIntent);
    }
}
