/*
 * Runs a Wi-Fi on/off schedule. Each start command's extras go to a handler on a private thread,
 * which reads the action type and either rebuilds or cancels two daily exact alarms, switches
 * Wi-Fi, or broadcasts a network-pick request. The two alarms are broadcast PendingIntents told
 * apart only by request code: 2001 for start and 2002 for stop. Each carries action 5004 with
 * alarm type 1001 or 1002, which the handler maps to enableWifi. Times and switches are read from
 * the "wifitimer_pref" preferences, which enableWifi also writes. Each handled message ends with
 * stopSelf for its own start id.
 */
package com.android.settings_ex.wifi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.settings_ex.R;
import com.sec.android.app.CscFeature;

import java.util.Calendar;

/**
 * Service which handles the Wi-Fi Timer processing
 */

public class WifiTimerService extends Service {

	/**
	 * Application context set in onCreate and used for system services, preferences and
	 * broadcasts.
	 */
	Context mContext;

	/**
	 * Both icons name the same drawable and double as notification ids, so the on and off
	 * notifications share one slot and replace each other.
	 */
	final int wifiOnNotificationIcon = R.drawable.setting_adv_wifi_timer_alalm_noti;
	final int wifiOffNotificationIcon = R.drawable.setting_adv_wifi_timer_alalm_noti;

	/**
	 * Declared as Thread, so onCreate casts it to HandlerThread to reach its looper.
	 */
	private Thread mSheduleHandlerThread;
	private SheduleHandler mSheduleHandler;
	private SharedPreferences mSharedPref;

	@Override
	public void onCreate() {
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		mSheduleHandlerThread = new HandlerThread("SheduleHandlerThread");
		mSheduleHandlerThread.start();
		mSheduleHandler = new SheduleHandler(((HandlerThread) mSheduleHandlerThread).getLooper());
        mContext = getApplicationContext();
		mSharedPref = mContext.getSharedPreferences(
                "wifitimer_pref",
                Context.MODE_WORLD_READABLE);
		super.onCreate();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("WifiTimer", "Starting #" + startId);
        // A sticky restart delivers a null intent, and then nothing is queued.
        if (mSheduleHandler != null && intent != null) {
            Message msg = mSheduleHandler.obtainMessage();
            // The start id travels with the message so handleMessage can pass it to stopSelf when
            // that command is done.
            msg.arg1 = startId;
            msg.arg2 = flags;
            msg.obj = intent.getExtras();
            mSheduleHandler.sendMessage(msg);
        }
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e("WifiTimer", "Service Destroyed");
		// Quitting the looper ends the handler thread, and any messages still queued are dropped.
		mSheduleHandler.getLooper().quit();
	}

	class SheduleHandler extends Handler {
		public SheduleHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle arguments = (Bundle) msg.obj;

			// getInt gives 0 when the key is absent; 0 matches no branch, so such a message only
			// reaches stopSelf.
			int actionType = arguments.getInt("com.android.settings_ex.wifi.wifisheduler_action_type");
			Log.i("WifiTimer", "Message received " + actionType);

			// Enable all alarms
			if (actionType == 5001) {

				Log.i("WifiTimer", "EnableAlarm: "
						+ mSharedPref.getBoolean("wifitimer_enabled", false));

				// Cancelling first means a re-enable starts from a clean state; with the feature
				// off, both alarms are only cancelled.
				if (mSharedPref.getBoolean("wifitimer_enabled", false)) {
					cancelAllAlarms();
					sheduleAllAlarms();
				} else {
					cancelAllAlarms();
				}
			} else

			// Start Wi-Fi
			if (actionType == 5004) {
				// 1001 is the extra the start alarm carries and 1002 the stop alarm's; any other
				// value changes nothing.
				if (arguments.getInt("wifisheduler_alarm_type") == 1001) {
					enableWifi(true);
				} else

					// Stop Wi-Fi
					if (arguments.getInt("wifisheduler_alarm_type") == 1002) {
						enableWifi(false);
					}
			} else

				// Schedule Alarms
				if (actionType == 5003) {
					// Unlike 5001, nothing is cancelled first. Re-arming with an equal
					// PendingIntent replaces the earlier alarm.
					if (mSharedPref
							.getBoolean("wifitimer_enabled", false)) {
						sheduleAllAlarms();
					}
				} else

