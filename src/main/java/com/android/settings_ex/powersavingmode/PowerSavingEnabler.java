/*
 * Keeps one settings switch, either a plain Switch or a SwitchPreference, in step with the
 * psm_switch system setting. User toggles write 0 or 1 to psm_switch, and the inner receiver moves
 * the widget to the stored value when a power-saving broadcast arrives. resume stores psm_switch
 * in mCheck and registers the listener and the receiver. pause compares the setting with that
 * stored value, sends POWERSAVING_CHANGED with a "changed" extra, then unregisters, so every pause
 * needs an earlier resume. Turning on while every option is off can instead show a warning dialog
 * that leads to the options screen.
 */
package com.android.settings_ex.powersavingmode;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.Utils;

public final class PowerSavingEnabler implements
		Preference.OnPreferenceChangeListener,CompoundButton.OnCheckedChangeListener{
	private final Context mContext;

	/**
	 * Exactly one of these two is set by the constructors; most uses check for null.
	 */
	private Switch mSwitch = null;
	private SwitchPreference mSwitchPref = null;
	/**
	 * When false, onCheckedChanged turns on without the all-options-disabled warning.
	 */
	private boolean mIsInMainMenu = true;
	private AlertDialog mAllDisabledDialog = null;

	/**
	 * psm_switch value at the last resume; pause reports a change when the setting now differs
	 * from it.
	 */
	private int mCheck;
	/**
	 * Cleared in resume and set by changeAutoEnable; forces pause to send "changed" as "true" even
	 * when psm_switch did not change.
	 */
	private boolean mChangedAutoEnable;
	private final IntentFilter mIntentFilter;
	/**
	 * Whether the browser package is installed, which decides whether the background-colour option
	 * counts in isAllOptionDisabled.
	 */
	private boolean mSupportBrowser = false;

	/**
	 * Both actions are handled the same way, checking the widget only when psm_switch is 1.
	 * setChecked on mSwitch can reach onCheckedChanged, which then writes nothing because the
	 * value already matches the setting.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.settings.POWERSAVING_CHANGED".equals(action)) {
				int powersavingState = Settings.System.getInt(context.getContentResolver(), "psm_switch", 0);
				Log.secD("PowerSavingEnabler", "android.settings.POWERSAVING_CHANGED, powersavingState : "+ powersavingState);
				if(powersavingState == 1){
					if(mSwitch != null) mSwitch.setChecked(true);
					if(mSwitchPref != null) mSwitchPref.setChecked(true);
				}else{
					if(mSwitch != null) mSwitch.setChecked(false);
					if(mSwitchPref != null) mSwitchPref.setChecked(false);
				}
			}else if ("android.settings.POWERSAVING_SWITCH_CHANGED".equals(action)) {
				int powersavingState = Settings.System.getInt(context.getContentResolver(), "psm_switch", 0);
				Log.secD("PowerSavingEnabler", "android.settings.POWERSAVING_SWITCH_CHANGED is received, powersavingState : "+ powersavingState);
				if(powersavingState == 1){
					if(mSwitch != null) mSwitch.setChecked(true);
					if(mSwitchPref != null) mSwitchPref.setChecked(true);
				}else{
					if(mSwitch != null) mSwitch.setChecked(false);
					if(mSwitchPref != null) mSwitchPref.setChecked(false);
				}				
			}
		}
	};

	/**
	 * The preference form registers itself as change listener and syncs right away; the Switch
	 * forms wait for resume to attach a listener.
	 */
	public PowerSavingEnabler(Context context, SwitchPreference switch_) {
		mContext = context;
		mSwitchPref = switch_;
		
		mIntentFilter = new IntentFilter("android.settings.POWERSAVING_CHANGED");
		mSupportBrowser = Utils.hasPackage(mContext, "com.android.browser");
		mSwitchPref.setOnPreferenceChangeListener(this);
		
		refresh_SwitchPreference();
	}
	
	public PowerSavingEnabler(Context context, Switch switch_) {
		mContext = context;
		mSwitch = switch_;
		
		mIntentFilter = new IntentFilter("android.settings.POWERSAVING_CHANGED");
		mSupportBrowser = Utils.hasPackage(mContext, "com.android.browser");
	}
	
	/**
	 * Passing false for in_main_menu skips the warning dialog when switching on.
	 */
	public PowerSavingEnabler(Context context, Switch switch_, boolean in_main_menu){
		this(context, switch_);		
		mIsInMainMenu = in_main_menu;		
	}
	

	/**
	 * The widgets are synced before the Switch listener is attached, so loading the stored value
	 * raises no callback. The on branch also re-enables the widgets; the off branch leaves their
	 * enabled state as it was. The same receiver is registered for both actions.
	 */
	public void resume() {
		mChangedAutoEnable = false;
		int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);
		Log.secD("PowerSavingEnabler", "resume()");

		if(mSwitch == null)
		{
			Log.secD("PowerSavingEnabler", "mSwitch == null");
		}
		
		if(mSwitchPref == null)
		{
			Log.secD("PowerSavingEnabler", "mSwitchPref == null");
		}
		
		mCheck = powersavingState;
		if (powersavingState == 1) {
			if(mSwitch != null)
			{
				mSwitch.setEnabled(true);
				mSwitch.setChecked(true);
			}
			if(mSwitchPref != null)
			{
				mSwitchPref.setEnabled(true);
				mSwitchPref.setChecked(true);
			}
			Log.secD("PowerSavingEnabler", "resume");
		} else {
			if(mSwitch != null) mSwitch.setChecked(false);
			if(mSwitchPref != null)mSwitchPref.setChecked(false);
		}
		
		if(mSwitch != null)mSwitch.setOnCheckedChangeListener(this);
		mContext.registerReceiver(mReceiver, mIntentFilter);
		mContext.registerReceiver(mReceiver, new IntentFilter("android.settings.POWERSAVING_SWITCH_CHANGED"));	
	}

	/**
	 * "changed" is "true" when psm_switch differs from mCheck (for example, resumed at 0 and left
	 * at 1) or when changeAutoEnable was called, and "false" otherwise. The broadcast is sent on
	 * every pause. unregisterReceiver throws IllegalArgumentException if resume did not register
	 * it first.
	 */
	public void pause() {
		Intent intent = new Intent("android.settings.POWERSAVING_CHANGED");
		Log.secD("PowerSavingEnabler", "mCheck = " + mCheck);
		Log.secD("PowerSavingEnabler", "PSM_SWITCH = " + Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0));
		if(mCheck != Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0)) {
			intent.putExtra("changed", "true");
		} else {
			intent.putExtra("changed", "false");
		}
		if(mChangedAutoEnable) {
			intent.putExtra("changed", "true");
		}
        mContext.sendBroadcast(intent);
        
		if(mSwitch != null)mSwitch.setOnCheckedChangeListener(null);
		mContext.unregisterReceiver(mReceiver);
	}
	
	public void changeAutoEnable() {
		mChangedAutoEnable = true;
	}
	
	/**
	 * Works only on the preference form, since it dereferences mSwitchPref. When off, the
	 * preference is enabled only if some option is on or the device is a tablet; otherwise its
	 * enabled state is left unchanged.
	 */
	public void refresh_SwitchPreference() {
		int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);
		if (powersavingState == 1) {
			mSwitchPref.setEnabled(true);
			mSwitchPref.setChecked(true);
		} else {
			mSwitchPref.setChecked(false);
			if (!isAllOptionDisabled() || Utils.isTablet(mContext)){
				mSwitchPref.setEnabled(true);
			}
		}
		Log.secD("PowerSavingEnabler", "powersavingState =" + powersavingState);
	}
	
	/**
	 * Needs an existing mSwitch. The listener moves from the old switch to the new one before
	 * syncing, so the new switch's setChecked can reach onCheckedChanged, which writes nothing
	 * because the value matches the setting.
	 */
	public void setSwitch(Switch switch_) {
		if (mSwitch != switch_) {
			mSwitch.setOnCheckedChangeListener(null);
			mSwitch = switch_;
			mSwitch.setOnCheckedChangeListener(this);

			int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);

			if (powersavingState == 1) {
				mSwitch.setEnabled(true);
				mSwitch.setChecked(true);
			} else {
				mSwitch.setChecked(false);
			}
			Log.secD("PowerSavingEnabler", "powersavingState =" + powersavingState);
		}
	}
	
	/**
	 * Dismisses any earlier dialog before building a new one. The dialog cannot be cancelled; OK
	 * writes psm_switch as 1 and opens the power-saving options panel, which needs mContext to be
	 * a PreferenceActivity.
	 */
	private void showAllOptionDisabledDialog() {
		if (mAllDisabledDialog != null) {
			mAllDisabledDialog.dismiss();
			mAllDisabledDialog = null;
		}

		mAllDisabledDialog = new AlertDialog.Builder(mContext).setMessage(
						com.android.settings_ex.R.string.power_saving_no_option_enable_warning_msg).setTitle(
						com.android.settings_ex.R.string.power_saving_menu).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Settings.System.putInt(mContext.getContentResolver(), "psm_switch", 1);
						((PreferenceActivity) mContext).startPreferencePanel(MenuPowerSavingModeSettings.class.getName(), null,
										com.android.settings_ex.R.string.power_saving_menu, null, null, 0);
					}
				})
				.create();

		mAllDisabledDialog.show();
	}
	
	/**
	 * True when the CPU and display options are both 0, plus haptic 0 if the device has a vibrator
	 * and background colour 0 if the browser is installed; psm_switch is read only for the log.
	 * Example: cpu 0, display 0, haptic 1 on a device with no vibrator and no browser returns
	 * true.
	 */
	public boolean isAllOptionDisabled() {
		int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);
		int cpu = Settings.System.getInt(mContext.getContentResolver(),	"psm_cpu_clock", 0);
		int display = Settings.System.getInt(mContext.getContentResolver(),	"psm_display", 0);
		int back = Settings.System.getInt(mContext.getContentResolver(), "psm_background_colour", 0);
		int haptic = Settings.System.getInt(mContext.getContentResolver(), "psm_haptic_feedback", 0);
		
		Log.secD("PowerSavingEnabler",
				"isAllOptionDisabled(), powersavingState : " + powersavingState + ", cpu : " + cpu
						+ ", display : " + display + ", back : " + back + ", haptic : " + haptic);

		boolean retVal;
		retVal = (cpu == 0 && display == 0) ? true : false;

		if (((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator()) {
			retVal = (retVal && haptic == 0) ? true : false;
		}

		if(mSupportBrowser) {
			retVal = (retVal && back == 0) ? true : false;
		}

		return retVal;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);
		if (isChecked && powersavingState ==0) {
			if (isAllOptionDisabled() && mIsInMainMenu) {
				showAllOptionDisabledDialog();
			}  else {
				mSwitch.setChecked(true);
				Settings.System.putInt(mContext.getContentResolver(), "psm_switch", 1);
				Log.secD("PowerSavingEnabler", "switch is on");
			}
		} else if (!isChecked && powersavingState ==1) {
			mSwitch.setChecked(false);
			Settings.System.putInt(mContext.getContentResolver(), "psm_switch", 0);
			Log.secD("PowerSavingEnabler", "switch is off");
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);
		boolean isChecked =(Boolean) newValue;
		
			if (isChecked && powersavingState ==0) {
				mSwitchPref.setChecked(true);
				Settings.System.putInt(mContext.getContentResolver(), "psm_switch", 1);
				Log.secD("PowerSavingEnabler", "switch is on");
			} else if (!isChecked && powersavingState ==1) {
				mSwitchPref.setChecked(false);
				Settings.System.putInt(mContext.getContentResolver(), "psm_switch", 0);
				Log.secD("PowerSavingEnabler", "switch is off");
			}
			return true;
	}

}
