/*
 * Motion-gesture settings screen: a preference fragment whose action-bar switch drives the integer
 * system setting "master_motion" and whose switch rows each write one integer system setting, 1
 * for on and 0 for off. onCreate binds the rows and removes those this device will not show,
 * onResume reads every setting back into the UI and watches "master_motion", and onPause and
 * onStop undo that. Whenever the counted options all end up off, "master_motion" is forced to 0,
 * the motion engine is turned off through Utils and a quick-glance broadcast carrying false is
 * sent.
 */
package com.android.settings_ex.motion2013;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class MotionSettings extends SettingsPreferenceFragment implements
        Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    /**
     * Set in onResume and again by every isAllMotionDisabled call; the observer reads it when a
     * change arrives.
     */
    private ContentResolver mResolver;
    /**
     * Created in onCreate and installed as the action-bar custom view in onResume; every
     * setChecked that changes its state runs onCheckedChanged, so syncing it also writes
     * "master_motion".
     */
    private Switch mActionBarSwitch;
    /**
     * Stays null until onResume installs the custom view, so the show and hide steps in onResume
     * and onStop do nothing before then.
     */
    private View mActionBarLayout;
    private SwitchPreferenceScreen mTilt;
    private SwitchPreferenceScreen mTiltToScrollList;
    private SwitchPreferenceScreen mPan;
    private SwitchPreferenceScreen mPanToBrowseImage;
    private SwitchPreferenceScreen mShake;
    private SwitchPreferenceScreen mDoubleTap;
    private SwitchPreferenceScreen mPickUp;
    private SwitchPreferenceScreen mPickUpToCallOut;
    private SwitchPreferenceScreen mTurnOver;

    private SwitchPreferenceScreen mArcMotionRippleEffect;
    private SwitchPreferenceScreen mArcMotionQuickGlance;
    private SwitchPreferenceScreen mArcMotionMusicPlayback;

    private SwitchPreferenceScreen mPeekViewAlbumsList;
    private SwitchPreferenceScreen mPeekChapterPreview;

    private boolean mSupportBrowser;
    /**
     * Set by any row click that reaches onPreferenceTreeClick and cleared in each onResume; while
     * true, onPause skips its auto-off check.
     */
    private boolean isGoIntoQuideHub = false;

    private AlertDialog mMotionUnlockDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The XML must be inflated before the findPreference calls below, or they would return
        // null.
        addPreferencesFromResource(R.xml.search_motion_settings);

        mActivity = getActivity();

        // The listener is attached here, before any setChecked, so every later sync of the switch
        // reaches onCheckedChanged.
        mActionBarSwitch = new Switch(mActivity);
        mActionBarSwitch.setOnCheckedChangeListener(this);

        // Each cast assumes the key exists in the XML as a SwitchPreferenceScreen; a missing key
        // leaves a null field, and the listener calls below would throw.
        mTilt = (SwitchPreferenceScreen) findPreference("tilt");
        mTiltToScrollList = (SwitchPreferenceScreen) findPreference("tilt_to_scroll_list");
        mPan = (SwitchPreferenceScreen) findPreference("pan");
        mPanToBrowseImage = (SwitchPreferenceScreen) findPreference("pan_to_browse_image");
        mShake = (SwitchPreferenceScreen) findPreference("shake");
        mDoubleTap = (SwitchPreferenceScreen) findPreference("double_tap");
        mPickUp = (SwitchPreferenceScreen) findPreference("pick_up");
        mPickUpToCallOut = (SwitchPreferenceScreen) findPreference("pick_up_to_call_out");
        mTurnOver = (SwitchPreferenceScreen) findPreference("turn_over");

        mArcMotionRippleEffect = (SwitchPreferenceScreen) findPreference("arc_motion_ripple_effect");
        mArcMotionQuickGlance = (SwitchPreferenceScreen) findPreference("arc_motion_quick_glance");
        mArcMotionMusicPlayback = (SwitchPreferenceScreen) findPreference("arc_motion_music_playback");

        mPeekViewAlbumsList = (SwitchPreferenceScreen) findPreference("peek_view_albums_list");
        mPeekChapterPreview = (SwitchPreferenceScreen) findPreference("peek_chapter_preview");

        // All rows share one listener, and onPreferenceChange tells them apart by object identity.
        mTilt.setOnPreferenceChangeListener(this);
        mTiltToScrollList.setOnPreferenceChangeListener(this);
        mPan.setOnPreferenceChangeListener(this);
        mPanToBrowseImage.setOnPreferenceChangeListener(this);
        mShake.setOnPreferenceChangeListener(this);
        mDoubleTap.setOnPreferenceChangeListener(this);
        mPickUp.setOnPreferenceChangeListener(this);
        mPickUpToCallOut.setOnPreferenceChangeListener(this);
        mTurnOver.setOnPreferenceChangeListener(this);

        mArcMotionRippleEffect.setOnPreferenceChangeListener(this);
        mArcMotionQuickGlance.setOnPreferenceChangeListener(this);
        mArcMotionMusicPlayback.setOnPreferenceChangeListener(this);

        mPeekViewAlbumsList.setOnPreferenceChangeListener(this);
        mPeekChapterPreview.setOnPreferenceChangeListener(this);

        PreferenceScreen ps = getPreferenceScreen();
        PreferenceCategory category;
        // Computed once and reused for the pick-up and turn-over removals below.
        boolean isTablet = Utils.isTablet(null);

        // Hide Tilt to scroll
        ps.removePreference(mTiltToScrollList);
        // The counter goes to 1 after one removal, so "hide > 1" is false and tilt_category stays,
        // still holding mTilt.
        int hide = 0;
        hide++;
        if (hide > 1) {
            category = (PreferenceCategory) findPreference("tilt_category");
            ps.removePreference(category);
        }

        // Hide Pan
        ps.removePreference(mPan);
        hide = 0;
        hide++;
        if (hide > 1) {
            category = (PreferenceCategory) findPreference("pan_category");
            ps.removePreference(category);
        }

        // Hide Shake
        ps.removePreference(mShake);
        // Shake loses both its row and its category header unconditionally.
        category = (PreferenceCategory) findPreference("shake_category");
        ps.removePreference(category);

        ps.removePreference(mDoubleTap);

        // The pick-up header goes only when both its rows are gone. A tablet that is not voice
        // capable counts 2 and loses it; a voice-capable tablet counts 1 and keeps it.
        hide = 0;
        if (!Utils.isVoiceCapable(getActivity())) {
            ps.removePreference(mPickUp);
            hide++;
        }
        if (isTablet) {
            ps.removePreference(mPickUpToCallOut);
            hide++;
        }
        if (hide > 1) {
            category = (PreferenceCategory) findPreference("pick_up_category");
            ps.removePreference(category);
        }
        // Removed rows stay referenced by their fields, so onResume and onCheckedChanged still set
        // their state even though they are not shown.
        if (isTablet) {
            ps.removePreference(mTurnOver);
            category = (PreferenceCategory) findPreference("turn_over_category");
            ps.removePreference(category);
        }

        // Arc Motions
        ps.removePreference(mArcMotionRippleEffect);
        ps.removePreference(mArcMotionQuickGlance);
        ps.removePreference(mArcMotionMusicPlayback);
        ps.removePreference(mPeekViewAlbumsList);
        ps.removePreference(mPeekChapterPreview);

        // When the package is absent, mTilt shows a different summary string.
        mSupportBrowser = Utils.hasPackage(getActivity(), "com.android.browser");
        if (!mSupportBrowser) {
            mTilt.setSummary(R.string.motion_tilt_summary_no_browser);
        }

        // Applies an incoming request to set one option. It runs only when either search flag is
        // on, the inherited mOpenDetailMenu is set, the inherited mSettingValue is not -1, and
        // "master_motion" is nonzero.
        if (((Utils.isSearchEnable()) || (Utils.isSearchVerTwoEnable()))
                && mOpenDetailMenu
                && (mSettingValue != -1)
                && Settings.System.getInt(getContentResolver(), "master_motion", 0) != 0) {
            boolean enabled;
            // getArguments must be non-null here. A key that matches none of the branches below
            // changes nothing.
            String targetKey = getArguments().getString("extra_parent_preference_key");
            // mSettingValue 1 means on; any other value except -1 means off.
            if (mSettingValue == 1) {
                enabled = true;
            } else {
                enabled = false;
            }
            if ("tilt".equals(targetKey)) {
                mTilt.setChecked(enabled);
                // setChecked on a preference does not call its change listener, so
                // onPreferenceChange is called directly to store the value and run the auto-off
                // check.
                onPreferenceChange(mTilt, Boolean.valueOf(enabled));
            } else if ("tilt_to_scroll_list".equals(targetKey)) {
                mTiltToScrollList.setChecked(enabled);
                onPreferenceChange(mTiltToScrollList, Boolean.valueOf(enabled));
            } else if ("pan".equals(targetKey)) {
                mPan.setChecked(enabled);
                onPreferenceChange(mPan, Boolean.valueOf(enabled));
            } else if ("pan_to_browse_image".equals(targetKey)) {
                mPanToBrowseImage.setChecked(enabled);
                onPreferenceChange(mPanToBrowseImage, Boolean.valueOf(enabled));
            } else if ("shake".equals(targetKey)) {
                mShake.setChecked(enabled);
                onPreferenceChange(mShake, Boolean.valueOf(enabled));
            } else if ("double_tap".equals(targetKey)) {
                mDoubleTap.setChecked(enabled);
                onPreferenceChange(mDoubleTap, Boolean.valueOf(enabled));
            } else if ("pick_up".equals(targetKey)) {
                mPickUp.setChecked(enabled);
                onPreferenceChange(mPickUp, Boolean.valueOf(enabled));
            } else if ("pick_up_to_call_out".equals(targetKey)) {
                mPickUpToCallOut.setChecked(enabled);
                onPreferenceChange(mPickUpToCallOut, Boolean.valueOf(enabled));
            } else if ("turn_over".equals(targetKey)) {
                mTurnOver.setChecked(enabled);
                onPreferenceChange(mTurnOver, Boolean.valueOf(enabled));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on dual-folder devices does the list get this key handling.
        if (Utils.isDualFolderType(getActivity())) {
            getListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // On key-up, D-pad left or right toggles the selected row through
                    // performClick, as a tap would. A null item is not consumed, and rows that are
                    // not switches fall through to default and return false.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                Object item = getPreferenceScreen().getRootAdapter()
                                        .getItem(getListView().getSelectedItemPosition());
                                if (item == null) {
                                    Log.secD("MotionsSettings", "dispatchKeyEvent item is null");
                                    return false;
                                }
                                if (item instanceof SwitchPreferenceScreen) {
                                    final SwitchPreferenceScreen pref = (SwitchPreferenceScreen) item;
                                    pref.performClick();
                                    return true;
                                }
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The inherited flag is held false during super.onResume and the refresh below, then
        // restored just before openSearchDetailMenu runs.
        boolean super_mOpenDetailMenu = mOpenDetailMenu;
        mOpenDetailMenu = false;
        super.onResume();
        isGoIntoQuideHub = false;

        // Registered here and unregistered in onPause, so the switch mirrors "master_motion" only
        // while the screen is resumed; descendant URIs also notify.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("master_motion"), true, mMotionObserver);

        if (mActivity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
            // The switch goes into the action bar for the list UI, hidden headers, or a single
            // pane. In a two-pane layout with headers shown, mActionBarLayout keeps its earlier
            // value.
            if (Utils.isListUI(getActivity())
                    || preferenceActivity.onIsHidingHeaders()
                    || !preferenceActivity.onIsMultiPane()) {
                int paddingRight = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
                mActionBarSwitch.setPadding(0, 0, paddingRight, 0);
                mActivity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                mActivity.getActionBar()
                        .setCustomView(
                                mActionBarSwitch,
                                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                        ActionBar.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = mActivity.getActionBar().getCustomView();
            }
        }

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        mResolver = getContentResolver();
        boolean enabled = Settings.System.getInt(mResolver, "master_motion", 0) != 0;
        // The switch starts unchecked, so if "master_motion" is 1 on the first resume,
        // onCheckedChanged(true) runs. It rewrites 1, turns the engine on, enables the rows and
        // broadcasts true.
        mActionBarSwitch.setChecked(enabled);

        mTilt.setEnabled(enabled);
        mTiltToScrollList.setEnabled(enabled);
        // "easy_mode_switch" counts as 1 when unset; only an explicit 0 keeps pan disabled
        // whatever the master state.
        if (Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1) == 0) {
            mPan.setEnabled(false);
        } else {
            mPan.setEnabled(enabled);
        }
        mPanToBrowseImage.setEnabled(enabled);
        mShake.setEnabled(enabled);
        mDoubleTap.setEnabled(enabled);
        mPickUp.setEnabled(enabled);
        mPickUpToCallOut.setEnabled(enabled);
        mTurnOver.setEnabled(enabled);

        mArcMotionRippleEffect.setEnabled(enabled);
        mArcMotionQuickGlance.setEnabled(enabled);
        mArcMotionMusicPlayback.setEnabled(enabled);
        mPeekViewAlbumsList.setEnabled(enabled);
        mPeekChapterPreview.setEnabled(enabled);

        // Each row's check state comes from its own setting, with unset counting as off; these
        // setChecked calls do not reach onPreferenceChange, so nothing is written back.
        mTilt.setChecked(Settings.System.getInt(mResolver, "motion_zooming", 0) != 0);
        mTiltToScrollList.setChecked(Settings.System.getInt(mResolver,
                "motion_tilt_to_list_scrolling", 0) != 0);
        mPan.setChecked(Settings.System.getInt(mResolver, "motion_panning", 0) != 0);
        mPanToBrowseImage.setChecked(Settings.System.getInt(mResolver,
                "motion_pan_to_browse_image", 0) != 0);
        mShake.setChecked(Settings.System.getInt(mResolver, "motion_shake", 0) != 0);
        mDoubleTap.setChecked(Settings.System.getInt(mResolver, "motion_double_tap", 0) != 0);
        mPickUp.setChecked(Settings.System.getInt(mResolver, "motion_pick_up", 0) != 0);
        mPickUpToCallOut.setChecked(Settings.System.getInt(mResolver,
                "motion_pick_up_to_call_out", 0) != 0);
        mTurnOver.setChecked(Settings.System.getInt(mResolver, "motion_overturn", 0) != 0);

        mArcMotionRippleEffect.setChecked(Settings.System.getInt(mResolver, "arc_motion_ripple_effect", 0) != 0);
        mArcMotionQuickGlance.setChecked(Settings.System.getInt(mResolver, "arc_motion_quick_glance", 0) != 0);
        mArcMotionMusicPlayback.setChecked(Settings.System.getInt(mResolver, "arc_motion_music_playback", 0) != 0);

        mPeekViewAlbumsList.setChecked(Settings.System.getInt(mResolver, "motion_peek_view_albums_list", 0) != 0);
        mPeekChapterPreview.setChecked(Settings.System.getInt(mResolver, "motion_peek_chapter_preview", 0) != 0);

        mOpenDetailMenu = super_mOpenDetailMenu;
        super.openSearchDetailMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering first keeps the master write below from reaching the observer.
        getContentResolver().unregisterContentObserver(mMotionObserver);

        // Unless the user left through a row click, leaving with every counted option off while
        // the master is still on shows a toast and forces the master off. Unchecking the switch
        // then runs onCheckedChanged(false), which writes 0 again, disables the rows and
        // broadcasts false.
        if (isGoIntoQuideHub == false) {
            if (isAllMotionDisabled()
                    && Settings.System.getInt(getContentResolver(), "master_motion", 0) != 0) {

                Toast.makeText(getActivity(), R.string.motion_all_options_disabled,
                        Toast.LENGTH_SHORT).show();
                Settings.System.putInt(getContentResolver(), "master_motion", 0);
                Utils.autoTurnOffMotionEngine(getActivity());
                mActionBarSwitch.setChecked(false);
                broadcastArcMotionQuickGlanceChanged(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the custom view installed in onResume; a layout that was never set is skipped.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds item id 0, order 1, which never shows as an action; onOptionsItemSelected matches
        // on that id.
        if (Utils.isSupportHelpMenu(getActivity())) {
                menu.add(0, 0, 1, R.string.motion_menu_help).setIcon(R.drawable.motion_menu_help_icon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Opens the help screen at its "motion" section; other ids go to the superclass.
                Intent intent = new Intent("com.samsung.helphub.HELP");
                intent.putExtra("helphub:section", "motion");
                getActivity().startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The Handler is created when the fragment is constructed, so changes are delivered on that
     * thread's looper.
     */
    private final ContentObserver mMotionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Any value above 0 counts as on. Checking the switch runs onCheckedChanged, so an
            // outside change of "master_motion" from 0 to 1 while the switch is off gets written
            // again and turns the engine on here.
            boolean enabled = Settings.System.getInt(mResolver, "master_motion", 0) > 0 ? true
                    : false;
            mActionBarSwitch.setChecked(enabled);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the master value and starts or stops the engine before updating the rows, so both
        // settings and UI follow the switch.
        if (isChecked) {
            Settings.System.putInt(getContentResolver(), "master_motion", 1);
            Utils.turnOnMotionEngine(getActivity());

        } else {
            Settings.System.putInt(getContentResolver(), "master_motion", 0);
            Utils.autoTurnOffMotionEngine(getActivity());
        }

        mTilt.setEnabled(isChecked);
        mTiltToScrollList.setEnabled(isChecked);
        // Pan stays disabled when "easy_mode_switch" is 0, as in onResume.
        if (Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1) == 0) {
            mPan.setEnabled(false);
        } else {
            mPan.setEnabled(isChecked);
        }
        mPanToBrowseImage.setEnabled(isChecked);
        mShake.setEnabled(isChecked);
        mDoubleTap.setEnabled(isChecked);
        mPickUp.setEnabled(isChecked);
        mPickUpToCallOut.setEnabled(isChecked);
        mTurnOver.setEnabled(isChecked);

        mArcMotionRippleEffect.setEnabled(isChecked);
        mArcMotionQuickGlance.setEnabled(isChecked);
        mArcMotionMusicPlayback.setEnabled(isChecked);
        mPeekViewAlbumsList.setEnabled(isChecked);
        mPeekChapterPreview.setEnabled(isChecked);

        // The broadcast carries the master state, whatever the quick-glance row's own value is.
        broadcastArcMotionQuickGlanceChanged(isChecked);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Any row click counts, so a following onPause skips its auto-off check until the next
        // onResume clears this.
        isGoIntoQuideHub = true;
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.getKey();

        // newValue must be a Boolean, or the cast throws; true is stored as 1 and false as 0.
        int value = (Boolean) newValue ? 1 : 0;
        if (preference == mTilt) {
            Settings.System.putInt(getContentResolver(), "motion_zooming", value);
        } else if (preference == mTiltToScrollList) {
            Settings.System.putInt(getContentResolver(),
                    "motion_tilt_to_list_scrolling", value);
        } else if (preference == mPan) {
            Settings.System.putInt(getContentResolver(), "motion_panning", value);
        } else if (preference == mPanToBrowseImage) {
            Settings.System.putInt(getContentResolver(), "motion_pan_to_browse_image", value);
        } else if (preference == mShake) {
            Settings.System.putInt(getContentResolver(), "motion_shake", value);
        } else if (preference == mDoubleTap) {
            Settings.System.putInt(getContentResolver(), "motion_double_tap", value);
        } else if (preference == mPickUp) {
            Settings.System.putInt(getContentResolver(), "motion_pick_up", value);
        } else if (preference == mPickUpToCallOut) {
            Settings.System.putInt(getContentResolver(),
                    "motion_pick_up_to_call_out", value);
        } else if (preference == mTurnOver) {
            Settings.System.putInt(getContentResolver(), "motion_overturn", value);
        } else if (preference == mArcMotionRippleEffect) {
            Settings.System.putInt(getContentResolver(), "arc_motion_ripple_effect", value);
        } else if (preference == mArcMotionQuickGlance) {
            Settings.System.putInt(getContentResolver(), "arc_motion_quick_glance", value);
            // Only the quick-glance option also notifies listeners of its new state.
            broadcastArcMotionQuickGlanceChanged(value == 1);
        } else if (preference == mArcMotionMusicPlayback) {
            Settings.System.putInt(getContentResolver(), "arc_motion_music_playback", value);
        } else if (preference == mPeekViewAlbumsList) {
            Settings.System.putInt(getContentResolver(), "motion_peek_view_albums_list", value);
        } else if (preference == mPeekChapterPreview) {
            Settings.System.putInt(getContentResolver(), "motion_peek_chapter_preview", value);
        }
        // Only turning an option off can force the master off; turning one on never changes it.
        // Example: with only "motion_zooming" at 1, switching tilt off makes every counted value
        // 0, so the master is set to 0 and the switch is unchecked.
        if (isAllMotionDisabled() && value == 0) {
            Settings.System.putInt(getContentResolver(), "master_motion", 0);
            Utils.autoTurnOffMotionEngine(getActivity());
            mActionBarSwitch.setChecked(false);
            broadcastArcMotionQuickGlanceChanged(false);
        }
        // Returning true lets the preference keep its new checked state.
        return true;
    }

    /**
     * ORs the counted settings and returns true when the result is below 1. Only zooming,
     * pan-to-browse-image, pick-up (voice-capable devices only), and pick-up-to-call-out and
     * overturn (non-tablets only) count. Example: on a tablet that is not voice capable, with only
     * "motion_overturn" at 1, value stays 0 and the result is true.
     */
    public static boolean isAllOptionDisabled(ContentResolver mResolver, Context context) {
        final boolean isTablet = Utils.isTablet(null);
        final boolean isPhone = Utils.isVoiceCapable(context);
        boolean enable = false;
        int value = 0;
        // Options that are not supported here always count as off
        value |= Settings.System.getInt(mResolver, "motion_zooming", 0);
        value |= 0;
        value |= Settings.System.getInt(mResolver, "motion_pan_to_browse_image", 0);
        value |= 0;
        value |= 0;
        value |= isPhone ? Settings.System.getInt(mResolver, "motion_pick_up", 0) : 0;
        value |= isTablet ? 0 : Settings.System.getInt(mResolver, "motion_pick_up_to_call_out", 0);
        value |= isTablet ? 0 : Settings.System.getInt(mResolver, "motion_overturn", 0);
        value |= 0;
        value |= 0;
        value |= 0;
        value |= 0;
        value |= 0;
        enable = value < 1 ? true : false;
        return enable;
    }

    /**
     * Same count as isAllOptionDisabled, but it uses this fragment's resolver and activity and
     * stores the resolver in mResolver. onPause and onPreferenceChange use it to decide whether to
     * force the master off.
     */
    public boolean isAllMotionDisabled() {

        mResolver = getContentResolver();
        final boolean isTablet = Utils.isTablet(null);
        final boolean isPhone = Utils.isVoiceCapable(getActivity());
        boolean enable = false;
        int value = 0;
        // Options that are not supported here always count as off
        value |= Settings.System.getInt(mResolver, "motion_zooming", 0);
        value |= 0;
        value |= Settings.System.getInt(mResolver, "motion_pan_to_browse_image", 0);
        value |= 0;
        value |= 0;
        value |= isPhone ? Settings.System.getInt(mResolver, "motion_pick_up", 0) : 0;
        value |= isTablet ? 0 : Settings.System.getInt(mResolver,
                "motion_pick_up_to_call_out", 0);
        value |= isTablet ? 0 : Settings.System.getInt(mResolver, "motion_overturn", 0);
        value |= 0;
        value |= 0;
        value |= 0;
        value |= 0;
        value |= 0;
        enable = value < 1 ? true : false;
        return enable;
    }

    /**
     * Needs an attached activity, since getActivity is used to send; the state goes in the boolean
     * extra "isEnable".
     */
    private void broadcastArcMotionQuickGlanceChanged(boolean isEnable)
    {
        Intent motion_changed = new Intent("com.sec.motions.ARC_MOTION_QUICK_GLANCE_SETTINGS_CHANGED");

        motion_changed.putExtra("isEnable", isEnable);

        getActivity().sendBroadcast(motion_changed);
        Log.secD("MotionsSettings", "broadcastArcMotionQuickGlanceChanged : " + isEnable);
    }
}
