/*
 * Keeps a Switch widget and the system setting "smart_bonding" in step in both directions. resume
 * registers a content observer and attaches this object as the switch's listener; pause undoes
 * both, so the calls must come in resume/pause pairs. A change to the setting from anywhere flips
 * the switch through the observer, and a user toggle writes the setting back. When the
 * "smart_bonding_notification" flag is set, turning the feature on also shows a confirmation
 * dialog whose buttons decide the final value.
 */
package com.android.settings_ex.smartbonding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

public final class SmartBondingEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private Switch mSwitch = null;
    private PreferenceActivity.Header mHeader = null;
    /**
     * Holds the dialog currently shown, so a new one can dismiss it and only one is ever open.
     */
    private AlertDialog mNofiticationDialog = null;

    /**
     * Reads mSwitch at the time of the change, so after setSwitch the observer updates the new
     * switch. A setChecked that changes the state also calls onCheckedChanged while the listener
     * is attached.
     */
    private final ContentObserver mSmartBondingObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(), "smart_bonding", 0) != 0);
        }
    };

    public SmartBondingEnabler(Context context, Switch nswitch) {
        mContext = context;
        mSwitch = nswitch;
    }

    public void resume() {
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("smart_bonding"), true,
                mSmartBondingObserver);

        // The switch is synced before the listener is attached, so this initial setChecked never
        // writes the setting back.
        mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(), "smart_bonding", 0) != 0);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(
                mSmartBondingObserver);
        // Detaching the listener stops later setChecked calls, for example from setSwitch, from
        // writing to the setting while paused.
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void setSwitch(Switch nswitch) {
        // Passing the switch already held returns early and changes nothing.
        if (mSwitch == nswitch)
            return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = nswitch;

        mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(), "smart_bonding", 0) != 0);
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean notificationDisplayed = Settings.System.getInt(mContext.getContentResolver(), "smart_bonding_notification", 0) != 0;
        boolean useSmartBonding = Settings.System.getInt(mContext.getContentResolver(), "smart_bonding", 0) != 0;

        // Example: with notification 1 and smart_bonding 0, switching on writes 1 and opens the
        // dialog. With smart_bonding already 1, for example after the observer re-checks the
        // switch, nothing is written and no second dialog appears. Every other case, including
        // turning off, writes the switch state directly.
        if (isChecked && notificationDisplayed) {
            if (!useSmartBonding) {
                Settings.System.putInt(mContext.getContentResolver(), "smart_bonding", 1);
                showNotificationDialog();
            }
        } else {
            Settings.System.putInt(mContext.getContentResolver(), "smart_bonding", isChecked ? 1 : 0);
        }
    }

    /**
     * The check box read by the OK button is captured as a final local.
     */
    private void showNotificationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (mNofiticationDialog != null) {
            mNofiticationDialog.dismiss();
            mNofiticationDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.smart_bonding_notification_dialog, null);
        TextView notificationText = (TextView) popupLayout.findViewById(R.id.smart_bonding_notification_text);
        notificationText.setText(R.string.smart_bonding_notification_message);
        final TwCheckBox checkBox = (TwCheckBox) popupLayout.findViewById(R.id.confirm_check);
        builder.setView(popupLayout);
        builder.setTitle(R.string.smart_bonding_notification_title);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSwitch.setChecked(true);
                Settings.System.putInt(mContext.getContentResolver(), "smart_bonding", 1);
                // Ticking the check box stores 0, so the next enable skips this dialog and goes
                // straight to the else branch of onCheckedChanged.
                Settings.System.putInt(mContext.getContentResolver(), "smart_bonding_notification", checkBox.isChecked() ? 0 : 1);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unchecking here calls onCheckedChanged(false), which also writes 0, so the
                // following putInt repeats that value.
                mSwitch.setChecked(false);
                Settings.System.putInt(mContext.getContentResolver(), "smart_bonding", 0);
            }
        });

        mNofiticationDialog = builder.create();

        mNofiticationDialog.show();

    }
}
