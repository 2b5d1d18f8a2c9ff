/*
 * Shows and edits the Wi-Fi timer's start and end times, each with a checkbox that enables or
 * disables its TimePicker. When the activity is created, the saved flags and "hour:minute" strings
 * are read from the "wifitimer_pref" shared preferences into the checkboxes, labels and pickers.
 * Save goes through saveChanges(), which writes the changed values back and may send a broadcast.
 * Cancel or revert leaves the stored values as they are. On tablets the buttons come from the
 * options menu, and on other devices from a custom action bar view. The views must be inflated in
 * onCreateView before onActivityCreated uses them.
 */
package com.android.settings_ex.wifi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.UserHandle;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.Calendar;
import java.util.Locale;

/**
 * The fields below are filled in two steps: views in onCreateView, then context, preferences and
 * times in onActivityCreated.
 */
public class WifiTimer extends SettingsPreferenceFragment {

    /**
     * Holds "wifitimer_pref", the one store for both checkbox flags, both time strings, the
     * enabled flag and the "done" marker.
     */
    private SharedPreferences mSharedPref;
    private TwCheckBox mStartTimeCheckBox, mEndTimeCheckBox;
    /**
     * mIsTablet picks the button path: options menu when true, custom action bar when false.
     */
    private boolean mIsTablet, mHideNavigationButton = false;
    Context mContext;
    /**
     * Time strings as last loaded or saved, in "hour:minute" form such as "19:00", or "7:5" when
     * built by saveChanges; getHour and getMinute split them on the colon.
     */
    String lastSetStartTime, lastSetEndTime;
    TextView startTime_tv, endTime_tv;
    /**
     * These are only set by setActionBar, so they stay null on tablets; updateActionBar checks
     * each one for null.
     */
    View mMenuSaveIcon, mMenuRevertIcon, mMenuSaveText, mMenuRevertText;
    TimePicker mStartTimePickerView, mEndTimePickerView;

    private MenuItem mDoneMenuItem;
    private MenuItem mCancelMenuItem;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        View mView = inflater.inflate(R.layout.wifi_timer, container, false);

