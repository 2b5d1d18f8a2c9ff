/*
 * Builds the advanced display settings screen from an XML resource and ties its preferences to
 * system settings: touch key light duration, reading mode, screen mode preview, power saving and
 * the screensaver. User toggles arrive through onPreferenceChange or onPreferenceTreeClick. These
 * write Settings.System values or switch dreams on and off through DreamBackend, and onResume
 * reloads the widgets from those values. A content observer, registered in onResume and removed in
 * onPause, keeps reading mode in step with its setting. When opened from search as a detail menu,
 * onCreate applies the requested on/off value by calling onPreferenceChange itself.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;

import com.sec.android.hardware.SecHardwareInterface;

public class DisplayAdvanceMenu extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {

	private ListPreference mTouchKeyLight;
	private SwitchPreferenceScreen mReadingMode;
	private PreferenceScreen mScreenMode;
	private CheckBoxPreference mPowerSavingMode;
	private SwitchPreferenceScreen mScreenSaverPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.display_advance_menu);
		Context context    = getActivity();
		ContentResolver resolver = context.getContentResolver();

		// The listener is attached before the preference may be removed, so mTouchKeyLight stays
		// non-null and updateState can still set its value when it is hidden.
		mTouchKeyLight = (ListPreference) findPreference("touch_key_light");
		mTouchKeyLight.setOnPreferenceChangeListener(this);
		if (context.getResources().getBoolean(R.bool.config_useSessentTouchKeys)) {
			getPreferenceScreen().removePreference(mTouchKeyLight);
		}
		mScreenMode = (PreferenceScreen)findPreference("screen_mode");
		if (Utils.isTablet(null)) {
			((PreferenceScreen)findPreference("screen_mode")).setWidgetLayoutResource(R.layout.preference_widget_useball);
		}
		mReadingMode = (SwitchPreferenceScreen) findPreference("reading_mode");
		mReadingMode.setOnPreferenceChangeListener(this);

		mPowerSavingMode = (CheckBoxPreference) findPreference("power_saving_mode");
		mPowerSavingMode.setChecked(Settings.System.getInt(resolver, "power_saving_mode", 0) != 0);
		if (Utils.isTablet(null)) {
		}
		mScreenSaverPreference = (SwitchPreferenceScreen) findPreference("screensaver");
		// The screensaver entry is removed when the device config says dreams are unsupported, and
		// otherwise gets the change listener. Both branches allow for an XML without a
		// "screensaver" key.
		if (mScreenSaverPreference != null
				&& !getResources().getBoolean(com.android.internal.R.bool.config_dreamsSupported)) {
			getPreferenceScreen().removePreference(mScreenSaverPreference);
		} else if(mScreenSaverPreference != null){
			mScreenSaverPreference.setOnPreferenceChangeListener(this);
		}
		// Search entry path: mSettingValue of 1 means on, 0 means off and -1 means no value was
		// requested. The target preference is named by the "extra_parent_preference_key" argument.
		if((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && (mOpenDetailMenu == true)) {
			Bundle bundle = this.getArguments();
			String prefString = bundle.getString("extra_parent_preference_key");
			boolean on = false;
			if(mSettingValue != -1) {
				if(mSettingValue == 1) {
					on = true;
				}
				if( "screensaver".equals(prefString)){
					if(mScreenSaverPreference != null && mScreenSaverPreference.isEnabled()){
						mScreenSaverPreference.setChecked(on);
						// Calling onPreferenceChange directly applies the value as a user toggle
						// would, including the confirmation dialog on phones for the screensaver.
						onPreferenceChange(mScreenSaverPreference, on);
					}
				} else if( "reading_mode".equals(prefString)){
					if(mReadingMode.isEnabled()){
						mReadingMode.setChecked(on);
						onPreferenceChange(mReadingMode, on);
					}
				}
			}
			if( "touch_key_light".equals(prefString)){
				// The touch key light list has no boolean to apply, so only its current value is
				// reloaded.
				updateState();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Widgets are refreshed on every resume because the settings may have changed while the
		// screen was hidden.
		updateState();
		mReadingMode.setChecked(Settings.System.getInt(getContentResolver(), "e_reading_display_mode", 0) == 1);
		getContentResolver().registerContentObserver(Settings.System.getUriFor("e_reading_display_mode"), true, mReadingModeObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mReadingModeObserver);
	}
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// In the search detail path, the requested value is pushed into the clicked checkbox
		// before normal click handling runs.
		if((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && (mOpenDetailMenu == true) && (mSettingValue != -1)) {
			boolean on = (mSettingValue == 1) ? true: false;
			CheckBoxPreference check = (preference instanceof CheckBoxPreference) ? (CheckBoxPreference) preference : null;
			if(check != null && check.isEnabled()){
				check.setChecked(on);
			}
		}
		if (preference.equals(mScreenMode)) {
			Intent intent = new Intent();
			if (Utils.isTablet(getActivity())) {
				intent = new Intent("com.android.settings_ex.ModePreviewTablet");
				startActivity(intent);
			} else {
				intent = new Intent("com.android.settings_ex.ModePreview");
				startActivity(intent);
			}
		} else if (preference.equals(mPowerSavingMode)) {
			
			// By the time this runs the checkbox has already toggled itself, so isChecked is the
			// new state. Checked writes 1, unchecked writes 0, and the same state is passed to
			// setAmoledACL.
			Settings.System.putInt(getContentResolver(), "power_saving_mode", !mPowerSavingMode.isChecked()?0:1);
			SecHardwareInterface.setAmoledACL(mPowerSavingMode.isChecked());
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void updateState() {
		// The stored number is turned into a string so it matches a list entry value; 1500 is used
		// when the setting is absent.
		mTouchKeyLight.setValue(String.valueOf(Settings.System.getInt(
				getContentResolver(), "button_key_light", 1500)));
		updateScreenSaverSummary();
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		int i;
		if ("touch_key_light".equals(key)) {
			// The list entry value is a decimal string: for example "1500" becomes 1500 and is
			// written to button_key_light.
			i = Integer.parseInt((String) newValue);
			try {
				Settings.System.putInt(getContentResolver(), "button_key_light", i);
				mTouchKeyLight.setValue(String.valueOf(i));
			} catch (NumberFormatException e) {
				Log.secE("DisplayAdvanceMenu", "could not persist Touch key light setting", e);
			}
		} else if ("screensaver".equals(key)) {
			i = ((Boolean) newValue).booleanValue() ? 1 : 0;
			// Turning the screensaver on also writes desk_home_screen_display as 0 before enabling
			// dreams. On phones this waits for the user to confirm in a non-cancelable dialog.
			if (i == 1) {
				if (!Utils.isTablet(getActivity())) {
					AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
					mAlertDialog.setTitle(R.string.options_menu);
					mAlertDialog.setMessage(R.string.screen_saver_turn_on_text);
					mAlertDialog.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Settings.System.putInt(getContentResolver(),
									"desk_home_screen_display", 0);
							new DreamBackend(getActivity()).setEnabled(true);
							updateScreenSaverSummary();
						}
					});
					mAlertDialog.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling leaves dreams unchanged, and the refresh resets the
							// switch to DreamBackend's real state, which undoes the visual toggle.
							updateScreenSaverSummary();
						}
					});
					mAlertDialog.setCancelable(false);
					mAlertDialog.show(); 
				} else {
					Settings.System.putInt(getContentResolver(),
							"desk_home_screen_display", 0);
					new DreamBackend(getActivity()).setEnabled(true);
					updateScreenSaverSummary();
				}
			} else {
				new DreamBackend(getActivity()).setEnabled(false);
				updateScreenSaverSummary();
			}
		} else if ("reading_mode".equals(key)) {
			// Only the setting is written; the switch follows through mReadingModeObserver.
			i = ((Boolean) newValue).booleanValue() ? 1:0;
			Settings.System.putInt(getContentResolver(), "e_reading_display_mode", i);
		}
		// Returning false stops the framework from storing newValue. Each branch therefore updates
		// its own widget: setValue for the light list, updateScreenSaverSummary for the
		// screensaver, and the observer for reading mode.
		return false;
	}
	private void updateScreenSaverSummary() {
		if (mScreenSaverPreference != null) {
			// Check state and summary come from DreamBackend and DreamSettings rather than from
			// the preference, so they show what is really enabled.
			mScreenSaverPreference.setChecked(new DreamBackend(getActivity()).isEnabled());
			mScreenSaverPreference.setSummary(DreamSettings.getSummaryTextWithDreamName(getActivity()));
		}
	}

	/**
	 * The Handler is created with the fragment, so onChange runs on that thread's looper. Any
	 * nonzero value counts as on here, while onResume checks for exactly 1.
	 */
	private ContentObserver mReadingModeObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			mReadingMode.setChecked(Settings.System.getInt(
					getContentResolver(), "e_reading_display_mode", 0) != 0);
		}
	};
}
