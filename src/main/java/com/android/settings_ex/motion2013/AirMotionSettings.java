/*
 * Runs a settings screen for hand-gesture features. A master switch in the action bar writes the
 * "air_motion_engine" system setting, and six switch rows each write their own Settings.System
 * integer and send a broadcast so other components learn of the change. onResume reloads every
 * switch from Settings.System and registers an observer that keeps the master switch in step with
 * outside writes; onPause unregisters it and turns the engine off when every tracked feature is
 * off. Whenever all tracked feature settings read zero the engine is forced off, which keeps the
 * engine flag and the feature flags consistent. The guide, TalkBack and all-options-off dialogs
 * all go through dismissAllDialog, so at most one of them is open at a time.
 */
package com.android.settings_ex.motion2013;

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
import android.preference.TwoStatePreference;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

/**
 * Listens to two sources: onPreferenceChange handles the feature rows and onCheckedChanged handles
 * the action bar master switch.
 */
public class AirMotionSettings extends SettingsPreferenceFragment implements
            Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Feature rows are looked up by key in onCreate. Each maps to one Settings.System integer,
     * written in onPreferenceChange and read back in onResume.
     */
    private SwitchPreferenceScreen mQuickGlance;
    private SwitchPreferenceScreen mAirScroll;
    private SwitchPreferenceScreen mAirTurn;
    private SwitchPreferenceScreen mAirMove;
    private SwitchPreferenceScreen mAirPin;
    private SwitchPreferenceScreen mAirCallAccept;
    /**
     * Reassigned from getContentResolver in onResume and at the start of each isAll...Disabled
     * check, rather than set once.
     */
    private ContentResolver mResolver;
    /**
     * Stays null when the host activity is not a PreferenceActivity, so onResume and onStop test
     * it before showing or hiding it.
     */
    private View mActionBarLayout;
    /**
     * Master switch. Each onResume detaches its listener around setChecked, so loading the stored
     * value does not write it back.
     */
    private Switch mActionBarSwitch;
    private Activity mActivity;
    /**
     * Each dialog is held in a field so dismissAllDialog can close it before another one opens.
     */
    private AlertDialog mGuideDialog;
    private AlertDialog mTalkbackDisableDialog;
    private AlertDialog mAllDisabledDialog = null;

    /**
     * Set when a row other than the indicator is clicked, which opens a sub screen. It lets
     * onPause skip the automatic engine-off while that sub screen is shown, and onResume clears
     * it.
     */
    private boolean isGoIntoQuideHub = false;

    /**
     * Inflates the rows and places the master switch in the action bar. It registers this fragment
     * on every row, removes rows by device type and may show the guide. When the screen is opened
     * from search with a target value, it applies that value to the row named by the
     * extra_parent_preference_key argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Becomes true only when search is enabled and the fragment was opened to show one item's
        // detail.
        boolean open_detail_menu_check = false;

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        addPreferencesFromResource(R.xml.search_air_gesture_settings);

        mActivity = getActivity();

        // The switch is created even when the host is not a PreferenceActivity. In that case it is
        // never added to the action bar, but the code below still sets and listens to it.
        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            final PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
            final int padding = preferenceActivity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding_right);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that flag and
            // leaves the other display options as they were.
            preferenceActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            preferenceActivity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // Kept so onResume and onStop can show and hide the custom view.
            mActionBarLayout = preferenceActivity.getActionBar().getCustomView();
        }

        // Each cast assumes the key exists in the inflated XML as a SwitchPreferenceScreen. A
        // missing key gives null, and the listener calls below would then throw.
        mQuickGlance = (SwitchPreferenceScreen) findPreference("quick_glance");
        mAirScroll = (SwitchPreferenceScreen) findPreference("air_scroll");
        mAirTurn = (SwitchPreferenceScreen) findPreference("air_turn");
        mAirMove = (SwitchPreferenceScreen) findPreference("air_move");
        mAirPin = (SwitchPreferenceScreen) findPreference("air_pin");
        mAirCallAccept = (SwitchPreferenceScreen) findPreference("air_call_accept");

        mQuickGlance.setOnPreferenceChangeListener(this);
        mAirScroll.setOnPreferenceChangeListener(this);
        mAirTurn.setOnPreferenceChangeListener(this);
        mAirMove.setOnPreferenceChangeListener(this);
        mAirPin.setOnPreferenceChangeListener(this);
        mAirCallAccept.setOnPreferenceChangeListener(this);

        // For the listed sales codes the move row gets a different summary string.
        String salesCode = Utils.readSalesCode();
        if ("ATT".equals(salesCode) || "SPR".equals(salesCode)
                || "VZW".equals(salesCode) || "TMB".equals(salesCode)
                || "USC".equals(salesCode)) {
            mAirMove.setSummary(R.string.air_move_summary_for_us);
        }

        // The pin row is always taken off the screen. The field is still read in onResume and
        // written in onPreferenceChange, so its setting keeps whatever value it had, but the user
        // cannot see or change it here.
        PreferenceScreen ps = getPreferenceScreen();
        ps.removePreference(mAirPin);

        // The move row is also hidden on devices with the 2013 settings UI, and on China-model
        // dual-folder devices.
        if (Utils.isSettingsUI2013Supported() || (Utils.isChinaModel() && Utils
                .isDualFolderType(getActivity()))) {
            ps = getPreferenceScreen();
            ps.removePreference(mAirMove);
        }

        // The guide opens at start only if "do not show again" was never ticked, every tracked
        // feature is off, and the engine is on.
        boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("pref_air_motion_sensor_noti", false);
        if (!do_not_show_again && isAllAirMotionDisabled()) {
            if (Settings.System.getInt(mResolver, "air_motion_engine", 0) != 0) {
                showGuideDialog(true);
            }
        }

        // Without search support the method ends here, and the search path below never runs.
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            if (mOpenDetailMenu) {
                open_detail_menu_check = true;
            }
        } else {
            return;
        }

        // A setting value of -1 means no value was passed, and any value other than 1 counts as
        // false. Example: value 0 with parent key "air_turn" unchecks the turn row and runs
        // onPreferenceChange(mAirTurn, false), which writes 0 and turns the engine off if the
        // other tracked features are also zero.
        if (open_detail_menu_check && mSettingValue != -1) {
            // With the engine off the rows are disabled, so the requested value is not applied.
            if (Settings.System.getInt(getContentResolver(), "air_motion_engine", 0) == 0) {
                return;
            }

            Bundle extras = getArguments();
            String ParentKey = extras.getString("extra_parent_preference_key");

            boolean keyvalue;

            if (mSettingValue == 1) {
                keyvalue = true;
            } else {
                keyvalue = false;
            }

            // setChecked only updates the row and does not call the change listener.
            // onPreferenceChange is therefore called by hand so the setting and the broadcast
            // follow the new value.
            if ("quick_glance".equals(ParentKey)) {
                mQuickGlance.setChecked(keyvalue);
                onPreferenceChange(mQuickGlance, keyvalue);
                return;
            } else if ("air_scroll".equals(ParentKey)) {
                mAirScroll.setChecked(keyvalue);
                onPreferenceChange(mAirScroll, keyvalue);
                return;
            } else if ("air_turn".equals(ParentKey)) {
                mAirTurn.setChecked(keyvalue);
                onPreferenceChange(mAirTurn, keyvalue);
                return;
            } else if ("air_move".equals(ParentKey)) {
                mAirMove.setChecked(keyvalue);
                onPreferenceChange(mAirMove, keyvalue);
                return;
            } else if ("air_pin".equals(ParentKey)) {
                mAirPin.setChecked(keyvalue);
                onPreferenceChange(mAirPin, keyvalue);
                return;
            } else if ("air_call_accept".equals(ParentKey)) {
                mAirCallAccept.setChecked(keyvalue);
                onPreferenceChange(mAirCallAccept, keyvalue);
                return;
            }
        }
    }

    /**
     * Brings the screen back in line with stored settings each time it becomes visible, and
     * re-attaches the listeners and observer that onPause and onStop detach.
     */
    @Override
    public void onResume() {
        // mOpenDetailMenu is set aside so super.onResume runs with it false. It is restored just
        // before openSearchDetailMenu.
        boolean open_detail_menu_bak = mOpenDetailMenu;
        mOpenDetailMenu = false;

        super.onResume();
        isGoIntoQuideHub = false;

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // Restarts the indicator frame loop, which onPause stops.
        updateAnimation();

        mResolver = getContentResolver();

        // A setting that has never been written reads as 0, so its row shows unchecked.
        mQuickGlance.setChecked(Settings.System.getInt(mResolver, "air_motion_glance_view", 0) != 0);
        mAirScroll.setChecked(Settings.System.getInt(mResolver, "air_motion_scroll", 0) != 0);
        mAirTurn.setChecked(Settings.System.getInt(mResolver, "air_motion_turn", 0) != 0);
        mAirMove.setChecked(Settings.System.getInt(mResolver, "air_motion_item_move", 0) != 0);
        mAirPin.setChecked(Settings.System.getInt(mResolver, "air_motion_clip", 0) != 0);
        mAirCallAccept.setChecked(Settings.System.getInt(mResolver, "air_motion_call_accept", 0) != 0);

        // Rows are enabled only while the engine is on, so turning a feature on requires the
        // master switch first.
        final boolean value = Settings.System.getInt(mResolver, "air_motion_engine", 0) != 0;
        mActionBarSwitch.setOnCheckedChangeListener(null);
        mActionBarSwitch.setChecked(value);
        mActionBarSwitch.setOnCheckedChangeListener(this);

        mQuickGlance.setEnabled(value);
        mAirScroll.setEnabled(value);
        mAirTurn.setEnabled(value);
        mAirMove.setEnabled(value);
        mAirPin.setEnabled(value);
        mAirCallAccept.setEnabled(value);

        // Registered with notifyForDescendants true. It must be paired with the unregister call in
        // onPause, or it would keep firing into a paused fragment.
        mResolver.registerContentObserver(
                Settings.System.getUriFor("air_motion_engine"),
                true, mAirMotionObserver);

        mOpenDetailMenu = open_detail_menu_bak;
        super.openSearchDetailMenu();

        // With TalkBack on, the engine on but every tracked feature off, the user is asked to turn
        // TalkBack off.
        if (Utils.isTalkBackEnabled(getActivity())) {
            if (isAllAirMotionDisabled()
                    && Settings.System.getInt(getContentResolver(),
                            "air_motion_engine", 0) != 0) {
                showTalkBackDisableDialog();
            }
        }
    }

    /**
     * Stops the animation and the observer, closes dialogs for some sales codes, and may switch
     * the engine off on the way out.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
        getContentResolver().unregisterContentObserver(mAirMotionObserver);

        // Only for these two sales codes are open dialogs closed on pause; elsewhere they stay up.
        // The code is read directly from the system property here rather than through
        // Utils.readSalesCode.
        if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))
                || "KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
            dismissAllDialog();
        }

        // Leaving the screen other than into a sub screen, with the engine on but all five tracked
        // features zero, writes the engine to 0, broadcasts, shows a toast and unchecks the
        // switch. The observer is already unregistered, so the switch is set by hand. Unchecking
        // it also runs onCheckedChanged, which disables the rows.
        if (!isGoIntoQuideHub) {
            if (isAllAirMotionDisabled()
                    && Settings.System.getInt(getContentResolver(),
                            "air_motion_engine", 0) != 0) {
                Toast.makeText(getActivity(), R.string.air_motion_turned_off_toast,
                        Toast.LENGTH_SHORT).show();
                Settings.System.putInt(getContentResolver(), "air_motion_engine", 0);
                broadcastAirMotionChanged(false);
                mActionBarSwitch.setChecked(false);
            }
        }
    }

    /**
     * Hides the custom view and turns off custom display, undoing onResume, so the switch does not
     * stay in the action bar after this screen.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * On dual-folder devices, DPAD left or right toggles the switch row that is currently selected
     * in the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Utils.isDualFolderType(getActivity())) {
            ListView list = getListView();
            list.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-up is handled. Key-down returns false so the list's default
                    // handling still sees it.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            PreferenceScreen preferenceScreen =
                                    AirMotionSettings.this.getPreferenceScreen();
                            ListAdapter listAdapter = preferenceScreen.getRootAdapter();
                            // Reads the item at the list's selected position from the root
                            // adapter, so list positions are expected to match adapter positions.
                            Object item = listAdapter.getItem(getListView()
                                    .getSelectedItemPosition());
                            if (item == null) {
                                Log.secD("AirMotionSettings", "dispatchKeyEvent item is null");
                                return false;
                            }
                            // performClick toggles the row, and returning true consumes the key.
                            // Non-switch items, such as the indicator row, fall through and return
                            // false.
                            if (item instanceof SwitchPreferenceScreen) {
                                SwitchPreferenceScreen preference =
                                        (SwitchPreferenceScreen) item;
                                preference.performClick();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Writes the row's Settings.System integer and sends that feature's broadcast. For scroll and
     * turn, switching on with no sub-option enabled shows a dialog instead of writing. It then
     * forces the engine off when the last tracked feature has gone off.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final String key = preference.getKey();
        // Settings.System stores the switch state as 1 or 0.
        int value = (Boolean) objValue ? 1 : 0;

        if ("quick_glance".equals(key)) {
            Settings.System.putInt(getContentResolver(), "air_motion_glance_view",
                    value);
            sendGlanceViewCheck(((Boolean) objValue).booleanValue());
        }

        else if ("air_scroll".equals(key)) {
            // Turning scroll on while all six scroll sub-options are zero opens the dialog instead
            // of writing. Returning true keeps the row checked while the setting stays 0 until OK
            // is pressed. The engine-off check at the end is skipped on this path.
            if (((Boolean) objValue).booleanValue()) {
                if (isAllAirScrollOptionDisabled()) {
                    showAllOptionDisabledDialog(R.string.motion_alert_title,
                            R.string.motion_all_options_disabled, key);
                    return true;
                }

                Settings.System.putInt(getContentResolver(),
                        "air_motion_scroll", value);
                broadcastAirScrollChanged(((Boolean) objValue).booleanValue());

            } else {
                Settings.System.putInt(getContentResolver(),
                        "air_motion_scroll", value);
                broadcastAirScrollChanged(((Boolean) objValue).booleanValue());
            }
        }

        else if ("air_turn".equals(key)) {
            // Same rule as scroll, using the five turn sub-options.
            if (((Boolean) objValue).booleanValue()) {
                if (isAllAirTurnOptionDisabled()) {
                    showAllOptionDisabledDialog(R.string.motion_alert_title,
                            R.string.motion_all_options_disabled, key);
                    return true;
                }

                Settings.System.putInt(getContentResolver(), "air_motion_turn",
                        value);
                broadcastAirBrowseChanged(((Boolean) objValue).booleanValue());
            } else {
                Settings.System
                        .putInt(getContentResolver(), "air_motion_turn", value);
                broadcastAirBrowseChanged(((Boolean) objValue).booleanValue());
            }
        }

        else if ("air_move".equals(key)) {
            Settings.System.putInt(getContentResolver(), "air_motion_item_move",
                    value);
            broadcastAirMoveChanged(((Boolean) objValue).booleanValue());
        }

        else if ("air_pin".equals(key)) {
            Settings.System.putInt(getContentResolver(), "air_motion_clip", value);
            broadcastAirPinChanged(((Boolean) objValue).booleanValue());
        }

        else if ("air_call_accept".equals(key)) {
            Settings.System.putInt(getContentResolver(), "air_motion_call_accept", value);
            broadcastAirCallAcceptChanged(((Boolean) objValue).booleanValue());
        }

        // Example: only glance is on and the user turns glance off. The OR of the five tracked
        // values is 0, so the engine is written 0 and the master switch unchecks.
        if (isAllAirMotionDisabled()) {
            Settings.System.putInt(getContentResolver(), "air_motion_engine", 0);
            broadcastAirMotionChanged(false);
            mActionBarSwitch.setChecked(false);
        }
        // Always true, so the row keeps its new checked state. This holds even on the dialog path
        // above, where the setting itself is not yet written.
        return true;
    }

    /**
     * The indicator row opens the guide without its checkbox and is consumed here. Any other row
     * marks a sub-screen visit and goes to the base class, which may open that row's screen.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();

        if ("air_motion_indicator".equals(key)) {
            showGuideDialog(false);
            return true;
        } else {
            isGoIntoQuideHub = true;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Menu item id 0 is added only when the help menu is supported. onOptionsItemSelected matches
     * that same id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Utils.isSupportHelpMenu(getActivity()))
            menu.add(0, 0, 1, R.string.motion_menu_help)
                    .setIcon(R.drawable.motion_menu_help_icon).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Starts the help screen by intent action, with the section extra choosing the
                // gesture page.
                Intent intent = new Intent("com.samsung.helphub.HELP");
                intent.putExtra("helphub:section", "air_gesture");

                getActivity().startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turning on while TalkBack is enabled only opens the TalkBack dialog and does not write the
     * engine setting. Turning off, or turning on without TalkBack, writes the setting, broadcasts
     * and enables or disables every row. Turning on also shows the guide unless it was suppressed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Utils.isTalkBackEnabled(getActivity()) && isChecked) {
            showTalkBackDisableDialog();
        } else {
            Settings.System.putInt(getContentResolver(), "air_motion_engine",
                    isChecked ? 1 : 0);
            broadcastAirMotionChanged(isChecked);

            mQuickGlance.setEnabled(isChecked);
            mAirScroll.setEnabled(isChecked);
            mAirTurn.setEnabled(isChecked);
            mAirMove.setEnabled(isChecked);
            mAirPin.setEnabled(isChecked);
            mAirCallAccept.setEnabled(isChecked);
            if (isChecked) {
                boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(
                        getActivity()).getBoolean("pref_air_motion_sensor_noti", false);
                if (!do_not_show_again) {
                    showGuideDialog(true);
                }
            }
        }
    }

    /**
     * OK turns TalkBack off and then repeats the steps of an ordinary switch-on: write 1,
     * broadcast, enable the rows, and maybe show the guide. Cancel unchecks the switch.
     */
    private void showTalkBackDisableDialog() {
        dismissAllDialog();

        mTalkbackDisableDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.air_motion_talkback_dialog_message)
                .setTitle(R.string.air_motion_talkback_dialog_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.turnOffTalkBack(getActivity());
                        Settings.System.putInt(getContentResolver(),
                                "air_motion_engine", 1);
                        broadcastAirMotionChanged(true);
                        mQuickGlance.setEnabled(true);
                        mAirScroll.setEnabled(true);
                        mAirTurn.setEnabled(true);
                        mAirMove.setEnabled(true);
                        mAirPin.setEnabled(true);
                        mAirCallAccept.setEnabled(true);
                        boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                                "pref_air_motion_sensor_noti", false);
                        if (!do_not_show_again) {
                            showGuideDialog(true);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActionBarSwitch.setChecked(false);
                    }
                }).create();
        mTalkbackDisableDialog.show();
        // The dismiss listener syncs the switch from the stored setting. This also covers the back
        // key, where neither button handler runs.
        mTalkbackDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActionBarSwitch.setChecked(Settings.System.getInt(getContentResolver(),
                        "air_motion_engine", 0) != 0);
            }
        });
    }

    /**
     * Builds the guide text from three strings, joined with punctuation that depends on the
     * locale. The "do not show again" checkbox is made visible only when the flag is true, and the
     * choice is saved only from the positive button.
     */
    private void showGuideDialog(boolean showagain_checkbox_flag) {
        dismissAllDialog();

        final TwCheckBox checkbox;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.air_motion_guide_dialog, null);
        TextView message = (TextView)layout.findViewById(R.id.battery_saving_tips);
        ImageView image = (ImageView)layout.findViewById(R.id.battery_save);

        checkbox = (TwCheckBox)layout.findViewById(R.id.tw_alert_dialog_checkbox);
        checkbox.setChecked(false);
        if (showagain_checkbox_flag) {
            checkbox.setVisibility(View.VISIBLE);
        }

        image.setImageResource(R.drawable.air_motion_indicator_3);

        String sequence;
        String introText;
        String distanceText;

        Resources res = getResources();
        introText = res.getString(R.string.air_motion_guide_intro);
        // Joins sentences. A string ending in '.' or the ideographic full stop U+3002 gets just a
        // space. Otherwise Bengali gets a space and other languages get ". ". Example: "Hold your
        // hand" becomes "Hold your hand. ".
        if (introText.charAt(introText.length() - 1) == '.' ||
                introText.charAt(introText.length() - 1) == '\u3002')
            introText = introText + " ";
        else {
            if ("bn".equals(getResources().getConfiguration().locale.getLanguage())) {
                 introText = introText + " ";
            } else {
                 introText = introText + ". ";
            }
        }

        // The distance integer is formatted into the second sentence. The listed sales codes use a
        // different integer and format string.
        int proper_distance = res.getInteger(R.integer.air_motion_proper_distance);
        distanceText = String.format(res.getString(R.string.air_motion_guide_distance),
                proper_distance);

        // These sales codes use their own proper distance and text.
        String salesCode = Utils.readSalesCode();
        if ("ATT".equals(salesCode) || "SPR".equals(salesCode) ||
                "VZW".equals(salesCode) || "TMB".equals(salesCode) ||
                "USC".equals(salesCode) || "CRI".equals(salesCode) ||
                "VMU".equals(salesCode) || "BST".equals(salesCode) ||
                "XAS".equals(salesCode) || "TFN".equals(salesCode) ||
                "XAR".equals(salesCode) || "CSP".equals(salesCode)) {
            proper_distance = res.getInteger(R.integer.air_motion_proper_distance_for_us);
            distanceText = String.format(res.getString(R.string.air_motion_guide_distance_for_us),
                    proper_distance);
        }

        // Same ending rule as above, but closes the second sentence with a newline.
        if (distanceText.charAt(distanceText.length() - 1) == '.' ||
                distanceText.charAt(distanceText.length() - 1) == '\u3002') {
            distanceText = distanceText + "\n";
        } else {
            if ("bn".equals(getResources().getConfiguration().locale.getLanguage())) {
                 distanceText = distanceText + "\n";
            } else {
                 distanceText = distanceText + ".\n";
            }
        }

        sequence = introText + distanceText + res.getString(R.string.air_motion_guide_ending);
        // For Japanese the whole text is rebuilt from the unpunctuated strings, using a fixed
        // format argument instead of the resource integer.
        if ("ja".equals(getResources().getConfiguration().locale.getLanguage())) {
            sequence = res.getString(R.string.air_motion_guide_intro) + " " + String.format(res.getString(R.string.air_motion_guide_distance), 7) + "\n" + res.getString(R.string.air_motion_guide_ending);
        }

        // Dual-folder China models get one more string appended. This replaces the Japanese text
        // when both cases apply.
        if (Utils.isDualFolderType(getActivity()) && Utils.isChinaModel()) {
            sequence = introText + distanceText + res.getString(R.string.air_motion_guide_ending) + res.getString(R.string.motion_text_if_folder_closed);
        }

        // The drawable is embedded into the text. If that returns null, a plain string resource is
        // shown instead.
        SpannableString message_str = Utils.makeStringWithImage(sequence, res.getDrawable(R.drawable.air_motion_guide_inline_icon));

        if (message_str != null) {
            message.setText(message_str);
        } else {
            message.setText(R.string.air_motion_guide_message);
        }

        builder.setView(layout);
        builder.setTitle(R.string.air_motion_guide_title);
        builder.setPositiveButton(R.string.wifi_ap_switch_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The suppress flag is written only when the box is ticked and the positive button
                // is pressed. Any other way of closing the dialog leaves it false. commit writes
                // it synchronously.
                if (checkbox.isChecked() == true) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("pref_air_motion_sensor_noti", true);
                    editor.commit();
                }
            }
        });

        mGuideDialog = builder.create();
        mGuideDialog.show();

        // Focus goes to the positive button so key navigation starts there.
        Button POSITIVE_BUTTON = mGuideDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (POSITIVE_BUTTON != null)
            POSITIVE_BUTTON.requestFocus();

        // Closing the guide also stops the frame loop.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });
    }

    /**
     * Cannot be cancelled, so the only way out is OK. OK writes 1 for the parent feature and
     * broadcasts, then calls onPreferenceTreeClick with that row. This marks a sub-screen visit
     * and hands the row to the base class, which may open its sub screen so the user can choose
     * sub-options.
     */
    private void showAllOptionDisabledDialog(int title_res_id, int message_res_id, final String key) {

        dismissAllDialog();
        final String type = key;
        mAllDisabledDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message_res_id)
                .setTitle(title_res_id)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if ("air_scroll".equals(type)) {
                            Settings.System.putInt(getContentResolver(),
                                    "air_motion_scroll", 1);
                            broadcastAirScrollChanged((true));
                            onPreferenceTreeClick(getPreferenceScreen(), mAirScroll);

                        } else if ("air_turn".equals(type)) {
                            Settings.System.putInt(getContentResolver(),
                                    "air_motion_turn", 1);
                            broadcastAirBrowseChanged(true);
                            onPreferenceTreeClick(getPreferenceScreen(), mAirTurn);
                        }
                    }
                }).create();
        mAllDisabledDialog.show();
    }

    /**
     * Each show method calls this first, so a new dialog replaces any tracked one. Nulling the
     * fields lets later calls skip dialogs that are already closed.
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

    /**
     * Index into the three frame ids below. updateAnimation advances it and wraps it back to 0.
     */
    private int mAnimationIndex = 0;
    private int[] mAirMotionIndicatorAnimation = new int[] {
            R.drawable.air_motion_indicator_1,
            R.drawable.air_motion_indicator_2,
            R.drawable.air_motion_indicator_3
            };
    /**
     * updateAnimation draws frames only while this view is non-null; otherwise it just stops the
     * loop.
     */
    private ImageView mAnimationView = null;

    /**
     * Message 102 drives the frame loop. Each one calls updateAnimation, which queues the next
     * message 500 ms later.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 102:
                updateAnimation();
                break;

            default:
                break;
            }
        };
    };

    /**
     * Removing pending 102 messages ends the loop. With nothing queued, the call has no effect.
     */
    private void stopAnimation() {
        if (mAnimationHandler != null) {
            mAnimationHandler.removeMessages(102);
        }
    }

    /**
     * Example: at index 2 the third frame is shown, and the index becomes 3 % 3 = 0.
     */
    private void updateAnimation() {
        if (mAnimationView != null) {
            mAnimationView.setImageResource(mAirMotionIndicatorAnimation[mAnimationIndex]);

            mAnimationIndex++;
            mAnimationIndex %= mAirMotionIndicatorAnimation.length;

            if (mAnimationHandler != null) {
                mAnimationHandler.sendEmptyMessageDelayed(102, 500);
            }
        } else {
            stopAnimation();
        }
    }

    /**
     * Message 0 unchecks the scroll row and message 1 unchecks the turn row. Only the rows change;
     * Settings.System is not written.
     */
    protected Handler mSwitchUncheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                ((TwoStatePreference) mAirScroll).setChecked(false);
                break;

            case 1:
                ((TwoStatePreference) mAirTurn).setChecked(false);
                break;
            }
        };
    };

    /**
     * Built with a Handler created along with the fragment, so onChange runs on that thread's
     * looper. Setting the switch to a different value also runs onCheckedChanged.
     */
    private ContentObserver mAirMotionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mActionBarSwitch.setChecked(Settings.System.getInt(getContentResolver(),
                "air_motion_engine", 0) != 0);
        }
    };

    /**
     * Static form of the check for callers that only have a ContentResolver. The five values are
     * OR-ed bitwise, and a result below 1 means every one is 0. Example: 0|0|1|0|0 = 1, so the
     * method returns false.
     */
    public static boolean isAllOptionDisabled(ContentResolver cr) {
        boolean disabled;

        // Air pin is left out of the check.
        disabled = (Settings.System.getInt(cr, "air_motion_glance_view", 0) |
                    Settings.System.getInt(cr, "air_motion_scroll", 0) |
                    Settings.System.getInt(cr, "air_motion_turn", 0) |
                    Settings.System.getInt(cr, "air_motion_item_move", 0) |
                    Settings.System.getInt(cr, "air_motion_call_accept", 0)) < 1;
        return disabled;
    }

    /**
     * Same five-key check using the fragment's resolver. As a side effect it refreshes mResolver.
     */
    public boolean isAllAirMotionDisabled() {
        boolean disabled;

        mResolver = getContentResolver();

        // Air pin is left out of the check.
        disabled = (Settings.System.getInt(mResolver, "air_motion_glance_view", 0) |
                    Settings.System.getInt(mResolver, "air_motion_scroll", 0) |
                    Settings.System.getInt(mResolver, "air_motion_turn", 0) |
                    Settings.System.getInt(mResolver, "air_motion_item_move", 0) |
                    Settings.System.getInt(mResolver, "air_motion_call_accept", 0)) < 1;
        return disabled;
    }

    /**
     * True when all six scroll sub-option settings are zero or missing, using the same OR rule.
     */
    private boolean isAllAirScrollOptionDisabled() {
        boolean disabled;

        mResolver = getContentResolver();

        disabled = (Settings.System.getInt(mResolver, "air_motion_scroll_all_list", 0) |
                    Settings.System.getInt(mResolver, "air_motion_scroll_web_page", 0) |
                    Settings.System.getInt(mResolver, "air_motion_scroll_contact_list", 0) |
                    Settings.System.getInt(mResolver, "air_motion_scroll_email_list", 0) |
                    Settings.System.getInt(mResolver, "air_motion_scroll_album_and_photo", 0) |
                    Settings.System.getInt(mResolver, "air_motion_scroll_email_body", 0)) < 1;
        return disabled;
    }

    /**
     * True when all five turn sub-option settings are zero or missing.
     */
    private boolean isAllAirTurnOptionDisabled() {
        boolean disabled;

        mResolver = getContentResolver();

        disabled = (Settings.System.getInt(mResolver, "air_motion_turn_single_photo_view", 0) |
                    Settings.System.getInt(mResolver, "air_motion_turn_internet_window", 0) |
                    Settings.System.getInt(mResolver, "air_motion_turn_now_playing_on_music", 0) |
                    Settings.System.getInt(mResolver, "air_motion_turn_bgm_on_lock_screen", 0) |
                    Settings.System.getInt(mResolver, "air_motion_turn_note_page_view", 0)) < 1;
        return disabled;
    }

    /**
     * Broadcasts the glance state as the GlanceViewState extra and logs it.
     */
    private void sendGlanceViewCheck(boolean checked) {
        Intent intent = new Intent("com.android.settings_ex.GlanceViewChanged");
        intent.putExtra("GlanceViewState", checked);
        Log.secD("AirMotionSettings", "GlanceViewState : " + checked);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Each broadcast helper sends one action with the new state in the isEnable extra. Every call
     * needs an attached activity, since getActivity is used directly.
     */
    private void broadcastAirMotionChanged(boolean enable){
        Intent intent = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
        intent.putExtra("isEnable", enable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sent whenever the scroll setting is written, from the row or from the all-options dialog.
     */
    private void broadcastAirScrollChanged(boolean enable){
        Intent intent = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
        intent.putExtra("isEnable", enable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sent whenever the turn setting is written, from the row or from the all-options dialog.
     */
    private void broadcastAirBrowseChanged(boolean enable){
        Intent intent = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
        intent.putExtra("isEnable", enable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sent from onPreferenceChange when the move setting is written.
     */
    private void broadcastAirMoveChanged(boolean enable){
        Intent intent = new Intent("com.sec.gesture.AIR_MOVE_SETTINGS_CHANGED");
        intent.putExtra("isEnable", enable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sent only from onPreferenceChange, which can be reached through search even though the pin
     * row is hidden.
     */
    private void broadcastAirPinChanged(boolean enable) {
        Intent intent = new Intent("com.sec.gesture.AIR_PIN_SETTINGS_CHANGED");
        intent.putExtra("isEnable", enable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sent from onPreferenceChange when the call-accept setting is written.
     */
    private void broadcastAirCallAcceptChanged(boolean enable) {
        Intent intent = new Intent("com.sec.gesture.AIR_CALL_ACCEPT_SETTINGS_CHANGED");
        intent.putExtra("isEnable", enable);
        getActivity().sendBroadcast(intent);
    }
}
