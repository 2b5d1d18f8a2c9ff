/*
 * Keeps a settings Switch in step with the voice_input_control system setting, in both directions.
 * User toggles arrive in onCheckedChanged, which applies the enterprise RestrictionPolicy, may
 * show a warning dialog or an all-sub-options-disabled dialog, and then writes the setting.
 * Changes made elsewhere reach updateSwitch through a ContentObserver. resume attaches the
 * listener and the observer, and pause removes both, so resume must run before the switch reacts
 * to the user. The observer sits in a static field and is shared by every instance.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.sec.enterprise.EnterpriseDeviceManager;
import android.sec.enterprise.RestrictionPolicy;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

public final class VoiceInputControlEnabler implements CompoundButton.OnCheckedChangeListener {

    private final String KEY_VOICE_INPUT_CONTROL = "voice_input_control";
    private final String KEY_TEMP_VOICE_INPUT_CONTROL = "temp_voice_input_control";
    private final Context mContext;
    private Switch mSwitch;
    /**
     * Static, so at most one observer exists across all enablers. A later resume skips registering
     * while one is alive, and only pause clears it.
     */
    private static VoiceInputSettingObserver mVoiceInputSettingObserver;

    private final String VOICEINPUTCONTROL_INCOMMING_CALL = "voice_input_control_incomming_calls";
    private final String VOICEINPUTCONTROL_CHATONV = "voice_input_control_chatonv";
    private final String VOICEINPUTCONTROL_ALARM = "voice_input_control_alarm";
    private final String VOICEINPUTCONTROL_CAMERA = "voice_input_control_camera";
    private final String VOICEINPUTCONTROL_MUSIC = "voice_input_control_music";

    /**
     * Saved by setHeaderPosition and used only by the OK button of the all-disabled dialog, to
     * reopen this entry in multi-pane layouts.
     */
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;
    protected int MESSAGE_DELAY = 0;

    private RestrictionPolicy mRestrictionPolicy = null;
    private AlertDialog mAllDisabledDialog = null;

    /**
     * Built with no Looper argument, so it posts to the thread that constructs the enabler. Any
     * message it receives, whatever its what value, shows the all-disabled dialog.
     */
    protected Handler mVoiceControlUncheckerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showAllOptionDisabledDialog();
        }
    };

    public VoiceInputControlEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
        EnterpriseDeviceManager edmManager = EnterpriseDeviceManager.getInstance();
        // Kept for the life of the enabler. Every path checks it for null, and a null policy
        // counts as allowing voice control.
        mRestrictionPolicy = edmManager.getRestrictionPolicy();
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    /**
     * Voice control is blocked when either SVoice or the microphone is disallowed. In that case
     * the switch is greyed out.
     */
    public void resume() {
        if (mRestrictionPolicy != null &&
            (!mRestrictionPolicy.isSVoiceAllowed(false) || !mRestrictionPolicy.isMicrophoneEnabled(false))) {
            mSwitch.setChecked(false);
            mSwitch.setEnabled(false);
        } else {
            mSwitch.setEnabled(true);
        }

        // Mirrors the stored value onto an enabled switch. After the constructor or pause no listener is
        // attached, so these setChecked calls do not write back through onCheckedChanged.
        if (mSwitch.isEnabled()
                && Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 0) != 0) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }

        VoiceInputControlSettings vics = VoiceInputControlSettings.getInstance();
        if (vics != null && vics.isFromHelpApp() && mSwitch.isChecked()) {
            // A help flow is notified only when it is active and the switch ends up on.
            vics.getHelpHandler().sendEmptyMessage(3);
        }
        mSwitch.setOnCheckedChangeListener(this);

        // The observer's callbacks run on a Handler made here, so onChange arrives on the thread
        // that called resume.
        if (mVoiceInputSettingObserver == null) {
            mVoiceInputSettingObserver = new VoiceInputSettingObserver(new Handler(),  mContext);
            mVoiceInputSettingObserver.startObserving();
        }
    }

    public void pause() {
        if (mRestrictionPolicy != null &&
            (!mRestrictionPolicy.isSVoiceAllowed(false) || !mRestrictionPolicy.isMicrophoneEnabled(false))) {
            mSwitch.setChecked(false);
            mSwitch.setEnabled(false);
        } else {
            mSwitch.setEnabled(true);
            if (Settings.System.getInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 0) != 0) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
        }
        // In either branch the switch is resynced while still listened to, and then the listener
        // and the shared observer are removed. Nulling the field lets the next resume register
        // a new one.
        mSwitch.setOnCheckedChangeListener(null);
        if (mVoiceInputSettingObserver != null) {
            mVoiceInputSettingObserver.stopObserving();
            mVoiceInputSettingObserver = null;
        }
    }

    public void setSwitch(Switch switch_) {
        // Rebinding the same Switch is a no-op.
        if (mSwitch != switch_) {
            // The old switch is detached first, so it no longer writes the setting.
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch = switch_;
            int voiceTalkState = Settings.System.getInt(mContext.getContentResolver(),
                                 KEY_VOICE_INPUT_CONTROL, 0);
            boolean isAllOptionDisabled = isAllOptionDisabled();
            // For example, the stored value is 1 but all five sub options are 0.
            // isAllOptionDisabled returns true and also writes 0, so the new switch shows off.
            if (voiceTalkState == 1 && !isAllOptionDisabled) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
            mSwitch.setOnCheckedChangeListener(this);

            // This runs after the listener is attached. An uncheck here can therefore re-enter
            // onCheckedChanged, which under the same policy writes 0.
            if (mRestrictionPolicy != null &&
                (!mRestrictionPolicy.isSVoiceAllowed(false) || !mRestrictionPolicy.isMicrophoneEnabled(false))) {
                mSwitch.setChecked(false);
                mSwitch.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Set to 1 by the warning dialog's checkbox. A value of 1 skips the warning on later
        // enables.
        int showNeverAgain = Settings.System.getInt(mContext.getContentResolver(),
                                 "voiceinputcontrol_showNeverAgain", 0);
        int voiceState = Settings.System.getInt(mContext.getContentResolver(),
                                 KEY_VOICE_INPUT_CONTROL, 0);
        final VoiceInputControlSettings voiceinputcontrolsettings = VoiceInputControlSettings.getInstance();

        // Under a blocking policy the setting is forced to 0 whatever the user did.
        if (mRestrictionPolicy != null &&
            (!mRestrictionPolicy.isSVoiceAllowed(false) || !mRestrictionPolicy.isMicrophoneEnabled(false))) {
            mSwitch.setChecked(false);
            mSwitch.setEnabled(false);
            Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 0);
        } else {
            mSwitch.setEnabled(true);
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

            // Only a change from off to on is checked against the sub options. Japanese models and
            // tablets show the dialog at once, and others post it to the handler with
            // MESSAGE_DELAY milliseconds of delay, which starts at 0.
            if (isChecked && voiceState == 0 && isAllOptionDisabled()) {
                Log.secD("VoiceInputControlEnabler", "VoiceControl changed ignored cause all sub options are disabled ");
                if(Utils.isJapanModel() == true || Utils.isTablet(null) == true) {
                    showAllOptionDisabledDialog();
                } else {
                    mVoiceControlUncheckerHandler.sendEmptyMessageDelayed(0, MESSAGE_DELAY);
                }
            }else if (isChecked && voiceState == 0 && showNeverAgain == 0 && vibrator.hasVibrator()){
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflate.inflate(R.layout.checkbox_dialog_contents_layout, null);

                final CheckBox check = (CheckBox) layout.findViewById(R.id.checkbox);

                TextView message = (TextView) layout.findViewById(R.id.message);
                // The phone wording is used only for voice-capable devices that are not Wi-Fi
                // only; every other device gets the tablet wording.
                message.setText(!Utils.isWifiOnly(mContext) && Utils.isVoiceCapable(mContext)
                        ? R.string.voice_input_control_warning_popup_for_phone
                        : R.string.voice_input_control_warning_popup_for_tablet);

                check.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                    }
                });
                final AlertDialog mAutoHapticDialog = new AlertDialog.Builder(mContext)
                                                          .setTitle(R.string.voice_input_control_popup_title)
                                                          .setPositiveButton(R.string.voice_input_control_warning_popup_ok,
                                                                             new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkbox state is read only when OK is pressed, so ticking it and
                        // then cancelling saves nothing.
                        if (check.isChecked()) {
                            Settings.System.putInt(mContext.getContentResolver(),
                                                   "voiceinputcontrol_showNeverAgain", 1);
                        }
                        if (voiceinputcontrolsettings != null && voiceinputcontrolsettings.isFromHelpApp()) {
                            voiceinputcontrolsettings.getHelpHandler().sendEmptyMessage(3);
                        }
                    }
                }).setNegativeButton(R.string.voice_input_control_warning_popup_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecking while the listener is attached re-enters onCheckedChanged
                        // with the stored value 1, which also writes 0. The explicit putInt then
                        // makes sure of it.
                        mSwitch.setChecked(false);
                        Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 0);
                    }
                }).setView(layout).create();
                mAutoHapticDialog.show();

                mAutoHapticDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                mAutoHapticDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back cancels and turns the switch off like the Cancel button, and
                        // consumes the key. Other keys pass through to the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            mSwitch.setChecked(false);
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });
            }
            // Runs after either branch above, so enabling still stores 1 while a dialog is
            // showing. The dialog's buttons revert it afterwards. For example, isChecked true with
            // stored 0 stores 1, isChecked false with stored 1 stores 0, and a matching pair
            // writes nothing.
            if (isChecked && voiceState == 0) {
                mSwitch.setChecked(true);
                Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 1);

            } else if (!isChecked && voiceState == 1) {
                mSwitch.setChecked(false);
                Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 0);
            }
        }
    }

    /**
     * Called by the observer after the setting changes. Because the switch then matches the stored
     * value, the resulting onCheckedChanged call finds nothing to write.
     */
    public void updateSwitch() {
        int voiceInputControState = Settings.System.getInt(mContext.getContentResolver(), "voice_input_control", 0);

        if (mSwitch.isChecked()) {
        }

        // A disabled switch, which means the policy is blocking, is left as it is. The value 1
        // checks the switch, and any other value unchecks it.
        if (mSwitch.isEnabled()) {
            if (voiceInputControState == 1) {
                mSwitch.setChecked(true);
                Log.secD("VoiceInputControlEnabler", "updateSwitch - mSwitch.setChecked(true)");
            } else {
                mSwitch.setChecked(false);
                Log.secD("VoiceInputControlEnabler", "updateSwitch - mSwitch.setChecked(false)");
            }
        }
    }

    // Also turns voice input control off when every sub option is disabled.
    public boolean isAllOptionDisabled() {
        // Each sub option defaults to 1, so a missing key counts as enabled. For example, four
        // options at 0 and chatonv unset returns false, and nothing is written.
        boolean isAllOptionDisabled = true;
        ContentResolver cr = mContext.getContentResolver();
        int voiceInputControlCall =  Settings.System.getInt(cr, VOICEINPUTCONTROL_INCOMMING_CALL, 1);
        int voiceInputControlAlarm = Settings.System.getInt(cr, VOICEINPUTCONTROL_ALARM, 1);
        int voiceInputControlCamera = Settings.System.getInt(cr, VOICEINPUTCONTROL_CAMERA, 1);
        int voiceInputControlMusic = Settings.System.getInt(cr, VOICEINPUTCONTROL_MUSIC, 1);
        int voiceInputControlChatonv = Settings.System.getInt(cr, VOICEINPUTCONTROL_CHATONV, 1);
        if (voiceInputControlCall == 0 && voiceInputControlAlarm == 0 && voiceInputControlCamera == 0
                && voiceInputControlMusic == 0 && voiceInputControlChatonv == 0) {
            Settings.System.putInt(cr, KEY_VOICE_INPUT_CONTROL, 0);
        } else {
            isAllOptionDisabled = false;
        }
        return isAllOptionDisabled;
    }

    /**
     * Sets the switch directly. If the listener is attached, that runs onCheckedChanged, which may
     * write the setting.
     */
    public void updateSwitch(boolean state) {
        mSwitch.setChecked(state);
    }

    private void showAllOptionDisabledDialog() {
        // Any earlier dialog is dismissed, so only one is ever shown.
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }

        mAllDisabledDialog = new AlertDialog.Builder(mContext)
                            .setMessage(R.string.voice_input_control_noti_all_sub_controls_disabled)
                            .setTitle(R.string.voice_input_control_popup_title)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK stores 1 and then opens the sub-option screen. mContext must
                                // be a PreferenceActivity for this cast.
                                Settings.System.putInt(mContext.getContentResolver(), KEY_VOICE_INPUT_CONTROL, 1);
                                PreferenceActivity activity = (PreferenceActivity) mContext;
                                // With visible headers in multi-pane mode, the saved header is
                                // clicked, and nothing opens if setHeaderPosition was never
                                // called. Otherwise the settings fragment is pushed as a new
                                // panel.
                                if (!activity.onIsHidingHeaders() && activity.onIsMultiPane()) {
                                    if (mHeader != null) {
                                        activity.onHeaderClick(mHeader,mPosition);
                                    }
                                } else {
                                    activity.startPreferencePanel(VoiceInputControlSettings.class.getName(),
                                            null, R.string.voice_input_control_popup_title, null, null, 0);
                                }
                            }
                        }).create();
        mAllDisabledDialog.show();
    }

    private class VoiceInputSettingObserver extends ContentObserver {
        private Context mContext;

        VoiceInputSettingObserver(Handler handler, Context context) {
            super(handler);
            mContext = context;
        }

        void startObserving() {
            final ContentResolver cr = mContext.getContentResolver();
            cr.registerContentObserver(
                    Settings.System.getUriFor(KEY_VOICE_INPUT_CONTROL), false, this);
        }

        void stopObserving() {
            final ContentResolver cr = mContext.getContentResolver();
            // Unregistering is keyed by this observer object, so the same instance that was
            // registered must be used.
            cr.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.secD("VoiceInputControlEnabler", "VoiceInputSettingObserver - onChange");
            updateSwitch();
        }
    }
}