					// Request a Wi-Fi network pick
					if (actionType == 5005) {
						// Action 5005 is what a tap on either timer notification broadcasts.
						Intent pickIntent = new Intent("android.net.wifi.SEC_PICK_WIFI_NETWORK_WITH_DIALOG");
						pickIntent.putExtra("launch_with", 3);
						mContext.sendBroadcast(pickIntent);
					}
			// Reached for every action type, known or not, so each queued command releases its
			// start id.
			stopSelf(msg.arg1);
		}
	}

	/**
	 * Each alarm is armed or cancelled on its own; both checked preferences count as true when
	 * missing.
	 */
	private void sheduleAllAlarms() {
		if (mSharedPref.getBoolean("wifitimer_start_time_checked", true)) {
			wifiStartAlarm();
		}
		else {
			cancelStartAlarms();
		}
		if (mSharedPref.getBoolean("wifitimer_end_time_checked", true)) {
			wifiStopAlarm();
		}
		else {
			cancelStopAlarms();
		}
	}

	private void cancelAllAlarms() {
		Log.i("WifiTimer", "cancelAllAlarm");
		// Cancellation matches on request code and intent action and ignores extras, so this bare
		// intent also finds the alarms created with extras.
		Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
		PendingIntent startPending = PendingIntent.getBroadcast(getApplicationContext(),
				2001, alarm_intent, 0);
		PendingIntent stopPending = PendingIntent.getBroadcast(getApplicationContext(),
				2002, alarm_intent, 0);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(startPending);
		am.cancel(stopPending);
	}

	private void cancelStartAlarms() {
		Log.i("WifiTimer", "cancelStartAlarm");
		Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
		PendingIntent startPending = PendingIntent.getBroadcast(getApplicationContext(),
				2001, alarm_intent, 0);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(startPending);
	}

	private void cancelStopAlarms() {
		Log.i("WifiTimer", "cancelStopAlarm");
		Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
		PendingIntent stopPending = PendingIntent.getBroadcast(getApplicationContext(),
				2002, alarm_intent, 0);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(stopPending);
	}

	/**
	 * Example: with "19:00" stored and the clock at 20:15, today's 19:00:00 has passed, so the
	 * alarm lands tomorrow at 19:00; at 18:00 it lands today.
	 */
	private void wifiStartAlarm() {
		Log.i("WifiTimer", "wifiStartAlarm");
		Calendar cal = Calendar.getInstance();

		String startTime = mSharedPref.getString("wifitimer_start_time", "19:00");
		int startTimeHour=WifiTimer.getHour(startTime);
		int startTimeMinute=WifiTimer.getMinute(startTime);

		// Starts from now so that only the time of day changes below and the date stays today.
		cal.setTimeInMillis(System.currentTimeMillis());

		Log.i("WifiTimer", "StartTime: " + startTimeHour +":"+startTimeMinute);

		cal.set(Calendar.HOUR_OF_DAY, startTimeHour);
		cal.set(Calendar.MINUTE, startTimeMinute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			Log.i("WifiTimer", "Add one day");
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}

		Log.i("WifiTimer", "SystemTime = " + System.currentTimeMillis());
		Log.i("WifiTimer", "SheduledTime = " + cal.getTimeInMillis());

		Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
		alarm_intent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type",
				5004);
		alarm_intent.putExtra("wifisheduler_alarm_type",
				1001);
		PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(),
				2001, alarm_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP fires even when the device sleeps. The alarm is one-shot; this service
		// re-arms it only when handling actions 5001 or 5003.
		am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
	}

	/**
	 * Mirrors wifiStartAlarm with "21:00" as default, alarm type 1002 and request code 2002, so
	 * cancelStopAlarms finds it.
	 */
	private void wifiStopAlarm() {
		Log.i("WifiTimer", "wifiStopAlarm");
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(System.currentTimeMillis());

		String endTime = mSharedPref.getString("wifitimer_end_time", "21:00");
		int endTimeHour=WifiTimer.getHour(endTime);
		int endTimeMinute=WifiTimer.getMinute(endTime);

		cal.set(Calendar.HOUR_OF_DAY, endTimeHour);
		cal.set(Calendar.MINUTE, endTimeMinute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}

		Intent alarm_intent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
		alarm_intent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type",
				5004);
		alarm_intent.putExtra("wifisheduler_alarm_type",
				1002);
		PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(),
				2002, alarm_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
	}

	private void enableWifi(Boolean enable) {
		Log.i("WifiTimer", "enableWifi " + enable);

		String ChinaNalSecurityType = CscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy");
		boolean isCHNCscEnableWifiWarning = false;

		// The warning path is taken only when the configured policy string is exactly
		// "ChinaNalSecurity".
		if(!ChinaNalSecurityType.isEmpty() && "ChinaNalSecurity".equals(ChinaNalSecurityType)){
			isCHNCscEnableWifiWarning = true;
		}
		// Only turning Wi-Fi on checks the user restriction; turning it off is never blocked here.
		if (enable == true) {
			DevicePolicyManager dpm = (DevicePolicyManager) mContext
    			.getSystemService(Context.DEVICE_POLICY_SERVICE);
			boolean allowWifi = !((android.os.UserManager) mContext.getSystemService(Context.USER_SERVICE)).hasUserRestriction("no_change_wifi_state"); // policy: Wi-Fi may be switched
			if (allowWifi == false) {
				Log.w("WifiTimer", "Wi-Fi is not allowed (Policy)" );
				// An early return also skips the notification and the preference write below.
				return;
			}
		}
		WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// On this path Wi-Fi is not switched here; message code 70 goes through callSECApi instead
		// of setWifiEnabled.
		if(true == enable && true == isCHNCscEnableWifiWarning){
			// Let the framework show the enable warning before turning Wi-Fi on
			Message msg = new Message();
			msg.what = 70;
			android.net.wifi.WifiManagerSec.callSECApi(mWifiManager, msg);
		}
		else{
			mWifiManager.setWifiEnabled(enable);
		}
		// Runs on both paths, so the notification and preference follow the requested state even
		// while a warning awaits an answer.
		showNotification(enable);
		SharedPreferences.Editor ed = mSharedPref.edit();
		ed.putBoolean("wifitimer_wifi_start", enable);
		// commit writes synchronously, which is acceptable because this runs on the handler
		// thread.
		ed.commit();
	}

	/**
	 * Each branch cancels and reposts under the shared id. A tap broadcasts the alarm action with
	 * 5005 and FLAG_AUTO_CANCEL removes the notification. Only the texts differ between branches.
	 */
	private void showNotification(Boolean enable) {
		Log.i("WifiTimer", "showNotification");
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		if (enable == false) {
			mNM.cancel(wifiOffNotificationIcon);
			Notification wifiOffNotification = new Notification(wifiOffNotificationIcon,
					mContext.getText(R.string.wifitimer_notify_turnoff_text),
					System.currentTimeMillis());
			Intent notificationIntent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
			notificationIntent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type",
					5005);
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0,
					notificationIntent, 0);
			wifiOffNotification.setLatestEventInfo(mContext,
					getText(R.string.wifitimer_notify_turnoff_text),
					getText(R.string.wifitimer_notify_text), contentIntent);
			wifiOffNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNM.notify(wifiOffNotificationIcon, wifiOffNotification);
		} else {
			mNM.cancel(wifiOnNotificationIcon);
			Notification wifiOnNotification = new Notification(wifiOnNotificationIcon,
					mContext.getText(R.string.wifitimer_notify_turnon_text),
					System.currentTimeMillis());
			Intent notificationIntent = new Intent("com.android.settings_ex.wifi.wifitimer_alarm");
			notificationIntent.putExtra("com.android.settings_ex.wifi.wifisheduler_action_type",
					5005);
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0,
					notificationIntent, 0);
			wifiOnNotification.setLatestEventInfo(mContext,
					getText(R.string.wifitimer_notify_turnon_text),
					getText(R.string.wifitimer_notify_text), contentIntent);
			wifiOnNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNM.notify(wifiOnNotificationIcon, wifiOnNotification);
		}
	}
}
