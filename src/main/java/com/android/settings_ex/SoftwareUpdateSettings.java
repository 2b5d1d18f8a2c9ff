/*
 * Software-update screen that gates its entries on enterprise restriction policy and turns clicks
 * into broadcasts. onCreate loads the XML and calls InitComponent, which removes entries by sales
 * code, device type and mDisplaySystemUpdateMenu, and loads both check boxes from Settings.System
 * with persistence off. It then fetches the EnterpriseDeviceManager. onResume enables or disables
 * the update entries by policy, or finishes the activity. onPreferenceTreeClick writes check
 * states back to Settings.System and broadcasts each action.
 */
package com.android.settings_ex;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;

public class SoftwareUpdateSettings extends SettingsPreferenceFragment {

	/**
	 * Looked up again in onResume; it names the same "auto_update" entry as AutoUpdate.
	 */
	private CheckBoxPreference mAutoUpdate;

	private CheckBoxPreference AutoUpdate;
	private CheckBoxPreference WifiOnly;

	/**
	 * Keys in Settings.System holding 1 for checked and 0 for unchecked.
	 */
	private static String SETTING_WIFI_ONLY = "SOFTWARE_UPDATE_WIFI_ONLY";
	private static String SETTING_AUTO_UPDATE = "SOFTWARE_UPDATE_AUTO_UPDATE";
	private EnterpriseDeviceManager mEDM = null;

	/**
	 * When false, the extra update entries are removed in InitComponent, and a policy that blocks
	 * OTA finishes the activity instead of greying out entries.
	 */
	private boolean mDisplaySystemUpdateMenu = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.secD("Software Update", "onCreate Software Update");
		addPreferencesFromResource(R.xml.software_update_settings);

		SystemProperties.get("ro.csc.sales_code");
		// Set before InitComponent runs, so the removal branch there takes this value.
		mDisplaySystemUpdateMenu = false;

		InitComponent();

