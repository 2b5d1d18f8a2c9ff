/*
 * Builds the driving-mode settings screen: an action-bar switch writes the master
 * "driving_mode_on" system setting and broadcasts the change, while checkbox preferences each
 * mirror one per-feature system setting. onCreate hides options the device cannot support and
 * forces their settings to 0, so later checks only count visible options. onResume loads every
 * checkbox from Settings.System and starts a shared observer that re-syncs the switch whenever
 * "driving_mode_on" changes elsewhere; onPause stops it. Both onPause and every checkbox click
 * turn the master switch off when driving mode is on but no option is left enabled. Enabling air
 * call accept can also turn on two air-motion settings, remembering which ones it changed so it
 * can undo only those.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;

public class DrivingModeSettings extends SettingsPreferenceFragment implements CompoundButton.OnCheckedChangeListener {	
	private View mActionBarLayout;
    private Switch mActionBarSwitch;
	private Context mContext = null;
	/**
	 * Holds the last dialog shown by showDrivingModeOnDialog so that a second call dismisses it
	 * before a new one is built.
	 */
	private AlertDialog mDrivingModeOnDialog = null;
	/**
	 * Set by the switch's touch listener and cleared after use, so only a change made by the
	 * user's hand can lead to the dialog; changes from setChecked in code leave it false.
	 */
	private boolean mTouchEvent = false;
	private CheckBoxPreference mIncomingCallNotification;
	private CheckBoxPreference mChatonNotification;
	private CheckBoxPreference mMessageNotification;
	private CheckBoxPreference mEmailNotification;
	private CheckBoxPreference mVoiceMailNotification;
	private CheckBoxPreference mAlarmNotification;
	private CheckBoxPreference mScheduleNotification;
	private CheckBoxPreference mUnlockScreenContents;
	private CheckBoxPreference mAirCallAccept;

    /**
     * Static, so at most one observer is registered at a time; onResume creates it only when null
     * and onPause unregisters it and sets it back to null.
     */
    private static SettingsObserver sSettingsObserver = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = getActivity();
        addPreferencesFromResource(R.xml.driving_mode_settings);
        mIncomingCallNotification = (CheckBoxPreference) findPreference("incoming_call_notification");
        mChatonNotification = (CheckBoxPreference) findPreference("chaton_mode_notification");
        mAirCallAccept = (CheckBoxPreference) findPreference("air_call_accept_hands_free");
        mMessageNotification = (CheckBoxPreference) findPreference("message_notification");
        mEmailNotification = (CheckBoxPreference) findPreference("email_notification");
        mVoiceMailNotification = (CheckBoxPreference) findPreference("voice_mail_notification");
        mAlarmNotification = (CheckBoxPreference) findPreference("alarm_notification");
        mScheduleNotification = (CheckBoxPreference) findPreference("schedule_notification");
        mUnlockScreenContents = (CheckBoxPreference) findPreference("unlock_screen_contents");

        // The true branch is empty: devices that are not Wi-Fi only and can make voice calls keep
        // every call and message option.
        if (!Utils.isWifiOnly(getActivity()) && Utils.isVoiceCapable(getActivity()) ) {
        } else {
        	getPreferenceScreen().removePreference(mIncomingCallNotification);
        	// Each hidden option has its setting written to 0, so areAllDrivingModeOptionsDisabled
        	// never counts an option the user can no longer see or clear.
        	Settings.System.putInt(getContentResolver(), "driving_mode_incoming_call_notification", 0);
        	getPreferenceScreen().removePreference(mChatonNotification);
        	Settings.System.putInt(getContentResolver(), "driving_mode_chaton_call_notification", 0);
        	getPreferenceScreen().removePreference(mMessageNotification);
        	Settings.System.putInt(getContentResolver(), "driving_mode_message_notification", 0);
        	getPreferenceScreen().removePreference(mVoiceMailNotification);
        	Settings.System.putInt(getContentResolver(), "driving_mode_voice_mail_notification", 0);
        	mUnlockScreenContents.setSummary(R.string.driving_mode_unlock_screen_contents_summary_wifi_only);
        }
		// The air call summary gets a second line only when both utility checks pass; otherwise
		// the summary from the XML stays.
		if(Utils.isDualFolderType(getActivity()) && Utils.isChinaModel()){
			mAirCallAccept.setSummary(getActivity().getResources().getString(R.string.driving_mode_air_call_accept_summary)+ "\n"+ getActivity().getResources().getString(R.string.driving_mode_air_call_accept_summary_cn));	
		}
		if("KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
			getPreferenceScreen().removePreference(mMessageNotification);
			Settings.System.putInt(getContentResolver(), "driving_mode_message_notification", 0);
		}
        if(Utils.isDomesticModel()){
        	if(mVoiceMailNotification != null){
				getPreferenceScreen().removePreference(mVoiceMailNotification);
	            Settings.System.putInt(getContentResolver(), "driving_mode_voice_mail_notification", 0);
			}
        }
        // A package that is not installed throws NameNotFoundException, which is the path that
        // hides the chaton option and zeroes its setting; a null result hides it but leaves the
        // setting unchanged.
        try {
        	PackageInfo info = getPackageManager().getPackageInfo("com.coolots.chaton", 0);
        	if(info==null){
        		getPreferenceScreen().removePreference(mChatonNotification);   
        	}
        } catch (PackageManager.NameNotFoundException e) {
        	getPreferenceScreen().removePreference(mChatonNotification);   
        	Settings.System.putInt(getContentResolver(), "driving_mode_chaton_call_notification", 0);
        	Log.secD("DrivingModeSettings", "Chaton voice is not found. remove chaton in driving mode."); 
        }
        try {
            getPackageManager().getApplicationInfo("com.sec.android.app.clockpackage", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.secD("DrivingModeSettings", "Samsung Alarm Clock is not found");    
			getPreferenceScreen().removePreference(mAlarmNotification);
			Settings.System.putInt(getContentResolver(), "driving_mode_alarm_notification", 0);
        }

	// Voice mail, email and unlock screen options are always hidden and switched off
	getPreferenceScreen().removePreference(mVoiceMailNotification);
	Settings.System.putInt(getContentResolver(), "driving_mode_voice_mail_notification", 0);

	getPreferenceScreen().removePreference(mEmailNotification);
	Settings.System.putInt(getContentResolver(), "driving_mode_email_notification", 0);
	
	getPreferenceScreen().removePreference(mUnlockScreenContents);
	Settings.System.putInt(getContentResolver(), "driving_mode_unlock_screen_contents", 0);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        mActionBarSwitch = new Switch(activity);

        // The switch is placed in the action bar only when the activity is single pane or hides
        // its headers; otherwise mActionBarLayout stays null and onResume and onStop skip the
        // action-bar steps.
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }

        // Listeners are attached in both cases, so onCheckedChanged still runs when updateState or
        // onPause call setChecked.
        mActionBarSwitch.setOnCheckedChangeListener(this);
        mActionBarSwitch.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mTouchEvent = true;
                // Returning false leaves the touch unconsumed, so the switch still toggles
                // normally after the flag is set.
                return false;
            }
        });
        super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Every change writes "driving_mode_on" as 1 or 0 and sends the
	 * "android.settings.DRIVING_MODE_CHANGED" broadcast with the same value in the "DrivingMode"
	 * extra.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        Log.secD("DrivingModeSettings", "onCheckChanged : Driving mode changed broadcast");
		Intent intent = new Intent("android.settings.DRIVING_MODE_CHANGED");

		if( desiredState ) {
			Settings.System.putInt(getContentResolver(), "driving_mode_on", 1);
			intent.putExtra("DrivingMode", 1);
			// The dialog is considered only for a change the user touched, only when turning on,
			// and only if the "do not show" preference is false and the voice-control package is
			// installed.
			if(mTouchEvent) {
				boolean bShowDialog = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
						"pref_driving_mode_on_noti", false);

				if(!bShowDialog && isVoiceControlEnabled(mContext)) {
					showDrivingModeOnDialog();
				}
				// Cleared here so a later programmatic change to on does not reuse this touch.
				mTouchEvent = false;
			}

		}else { 
			Settings.System.putInt(getContentResolver(), "driving_mode_on", 0);	
			intent.putExtra("DrivingMode", 0);
			mTouchEvent = false;
		}
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Returns true only if getApplicationInfo finds the named package; the exception path yields
	 * false.
	 */
	private boolean isVoiceControlEnabled(Context ctx) {
		boolean enabled = false;

		try {
			ctx.getPackageManager().getApplicationInfo("com.vlingo.midas", 0);
			enabled = true;
			Log.e("DrivingModeSettings", "SVoice is installed.");
		} catch (PackageManager.NameNotFoundException e) {
			enabled = false;
			Log.e("DrivingModeSettings", "SVoice is not installed.");
		}

		return enabled;
	}

	
    @Override
    public void onResume() {
        super.onResume();
        // updateState runs first so the switch and the enabled state of the whole screen match the
        // stored master setting before the checkboxes are loaded.
        updateState();
        if(mActionBarLayout != null){
            mActionBarLayout.setVisibility(View.VISIBLE);
			getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }
        
        if(mIncomingCallNotification != null){
			// Each checkbox is loaded from its own setting, with a missing value read as 0
			// (unchecked); options removed in onCreate are still set, and their settings were
			// forced to 0 there.
			mIncomingCallNotification.setChecked(Settings.System.getInt(getContentResolver(),
					"driving_mode_incoming_call_notification" , 0) != 0);
        }

        if(mChatonNotification != null){
			mChatonNotification.setChecked(Settings.System.getInt(getContentResolver(),
					"driving_mode_chaton_call_notification" , 0) != 0);
        }
        
        if(mAirCallAccept != null){
			mAirCallAccept.setChecked(Settings.System.getInt(getContentResolver(),
					"driving_mode_air_call_accept" , 0) != 0);
        }

        if(mMessageNotification != null){
	        mMessageNotification.setChecked(Settings.System.getInt(getContentResolver(),
					"driving_mode_message_notification" , 0) != 0);
        }
        
        mEmailNotification.setChecked(Settings.System.getInt(getContentResolver(),
				"driving_mode_email_notification" , 0) != 0);
        
        if(mVoiceMailNotification != null){
			mVoiceMailNotification.setChecked(Settings.System.getInt(getContentResolver(),
					"driving_mode_voice_mail_notification" , 0) != 0);
        }
        
        if(mAlarmNotification != null){
		    mAlarmNotification.setChecked(Settings.System.getInt(getContentResolver(),
					"driving_mode_alarm_notification" , 0) != 0);
  		}

        mScheduleNotification.setChecked(Settings.System.getInt(getContentResolver(),
				"driving_mode_schedule_notification" , 0) != 0);

        mUnlockScreenContents.setChecked(Settings.System.getInt(getContentResolver(),
				"driving_mode_unlock_screen_contents" , 0) != 0);

		// The Handler is created here on the thread running onResume, so onChange and the
		// updateState it calls run on that thread.
		if (sSettingsObserver == null) {
			sSettingsObserver = new SettingsObserver(new Handler(), getActivity().getApplicationContext());
			sSettingsObserver.startObserving();
		}
    }
    @Override
    public void onStop() {
    	super.onStop();
        // Hides the custom switch and turns off custom display so it does not stay in the shared
        // action bar after leaving this screen; onResume restores both.
        if(mActionBarLayout != null){
            mActionBarLayout.setVisibility(View.INVISIBLE);
			getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Any non-zero stored value counts as on; the preference screen is enabled only while driving
     * mode is on, so options cannot be edited while it is off.
     */
    private void updateState() {
        final boolean drivingModeOn = Settings.System.getInt(getContentResolver(),
				"driving_mode_on" , 0) != 0;
        mActionBarSwitch.setChecked(drivingModeOn);        
        getPreferenceScreen().setEnabled(drivingModeOn);
    }

    @Override
    public void onPause() {
       	// Example: master on with every option setting 0 gives true, the switch is set off,
       	// onCheckedChanged writes "driving_mode_on" 0 and broadcasts, and a toast explains why.
       	if (areAllDrivingModeOptionsDisabled(getContentResolver())) {
            // turn off
        	mActionBarSwitch.setChecked(false);
            Toast.makeText(getActivity(), R.string.driving_mode_off_message, Toast.LENGTH_SHORT).show();
        } else {
        	mActionBarSwitch.setEnabled(true);
       	}
       	// Unregistered and cleared here so that the static field does not keep an observer of a
       	// paused screen, and onResume registers a fresh one.
       	if (sSettingsObserver != null) {
           	sSettingsObserver.stopObserving();
			sSettingsObserver = null;
		}
        super.onPause();
    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // When the inherited mOpenDetailMenu is set and mSettingValue is not -1, the clicked
        // checkbox is forced before it is saved: value 1 with driving mode on checks it, and value
        // 1 with driving mode off unchecks it, value 0 giving the opposite.
        if( (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu ) {
            if( mSettingValue != -1 ) {
                boolean enable_mode = false;
                if( mSettingValue == 1 ) { enable_mode = true; }
                else { enable_mode = false; }

                // The cast assumes every preference on this screen is a CheckBoxPreference, which
                // holds for all the fields looked up in onCreate.
                CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference)preference;

                if(Settings.System.getInt(getContentResolver(),
                        "driving_mode_on" , 0) != 0) {            
                    checkBoxStatePreference.setChecked(enable_mode);
                } else {
                    checkBoxStatePreference.setChecked(!enable_mode);
                }
            }
        }

		// The checkbox has already toggled by the time this runs, so isChecked gives the new
		// state, which is stored as 1 or 0 under that option's key.
		ContentResolver cr = getContentResolver();

		if (preference.equals(mIncomingCallNotification)) {
			Settings.System.putInt(cr, "driving_mode_incoming_call_notification",
					mIncomingCallNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mChatonNotification)) {
			Settings.System.putInt(cr, "driving_mode_chaton_call_notification",
					mChatonNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mAirCallAccept)) {
			Settings.System.putInt(cr, "driving_mode_air_call_accept",
					mAirCallAccept.isChecked() ? 1 : 0);
			  // Runs after the setting is written so the air-motion settings follow the new
			  // checkbox state.
			  EnablingAirCallAccept(mAirCallAccept.isChecked());
		} else if(preference.equals(mMessageNotification)) {
			Settings.System.putInt(cr, "driving_mode_message_notification",
					mMessageNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mEmailNotification)) {
			Settings.System.putInt(cr, "driving_mode_email_notification",
					mEmailNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mVoiceMailNotification)) {
			Settings.System.putInt(cr, "driving_mode_voice_mail_notification",
					mVoiceMailNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mAlarmNotification)) {
			Settings.System.putInt(cr, "driving_mode_alarm_notification",
					mAlarmNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mScheduleNotification)) {
			Settings.System.putInt(cr, "driving_mode_schedule_notification",
					mScheduleNotification.isChecked() ? 1 : 0);
		} else if(preference.equals(mUnlockScreenContents)) {
			Settings.System.putInt(cr, "driving_mode_unlock_screen_contents",
					mUnlockScreenContents.isChecked() ? 1 : 0);
		}
       	// Checked after the write so the option just turned off is counted; unchecking the last
       	// enabled option turns the master switch off.
       	if (areAllDrivingModeOptionsDisabled(cr)) {
            // turn off
        	mActionBarSwitch.setChecked(false);
            Toast.makeText(getActivity(), R.string.driving_mode_off_message, Toast.LENGTH_SHORT).show();
        } else {
        	mActionBarSwitch.setEnabled(true);
       	}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Uses the "Entering" value in the "DrivingmodeAirCallAccept" preferences as a two-state flag:
	 * enabling acts only when it is "0", disabling undoes only when it is "1". An unset "Entering"
	 * makes enabling do nothing until one disable writes "0".
	 */
	private void EnablingAirCallAccept(boolean state) {
		if (state) {
			SharedPreferences pref = mContext.getSharedPreferences("DrivingmodeAirCallAccept", 0);
			String Enterinput = pref.getString("Entering", "");
			if( "0".equals(Enterinput) ) {
				int AirGestureCallAccept = Settings.System.getInt(getContentResolver(), "air_motion_call_accept", 0);
				int AirGestureMaster = Settings.System.getInt(getContentResolver(), "air_motion_engine", 0);
				String flagCall="0",flagMaster="0";
				// Only settings that were 0 are turned on, and "1" is stored for each one changed.
				// Example: call accept 0 and engine 1 become 1 and 1, stored as AIRCALL "1" and
				// MASTER "0".
				if(AirGestureCallAccept==0){
					Settings.System.putInt(getContentResolver(), "air_motion_call_accept", 1);flagCall="1";
				}
				if(AirGestureMaster==0){
					Settings.System.putInt(getContentResolver(), "air_motion_engine", 1);flagMaster="1";
				}

          		SharedPreferences.Editor editor = pref.edit();
          		editor.putString("Entering", "1");
          		editor.putString("AIRCALL", flagCall);
          		editor.putString("MASTER", flagMaster);
          		// Writing "Entering" as "1" makes a repeated enable do nothing until a disable
          		// runs.
          		editor.commit();
			}
		} else {
			SharedPreferences pref = mContext.getSharedPreferences("DrivingmodeAirCallAccept", 0);
			String Enterinput = pref.getString("Entering", "");
			if("1".equals(Enterinput)) {
				String flagCall = pref.getString("AIRCALL", "");
				String flagMaster = pref.getString("MASTER", "");

				int AirGestureCallAccept=Settings.System.getInt(getContentResolver(), "air_motion_call_accept", 0);
				int AirGestureMaster=Settings.System.getInt(getContentResolver(), "air_motion_engine", 0);

				// A setting is reset to 0 only if it is still 1 and this class was the one that
				// turned it on; in the example above only call accept goes back to 0 and the
				// engine stays on.
				if(AirGestureCallAccept == 1 && "1".equals(flagCall) ){
					Settings.System.putInt(getContentResolver(), "air_motion_call_accept", 0);
				}

				if(AirGestureMaster == 1 && "1".equals(flagMaster) ){
					Settings.System.putInt(getContentResolver(), "air_motion_engine", 0);
				}

				SharedPreferences.Editor editor = pref.edit();
				editor.putString("Entering", "0");
				editor.putString("AIRCALL", "0");
				editor.putString("MASTER", "0");
				editor.commit();  
			} else{
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("Entering", "0");
				editor.putString("AIRCALL", "0");
				editor.putString("MASTER", "0");
				editor.commit();  
			}
		}
	}

	/**
	 * Returns true only when driving mode is on and the nine option settings sum to 0 or less;
	 * with driving mode off it always returns false, so callers never switch off a mode that is
	 * already off.
	 */
	public static boolean areAllDrivingModeOptionsDisabled(ContentResolver cr) {
		int enabledDrivingModeCount = 0;
		if (Settings.System.getInt(cr, "driving_mode_on", 0) != 0) {
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_incoming_call_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_chaton_call_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_air_call_accept", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_message_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_email_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_voice_mail_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_alarm_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_schedule_notification", 0);
				enabledDrivingModeCount += Settings.System.getInt(cr, "driving_mode_unlock_screen_contents", 0);
				return enabledDrivingModeCount <= 0;
		}

		return false;
	}

	public void showDrivingModeOnDialog() {

		// Dismissing first keeps at most one dialog open; the dismiss listener of the old dialog
		// still saves its checkbox state.
		if(mDrivingModeOnDialog != null){
			mDrivingModeOnDialog.dismiss();
			mDrivingModeOnDialog = null;
		}

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.driving_mode_no_show, null);
		final TwCheckBox checkBox = (TwCheckBox)layout.findViewById(R.id.driving_mode_dialog_noshow);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		TextView message = (TextView)layout.findViewById(R.id.driving_mode_dialog_message);
		// The title and body strings are joined with a single space into one message in the custom
		// layout.
		String messageString = mContext.getString(R.string.driving_mode_on_noti_title) + " " + mContext.getString(R.string.driving_mode_on_noti_body);
		message.setText(messageString);

		mDrivingModeOnDialog = new AlertDialog.Builder(mContext).setTitle(R.string.driving_mode_name)
		.setNeutralButton(android.R.string.ok, null)
		.setView(layout)
		.create();
		mDrivingModeOnDialog.show();

		// The listener is attached after show, which still catches the OK button and any other way
		// the dialog closes, since dismissal happens later.
		mDrivingModeOnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				// Storing the checkbox state under "pref_driving_mode_on_noti" is what
				// onCheckedChanged reads, so a checked box stops this dialog from appearing again.
				editor.putBoolean("pref_driving_mode_on_noti", checkBox.isChecked());
				editor.commit();
			}
		});
	}
	
    /**
     * An inner class, so onChange calls updateState on the fragment instance that created it.
     */
    private class SettingsObserver extends ContentObserver {
        private Context mContext;

        SettingsObserver(Handler handler, Context context) {
			super(handler);
			mContext = context;
		}

		void startObserving() {
			ContentResolver cr = mContext.getContentResolver();
			// The second argument false limits callbacks to this exact URI, so only master switch
			// changes trigger updateState, not the option settings.
			cr.registerContentObserver(Settings.System.getUriFor("driving_mode_on"), false, this);
		}

		void stopObserving() {
			ContentResolver cr = mContext.getContentResolver();
			cr.unregisterContentObserver(this);
		}

        @Override
        public void onChange(boolean selfChange) {
        	// Re-reads the master setting; when another component changes "driving_mode_on", the
        	// switch and screen-enabled state follow without user input.
        	updateState();
        }
    }

}
