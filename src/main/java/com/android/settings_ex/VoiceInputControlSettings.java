/*
 * Runs the voice input control settings screen: an action-bar switch turns the feature on or off
 * through the "voice_input_control" system setting, and five checkbox preferences turn on its
 * individual commands through their own system settings. A content observer and
 * updateUIVoiceInputControl keep the switch and the enabled state of the checkboxes in step with
 * that setting, even when another component changes it. When the screen is opened with the
 * "fromHelp" extra, mHelpHandler drives a two-step guided tour: step 1 points at the switch while
 * the feature is off, and step 2 appears once it is on. Tablets first locate the switch row in the
 * list before step 1 is placed. The master setting is forced off whenever every individual option
 * is off.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;

import java.util.Locale;

/**
 * Acts as its own switch listener, so user toggles and the setChecked calls made by
 * updateUIVoiceInputControl all arrive in onCheckedChanged; CompoundButton only calls the listener
 * when the checked state actually changes, which stops those calls from looping.
 */
public class VoiceInputControlSettings extends SettingsPreferenceFragment
        implements CompoundButton.OnCheckedChangeListener {


    /**
     * Only asked whether the Chinese model is in use, when setBargeInSummary picks the locale for
     * the command words.
     */
    private BargeInRecognizer mBargeInRecognizer;
    /**
     * Any of these five may be null if its key is missing from the XML, so every use is
     * null-checked. Preferences removed in onCreate stay referenced here, but their settings are
     * forced to 0.
     */
    private CheckBoxPreference mIncommingCalls;
    private CheckBoxPreference mChatonV;
    private CheckBoxPreference mAlarm;
    private CheckBoxPreference mCamera;
    private CheckBoxPreference mMusic;
    /**
     * Serves both as the preference category key and as the system setting key that the content
     * observer watches.
     */
    private final String KEY_VOICE_INPUT_CONTROL = "voice_input_control";
    private final String KEY_EASY_MODE_SWITCH = "easy_mode_switch";
    /**
     * Set only when the switch was placed in the action bar (single pane or hidden headers);
     * onResume shows it and onStop hides it, so the switch does not stay visible over other
     * screens.
     */
    private View mActionBarLayout;
    private Switch mActionBarSwitch;
    private PreferenceCategory mVoiceInputCategory;
    private RestrictionPolicy mRestrictionPolicy;
    AlertDialog.Builder mAutoHapticDialog;
    /**
     * While the first-enable popup is up, step 2 of the help is created but not shown; the popup's
     * dismiss listener shows it later.
     */
    private boolean mIsAutoHapticDialogShowing = false;
    private boolean isTablet = false;
    /**
     * Set in onCreate so other code can reach the live fragment through getInstance; onDestroy
     * clears it.
     */
    private static VoiceInputControlSettings voiceInputControlSettings = null;
    /**
     * The first-enable popup that is shown. onResume dismisses it if the feature was turned off
     * while the screen was away.
     */
    private AlertDialog dialog = null;
    private TwHelpAnimatedDialog mHelpStep1Dialog = null;
    private TwHelpDialog mHelpStep2Dialog = null;
    /**
     * True when launched from help with the "fromHelp" extra, or restored as true from saved
     * state; every help step is gated on it.
     */
    private boolean mIsFromHelp = false;
    /**
     * On tablets, setTabletView stores the list row holding the switch in foundVoiceControlView,
     * and showHelpStep1Dialog narrows headerView down to the switch widget inside it to place the
     * popup.
     */
    private View headerView;
    private Rect mTempRect = new Rect();
    /**
     * 1 once step 1 has been requested through the handler; 0 after step 2 or a pause.
     * setTabletView uses 1 to always center the row.
     */
    private int mHelpState = 0;
    private View foundVoiceControlView;
    /**
     * List position of the switch row found by setTabletView; 0 means it has not been found yet,
     * which changes how the retry scrolls.
     */
    private int mIndex = 0;
    /**
     * Holds the Configuration orientation value, not a rotation angle; it is compared with
     * ORIENTATION_PORTRAIT to choose the layout for step 1.
     */
    private int mRotation;

    public static VoiceInputControlSettings getInstance() {
        return voiceInputControlSettings;
    }

    /**
     * Messages: 1 shows help step 1, 2 runs the tablet search for the switch row, 3 shows step 2.
     * Posting these with a delay lets layout and scrolling settle before dialogs are placed on
     * screen.
     */
    Handler mHelpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Marked before showing, so setTabletView can tell that step 1 has been
                    // reached.
                    mHelpState = 1;
                    showHelpStep1Dialog();
                    break;

                case 2:
                    setTabletView();
                    break;

                // Checked again here because the message may still be delivered after the help
                // mode has ended.
                case 3:
                    if (mIsFromHelp) {
                        showHelpStep2Dialog();
                    }
                    break;
            }
        }
    };

    /**
     * Exposed so other components can post the same numbered messages into the help flow.
     */
    public Handler getHelpHandler() {
        return mHelpHandler;
    }

    public boolean isFromHelpApp() {
        return mIsFromHelp;
    }

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The static instance is set before anything else, so getInstance works as soon as
        // creation has started.
        voiceInputControlSettings = this;
        mBargeInRecognizer = new BargeInRecognizer();
        mRotation = getResources().getConfiguration().orientation;

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            // The saved-state flag overrides the intent, because the intent extra is cleared below
            // and would read false after recreation.
            mIsFromHelp = intent.getBooleanExtra("fromHelp", false);

            if (savedInstance != null) {
                mIsFromHelp = savedInstance.getBoolean("isfromhelp", false);
            }

            // Clearing the extra on the activity's intent keeps a later recreation or relaunch of
            // the same intent from restarting the help tour.
            intent.putExtra("fromHelp", false);
            getActivity().setIntent(intent);
        }
        addPreferencesFromResource(R.xml.voice_input_control);
        boolean chatONVPhone = isChatONVPhone();
        Activity activity = getActivity();
        mActionBarSwitch = new Switch(activity);
        if (Utils.isTablet(null)) {
            isTablet = true;
        }

        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // The switch goes into the action bar only in single-pane mode or when headers are
            // hidden; otherwise mActionBarLayout stays null and the visibility toggling is
            // skipped.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();

            }
        }
        // Registered after setup, so the listener is not triggered while the switch is being
        // created.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        mVoiceInputCategory = (PreferenceCategory) findPreference(KEY_VOICE_INPUT_CONTROL);

        // With the newer UI, the category is removed from the screen while the checkbox fields
        // below are still looked up.
        if (Utils.isSettingsUI2013Supported()) {
            getPreferenceScreen().removePreference(mVoiceInputCategory);
        }
        mIncommingCalls = (CheckBoxPreference) findPreference("voice_input_control_incomming_calls");
        mChatonV = (CheckBoxPreference) findPreference("voice_input_control_chatonv");
        mAlarm = (CheckBoxPreference) findPreference("voice_input_control_alarm");
        mCamera = (CheckBoxPreference) findPreference("voice_input_control_camera");
        mMusic = (CheckBoxPreference) findPreference("voice_input_control_music");
        // Devices that cannot make calls lose the incoming-call option, and its setting is written
        // as 0 so that isAllOptionDisabled counts it as off.
        if (Utils.isWifiOnly(getActivity()) || !Utils.isVoiceCapable(getActivity())) {
            getPreferenceScreen().removePreference(mIncommingCalls);
            Settings.System.putInt(getContentResolver(), "voice_input_control_incomming_calls",
                    0);
        }
        // The mChatonV option is kept only when both the sales-code check and the package check
        // pass; otherwise its setting is forced to 0 for the same reason.
        if (!chatONVPhone || !isChatOnVInstalled()) {
            getPreferenceScreen().removePreference(mChatonV);
            Settings.System.putInt(getContentResolver(), "voice_input_control_chatonv", 0);
        }
    }

    /**
     * Only true is saved; an absent key restores as false through the default in onCreate.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mIsFromHelp) {
            outState.putBoolean("isfromhelp", true);
        }
    }

    /**
     * Returns true if either package name resolves; the second lookup runs only when the first
     * throws NameNotFoundException.
     */
    private boolean isChatOnVInstalled() {
        boolean isInstalled = true;
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getApplicationInfo("com.coolots.chaton", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                packageManager.getApplicationInfo("com.coolots.chatonforcanada",
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                isInstalled = false;
            }
        }

        return isInstalled;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The previous master value is read before writing the new one, so the popup appears only
        // on a real off-to-on change, not when updateUIVoiceInputControl re-checks an already
        // enabled switch.
        int showPopupStatus = Settings.System.getInt(getContentResolver(),
                "voiceinputcontrol_showNeverAgain", 0);
        int action = Settings.System
                .getInt(getContentResolver(), "voice_input_control", 0);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Written on every change, so the observer and other components see the new state before
        // any popup is answered.
        Settings.System.putInt(getContentResolver(), "voice_input_control",
                isChecked ? 1 : 0);
        // The popup needs all four: switching on, previously off, "never again" not chosen, and a
        // vibrator present. For example, turning on from 0 with showNeverAgain 1 skips the popup.
        if (isChecked && action == 0 && showPopupStatus == 0 && vibrator.hasVibrator()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.voice_popup,
                    null);

            final CheckBox check = (CheckBox) layout
                    .findViewById(R.id.voice_popup_checkBox);
            TextView popUptextView = (TextView) layout.findViewById(R.id.voice_popup_textView);

            String text = getActivity().getString(R.string.voice_text_popmessage);

            // Uses the same call-capability test as onCreate, so the text never mentions calls
            // when the call option was removed.
            if (Utils.isWifiOnly(getActivity()) || !Utils.isVoiceCapable(getActivity())) {
                text = getActivity().getString(R.string.voice_text_popmessage_without_call);
            }
            popUptextView.setText(text);

            check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            mAutoHapticDialog = new AlertDialog.Builder(getActivity());
            mAutoHapticDialog.setTitle(R.string.voice_text_popTitle);
            mAutoHapticDialog.setPositiveButton(R.string.enable,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "Never again" is stored only when the user confirms with the box
                            // ticked; cancelling never stores it.
                            if (check.isChecked())
                                Settings.System.putInt(getContentResolver(),
                                        "voiceinputcontrol_showNeverAgain", 1);
                        }
                    });
            // Cancelling rolls back both the switch and the setting that onCheckedChanged already
            // wrote as 1.
            mAutoHapticDialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mActionBarSwitch.setChecked(false);
                            Settings.System.putInt(getContentResolver(), "voice_input_control", 0);
                        }
                    });
            mAutoHapticDialog.setView(layout);
            mAutoHapticDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Step 2 may have been built while the popup covered the screen; it is shown
                    // now that the popup is gone.
                    if (mHelpStep2Dialog != null) {
                        mHelpStep2Dialog.show();
                    }
                    mIsAutoHapticDialogShowing = false;
                }
            });

            // Back cancels the dialog and unchecks the switch; the uncheck goes back through
            // onCheckedChanged, which writes 0 to the setting.
            mAutoHapticDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean eventConsumed = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        mActionBarSwitch.setChecked(false);
                        eventConsumed = true;
                    }
                    return eventConsumed;
                }

            });
            // The AlertDialog is kept so that onResume can dismiss it later.
            dialog = mAutoHapticDialog.show();
            mIsAutoHapticDialogShowing = true;

        }
        // Runs on every change, so it also re-syncs the checkboxes and drives the help flow for
        // the new state.
        updateUIVoiceInputControl();
    }

    public void onResume() {
        super.onResume();
        setBargeInSummary();

        // Undoes the hiding done in onStop.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
        }
        EnterpriseDeviceManager mEDM = (EnterpriseDeviceManager) getActivity().getSystemService("enterprise_policy");
        this.mRestrictionPolicy = mEDM.getRestrictionPolicy();
        // When device policy has turned the microphone off, the screen closes; the observer is not
        // registered in that case.
        if ((mRestrictionPolicy != null) && (!mRestrictionPolicy.isMicrophoneEnabled(false))) {
            finish();
        } else {
            updateUIVoiceInputControl();
            mActionBarSwitch.setEnabled(true);
            // Registered here and unregistered in onPause, so changes made by other components
            // while the screen is visible update the UI.
            getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(KEY_VOICE_INPUT_CONTROL), false,
                    mVoiceInputControlObserver);
            if (mIncommingCalls != null) {
                // An unset option defaults to 1, which means a sub-option counts as enabled until
                // it is explicitly written as 0.
                mIncommingCalls.setChecked(Settings.System.getInt(getContentResolver(),
                        "voice_input_control_incomming_calls", 1) != 0);
            }
            if (mChatonV != null) {
                mChatonV.setChecked(Settings.System.getInt(getContentResolver(),
                        "voice_input_control_chatonv", 1) != 0);
            }
            if (mAlarm != null) {
                mAlarm.setChecked(Settings.System.getInt(getContentResolver(),
                        "voice_input_control_alarm", 1) != 0);
            }
            if (mCamera != null) {
                mCamera.setChecked(Settings.System.getInt(getContentResolver(),
                        "voice_input_control_camera", 1) != 0);
            }
            if (mMusic != null) {
                mMusic.setChecked(Settings.System.getInt(getContentResolver(),
                        "voice_input_control_music", 1) != 0);
            }
            int mVoiceControlStatus = Settings.System.getInt(getContentResolver(),
                    "voice_input_control", 0);
            // If the feature was turned off while the screen was away, a leftover first-enable
            // popup is closed.
            if (mVoiceControlStatus == 0 && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Posts to a Handler created with the fragment, so onChange runs on that thread and may touch
     * views.
     */
    private ContentObserver mVoiceInputControlObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateUIVoiceInputControl();
        }
    };

    /**
     * Returns 1 when the setting is unset.
     */
    private int isEasyModeOn() {
        return Settings.System.getInt(getContentResolver(),
                KEY_EASY_MODE_SWITCH, 1);
    }

    /**
     * Only the camera option depends on easy mode; for any other preference this method does
     * nothing. An easy-mode value of 0 disables the camera checkbox.
     */
    private void setPreferenceStatusBasedOnEasyMode(CheckBoxPreference mPref) {
        if (mCamera == mPref) {
            if (isEasyModeOn() == 0) {
                mPref.setEnabled(false);
            } else {
                mPref.setEnabled(true);
            }
        }
    }

    /**
     * Reads the master setting and mirrors it into the switch and the five checkboxes. When opened
     * from help, it also moves the tour forward (on) or starts it again (off).
     */
    private void updateUIVoiceInputControl() {
        int voiceInputControlStatus = Settings.System.getInt(getContentResolver(),
                "voice_input_control", 0);
        // Any value other than 1 is treated as off.
        if (voiceInputControlStatus == 1) {
            mActionBarSwitch.setChecked(true);
            if (mIncommingCalls != null) {

                mIncommingCalls.setEnabled(true);
            }
            if (mChatonV != null) {
                mChatonV.setEnabled(true);
            }
            if (mAlarm != null) {

                mAlarm.setEnabled(true);
            }
            if (mCamera != null) {
                // The camera option follows easy mode instead of always being enabled.
                setPreferenceStatusBasedOnEasyMode(mCamera);
            }
            if (mMusic != null) {
                mMusic.setEnabled(true);
            }

            // On tablets, step 1 is only dismissed here; on phones, step 2 follows at once, and it
            // returns early unless the setting is on.
            if (mIsFromHelp) {
                if (isTablet) {
                    if (mHelpStep1Dialog != null) {
                        mHelpStep1Dialog.dismiss();
                        mHelpStep1Dialog = null;
                    }
                } else {
                    showHelpStep2Dialog();
                }
            }
        } else {

            mActionBarSwitch.setChecked(false);
            if (mIncommingCalls != null) {

                mIncommingCalls.setEnabled(false);
            }
            if (mChatonV != null) {
                mChatonV.setEnabled(false);
            }
            if (mAlarm != null) {

                mAlarm.setEnabled(false);
            }
            if (mCamera != null) {

                mCamera.setEnabled(false);
            }
            if (mMusic != null) {

                mMusic.setEnabled(false);
            }

            if (mIsFromHelp) {
                // On tablets, the switch row must be found first, so message 2 is posted after 200
                // ms. Removing older messages first keeps repeated calls from piling up searches.
                if (isTablet) {
                    mHelpHandler.removeMessages(2);
                    mHelpHandler.sendEmptyMessageDelayed(2, 200);
                } else {
                    // On phones, step 2 is closed and step 1 is posted after 300 ms;
                    // removeMessages keeps only one step 1 request pending.
                    if (mHelpStep2Dialog != null) {
                        mHelpStep2Dialog.dismiss();
                        mHelpStep2Dialog = null;
                    }
                    mHelpHandler.removeMessages(1);
                    mHelpHandler.sendEmptyMessageDelayed(1, 300);
                }

            }

        }

    }

    public void onPause() {
        int stateOfVoiceControl = Settings.System.getInt(getContentResolver(),
                "voice_input_control", 0);
        // Leaving the screen with the feature on but every option off turns the feature back off,
        // the same rule that onPreferenceTreeClick applies.
        if (isAllOptionDisabled() && 1 == stateOfVoiceControl) {
            Toast.makeText(getActivity(), R.string.voice_at_least_one_option_enabled_text,
                    Toast.LENGTH_SHORT).show();
            Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),
                    "voice_input_control", 0);
            mActionBarSwitch.setChecked(false);
        }
        // Removing pending help messages here stops the tablet retry loop and the delayed dialogs
        // from running while the screen is paused.
        getContentResolver().unregisterContentObserver(mVoiceInputControlObserver);
        // Resetting the state means the next resume starts the tablet search in the non-centering
        // mode.
        mHelpState = 0;
        mHelpHandler.removeMessages(2);
        mHelpHandler.removeMessages(1);
        super.onPause();
    }

    public void onStop() {
        super.onStop();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
        }
        // Help dialogs are dismissed and dropped once the screen is no longer visible, so they are
        // rebuilt on return.
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }

        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }
    }

    /**
     * Saves the clicked checkbox to its setting, re-applies the rule that at least one option must
     * be on, and broadcasts VOICECONTROL_SWITCH_CHANGED so listeners can pick up the new state.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {

        if (preference.equals(mIncommingCalls)) {

            Settings.System.putInt(getContentResolver(),
                    "voice_input_control_incomming_calls",
                    (mIncommingCalls.isChecked() ? 1 : 0));
        } else if (preference.equals(mChatonV)) {
            Settings.System.putInt(getContentResolver(),
                    "voice_input_control_chatonv",
                    (mChatonV.isChecked() ? 1 : 0));
        } else if (preference.equals(mAlarm)) {

            Settings.System.putInt(getContentResolver(),
                    "voice_input_control_alarm",
                    (mAlarm.isChecked() ? 1 : 0));
        } else if (preference.equals(mCamera)) {

            Settings.System.putInt(getContentResolver(),
                    "voice_input_control_camera",
                    (mCamera.isChecked() ? 1 : 0));
        } else if (preference.equals(mMusic)) {
            Settings.System.putInt(getContentResolver(),
                    "voice_input_control_music",
                    (mMusic.isChecked() ? 1 : 0));
        }

        // isAllOptionDisabled reads the values just written above, so the click that turns off the
        // last option is the one that turns the master off.
        if (isAllOptionDisabled() &&
                (preference.equals(mIncommingCalls) || preference.equals(mAlarm)
                || preference.equals(mCamera) || preference.equals(mMusic)
                || preference.equals(mChatonV))) {
            Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),
                    "voice_input_control", 0);
            Toast.makeText(getActivity(), R.string.voice_at_least_one_option_enabled_text,
                    Toast.LENGTH_SHORT).show();
            mActionBarSwitch.setChecked(false);
        } else {
            // Clicks that leave at least one option on, and clicks on any other preference, write
            // the master as 1.
            Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(),
                    "voice_input_control", 1);
        }
        // Sent on every preference click, whichever branch was taken.
        Intent startServiceIntent = new Intent("android.settings.VOICECONTROL_SWITCH_CHANGED");
        getActivity().getApplicationContext().sendBroadcast(startServiceIntent);

        return super.onPreferenceTreeClick(preferenceScreen, preference);

    }

    /**
     * Returns true only when all five option settings are 0, and as a side effect then writes the
     * master setting to 0. Unset keys count as 1, so call 0, alarm 0, camera 0, music 0 with the
     * fifth unset gives false.
     */
    public boolean isAllOptionDisabled() {
        boolean allDisabled = true;
        ContentResolver resolver = getContentResolver();
        int incomingCallStat =
                Settings.System.getInt(resolver, "voice_input_control_incomming_calls", 1);
        int alarmStat = Settings.System.getInt(resolver, "voice_input_control_alarm", 1);
        int cameraStat = Settings.System.getInt(resolver, "voice_input_control_camera", 1);
        int musicStat = Settings.System.getInt(resolver, "voice_input_control_music", 1);
        int chatONVStat = Settings.System.getInt(resolver, "voice_input_control_chatonv", 1);
        if (incomingCallStat == 0 && alarmStat == 0 && cameraStat == 0 && musicStat == 0
                && chatONVStat == 0) {
            Settings.System.putInt(resolver, "voice_input_control", 0);
        } else {
            allDisabled = false;
        }

        return allDisabled;
    }
    /**
     * Returns false only for the listed sales codes; any other value, including null, gives true.
     */
    public static boolean isChatONVPhone() {
        boolean isChatONVSales = true;

        String salesCodeStr = getSalesCodeProperty();

        if (salesCodeStr != null) {
            if (salesCodeStr.equals("VZW") || salesCodeStr.equals("SPR") ||
                    salesCodeStr.equals("CHN") || salesCodeStr.equals("CHM") ||
                    salesCodeStr.equals("CHU") || salesCodeStr.equals("CTC") ||
                    salesCodeStr.equals("KTT") || salesCodeStr.equals("LGT") ||
                    salesCodeStr.equals("SKT") || salesCodeStr.equals("DCM") ||
                    salesCodeStr.equals("CHC")) {
                isChatONVSales = false;
            }
        }

        return isChatONVSales;
    }
    /**
     * Reads the "ro.csc.sales_code" system property.
     */
    public static String getSalesCodeProperty() {
        return SystemProperties.get("ro.csc.sales_code");
    }

    /**
     * Builds each checkbox summary by inserting spoken command words into a guide template. The
     * words come from the voice language and the template from the UI language.
     */
    public void setBargeInSummary() {
        Context context = getActivity().getApplicationContext();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale defaultLocale = Locale.getDefault();

        String voiceLanguage =
                Settings.System.getString(context.getContentResolver(), "voicetalk_language");
        // With no stored voice language, the language of the default locale is used. The special
        // value "v-es-LA" maps to "es".
        if (voiceLanguage == null) {
            voiceLanguage = defaultLocale.getLanguage();
        } else if (voiceLanguage.equals("v-es-LA")) {
            voiceLanguage = "es";
        }

        // Maps the stored form "en-gb_GB" to "en-GB" before the locale is built.
        if (voiceLanguage.equals("en-gb_GB")) {
            voiceLanguage = "en-GB";
        }
        // The country and variant always come from the default locale; only the language part
        // follows the voice setting.
        Locale locale = new Locale(voiceLanguage, defaultLocale.getCountry(),
                defaultLocale.getVariant());

        // "pt-BR" and "en-GB" are rebuilt as language and country, replacing the default country.
        if ("pt-BR".equals(voiceLanguage) || "en-GB".equals(voiceLanguage)) {
            String[] split = voiceLanguage.split("-");
            locale = new Locale(split[0], split[1]);
        }
        if (Utils.isChinaModel()) {
            if ("zh-CN".equals(voiceLanguage)) {
                locale = Locale.CHINA;
            }
        }

        // If the recognizer does not use the Chinese model, a zh_CN result falls back to
        // Locale.US, so the command words shown match what the recognizer accepts.
        if (!mBargeInRecognizer.isUseChineseModel()) {
            if (locale.toString().equals("zh_CN")) {
                locale = Locale.US;
            }
        }

        // Load the command arrays in the voice locale, then restore the default locale
        config.locale = locale;
        // updateConfiguration changes the shared application resources, so only the reads between
        // here and the restore below use the voice locale.
        resources.updateConfiguration(config, null);
        String[] bargeInCallVoiceCommand = context.getResources().getStringArray(
                R.array.barge_in_call);

        String[] bargeInAlarmVoiceCommand = context.getResources().getStringArray(
                R.array.barge_in_alarm);
        String[] bargeInCameraVoiceCommand = context.getResources().getStringArray(
                R.array.barge_in_camera);
        String[] bargeInMusicVoiceCommand = context.getResources().getStringArray(
                R.array.barge_in_music);

        // The restore must happen before the guide templates are loaded; otherwise the templates
        // would also come out in the voice language.
        config.locale = defaultLocale;
        resources.updateConfiguration(config, null);
        String tempForCall = context.getString(R.string.call_guide);
        String tempForChatOn = context.getString(R.string.chaton_guide);
        String tempForAlarm = context.getString(R.string.alarm_guide);
        String tempForCamera = context.getString(R.string.camera_guide);
        String tempForMusic = context.getString(R.string.music_guide);

        // The arrays must hold at least 2, 2, 4 and 6 entries for call, alarm, camera and music;
        // fewer entries throw ArrayIndexOutOfBoundsException.
        String guideCallString =
                String.format(tempForCall, bargeInCallVoiceCommand[0],
                        bargeInCallVoiceCommand[1]);
        // This summary is filled with the call command words, not an array of its own.
        String guideChatOnVString =
                String.format(tempForChatOn,  bargeInCallVoiceCommand[0],
                        bargeInCallVoiceCommand[1]);
        String guideAlarmString =
                String.format(tempForAlarm, bargeInAlarmVoiceCommand[0],
                        bargeInAlarmVoiceCommand[1]);
        String guideCameraString =
                String.format(tempForCamera, bargeInCameraVoiceCommand[0],
                        bargeInCameraVoiceCommand[1],
                        bargeInCameraVoiceCommand[2], bargeInCameraVoiceCommand[3]);
        String guideMusicString =
                String.format(tempForMusic, bargeInMusicVoiceCommand[0],
                        bargeInMusicVoiceCommand[1], bargeInMusicVoiceCommand[2],
                        bargeInMusicVoiceCommand[3], bargeInMusicVoiceCommand[4],
                        bargeInMusicVoiceCommand[5]);

        if (mIncommingCalls != null) {
            mIncommingCalls.setSummary(guideCallString);
        }
        if (mChatonV != null) {
            mChatonV.setSummary(guideChatOnVString);
        }
        if (mAlarm != null) {
            mAlarm.setSummary(guideAlarmString);
        }
        if (mCamera != null) {
            mCamera.setSummary(guideCameraString);
        }
        if (mMusic != null) {
            mMusic.setSummary(guideMusicString);
        }
    }

    /**
     * Step 1 was placed using the old screen layout, so it is dropped, the orientation is re-read,
     * and updateUIVoiceInputControl queues a new search or step 1 if the tour is still running.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        mRotation = getResources().getConfiguration().orientation;

        updateUIVoiceInputControl();
    }

    /**
     * Also removes pending help messages, so no delayed dialog fires after the fragment is gone.
     */
    public void onDestroy() {

        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }

        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }

        mHelpHandler.removeMessages(2);
        mHelpHandler.removeMessages(1);

        if (voiceInputControlSettings == this) {
            voiceInputControlSettings = null;
        }

        super.onDestroy();
    }

    /**
     * Shows the pointer to the switch while the feature is off. Phones use a plain layout; tablets
     * position it next to the switch found by setTabletView.
     */
    private void showHelpStep1Dialog() {
        boolean isVoiceInputControlEnabled =
                Settings.System
                        .getInt(getContentResolver(), "voice_input_control", 0) == 1;

        // Step 1 only makes sense while the feature is off; once it is on, step 2 applies instead.
        if (isVoiceInputControlEnabled) {
            return;
        }

        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }

        // If step 1 is already showing, it is not rebuilt.
        if (mHelpStep1Dialog == null) {
                if (!isTablet) {
                    View view = getActivity().getLayoutInflater().inflate(
                            R.layout.tw_help_popup_step1, null);
                    mHelpStep1Dialog = new TwHelpAnimatedDialog(getActivity());
                    mHelpStep1Dialog.setContentView(view);
                    mHelpStep1Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
                    mHelpStep1Dialog.setShowWrongInputToast(true);
                    mHelpStep1Dialog.setOwnerActivity(getActivity());
                    mHelpStep1Dialog.show();
                } else {
                    View view = getActivity().getLayoutInflater().inflate(
                            R.layout.tw_help_popup_rotate_step1, null);
                    mHelpStep1Dialog = new TwHelpAnimatedDialog(getActivity());
                    mHelpStep1Dialog.setContentView(view);
                    Point point = new Point();
                    Display d = ((WindowManager) getActivity().getSystemService(
                            Context.WINDOW_SERVICE)).getDefaultDisplay();
                    d.getSize(point);
                    int deviceWidth = point.x;
                    int deviceHeight = point.y;
                    LinearLayout mListView;
                    View childView = null;
                    // On tablets, nothing is shown until setTabletView has found the row; a null
                    // foundVoiceControlView leaves the dialog created but never shown.
                    if (foundVoiceControlView != null) {
                        mListView = (LinearLayout) foundVoiceControlView;
                        childView = mListView.getChildAt(mListView.getChildCount() - 1);
                        // In portrait, the last child of the row must be a RelativeLayout, and the
                        // first Switch inside it is the target; any other layout cancels step 1.
                        if (mRotation == Configuration.ORIENTATION_PORTRAIT) {
                            if (childView instanceof RelativeLayout) {
                                RelativeLayout relativeLayout = (RelativeLayout) childView;
                                int count = relativeLayout.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    if (relativeLayout.getChildAt(i) instanceof Switch) {
                                        headerView = relativeLayout.getChildAt(i);
                                        break;
                                    }
                                }
                            } else {
                                mHelpStep1Dialog.dismiss();
                                mHelpStep1Dialog = null;
                                return;
                            }
                        } else {
                            // In landscape, the target is the child with id widget_frame; reaching
                            // the last child without a match cancels step 1.
                            for (int i = 0; i < mListView.getChildCount(); i++) {
                                if (mListView.getChildAt(i).getId() == android.R.id.widget_frame) {
                                    headerView = mListView.getChildAt(i);

                                    break;
                                } else {
                                    if (i == mListView.getChildCount() - 1) {
                                        mHelpStep1Dialog.dismiss();
                                        mHelpStep1Dialog = null;
                                        return;
                                    }
                                }
                            }
                        }
                        // Gets the target's on-screen bounds in window coordinates, reusing
                        // mTempRect to avoid allocating.
                        headerView.getGlobalVisibleRect(mTempRect);
                        int width = mTempRect.right - mTempRect.left;
                        int height = mTempRect.bottom - mTempRect.top;

                        int minDimension = getResources()
                                .getDimensionPixelSize(R.dimen.help_touch_min_dimension);

                        int touchRuleMinDimension = getResources().getDimensionPixelSize(
                                R.dimen.help_touch_rule_min_dimension);
                        int touchTwPopup = getResources().getDimensionPixelSize(
                                R.dimen.help_touch_tw_popup_width);

                        // x2 is the gap from the target's right edge to the screen edge; width
                        // 1280 with right 1200 gives 80.
                        int x1 = mTempRect.left + (width - minDimension) / 2;
                        int x2 = deviceWidth - mTempRect.right;
                        // Centers a touch area of minDimension vertically on the target, shifted
                        // up by the status bar. Top 400, height 100, min 60 and bar 50 give 400 +
                        // 20 - 50 = 370.
                        int y = mTempRect.top + (height - minDimension) / 2 - getStatusBarHeight();
                        int widthCommandListView = x2 - mTempRect.right;
                        int widthMinimumListView = mTempRect.right;

                        mHelpStep1Dialog.setContentView(view);

                        // Portrait anchors the dialog from its center using x2 plus the popup
                        // width; landscape anchors it to the right using x2 minus the step-dialog
                        // width.
                        if (mRotation == Configuration.ORIENTATION_PORTRAIT) {

                            mHelpStep1Dialog.setLayoutMarginDialogCenter(
                                    x2 + getResources()
                                            .getDimensionPixelSize(R.dimen.help_touch_tw_popup_width),
                                    y, touchRuleMinDimension);
                        } else {
                            mHelpStep1Dialog
                                    .setLayoutMarginDialogRight(
                                            x2
                                                    - getResources().getDimensionPixelSize(
                                                            R.dimen.help_touch_width_step_dialog),
                                            y, touchRuleMinDimension, touchTwPopup);
                        }

                        mHelpStep1Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
                        mHelpStep1Dialog.setShowWrongInputToast(true);
                        mHelpStep1Dialog.setOwnerActivity(getActivity());
                        mHelpStep1Dialog.show();

                    }
                }
            }

    }

    /**
     * Shows the final help card once the feature is on. It replaces step 1 and ends the step
     * tracking.
     */
    private void showHelpStep2Dialog() {
        boolean isVoiceInputControlEnabled =
                Settings.System.getInt(getContentResolver(),
                        "voice_input_control", 0) != 0;
        if (!isVoiceInputControlEnabled) {
            return;
        }

        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }

        mHelpState = 0;

        // Built only once, and only while the fragment is attached, since the layout inflater
        // comes from the activity.
        if (mHelpStep2Dialog == null && getActivity() != null) {
            View view = null;

            view = getActivity().getLayoutInflater()
                    .inflate(R.layout.tw_help_popup_step2, null);
            final ImageView button = (ImageView) view
                    .findViewById(R.id.btn_confirm);

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHelpStep2Dialog.dismiss();
                }
            });
            mHelpStep2Dialog = new TwHelpDialog(getActivity());
            mHelpStep2Dialog.setContentView(view);
            mHelpStep2Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
            mHelpStep2Dialog.setShowWrongInputToast(false);
            mHelpStep2Dialog.setOwnerActivity(getActivity());
            // If the first-enable popup is on screen, showing waits for that popup's dismiss
            // listener.
            if (!mIsAutoHapticDialogShowing) {
                mHelpStep2Dialog.show();
            }

        }

    }

    /**
     * Looks up the platform "status_bar_height" dimension by name; returns 0 when the resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId =
                getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    // Looks for the voice input control header in the tablet list, scrolling and retrying until it is visible
    private void setTabletView() {
        if (mHelpState == 1) {

        }
        // Scans only the list rows currently laid out. If the switch row is not among them, the
        // method scrolls and posts itself again through message 2 every 50 ms until it is found or
        // onPause removes the message.
        Point point = new Point();
        Display mDisplay = ((WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mDisplay.getSize(point);
        int deviceHeight = point.y;
        int touchMinDimension = getResources().getDimensionPixelSize(
                R.dimen.help_touch_min_dimension);

        // Assumes the hosting activity is a ListActivity; the headers list there is searched, not
        // this fragment's preferences.
        ListView listview = ((ListActivity) getActivity()).getListView();
        headerView = listview.getChildAt(0);
        foundVoiceControlView = listview.getChildAt(0);

        // Looks for the row whose id is voice_input_control_switch; headerView stays at the first
        // child if there is no match.
        int childCount = listview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (listview.getChildAt(i).getId() == R.id.voice_input_control_switch) {
                headerView = listview.getChildAt(i);
                break;
            }
        }
        if (headerView.getId() == R.id.voice_input_control_switch) {
            foundVoiceControlView = headerView;
            foundVoiceControlView.getGlobalVisibleRect(mTempRect);
            int listPostion = listview.getPositionForView(foundVoiceControlView);
            mIndex = listPostion;
            int widthhigh = deviceHeight;
            View view1 = listview.getFocusedChild();
            View view2 = listview.getSelectedView();

            // Once step 1 has been reached, the row is always scrolled to mid-screen. Otherwise it
            // scrolls only when the row sits too low, as below.
            if (mHelpState == 1) {
                listview.smoothScrollToPositionFromTop(listPostion, widthhigh / 2);
            } else {
                // Scrolls when the space below the row is at most three touch sizes. Height 800,
                // row bottom 650 and size 60 give 150 ≤ 180, so it scrolls.
                int bottom = deviceHeight - mTempRect.bottom;

                int count = 3;

                if (bottom <= touchMinDimension * count) {
                    listview.smoothScrollToPositionFromTop(listPostion, widthhigh / 2);
                }

            }

            // One second gives the smooth scroll time to finish before step 1 measures the row
            // position.
            mHelpHandler.removeMessages(1);

            mHelpHandler.sendEmptyMessageDelayed(1, 1000);

        } else {
            // A known index that lies beyond the last visible row means the list is scrolled
            // toward it before the retry.
            if (mIndex != 0) {
                View first = listview.getChildAt(listview.getFirstVisiblePosition());
                View last = listview.getChildAt(listview.getLastVisiblePosition());
                if (listview.getLastVisiblePosition() < mIndex) {
                    listview.smoothScrollToPositionFromTop(listview.getLastVisiblePosition(), 0);
                }

                mHelpHandler.sendEmptyMessageDelayed(2, 50);
            } else {
                // With no known index, the stale views are cleared so step 1 cannot use them, and
                // the search is retried.
                foundVoiceControlView = null;
                headerView = null;

                mHelpHandler.sendEmptyMessageDelayed(2, 50);
            }

        }
    }
}