		// Fetched after InitComponent; onResume does nothing while it is null.
		mEDM = (EnterpriseDeviceManager) getActivity().getSystemService(
				"enterprise_policy");
	}

	public void onResume() {
		super.onResume();
		try {
			if (mEDM != null) {
				// Both OTA upgrade and firmware recovery must be allowed to enable the entries; if
				// either is denied, the else branch runs.
				if (mEDM.getRestrictionPolicy().isOTAUpgradeAllowed()
						&& mEDM.getRestrictionPolicy().isFirmwareRecoveryAllowed(false)) {
					Log.secD("Software Update", "OTA is enabled.");
					setOTAMenu(true);
				} else {
					Log.secD("Software Update", "OTA is disabled.");
					if (!mDisplaySystemUpdateMenu) {
						/* Finish if OTAUpgrade and FirmwareRecovery disabled */
						Log.secD("Software Update",
								"finish Software Update by RestrictionPolicy");
						getActivity().finish();
					} else {
						setOTAMenu(false);
					}
				}

				// When policy allows firmware auto update, the box is forced checked and its entry
				// disabled, overriding the stored setting and the enabling above.
				mAutoUpdate = (CheckBoxPreference) findPreference("auto_update");
				if ((mAutoUpdate != null)
						&& mEDM.getRestrictionPolicy()
								.isFirmwareAutoUpdateAllowed(false)) {
					Log.secD("Software Update", "mAutoUpdate onResume");
					mAutoUpdate.setChecked(true);
					setOTAMenu("auto_update", false);
				}
			}
		} catch (Exception e) {
			// Any exception from the policy calls is only printed, leaving the entries as they
			// were.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the enabled state of three entries; the keyed overload skips any that have been
	 * removed.
	 */
	private void setOTAMenu(boolean enabled) {
		setOTAMenu("update", enabled);
		setOTAMenu("auto_update", enabled);
		setOTAMenu("wifi_only", enabled);
	}

	private void setOTAMenu(String key, boolean enabled) {
		Preference otaPreference = findPreference(key);
		if (otaPreference != null) {
			otaPreference.setEnabled(enabled);
		}
	}

	private void InitComponent() {
		// For these two sales codes the auto-update entry is removed first, so the lookup below
		// returns null and that block is skipped.
		if ("DCM".equals(Utils.readSalesCode())
				|| "KDI".equals(Utils.readSalesCode())) {
			this.getPreferenceScreen().removePreference(
					findPreference("auto_update"));
		}

		AutoUpdate = (CheckBoxPreference) findPreference("auto_update");
		if (AutoUpdate != null) {
			// With persistence off, the framework stores nothing in SharedPreferences; the value
			// is read from and written to Settings.System.
			AutoUpdate.setPersistent(false);
			boolean value = (android.provider.Settings.System.getInt(getContentResolver(),
					SETTING_AUTO_UPDATE, 0) != 0);
			AutoUpdate.setChecked(value);
		}

		WifiOnly = (CheckBoxPreference) findPreference("wifi_only");
		// No null check: the "wifi_only" entry must exist in the XML, even when it is removed just
		// below.
		WifiOnly.setPersistent(false);
		boolean value = (android.provider.Settings.System.getInt(getContentResolver(), SETTING_WIFI_ONLY,
				0) != 0);
		WifiOnly.setChecked(value);

		// Removed on Wi-Fi-only devices or when SMLDM_BEARER is 1; the field still refers to the
		// removed entry.
		if (Utils.isWifiOnly(getActivity())
				|| android.provider.Settings.System.getInt(getContentResolver(),
						"SMLDM_BEARER", 0) == 1) {
			Log.secD("Software Update", "Remove Wifi Only Option");
			this.getPreferenceScreen().removePreference(
					findPreference("wifi_only"));
		}

		/* Display Update PRL, Update Profile on Sprint device */
		if (!mDisplaySystemUpdateMenu) {
			Log.secD("Software Update",
							"Only display Update Profile, Update PRL, UICC Unlock options for Samsung FOTA - Sprint devices.");
			// With the flag false, the PRL, profile and UICC-unlock entries are all removed.
			this.getPreferenceScreen().removePreference(
					findPreference("update_prl"));
			this.getPreferenceScreen().removePreference(
					findPreference("update_profile"));

			// for uicc_unlock
				this.getPreferenceScreen().removePreference(
						findPreference("uicc_unlock"));
		}
	}

	/**
	 * CheckBoxPreference flips its own check state before this callback runs, so isChecked below
	 * already gives the new value.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();

		boolean bChecked = false;

		if ("update".equals(key)) {
			Log.secD("Software Update", "Software Update Checked");
			Intent intent = new Intent("sec.fota.action.SOFTWARE_UPDATE");
			// This flag lets receivers in packages that are in the stopped state also receive the
			// broadcast.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getActivity().sendBroadcast(intent);
		} else if ("auto_update".equals(key)) {
			Log.secD("Software Update", "Auto Update is Selected");
			bChecked = AutoUpdate.isChecked();
			// Example: the user ticks the box, isChecked is true, 1 is stored and "changed_data"
			// true is broadcast.
			android.provider.Settings.System.putInt(getContentResolver(), SETTING_AUTO_UPDATE, bChecked ? 1 : 0);
			Intent intent = new Intent("sec.fota.intent.AUTOUPDATE");
			intent.putExtra("changed_data", bChecked);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getActivity().sendBroadcast(intent);
		} else if ("wifi_only".equals(key)) {
			Log.secD("Software Update", "Wifi only is Changed");

			bChecked = WifiOnly.isChecked();
			android.provider.Settings.System.putInt(getContentResolver(), SETTING_WIFI_ONLY, bChecked ? 1 : 0);
			Intent intent = new Intent("sec.fota.intent.WIFIONLY");
			intent.putExtra("changed_data", bChecked);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getActivity().sendBroadcast(intent);
		} else if ("update_prl".equals(key)) {
			Log.secD("Software Update", "Update PRL is clicked");
			Intent intent =new Intent("com.samsung.sprint.START_PRL");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getActivity().sendBroadcast(intent);
		} else if ("update_profile".equals(key)) {
			Log.secD("Software Update", "Update Profile is clicked");
			Intent intent =new Intent("com.samsung.sprint.START_DP");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getActivity().sendBroadcast(intent);
		} else if ("uicc_unlock".equals(key)) {
			// for uicc_unlock
			Log.secD("Software Update", "UICC Unlock is clicked");
			Intent uiccUnlock = new Intent("com.samsung.sprint.SIM_UNLOCK");
			uiccUnlock.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getActivity().sendBroadcast(uiccUnlock);
		}

		// Each branch only sends a broadcast; the return value is the superclass's.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
