/*
 * Keeps an on/off Switch in step with the driving_mode_on system setting (1 on, 0 off). User
 * toggles become writes of that setting plus a DRIVING_MODE_CHANGED broadcast. resume must run
 * before pause: resume loads the switch, attaches the check listener and registers a receiver for
 * two actions, and pause sends a change report and unregisters. Switching on is refused with a
 * dialog when every driving mode notification option is off; that dialog's OK writes the setting
 * anyway and opens the options panel. After a successful turn-on an informational dialog may
 * appear, and its checkbox can keep it from showing again.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;

public final class DrivingModeEnabler extends PreferenceActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The context is cast to PreferenceActivity when the all-disabled dialog is confirmed, so it
     * must be one.
     */
    private final Context mContext;
    private Switch mSwitch;
    private final IntentFilter mIntentFilter;
    private AlertDialog drivingModeOnDialog = null;
    private boolean mIsInMainMenu = true;
    private PreferenceActivity.Header mHeader = null;
    /**
     * mHeader and mPosition come from setHeaderPosition. They open the driving mode options as a
     * header in multi-pane layouts.
     */
    private int mPosition = 0;
    private AlertDialog allDisabledDialog = null;
    int state;

    /**
     * Setting value captured in resume and compared in pause to report whether driving mode
     * changed while shown.
     */
    private int mCheck;

    
    public DrivingModeEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;

        state = 0;
        mIntentFilter = new IntentFilter("android.settings.DRIVING_MODE_CHANGED");
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }
    /**
     * Runs when a broadcast arrives. A disabled switch is left alone, and setChecked is called
     * only when the switch disagrees with the setting. That call reaches onCheckedChanged through
     * the attached listener, but switch and setting then agree, so nothing is written and no loop
     * forms.
     */
    public void updateSwitch() {
        int ivalue = Settings.System.getInt(this.mContext.getContentResolver(), "driving_mode_on", 0);
        boolean ischecked = mSwitch.isChecked();

        Log.secD("DrivingModeEnabler","updateSwitch");
        if (mSwitch.isEnabled()) {
            if ( ivalue ==  1) {
                if (!ischecked) 
                mSwitch.setChecked(true);
            }
            else  {
                if (ischecked)
                mSwitch.setChecked(false);
            }
        }
    }

    public void resume() {
        int ivalue = Settings.System.getInt(this.mContext.getContentResolver(), "driving_mode_on", 0);
        Log.secD("DrivingModeEnabler","resume");
        mCheck =ivalue;
        // The switch is set before the listener is attached, so loading the stored state does not
        // count as a user toggle.
        if ( ivalue ==  1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        }
        else {
            mSwitch.setChecked(false);
        }
        mSwitch.setOnCheckedChangeListener(this);
        // mReceiver is registered once per action; unregisterReceiver in pause removes both
        // registrations at once.
        this.mContext.registerReceiver(mReceiver, mIntentFilter);
        this.mContext.registerReceiver(mReceiver, new IntentFilter("android.settings.DRIVINGMODE_SWITCH_CHANGED"));
    }

    public void pause() {
        Intent intent = new Intent("android.settings.DRIVING_MODE_CHANGED");
        Log.secD("DrivingModeEnabler", "mCheck = " + mCheck);
        Log.secD("DrivingModeEnabler",
                  "DRIVINGTMODE_ONOFF = " +
                  Settings.System.getInt(this.mContext.getContentResolver(), "driving_mode_on", 0));

        // Example: on at resume (mCheck 1) and off now (0) sends changed "true"; equal values send
        // "false".
        if( mCheck != Settings.System.getInt(this.mContext.getContentResolver(), "driving_mode_on", 0))
        {
              intent.putExtra("changed", "true");
        }
        else
        {
              intent.putExtra("changed", "false");
        }

        this.mContext.sendBroadcast(intent);

        // Detaching the listener stops later programmatic changes to the switch from writing the
        // setting while paused.
        this.mSwitch.setOnCheckedChangeListener(null);
        this.mContext.unregisterReceiver(this.mReceiver);
    }

    public void setSwitch(Switch switch_) {
        // The same switch needs no rebinding. Otherwise the old switch loses its listener so it
        // can no longer write the setting.
        if (mSwitch == switch_) {
            return;
        }
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch_;

        int ivalue = Settings.System.getInt(this.mContext.getContentResolver(), "driving_mode_on", 0);
        if ( ivalue ==  1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
        }
        else {
            mSwitch.setChecked(false);
        }
        Log.secD("DrivingModeEnabler", "setSwitch DRIVINGMODE_ONOFF =" +ivalue);
        // Attached last, after the new switch shows the stored value, for the same reason as in
        // resume.
        mSwitch.setOnCheckedChangeListener(this);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions lead to the same refresh. DRIVING_MODE_CHANGED also carries this
            // class's own broadcasts back, and updateSwitch finds those already in sync.
            if (("android.settings.DRIVING_MODE_CHANGED".equals(action))) {
                Log.secD("DrivingModeEnabler", "android.settings.DRIVING_MODE_CHANGED is received");
                updateSwitch();
            }
            else if ("android.settings.DRIVINGMODE_SWITCH_CHANGED".equals(intent.getAction())) {
                Log.secD("DrivingModeEnabler", "android.settings.DRIVINGMODE_SWITCH_CHANGED is received");
                updateSwitch();
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Work happens only when the switch disagrees with the stored setting. A switch turned on
        // with setting 0 enables, a switch turned off with setting 1 disables, and matching pairs
        // do nothing.
        int state = Settings.System.getInt(mContext.getContentResolver(), "driving_mode_on", 0);

        if (isChecked && state == 0) {
            // When refused, the setting stays 0 until the dialog's OK writes 1.
            if (areAllDrivingModeOptionsDisabled() && mIsInMainMenu) {
                showAllOptionDisabledDialog();
            }
            else {
                mSwitch.setChecked(true);
                Settings.System.putInt(mContext.getContentResolver(), "driving_mode_on", 1);
                Log.secD("DrivingModeEnabler", "switch is on");
                Intent intent1 = new Intent("android.settings.DRIVING_MODE_CHANGED");
                intent1.putExtra("DrivingMode", 1);
                mContext.sendBroadcast(intent1);

                // The informational dialog shows only when its checkbox state, saved as
                // pref_driving_mode_on_noti, is not true and the voice package is installed.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                boolean bShowDialog = sharedPrefs.getBoolean("pref_driving_mode_on_noti", false);
                if(!bShowDialog && isVoiceControlEnabled(mContext))
                    showDrivingModeOnDialog();
            }
        }
        else if (!isChecked && state == 1) {
            mSwitch.setChecked(false);
            Settings.System.putInt(mContext.getContentResolver(), "driving_mode_on", 0);
            Log.secD("DrivingModeEnabler", "switch is off");
            Intent intent1 = new Intent("android.settings.DRIVING_MODE_CHANGED");
            intent1.putExtra("DrivingMode", 0);
            mContext.sendBroadcast(intent1);
        }
    }

    /**
     * Reports whether the named package is installed: getApplicationInfo throws
     * NameNotFoundException when it is not, which makes the result false.
     */
    private boolean isVoiceControlEnabled(Context context) {
        boolean installed = true;
        final String SVOICE = "com.vlingo.midas"; 

        try {  
               context.getPackageManager().getApplicationInfo(SVOICE, 0);  
               Log.e("DrivingModeEnabler","SVoice is installed.");  
        } catch (PackageManager.NameNotFoundException e) {  
                    installed = false;  
                    Log.e("DrivingModeEnabler","SVoice is not installed.");  
        }  
        return installed;
    }

    private void showAllOptionDisabledDialog() {
        // Any earlier copy is dismissed first so repeated toggles never stack dialogs.
        if (allDisabledDialog != null) {
            allDisabledDialog.dismiss();
            allDisabledDialog = null;
        }

        allDisabledDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.at_least_one_notification)
                .setTitle(R.string.driving_mode)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stores driving mode as on even though every option is off, then takes
                        // the user to the options screen.
                        Settings.System.putInt(mContext.getContentResolver(),
                                "driving_mode_on", 1);

                        PreferenceActivity activity = (PreferenceActivity)mContext;
                        // In a multi-pane layout that shows headers, the stored header is clicked
                        // if set. Otherwise the options fragment opens as a new panel titled with
                        // the driving mode string.
                        if ( (!activity.onIsHidingHeaders()) && (activity.onIsMultiPane())) {
                            if (mHeader != null)
                                activity.onHeaderClick(mHeader, mPosition);
                        }
                        else {
                            activity.startPreferencePanel(DrivingModeSettings.class.getName(), null,
                                    R.string.driving_mode, null, null, 0);
                        }
                    }
                })
                .create();
        allDisabledDialog.show();
    }

    /**
     * Reads eight per-option settings, each defaulting to 0, and returns true only when all are 0;
     * for example, alarm alone set to 1 makes the result false.
     */
    public boolean areAllDrivingModeOptionsDisabled() {
        int incomingCall = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_incoming_call_notification", 0);
        int message = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_message_notification", 0);
        int email = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_email_notification", 0);
        int chatOn = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_chaton_call_notification", 0);
        int voiceMail = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_voice_mail_notification", 0);
        int alarm = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_alarm_notification", 0);
        int scheduleNotification = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_schedule_notification", 0);
	int unlockScreen = Settings.System.getInt(mContext.getContentResolver(),
                "driving_mode_unlock_screen_contents", 0);		

        return (incomingCall == 0 && message == 0 && email == 0 && chatOn == 0
                && voiceMail == 0 && alarm == 0 && scheduleNotification == 0 && unlockScreen == 0);
    }

    public void showDrivingModeOnDialog() {
        if (drivingModeOnDialog != null) {
            drivingModeOnDialog.dismiss();
            drivingModeOnDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;
        layout = inflater.inflate(R.layout.driving_drivingmodeon_noti, null);

        final TwCheckBox checkBox = (TwCheckBox)layout.findViewById(R.id.settings_driving_set_sub_description_chkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView text = (TextView)layout.findViewById(R.id.settings_driving_srt_set_sub_description);
        // The message and option key strings are joined with one space.
        String desText = mContext.getString(R.string.driving_drivingmodeon_dialog_msg) + " "+ 
                            mContext.getString(R.string.driving_drivingmodeon_dialog_optionkey);
        text.setText(desText);

        drivingModeOnDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.driving_mode)
                .setNeutralButton(android.R.string.ok, null)
                .setView(layout)
                .create();
        drivingModeOnDialog.show();

        // Adding the listener after show still works because dismissal happens later. However the
        // dialog closes, the checkbox state is saved.
        drivingModeOnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("pref_driving_mode_on_noti", checkBox.isChecked());
                // commit writes synchronously, so the next onCheckedChanged reads the saved
                // choice.
                editor.commit();
            }
        });
    }
}
