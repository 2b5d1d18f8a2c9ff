/*
 * Builds the dormant-mode settings screen: a switch in the action bar, checkboxes for what to
 * suppress, a start/end time row and an allowed-contacts choice, all backed by Settings.System
 * values. onCreate builds the switch, looks up the preferences and enables or disables them from
 * "dormant_switch_onoff". onResume re-reads every value and registers a broadcast receiver and a
 * content observer, which onPause removes. Clicks and time picks write to Settings.System at once
 * and broadcast "android.settings.DORMANTMODE_CHANGED". The two time buttons exist only after the
 * time row has been bound, which is why onResume checks them for null.
 */
package com.android.settings_ex.dormantmode;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.UnclickablePreference;
import com.android.settings_ex.Utils;

import java.util.Calendar;

public class DormantmodeSettings extends SettingsPreferenceFragment
        implements TimePickerDialog.OnTimeSetListener, Preference.OnPreferenceChangeListener {
    /**
     * Drives the action-bar switch; created in initDromantswitchBtn and resumed and paused along
     * with this fragment.
     */
    private DormantModeEnabler mDormantModeEnabler;
    private CheckBoxPreference mIncomingCallPref;
    private CheckBoxPreference mNotificationsPref;
    private CheckBoxPreference mAlarmandTimePref;
    private CheckBoxPreference mLedIndicatorPref;
    private CheckBoxPreference mAlwaysPref;
    /**
     * Built once in initPref with a custom layout; its onBindView captures the two time buttons.
     */
    private Preference mSetTimeDialogPref;
    private PreferenceCategory mSetTimPref;
    private ListPreference mAllowedContactsPref;
    private Preference mAllowedListPref;
     private UnclickablePreference mHelpPref;

    /**
     * Records which button opened the picker: 1 for start, 2 for end. It is set inside the
     * showDialog argument and read by onTimeSet. Being static, it is shared by every instance of
     * this class.
     */
    private static int DIALOG_CURRENT_TIMEPICKER = 0;

    private Context mContext;
    /**
     * Set when the user heads to the custom contact list, so onPause skips the auto-off check
     * while they are away; onResume clears it.
     */
    private boolean mIsGoingIntoAllowedList = false;

    private Switch mActionBarSwitch;
    private View mActionBarLayout;
    /**
     * These four fields mirror the "dormant_start_*" and "dormant_end_*" settings; loadDormantTime
     * fills them and onTimeSet overwrites them.
     */
    private int mStarthour;
    private int mEndhour;
    private int mStartmin;
    private int mEndmin;
    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;

    private Button mTimeFromBtn;
    private Button mTimeToBtn;
    private Dialog mTimePickerDlg;

    /**
     * Raw-contacts URI with the paths "dormant/custom_list"; onPreferenceChange queries it to see
     * whether any custom contacts exist yet.
     */
    private Uri.Builder builder = ContactsContract.RawContacts.CONTENT_URI
                             .buildUpon()
                             .appendPath("dormant")
                             .appendPath("custom_list");

    /**
     * Only _ID is projected, because the query only checks whether a first row exists.
     */
    static final String[] ALLOWEDLIST = new String[] {
        ContactsContract.RawContacts._ID
    };

    /**
     * Reruns updateDormantmodepage whenever "dormant_switch_onoff" changes, so the rows follow the
     * switch even when it is changed elsewhere. Registered in onResume and removed in onPause.
     */
    private final ContentObserver mDormantModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.secD("DormantModeSettings", "onChange() DORMANTMODE_SWITCH_CHANGED");
            updateDormantmodepage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before initPref can look them up by key.
        addPreferencesFromResource(R.xml.dormantmode_settings);
        mContext = getActivity();

        // The receiver finishes this screen when another launch of the dormant-mode activity is
        // broadcast; it is registered only between onResume and onPause.
        mFilter = new IntentFilter("android.settings.DORMANTMODE_ACTIVITY_LAUNCH");
        mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
          String intentAction = intent.getAction();
          if("android.settings.DORMANTMODE_ACTIVITY_LAUNCH".equals(intentAction)){
            finish();
          }
        }
      };
        // Order matters: initDromantswitchBtn creates mActionBarSwitch and initPref creates
        // mSetTimeDialogPref, and updateDormantmodepage uses both.
        initDromantswitchBtn();
        initPref();
        updateDormantmodepage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets child views inside list rows, such as the time buttons, take focus.
        getListView().setItemsCanFocus(true);
        getListView().clearFocus();
    }

    @Override
    public void onResume() {
        Log.secD("DormantModeSettings", "onResume() ");
        super.onResume();

        // mActionBarLayout is set only in single-pane or header-hiding layouts, so this step is
        // skipped when the switch is not in the action bar. onStop hides the switch again.
        if (mActionBarLayout != null) {
          mActionBarLayout.setVisibility(View.VISIBLE);
          getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        mDormantModeEnabler.resume();
        mActionBarSwitch.setEnabled(true);

        mContext.registerReceiver(mReceiver, mFilter);

         getContentResolver().registerContentObserver(
                Settings.System.getUriFor("dormant_switch_onoff"), true,
                mDormantModeObserver);

        // Re-reads all values, since they may have changed while the screen was paused.
        updatePref();
        updateDormantmodepage();

        // A picker left open would show times from before the reload below, so it is dismissed.
        if (mTimePickerDlg != null) {
            mTimePickerDlg.dismiss();
        }

        // Reloads the times, then writes them back through setStartTime and setEndTime, which also
        // refresh the button text. Both buttons are null until the time row has been bound, and
        // the write is skipped in that case.
        loadDormantTime();

        if (mTimeFromBtn != null) {
            setStartTime(mStarthour, mStartmin);
        }

        if (mTimeFromBtn != null) {
            setEndTime(mEndhour, mEndmin);
        }

        mIsGoingIntoAllowedList = false;
    }

    @Override
    public void onPause() {
        Log.secD("DormantModeSettings", "onPause() ");
        super.onPause();

        mContext.unregisterReceiver(mReceiver);

        // If all four suppress options are off while the mode is on, leaving the screen turns the
        // switch off and shows a toast. The check is skipped when the user is only going into the
        // allowed list.
        if (!mIsGoingIntoAllowedList) {
            int state = Settings.System.getInt(mContext.getContentResolver(), "dormant_switch_onoff", 0);
            if(DormantModeUtils.isAllOptionDisabled(mContext) && ( 1 == state)) {
                mActionBarSwitch.setChecked(false);
                Toast.makeText(getActivity(), R.string.dormant_mode_auto_off, Toast.LENGTH_LONG).show();
            }
        }

        mDormantModeEnabler.pause();
        getContentResolver().unregisterContentObserver(mDormantModeObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.secD("DormantModeSettings", "onStop() ");

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }

        if (mTimePickerDlg != null) {
          mTimePickerDlg.dismiss();
        }
    }

    /**
     * Syncs each checkbox with its flag, where any nonzero value means checked and a missing value
     * reads as 0, and syncs the list with "dormant_allow_list". The null checks let this run
     * before initPref.
     */
    public void updatePref() {
        if (mIncomingCallPref != null) {
            mIncomingCallPref.setChecked(Settings.System.getInt(getContentResolver(),
                        "dormant_disable_incoming_calls", 0) != 0);
        }

        if (mNotificationsPref != null) {
            mNotificationsPref.setChecked(Settings.System.getInt(getContentResolver(),
                      "dormant_disable_notifications", 0) != 0);
        }

        if (mAlarmandTimePref != null) {
            mAlarmandTimePref.setChecked(Settings.System.getInt(getContentResolver(),
                      "dormant_disable_alarm_and_timer", 0) != 0);
        }

        if (mLedIndicatorPref != null) {
            mLedIndicatorPref.setChecked(Settings.System.getInt(getContentResolver(),
                      "dormant_disable_led_indicator", 0) != 0);
        }

        if (mAlwaysPref != null) {
            mAlwaysPref.setChecked(Settings.System.getInt(getContentResolver(),
                      "dormant_always", 0) != 0);
        }

        if (mAllowedContactsPref != null) {
            mAllowedContactsPref.setValue(Settings.System.getString(getContentResolver(),
                                          "dormant_allow_list"));
        }

        // The contact-picker row is usable only while the list choice is "Custom".
        if (mAllowedListPref != null) {
            mAllowedListPref.setEnabled(mAllowedContactsPref.getValue()
                                             .equals("Custom"));
        }
    }

    /**
     * Looks up each preference by key and loads its starting state. It then builds the time row
     * once and removes the rows this device or user cannot use.
     */
    public void initPref() {
        mHelpPref = (UnclickablePreference) findPreference("dormant_mode_help");
        // Devices that are not voice capable get a different help title.
        if (!Utils.isVoiceCapable(getActivity())) {
            mHelpPref.setTitle(R.string.dormant_mode_help_title_nophone);
        } else {
            mHelpPref.setTitle(R.string.dormant_mode_help_title);
        }

        mIncomingCallPref = (CheckBoxPreference) findPreference(
               "disable_incoming_calls");
        mIncomingCallPref.setChecked(Settings.System.getInt(getContentResolver(),
                                          "dormant_disable_incoming_calls", 0) != 0);

        mNotificationsPref = (CheckBoxPreference) findPreference(
                 "disable_notifications");
        mNotificationsPref.setChecked(Settings.System.getInt(getContentResolver(),
                                           "dormant_disable_notifications", 0) != 0);

        mAlarmandTimePref = (CheckBoxPreference) findPreference(
                "disable_alarm_and_timer");
        mAlarmandTimePref.setChecked(Settings.System.getInt(getContentResolver(),
                                          "dormant_disable_alarm_and_timer", 0) != 0);

        mLedIndicatorPref = (CheckBoxPreference) findPreference(
                 "disable_led_indicator");
        mLedIndicatorPref.setChecked(Settings.System.getInt(getContentResolver(),
                                          "dormant_disable_led_indicator", 0) != 0);

        mAlwaysPref = (CheckBoxPreference) findPreference(
                 "always");
        mAlwaysPref.setChecked(Settings.System.getInt(getContentResolver(),
                                          "dormant_always", 0) != 0);

        mAllowedContactsPref = (ListPreference) findPreference(
                 "allowed_contacts");
        mAllowedContactsPref.setValue(Settings.System.getString(getContentResolver(),
                                          "dormant_allow_list"));
        // Changes to allowed_contacts are handled by onPreferenceChange in this fragment.
        mAllowedContactsPref.setOnPreferenceChangeListener(this);

        // Picks the summary from the resource arrays by matching the stored value.
        setAllowListsummery(Settings.System.getString(getContentResolver(),
                                          "dormant_allow_list"));


        mAllowedListPref = findPreference("allowed_list");
        mAllowedListPref.setEnabled(mAllowedContactsPref.getValue()
                                         .equals("Custom"));

        mSetTimPref = (PreferenceCategory) findPreference(
                 "set_time_category");

        // The guard makes sure the time row is built and added only once per fragment instance.
        if (mSetTimeDialogPref == null) {
            mSetTimeDialogPref = new Preference(getActivity()) {
                @Override
                protected void onBindView(View view) {
                    super.onBindView(view);

                    // Each bind re-reads the times, so the button text comes from the current
                    // settings rather than from older field values.
                    loadDormantTime();

                    Button mFormBtn = (Button) view.findViewById(R.id.time_from_btn);
                    mTimeFromBtn = mFormBtn;
                    // The buttons cannot take focus while "always" is checked, which matches the
                    // row being disabled in that case.
                    mTimeFromBtn.setFocusable(mAlwaysPref.isChecked() != true);

                    setStartTime(mStarthour, mStartmin);

                    mTimeFromBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores 1 in the static field and also passes it as the dialog id, so
                            // onCreateDialog builds the start picker and onTimeSet knows to store
                            // a start time.
                            showDialog(DIALOG_CURRENT_TIMEPICKER = 1);
                        }
                    });

                    Button mtoBtn = (Button) view.findViewById(R.id.time_to_btn);
                    mTimeToBtn = mtoBtn;
                    mTimeToBtn.setFocusable(mAlwaysPref.isChecked() != true);

                    setEndTime(mEndhour, mEndmin);

                    mTimeToBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same pattern with 2, which selects the end time.
                            showDialog(DIALOG_CURRENT_TIMEPICKER = 2);
                        }
                    });
                }
            };

            // The time row is disabled whenever "always" is checked.
            mSetTimeDialogPref.setEnabled(mAlwaysPref.isChecked() ? false : true);
            mSetTimeDialogPref.setLayoutResource(R.layout.dormantmode_set_time);
            mSetTimPref.addPreference(mSetTimeDialogPref);
        }


          PreferenceCategory featureCategory = (PreferenceCategory) findPreference(
                  "feature_category");
          if (featureCategory != null) {
            // On devices that cannot place calls, on Wi-Fi-only devices, and for any user other
            // than the owner, the incoming-call option and the whole allowed-contacts section are
            // removed.
            if (!Utils.isVoiceCapable(getActivity())
                      || Utils.isWifiOnly(getActivity())
                      || UserHandle.myUserId() != UserHandle.USER_OWNER) {
          featureCategory.removePreference(mIncomingCallPref);
          getPreferenceScreen().removePreference(mAllowedContactsPref);
          getPreferenceScreen().removePreference(mAllowedListPref);
          getPreferenceScreen()
                        .removePreference((PreferenceCategory) findPreference("allowed_contacts_category"));
           }
            // The LED option is removed on tablets.
            if (Utils.isTablet(null)) {
        featureCategory.removePreference(mLedIndicatorPref);
          }
         }
    }

    /**
     * When "dormant_switch_onoff" is 0, every row is disabled and the switch is left as it is.
     * Otherwise the switch is checked and the rows are enabled, except that the time row follows
     * "always" and the list row follows "Custom".
     */
    void updateDormantmodepage() {
        int state = Settings.System.getInt(getContentResolver(), "dormant_switch_onoff", 0);
        if (state == 0) {
            mIncomingCallPref.setEnabled(false);
            mNotificationsPref.setEnabled(false);
            mAlarmandTimePref.setEnabled(false);
            mLedIndicatorPref.setEnabled(false);
            mAlwaysPref.setEnabled(false);
            mSetTimeDialogPref.setEnabled(false);
            mAllowedContactsPref.setEnabled(false);
            mAllowedListPref.setEnabled(false);
        } else {
            mActionBarSwitch.setChecked(true);
            mIncomingCallPref.setEnabled(true);
            mNotificationsPref.setEnabled(true);
            mAlarmandTimePref.setEnabled(true);
            mLedIndicatorPref.setEnabled(true);
            mAlwaysPref.setEnabled(true);
            mSetTimeDialogPref.setEnabled(mAlwaysPref.isChecked() ? false : true);
            mAllowedContactsPref.setEnabled(true);
            mAllowedListPref.setEnabled(mAllowedContactsPref.getValue().equals("Custom"));
        }
    }

    /**
     * Creates the switch and places it in the action bar only when headers are hidden or the
     * layout is not multi-pane. The enabler is always created, so the other lifecycle methods can
     * use it in either layout.
     */
    void initDromantswitchBtn() {
        Activity activity = getActivity();

        mActionBarSwitch = new Switch(activity);

        if (activity instanceof PreferenceActivity) {
          final PreferenceActivity preferenceActivity = (PreferenceActivity) activity;

          if (preferenceActivity.onIsHidingHeaders()
                  || !preferenceActivity.onIsMultiPane()) {
              final int padding = activity.getResources()
                  .getDimensionPixelSize(R.dimen.action_bar_switch_padding);

              mActionBarSwitch.setPadding(0, 0, padding, 0);
              activity.getActionBar().setDisplayOptions(
                      ActionBar.DISPLAY_SHOW_CUSTOM,
                      ActionBar.DISPLAY_SHOW_CUSTOM);
              activity.getActionBar().setCustomView(mActionBarSwitch,
                  new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                      ActionBar.LayoutParams.WRAP_CONTENT,
                      Gravity.CENTER_VERTICAL | Gravity.RIGHT));

              // Kept so that onResume and onStop can show or hide the custom view.
              mActionBarLayout = activity.getActionBar().getCustomView();
          }
        }

        mDormantModeEnabler = new DormantModeEnabler(activity,
                                      mActionBarSwitch, false);
    }

    /**
     * A missing setting defaults to 0, so an unset start or end time reads as 00:00.
     */
    void loadDormantTime() {
        mStarthour = Settings.System.getInt(getContentResolver(),
                           "dormant_start_hour", 0);
        mEndhour = Settings.System.getInt(getContentResolver(),
                         "dormant_end_hour", 0);
        mStartmin = Settings.System.getInt(getContentResolver(),
                           "dormant_start_min", 0);
        mEndmin = Settings.System.getInt(getContentResolver(),
                         "dormant_end_min", 0);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            final Preference preference) {
        // On the search path, a target value held in the inherited fields (1 means checked; -1
        // skips this step) is applied to the clicked checkbox before the normal handling below
        // stores it. Rows that are not checkboxes are left alone.
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            if (mOpenDetailMenu && (mSettingValue != -1) && preference instanceof CheckBoxPreference) {
            boolean value = (mSettingValue == 1) ? true : false;
            CheckBoxPreference checkBoxPref = (CheckBoxPreference) preference;
            if (checkBoxPref.isEnabled()) {
                checkBoxPref.setChecked(value);
            }
          }
        }

        // The checkbox has already toggled itself before this method runs, so isChecked gives the
        // new value, which is stored as 1 or 0.
        if (preference.equals(mIncomingCallPref)) {
            boolean value = mIncomingCallPref.isChecked();
            Settings.System.putInt(getContentResolver(),
                    "dormant_disable_incoming_calls",
                    value ? 1 : 0);
        } else if (preference.equals(mNotificationsPref)) {
            boolean value = mNotificationsPref.isChecked();
            Settings.System.putInt(getContentResolver(),
                    "dormant_disable_notifications",
                    value ? 1 : 0);
        } else if (preference.equals(mAlarmandTimePref)) {
            boolean value = mAlarmandTimePref.isChecked();
            Settings.System.putInt(getContentResolver(),
                    "dormant_disable_alarm_and_timer",
                    value ? 1 : 0);
        } else if (preference.equals(mLedIndicatorPref)) {
            boolean value = mLedIndicatorPref.isChecked();
            Settings.System.putInt(getContentResolver(),
                    "dormant_disable_led_indicator",
                    value ? 1 : 0);
        } else if (preference.equals(mAlwaysPref)) {
            boolean value = mAlwaysPref.isChecked();
            Settings.System.putInt(getContentResolver(),
                    "dormant_always",
                    value ? 1 : 0);
              // Toggling "always" enables or disables the time row at once.
              mSetTimeDialogPref.setEnabled(mAlwaysPref.isChecked()? false: true);

            Log.secD("DormantModeSettings", "Broadcast intent : android.settings.DORMANTMODE_CHANGED");

            Intent intent = new Intent("android.settings.DORMANTMODE_CHANGED");
            mContext.sendBroadcast(intent);

        } else if (preference.equals(mAllowedListPref)) {
            // Marks that the user is going into the list, so onPause skips the auto-off check.
            mIsGoingIntoAllowedList = true;
        }

        // If this click turned off the last of the four suppress options, the switch is turned
        // off. Any other click keeps the switch enabled and broadcasts the change.
        if (DormantModeUtils.isAllOptionDisabled(mContext) && ( preference.equals(mIncomingCallPref) || preference.equals(mNotificationsPref)
                    || preference.equals(mAlarmandTimePref) || preference.equals(mLedIndicatorPref) )) {
            mActionBarSwitch.setChecked(false);
        } else {
            mActionBarSwitch.setEnabled(true);
            mContext.sendBroadcast(new Intent("android.settings.DORMANTMODE_CHANGED"));
        }

        return super.onPreferenceTreeClick(preferenceScreen,
                preference);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only one picker is kept at a time; the old one is dismissed before a new one is built.
        if(mTimePickerDlg != null){
          mTimePickerDlg.dismiss();
          mTimePickerDlg =  null;
        }

        switch (id) {
        // Id 1 seeds the picker from the start fields and id 2 from the end fields. Any other id
        // returns null. The 24-hour mode follows the system format.
        case 1:
            mTimePickerDlg = new TimePickerDialog(getActivity(), this,
                    mStarthour, mStartmin, DateFormat.is24HourFormat(getActivity()));
            break;
        case 2:
            final Calendar calendar = Calendar.getInstance();
            mTimePickerDlg = new TimePickerDialog(getActivity(), this,
                    mEndhour, mEndmin, DateFormat.is24HourFormat(getActivity()));
            break;
        default:
            mTimePickerDlg = null;
            break;
        }

        return mTimePickerDlg;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Uses the static field set by the button click to decide which time was picked.
        if (DIALOG_CURRENT_TIMEPICKER == 1) {

            mStarthour = hourOfDay;
            mStartmin = minute;
            setStartTime(hourOfDay, minute);

        } else if (DIALOG_CURRENT_TIMEPICKER == 2) {

            mEndhour = hourOfDay;
            mEndmin = minute;
            setEndTime(hourOfDay, minute);
            mTimeToBtn.requestFocus();

        }

        // Start and end are never left equal; the end is moved one minute later and wraps past
        // midnight. For example, 10:15 to 10:15 becomes 10:15 to 10:16, and 23:59 to 23:59 gives
        // an end hour of (23+1)%24 = 0 at minute 0, so 00:00.
        if (( mStarthour == mEndhour ) && ( mStartmin == mEndmin )) {
            if (mEndmin == 59) {
              mEndhour = (mEndhour + 1) % 24;
              mEndmin = 0;
              setEndTime(mEndhour, mEndmin);
            } else {
              mEndmin = mEndmin + 1;
              setEndTime(mEndhour, mEndmin);
            }
            Toast.makeText(getActivity().getApplicationContext(), R.string.dormant_mode_time_toast, Toast.LENGTH_LONG).show();
        }

        Log.secD("DormantModeSettings", "Broadcast intent : android.settings.DORMANTMODE_CHANGED");

        // Broadcast after every pick so that listeners reload the times.
        Intent intent = new Intent("android.settings.DORMANTMODE_CHANGED");
        mContext.sendBroadcast(intent);
    }

    /**
     * Stores the new allow-list value, then updates the summary and the list row. Returning false
     * stops the framework from applying the value itself; setAllowListsummery has already set it
     * on the preference.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        if ("allowed_contacts".equals(preference.getKey())) {
            String newAllowList = (String) objValue;
            try {
                Settings.System.putString(getContentResolver(),
                    "dormant_allow_list", newAllowList);

                setAllowListsummery(newAllowList);
                mAllowedListPref.setEnabled(mAllowedContactsPref.getValue()
                                .equals("Custom"));
            } catch (NumberFormatException e) {
                Log.secE("DormantModeSettings",
                    "could not set KEY_ALLOW_LIST", e);
            }


            // Choosing "Custom" while the custom list is empty opens the contact-list panel right
            // away. If the query finds a row, nothing more happens. The cursor is closed on both
            // branches.
            if (newAllowList.equals("Custom")){

                Cursor cursor = mContext.getContentResolver().query(builder.build(), ALLOWEDLIST, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }


                    ((PreferenceActivity) getActivity())
                    .startPreferencePanel(DormantModeCustomList.class.getName(),
                        new Bundle(), R.string.allowed_list_title, null,
                        null, 0);
                    // Keeps onPause from turning the mode off while the user picks contacts.
                    mIsGoingIntoAllowedList = true;
                    Log.secD("DormantModeSettings", "display custom contact list for tablet");
                }
              }
          }
        return false;
    }

    /**
     * Stores the time, then shows it formatted on the start button. This requires mTimeFromBtn to
     * have been bound already.
     */
    private void setStartTime(int hourOfDay, int minute) {
        Settings.System.putInt(getContentResolver(), "dormant_start_hour", hourOfDay);
        Settings.System.putInt(getContentResolver(), "dormant_start_min", minute);

        StringBuilder StartTime = DormantModeUtils
                .TimeFormat(getActivity(), hourOfDay, minute);

        mTimeFromBtn.setText(StartTime);
    }

    /**
     * Same as setStartTime for the end time; this requires mTimeToBtn to have been bound.
     */
    private void setEndTime(int hourOfDay, int minute) {
        Settings.System.putInt(getContentResolver(), "dormant_end_hour", hourOfDay);
        Settings.System.putInt(getContentResolver(), "dormant_end_min", minute);

        StringBuilder EndTime = DormantModeUtils
                .TimeFormat(getActivity(), hourOfDay, minute);

        mTimeToBtn.setText(EndTime);
    }

    // Sets the summary matching the given allow-list value, then selects that value.
    private void setAllowListsummery(String newvalue) {
        // The two arrays run in parallel, so summary i belongs to value i. A value with no match
        // leaves the previous summary in place, but setValue still runs.
        String[] allowedListvalues = getResources().getStringArray(R.array.allow_list_entry_values);
        String[] allowedListsummery = getResources().getStringArray(R.array.allow_list_summary);

        for (int i = 0; i < allowedListvalues.length; i++) {
            if (allowedListvalues[i].equals(newvalue)) {
                mAllowedContactsPref.setSummary(allowedListsummery[i]);
            }
        }

        mAllowedContactsPref.setValue(String.valueOf(newvalue));
    }
}
