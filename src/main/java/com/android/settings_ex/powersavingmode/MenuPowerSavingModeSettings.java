/*
 * Shows and edits the power saving options (CPU clock, display, background colour and haptic
 * feedback), each stored as a 0/1 value in Settings.System, along with an action-bar switch for
 * the master "psm_switch" value. onResume takes a snapshot of the option values, starts the
 * enabler and registers an observer on the master switch. onPause compares against that snapshot,
 * sends a change broadcast and forces the master switch off when no option is left on. The
 * observer and updateUIPowerSaving keep the checkboxes' enabled state in step with the master
 * switch. When opened from the help flow, they also swap between two guided help dialogs.
 */
package com.android.settings_ex.powersavingmode;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;

public class MenuPowerSavingModeSettings extends SettingsPreferenceFragment implements OnPreferenceChangeListener {

    /**
     * Custom view taken back from the action bar, or null when the host activity is not a
     * PreferenceActivity; onResume and onStop only show or hide it when it is non-null.
     */
    private View mActionBarLayout;
    private Switch mActionBarSwitch;

    private PowerSavingEnabler mPowerSavingEnabler;

    private CheckBoxPreference mCpuPowerSavinge;
    private CheckBoxPreference mDisplayPowerSaving;
    private CheckBoxPreference mBackgroundColor;
    private ListPreference mEnableSettings;
    private CheckBoxPreference mOffHapticFeedback;

    private TwHelpAnimatedDialog mHelpStep1Dialog = null;
    private TwHelpDialog mHelpStep2Dialog = null;
    /**
     * True only when the launching intent carried "fromHelp"; it drives the help dialogs and the
     * key interception, and it also suppresses the Help menu.
     */
    private boolean mIsFromHelp = false;

    /**
     * Snapshot of the four option values taken in onResume, so onPause can tell whether any of
     * them changed while the screen was visible.
     */
    private int iCpuPowerSavinge;
    private int iDisplayPowerSaving;
    private int iBackgroundColor;
    private int iOffHapticFeedback;

