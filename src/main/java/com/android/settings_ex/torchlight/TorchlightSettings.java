/*
 * Settings screen for the torchlight. An action-bar switch, driven by TorchlightEnabler, toggles
 * "torchlight_enable", and a list preference stores "torchlight_timeout" in milliseconds. A
 * content observer on the enable setting reruns onUpdateChange, so the timeout list is enabled
 * only while that setting is 1, whatever changed it. onCreate must look up the list preference
 * before initTorchlightswitchBtn and onUpdateChange run, because onUpdateChange dereferences it.
 */
package com.android.settings_ex.torchlight;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class TorchlightSettings extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener{
	private TorchlightEnabler mTorchlightEnabler;
	private View mActionBarLayout;
	private ContentResolver mContentResolver;
	private Switch mActionBarSwitch;
	private Preference mHelpPref;
	/**
	 * Timeout in milliseconds (30 seconds) that the list shows when no "torchlight_timeout" value
	 * has been stored yet.
	 */
	private static int FALLBACK_TORCHLIGHT_TIMEOUT_VALUE = 30000;
	private ListPreference torchTimePreference;
	
	public void onCreate(Bundle savedInstanceState) {
		Log.secD("TorchlightSettings", "onCreate() ");
		super.onCreate(savedInstanceState);
		mContentResolver = getContentResolver();
		addPreferencesFromResource(R.xml.torchlight_settings);
		PreferenceScreen preferencescreen = getPreferenceScreen();
		mHelpPref = findPreference("torchlight_help");
		mHelpPref.setLayoutResource(R.layout.torchlight_help);
		mHelpPref.setSelectable(false);
		torchTimePreference = (ListPreference) preferencescreen.findPreference("torchlight_timeout");
		// The stored int is converted to a decimal string because ListPreference picks its
		// selected row by comparing this string with its entry values.
		long currentTimeout = Settings.System.getInt(mContentResolver,
				"torchlight_timeout", FALLBACK_TORCHLIGHT_TIMEOUT_VALUE);
		torchTimePreference.setValue(String.valueOf(currentTimeout));
		torchTimePreference.setOnPreferenceChangeListener(this);
		initTorchlightswitchBtn();
		onUpdateChange();
	}

	public void onResume() {
		Log.secD("TorchlightSettings", "onResume() ");
		super.onResume();
		if (mActionBarLayout != null) {
			mActionBarLayout.setVisibility(View.VISIBLE);
		}
		// Re-reads the stored state into the switch, because the setting may have changed while
		// this screen was paused.
		mTorchlightEnabler.resume();
		onUpdateChange();
		// Observes only this exact URI, since notifyForDescendants is false.
		mContentResolver.registerContentObserver(Settings.System.getUriFor("torchlight_enable"), false, mTorchLightObserver);
	}

	public void onPause() {
		super.onPause();
		mContentResolver.unregisterContentObserver(mTorchLightObserver);
	}

	public void onStop() {
		super.onStop();
		Log.secD("TorchlightSettings", "onStop() ");
		mContentResolver.unregisterContentObserver(mTorchLightObserver);
	}

	/**
	 * Change notifications are delivered through this handler, and each one refreshes whether the
	 * timeout list is enabled.
	 */
	private final ContentObserver mTorchLightObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			Log.secD("TorchlightSettings", "onChange() Torchlight");
			onUpdateChange();
		}
	};

	/**
	 * The timeout list is enabled only for stored value 1; a missing setting counts as 0 and
	 * disables it.
	 */
	void onUpdateChange() {
		int state = Settings.System.getInt(getContentResolver(), "torchlight_enable", 0);
		if (state == 1) {
			torchTimePreference.setEnabled(true);
		} else {
			torchTimePreference.setEnabled(false);
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		final String key = preference.getKey();
		Log.secD("TorchlightSettings", "onPreferenceChange() ");
		int value = Integer.parseInt((String) objValue);
		if ("torchlight_timeout".equals(key)) {
			if (Utils.isMonkeyRunning()) {
				return false;
			}
			try {
				Settings.System.putInt(getContentResolver(),
					"torchlight_timeout", value);
			} catch (NumberFormatException e) {
				Log.secE("TorchlightSettings", "could not persist torch timeout setting", e);
			}
			// Only the summary shown after a change comes from this call; onCreate sets the value
			// without a summary.
			updateTimeoutPreferenceDescription(value);
		}
		return true;
	}

	/**
	 * The switch and the TorchlightEnabler are always created. The switch is placed in the action
	 * bar only when headers are hidden or the activity is single-pane. Otherwise mActionBarLayout
	 * stays null, which is why onResume checks it.
	 */
	void initTorchlightswitchBtn() {
		Log.secD("TorchlightSettings", "initTorchlightswitchBtn() ");
		Activity activity = getActivity();
		mActionBarSwitch = new Switch(activity);
		if (activity instanceof PreferenceActivity) {
			PreferenceActivity mPreferenceActivity = (PreferenceActivity) activity;
			if (mPreferenceActivity.onIsHidingHeaders() || !mPreferenceActivity.onIsMultiPane()) {
				final int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
				mActionBarSwitch.setPadding(0, 0, padding, 0);
				activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
						ActionBar.DISPLAY_SHOW_CUSTOM);
				activity.getActionBar().setCustomView(mActionBarSwitch,
						new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
				mActionBarLayout = activity.getActionBar().getCustomView();
			}
		}
		mTorchlightEnabler = new TorchlightEnabler(activity, mActionBarSwitch);
	}

	private void updateTimeoutPreferenceDescription(long currentTimeout) {
		ListPreference preference = torchTimePreference;
		String summary;
		// A negative timeout leaves the summary unchanged.
		if (currentTimeout >= 0) {
			summary = getString(R.string.torchlight_timeout_summary, getTimeoutNewEntry(currentTimeout));
			preference.setSummary(summary);
		}
	}

	/**
	 * Splits milliseconds into minutes and leftover seconds, each with a plural string. For
	 * example, 90000 gives 90 s, which is 1 minute and 30 seconds, so both parts are joined by a
	 * space. 60000 gives the minute part only. Anything under 1000 gives an empty string.
	 */
	private String getTimeoutNewEntry(long timeout) {
		String newEntry ;
		long second = timeout / 1000;
		long minute = second / 60;
		second %=60;
		newEntry = "";
		if(minute > 0) {
			newEntry = String.format(
				getResources().getQuantityString(R.plurals.torchlight_timeout_min_value,
					(int) minute), (int) minute)+"";
		}
		if(minute > 0 && second > 0) {
		newEntry += " ";
		}
		if(second > 0) {
		newEntry += String.format(
			getResources().getQuantityString(R.plurals.torchlight_timeout_second_value,
			(int) second), (int) second);
		}
		Log.secD("TorchlightSettings","getTimeoutNewEntry : " + newEntry);
		return newEntry;
	}
}
