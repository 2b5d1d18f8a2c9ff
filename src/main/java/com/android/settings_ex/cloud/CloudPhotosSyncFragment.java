/*
 * Settings screen for photo sync, pairing a main switch with a Wi-Fi-only checkbox that exists on
 * screen only while photo sync is on. Its state is kept in the shared CloudSettings object under
 * content type 1. User changes update that object and are sent to the cloud agent as
 * ACTION_REQUEST_CHANGED broadcasts.
 */
package com.android.settings_ex.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.util.Log;
import com.android.settings_ex.R;

public class CloudPhotosSyncFragment extends SyncFragment {
	/**
	 * Static copy of the photo sync flag, reassigned by each updatePreferences call and read only
	 * there.
	 */
	private static boolean isPictureSyncAvailable = false;

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		addPreferencesFromResource(R.xml.cloud_photos_sync_fragment);
		getPreferencesReference();
	}

	protected void getPreferencesReference() {
		// The checkbox is fetched only once, because after updatePreferences removes it from the
		// screen, findPreference would return nothing for it.
		if (mPrefWifiOnly == null) {
			mPrefWifiOnly = (CheckBoxPreference) findPreference("pref_wifi_only");
		}
		mPrefWifiOnly.setOnPreferenceClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	
		// The stored photo flag drives the switch before this fragment becomes its listener, and
		// updatePreferences then rebuilds the checkbox from the same flag.
		mActionBarSwitch.setChecked(CloudSettings.getInstance()
				.isPhotoSync());
		mActionBarSwitch.setOnCheckedChangeListener(this);
		updatePreferences();
	}

	protected void updatePreferences() {
		isPictureSyncAvailable = CloudSettings.getInstance().isPhotoSync();
		PreferenceScreen mPreferenceScreen = getPreferenceScreen();
		// With photo sync on, the checkbox is added back and ticked from the type 1 Wi-Fi-only
		// flag; with it off, the checkbox is taken off the screen while the field keeps it.
		if (isPictureSyncAvailable) {
			mPreferenceScreen.addPreference(mPrefWifiOnly);
			mPrefWifiOnly.setChecked(CloudSettings.getInstance().isWifiOnly(
					1));
		} else {
			mPreferenceScreen.removePreference(mPrefWifiOnly);
		}
	}

	@Override
	protected void broadcastStatus(int statusType) {
		// Status type 0 broadcasts the switch state under photoSync, and 1 broadcasts the checkbox
		// state inside a wifiOnly bundle labelled photo. Anything else broadcasts nothing.
		if (statusType == 0) {
			Intent intentChanged = new Intent(
					"com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
			intentChanged.putExtra(
					"photoSync",
					mActionBarSwitch.isChecked());
			getActivity().sendBroadcast(intentChanged);
			Log.d("CloudSettings",
					"CloudPhotosSyncFragment changed -->  sending intent with Cloud Status "
							+ mActionBarSwitch.isChecked());
		} else if (statusType == 1) {
			Bundle wifiOnlyBundle = new Bundle();
			wifiOnlyBundle.putString(
					"wifiOnlyType",
					"photo");
			wifiOnlyBundle.putBoolean(
					"wifiOnlyValue",
					mPrefWifiOnly.isChecked());
			Intent intentChanged = new Intent(
					"com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
			intentChanged.putExtra(
					"wifiOnly", wifiOnlyBundle);
			getActivity().sendBroadcast(intentChanged);
			Log.d("CloudSettings",
					"CloudPhotosSyncFragment Wifi Only option changed -->  sending intent with Cloud Status "
							+ mPrefWifiOnly.isChecked());
		}
	}

	@Override
	protected void togglePreferences(boolean isChecked) {
		// The new value is stored before the refresh because updatePreferences reads it to choose
		// whether the checkbox is shown.
		CloudSettings.getInstance().setPhotoSync(isChecked);
		updatePreferences();
	}

	@Override
	protected void toggleCheckbox(boolean isChecked) {
		// Sets only the in-memory Wi-Fi-only flag for type 1 and sends no broadcast.
		CloudSettings.getInstance().setWifiOnly(1, isChecked);				
		
	}

}
