/*
 * Settings screen for music sync, with a main switch plus a Wi-Fi-only checkbox that is present
 * only while music sync is enabled. It reads and writes the shared CloudSettings singleton using
 * content type 3. Switch and checkbox changes are each announced to the cloud agent through an
 * ACTION_REQUEST_CHANGED broadcast.
 */
package com.android.settings_ex.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.util.Log;
import com.android.settings_ex.R;

public class CloudMusicsSyncFragment extends SyncFragment {

	/**
	 * Static copy of the music sync flag, overwritten each time updatePreferences runs and used
	 * only inside it.
	 */
	private static boolean isMusicSyncAvailable = false;

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		addPreferencesFromResource(R.xml.cloud_musics_sync_fragment);
		getPreferencesReference();
	}

	protected void getPreferencesReference() {
		// The lookup happens only while the field is null, because the checkbox may already have
		// been removed from the screen, where findPreference cannot reach it.
		if (mPrefWifiOnly == null) {
			mPrefWifiOnly = (CheckBoxPreference) findPreference("pref_wifi_only");
		}
		mPrefWifiOnly.setOnPreferenceClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume the switch is restored from the stored music flag before the listener is
		// attached, and then the checkbox is shown or hidden to match.
		mActionBarSwitch.setChecked(CloudSettings.getInstance()
				.isMusicSync());
		mActionBarSwitch.setOnCheckedChangeListener(this);
		updatePreferences();
	}

	protected void updatePreferences() {
		isMusicSyncAvailable = CloudSettings.getInstance().isMusicSync();
		PreferenceScreen mPreferenceScreen = getPreferenceScreen();

		// When music sync is on, the checkbox is re-added and ticked from the stored type 3 flag;
		// when it is off, the checkbox is removed but the field still holds it.
		if (isMusicSyncAvailable) {
			mPreferenceScreen.addPreference(mPrefWifiOnly);
			mPrefWifiOnly.setChecked(CloudSettings.getInstance().isWifiOnly(
					3));
		} else {
			mPreferenceScreen.removePreference(mPrefWifiOnly);
		}
	}

	@Override
	protected void broadcastStatus(int statusType) {
		// Status type 0 sends the switch state as musicSync, and 1 wraps the checkbox state in a
		// wifiOnly bundle whose type is music. Other values produce no broadcast.
		if (statusType == 0) {
			Intent intentChanged = new Intent(
					"com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
			intentChanged.putExtra(
					"musicSync",
					mActionBarSwitch.isChecked());
			getActivity().sendBroadcast(intentChanged);
			Log.d("CloudSettings",
					"CloudMusicsSyncFragment changed -->  sending intent with Cloud Status "
							+ mActionBarSwitch.isChecked());
		} else if (statusType == 1) {
			Bundle wifiOnlyBundle = new Bundle();
			wifiOnlyBundle.putString(
					"wifiOnlyType",
					"music");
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
		// Stores the switch state before refreshing, since updatePreferences decides the checkbox
		// visibility from that stored value.
		CloudSettings.getInstance().setMusicSync(isChecked);
		updatePreferences();
	}

	@Override
	protected void toggleCheckbox(boolean isChecked) {
		// Changes only the in-memory Wi-Fi-only flag for type 3; any broadcast has to come from
		// broadcastStatus.
		CloudSettings.getInstance().setWifiOnly(3, isChecked);

	}

}
