/*
 * Preference screen with a checkbox that stores premium_watch_display_signature as 1 or 0 in
 * Settings.System on each click, and an entry that opens PremiumWatchEditSignature. This fragment
 * passes itself as the dialog's listener; its onPositiveClick is empty, so the dialog's own save
 * is the only effect of OK.
 */
package com.android.settings_ex.premiumwatch;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

// Watch Signature Preferences
public class WatchSignatureSettings extends SettingsPreferenceFragment
        implements PremiumWatchEditSignature.ConfirmationDialogFragmentListener {
    private static final String KEY_WATCH_SIGNATURE = "display_signature_key";
    private static final String KEY_WATCH_EDIT_SIGNATURE = "edit_signature_key";
    private static final String WATCH_DISPLAY_SIGNATURE = "premium_watch_display_signature";

    private PremiumWatchEditSignature mPremiumWatchEditSignature;
    private CheckBoxPreference mDisplaySignature;
    private Preference mEditSignature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.layout.watch_signature_settings);
        mDisplaySignature = (CheckBoxPreference) findPreference(KEY_WATCH_SIGNATURE);
        mEditSignature = findPreference(KEY_WATCH_EDIT_SIGNATURE);

    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // When search is enabled and a detail menu with a value is pending, the inherited
        // mOpenDetailMenu and mSettingValue force the clicked preference's check state first: 1
        // checks it, any other value unchecks it.
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            if (mOpenDetailMenu && mSettingValue != -1 && preference instanceof CheckBoxPreference) {
                boolean isChecked = (mSettingValue == 1) ? true : false;
                CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference) preference;
                if (checkBoxStatePreference.isEnabled()) {
                checkBoxStatePreference.setChecked(isChecked);
                }
            }
        }

        // isChecked already reflects the click here, so the stored value follows the new checkbox
        // state; returning true marks the click handled.
        if(preference.equals(mDisplaySignature)) {
            Settings.System.putInt(getContentResolver(), WATCH_DISPLAY_SIGNATURE,
                    mDisplaySignature.isChecked() ? 1 : 0);
            return true;
        }else if (preference.equals(mEditSignature)){
             showDialog();
             return super.onPreferenceTreeClick(preferenceScreen, preference);
        }else{
             return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

    /**
     * Builds a new dialog on every call and replaces the previous reference; the tag "dialog"
     * names it in the fragment manager.
     */
    void showDialog() {
        mPremiumWatchEditSignature = PremiumWatchEditSignature.newInstance(R.string.watch_edit_signature_title);
        mPremiumWatchEditSignature.setConfirmationDialogFragmentListener(WatchSignatureSettings.this);
        mPremiumWatchEditSignature.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onPositiveClick() {
    }
}
