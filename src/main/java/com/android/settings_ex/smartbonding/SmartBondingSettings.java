/*
 * Builds the smart bonding settings screen: an on/off switch in the action bar, a list preference
 * for "smart_bonding_file_size", and a check box for "smart_bonding_notification". The switch and
 * check box mirror system settings, refreshed in onResume and kept current by one content observer
 * registered on two URIs until onPause. Turning the switch on while the notification flag is set
 * shows a confirmation dialog whose buttons write the final values. The file-size list is enabled
 * only while the feature is on, and the action-bar switch is shown in onResume and hidden in
 * onStop.
 */
package com.android.settings_ex.smartbonding;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class SmartBondingSettings extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    private ListPreference mSmartBondingPreference;
    private CheckBoxPreference mSmartBondingPopupPreference;

    private View mActionBarLayout;
    private Switch mActionBarSwitch;

    /**
     * Holds the dialog currently shown, so a new one can dismiss it and only one is ever open.
     */
    private AlertDialog mNofiticationDialog = null;

    /**
     * One observer serves both settings, so each change refreshes both the switch and the check
     * box. The setChecked on the switch can call onCheckedChanged if the state differs.
     */
    private ContentObserver mSmartBondingObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            boolean useSmartBonding = Settings.System.getInt(
                    getContentResolver(), "smart_bonding", 0) != 0;
            mActionBarSwitch.setChecked(useSmartBonding);

            boolean displayNotification = Settings.System.getInt(
                    getContentResolver(),
                    "smart_bonding_notification", 0) != 0;
            mSmartBondingPopupPreference.setChecked(displayNotification);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.search_smart_bonding_settings);

        mActivity = getActivity();

        mActionBarSwitch = new Switch(mActivity);
        // The switch goes into the action bar only inside a PreferenceActivity. In any other host
        // it is never shown and mActionBarLayout stays null, which onResume and onStop check for.
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            ((PreferenceActivity) mActivity).getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            ((PreferenceActivity) mActivity).getActionBar().setCustomView(
                    mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = ((PreferenceActivity) mActivity).getActionBar().getCustomView();
        }

        boolean useSmartBonding = Settings.System.getInt(
                getContentResolver(), "smart_bonding", 0) != 0;
        mActionBarSwitch.setChecked(useSmartBonding);
        // The listener is attached after the initial setChecked, so loading the stored value does
        // not write it back.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        mSmartBondingPreference = (ListPreference) findPreference("smart_bonding_size");
        int maxFileSize = Settings.System.getInt(getContentResolver(),
                "smart_bonding_file_size", 0);
        mSmartBondingPreference.setValue(String.valueOf(maxFileSize));
        mSmartBondingPreference.setOnPreferenceChangeListener(this);
        // The file size can only be chosen while the feature is on; onCheckedChanged keeps this in
        // step with the switch.
        mSmartBondingPreference.setEnabled(useSmartBonding);

        mSmartBondingPopupPreference =
                (CheckBoxPreference) findPreference("smart_bonding_popup");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("SmartBondingSettings", "onResume()");

        // Undoes what onStop did, restoring the action-bar switch when the screen returns.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            ((PreferenceActivity) getActivity()).getActionBar()
                    .setDisplayShowCustomEnabled(true);
        }

        boolean useSmartBonding = Settings.System.getInt(getContentResolver(), "smart_bonding", 0) != 0;
        mActionBarSwitch.setChecked(useSmartBonding);
        boolean display = Settings.System.getInt(getContentResolver(),
                "smart_bonding_notification", 0) != 0;
        mSmartBondingPopupPreference.setChecked(display);
        mSmartBondingPreference.setEnabled(useSmartBonding);

        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("smart_bonding"), true,
                mSmartBondingObserver);
        // The same observer object is registered for a second URI. The single unregister call in
        // onPause removes it for both.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("smart_bonding_notification"), true,
                mSmartBondingObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mSmartBondingObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            // The switch lives in the activity's action bar, not in this fragment's views, so it
            // has to be hidden by hand when the fragment stops.
            mActionBarLayout.setVisibility(View.INVISIBLE);
            ((PreferenceActivity) getActivity()).getActionBar()
                    .setDisplayShowCustomEnabled(false);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean notificationDisplayed = Settings.System.getInt(getContentResolver(), "smart_bonding_notification", 0) != 0;
        boolean useSmartBonding = Settings.System.getInt(getContentResolver(), "smart_bonding", 0) != 0;

        // Example: with notification 1 and smart_bonding 0, switching on writes 1 and opens the
        // dialog. If smart_bonding is already 1, nothing is written. Turning the switch off, or on
        // with the flag 0, writes the state directly.
        if (isChecked && notificationDisplayed) {
            if (!useSmartBonding) {
                Settings.System.putInt(getContentResolver(), "smart_bonding", 1);
                showNotificationDialog();
            }
        } else {
            Settings.System.putInt(getContentResolver(), "smart_bonding", isChecked ? 1 : 0);
        }
        // Runs in every branch, so the list follows the switch at once, even before the dialog is
        // answered; Cancel sets it back through the setChecked(false) callback.
        mSmartBondingPreference.setEnabled(isChecked);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference input) {
        final String key = input.getKey();

        // By the time the tree click arrives, the CheckBoxPreference has already toggled itself,
        // so isChecked gives the new state to store.
        if ("smart_bonding_popup".equals(key)) {
            Settings.System.putInt(getContentResolver(), "smart_bonding_notification", mSmartBondingPopupPreference.isChecked() ? 1 : 0);
        }

        return super.onPreferenceTreeClick(preferenceScreen, input);
    }

    private void showNotificationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Dismissing the old dialog first keeps at most one dialog open if the switch is toggled
        // again quickly.
        if (mNofiticationDialog != null) {
            mNofiticationDialog.dismiss();
            mNofiticationDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.smart_bonding_notification_dialog, null);
        TextView notificationText = (TextView) popupLayout.findViewById(R.id.smart_bonding_notification_text);
        notificationText.setText(R.string.smart_bonding_notification_message);
        final TwCheckBox checkBox = (TwCheckBox) popupLayout.findViewById(R.id.confirm_check);
        builder.setView(popupLayout);
        builder.setTitle(R.string.smart_bonding_notification_title);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActionBarSwitch.setChecked(true);
                Settings.System.putInt(getContentResolver(), "smart_bonding", 1);
                Settings.System.putInt(getContentResolver(), "smart_bonding_notification", checkBox.isChecked() ? 0 : 1);
                // The check box asks not to show the dialog again, so its state is stored
                // inverted. Ticking it writes 0 and unchecks the screen's notification preference.
                mSmartBondingPopupPreference.setChecked(!checkBox.isChecked());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unchecking calls onCheckedChanged(false), which writes 0 and disables the
                // file-size list; the following putInt repeats that value.
                mActionBarSwitch.setChecked(false);
                Settings.System.putInt(getContentResolver(), "smart_bonding", 0);
            }
        });

        mNofiticationDialog = builder.create();

        mNofiticationDialog.show();

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String key = preference.getKey();
        if ("smart_bonding_size".equals(key)) {
            // The list's entry values must be integer strings; any other value makes parseInt
            // throw NumberFormatException.
            int value = Integer.parseInt((String) newValue);
            Settings.System.putInt(getContentResolver(), "smart_bonding_file_size", value);
            mSmartBondingPreference.setValue(String.valueOf(value));
        }

        // Returns true for every preference, so the change is always accepted.
        return true;
    }
}
