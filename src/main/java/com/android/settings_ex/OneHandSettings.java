/*
 * Backs the one-hand operation settings screen. Each checkbox mirrors a 0/1 integer in
 * Settings.System: onResume reads the stored values into the checkboxes, and onPreferenceTreeClick
 * writes the new checked state back. The hand adaptive switch is removed from the screen, but the
 * code still drives its value "hand_adaptable_operation". Turning it on or off goes through
 * onPreferenceChange into a chain of confirm dialogs. Each dialog has a "do not show again" box,
 * stored as a boolean in the default SharedPreferences. A dialog's OK or cancel writes the final
 * setting and the switch state. After every click, the mode is forced off if it is on while none
 * of its four option flags is set.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;

public class OneHandSettings extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mAnyScreen;
    private CheckBoxPreference mDialer;
    private CheckBoxPreference mSamsungKeypad;
    private CheckBoxPreference mCalculator;
    private CheckBoxPreference mPattern;
    private PreferenceCategory mOneHandOperation;
    private PreferenceCategory mOneHandTutorial;
    private PreferenceScreen mHelp;
    /**
     * Taken off the screen in onCreate but kept in this field. Its checked state is still set to
     * follow "hand_adaptable_operation".
     */
    private SwitchPreferenceScreen mHandAdaptiveMode;

    /**
     * Gates only the start and end logs of onCreate and onResume; the click logs in
     * onPreferenceTreeClick always print.
     */
    private boolean mEnableLog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mEnableLog) Log.d("OneHandSettings", "OneHandSettings onCreate() start");
        super.onCreate(savedInstanceState);

        // Must run before the findPreference calls below, which look up keys in this inflated
        // hierarchy.
        addPreferencesFromResource(R.xml.search_one_handed_operation);

        mOneHandOperation = (PreferenceCategory) findPreference("category_onehand_operation");
        mAnyScreen = (CheckBoxPreference) findPreference("any_screen");
        mDialer = (CheckBoxPreference) findPreference("dialer");
        mSamsungKeypad = (CheckBoxPreference) findPreference("samsung_keypad");
        mCalculator = (CheckBoxPreference) findPreference("calculator");
        mPattern = (CheckBoxPreference) findPreference("pattern");

        mOneHandTutorial = (PreferenceCategory) findPreference("category_tutorial");
        mHelp = (PreferenceScreen) findPreference("onehand_help");

        // Add Hand Adaptive Mode
        mHandAdaptiveMode = (SwitchPreferenceScreen) findPreference("hand_adaptive_mode");
        // The listener is attached before the preference is removed. Removal only detaches it from
        // the hierarchy, so onResume and the dialogs can still call setChecked on this object.
        mHandAdaptiveMode.setOnPreferenceChangeListener(this);

        if (mHandAdaptiveMode != null) {
            getPreferenceScreen().removePreference(mHandAdaptiveMode);
        }

        // When Utils.isJapanModel() is true, the keypad option is dropped. onResume and
        // onPreferenceTreeClick skip its setting under the same check.
        if (Utils.isJapanModel() && mSamsungKeypad != null) {
            getPreferenceScreen().removePreference(mSamsungKeypad);
        }

        if (mEnableLog) Log.d("OneHandSettings", "OneHandSettings onCreate() end");

        // Search
        if ((Utils.isSearchEnable() ||Utils.isSearchVerTwoEnable()) && mOpenDetailMenu && mSettingValue != -1) {
            String sInitialHighlight = getArguments().getString("extra_parent_preference_key");
            // 1 maps to on; any other value maps to off (-1 is excluded by the check above).
            boolean SettingData = (mSettingValue == 1)? true : false;
            if ("hand_adaptive_mode".equals(sInitialHighlight)) { //Hand Adaptive Mode
                if (mHandAdaptiveMode != null && mHandAdaptiveMode.isEnabled()) {
                    mHandAdaptiveMode.setChecked(SettingData);
                    // Called directly because setChecked does not run the change listener; this
                    // starts the same dialogs a user toggle would.
                    onPreferenceChange(mHandAdaptiveMode, SettingData);
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (mEnableLog) Log.d("OneHandSettings", "OneHandSettings onResume() start");
        super.onResume();

        // Reloaded on every resume so that changes made elsewhere show up; a missing key reads as
        // 0, which means unchecked.
        mAnyScreen.setChecked(Settings.System.getInt(getContentResolver(), "any_screen_enabled", 0) != 0);
        mHandAdaptiveMode.setChecked(Settings.System.getInt(getContentResolver(), "hand_adaptable_operation", 0) != 0);
        mDialer.setChecked(Settings.System.getInt(getContentResolver(), "onehand_dialer_enabled", 0) != 0);

        if (Utils.isJapanModel() == false) {
            mSamsungKeypad.setChecked(Settings.System.getInt(getContentResolver(), "onehand_samsungkeypad_enabled", 0) != 0);
        }

        mCalculator.setChecked(Settings.System.getInt(getContentResolver(), "onehand_calculator_enabled", 0) != 0);
        mPattern.setChecked(Settings.System.getInt(getContentResolver(), "onehand_pattern_enabled", 0) != 0);

        // Defaults to 1 when absent, so only an explicit 0 disables the dialer checkbox.
        int EasymodeDisabled = Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1);
        if (EasymodeDisabled == 0) {
                mDialer.setEnabled(false);
        }
        else {
                mDialer.setEnabled(true);
        }

        if (mEnableLog) Log.d("OneHandSettings", "OneHandSettings onResume() end");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        Handler mHandler;
        boolean enable = false;

        // By the time this runs, the checkbox has already toggled, so isChecked() gives the new
        // state.
        if (mAnyScreen.equals(preference)) {
            Log.d("OneHandSettings", "mAnyScreen");
            // Turning on: if display magnification is on (value 1), it is switched off first. In
            // both cases createGuideDialog then decides whether, and when, "any_screen_enabled"
            // becomes 1. Turning off writes 0 at once.
            if (mAnyScreen.isChecked()) {
                int markup = Settings.Secure.
                        getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0);
                if (markup == 1) enable = true;
                else enable = false;
                if (enable) {
                    Settings.Secure.putInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0);
                    this.createGuideDialog();
                } else {
                    this.createGuideDialog();
                }
            }
            else {
                Settings.System.putInt(getContentResolver(), "any_screen_enabled", 0);
            }
            // Disables the checkbox for 1000 ms, so taps in that second are ignored. The posted
            // Runnable re-enables it on this thread's looper.
            mAnyScreen.setEnabled(false);
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mAnyScreen.setEnabled(true);
                }
            }, 1000);
        }
        else if (mDialer.equals(preference)) {
            Log.d("OneHandSettings", "mDialer");
            if (mDialer.isChecked()) {
               // Each option checkbox writes 1 or 0 to its own key, matching the new checked
               // state.
               Settings.System.putInt(getContentResolver(), "onehand_dialer_enabled", 1);
            }
            else {
                Settings.System.putInt(getContentResolver(), "onehand_dialer_enabled", 0);
            }
        }
        else if (mSamsungKeypad.equals(preference)) {
            // Under Utils.isJapanModel() the keypad click writes nothing, since that option is not
            // on the screen.
            if(!Utils.isJapanModel()) {
                Log.d("OneHandSettings", "mSamsungKeypad");
                if (mSamsungKeypad.isChecked()) {
                    Settings.System.putInt(getContentResolver(), "onehand_samsungkeypad_enabled", 1);
                }
                else {
                    Settings.System.putInt(getContentResolver(), "onehand_samsungkeypad_enabled", 0);
                }
            }
        }
        else if (mCalculator.equals(preference)) {
            Log.d("OneHandSettings", "mCalculator");
            if (mCalculator.isChecked()) {
                Settings.System.putInt(getContentResolver(), "onehand_calculator_enabled", 1);
            }
            else {
                Settings.System.putInt(getContentResolver(), "onehand_calculator_enabled", 0);
            }
        }
        else if (mPattern.equals(preference)) {
            Log.d("OneHandSettings", "mPattern");
            if (mPattern.isChecked()) {
                Settings.System.putInt(getContentResolver(), "onehand_pattern_enabled", 1);
            }
            else {
                Settings.System.putInt(getContentResolver(), "onehand_pattern_enabled", 0);
            }
        }

        // Add Hand Adaptive Mode
        if (areAllHandAdaptiveModeOptionsDisabled()) {
            Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 0);
            mHandAdaptiveMode.setChecked(false);
            this.createHandAdaptiveModeDeselectAllDialog();
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * If "do not show again" was ticked earlier ("onehand_noti" true), any screen is enabled
     * directly, with no dialog.
     */
    public void createGuideDialog() {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean do_not_show_again = mSharedPreferences.getBoolean("onehand_noti", false);

        if(do_not_show_again == false) {
            showGuideDialog();
        } else {
            mAnyScreen.setChecked(true);
            Settings.System.putInt(getContentResolver(), "any_screen_enabled", 1);
        }
    }

    /**
     * There is no negative button, so the dialog ends only through OK, which enables the feature
     * and saves the box state, or through cancel (back or outside touch), which unchecks it and
     * writes 0.
     */
    public void showGuideDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(R.layout.one_hand_guide_dialog, null);
        // The checkbox inside the inflated layout. Its state is read only when OK is pressed.
        final TwCheckBox mcheck = (TwCheckBox) textEntryView.findViewById(R.id.checkbox);

        builder.setView(textEntryView);
        builder.setTitle(R.string.reduce_screen_size);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mAnyScreen.setChecked(true);
                Settings.System.putInt(getContentResolver(), "any_screen_enabled", 1);
                edit.putBoolean("onehand_noti", mcheck.isChecked());
                // commit() writes synchronously, so the flag is stored before the next
                // createGuideDialog reads it.
                edit.commit();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mAnyScreen.setChecked(false);
                Settings.System.putInt(getContentResolver(), "any_screen_enabled", 0);
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final String key = preference.getKey();
        // Only the adaptive switch registers this listener, so objValue is its new Boolean state.
        // Other keys fall through to return true.
        boolean value = (Boolean) objValue;

        if ("hand_adaptive_mode".equals(key)) {
            if (value == true){
                int hand_adaptive_mode_sum = 0;

                // Counts how many of the four options are on. Example: dialer 1 and pattern 1 give
                // 2, which opens the enable dialog; 0 opens the info dialog, which turns the mode
                // back off.
                hand_adaptive_mode_sum =
                        Settings.System.getInt(getContentResolver(), "onehand_dialer_enabled", 0)
                        + Settings.System.getInt(getContentResolver(), "onehand_samsungkeypad_enabled", 0)
                        + Settings.System.getInt(getContentResolver(), "onehand_calculator_enabled", 0)
                        + Settings.System.getInt(getContentResolver(), "onehand_pattern_enabled", 0);

                if (hand_adaptive_mode_sum == 0) {
                    showHandAdaptiveModeInfoDialog();
                }
                else {
                    createHandAdaptiveModeEnableDialog();
                }
            }
            else {
                // Turning off always goes through the disable path; no option flags are checked.
                createHandAdaptiveModeDisableDialog();
            }
        }
        // Always accepts the change. The dialogs afterwards set the switch and the stored value to
        // the final state.
        return true;
    }

    // True when hand adaptive mode is on but none of its options is selected
    public boolean areAllHandAdaptiveModeOptionsDisabled() {
            boolean result = false;
            ContentResolver cr = getContentResolver();

            int hand_adaptive_mode_sum = 0;

            int hand_adaptive_mode_checked =
                    Settings.System.getInt(cr, "hand_adaptable_operation", 0);

            hand_adaptive_mode_sum =
                    Settings.System.getInt(cr, "onehand_dialer_enabled", 0)
                    + Settings.System.getInt(cr, "onehand_samsungkeypad_enabled", 0)
                    + Settings.System.getInt(cr, "onehand_calculator_enabled", 0)
                    + Settings.System.getInt(cr, "onehand_pattern_enabled", 0);

            // When the mode flag is 0 the result is false whatever the sum; when it is on, any sum
            // of 0 or less gives true.
            result = (hand_adaptive_mode_checked != 0)? hand_adaptive_mode_sum <= 0 : false;

            return result;
    }

    /**
     * Follows the same pattern as createGuideDialog, with the key "enable_hand_adaptive_noti".
     * When the dialog is skipped, the mode is written 1 at once.
     */
    public void createHandAdaptiveModeEnableDialog() {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean do_not_show_again = mSharedPreferences.getBoolean("enable_hand_adaptive_noti", false);

        if(do_not_show_again == false) {
            showHandAdaptiveModeEnableDialog();
        } else {
            Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 1);
            mHandAdaptiveMode.setChecked(true);
        }
    }

    /**
     * Uses the same layout as the disable and deselect dialogs; only the text set into flan_title
     * differs. OK writes 1 and saves the box; cancel undoes the toggle by writing 0.
     */
    public void showHandAdaptiveModeEnableDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(R.layout.hand_adaptive_mode_dialog, null);
        final TwCheckBox mcheck = (TwCheckBox) textEntryView.findViewById(R.id.checkbox);
        final TextView tv = (TextView)textEntryView.findViewById(R.id.flan_title);
        tv.setText(getString(R.string.hand_adaptive_operation_on_message));

        builder.setView(textEntryView);
        builder.setTitle(R.string.hand_adaptive_operation);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 1);
                mHandAdaptiveMode.setChecked(true);
                edit.putBoolean("enable_hand_adaptive_noti", mcheck.isChecked());
                edit.commit();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 0);
                mHandAdaptiveMode.setChecked(false);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Skips the dialog when "disable_hand_adaptive_noti" is true, and writes 0 directly.
     */
    public void createHandAdaptiveModeDisableDialog() {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean do_not_show_again = mSharedPreferences.getBoolean("disable_hand_adaptive_noti", false);

        if(do_not_show_again == false) {
            showHandAdaptiveModeDisableDialog();
        } else {
            Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 0);
            mHandAdaptiveMode.setChecked(false);
        }
    }

    /**
     * The reverse of the enable dialog. OK writes 0 and saves the box; cancel restores 1 and
     * re-checks the switch, undoing the user's toggle.
     */
    public void showHandAdaptiveModeDisableDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(R.layout.hand_adaptive_mode_dialog, null);
        final TwCheckBox mcheck = (TwCheckBox) textEntryView.findViewById(R.id.checkbox);
        final TextView tv = (TextView)textEntryView.findViewById(R.id.flan_title);
        tv.setText(getString(R.string.hand_adaptive_operation_off_message));

        builder.setView(textEntryView);
        builder.setTitle(R.string.hand_adaptive_operation);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 0);
                mHandAdaptiveMode.setChecked(false);
                edit.putBoolean("disable_hand_adaptive_noti", mcheck.isChecked());
                edit.commit();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 1);
                mHandAdaptiveMode.setChecked(true);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Changes no setting, because the caller has already turned the mode off. It only decides
     * whether to show the notice.
     */
    public void createHandAdaptiveModeDeselectAllDialog() {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean do_not_show_again = mSharedPreferences.getBoolean("deselect_hand_adaptive_noti", false);

        if(do_not_show_again == false) {
            showHandAdaptiveModeDeselectAllDialog();
        }
    }

    /**
     * OK stores only the "do not show again" flag, and cancel does nothing; the mode stays off
     * either way.
     */
    public void showHandAdaptiveModeDeselectAllDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(R.layout.hand_adaptive_mode_dialog, null);
        final TwCheckBox mcheck = (TwCheckBox) textEntryView.findViewById(R.id.checkbox);
        final TextView tv = (TextView)textEntryView.findViewById(R.id.flan_title);
        tv.setText(getString(R.string.hand_adaptive_operation_no_option_message));

        builder.setView(textEntryView);
        builder.setTitle(R.string.hand_adaptive_operation);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                edit.putBoolean("deselect_hand_adaptive_noti", mcheck.isChecked());
                edit.commit();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Shown when the mode is turned on with no options selected. It cannot be cancelled, so OK is
     * the only exit, and OK reverts the mode to 0 and unchecks the switch. It has no "do not show
     * again" box.
     */
    public void showHandAdaptiveModeInfoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.hand_adaptive_operation);
        builder.setCancelable(false);
        builder.setMessage(R.string.motion_all_options_disabled);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Settings.System.putInt(getContentResolver(), "hand_adaptable_operation", 0);
                mHandAdaptiveMode.setChecked(false);
            }
        });

        builder.create();
        builder.show();
    }
}
