/*
 * Power settings screen. The power-saving switch is handed to PowerSavingEnabler; auto power off
 * and fast power on map to system settings. A start-up choice is stored in another package's
 * shared preferences and shown only for one sales code. onCreate loads the stored values into the
 * preferences. onResume resumes the enabler, listens for shared-preference changes and refreshes
 * summaries; onPause undoes the first two in the same order.
 */
package com.android.settings_ex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.secutil.Log;

import com.android.settings_ex.powersavingmode.PowerSavingEnabler;

public class PowerSettings extends SettingsPreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

    private SwitchPreference mSwitchPowerSaving;
    private ListPreference mAutoPowerOff;
    private ListPreference mStartUp;
    private CheckBoxPreference mFastPowerOn;
    private Context myContext;
    private String valueCameraAutoStartKey;
    private PowerSavingEnabler mPowerSavingEnabler;
    /**
     * Static, yet reassigned from Utils.readSalesCode() on every onCreate.
     */
    private static String sSalesCode;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.power_settings);

        mSwitchPowerSaving = (SwitchPreference) findPreference("power_saving_mode");
        if (mSwitchPowerSaving == null) {
            Log.secD("PowerSettings", "mSwitchPowerSaving is null");
        }
        // Built even when the lookup above returned null; that case is only logged.
        mPowerSavingEnabler = new PowerSavingEnabler(getActivity(), mSwitchPowerSaving);

        String[] mStartUpEntries;
        String[] mStartUpValues;
        sSalesCode = Utils.readSalesCode();

        mAutoPowerOff = (ListPreference) findPreference("auto_power_off");
        // The stored int is turned into a string because ListPreference values are strings; an
        // unset key selects "0".
        mAutoPowerOff.setValue(String.valueOf(Settings.System.getInt(getContentResolver(),
                "auto_power_off", 0)));
        mAutoPowerOff.setOnPreferenceChangeListener(this);

        mStartUpEntries = new String[] {
                getResources().getString(R.string.start_up_on), getResources().getString(R.string.start_up_off)
        };
        // These values are what gets written to "camera_auto_start_key"; each lines up by index
        // with the localized label above.
        mStartUpValues = new String[] {
                "ON", "OFF"
        };
        mStartUp = (ListPreference) findPreference("start_up");
        mStartUp.setEntries(mStartUpEntries);
        mStartUp.setEntryValues(mStartUpValues);

        try {
            // Reads through the other package's context; if that package is not installed, the
            // start-up value falls back to "ON".
            myContext = getActivity().createPackageContext("com.sec.factory", Context.CONTEXT_IGNORE_SECURITY);
            valueCameraAutoStartKey = myContext.getSharedPreferences("di_test_prefs", Context.MODE_WORLD_READABLE).getString(
                        "camera_auto_start_key", "ON");
        } catch (PackageManager.NameNotFoundException e) {
            valueCameraAutoStartKey = "ON";
        }

        mStartUp.setValue(valueCameraAutoStartKey);
        mStartUp.setOnPreferenceChangeListener(this);

        // The start-up item stays only when the sales code is exactly "VZW".
        if (!"VZW".equals(sSalesCode)) {
            getPreferenceScreen().removePreference(mStartUp);
        }

        mFastPowerOn = (CheckBoxPreference) findPreference("fast_power_on");
        // Default 1 means an unset key counts as enabled; any nonzero value checks the box.
        boolean fast_power_on = Settings.System.getInt(getContentResolver(), "fast_power_on", 1) != 0;
        mFastPowerOn.setChecked(fast_power_on);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.secD("PowerSettings","called onResume()");
        mPowerSavingEnabler.resume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updateState();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.secD("PowerSettings","called onPause()");
        mPowerSavingEnabler.pause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updateState() {
        // Summaries show the label of the current value; updateState also re-reads fast_power_on
        // so the checkbox reflects the setting on every resume.
        mAutoPowerOff.setSummary(mAutoPowerOff.getEntry());
        mStartUp.setSummary(mStartUp.getEntry());
        boolean fast_power_on = Settings.System.getInt(getContentResolver(), "fast_power_on", 1) != 0;
        mFastPowerOn.setChecked(fast_power_on);
    }

    /*
     * Stores the chosen auto power off value in system settings and the
     * chosen start-up value in the factory app's shared preferences.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        if (preference == mAutoPowerOff) {
            // Entry values must be numeric strings; parseInt throws on anything else.
            int chosen = Integer.parseInt((String) objValue);
            Settings.System.putInt(getContentResolver(), "auto_power_off", chosen);
            mAutoPowerOff.setValue(String.valueOf(chosen));
            // setValue runs before updateState so the summary shows the new label; for example,
            // choosing "0" stores 0, selects "0" and shows its entry.
            updateState();
        } else if (preference == mStartUp) {
            String chosen = (String) objValue;

            try {
                // A fresh package context is created on every change rather than reusing the one
                // from onCreate.
                myContext = getActivity().createPackageContext("com.sec.factory", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences mPrefs = myContext.getSharedPreferences("di_test_prefs", Context.MODE_WORLD_READABLE);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("camera_auto_start_key", chosen);
                editor.commit();
            } catch (PackageManager.NameNotFoundException e) {
                // factory package missing; only the preference value is updated
            }
            // The preference takes the chosen value even when the write above could not happen.
            mStartUp.setValue(chosen);
            updateState();
        }
        // Returning true accepts every change for both lists.
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {

        String key = preference.getKey();
        // By the time the click arrives the checkbox has already toggled, so isChecked() is the
        // new state written as 1 or 0.
        if ("fast_power_on".equals(key)) {
            Settings.System.putInt(getContentResolver(), "fast_power_on", mFastPowerOn.isChecked() ? 1 : 0);
            Log.secD("PowerSettings", "fast_power_on is saved");
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Forces the switch back off whenever its key changes while the enabler reports every
        // option disabled.
        if ("power_saving_mode".equals(key) && mPowerSavingEnabler.isAllOptionDisabled()) {
            mSwitchPowerSaving.setChecked(false);
        }
    }
}
