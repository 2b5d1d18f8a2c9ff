/*
 * Runs the hotspot's inactivity timeout and a few hotspot-related launches from broadcasts. AP
 * state, client-count and plug-state broadcasts become sticky power-mode alarm broadcasts with an
 * option code, which this same onReceive handles. Start arms an RTC_WAKEUP alarm for the stored
 * timeout. Expire turns the AP off when no station is connected, restoring Wi-Fi if it was saved
 * as on. Stop cancels a pending alarm. The client count and alarm flags are static, so they
 * persist between broadcasts; other actions open the warning or settings screens.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Debug;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.android.settings_ex.R;

public class WifiApBroadcastReceiver extends BroadcastReceiver
{
	private final static boolean DBG = !"user".equals(android.os.Build.TYPE); // not a shipped (user) build
	private static String mGateTraceTag = "GATE";
	/**
	 * When true, startWifiApSettings does not launch the settings screen.
	 */
	public static boolean mIsForegroundWifiSettings = false;
	/**
	 * Read when the AP becomes enabled, and cleared after an enable that passes the provisioning
	 * check.
	 */
	public static boolean mIsProvisioningResultOk = false;
	
	/**
	 * Last station count from WIFI_AP_STA_STATUS_CHANGED, clamped to zero or more. The timer is
	 * restarted only while this is 0.
	 */
	private static int mLastClientNum = 0;
	/**
	 * bStartAlarm is true while an expire alarm is armed. bExpireAlarm is true once it has fired,
	 * so stop requests after expiry do nothing.
	 */
	private static boolean bExpireAlarm = false;
	private static boolean bStartAlarm = false;
	private static int MAX_CLIENTS = 0;
	private static int backOffState = 0;

	private WifiConfiguration mWifiConfig = null;
	NotificationManager mNotificationManager = null;

	// Alarm options: 0 start, 1 expire, 2 stop, 3 unknown, 4 timeout value changed
	@Override
	public void onReceive(Context context, Intent intent) {
		// Dispatches on the action string; actions matching no branch are ignored.
		String action = intent.getAction();

		Log.i("WifiApBroadcastReceiver", "onReceive: action " + action);
		if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
			// A missing extra defaults to FAILED and is handled like DISABLED, which stops the
			// timer.
			int apState = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE,
					WifiManager.WIFI_AP_STATE_FAILED);
			
			Log.d("WifiApBroadcastReceiver",
					"onreceive WIFI_AP_STATE_CHANGED_ACTION] apState : " + apState);

			switch (apState) {
			case WifiManager.WIFI_AP_STATE_DISABLED:
			case WifiManager.WIFI_AP_STATE_FAILED:
				sendWifiPowerModeAlarmIntent(context, 2);
				break;
			case WifiManager.WIFI_AP_STATE_ENABLED:
				sendWifiPowerModeAlarmIntent(context, 0);
				// If provisioning is needed, has not succeeded and the RVF mode is 0, the AP is
				// turned off and the warning screen is opened with type 6. The break skips
				// clearing mIsProvisioningResultOk.
				if (isProvisioningNeeded(context) && !mIsProvisioningResultOk && getRvfMode(context) == 0) {
					WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (WifiManagerSec.getWifiApState(wm) == WifiManager.WIFI_AP_STATE_ENABLED) {
						WifiManagerSec.setWifiApEnabled(wm, null, false);
						Log.i("WifiApBroadcastReceiver", "Provisioning is failed, start provisioning once again");
						startHotspotProvisioningRequest(context, 6);
					}
					break;
				}
				mIsProvisioningResultOk = false;
				break;
			}
		} else if (action.equals("com.android.settings_ex.wifi.wifiap_power_mode_alarm")) {
			// The default of 3 matches no branch below, so an alarm intent without an option is
			// ignored.
			int option = intent.getIntExtra("wifiap_power_mode_alarm_option", 3);
			if (option == 0) {
				ContentResolver cr = context.getContentResolver();
				try {
					Settings.Secure.getInt(cr, "wifi_ap_plugged_type");
				} catch (Settings.SettingNotFoundException e) { }

				int powermode_value = getTimeoutValueFromSheredPreference(context);
				Log.i("WifiApBroadcastReceiver", "ALARM_START : set " + powermode_value + " sec");

				// A timeout of 0 disables the timer and cancels any alarm this receiver armed.
				if (powermode_value != 0)
				{
					// Seconds to milliseconds: the default 1200 gives now + 1,200,000 ms, 20
					// minutes ahead.
					long expireTime = System.currentTimeMillis() + powermode_value * 1000;

					Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm");
					alarm_intent.putExtra("wifiap_power_mode_alarm_option", 1);
					// The same action and request code 0 with FLAG_CANCEL_CURRENT replace any
					// earlier pending expire alarm, so at most one is pending. The cancel calls
					// build a matching intent for the same reason.
					PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm_intent, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, expireTime, pending);
					bExpireAlarm = false;
					bStartAlarm = true;
				}
				else
				{
					if (bStartAlarm)
					{
						Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm");
						alarm_intent.putExtra("wifiap_power_mode_alarm_option", 1);
						PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm_intent, PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						am.cancel(pending);
					}
					bStartAlarm = false;
				}
			} else if (option == 4) {
				Log.i("WifiApBroadcastReceiver", "WIFIAP_POWER_MODE_VALUE_CHANGED, mLastClientNum = " + mLastClientNum);
				// A changed timeout restarts the timer only when no station is connected.
				if (mLastClientNum == 0) {
					Log.i("WifiApBroadcastReceiver", "ALARM_START because of WIFIAP_POWER_MODE_VALUE_CHANGED");
					sendWifiPowerModeAlarmIntent(context, 0);
				}
			} else if (option == 1)	{
				Log.i("WifiApBroadcastReceiver", "ALARM_EXPIRE");

				ContentResolver cr = context.getContentResolver();
				bExpireAlarm = true;
				bStartAlarm = false;

				// A partial wake lock is held from here until the AP shutdown and Wi-Fi restore
				// finish, then released below.
				PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock mStopService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MobileAPCloseService");
				try {
					mStopService.acquire();
				} catch (Throwable e) {
					Log.i("WifiApBroadcastReceiver", "Cannot acquire wake lock ~~" + e);
				}

				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				int wifiApState = WifiManagerSec.getWifiApState(wm);
				int wifiSavedState = 0;
				
				int num = 0;
				int powermode_value = getTimeoutValueFromSheredPreference(context);
				Message msg = new Message();
				// number of connected stations
				msg.what = 3;
				num = WifiManagerSec.callSECApi(wm, msg);

				Log.i("WifiApBroadcastReceiver", "powermode_value = " + powermode_value);
				// The AP is turned off only if no station is connected, it is still enabled and
				// the timeout is non-zero.
				if ((num == 0) && (wifiApState == WifiManager.WIFI_AP_STATE_ENABLED)
						&& (powermode_value != 0))
				{
					Log.i("WifiApBroadcastReceiver", "--> ap disable");
					WifiManagerSec.setWifiApEnabled(wm, null, false);
					
					try {
						wifiSavedState = Settings.Secure.getInt(cr, "wifi_saved_state");
					} catch (Settings.SettingNotFoundException e) { }
					
					// restore Wi-Fi if it was on before the hotspot started
					if (wifiSavedState == 1)
					{
						try {
							// Waits 600 ms after the AP disable request before turning Wi-Fi on.
							// The saved state is then reset to 0, so the restore happens once.
							Thread.sleep(600);
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
						wm.setWifiEnabled(true);
						Settings.Secure.putInt(cr, "wifi_saved_state", 0);
					}
				}

				if (mStopService != null) {
					try {
						mStopService.release();
					}catch (Throwable e) {
						Log.i("WifiApBroadcastReceiver", "Cannot release wake lock ~~" + e);
					}
				}
			} else if (option == 2)
			{
				Log.i("WifiApBroadcastReceiver", "ALARM_STOP");
				// Cancels only an armed alarm that has not yet fired.
				if ((bExpireAlarm != true) && (bStartAlarm == true)) {
					Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm");
					alarm_intent.putExtra("wifiap_power_mode_alarm_option", 1);
					PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm_intent, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.cancel(pending);
					bStartAlarm = false;
				}
			}
		} else if (action.equals("com.android.settings_ex.wifi.PLUG_STATE_CHANGED"))
		{
			int option = intent.getIntExtra("wifiap_plug_state_changed_option", 0);
			// When unplugged, the timer starts only if the AP is on with no stations. When
			// plugged, an armed timer is stopped.
			if (option == 0) {
				Log.i("WifiApBroadcastReceiver", "Unplugged");
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				int wifiApState = WifiManagerSec.getWifiApState(wm);
				if ((wifiApState == WifiManager.WIFI_AP_STATE_ENABLED) && (mLastClientNum == 0)) {
					sendWifiPowerModeAlarmIntent(context, 0);
				}
			} else {
				Log.i("WifiApBroadcastReceiver", "Plugged");
				if ((bExpireAlarm != true) && (bStartAlarm == true)) {
					sendWifiPowerModeAlarmIntent(context, 2);
				}
			}
		} else if ("android.net.wifi.WIFI_AP_STA_STATUS_CHANGED".equals(action)) {
			int ClientNum = intent.getIntExtra("NUM", 0);
			Log.i("WifiApBroadcastReceiver", "ClientNum from WIFI_AP_STA_STATUS_CHANGED_ACTION = " + ClientNum);

			// Example: a change from 2 stations to 0 starts the timer, and any count above 0 stops
			// it. A change from 0 to 0 does nothing.
			if (ClientNum < 0) ClientNum = 0;

			if ((ClientNum == 0) && (mLastClientNum != 0))
			{
				sendWifiPowerModeAlarmIntent(context, 0);
			}
			else if (ClientNum > 0)
			{
				sendWifiPowerModeAlarmIntent(context, 2);
			}
			mLastClientNum = ClientNum;
		} else if ("com.android.settings_ex.wifi.mobileap.TURNOFF_HOTSPOT".equals(action))
		{
			clearTimeoutNotification(context);
		} else if ("android.settings.WIFI_AP_SEC_SETTINGS".equals(action))
		{
			startWifiApSettings(context);
		} else if (action.equals("android.intent.action.MIP_ERROR") ||
				   action.equals("android.intent.action.TETHERING_DENIED") ||
				   action.equals("android.intent.action.TETHERING_FAILED"))
		{
			// these errors are ignored
		} else if(action.equals("android.intent.action.WIFI_ENABLE_WARNING")){
			showHotspotErrorDialog(context, 4, intent);
		} else if (action.equals("android.intent.action.WIFI_AP_ENABLE_WARNING")) {
			showHotspotErrorDialog(context, 5, intent);
		}
	}

	/**
	 * Type 4 is shown only if the AP is enabled or enabling, or if the two extras sum to 3. Type 5
	 * is shown only when the AP is neither. Any other type first turns an active AP off, and does
	 * nothing if the AP is not active. Nothing happens without a WifiManager; the extras default
	 * to -1.
	 */
	private void showHotspotErrorDialog(Context context, int DialogType, Intent intent){
		Log.i("WifiApBroadcastReceiver", "[showHotspotErrorDialog] DialogType : " + DialogType);
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int extra_type = intent.getIntExtra("extra_type", -1);
		int req_type = intent.getIntExtra("req_type", -1);
		
		if(wifiManager != null){
			int wifiApState = WifiManagerSec.getWifiApState(wifiManager);
			if (DialogType == 4){
				if((wifiApState != WifiManager.WIFI_AP_STATE_ENABLED) && (wifiApState != WifiManager.WIFI_AP_STATE_ENABLING) && 
					((extra_type + req_type) != 3)){
					return;
				}
			}else if (DialogType == 5){
				if((wifiApState == WifiManager.WIFI_AP_STATE_ENABLED) || (wifiApState == WifiManager.WIFI_AP_STATE_ENABLING)) {
					return;
				}
			}else{
				if((wifiApState == WifiManager.WIFI_AP_STATE_ENABLED) || (wifiApState == WifiManager.WIFI_AP_STATE_ENABLING)) {
					Log.i("WifiApBroadcastReceiver", "Mobile AP is disabled by [showHotspotErrorDialog] : " + wifiApState);
					WifiManagerSec.setWifiApEnabled(wifiManager, null, false);
				}else{
					return;
				}
			}	
			// Collapses the status bar panels so the warning screen is not hidden behind them.
			StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
			if(statusBarManager != null){
				statusBarManager.collapsePanels();
			}
			
			Intent intentWarnig = new Intent();
			intentWarnig.setClass(context, WifiApWarning.class);
			intentWarnig.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The warning screen gets the dialog type plus both raw extras.
			intentWarnig.setAction("com.android.settings_ex.wifi.mobileap.wifiapwarning");
			intentWarnig.putExtra("wifiap_warning_dialog_type", DialogType);
			   intentWarnig.putExtra("req_type", req_type);
			   intentWarnig.putExtra("extra_type", extra_type);
			   context.startActivity(intentWarnig);
		}
	}
	
	private void startHotspotProvisioningRequest(Context context, int DialogType){
		Log.i("WifiApBroadcastReceiver", "startHotspotProvisioningRequest");
		
		// Starts the same warning screen, but with only the dialog type and no extras.
		Intent intentWarnig = new Intent();
		intentWarnig.setClass(context, WifiApWarning.class);
		intentWarnig.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentWarnig.setAction("com.android.settings_ex.wifi.mobileap.wifiapwarning");
		intentWarnig.putExtra("wifiap_warning_dialog_type", DialogType);
		context.startActivity(intentWarnig);
	}
	
	private void sendWifiPowerModeAlarmIntent(Context ctxt, int status)
	{
		Intent intent = new Intent("com.android.settings_ex.wifi.wifiap_power_mode_alarm");
		intent.putExtra("wifiap_power_mode_alarm_option", status);
		// Sticky, so the broadcast stays available to receivers registered after it was sent.
		ctxt.sendStickyBroadcast(intent);
	}
	private int getTimeoutValueFromSheredPreference(Context context)
	{
		// The stored timeout is in seconds and defaults to 1200 when unset.
		SharedPreferences prefs = context.getSharedPreferences("SAMSUNG_HOTSPOT", Context.MODE_PRIVATE);
		return prefs.getInt("CONNECTION_TIMEOUT",
				Integer.parseInt("1200"));
	}
	private void startWifiApSettings(Context context)
	{
		// Skipped while the settings screen is flagged as in the foreground, so a second copy is
		// not launched.
		if (!mIsForegroundWifiSettings) {
			Intent intentWifiApSettings = new Intent();
			intentWifiApSettings.setAction("android.settings.WIFI_AP_SETTINGS");
			intentWifiApSettings.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentWifiApSettings);
		}
	}
	
	void clearTimeoutNotification(Context context) {
		// The NotificationManager is fetched once and cached in this instance. The notification id
		// is the string resource id.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotificationManager
				.cancel(R.string.connection_timeout_setup_notification);
	}
	
	private int getRvfMode(Context context)
	{
		// Stays 0 when no WifiManager is available, which allows the provisioning retry.
		int mRvfMode = 0;
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager != null)
		{
			Message msg = new Message();
			// query the RVF mode
			msg.what = 28;
			mRvfMode = WifiManagerSec.callSECApi(mWifiManager, msg);
		}
		return mRvfMode;
	}
	
	private boolean isProvisioningNeeded(Context context)
	{
		// On non-user builds, the system property "Provisioning.disable" set to "1" skips
		// provisioning.
		if (DBG && SystemProperties.get("Provisioning.disable").equals("1"))
			return false;
		
		String[] mProvisionApp = context.getResources().getStringArray(
				com.android.internal.R.array.config_mobile_hotspot_provision_app);
		// Provisioning counts as needed only when the config array has exactly two entries.
		if (mProvisionApp.length == 2)
			return true;
		else
			return false;
	}
}
