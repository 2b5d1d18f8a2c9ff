/*
 * Presents the motion and gesture settings screen: a master switch placed in the action bar, plus
 * six switch preferences backed by Settings.System integer keys (1 on, 0 off). onResume loads
 * every key into the UI, attaches the master-switch listener and registers an observer on
 * "master_motion". onPause removes that observer and turns the master off when every motion is
 * off. onPreferenceChange and onCheckedChanged write the keys, call the Utils engine helpers and
 * send change broadcasts. When TalkBack is on, or every sub-option of a feature is off, they show
 * a dialog instead, and that dialog's buttons finish the write. dismissAllDialog keeps at most one
 * of the three dialogs open at a time.
 */
package com.android.settings_ex.motion2014;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class MotionSettings2014 extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Master switch, placed in the action bar when the host is a PreferenceActivity. Its listener
     * is attached only in onResume, so any setChecked call after that also runs onCheckedChanged.
     */
    private Switch mActionBarSwitch;
    /**
     * Non-null only when the switch was put into the action bar. onResume and onStop use it as the
     * signal to show and hide the custom view.
     */
    private View mActionBarLayout;
    private Activity mActivity;

    /**
     * mAirWakeUp is always removed from the screen, and mPickUp and mPickUpToCallOut may be
     * removed too. All six are still updated by onResume and updateStatus, so none of them may be
     * null.
     */
    private SwitchPreferenceScreen mAirWakeUp, mAirTurnAndScroll, mPickUp, mPickUpToCallOut, mMergedMutePause, mPalmSwipe;

    private ContentResolver mResolver;
    /**
     * Only mAllDisabledDialog gets an explicit null, but both fields start out null.
     * dismissAllDialog resets each field to null after dismissing it.
     */
    private AlertDialog mTalkbackDisableDialog, mAllDisabledDialog = null;
    private AlertDialog mGuideDialog;

    // HelpHub Menu
    private static final int MENU_HELP = 0;
    /**
     * Set to true when the user opens any sub-screen other than the indicator guide, and reset in
     * onResume. While true, onPause skips the "all motions off" check, so drilling into a
     * sub-screen never switches the master off.
     */
    private boolean isGoIntoQuideHub = false;

    // Air motion indicator animation
    private int mAnimationIndex = 0;
    /**
     * Frames shown in turn by updateAnimation. mAnimationIndex wraps around this array's length.
     */
    private int mAirMotionIndicatorAnimation[] = {
            R.drawable.air_view_motion_01, R.drawable.air_view_motion_02, R.drawable.air_view_motion_03
    };

    /**
     * Target of the frame cycling. While it is null, updateAnimation only cancels any pending
     * frame message.
     */
    private ImageView mAnimationView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu runs and can add the help item.
        setHasOptionsMenu(true);

        addPreferencesFromResource(R.xml.motion_options);
        mActivity = getActivity();

        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(
                    mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // The view is read back from the action bar rather than taken from the switch, so the
            // stored reference is whatever the action bar actually holds.
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }

        mAirWakeUp = (SwitchPreferenceScreen) findPreference("air_wake_up");
        mAirTurnAndScroll = (SwitchPreferenceScreen) findPreference("air_turn_and_scroll");
        mPickUp = (SwitchPreferenceScreen) findPreference("pick_up");
        mPickUpToCallOut = (SwitchPreferenceScreen) findPreference("pick_up_to_call_out");
        mMergedMutePause = (SwitchPreferenceScreen) findPreference("merged_mute_or_pause");
        mPalmSwipe = (SwitchPreferenceScreen) findPreference("palm_swipe");

        mAirWakeUp.setOnPreferenceChangeListener(this);
        mAirTurnAndScroll.setOnPreferenceChangeListener(this);
        mPickUp.setOnPreferenceChangeListener(this);
        mPickUpToCallOut.setOnPreferenceChangeListener(this);
        mMergedMutePause.setOnPreferenceChangeListener(this);
        mPalmSwipe.setOnPreferenceChangeListener(this);

        PreferenceScreen ps = getPreferenceScreen();
        // Removing an item only hides it. Its field and listener stay set, so the code below may
        // still check or change it.
        ps.removePreference(mAirWakeUp); // HIDDEN ITEM
        if (!Utils.isVoiceCapable(getActivity())) {
            ps.removePreference(mPickUp);
        }
        if (Utils.isTablet(null)) { // HIDDEN ITEM
            ps.removePreference(mPickUpToCallOut);
        }
        if (Utils.isTablet(null)) {
        }

        // check if send from search
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            // mOpenDetailMenu and mSettingValue are inherited. -1 means no value was passed; 1
            // means on, and any other value means off.
            if (mOpenDetailMenu && mSettingValue != -1) {
                // The value from search is applied only while the master is on. Otherwise the item
                // would be disabled by updateStatus anyway.
                if (Settings.System.getInt(getContentResolver(), "master_motion", 0) != 0) {
                    String targetKey = getArguments().getString(
                            "extra_parent_preference_key");

                    // setChecked on a preference does not fire its change listener.
                    // onPreferenceChange is therefore called by hand, so the setting is written
                    // and the engines are handled as if the user had tapped the item.
                    boolean value = (mSettingValue == 1);
                    if ("air_wake_up".equals(targetKey)) {
                        mAirWakeUp.setChecked(value);
                        onPreferenceChange(mAirWakeUp, value);
                    } else if ("air_turn_and_scroll".equals(targetKey)) {
                        mAirTurnAndScroll.setChecked(value);
                        onPreferenceChange(mAirTurnAndScroll, value);
                    } else if ("pick_up".equals(targetKey)) {
                        mPickUp.setChecked(value);
                        onPreferenceChange(mPickUp, value);
                    } else if ("pick_up_to_call_out".equals(targetKey)) {
                        mPickUpToCallOut.setChecked(value);
                        onPreferenceChange(mPickUpToCallOut, value);
                    } else if ("merged_mute_or_pause".equals(targetKey)) {
                        mMergedMutePause.setChecked(value);
                        onPreferenceChange(mMergedMutePause, value);
                    } else if ("palm_swipe".equals(targetKey)) {
                        mPalmSwipe.setChecked(value);
                        onPreferenceChange(mPalmSwipe, value);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The inherited flag is held aside and cleared across super.onResume(), then restored just
        // before super.openSearchDetailMenu(). That way only the search handler acts on it.
        boolean openDetailMenu = mOpenDetailMenu;
        mOpenDetailMenu = false;
        super.onResume();
        isGoIntoQuideHub = false;

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }
        updateAnimation();

        mResolver = getContentResolver();
        // The UI is rebuilt from Settings.System on every resume, so changes made elsewhere while
        // paused show up. A missing key reads as 0, which means off.
        mAirWakeUp.setChecked(Settings.System.getInt(mResolver, "air_motion_wake_up", 0) != 0);
        mAirTurnAndScroll.setChecked(Settings.System.getInt(mResolver, "air_motion_scroll", 0) != 0);
        mPickUp.setChecked(Settings.System.getInt(mResolver, "motion_pick_up", 0) != 0);
        mPickUpToCallOut.setChecked(Settings.System.getInt(mResolver, "motion_pick_up_to_call_out", 0) != 0);
        mMergedMutePause.setChecked(Settings.System.getInt(mResolver, "motion_merged_mute_pause", 0) != 0);
        mPalmSwipe.setChecked(Settings.System.getInt(mResolver, "surface_palm_swipe", 0) != 0);

        boolean b = Settings.System.getInt(mResolver, "master_motion", 0) != 0;
        // The switch is set before its listener is attached. This first sync therefore does not
        // run onCheckedChanged, which would turn every motion on or off.
        mActionBarSwitch.setChecked(b);
        mActionBarSwitch.setOnCheckedChangeListener(this);
        updateStatus(b);
        // Keeps the switch in step with outside writes to "master_motion" while visible. It is
        // paired with the unregister call in onPause.
        mResolver.registerContentObserver(Settings.System.getUriFor("master_motion"),
                true, mMasterMotionObserver);

        mOpenDetailMenu = openDetailMenu;
        // Runs after the preferences and the switch are synced, so the search handler sees current
        // state.
        super.openSearchDetailMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopAnimation();
        // Undoes the registration made in onResume. Leaving it registered would update the switch
        // of a fragment that is not visible.
        getContentResolver().unregisterContentObserver(mMasterMotionObserver);

        // Dialogs are closed on pause only for these two sales codes. For any other code they stay
        // open across pause.
        if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))
                || "KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
            dismissAllDialog();
        }

        if (!isGoIntoQuideHub) {
            // Example: the master is on but every individual motion is off. Leaving the screen
            // shows the toast, switches the master off and unchecks the switch. The listener is
            // still attached, so the uncheck also runs onCheckedChanged(false).
            if (Utils.isAllMotionDisabled2014(getActivity())) {
                if (Settings.System.getInt(getContentResolver(), "master_motion", 0) != 0) {
                    Toast.makeText(getActivity(), R.string.action_all_motion_disabled, Toast.LENGTH_SHORT).show();
                    Utils.turnOffAllMotionMaster(getActivity());
                    mActionBarSwitch.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The custom view lives in the activity's shared action bar. It is hidden here so other
        // screens do not show this switch, and onResume makes it visible again.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Utils.isDualFolderType(getActivity())) {
            // On dual-folder devices, releasing D-pad left or right toggles the focused switch
            // item. For any other item, or any other key, the event is left unconsumed.
            getListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean returnValue = false;

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // getSelectedItemPosition is used as the adapter index, so headers or
                            // other rows count toward the position too.
                            int currentlySelected = getListView().getSelectedItemPosition();
                            Object currentSelectedObj = getPreferenceScreen().getRootAdapter().getItem(currentlySelected);
                            if (currentSelectedObj == null) {
                                Log.secD("AirMotionSettings", "dispatchKeyEvent item is null");
                                break;
                            }
                            if (currentSelectedObj instanceof SwitchPreferenceScreen) {
                                SwitchPreferenceScreen preference = (SwitchPreferenceScreen) currentSelectedObj;
                                // performClick goes through the normal click path, so the change
                                // listener and onPreferenceChange run as on a tap.
                                preference.performClick();
                                returnValue = true;
                            }
                            break;
                        }
                    }
                    return returnValue;
                }
            });
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        String key = preference.getKey();
        // Example: objValue TRUE gives 1 and FALSE gives 0. The same int is written to every key
        // in a branch.
        int value = (Boolean) objValue ? 1 : 0;

        if ("air_wake_up".equals(key)) {
            if ((Boolean) objValue == true) {
                if (Utils.isTalkBackEnabled(getActivity())) {
                    // Nothing is stored here. The dialog's OK button writes the key, and its
                    // dismiss listener re-reads the key so the switch shows what is actually
                    // stored.
                    showTalkBackDisableDialog(key);
                    return true;
                } else {
                    Utils.turnOnAirMotionEngine(getActivity());
                    Settings.System.putInt(getContentResolver(), "air_motion_wake_up", value);
                    broadcastAirWakeupChanged((Boolean) objValue);
                }
            } else {
                Settings.System.putInt(getContentResolver(), "air_motion_wake_up", value);
                broadcastAirWakeupChanged((Boolean) objValue);
                Utils.autoTurnOffAirMotionEngine(getActivity());
            }
        } else if ("air_turn_and_scroll".equals(key)) {
            if ((Boolean) objValue == true) {
                if (Utils.isTalkBackEnabled(getActivity())) {
                    showTalkBackDisableDialog(key);
                    return true;
                } else if (isAllAirTurnAndScrollOptionDisabled()) {
                    showAllOptionDisabledDialog(R.string.air_turn_off_title, R.string.air_turn_and_scroll_off, key);
                    return true;
                } else {
                    Utils.turnOnAirMotionEngine(getActivity());
                    Settings.System.putInt(getContentResolver(), "air_motion_turn", value);
                    // One switch drives two keys, "air_motion_turn" and "air_motion_scroll", and
                    // they are always written as a pair. onResume reads back only
                    // "air_motion_scroll".
                    Settings.System.putInt(getContentResolver(), "air_motion_scroll", value);
                    broadcastAirBrowseAndScrollChanged((Boolean) objValue);
                }
            } else {
                Settings.System.putInt(getContentResolver(), "air_motion_turn", value);
                Settings.System.putInt(getContentResolver(), "air_motion_scroll", value);
                broadcastAirBrowseAndScrollChanged((Boolean) objValue);
                Utils.autoTurnOffAirMotionEngine(getActivity());
            }
        } else if (preference == mPickUp) {
            if ((Boolean) objValue == true) {
                Utils.turnOnMotionEngine(getActivity());
            } else {
                Utils.autoTurnOffMotionEngine(getActivity());
            }
            Settings.System.putInt(getContentResolver(), "motion_pick_up", value);
        } else if (preference == mPickUpToCallOut) {
            if ((Boolean) objValue == true) {
                Utils.turnOnMotionEngine(getActivity());
            } else {
                Utils.autoTurnOffMotionEngine(getActivity());
            }
            Settings.System.putInt(getContentResolver(), "motion_pick_up_to_call_out", value);
        } else if ("merged_mute_or_pause".equals(key)) {
            if ((Boolean) objValue == true) {
                // Checks "motion_overturn" and "surface_palm_touch" through
                // isAllMutePauseOptionDisabled. This branch reuses the air turn/scroll title and
                // message strings.
                if (isAllMutePauseOptionDisabled()) {
                    showAllOptionDisabledDialog(R.string.air_turn_off_title, R.string.air_turn_and_scroll_off, key);
                    return true;
                } else {
                    Utils.turnOnMotionEngine(getActivity());
                }
            } else {
                Utils.autoTurnOffMotionEngine(getActivity());
            }
            Settings.System.putInt(getContentResolver(), "motion_merged_mute_pause", value);
        } else if ("palm_swipe".equals(key)) {
            // Palm swipe writes its key only and calls no engine helper.
            Settings.System.putInt(getContentResolver(), "surface_palm_swipe", value);
        }

        // Runs after every branch that did not return early. Turning off the last active motion
        // also turns off the master, disables all six items and unchecks the switch.
        if (Utils.isAllMotionDisabled2014(getActivity())) {
            Utils.turnOffAllMotionMaster(getActivity());
            updateStatus(false);
            mActionBarSwitch.setChecked(false);
        }

        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean returnValue = true;

        String key = preference.getKey();

        if ("air_motion_indicator".equals(key)) {
            showGuideDialog(false);
        } else {
            isGoIntoQuideHub = true;
            returnValue = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return returnValue;
    }

    // options menu
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu ,android.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);

        // The help item is added only when Utils.isSupportHelpMenu allows it.
        // onOptionsItemSelected handles MENU_HELP regardless.
        if (Utils.isSupportHelpMenu(getActivity())) {
            menu.add(0, MENU_HELP, 1, R.string.help_label)
                .setIcon(R.drawable.menu_help)
                .setShowAsAction(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()) {
        case MENU_HELP:
            // Opens the help hub on the "air_gesture" section. startActivity is given no fallback
            // if nothing handles this action.
            Intent intent = new Intent("com.samsung.helphub.HELP");
            intent.putExtra("helphub:section", "air_gesture");
            getActivity().startActivity(intent);
            returnValue = true;
            break;
        default:
            returnValue = super.onOptionsItemSelected(item);
            break;
        }

        return returnValue;
    }

    // master switch
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        if (desiredState == true) {
            // TalkBack only blocks the master when at least one air motion would actually start.
            // With every air motion off, the master turns on directly.
            if (Utils.isTalkBackEnabled(getActivity()) && !Utils.isAllAirMotionDisabled2014(getActivity(), false)) {
                showTalkBackDisableDialog("master_motion");
            } else {
                Utils.turnOnAllMotionMaster(getActivity());
            }
        } else {
            Utils.turnOffAllMotionMaster(getActivity());
        }

        updateStatus(desiredState);
    }

    private void showTalkBackDisableDialog(String key) {
        // Any open dialog is closed first, and that runs its dismiss listener. Only this dialog
        // stays referenced.
        dismissAllDialog();
        // The key is captured as a final local so the button and dismiss listeners can branch on
        // which control opened the dialog.
        final String motion_type = key;
        mTalkbackDisableDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.turn_off_talkback_for_gestures_msg)
                .setTitle(R.string.turn_off_talkback_turned_off_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // OK turns TalkBack off, then performs the enable that
                                // onPreferenceChange or onCheckedChanged held back. Air
                                // turn/scroll is checked again and may move on to the all-disabled
                                // dialog.
                                Utils.turnOffTalkBack(getActivity());
                                if ("master_motion".equals(motion_type)) {
                                    Utils.turnOnAllMotionMaster(getActivity());
                                } else if ("air_wake_up".equals(motion_type)) {
                                    Utils.turnOnAirMotionEngine(getActivity());
                                    Settings.System.putInt(getContentResolver(), "air_motion_wake_up", 1);
                                    broadcastAirWakeupChanged(true);
                                } else if ("air_turn_and_scroll".equals(motion_type)) {
                                    if (isAllAirTurnAndScrollOptionDisabled()) {
                                        showAllOptionDisabledDialog(R.string.air_turn_off_title, R.string.air_turn_and_scroll_off, motion_type);
                                    } else {
                                        Utils.turnOnAirMotionEngine(getActivity());
                                        Settings.System.putInt(getContentResolver(), "air_motion_turn", 1);
                                        Settings.System.putInt(getContentResolver(), "air_motion_scroll", 1);
                                        broadcastAirBrowseAndScrollChanged(true);
                                    }
                                }
                        }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                if ("air_wake_up".equals(motion_type)) {

                                } else if ("air_turn_and_scroll".equals(motion_type)) {

                                }
                        }
                })
                .create();

        // The dismiss listener is attached after show(). It fires on OK, on Cancel and on
        // dismissAllDialog alike, and re-reads Settings.System so the UI matches what was stored.
        mTalkbackDisableDialog.show();
        mTalkbackDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
            public void onDismiss(DialogInterface dialog) {
                if ("master_motion".equals(motion_type)) {
                    // Unchecking the switch here fires onCheckedChanged(false), which turns the
                    // master off again and disables the items.
                    mActionBarSwitch.setChecked(Settings.System.getInt(getContentResolver(), "master_motion", 0) == 0 ? false : true);
                } else if ("air_wake_up".equals(motion_type)) {
                    mAirWakeUp.setChecked(Settings.System.getInt(getContentResolver(), "air_motion_wake_up", 0) == 0 ? false : true);
                } else if ("air_turn_and_scroll".equals(motion_type)) {
                    mAirTurnAndScroll.setChecked(Settings.System.getInt(getContentResolver(), "air_motion_scroll", 0) == 0 ? false : true);
                }
            }
        });
    }

    /**
     * Builds the air-motion guide dialog. The flag only controls whether the "don't show again"
     * checkbox is visible. When that box is ticked at Close, "pref_air_motion_sensor_noti" is
     * stored as true in the default shared preferences.
     */
    private void showGuideDialog(boolean showAgainCheckboxFlag) {
        dismissAllDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.new_feature_notice_layout_with_image, null);

        TextView message = (TextView)layout.findViewById(R.id.notice_text);
        ImageView image = (ImageView)layout.findViewById(R.id.image_view);
        final TwCheckBox checkbox = (TwCheckBox)layout.findViewById(R.id.check_box);
        checkbox.setChecked(false);
        if (showAgainCheckboxFlag) {
            checkbox.setVisibility(View.VISIBLE);
        }
        image.setImageResource(R.drawable.air_view_motion_03);

        Resources res = getResources();

        String part1 = res.getString(R.string.air_motion_guide_text1);
        // Ensures a sentence break after the first part. Example: "Wave your hand" becomes "Wave
        // your hand. ", while text that already contains a period only gets a space.
        if (part1.contains(".")) {
            part1 = part1 + " ";
        } else {
            part1 = part1 + ". ";
        }

        int proper_distance = res.getInteger(R.integer.air_motion_sensor_recommanded_distance);
        // The recommended distance is an integer resource inserted into the format string. The
        // sales codes below switch both the integer and the format string to alternative
        // resources.
        String part3 = String.format(res.getString(R.string.air_motion_guide_text3), proper_distance);

        String sales_code = Utils.readSalesCode();
        if ("ATT".equals(sales_code) || "SPR".equals(sales_code) || "VZW".equals(sales_code) || "TMB".equals(sales_code) ||
            "USC".equals(sales_code) || "CRI".equals(sales_code) || "VMU".equals(sales_code) || "BST".equals(sales_code) ||
            "XAS".equals(sales_code) || "TFN".equals(sales_code) || "XAR".equals(sales_code) || "CSP".equals(sales_code)) {
            proper_distance = res.getInteger(R.integer.air_motion_sensor_recommanded_distance_for_us);
            part3 = String.format(res.getString(R.string.air_motion_guide_text3_for_us), proper_distance);
        }

        // Same rule as part1, but ending in a newline. Any period anywhere in the text counts, not
        // just a trailing one.
        if (part3.contains(".")) {
            part3 = part3 + "\n";
        } else {
            part3 = part3 + ".\n";
        }

        String original_str = part1 + part3 + res.getString(R.string.air_motion_guide_text2);

        // For Japanese, the whole message is rebuilt. text1 is not given a period, and text3 is
        // formatted with the literal 7 instead of the resource value.
        if ("ja".equals(getResources().getConfiguration().locale.getLanguage())) {
            original_str = res.getString(R.string.air_motion_guide_text1) + " " + String.format(res.getString(R.string.air_motion_guide_text3), 7) + "\n" + res.getString(R.string.air_motion_guide_text2);
        }

        // This check runs after the Japanese one and overrides it. It adds text4 to the standard
        // message on dual-folder China models.
        if (Utils.isDualFolderType(getActivity()) && Utils.isChinaModel()) {
            original_str = part1 + part3 + res.getString(R.string.air_motion_guide_text2) + res.getString(R.string.air_motion_guide_text4);
        }

        // The icon is merged into the text by Utils.makeStringWithImage. A null result falls back
        // to a plain notice string.
        SpannableString message_str = Utils.makeStringWithImage(original_str, res.getDrawable(R.drawable.air_view_icon));
        if (message_str != null) {
            message.setText(message_str);
        } else {
            message.setText(R.string.air_motion_guide_notice_msg);
        }
        builder.setView(layout);
        builder.setTitle(R.string.air_motion_guide_notice_title);

        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkbox.isChecked()) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("pref_air_motion_sensor_noti", true);
                    editor.commit();
                }
            }
        });

        mGuideDialog = builder.create();
        mGuideDialog.show();
        // Looked up only after show(), since the button is created by then. Focusing it lets D-pad
        // users close the dialog at once.
        final Button POSITIVE_BUTTON = mGuideDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (POSITIVE_BUTTON != null) {
            POSITIVE_BUTTON.requestFocus();
        }
        // Closing the guide cancels any pending animation frame.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });
    }

    /**
     * Non-cancelable dialog shown when a feature is enabled while all its sub-options are 0. OK
     * stores the parent keys as 1 and calls onPreferenceTreeClick, which opens that feature's
     * sub-screen and sets isGoIntoQuideHub.
     */
    private void showAllOptionDisabledDialog(int title_res_id, int message_res_id, String key) {
        dismissAllDialog();

        final String motion_type = key;
        mAllDisabledDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message_res_id)
                .setTitle(title_res_id)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ("air_turn_and_scroll".equals(motion_type)) {
                                Settings.System.putInt(getContentResolver(), "air_motion_turn", 1);
                                Settings.System.putInt(getContentResolver(), "air_motion_scroll", 1);
                                broadcastAirBrowseAndScrollChanged(true);
                                onPreferenceTreeClick(getPreferenceScreen(), mAirTurnAndScroll);
                            } else if ("merged_mute_or_pause".equals(motion_type)) {
                                Settings.System.putInt(getContentResolver(), "motion_merged_mute_pause", 1);
                                onPreferenceTreeClick(getPreferenceScreen(), mMergedMutePause);
                            }
                        }
                }).create();
        mAllDisabledDialog.show();
    }

    /**
     * Dismisses and forgets each dialog in turn. Each show method calls this first, so at most one
     * dialog from this class is open.
     */
    private void dismissAllDialog() {
        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }

        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }

        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
    }

    private void stopAnimation() {
        if (mAnimationHandler != null) {
            // Removes only the queued frame message; the current frame stays on screen.
            mAnimationHandler.removeMessages(UPDATE_ANIMATION);
        }
    }

    /**
     * Shows the current frame, advances the index and schedules the next frame in 500 ms. Example:
     * index 2 shows frame 3 and wraps to 0, giving a cycle of 0, 1, 2, 0.
     */
    private void updateAnimation() {
        if (mAnimationView != null) {
            mAnimationView.setImageResource(mAirMotionIndicatorAnimation[mAnimationIndex]);
            mAnimationIndex++;
            mAnimationIndex %= mAirMotionIndicatorAnimation.length;

            if (mAnimationHandler != null) {
                mAnimationHandler.sendEmptyMessageDelayed(UPDATE_ANIMATION, 500);
            }
        } else {
            stopAnimation();
        }
    }

    /**
     * Enables or disables all six items to follow the master state. Their checked state and stored
     * keys are left unchanged.
     */
    private void updateStatus(boolean status) {
        mAirWakeUp.setEnabled(status);
        mAirTurnAndScroll.setEnabled(status);
        mPickUp.setEnabled(status);
        mPickUpToCallOut.setEnabled(status);
        mMergedMutePause.setEnabled(status);
        mPalmSwipe.setEnabled(status);
    }

    /**
     * ORs the 0/1 values of every air turn/scroll sub-option; a missing key counts as 0. Example:
     * only the web page key is 1, so the result is 1 and the method returns false. All 0 gives 0,
     * which returns true.
     */
    private boolean isAllAirTurnAndScrollOptionDisabled() {
        mResolver = getContentResolver();
        int result = 0;
        result |= Settings.System.getInt(mResolver, "air_motion_scroll_email_body",0);
        result |= Settings.System.getInt(mResolver, "air_motion_scroll_web_page",0);
        result |= Settings.System.getInt(mResolver, "air_motion_turn_single_photo_view",0);
        result |= Settings.System.getInt(mResolver, "air_motion_turn_internet_window",0);
        result |= Settings.System.getInt(mResolver, "air_motion_turn_now_playing_on_music",0);
        result |= Settings.System.getInt(mResolver, "air_motion_turn_bgm_on_lock_screen",0);
        result |= Settings.System.getInt(mResolver, "air_motion_turn_note_page_view",0);
        return (result < 1);
    }

    private boolean isAllMutePauseOptionDisabled() {
        mResolver = getContentResolver();
        int result = 0;
        // On tablets, "motion_overturn" is left out, so only "surface_palm_touch" decides the
        // result.
        result |= !Utils.isTablet(null) ? Settings.System.getInt(mResolver, "motion_overturn",0) : 0;
        result |= Settings.System.getInt(mResolver, "surface_palm_touch",0);
        return (result < 1);
    }

    /**
     * Tells listeners that air wake-up changed. The new state is sent in the "isEnable" extra.
     */
    private void broadcastAirWakeupChanged(boolean isEnable) {
        // send broadcast
        Intent intent = new Intent("com.sec.gesture.AIR_WAKE_UP_SETTINGS_CHANGED");
        intent.putExtra("isEnable", isEnable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The single turn/scroll switch sends two broadcasts, scroll then browse, each with the same
     * "isEnable" value.
     */
    private void broadcastAirBrowseAndScrollChanged(boolean isEnable) {
        // send broadcast
        Intent intent = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
        intent.putExtra("isEnable", isEnable);
        getActivity().sendBroadcast(intent);

        Intent intent2 = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
        intent2.putExtra("isEnable", isEnable);
        getActivity().sendBroadcast(intent2);
    }

    /**
     * Runs on a Handler created with the fragment. setChecked here fires onCheckedChanged only
     * when the stored value differs from the switch's current state.
     */
    private ContentObserver mMasterMotionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mActionBarSwitch.setChecked(Settings.System.getInt(getContentResolver(), "master_motion", 0) != 0);
        }
    };

    /**
     * Message code for the animation Handler. stopAnimation removes only messages with this code.
     */
    private static final int UPDATE_ANIMATION = 102;

    /**
     * Each UPDATE_ANIMATION message draws one frame, and updateAnimation queues the next. The loop
     * runs until stopAnimation runs, or until mAnimationView is null.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case UPDATE_ANIMATION:
                updateAnimation();
                break;
            default:
                break;
            }
        }
    };
}