    private boolean mSupportBrowser;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("MenuPowerSavingModeSettings", "onCreate() ");

        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mIsFromHelp = intent.getBooleanExtra("fromHelp", false);
            // The extra is cleared and written back into the activity's intent, so a later
            // getIntent on this activity no longer reports help mode after the first read.
            intent.putExtra("fromHelp", false);
            getActivity().setIntent(intent);
        }
        Log.d("MenuPowerSavingModeSettings", "isFromHelp : " + mIsFromHelp);
        if (Utils.isSupportHelpMenu(getActivity()) && !mIsFromHelp) {
            setHasOptionsMenu(true);
        }

        mSupportBrowser = Utils.hasPackage(getActivity(), "com.android.browser");

        addPreferencesFromResource(R.xml.power_saving_menu);

        final Activity activity = getActivity();
        mActionBarSwitch = new Switch(activity);

        // The switch is placed in the action bar only for a PreferenceActivity host; for any other
        // host the switch exists but mActionBarLayout stays null.
        if (activity instanceof PreferenceActivity) {
            final PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }

        // The enabler receives the same switch, and its resume and pause calls are paired with
        // onResume and onPause below.
        mPowerSavingEnabler = new PowerSavingEnabler(activity, mActionBarSwitch, false);

        mCpuPowerSavinge = (CheckBoxPreference) findPreference("power_saving_cpu");
        mCpuPowerSavinge.setChecked(Settings.System.getInt(getContentResolver(),
                                    "psm_cpu_clock", 0) != 0);

        mDisplayPowerSaving = (CheckBoxPreference) findPreference("power_saving_display");
        mDisplayPowerSaving.setChecked(Settings.System.getInt(getContentResolver(),
                                    "psm_display", 0) != 0);

        mBackgroundColor = (CheckBoxPreference) findPreference("power_saving_background_color");
        mBackgroundColor.setChecked(Settings.System.getInt(getContentResolver(),
                                    "psm_background_colour", 0) != 0);
        if (Utils.isTablet(getActivity())) {
            mBackgroundColor.setSummary(R.string.psm_optimise_screen_setting_key);
        }

        mEnableSettings = (ListPreference) findPreference("enable_settings");
        mEnableSettings.setOnPreferenceChangeListener(this);
        // The auto-enable list stays on screen only for one sales code; for every other code it is
        // removed, though the listener set just above remains attached.
        if (!"ATT".equals(Utils.readSalesCode())) {
            getPreferenceScreen().removePreference(mEnableSettings);
        }

        // A hidden option is also written as 0, so it cannot stay on without being visible;
        // isAllOptionDisabled then ignores it because findPreference returns null for it.
        if (!mSupportBrowser) {
            getPreferenceScreen().removePreference(mBackgroundColor);
            Settings.System.putInt(getContentResolver(),
                    "psm_background_colour", 0);
        }

        mOffHapticFeedback = (CheckBoxPreference) findPreference("power_saving_haptic");
        mOffHapticFeedback.setChecked(Settings.System.getInt(getContentResolver(),
                                    "psm_haptic_feedback", 0) != 0);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The same rule applies to haptic feedback on devices without a vibrator: the preference
        // is removed and its stored value is forced to 0.
        if (!vibrator.hasVibrator()) {
            getPreferenceScreen().removePreference(mOffHapticFeedback);
            Settings.System.putInt(getContentResolver(),
                    "psm_haptic_feedback", 0);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.secD("MenuPowerSavingModeSettings", "onActivityCreated");

        // The listener is installed before super.onActivityCreated. In help mode with the master
        // switch off, ENTER or DPAD_CENTER is consumed (return true) and a toast is shown instead
        // of the list acting on it. Every other key, or the same key outside that case, returns
        // false and passes through.
        this.getListView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                 if (keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

                     int powersavingState = 0;
                     if (getContentResolver() != null)
                         powersavingState = Settings.System.getInt(getContentResolver(), "psm_switch", 0);

                     if (mIsFromHelp && powersavingState == 0) {
                         Toast.makeText(getActivity(),
                                 R.string.help_settings_power_saving_mode_desc, Toast.LENGTH_SHORT).show();
                         return true;
                     }
                 }
                 return false;
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        Log.d("MenuPowerSavingModeSettings", "onResume() ");
        super.onResume();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // These are read after super.onResume and before the observer is registered, so the
        // baseline reflects the stored values at the moment the screen becomes visible.
        iCpuPowerSavinge = Settings.System.getInt(getContentResolver(), "psm_cpu_clock", 0);
        iDisplayPowerSaving = Settings.System.getInt(getContentResolver(), "psm_display", 0);
        iBackgroundColor = Settings.System.getInt(getContentResolver(), "psm_background_colour", 0);
        iOffHapticFeedback = Settings.System.getInt(getContentResolver(), "psm_haptic_feedback", 0);

        updateUIPowerSaving();

        mPowerSavingEnabler.resume();
        mActionBarSwitch.setEnabled(true);

        // Registered here and unregistered in onPause, so switch changes are tracked only while
        // the fragment is resumed.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("psm_switch"), true, mPowerSavingObserver);

        // On these models the three checkboxes are re-read from storage on every resume, not only
        // in onCreate.
        if (Utils.isJapanModel()) {
            mCpuPowerSavinge.setChecked(Settings.System.getInt(getContentResolver(), "psm_cpu_clock", 0) != 0);
            mDisplayPowerSaving.setChecked(Settings.System.getInt(getContentResolver(), "psm_display", 0) != 0);
            mOffHapticFeedback.setChecked(Settings.System.getInt(getContentResolver(), "psm_haptic_feedback", 0) != 0);
        }
        // The stored auto-turn-on value is shown both as the list's selection and as its summary
        // text, for example stored 1 selects the entry whose entry value is "1".
        int curEnableValue = Settings.System.getInt(getContentResolver(), "psm_auto_turn_on", 0);
        Log.e("MenuPowerSavingModeSettings", "curEnableValue: " + curEnableValue);
        mEnableSettings.setValue(String.valueOf(curEnableValue));
        String entry = (String) getEntryByValue(curEnableValue);
        mEnableSettings.setSummary(entry);
    }

    /**
     * Finds the index of the entry value equal to the decimal form of value and returns the label
     * at that index. If nothing matches, the index stays 0, so the first label is returned; for
     * example, with entry values {"0","1"} a value of 5 yields the label of "0".
     */
    public CharSequence getEntryByValue(int value) {
       int entryValueIdx = 0;
       CharSequence[] values = mEnableSettings.getEntryValues();

       for (int i=0; i<values.length; i++) {
            if (values[i].toString().equals(Integer.toString(value))) {
                entryValueIdx = i;
                break;
            }
       }
       return mEnableSettings.getEntries()[entryValueIdx];
    }

    @Override
    public void onPause() {

        Log.d("MenuPowerSavingModeSettings", "onPause() ");
        super.onPause();

        // Any difference between the snapshot and the current stored values sends one broadcast
        // with changed="true". For example, opening with cpu=1 and unchecking it gives 1 != 0, so
        // the broadcast is sent; toggling it off and back on sends none.
        if (iCpuPowerSavinge != Settings.System.getInt(getContentResolver(), "psm_cpu_clock", 0) ||
                    iDisplayPowerSaving != Settings.System.getInt(getContentResolver(), "psm_display", 0) ||
                    iBackgroundColor != Settings.System.getInt(getContentResolver(), "psm_background_colour", 0) ||
                    iOffHapticFeedback != Settings.System.getInt(getContentResolver(), "psm_haptic_feedback", 0)) {

            Intent intent = new Intent(
                    "android.settings.POWERSAVING_CHANGED");
            intent.putExtra("changed",
                    "true");
            getActivity().sendBroadcast(intent);
        }

        // Leaving the screen with every visible option off turns the master switch off in storage
        // and in the action bar, and explains why with a long toast.
        if(isAllOptionDisabled()) {
            Settings.System.putInt(getContentResolver(), "psm_switch", 0);
            mActionBarSwitch.setChecked(false);
            Toast.makeText(getActivity(), R.string.no_mandatory_options, Toast.LENGTH_LONG).show();
        } else {
            mActionBarSwitch.setEnabled(true);
        }

        mPowerSavingEnabler.pause();

        getContentResolver().unregisterContentObserver(mPowerSavingObserver);

    }

    @Override
    public void onStop() {

        super.onStop();

        Log.d("MenuPowerSavingModeSettings", "onStop() ");

        // The custom switch is hidden and custom display is turned off while stopped; onResume
        // turns both back on.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }

        // Help dialogs are dismissed and their fields cleared on stop, so a later update creates
        // fresh ones rather than reusing dialogs from a stopped screen.
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("MenuPowerSavingModeSettings", "onDestroy() ");

        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the step-1 dialog is dropped. updateUIPowerSaving then shows it again in help mode
        // when the switch is off, which builds it anew under the new configuration.
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        updateUIPowerSaving();
        Log.d("MenuPowerSavingModeSettings", "onConfigurationChanged() ");
    }

    /**
     * A missing content resolver is treated as switch off (0). When the switch is off, only the
     * four checkboxes are disabled and the action-bar switch is left as it is. When it is on, the
     * switch is checked and the checkboxes are enabled. In help mode, off shows help step 1 and on
     * shows step 2.
     */
    private void updateUIPowerSaving(){

        int powersavingState = 0;
        if (getContentResolver() != null)
            powersavingState = Settings.System.getInt(getContentResolver(), "psm_switch", 0);

        Log.d("MenuPowerSavingModeSettings", "powersavingState : " + powersavingState);
        if(powersavingState == 0) {
            mCpuPowerSavinge.setEnabled(false);
            mDisplayPowerSaving.setEnabled(false);
            mBackgroundColor.setEnabled(false);
            mOffHapticFeedback.setEnabled(false);

            if (mIsFromHelp) {
                showHelpStep1Dialog();
            }
        } else {
            mActionBarSwitch.setChecked(true);
            mCpuPowerSavinge.setEnabled(true);
            mDisplayPowerSaving.setEnabled(true);
            mBackgroundColor.setEnabled(true);
            mOffHapticFeedback.setEnabled(true);

            if (mIsFromHelp) {
                showHelpStep2Dialog();
            }
        }
    }

    /**
     * The Handler is created on the thread that constructs the fragment. Each change to psm_switch
     * refreshes the checkboxes and sends a switch-changed broadcast, and it relies on getActivity
     * being non-null while registered.
     */
    private ContentObserver mPowerSavingObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d("MenuPowerSavingModeSettings", "onChange() ");
            updateUIPowerSaving();

            Intent intent = new Intent("android.settings.POWERSAVING_SWITCH_CHANGED");
            getActivity().sendBroadcast(intent);
        }
    };

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // For a search-driven detail view with a supplied value, a clicked checkbox is forced
        // to checked when mSettingValue is 1 and unchecked otherwise. This happens only while the
        // master switch is on, and it comes before the value is stored below.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                && mOpenDetailMenu && mSettingValue != -1
                && preference instanceof CheckBoxPreference) {
            boolean sValue = mSettingValue == 1;
            CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference) preference;
            if (Settings.System.getInt(getContentResolver(),
                    "psm_switch", 0) != 0) {
                checkBoxStatePreference.setChecked(sValue);
            }
        }

        // The clicked checkbox's current checked state is stored as 1 or 0 under its matching key;
        // clicks on any other preference store nothing.
        if (preference.equals(mCpuPowerSavinge)) {
            Settings.System.putInt(getContentResolver(), "psm_cpu_clock", mCpuPowerSavinge.isChecked() ? 1:0);
        } else if (preference.equals(mDisplayPowerSaving)) {
            Settings.System.putInt(getContentResolver(), "psm_display", mDisplayPowerSaving.isChecked() ? 1:0);
        } else if (preference.equals(mBackgroundColor)) {
            Settings.System.putInt(getContentResolver(), "psm_background_colour", mBackgroundColor.isChecked() ? 1:0);
        } else if (preference.equals(mOffHapticFeedback)) {
            Settings.System.putInt(getContentResolver(), "psm_haptic_feedback", mOffHapticFeedback.isChecked() ? 1:0);
        }

        // Unlike onPause, this only unchecks the action-bar switch and does not write psm_switch
        // itself.
        if(isAllOptionDisabled()) {
            mActionBarSwitch.setChecked(false);
        } else {
            mActionBarSwitch.setEnabled(true);
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Reads the four options and returns true only when all count as 0. powersavingState is read
     * only for the log line. For example, cpu=0, display=0, back=0 and haptic=1 gives false; if
     * the haptic preference had been removed, haptic would count as 0 and the result would be
     * true.
     */
    public boolean isAllOptionDisabled() {
        boolean retVal = false;
        int powersavingState = Settings.System.getInt(getContentResolver(), "psm_switch", 0);
        int cpu = Settings.System.getInt(getContentResolver(), "psm_cpu_clock", 0);
        int display = Settings.System.getInt(getContentResolver(), "psm_display", 0);
        int back = Settings.System.getInt(getContentResolver(), "psm_background_colour", 0);
        int haptic = Settings.System.getInt(getContentResolver(), "psm_haptic_feedback", 0);

        // Options removed from the screen do not count as enabled
        if (findPreference("power_saving_cpu") == null) {
            cpu = 0;
        }
        if (findPreference("power_saving_display") == null) {
            display = 0;
        }
        if (findPreference("power_saving_background_color") == null) {
            back = 0;
        }
        if (findPreference("power_saving_haptic") == null) {
            haptic = 0;
        }

        Log.d("MenuPowerSavingModeSettings", "isAllOptionDisabled(), powersavingState : " + powersavingState +
                ", cpu : " + cpu + ", display : " + display +", back : " + back + ", haptic : " + haptic);
        if (cpu == 0 &&
                display == 0 &&
                haptic == 0 &&
                back == 0) {
            retVal = true;
        }

        return retVal;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final String key = preference.getKey();

        if ("enable_settings".equals(key)) {
            // Assumes the list's entry values are integer strings; a non-numeric value would make
            // parseInt throw.
            int value = Integer.parseInt((String) objValue);
            Log.e("MenuPowerSavingModeSettings", "value: " + value);

            // The enabler is told only when the chosen value differs from the stored one, and it
            // is told before the new value is written.
            if (value != Settings.System.getInt(getContentResolver(),
                "psm_auto_turn_on", 0)) {
                mPowerSavingEnabler.changeAutoEnable();
            }

            Settings.System.putInt(getContentResolver(), "psm_auto_turn_on", value);
            mEnableSettings.setValue(String.valueOf(value));
            String entry = (String) getEntryByValue(value);
            mEnableSettings.setSummary(entry);

            // Choosing value 1 also shows a long toast with the auto-turn-on message.
            if (value == 1) {
                Toast.makeText(getActivity(),
                           getResources().getString(R.string.auto_turn_on_toast), Toast.LENGTH_LONG).show();
            }
        }

        // Returning false stops the preference from saving the value itself; the value and summary
        // were already set by hand above.
        return false;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This runs only when onCreate called setHasOptionsMenu, that is, help is supported and
        // the screen was not opened from help.
        super.onCreateOptionsMenu(menu, inflater);

        // ActionBar Menu - "Help"
        menu.add(Menu.NONE, Menu.FIRST, 0, R.string.menu_help).
                setIcon(R.drawable.ic_ab_reference_help_holo_dark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Menu.FIRST item added above is handled, by opening the help section for battery
        // conservation. Any other id returns false so other handlers can take it.
        switch(item.getItemId()) {
            case Menu.FIRST:
                Intent intent = new Intent("com.samsung.helphub.HELP");
                intent.putExtra("helphub:section", "battery_conservation");

                startActivity(intent);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Steps 1 and 2 never show together: showing one dismisses the other. The step-1 dialog is
     * built only when its field is null, so repeated updates while the switch stays off reuse the
     * same dialog.
     */
    private void showHelpStep1Dialog() {
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }
        if (mHelpStep1Dialog == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.power_saving_off_help, null);

            mHelpStep1Dialog = new TwHelpAnimatedDialog(getActivity());
            mHelpStep1Dialog.setContentView(view);
            mHelpStep1Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
            mHelpStep1Dialog.setShowWrongInputToast(true);
            mHelpStep1Dialog.setOwnerActivity(getActivity());
            mHelpStep1Dialog.show();
        }
    }

    private void showHelpStep2Dialog() {
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        if (mHelpStep2Dialog == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.power_saving_help, null);

            // The close button clears the field after dismissing, so a later switch-on in help
            // mode can build the step-2 dialog again.
            ImageView closeBtn = (ImageView)view.findViewById(R.id.help_power_saving_popup_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHelpStep2Dialog.dismiss();
                    mHelpStep2Dialog = null;
                }
            });

            // Step 2 uses the plain dialog with transparent touch mode and no wrong-input toast,
            // unlike step 1's animated, opaque dialog.
            mHelpStep2Dialog = new TwHelpDialog(getActivity());
            mHelpStep2Dialog.setContentView(view);
            mHelpStep2Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
            mHelpStep2Dialog.setShowWrongInputToast(false);
            mHelpStep2Dialog.setOwnerActivity(getActivity());
            mHelpStep2Dialog.show();
        }
    }
}
