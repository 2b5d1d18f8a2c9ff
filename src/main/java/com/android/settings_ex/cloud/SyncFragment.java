/*
 * Base fragment for the per-category cloud sync pages. On resume it puts a fresh master Switch
 * into the action bar, and on stop it takes it out again. Switch changes and Wi-Fi-only checkbox
 * clicks first check the network; with no connection they revert the control and show a toast.
 * Turning something on broadcasts right away, while turning it off opens a CloudDialog whose OK or
 * Cancel callbacks finish the change. Every path ends in updateScreen, which closes the page when
 * no account is set. Otherwise it hands the current control state to the subclass's
 * togglePreferences or toggleCheckbox.
 */
package com.android.settings_ex.cloud;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.settings_ex.R;

public abstract class SyncFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener, CompoundButton.OnCheckedChangeListener,
        CloudDialog.DialogListener {

    /**
     * Holds the last confirmation dialog shown; the dialog callbacks read its dialogType argument
     * to tell which control they answer for.
     */
    private DialogFragment dialogFragment = null;

    /** The MASTER switch for CATEGORY (Image/Audio etc) */
    protected Switch mActionBarSwitch;

    /** The WIFI Only Option Available Under Each Individual Settings Fragment */
    protected CheckBoxPreference mPrefWifiOnly = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // A new Switch is built on every resume, so subclasses must set its state and listener
        // after calling super.onResume.
        mActionBarSwitch = new Switch(activity);
        // Outside a PreferenceActivity the switch is created but never placed in the action bar.
        if (activity instanceof PreferenceActivity) {
            int padding = activity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        /* If Network Connection Is not Available then Show Toast */
        if (!isNetworkAvailable()) {
            // Reverts the user's toggle, so the stored state written by updateScreen(0) stays what
            // it was.
            buttonView.setChecked(!isChecked);
            updateScreen(0);
            Toast.makeText(getActivity(),
                          getString(R.string.cloud_no_network_alert), Toast.LENGTH_LONG).show();
        } else {
            if (isChecked) {
                /* If the toggle button is set to TRUE then change the cloud status */
                broadcastStatus(0);
            } else {
                /* If the toggle button is set to FALSE then show the confirmation dialog */
                dialogFragment = CloudDialog.getInstance(2,
                        getString(R.string.turn_off_sync_message), this);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getFragmentManager(), "dialog");
            }
            // Runs on both branches, so a turn-off is stored before the user answers the dialog;
            // Cancel later switches it back on.
            updateScreen(0);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean ret = false;
        /* If Network Connection Is not Available then Show Toast */
        if (!isNetworkAvailable()) {
            // The checkbox has already flipped when the click listener runs, so inverting it
            // restores the prior value.
            mPrefWifiOnly.setChecked(!mPrefWifiOnly.isChecked());
            updateScreen(1);
            Toast.makeText(getActivity(),
                    getString(R.string.cloud_no_network_alert), Toast.LENGTH_LONG).show();
        } else {
            /* Get the Preference which is clicked */
            if (preference.equals(mPrefWifiOnly)) {
                boolean isCheck = mPrefWifiOnly.isChecked();
                /* If the toggle button is set to TRUE then change the wifi status */
                if (isCheck) {
                    broadcastStatus(1);
                } else {
                    /* If the toggle button is set to FALSE then show the confirmation dialog */
                    dialogFragment = CloudDialog.getInstance(3,
                            getString(R.string.wifi_only_turn_off), this);
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getFragmentManager(), "dialog");
                }
            }
            updateScreen(1);
            // Returning true marks the click as handled; it stays false only when the network
            // check failed.
            ret = true;
        }

        return ret;
    }

    /**
     * Removes this fragment
     */
    protected void finish() {
        getActivity().getFragmentManager().beginTransaction()
                .remove(SyncFragment.this).commit();
    }

    /**
     * The parent method to modify the screen
     */
    protected void updateScreen(int type) {
        // Closes the page when there are no settings or no account; otherwise type 0 stores the
        // switch state and type 1 stores the checkbox state.
        CloudSettings cloudSettings = CloudSettings.getInstance();
        if (cloudSettings == null) {
            finish();
        } else if (!cloudSettings.isAccountSet()) {
            finish();
        } else if (type == 0) {
            togglePreferences(mActionBarSwitch.isChecked());
        } else if (type == 1) {
            toggleCheckbox(mPrefWifiOnly.isChecked());
        }
    }

    /**
     * Callback function if OK is pressed
     */
    @Override
    public void onPositiveButtonClick() {
        int type;
        if (dialogFragment != null) {
            // The type comes from the dialog's arguments, so a dialog built without a dialogType
            // argument falls to default and does nothing.
            type = dialogFragment.getArguments().getInt("dialogType");
        } else {
            return;
        }
        switch (type) {
            case 2:
                updateScreen(0);
                // The off state is broadcast only after confirmation, unlike turn-on, which
                // broadcasts at once.
                broadcastStatus(0);
                break;
            case 3:
                updateScreen(1);
                broadcastStatus(1);
                break;
            default:
                break;
        }
    }

    /**
     * Callback function if Cancel is pressed
     */
    @Override
    public void onCancelButtonClick() {
        int type;
        if (dialogFragment != null) {
            type = dialogFragment.getArguments().getInt("dialogType");
        } else {
            return;
        }
        switch (type) {
            case 2:
                // Setting the switch back on goes through onCheckedChanged again, which broadcasts
                // the on state before this updateScreen call.
                mActionBarSwitch.setChecked(true);
                updateScreen(0);
                break;
            case 3:
                mPrefWifiOnly.setChecked(true);
                updateScreen(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        Activity activity = getActivity();
        // Clearing DISPLAY_SHOW_CUSTOM and the custom view keeps the switch from staying in the
        // action bar after the page stops.
        activity.getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        activity.getActionBar().setCustomView(null);
        super.onStop();
    }

    /**
     * Checks if Network Connection is available
     */
    private boolean isNetworkAvailable() {
        return CloudSettingsMainFragment.isConnected(getActivity());
    }

    /**
     * Broadcasts the changed sync (0) or wifi only (1) status, defined in the child
     */
    protected abstract void broadcastStatus(int type);

    /**
     * Stores the wifi only option, defined in the child
     */
    protected abstract void toggleCheckbox(boolean isChecked);

    /**
     * Stores the sync status and updates the preferences, defined in the child
     */
    protected abstract void togglePreferences(boolean isChecked);

}
