/*
 * Settings screen for document sync, with a main on/off switch and a Wi-Fi-only checkbox that
 * appears only while document sync is on. State lives in the shared CloudSettings object under
 * content type 4. Each user change is written there and also broadcast to the cloud agent as an
 * ACTION_REQUEST_CHANGED intent.
 */
package com.android.settings_ex.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.util.Log;
import com.android.settings_ex.R;

public class CloudDocumentSyncFragment extends SyncFragment {
	
	/**
	 * Static copy of the document sync flag, refreshed on every updatePreferences call and read
	 * only there.
	 */
	private static boolean isDocumentSyncAvailable = false;


	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		addPreferencesFromResource(R.xml.cloud_document_sync_fragment);
		getPreferencesReference();
	}

	protected void getPreferencesReference() {
		// The checkbox is looked up once and kept, because updatePreferences may remove it from
		// the screen and findPreference would then no longer find it.
		if (mPrefWifiOnly == null) {
			mPrefWifiOnly = (CheckBoxPreference) findPreference("pref_wifi_only");

		}
		mPrefWifiOnly.setOnPreferenceClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The switch is set from CloudSettings before this fragment is attached as its listener,
		// and then the checkbox visibility is rebuilt from the same flag.
		mActionBarSwitch.setChecked(CloudSettings.getInstance()
				.isDocumentSync());
		mActionBarSwitch.setOnCheckedChangeListener(this);
		updatePreferences();
	}

	protected void updatePreferences() {
		isDocumentSyncAvailable = CloudSettings.getInstance().isDocumentSync();
		PreferenceScreen mPreferenceScreen = getPreferenceScreen();

		// Adding shows the checkbox again with the stored Wi-Fi-only value for documents; removing
		// only hides it, and the kept reference allows it to be re-added later.
		if (isDocumentSyncAvailable) {
			mPreferenceScreen.addPreference(mPrefWifiOnly);
			mPrefWifiOnly.setChecked(CloudSettings.getInstance().isWifiOnly(
					4));
		} else {
			mPreferenceScreen.removePreference(mPrefWifiOnly);
		}
	}

	@Override
	protected void broadcastStatus(int statusType) {
		// Status type 0 sends the switch state under the key docSync, and 1 sends the checkbox
		// state inside a nested wifiOnly bundle tagged doc. Any other value sends nothing.
		if (statusType == 0) {
			Intent intentChanged = new Intent(
					"com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
			intentChanged.putExtra(
					"docSync",
					mActionBarSwitch.isChecked());
			getActivity().sendBroadcast(intentChanged);
			Log.d("CloudSettings",
					"CloudDocumentSyncFragment changed -->  sending intent with Cloud Status "
							+ mActionBarSwitch.isChecked());
		} else if (statusType == 1) {
			Bundle wifiOnlyBundle = new Bundle();
			wifiOnlyBundle.putString(
					"wifiOnlyType",
					"doc");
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
		// Records the new switch state first, because updatePreferences reads it back to show or
		// hide the checkbox.
		CloudSettings.getInstance().setDocumentSync(isChecked);
		updatePreferences();
	}

	@Override
	protected void toggleCheckbox(boolean isChecked) {
		// Only updates the in-memory Wi-Fi-only flag for type 4; nothing is broadcast from here.
		CloudSettings.getInstance().setWifiOnly(4, isChecked);				
		
	}

}
