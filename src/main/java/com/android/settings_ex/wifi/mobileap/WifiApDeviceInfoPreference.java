/*
 * List row that shows the hotspot SSID and whether all devices or only listed devices may connect,
 * and lets the user switch between the two. mAllowAll mirrors the config's macaddrAcl: 1 means
 * listed only and any other value means allow all. The host calls onClickItem to open a two-item
 * choice. Picking the other item either changes the policy at once or first asks for confirmation
 * when callSECApi reports connected devices. changeAllowPolicy writes the flipped value into the
 * stored configuration and restarts the hotspot when it is running.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Message;
import android.preference.Preference;
import android.util.Log;
import android.view.View;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class WifiApDeviceInfoPreference extends Preference {
	static private String TAG = "WifiApDeviceInfoPreference";

	private WifiManager mWifiManager;
	private WifiConfiguration mWifiConfig;

	private Context mContext;

	/**
	 * True for every macaddrAcl value except 1, and also when no configuration is given.
	 */
	private boolean mAllowAll;

	public WifiApDeviceInfoPreference(SettingsPreferenceFragment settingsfragment, WifiConfiguration config) {
		super(settingsfragment.getActivity(), null);
		mContext = settingsfragment.getActivity();
		mWifiConfig = config;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		setLayoutResource(R.layout.wifi_ap_sec_device_info);

		if (config == null) {
			setTitle(R.string.wifi_no_ssid);
			mAllowAll = true; /* initial value */
		} else {
			setTitle(config.SSID);
			if (WifiConfigurationSec.getMacaddrAcl(config) == 1) {
				mAllowAll = false;
			} else {
				mAllowAll = true;
			}
		}

		updateSummary();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}

	public void updateSsid(String ssid) {
		setTitle(ssid);
		notifyHierarchyChanged();
	}

	/**
	 * Resyncs the flag from a new configuration; a null config would throw here, since only the
	 * constructor checks for null.
	 */
	public void updateCurrent(WifiConfiguration currentConfig) {
		mWifiConfig = currentConfig;
		if (WifiConfigurationSec.getMacaddrAcl(mWifiConfig) == 1) {
			mAllowAll = false;
		} else {
			mAllowAll = true;
		}
		updateSummary();
	}

	/**
	 * The configuration must be set before the dialog, because changeAllowPolicy edits and saves
	 * mWifiConfig.
	 */
	public void onClickItem(WifiConfiguration currentConfig) {
		mWifiConfig = currentConfig;
		showDialog(2);
	}

	private void showDialog(int messageid) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

		switch (messageid) {
		case 1: // confirm policy change while devices are connected
			dialog.setTitle(R.string.warning)
					.setMessage(R.string.change_to_allow_all_policy)
					.setPositiveButton(R.string.wifi_display_certification_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									changeAllowPolicy();
								}
							})
					.setNegativeButton(R.string.wifi_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			break;
		case 2: // choose allowed device policy
			// Item 0 is allow-all and item 1 is listed-only; with only two items, any pick other
			// than current means flip the policy.
			final int current = mAllowAll ? 0 : 1;
			dialog.setTitle(R.string.allowed_device)
					.setSingleChoiceItems(R.array.allowed_device_list, mAllowAll ? 0 : 1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Closes at once on selection; reselecting the current item
									// changes nothing.
									dialog.dismiss();
									if (current != which) {
										checkConnectedDeviceOrChangeAllowPolicy();
									}
								}
							})
					.setNegativeButton(R.string.wifi_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			break;
		default:
			return;
		}

		dialog.create().show();
	}

	private void checkConnectedDeviceOrChangeAllowPolicy() {
		Message msg = new Message();
		msg.what = 3;
		// The result is treated as a count; above zero, the user must confirm through dialog 1
		// before the change.
		int num = WifiManagerSec.callSECApi(mWifiManager, msg);
		if (num > 0) {
			showDialog(1);
		} else {
			changeAllowPolicy();
		}
	}

	private void updateSummary() {
		Log.i(TAG, "AllowAll: " + mAllowAll);
		if (mAllowAll) {
			setSummary(R.string.allow_all_devices);
		} else {
			setSummary(R.string.allow_listed_devices);
		}
	}

	private void changeAllowPolicy() {
		mAllowAll = !mAllowAll;
		if (mAllowAll) {
			// Writes 3 for allow-all and 1 for listed-only, the same values WifiApConnectedDevice
			// checks to choose its buttons.
			WifiConfigurationSec.setMacaddrAcl(mWifiConfig, 3);
		} else {
			WifiConfigurationSec.setMacaddrAcl(mWifiConfig, 1);
		}

		updateSummary();

		// The configuration is saved even when the hotspot is off, so the policy applies the next
		// time it starts.
		mWifiManager.setWifiApConfiguration(mWifiConfig);

		// Restarts only when the hotspot is enabled and message 28 returns 0.
		if (WifiManagerSec.getWifiApState(mWifiManager) == WifiManager.WIFI_AP_STATE_ENABLED
				&& getRvfMode() == 0) {
			// Add for preprovisioning result msg.
			WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
			resetWifiAp(mWifiConfig);
		}
	}

	private int getRvfMode() {
		int mRvfMode;

		Message msg = new Message();
		msg.what = 28;
		mRvfMode = WifiManagerSec.callSECApi(mWifiManager, msg);

		return mRvfMode;
	}

	// Restart hotspot for setting apply.
	private void resetWifiAp(WifiConfiguration config) {
		Message msg = new Message();
		msg.what = 197;
		msg.obj = config;
		WifiManagerSec.callSECApi(mWifiManager, msg);
	}
}
