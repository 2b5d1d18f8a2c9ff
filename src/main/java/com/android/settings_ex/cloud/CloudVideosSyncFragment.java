/*
 * Settings page for video cloud sync. It inflates its preference XML and shows the shared
 * CloudSettings video-sync flag in the action-bar switch that SyncFragment creates on resume. The
 * Wi-Fi-only checkbox is shown only while sync is on. After the user acts, SyncFragment calls
 * togglePreferences, toggleCheckbox and broadcastStatus, and this class stores the new value in
 * CloudSettings and sends an ACTION_REQUEST_CHANGED broadcast.
 */
package com.android.settings_ex.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.settings_ex.R;

/**
 * VIDEOS sync settings page
 */
public class CloudVideosSyncFragment extends SyncFragment {

    private static boolean isVideoSyncAvailable = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addPreferencesFromResource(R.xml.cloud_videos_sync);
        // Must run after the XML is inflated, or findPreference finds nothing and setting the
        // click listener fails.
        getPreferencesReference();
    }

    protected void getPreferencesReference() {
        // Cached only once because updatePreferences may remove the checkbox from the screen,
        // after which findPreference could no longer return it.
        if (mPrefWifiOnly == null) {
            mPrefWifiOnly = (CheckBoxPreference) findPreference("pref_wifi_only");
        }
        // Set Click Listener For All Available Preferences
        mPrefWifiOnly.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        // super creates mActionBarSwitch, so it must run first; the listener is attached after
        // setChecked so showing the stored state does not fire a change.
        super.onResume();
        mActionBarSwitch.setChecked(CloudSettings.getInstance().isVideoSync());
        mActionBarSwitch.setOnCheckedChangeListener(this);
        updatePreferences();
    }

    protected void updatePreferences() {
        isVideoSyncAvailable = CloudSettings.getInstance().isVideoSync();
        PreferenceScreen mPreferenceScreen = getPreferenceScreen();

        if (isVideoSyncAvailable) {
            mPreferenceScreen.addPreference(mPrefWifiOnly);
            // Reads the flag with key 2, the same key toggleCheckbox writes with.
            mPrefWifiOnly.setChecked(CloudSettings.getInstance().isWifiOnly(2));
        } else {
            mPreferenceScreen.removePreference(mPrefWifiOnly);
        }
    }

    @Override
    protected void broadcastStatus(int type) {
        if (type == 0) {
            Intent i = new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
            i.putExtra("videoSync", mActionBarSwitch.isChecked());
            getActivity().sendBroadcast(i);
            Log.d("CloudSettings", "CloudVideosSyncFragment changed -->  "
                    + "sending intent with Cloud Status " + mActionBarSwitch.isChecked());
        } else if (type == 1) {
            Bundle b = new Bundle();
            // The Wi-Fi flag travels as a bundle tagged "video" under the wifiOnly extra, unlike
            // the flat videoSync boolean above.
            b.putString("wifiOnlyType", "video");
            b.putBoolean("wifiOnlyValue", mPrefWifiOnly.isChecked());

            Intent i = new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED");
            i.putExtra("wifiOnly", b);
            getActivity().sendBroadcast(i);
            Log.d("CloudSettings", "CloudPhotosSyncFragment Wifi Only option changed -->  "
                    + "sending intent with Cloud Status " + mPrefWifiOnly.isChecked());
        }
    }

    @Override
    protected void togglePreferences(boolean isChecked) {
        CloudSettings.getInstance().setVideoSync(isChecked);
        updatePreferences();
    }

    @Override
    protected void toggleCheckbox(boolean isChecked) {
        CloudSettings.getInstance().setWifiOnly(2, isChecked);
    }
}