        mStartTimeCheckBox = (TwCheckBox) mView.findViewById(R.id.wifistarttime_checkBox);
        // Unchecking turns the start picker off and drops its focus so that no half-typed value
        // stays active; checking turns it back on.
        mStartTimeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!mStartTimeCheckBox.isChecked()) {
                    hideKeypad();
                    mStartTimePickerView.setEnabled(false);
                    mStartTimePickerView.clearFocus();
                } else {
                    mStartTimePickerView.setEnabled(true);
                }
            }
        });
        mEndTimeCheckBox = (TwCheckBox) mView.findViewById(R.id.wifiendtime_checkBox);
        // Same toggle for the end picker, except that the start picker is first set invisible and
        // then visible again before the keypad is hidden.
        mEndTimeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!mEndTimeCheckBox.isChecked()) {
                    mStartTimePickerView.setVisibility(View.INVISIBLE);
                    mStartTimePickerView.setVisibility(View.VISIBLE);
                    hideKeypad();
                    mEndTimePickerView.setEnabled(false);
                    mEndTimePickerView.clearFocus();
                } else {
                    mEndTimePickerView.setEnabled(true);
                }
            }
        });
        startTime_tv = (TextView) mView.findViewById(R.id.WifiStartTime_textView);
        endTime_tv = (TextView) mView.findViewById(R.id.WifiEndTime_textView);
        mStartTimePickerView = (TimePicker) mView.findViewById(R.id.start_time);
        mEndTimePickerView = (TimePicker) mView.findViewById(R.id.end_time);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("WifiTimer", getActivity().getLocalClassName());
        mContext = getActivity();

        // The tablet check decides whether the options-menu callbacks or the custom action bar
        // buttons handle Save and Cancel.
        mIsTablet = Utils.isTablet(mContext);
        if (mIsTablet == true) {
            setHasOptionsMenu(true);
        } else {
            setActionBar();
        }

        mSharedPref = mContext.getSharedPreferences("wifitimer_pref",
                Context.MODE_WORLD_READABLE);
        // Both flags default to true, so on first use both times start enabled.
        mStartTimeCheckBox.setChecked(mSharedPref.getBoolean("wifitimer_start_time_checked",
                true));
        mEndTimeCheckBox.setChecked(mSharedPref.getBoolean("wifitimer_end_time_checked", true));

        mHideNavigationButton = mSharedPref.getBoolean("wifitimer_hide_navigation_button",
                false);
        // The up button is removed only when the stored flag is set and the activity is a
        // PreferenceActivity that shows one pane or hides its headers. In that case only
        // DISPLAY_SHOW_TITLE stays in the masked bits.
        if (mHideNavigationButton) {
            // Hide the navigation up button
            final Activity activity = getActivity();
            if (activity instanceof PreferenceActivity) {
                PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
                if (preferenceActivity.onIsHidingHeaders()
                        || !preferenceActivity.onIsMultiPane()) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,
                                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                        activity.getActionBar().setHomeButtonEnabled(false);
                    }
                }
            }
        }

        // Repeats the checkbox listeners' disable step for the restored state, because setChecked
        // does not run the click listeners.
        if (!mStartTimeCheckBox.isChecked()) {
            hideKeypad();
            mStartTimePickerView.setEnabled(false);
            mStartTimePickerView.clearFocus();
        }
        if (!mEndTimeCheckBox.isChecked()) {
            hideKeypad();
            mEndTimePickerView.setEnabled(false);
            mEndTimePickerView.clearFocus();
        }
        // Defaults give a 19:00–21:00 window when nothing has been saved yet.
        lastSetStartTime = mSharedPref.getString("wifitimer_start_time", "19:00");
        lastSetEndTime = mSharedPref.getString("wifitimer_end_time", "21:00");

        // If the stored start is null, both times are taken from the current clock, with the end
        // one hour later, formatted as "kk:mm".
        if (lastSetStartTime == null) {
            Calendar cal = Calendar.getInstance();
            lastSetStartTime = (String) DateFormat.format("kk:mm", cal.getTime());
            cal.add(Calendar.HOUR_OF_DAY, 1);
            lastSetEndTime = (String) DateFormat.format("kk:mm", cal.getTime());
        }

        // Labels and pickers are filled from the same strings, so they agree when the screen
        // opens.
        startTime_tv.setText(getTimeAmPmFormat(mContext, lastSetStartTime));
        endTime_tv.setText(getTimeAmPmFormat(mContext, lastSetEndTime));
        pickerSetTime(mStartTimePickerView, lastSetStartTime);
        pickerSetTime(mEndTimePickerView, lastSetEndTime);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cancel uses id Menu.FIRST and Save uses Menu.FIRST + 1, which are the ids handled in
        // onOptionsItemSelected; icons are added only off tablets.
        mCancelMenuItem = menu.add(Menu.NONE, Menu.FIRST, 0, R.string.profile_cancelMenu);
        if (!mIsTablet) {
            mCancelMenuItem.setIcon(R.drawable.ic_sysbar_cancel);
        }
        mCancelMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mDoneMenuItem = menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.profile_saveMenu);
        if (!mIsTablet) {
            mDoneMenuItem.setIcon(R.drawable.ic_sysbar_done);
        }
        mDoneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Cancel puts the pickers back to the stored times and then leaves: it finishes the
            // activity when the back stack is empty, and also pops the back stack.
            case Menu.FIRST:
                lastSetStartTime = mSharedPref.getString("wifitimer_start_time", "19:00");
                lastSetEndTime = mSharedPref.getString("wifitimer_end_time", "21:00");
                pickerSetTime(mStartTimePickerView, lastSetStartTime);
                pickerSetTime(mEndTimePickerView, lastSetEndTime);
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                }
                getFragmentManager().popBackStack();
                hideKeypad();
                break;
            case Menu.FIRST + 1:
                // A false result means start and end were equal with both enabled, so nothing was
                // saved and the user is shown dialog 301 instead of leaving.
                if (!saveChanges()) {
                    showDialog(301);
                } else {
                    if (getFragmentManager().getBackStackEntryCount() == 0) {
                        getActivity().finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
                hideKeypad();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Builds the phone-style Save and Revert buttons inside a custom action bar view. It returns
     * early when the activity has no action bar, which leaves the menu view fields null.
     */
    private void setActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.action_bar_buttons, null);

        View saveMenuItem = actionBarView.findViewById(R.id.save_menu_item);
        saveMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeypad();
                // The keypad is hidden before saving, and the activity is finished only when
                // saveChanges succeeds.
                if (!saveChanges()) {
                    showDialog(301);
                } else {
                    getActivity().finish();
                }
            }
        });
        mMenuSaveIcon = saveMenuItem.findViewById(R.id.menu_item_icon);
        mMenuSaveText = saveMenuItem.findViewById(R.id.menu_item_title);

        View revertMenuItem = actionBarView.findViewById(R.id.revert_menu_item);
        revertMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revert finishes at once without writing any preferences.
                getActivity().finish();
            }
        });
        mMenuRevertIcon = revertMenuItem.findViewById(R.id.menu_item_icon);
        mMenuRevertText = revertMenuItem.findViewById(R.id.menu_item_title);

        // Shows both the custom view and the title, but the title is set empty so only the buttons
        // appear.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle("");
        final String lang = Locale.getDefault().getLanguage();
        // For the languages "ar", "he" and "iw" the buttons are placed on the left; for all others
        // they go on the right.
        if (!lang.equals("ar") && !lang.equals("he") && !lang.equals("iw")) {
            actionBar.setCustomView(actionBarView,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        } else {
            actionBar.setCustomView(actionBarView,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.LEFT));
        }

        // Sets the icons for the current orientation at once; later changes come through
        // onConfigurationChanged.
        boolean isLandscape = getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        updateActionBar(isLandscape);
    }

    /**
     * Returns true when the values were written, and false only when both checkboxes are checked
     * and the two times are equal. Clearing focus first makes the pickers commit any typed value
     * before they are read. The times are built without zero padding: 7 hours and 5 minutes gives
     * "7:5".
     */
    private boolean saveChanges() {
        Log.i("WifiTimer", "Save");
        boolean isSchduleChange = false, result_ssid = false;
        SharedPreferences.Editor ed = mSharedPref.edit();
        mStartTimePickerView.clearFocus();
        mEndTimePickerView.clearFocus();
        String newStartTime = mStartTimePickerView.getCurrentHour() + ":"
                + mStartTimePickerView.getCurrentMinute();
        String newEndTime = mEndTimePickerView.getCurrentHour() + ":" + mEndTimePickerView.getCurrentMinute();
        if (newStartTime.equals(newEndTime) && mStartTimeCheckBox.isChecked()
                && mEndTimeCheckBox.isChecked()) {
            //equal start time && end time
        } else {
            if ("wifitimer_start_time_checked" == null) {
                ed.putBoolean("wifitimer_start_time_checked", true);
            }
            if ("wifitimer_end_time_checked" == null) {
                ed.putBoolean("wifitimer_end_time_checked", true);
            }
            // Both flags are written together whenever either one differs from its stored value
            // (default true).
            if (mStartTimeCheckBox.isChecked() != mSharedPref.getBoolean("wifitimer_start_time_checked", true)
                    || mEndTimeCheckBox.isChecked() != mSharedPref.getBoolean("wifitimer_end_time_checked", true)) {
                ed.putBoolean("wifitimer_start_time_checked", mStartTimeCheckBox.isChecked());
                ed.putBoolean("wifitimer_end_time_checked", mEndTimeCheckBox.isChecked());
                isSchduleChange = true;
            }
            // Each time is compared by hour and minute with the last loaded or saved value, and a
            // new value updates the label too.
            if (getHour(newStartTime) != getHour(lastSetStartTime)
                    || getMinute(newStartTime) != getMinute(lastSetStartTime)) {
                Log.e("WifiTimer", "newStartTime    " + newStartTime);
                lastSetStartTime = newStartTime;
                ed.putString("wifitimer_start_time", newStartTime);
                isSchduleChange = true;
                startTime_tv.setText(getTimeAmPmFormat(mContext, lastSetStartTime));
            }
            if (getHour(newEndTime) != getHour(lastSetEndTime)
                    || getMinute(newEndTime) != getMinute(lastSetEndTime)) {
                Log.e("WifiTimer", "newEndTime    " + newEndTime);
                lastSetEndTime = newEndTime;
                ed.putString("wifitimer_end_time", newEndTime);
                isSchduleChange = true;
                endTime_tv.setText(getTimeAmPmFormat(mContext, lastSetEndTime));
            }

            Log.i("WifiTimer","Enabled: " +
                    mSharedPref.getBoolean("wifitimer_enabled", false));
            // The sticky broadcast with action type 5001 goes to the current user only when
            // something changed and "wifitimer_enabled" is true.
            if (isSchduleChange && mSharedPref.getBoolean("wifitimer_enabled", false)) {
                Intent mIntent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
                mIntent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type",
                        5001);
                mContext.sendStickyBroadcastAsUser(mIntent, UserHandle.CURRENT);
                Log.i("WifiTimer", "Broadcast Sent");
            }

            // "wifitimer_done" is written on every successful save, even with no change, and
            // commit() writes synchronously before the toast.
            ed.putString("wifitimer_done", "DONE");
            ed.commit();
            Toast.makeText(mContext, R.string.wifisettings_sleep_schedule_save_toast,
                    Toast.LENGTH_SHORT).show();
            result_ssid = true;
        }
        return result_ssid;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Dialog 301 only explains why the save was refused; its OK button does nothing beyond
        // closing it.
        if (id == 301) {
            return new AlertDialog.Builder(mContext)
                    .setMessage(R.string.save_dialog_message)
                    .setPositiveButton(R.string.save_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).setTitle(
                            R.string.save_dialog_title).setIconAttribute(
                            android.R.attr.alertDialogIcon).create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the phone action bar has orientation-dependent icons, so tablets skip the update.
        if (!mIsTablet) {
            updateActionBar(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeypad();
    }

    /**
     * Uses the decor view's window token, so it hides whatever soft keyboard the window shows,
     * whichever picker has focus.
     */
    private void hideKeypad() {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Icons are shown only in landscape and hidden (GONE) in portrait, while the titles are always
     * visible.
     */
    private void updateActionBar(boolean isOrientationLandscape) {
        if (mMenuRevertIcon != null) {
            if (isOrientationLandscape) {
                mMenuRevertIcon.setVisibility(View.VISIBLE);
            } else {
                mMenuRevertIcon.setVisibility(View.GONE);
            }
        }
        if (mMenuRevertText != null) {
            mMenuRevertText.setVisibility(View.VISIBLE);
        }
        if (mMenuSaveIcon != null) {
            if (isOrientationLandscape) {
                mMenuSaveIcon.setVisibility(View.VISIBLE);
            } else {
                mMenuSaveIcon.setVisibility(View.GONE);
            }
        }
        if (mMenuSaveText != null) {
            mMenuSaveText.setVisibility(View.VISIBLE);
        }
    }

    static boolean get24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Example: "13:5" gives hour 13 and minute 5. In 24-hour mode that is "13:05 ". In 12-hour
     * mode 13 % 12 = 1 and 13 / 12 = 1, giving " 1:05 " plus the PM string. Hour 0 becomes 12 with
     * AM.
     */
    public static String getTimeAmPmFormat(Context context, String oldTime) {
        StringBuilder tTimeBuilder = new StringBuilder();
        int lHour = getHour(oldTime);
        int lMin = getMinute(oldTime);

        if (get24HourMode(context)) {
            tTimeBuilder.append(String.format("%2d:%02d ", lHour, lMin));
        } else {
            // "%2d" pads one-digit hours with a leading space, and both branches end the number
            // part with a trailing space.
            tTimeBuilder.append(String.format("%2d:%02d ", (lHour % 12 == 0) ? 12 : lHour % 12, lMin));
            tTimeBuilder.append(context.getResources().getString(
                    (lHour / 12 == 0) ? R.string.alarm_am : R.string.alarm_pm));
        }
        return tTimeBuilder.toString();
    }

    /**
     * The 24-hour mode is set before hour and minute so that the picker shows the given hour in
     * the mode the device uses.
     */
    private void pickerSetTime(TimePicker aTimePicker, String aEditTime) {
        aTimePicker.setIs24HourView(get24HourMode(mContext));
        aTimePicker.setCurrentHour(getHour(aEditTime));
        aTimePicker.setCurrentMinute(getMinute(aEditTime));
    }

    /**
     * Takes the text before the first colon, so "7:5" gives 7; a string without a colon or with a
     * non-number part makes parseInt throw.
     */
    public static int getHour(String oldTime) {
          return Integer.parseInt(oldTime.split(":")[0]);
    }

    /**
     * Takes the second colon-separated part, so "19:00" gives 0 and "7:5" gives 5.
     */
    public static int getMinute(String oldTime) {
          return Integer.parseInt(oldTime.split(":")[1]);
    }
}
