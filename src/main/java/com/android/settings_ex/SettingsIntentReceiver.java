/*
 * Handles many system and app broadcasts in one receiver. onReceive compares the intent action
 * with fixed strings and runs the matching branch. Most branches read or write Settings.System,
 * Secure or Global values or shared preferences, drive hardware through SecHardwareInterface, or
 * post and cancel notifications. The boot-completed branch pushes stored settings back to hardware
 * and does one-time setup guarded by flag keys such as first_sim_brightness_flag, db_first_booting
 * and boottime. Private helpers make driving-mode side effects reversible by recording in
 * preferences what they switched on, keep the reading-mode app list in step with package add,
 * replace and remove, and choose a handwriting language. mContext and mSalesCode are reset at the
 * start of every onReceive and read by the helpers, so the helpers only work once those two fields
 * are set.
 */
package com.android.settings_ex;

import com.sec.android.fmm.Terrier;

import android.app.ActivityManagerNative;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.NetworkPolicyManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.IAccessibilityManager;
import android.widget.Toast;

import com.android.settings_ex.handwritingsearch.HandwritingLanguagePreference;
import com.android.settings_ex.handwritingsearch.RMHelper;
import com.android.settings_ex.myprofile.EllipsisEditText;
import com.sec.android.app.CscFeature;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import com.sec.android.hardware.SecHardwareInterface;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A receiver object holds no state between broadcasts beyond the two fields refreshed in onReceive
 * and the static splitter, so every branch rereads what it needs from settings or preferences.
 */
public class SettingsIntentReceiver extends BroadcastReceiver {

	/**
	 * A drawable resource id reused as the notification id, so the security warning is posted and
	 * cancelled under this one number; makeSecurityWarningNotificaiton and the
	 * SECURITY_WARNING_CLEAR branch must use the same value.
	 */
	private final int warningNotificationID = R.drawable.setting_ic_notify_android_system_security_warning_ex;

	/**
	 * Set from the onReceive argument before any branch runs; the helper methods read it instead
	 * of taking a Context, so calling them before onReceive would hit a null field.
	 */
	private Context mContext;
	/**
	 * A single static splitter shared by every call of isEnabledScreenReaderService; each call
	 * resets it with setString before iterating, so no state carries over between calls.
	 */
	private static final TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
			':');
	/**
	 * Refreshed on each broadcast; makeSecurityWarningNotificaiton, setHandwritingLanguage and the
	 * TMB auto-time step compare it against fixed sales-code strings.
	 */
	String mSalesCode;

	/**
	 * The action chains below are independent if blocks, but actions are distinct strings, so at
	 * most one branch does work per broadcast; a return inside a branch ends the whole method.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final ContentResolver cr = context.getContentResolver();
		final PackageManager packageManager = context.getPackageManager();
		mSalesCode = Utils.readSalesCode();
		
		// Must come before any branch, because the helpers called below reach the Context only
		// through this field.
		mContext = context;

		if (Utils.DBG)
			Log.i("SettingsIntentReceiver", "onReceive(): " + action);

		// The extras bundle is read without a null check, so this action is expected to carry an
		// MTDATA string whose tokens are separated by semicolons.
		if ("com.samsung.wipe.MTDATA".equals(action)) {
			String _mtdata;
			Bundle bd = intent.getExtras();
			_mtdata = bd.getString("MTDATA"); // MT data message

			if (Utils.DBG)
				Log.i("SettingsIntentReceiver", "MT data received");

			// The raw data is written to its own file first; makeDMfile then only opens and closes
			// a second file, creating it empty if it is missing, without writing any bytes.
			writeMTData(_mtdata);
			makeDMfile();

			// The first token becomes mt_pwd only if it is exactly eight characters long,
			// otherwise null is stored; mt_state is 1 only when the second token is the string
			// "1".
			Settings.System.putString(cr, "mt_pwd", GetPhPWD(_mtdata));
			Settings.System.putInt(cr, "mt_state",
					GetMTStatus(_mtdata) ? 1 : 0);
		}

		/***
		 * When user switch Talkback off, show Talkback notification
		 */
		if ("com.android.settings_ex.action.talkback_off".equals(action)) {
			// Posts the ongoing notification if the screen reader package is still listed as
			// enabled and cancels it otherwise, so the notification mirrors the current
			// accessibility setting.
			sendTalkbackNotification(mContext, isEnabledScreenReaderService());
			if (isEnabledScreenReaderService()) {
				// The preferences returned by the Utils call decide whether any exclusive options
				// were switched on; option_flag, default 0, tells turnOffTalkBackExclusiveOptions
				// which ones to undo.
				SharedPreferences data = Utils.isTalkBackExclusiveOptionEnabled(mContext);
				if (data.getBoolean("is_enabled", false)) {
					int exclusiveOptionFlag = data.getInt("option_flag", 0);
					Utils.turnOffTalkBackExclusiveOptions(mContext,
							exclusiveOptionFlag);
				}
			}
		}

		else if ("android.intent.action.ASSISTIVELIGHT_ON"
				.equals(action)) {

			// Level 1 is passed straight to the hardware call; the OFF action below passes 0 and
			// also removes the notification keyed by the stat_assistive_light drawable id.
			SecHardwareInterface.setTorchLight(1);

		} else if ("android.intent.action.ASSISTIVELIGHT_OFF"
				.equals(action)) {

			SecHardwareInterface.setTorchLight(0);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager
					.cancel(R.drawable.stat_assistive_light);
		}

		/***
		 * Negative color function is executed.
		 */
		else if ("android.intent.action.NEGATIVECOLOR_ON".equals(action)) {
			// The accessibility service binder is looked up on each broadcast; a RemoteException
			// is only printed, leaving the negative-colour state unchanged.
			IAccessibilityManager service = IAccessibilityManager.Stub
					.asInterface(ServiceManager
							.getService(Context.ACCESSIBILITY_SERVICE));

			try {
				android.view.accessibility.SecAccessibilityManager.setmDNIeNegative(service, true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/***
		 * Negative color function is finished.
		 */
		else if ("android.intent.action.NEGATIVECOLOR_OFF".equals(action)) {
			IAccessibilityManager service = IAccessibilityManager.Stub
					.asInterface(ServiceManager
							.getService(Context.ACCESSIBILITY_SERVICE));

			try {
				android.view.accessibility.SecAccessibilityManager.setmDNIeNegative(service, false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/***
		 * Answers the airplane mode query with a BCS response
		 */
		else if ("android.intent.action.BCS_REQUEST".equals(action)) {
			final String command = intent.getStringExtra("command");
			String cmd;

			Log.secD("SettingsIntentReceiver", "onReceive(), action: "
					+ action + ", command: " + command);

			// Upper-casing makes the command match case-insensitively, and a missing command
			// becomes an empty string so the comparison below rejects it instead of throwing.
			if (command != null)
				cmd = command.toUpperCase();
			else
				cmd = "";

			// Any other command ends onReceive here without sending a response broadcast.
			if (!"AT+AIRPLANEVALUE".equals(cmd)) {
				Log.secE("SettingsIntentReceiver", "ATT CMD is not AT+AIRPLANEVALUE");
				return;
			}

			Intent responseIntent = new Intent("android.intent.action.BCS_RESPONSE");

			String responseStr;

			// AIRPLANE_MODE_ON is read with a default of 0, so an unset value is reported as OFF.
			if (Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
				responseStr = "ON";
			} else {
				responseStr = "OFF";
			}

			responseIntent.putExtra("response", responseStr);
			Log.secE("SettingsIntentReceiver", "response is " + responseStr);

			context.sendBroadcast(responseIntent);

		} else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {

			int ringerMode;

			// Extras can be absent; in that case the current mode is asked from AudioManager
			// instead. If extras exist but lack the key, getInt returns 0, which equals
			// RINGER_MODE_SILENT, so the setting is written as 0.
			Bundle bd = intent.getExtras();
			if (bd != null) {
				ringerMode = bd
						.getInt(AudioManager.EXTRA_RINGER_MODE);

				if (Utils.DBG)
					Log.i("SettingsIntentReceiver", "Extras, ringer mode: "
							+ ringerMode);

			} else {
				AudioManager am = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				ringerMode = am.getRingerMode();

				if (Utils.DBG)
					Log.i("SettingsIntentReceiver", "No extras, ringer mode: "
							+ ringerMode);
			}

			// Normal and vibrate both store vibrate_in_silent as 1 and silent stores 0; any other
			// value is only logged and leaves the setting alone.
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_NORMAL:
				if (Utils.DBG)
					Log.i("SettingsIntentReceiver", "Ringer mode: normal");

				Settings.System.putInt(cr, "vibrate_in_silent", 1);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				if (Utils.DBG)
					Log.i("SettingsIntentReceiver", "Ringer mode: vibrate");

				Settings.System.putInt(cr, "vibrate_in_silent", 1);
				break;
			case AudioManager.RINGER_MODE_SILENT:
				if (Utils.DBG)
					Log.i("SettingsIntentReceiver", "Ringer mode: silent");

				Settings.System.putInt(cr, "vibrate_in_silent", 0);
				break;
			default:
				if (Utils.DBG)
					Log.wtf("SettingsIntentReceiver",
							"Not supported ringer mode");
				break;
			}

		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

			int brightness = -1;
			SharedPreferences prefs;

			// The flag has three states: -1 means brightness was never set, 0 means it was set
			// while no SIM was present, and 1 means the SIM-present defaults have been applied.
			int isSimBrightnessSetFirst = Settings.Global.getInt(cr,
					"first_sim_brightness_flag", -1);

			Log.secD("SettingsIntentReceiver",
					"first_sim_brightness_flag : "
							+ isSimBrightnessSetFirst);
			
			// Once a SIM has been seen (flag 1) this block never runs again; Wi-Fi-only devices
			// skip it entirely.
			if (!(isSimBrightnessSetFirst == 1) && !Utils.isWifiOnly(context)) {
				if (Utils.isSimMissing(context)) {
					// The SIM-missing path runs only from the initial -1 state, so a later boot
					// without a SIM does not overwrite the user's brightness.
					if (isSimBrightnessSetFirst == -1) {
						prefs = PreferenceManager
								.getDefaultSharedPreferences(context);
						// pref_siop_brightness is written by the MAX_BRIGHTNESS_CHANGED branch; a
						// missing or negative value (that branch stores -1 when its extra is
						// absent) falls back to 255.
						brightness = prefs.getInt(
								"pref_siop_brightness", -1);

						if (brightness < 0) {
							brightness = 255;
						}

						Settings.System.putInt(cr,
								Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

						Settings.System.putInt(cr,
								Settings.System.SCREEN_BRIGHTNESS, brightness);

						Settings.Global.putInt(cr,
								"first_sim_brightness_flag", 0);
					}

				} else {
					// With a SIM present, the device default comes from the resource integer and
					// may be lowered below for particular device or model values.
					brightness = mContext
							.getResources()
							.getInteger(
									R.integer.config_buttonBrightnessSettingDefault);
					// Only sales code DCM on one of four device or model property values reaches
					// the override; every other device keeps the resource default.
					if ("DCM".equals(Utils.readSalesCode())
							&& ("hltedcm".equals(SystemProperties
									.get("ro.product.device"))
									|| "SC-01F".equals(SystemProperties
											.get("ro.product.model"))
									|| "hltejs01dcm".equals(SystemProperties
											.get("ro.product.device")) || "SC-02F"
										.equals(SystemProperties
												.get("ro.product.model")))) {
						if (Utils.DBG)
							Log.i("SettingsIntentReceiver",
									"For NTT - reduce default brightness");
						// The lower values apply only when the named home package has a preferred
						// activity; the device pair hltedcm or SC-01F gets 70, and hltejs01dcm or
						// SC-02F gets 80.
						if (isPreffered("com.nttdocomo.android.dhome")) {
							if ("hltedcm"
									.equals(SystemProperties
											.get("ro.product.device"))
									|| "SC-01F".equals(SystemProperties
											.get("ro.product.model"))) {
								if (Utils.DBG)
									Log.i("SettingsIntentReceiver",
											"For NTT - reduce default brightness - 1");
								brightness = 70;
							} else if ("hltejs01dcm"
									.equals(SystemProperties
											.get("ro.product.device"))
									|| "SC-02F".equals(SystemProperties
											.get("ro.product.model"))) {
								if (Utils.DBG)
									Log.i("SettingsIntentReceiver",
											"For NTT - reduce default brightness - 2");
								brightness = 80;
							}
						}
					}
					Settings.System.putInt(cr,
							Settings.System.SCREEN_BRIGHTNESS, brightness);

					// Automatic brightness is switched on only if a light sensor exists; otherwise
					// whatever mode was stored stays in place.
					if (Utils.isSupportLightSensor(context)) {
						Settings.System.putInt(cr,
								Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					}

					// Setting the flag to 1 makes this SIM-present default a one-time step, even
					// after the SIM-missing path had earlier stored 0.
					Settings.Global.putInt(cr,
							"first_sim_brightness_flag", 1);
				}
			}

			// The exhibition setting runs on every boot, after the SIM logic, so its manual
			// brightness overrides whatever the SIM block wrote.
			if (CscFeature.getInstance().getString(
					"CscFeature_Common_ConfigExhibition")
					.equalsIgnoreCase("CES")) {
				Settings.System.putInt(cr, "power_saving_mode", 0);
				prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				brightness = prefs.getInt(
						"pref_siop_brightness", -1);

				if (brightness < 0) {
					brightness = 255;
				}

				Settings.System.putInt(cr,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS,
						brightness);

				Log.secI("SettingsIntentReceiver",
						"CES Exhibition settings : Auto adjust screen tone OFF, Brightness "
								+ brightness);

			}

			try {
				// db_first_booting is set to 1 only after SetMyProfileTextSize returns; if it
				// throws, the flag stays unset and the size is computed again on the next boot.
				if ((Settings.System.getInt(cr,
						"db_first_booting", -1) > 0) ? true
						: false) {
				} else {
					SetMyProfileTextSize(context);
					Settings.System.putInt(cr,
							"db_first_booting", 1);
				}
			} catch (Exception e) {
				Log.e("SettingsIntentReceiver",
						" Error changing font size for myprofile");
			}

			// Hardware flags do not persist across a reboot on their own here, so glove mode and,
			// on non-tablets, the AMOLED ACL are reapplied from their stored settings.
			SecHardwareInterface.enableGloveMode((Settings.System.getInt(cr,
					"auto_adjust_touch", 0)) != 0 ? true : false);

			if (!Utils.isTablet(null)) {
				SecHardwareInterface
						.setAmoledACL((Settings.System.getInt(cr,
								"power_saving_mode", 0)) != 0 ? true
								: false);
			}

			int smartNetwork = Settings.System.getInt(
					context.getContentResolver(), "smart_network", 0);

			if (smartNetwork > 0) {

			}

			StatusBarManager statusBar = (StatusBarManager) context
					.getSystemService(Context.STATUS_BAR_SERVICE);

			// for color blind function
			if (Settings.System.getInt(cr, "color_blind", 0) == 0) {
				// Reapplies the high-contrast negative colour from its stored setting, but only
				// when color_blind is 0, so that mode is not overridden.
				IAccessibilityManager service = IAccessibilityManager.Stub
						.asInterface(ServiceManager
								.getService(Context.ACCESSIBILITY_SERVICE));

				try {
					android.view.accessibility.SecAccessibilityManager.setmDNIeNegative(service, Settings.System.getInt(cr,
							"high_contrast", 0) != 0 ? true
							: false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			// for assistive light function
			if (Settings.System.getInt(cr, "torch_light", 0) == 1) {
				// A torch left marked on before reboot is reset to 0 and the widget is told to
				// refresh, so the stored state and the widget agree.
				Settings.System.putInt(cr, "torch_light", 0);

				Intent notifyintent = new Intent(
						"android.intent.action.ACTION_ASSISTIVE_OFF_WIDGETUPDATE");

				context.sendBroadcast(notifyintent);
			}

			int needToAutoChangeDNIeMode = Settings.System.getInt(cr,
					"screen_mode_automatic_setting", 1);

			// When screen_mode_automatic_setting is 1 (also its default), the fixed mode 4 is set;
			// otherwise the stored screen_mode_setting, default 1, is passed through.
			if (needToAutoChangeDNIeMode == 1) {
				SecHardwareInterface
						.setmDNIeUserMode(4);
			} else {
				SecHardwareInterface
						.setmDNIeUserMode(Settings.System.getInt(cr,
								"screen_mode_setting",
								1));
			}

			// The pen type, saving mode and hand side are each read with their own defaults and
			// pushed to hardware in turn; none of these calls depends on the others.
			int currentPenSettings = Settings.System.getInt(cr,
					"pen_settings", 0);

			// set current pen settings value
			SecHardwareInterface.setEPenType(currentPenSettings);

			Log.secI("SettingsIntentReceiver", "set pen settings to "
					+ currentPenSettings);

			int currentPenBatterySavingMode = Settings.System.getInt(cr,
					"pen_detect_mode_disabled", 0);

			/* save EPEN Battery Saving mode on/off */
			SecHardwareInterface.setEPenSavingmode(currentPenBatterySavingMode);

			Log.secI("SettingsIntentReceiver",
					"currentPenBatterySavingMode: "
							+ currentPenBatterySavingMode);

			int currentPenHandType = Settings.System.getInt(cr,
					"pen_hand_side", 1);

			// set current pen hand type
			SecHardwareInterface.setEpenHandType(currentPenHandType);

			Log.secI("SettingsIntentReceiver", "currentPenHandType: "
					+ currentPenHandType);

			// device provision setting
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			// This block runs on each boot until the device is seen as provisioned, after which
			// the preference stops it.
			if (!prefs.getBoolean("pref_device_provision", false)) {
				
				int timeout = 30000;
				// Only the exact value 121000 is replaced: with 30000 by default, or 60000 when
				// the sales code property is USC; any other timeout the user chose is kept.
				if (Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, timeout) == 121000) {
					Log.i("SettingsIntentReceiver", "Overriding setup wizard set screen timeout");
					
					
					if ("USC".equals(SystemProperties.get("ro.csc.sales_code"))) {
						timeout = 60000;
					}
					Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
				}

				// The preference is set only once DEVICE_PROVISIONED reads 1, so boots before
				// setup completes still get the timeout check above.
				if (1 == Settings.Secure.getInt(cr, Settings.Secure.DEVICE_PROVISIONED, 0)) {
					final SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("pref_device_provision", true);
					editor.commit();
				}
			}

			String originalString = Settings.System.getString(cr,
					"notification_panel_active_app_list_for_reset");
			// The reset copy is taken only once, when the _for_reset key is missing; later boots
			// leave the first snapshot and its app count of 10 unchanged.
			if (originalString == null) {
				originalString = Settings.System.getString(cr,
						"notification_panel_active_app_list");
				Log.i("SettingsIntentReceiver", ("original: ")
						+ originalString);

				Settings.System.putString(cr,
						"notification_panel_active_app_list_for_reset",
						originalString);

				Settings.System
						.putInt(cr,
								"notification_panel_active_number_of_apps_for_reset",
								10);
			}

			int originalScreenoffTimeout = Settings.System.getInt(cr,
					Settings.System.SCREEN_OFF_TIMEOUT, 30000);

			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"Current screen timeout value: "
								+ originalScreenoffTimeout);

			// Clamps timeouts outside the range 0 to 600000 ms; for example a stored 900000 or -1
			// becomes 600000.
			if (originalScreenoffTimeout > 600000
					|| originalScreenoffTimeout < 0) {
				Log.i("SettingsIntentReceiver",
						"Reset screen timeout to 10mins");

				Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
						600000);
			}

			int originalStayAwakeSetting = Settings.System.getInt(cr,
					Settings.System.STAY_ON_WHILE_PLUGGED_IN, 0);
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"Current stay awake value: " + originalStayAwakeSetting);

			// Stay-awake-while-plugged-in is forced off on every boot whatever value was stored.
			if (originalStayAwakeSetting != 0) {
				Log.i("SettingsIntentReceiver", "Set stay awake off");

				Settings.System.putInt(cr,
						Settings.System.STAY_ON_WHILE_PLUGGED_IN, 0);
			}

			// On domestic models a timeout of 0 is replaced with 30000; this runs after the clamp
			// above, which leaves 0 untouched.
			if (Utils.isDomesticModel()) {
				if (Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
						30000) == 0) {
					Log.secI("SettingsIntentReceiver",
							"Reset screen timeout to 30 seconds");
					Settings.System.putInt(cr,
							Settings.System.SCREEN_OFF_TIMEOUT, 30000);
				}
			}
			
			// A usb_setting_mode of 2 does not survive a reboot; it is reset to 0.
			if (Settings.Secure.getInt(cr, "usb_setting_mode", 0) == 2)
				Settings.Secure.putInt(cr, "usb_setting_mode", 0);

			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"salesCode = " + SystemProperties.get("ro.csc.sales_code"));
			
			// Uses mSalesCode from onReceive; automatic time and time zone are forced on at each
			// boot for TMB.
			if ("TMB".equals(mSalesCode)) {
				Settings.Global.putInt(cr, Settings.Global.AUTO_TIME, 1);
				Settings.Global.putInt(cr, Settings.Global.AUTO_TIME_ZONE, 1);
			}

			String storageProperty = SystemProperties.get("storage.mmc.size",
					"none");
			Log.secI("SettingsIntentReceiver", "storage property: "
					+ storageProperty);
			Log.secI("SettingsIntentReceiver", "storage db: "
					+ Settings.System.getLong(cr, "storage_mmc_size", 0));

			// The size is copied only while the stored value is 0 and the property is set;
			// Long.parseLong needs a plain integer string and throws NumberFormatException
			// otherwise.
			if ((Settings.System.getLong(cr, "storage_mmc_size",
					0) == 0) && !"none".equals(storageProperty)) {
				Settings.System.putLong(cr, "storage_mmc_size",
						Long.parseLong(storageProperty));
			}

			// send TalkBack notification
			if (isEnabledScreenReaderService()) {
				// Uses the same notification id 860414 as sendTalkbackNotification, so either
				// path's notification can be cancelled by the other.
				final NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification n = new Notification();
				n.icon = R.drawable.setting_ic_notify_android_system_talkback_ex;
				n.when = 0;
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				Intent accessibilityIntent = new Intent();
				accessibilityIntent.setAction("android.settings.ACCESSIBILITY_SETTINGS");
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 1, accessibilityIntent, 0);
				n.setLatestEventInfo(context,
						context.getString(R.string.accessibility_talkback_on),
						context.getString(R.string.accessibility_turn_off),
						pendingIntent);
				nm.notify(860414, n);
			}

			// Both notifications are rebuilt at boot because posted notifications do not persist
			// across a restart.
			makeSecurityWarningNotificaiton();
			sendDrivingmodeNotification(context);

			// The boottime key makes the installed-app scan and preload list a first-boot-only
			// step; it is set to 1 at the end of this block.
			if (Settings.System.getInt(mContext.getContentResolver(),
					"boottime", 0) == 0) {
				String str = Settings.System.getString(
						mContext.getContentResolver(), "reading_mode_app_list");
				if (str == null) {
					str = "";
				}

				Log.secD("SettingsIntentReceiver", "Reading mode List: " + str);

				// Metadata must be requested here and again per package below, because the flags
				// are read from ApplicationInfo.metaData.
				List<ApplicationInfo> appList = packageManager
						.getInstalledApplications(
								PackageManager.GET_META_DATA);

				for (int i = 0; i < appList.size(); i++) {
					try {
						String pkgName = appList.get(i).packageName;
						ApplicationInfo ai = packageManager
								.getApplicationInfo(pkgName,
										PackageManager.GET_META_DATA);
						// Both metadata keys lead to the same append, so either one puts the
						// package's first declared activity into the list.
						if (ai.metaData != null) {

							if (ai.metaData
									.getBoolean("samsung.settings.reading_default_on")) {

								Log.secD("SettingsIntentReceiver",
										"Reading mode Added: " + pkgName
												+ ","
												+ "samsung.settings.reading_default_on");

								// The contains check is a plain substring test on the package
								// name; it keeps a package already in the list from being added
								// twice.
								if (!str.contains(pkgName)) {
									PackageInfo pi = packageManager
											.getPackageInfo(pkgName,
													PackageManager.GET_ACTIVITIES);
									// Entries take the form package/activity; with a trailing
									// semicolon, for example a.b/a.b.Main; which matches what
									// ComponentName.flattenToString builds in the package
									// branches.
									String tempName = pi.packageName + "/"
											+ pi.activities[0].name + ";";
									str += tempName;

								}
							} else if (ai.metaData
									.getBoolean("samsung.settings.reading_default_on_addtolist")) {

								Log.secD("SettingsIntentReceiver",
										"Reading mode Added: " + pkgName
												+ ","
												+ "samsung.settings.reading_default_applist_on");

								if (!str.contains(pkgName)) {
									PackageInfo pi = packageManager
											.getPackageInfo(pkgName,
													PackageManager.GET_ACTIVITIES);
									String tempName = pi.packageName + "/"
											+ pi.activities[0].name + ";";
									str += tempName;

								}

							}

						}

					} catch (Exception e) {
						// A package without activities makes activities[0] throw; the exception
						// skips that package and the loop goes on.
						Log.secD("SettingsIntentReceiver",
								"Can not find activity name");
					}
				}

				Settings.System.putString(mContext.getContentResolver(),
						"reading_mode_app_list", str);

				// Collects activities that handle the DOWNLOADABLE action and category and set the
				// ENABLE_DOWNLOADABLE_LIST metadata flag.
				Intent intentQuery = new Intent(
						"android.intent.action.DOWNLOADABLE");
				intentQuery.addCategory("android.intent.category.DOWNLOADABLE");

				// The preload list is rebuilt from empty rather than appended, so entries of
				// removed activities disappear.
				String tempString = "";

				List<ResolveInfo> downloadableList = packageManager
						.queryIntentActivities(intentQuery,
								(PackageManager.GET_INTENT_FILTERS | PackageManager.GET_META_DATA));

				for (int i = 0; i < downloadableList.size(); i++) {
					try {
						// An activity without metadata throws here and is skipped by the catch
						// below.
						if ((downloadableList.get(i).activityInfo.metaData
								.getBoolean("com.sec.ENABLE_DOWNLOADABLE_LIST"))) {

							tempString += downloadableList.get(i).activityInfo.packageName
									+ "/"
									+ downloadableList.get(i).activityInfo.name
									+ ";";

						}
					} catch (Exception e) {
						Log.secD("SettingsIntentReceiver",
								"Can not read metadata");
					}
				}

				Settings.System.putString(mContext.getContentResolver(),
						"preload_list", tempString);

				// larger font scale on first boot for dual folder China models
				if (Utils.isDualFolderType(mContext) && Utils.isChinaModel()) {
					try {
						Log.secI("SettingsIntentReceiver", "writeFontSize");
						Configuration config = new Configuration();
						// A persistent configuration change sets a font scale of 1.15 for
						// dual-folder models of the China build; a RemoteException only logs a
						// warning.
						config.fontScale = 1.15f;
						ActivityManagerNative.getDefault()
								.updatePersistentConfiguration(config);
					} catch (RemoteException e) {
						Log.secW("SettingsIntentReceiver",
								"Unable to save font size");
					}
				}

				Settings.System.putInt(mContext.getContentResolver(),
						"boottime", 1);

			}

				
			// On devices whose spen_usp feature level is above 1, the handwriting language is
			// chosen only when none is stored yet, and the choice is broadcast to listeners.
			if (android.content.pm.SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp") > 1) {
				String setLanguage = null;
				String currentLanguage = Settings.System.getString(
						mContext.getContentResolver(),
						"handwriting_language");

				if (currentLanguage == null) {
					setLanguage = setHandwritingLanguage("");

					Log.secI("SettingsIntentReceiver",
							"handwriting_language setLanguage : "
									+ setLanguage);

					Settings.System.putString(mContext.getContentResolver(),
							"handwriting_language", setLanguage);
					Intent i = new Intent(
							"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
					i.putExtra("language", setLanguage);
					mContext.sendBroadcast(i);
				}
			} else {
				// On devices below that level, only sales code DCM on the listed device or model
				// gets a fixed ja_JP, and again only when no language is stored.
				if ("DCM".equals(Utils.readSalesCode())) {
					String setLanguage = "ja_JP";
					String currentLanguage = Settings.System.getString(
							mContext.getContentResolver(),
							"handwriting_language");

					if ("hltejs01dcm".equals(SystemProperties
							.get("ro.product.device"))
							|| "SC-02F".equals(SystemProperties
									.get("ro.product.model"))) {
						if (currentLanguage == null) {
							Log.secI("SettingsIntentReceiver",
									"handwriting_language setLanguage : "
											+ setLanguage);

							Settings.System.putString(
									mContext.getContentResolver(),
									"handwriting_language",
									setLanguage);
							Intent i = new Intent(
									"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
							i.putExtra("language", setLanguage);
							mContext.sendBroadcast(i);
						}
					}
				}
			}
		}

		else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
			// A missing dock state extra is treated as undocked.
			int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE,
					Intent.EXTRA_DOCK_STATE_UNDOCKED);

			/**
			 * state extra sent with the speaker intent: 0 : device / 1 : line out
			 * **/
			Log.v("SettingsIntentReceiver",
					"Received dock event with state: " + state);

			// cradle_connect is always updated to match the dock, but the sound broadcast is sent
			// only when cradle_enable is non-zero.
			int isEable = Settings.System.getInt(cr,
					"cradle_enable", 0);

			if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) {

				Settings.System.putInt(cr, "cradle_connect", 0);

				if (isEable != 0) {
					Log.v("SettingsIntentReceiver",
							"Cradle is enabled without dock");
					Intent i = new Intent();

					// When checkSmartDockType reports a smart dock, no action is set on the intent
					// before it is broadcast.
					if (checkSmartDockType()) {
						Log.v("SettingsIntentReceiver",
								"SmartDock connected, Do nothing");
					} else {
						i.setAction("com.sec.android.intent.action.INTERNAL_SPEAKER");
					}
					// The state extra is 0 for undocked and 1 for docked, as the log messages pair
					// them with device and line out.
					i.putExtra("state", 0);
					context.sendBroadcast(i);
					Log.v("SettingsIntentReceiver",
							"Sound state changed to device (state: 0)");
				} else {
					Log.v("SettingsIntentReceiver", "Cradle is disabled1: "
							+ isEable);
					Log.v("SettingsIntentReceiver", "Sound state is device");
				}
			} else if (state != 7) {

				// Dock state 7 is excluded from this branch, so it changes neither cradle_connect
				// nor the sound output.
				Settings.System.putInt(cr, "cradle_connect", 1);

				if (isEable != 0) {
					Log.v("SettingsIntentReceiver",
							"Cradle is enabled with dock");
					Intent i = new Intent();

					if (checkSmartDockType()) {
						Log.v("SettingsIntentReceiver",
								"SmartDock connected, Do nothing");
					} else {
						i.setAction("com.sec.android.intent.action.INTERNAL_SPEAKER");
					}

					i.putExtra("state", 1);
					context.sendBroadcast(i);
					Log.v("SettingsIntentReceiver",
							"Sound state changed to line out (state: 1)");
				} else {
					Log.v("SettingsIntentReceiver", "Cradle is disabled2: "
							+ isEable);
					Log.v("SettingsIntentReceiver", "Sound state is device");
				}
			}

		} else if ("com.sec.samsung.torchwidget.torch_on_1".equals(action)) {

			// Each torch widget action passes its level value unchanged to setTorchLight;
			// torch_off passes 0.
			SecHardwareInterface.setTorchLight(14);

			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"SecHardwareInterface.setFlashLed(LIGHT_MIN)");

		} else if ("com.sec.samsung.torchwidget.torch_on_2".equals(action)) {

			SecHardwareInterface
					.setTorchLight(6);

			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"SecHardwareInterface.setFlashLed(LIGHT_STANDARD)");

		} else if ("com.sec.samsung.torchwidget.torch_on_3".equals(action)) {

			SecHardwareInterface.setTorchLight(1);
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"SecHardwareInterface.setFlashLed(LIGHT_MAX)");
		} else if ("com.sec.samsung.torchwidget.torch_off".equals(action)) {

			SecHardwareInterface.setTorchLight(0);

			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"SecHardwareInterface.setFlashLed(LIGHT_OFF)");

		} else if ("android.intent.action.CSC_CHAMELEON_UPDATE_SETTINGS".equals(action)) {
			// Copies the two extras into persistent system properties exactly as received.
			SystemProperties.set("persist.sys.roaming_menu",
					intent.getStringExtra("roaming_menu"));
			SystemProperties.set("persist.sys.tether_data",
					intent.getStringExtra("tether_data"));
		} else if ("android.intent.action.ACTION_ASSISTIVE_OFF"
				.equals(action)) {
			// Unlike the ASSISTIVELIGHT_OFF action, this one also clears the stored torch_light
			// flag and tells the widget to update, and it survives a hardware failure by catching
			// the exception.
			Settings.System.putInt(cr, "torch_light", 0);

			try {
				SecHardwareInterface.setTorchLight(0);
			} catch (Exception e) {
				Log.e("SettingsIntentReceiver",
						"Could not turn off torch light ", e);
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager
					.cancel(R.drawable.stat_assistive_light);

			Intent notifyintent = new Intent(
					"android.intent.action.ACTION_ASSISTIVE_OFF_WIDGETUPDATE");

			context.sendBroadcast(notifyintent);

		} else if ("android.intent.action.MAX_BRIGHTNESS_CHANGED"
				.equals(action)) {
			if (Utils.DBG)
				Log.d("SettingsIntentReceiver", "Limit brightness");

			// A missing max_brightness extra is stored as -1, which the boot branch reads as a
			// negative value and replaces with 255.
			int newValue = intent.getIntExtra("max_brightness", -1);
			int changeType = intent.getIntExtra("change_type", 0);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("pref_siop_brightness", newValue);
			editor.putInt(
					"pref_siop_brightness_change_type",
					changeType);
			editor.commit();
		} else if ("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT".equals(action)) {

			// The two settings are cleared before the native library is touched, so they are reset
			// even if loading fails.
			Settings.System.putInt(cr, "change_alert", 0);
			Settings.System.putInt(cr, "samsung_signin", 0);

			try {
				// The library must be loaded before any Terrier call; an UnsatisfiedLinkError
				// skips every flag change in this try block.
				Terrier.loadLibrary();
				// A return of 0 is taken as success; only then are the matching setting cleared
				// and its off broadcast sent, and the same holds for the service flag below.
				if (setRequiredAuthFlagOff() == 0) {
					Settings.System.putInt(cr, "lock_my_mobile", 0);
					final Intent intentReactivation = new Intent(
							"android.settings.reactivationlock_off");
					Log.secD("SettingsIntentReceiver",
							" onActivityResult[reactivationlock_off]");
					context.sendBroadcast(intentReactivation);
				}
				if (setServiceFlagOff() == 0) {
					Settings.System.putInt(cr, "remote_control", 0);
					final Intent intentRemote = new Intent(
							"android.settings.remotecontrol_off");
					Log.secD("SettingsIntentReceiver",
							" onActivityResult[remotecontrol_off]");
					context.sendBroadcast(intentRemote);
				}
				Log.secE("SettingsIntentReceiver",
						"SAMSUNG_ACCOUNT_SIGNOUT [ServiceFlag] = "
								+ getServiceFlag() + " [RequiredAuthFlag] ="
								+ getRequiredAuthFlag());

			} catch (UnsatisfiedLinkError ex) {
				Log.secW("SettingsIntentReceiver",
						"WARNING: Could not load /system/lib/libterrier.so");
			}

			// Runs whether or not the library loaded, so the pref_fmm preference is always written
			// as false on sign-out.
			toggleFmm(context, false);

		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

			// The package name is the scheme-specific part of the package: URI in the intent data.
			String pkgName = intent.getData().getSchemeSpecificPart();

			try {
				PackageInfo pi = packageManager.getPackageInfo(pkgName,
						PackageManager.GET_ACTIVITIES);
				ApplicationInfo ai = packageManager.getApplicationInfo(pkgName,
						PackageManager.GET_META_DATA);
				// The first declared activity stands for the whole package in the reading-mode
				// list; a package with no activities throws and is handled by the catch.
				ActivityInfo main = pi.activities[0];
				Bundle bundle = ai.metaData;
				Log.secD("SettingsIntentReceiver", "bundle : " + bundle);

				ComponentName componentName = new ComponentName(pkgName,
						main.name);
				String str = Settings.System.getString(
						context.getContentResolver(), "reading_mode_app_list");

				if (str == null) {
					str = "";
				}
				// Nothing is added when the package has no metadata or its component string is
				// already present.
				if (bundle != null && !str.contains(componentName.flattenToString())) {
					if (bundle
							.getBoolean("samsung.settings.reading_default_on")) {
						str += (componentName.flattenToString() + ";");
						Log.secD("SettingsIntentReceiver", "readingApp : "
								+ str);
						Settings.System
								.putString(
										context.getContentResolver(),
										"reading_mode_app_list",
										str);

					} else if (bundle
							.getBoolean("samsung.settings.reading_default_on_addtolist")) { 
						str += (componentName.flattenToString() + ";");
						Log.secD("SettingsIntentReceiver", "readingApp : "
								+ str);
						Settings.System
								.putString(
										context.getContentResolver(),
										"reading_mode_app_list",
										str);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {

			String pkgName = intent.getData().getSchemeSpecificPart();

			try {
				PackageInfo pi = packageManager.getPackageInfo(pkgName,
						PackageManager.GET_ACTIVITIES);
				ApplicationInfo ai = packageManager.getApplicationInfo(pkgName,
						PackageManager.GET_META_DATA);
				ActivityInfo main = pi.activities[0];
				Bundle bundle = ai.metaData;

				// tmpStr includes the trailing semicolon, so the contains and replace below match
				// whole list entries.
				String tmpStr = new ComponentName(main.packageName, main.name)
						.flattenToString() + ";";
				String str = Settings.System.getString(
						context.getContentResolver(), "reading_mode_app_list");

				if (str == null) {
					str = "";
				}
				if (bundle != null) {
					// An app already listed is removed only if none of the three reading-mode
					// metadata keys is true after the update.
					if (str.contains(tmpStr)) {
						if (!bundle
								.getBoolean("samsung.settings.reading_default_on")
								&& !bundle
										.getBoolean("samsung.settings.reading_default_on_addtolist")
								&& !bundle
										.getBoolean("samsung.settings.reading_default_addtolist")) {

							str = str.replace(tmpStr, "");
							Settings.System.putString(
									context.getContentResolver(),
									"reading_mode_app_list", str);
						}

					} else {
						// An unlisted app is added when either of the two default-on keys is true;
						// a third key is checked only for removal, not for adding.
						if (bundle
								.getBoolean("samsung.settings.reading_default_on")
								|| bundle
										.getBoolean("samsung.settings.reading_default_on_addtolist")) {
							str += tmpStr;

							Settings.System.putString(
									context.getContentResolver(),
									"reading_mode_app_list", str);
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

			// Removals that are part of a replace are skipped by the condition above, since the
			// PACKAGE_REPLACED branch handles that case.
			String pkgName = intent.getData().getEncodedSchemeSpecificPart();
			String str = Settings.System.getString(
					context.getContentResolver(), "reading_mode_app_list");
			if (str != null) {
				// split drops trailing empty strings, so a list ending in a semicolon yields no
				// empty last entry.
				String[] tmpArray = str.split(";");
				String tmpStr = "";

				for (int i = 0; i < tmpArray.length; i++) {
					// Matching on the package name plus a slash removes every entry of that
					// package and not of other packages whose names merely start with it; kept
					// entries are rejoined, each with a trailing semicolon.
					if (tmpArray[i].startsWith(pkgName + "/")) {
						tmpArray[i] = "";
					} else {
						tmpStr += tmpArray[i] + ";";
					}

				}

				Settings.System.putString(context.getContentResolver(),
						"reading_mode_app_list", tmpStr);
			}

		} else if ("android.settings.EAS_POLICY_STATE_CHANGED"
				.equals(action)) {

			DevicePolicyManager dpm = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			long maxTimeout = 0;
			if (dpm != null) {
				// A null admin asks for the limit over all admins; the result stays 0 if the
				// service is missing.
				maxTimeout = dpm.getMaximumTimeToLock(null);
			}

			boolean useAlternateMenu = "DeviceLockTime"
					.equals(CscFeature.getInstance().getString(
							"CscFeature_Setting_ReplaceMenuLockAutoAs"));
			// The fallback lock delay depends on the CSC feature: 600000 ms when it names
			// DeviceLockTime, otherwise 5000 ms.
			long rollBackLockTime = useAlternateMenu ? 600000 : 5000;

			// Only a removed limit (below 1) triggers the restore; the two rollback keys supply
			// the values, with 30000 and the fallback above as defaults.
			if (maxTimeout < 1) {
				Log.d("SettingsIntentReceiver",
						"Max timeout is removed. Rollback timeout value");
				Settings.System
						.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
								Settings.System
										.getInt(cr,
												"screen_off_timeout_rollback",
												30000));
				Settings.Secure.putInt(cr,
						Settings.Secure.LOCK_SCREEN_LOCK_AFTER_TIMEOUT,
						Settings.Secure.getInt(cr,
								"lock_after_timeout_rollback",
								(int) rollBackLockTime));
			}

		} else if ("kr.co.uplus.RESTRICT_BACKGROUND".equals(action)
				&& Utils.isDomesticLGTModel()) {

			final NetworkPolicyManager policyManager = NetworkPolicyManager
					.from(context);
			boolean enable = intent.getExtras().getBoolean("ENABLED");
			Log.d("SettingsIntentReceiver", "RESTRICT_BACKGROUND, " + enable);

			// The system property is written each time, while the policy manager is called only
			// when its current value differs from the requested one.
			SystemProperties.set("persist.sys.restrict_background",
					enable ? "true" : "false");
			if (policyManager.getRestrictBackground() != enable) {
				policyManager.setRestrictBackground(enable);
			}

		}

		/* security warning feature */
		else if ("android.settings.SECURITY_WARNING_CLEAR"
				.equals(action)) {
			// This action is the delete intent of the security warning notification; setting
			// pref_security_warning stops makeSecurityWarningNotificaiton from posting it again.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("pref_security_warning",
					true);
			editor.commit();
			((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(warningNotificationID);
		} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
			
			// Both notifications are posted again so that their text is rebuilt from resources in
			// the new locale.
			makeSecurityWarningNotificaiton();
			sendDrivingmodeNotification(context);
			Log.d("SettingsIntentReceiver", "LOCALE_CHANGED");

			try{
				// Recomputing the profile text size lets the default profile strings, which come
				// from resources, be measured in the new language.
				SetMyProfileTextSize(context);
			}catch (Exception e) {
				Log.e("SettingsIntentReceiver", " Error changing font size for myprofile");
			}
				
			String[] DateList = mContext.getResources().getStringArray(
					R.array.date_format);
			// regional defaults to 1, so the date format is updated unless the user turned that
			// setting off.
			if (1 == Settings.System.getInt(mContext.getContentResolver(),
					"regional", 1)) {
				Calendar c = Calendar.getInstance();
				c.set(c.get(Calendar.YEAR), 11, 31, 13, 0, 0);
				android.text.format.DateFormatCompat.getDateFormatForSetting(mContext, DateList[0])
						.format(c.getTime());
				// A -1 result, meaning no other format renders the same digits as the first entry,
				// falls back to index 0.
				int formatIndex = SetRegionalDate_Update();
				String format = DateList[formatIndex < 0 ? 0 : formatIndex];
				Settings.System.putString(mContext.getContentResolver(),
						"date_format", format);
			}

				if (android.content.pm.SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp") > 1) {
					// Handwriting language follows the locale only while the device is not
					// provisioned; afterwards a locale change leaves it alone.
					if (Settings.Global.getInt(mContext.getContentResolver(),
							Settings.Global.DEVICE_PROVISIONED, 0) == 0) {
						String currentLanguage = Settings.System.getString(
								mContext.getContentResolver(), "handwriting_language");
						if (currentLanguage == null) {
							currentLanguage = "";
						}
						// A null stored language is passed as an empty string; a new value is
						// stored and broadcast only if it differs from the current one.
						String setLanguage = setHandwritingLanguage(currentLanguage);
						if (!currentLanguage.equals(setLanguage)) {
							Settings.System.putString(
									mContext.getContentResolver(), "handwriting_language", setLanguage);
							Intent i = new Intent(
									"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
							i.putExtra("language", setLanguage);
							mContext.sendBroadcast(i);
						}
					}
				}

		} else if ("SamsungIME.UpdateSelectedLanguageAction".equals(action)) {
			Log.secI("SettingsIntentReceiver",
					"get action : SamsungIME.UpdateSelectedLanguageAction");
			
			int spenFeatureLevel = android.content.pm.SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp");
			
			String defaultMethod = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			
			// Applies only on spen_usp level above 1 and when the default input method is exactly
			// the named keypad component.
			if (spenFeatureLevel > 1
					&& "com.sec.android.inputmethod/.SamsungKeypad"
							.equals(defaultMethod)) {
				String currentLanguage = Settings.System.getString(
						mContext.getContentResolver(), "handwriting_language");
				if (currentLanguage == null) {
					currentLanguage = "";
				}
				String setLanguage = setHandwritingLanguage(currentLanguage);
				if (!currentLanguage.equals(setLanguage)) {
					Settings.System.putString(
							mContext.getContentResolver(), "handwriting_language", setLanguage);
					Intent i = new Intent(
							"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
					i.putExtra("language", setLanguage);
					mContext.sendBroadcast(i);

					// The language code is swapped for its display title for the toast; if no
					// entry matches, the toast shows the raw code.
					HandwritingLanguagePreference.LanguageInfo[] availableLangList = HandwritingLanguagePreference
							.getLocaleInfoAdapter(mContext);
					for (int k = 0; k < availableLangList.length; k++) {
						if (setLanguage != null
								&& availableLangList[k] != null
								&& setLanguage.equals(availableLangList[k]
										.getLanguage())) {
							setLanguage = availableLangList[k].getTitle();
							break;
						}
					}
					Toast.makeText(
							mContext,
							mContext.getString(R.string.spen_handwriting_languages_is_selected_title,
									setLanguage), Toast.LENGTH_SHORT).show();

				}
			}

		} else if (Intent.ACTION_INPUT_METHOD_CHANGED.equals(action)) {
			Log.secI("SettingsIntentReceiver",
					"get action : android.intent.action.INPUT_METHOD_CHANGED");

			if (android.content.pm.SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp") > 1) {
				// Both the default input method and the stored language are read before deciding
				// whether the current language can stay.
				String defaultMethod = Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.DEFAULT_INPUT_METHOD);
				
				String currentLanguage = Settings.System.getString(
						mContext.getContentResolver(), "handwriting_language");
				boolean findhwlang = false;
				// With no stored language this returns from onReceive, so no default is chosen on
				// an input method change.
				if (currentLanguage == null) {
					return;
				}
				String handWritingLangStr = Settings.System.getString(
						mContext.getContentResolver(), "handwriting_language_list");
				// For the named keypad the language stays if it appears as a substring of
				// handwriting_language_list; for any other input method it must be in the
				// checkVOLanguage list.
				if ("com.sec.android.inputmethod/.SamsungKeypad"
						.equals(defaultMethod)) {
					if (handWritingLangStr != null
							&& handWritingLangStr.contains(currentLanguage)) {
						findhwlang = true;
					}
				} else {
					findhwlang = checkVOLanguage(currentLanguage);
				}

				Log.secI("SettingsIntentReceiver",
						"handwriting_language current Language keep state : "
								+ findhwlang);

				// A replacement is picked only if the current language failed that check, and it
				// is stored, broadcast and toasted only if it actually differs.
				if (!findhwlang) {
					String setLanguage = setHandwritingLanguage(currentLanguage);
					if (!currentLanguage.equals(setLanguage)) {
						Settings.System.putString(
								mContext.getContentResolver(),
								"handwriting_language",
								setLanguage);
						Intent i = new Intent(
								"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
						i.putExtra("language", setLanguage);
						mContext.sendBroadcast(i);
						
						HandwritingLanguagePreference.LanguageInfo[] availableLangList = HandwritingLanguagePreference
								.getLocaleInfoAdapter(mContext);
						for (int k = 0; k < availableLangList.length; k++) {
							if (setLanguage != null
									&& availableLangList[k] != null
									&& setLanguage.equals(availableLangList[k]
											.getLanguage())) {
								setLanguage = availableLangList[k].getTitle();
								break;
							}
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.spen_handwriting_languages_is_selected_title,
										setLanguage), Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				// The fallback for lower feature levels repeats the DCM ja_JP default used at
				// boot.
				if ("DCM".equals(Utils.readSalesCode())) {
					String setLanguage = "ja_JP";
					String currentLanguage = Settings.System.getString(
							mContext.getContentResolver(),
							"handwriting_language");

					if ("hltejs01dcm".equals(SystemProperties
							.get("ro.product.device"))
							|| "SC-02F".equals(SystemProperties
									.get("ro.product.model"))) {
						if (currentLanguage == null) {
							Log.secI("SettingsIntentReceiver",
									"handwriting_language setLanguage : "
											+ setLanguage);

							Settings.System.putString(
									mContext.getContentResolver(),
									"handwriting_language",
									setLanguage);
							Intent i = new Intent(
									"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
							i.putExtra("language", setLanguage);
							mContext.sendBroadcast(i);
						}
					}
				}
			}
		} else if ("SamsungIME.UpdateAvailableLanguageAction".equals(action)) {
			Log.secI("SettingsIntentReceiver",
					"get action : SamsungIME.UpdateAvailableLanguageAction");

			if (android.content.pm.SecPackageManager.getSystemFeatureLevel(mContext.getPackageManager(), "com.sec.feature.spen_usp") > 1) {
				// Before provisioning, a change in available languages picks a fresh language by
				// passing an empty previous language to setHandwritingLanguage.
				if (Settings.Global.getInt(mContext.getContentResolver(),
						Settings.Global.DEVICE_PROVISIONED, 0) == 0) {
					String setLanguage = setHandwritingLanguage("");
					// An empty result is not stored; a non-empty result is stored and broadcast
					// without comparing it to the current value.
					if (!"".equals(setLanguage)) {
						Settings.System.putString(
								mContext.getContentResolver(),
								"handwriting_language",
								setLanguage);
						Intent i = new Intent(
								"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
						i.putExtra("language", setLanguage);
						mContext.sendBroadcast(i);
					}
				}
			} else {
				if ("DCM".equals(Utils.readSalesCode())) {
					String setLanguage = "ja_JP";
					String currentLanguage = Settings.System.getString(
							mContext.getContentResolver(),
							"handwriting_language");

					if ("hltejs01dcm".equals(SystemProperties
							.get("ro.product.device"))
							|| "JS01".equals(SystemProperties
									.get("ro.product.model"))) {
						if (currentLanguage == null) {
							Log.secI("SettingsIntentReceiver",
									"handwriting_language setLanguage : "
											+ setLanguage);

							Settings.System.putString(
									mContext.getContentResolver(),
									"handwriting_language",
									setLanguage);
							Intent i = new Intent(
									"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
							i.putExtra("language", setLanguage);
							mContext.sendBroadcast(i);
						}
					}
				}
			}
		}
		// eth_state 1 shows the connected toast and 2 the disconnected toast; other values are
		// only logged.
		if ("android.net.ethernet.ETH_STATE_CHANGED".equals(action)) {
			int eth_state = intent.getIntExtra("eth_state", 0);
			if (eth_state == 1) {
				Toast.makeText(mContext, R.string.ethernet_connected, Toast.LENGTH_LONG).show();
			} else if (eth_state == 2) {
				Toast.makeText(mContext, R.string.ethernet_disconnected, Toast.LENGTH_LONG)
						.show();
			}

			Log.secI("SettingsIntentReceiver",
					"ETH_STATE_CHANGED - eth_state: " + eth_state);
		}

		if ("android.intent.action.REGISTRATION_COMPLETED".equals(action)) {
			
			// samsung_signin is set to 1 before toggleFmm, which may also set remote_control and
			// always stores pref_fmm as true.
			Settings.System.putInt(cr, "samsung_signin", 1);
			toggleFmm(context, true);
			
		} else if ("android.bluetooth.profile.action.CARKIT_CONNECTED".equals(action)) {

			Log.d("SettingsIntentReceiver", "Add bt device to my place");
			Bundle data = intent.getExtras();

			if (data != null) {

				String deviceName = data
						.getString("DeviceName");

				String macAddress = data.getString("MacAddress");

				Log.d("SettingsIntentReceiver", "DeviceName : " + deviceName
						+ ", MacAddress : " + macAddress);

				// The query result is not checked for null before use, so the provider must be
				// present.
				Cursor cur = context.getContentResolver().query(
						Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), null, null, null, null);
				Log.secD("SettingsIntentReceiver", "db count : " + cur.getCount());

				String profileName;

				// The new profile number is the last row's _id plus 2; for example, a last _id of
				// 4 gives the name suffix 6.
				if (cur.moveToLast()) {
					int profileNumber = cur.getInt(cur
							.getColumnIndex("_id")) + 2;
					profileName = context
							.getString(R.string.myplace_auto_add_default_name)
							+ " " + profileNumber;
				} else {
					// Reached only when the cursor is empty, so the count is 0 and the first
					// auto-added profile gets suffix 1.
					int profileNumber = cur.getCount() + 1;
					profileName = context
							.getString(R.string.myplace_auto_add_default_name)
							+ " " + profileNumber;
				}
				
				cur.close();

				ContentValues values = new ContentValues();

				String timeStamp = Long.toString(System.currentTimeMillis());

				// Type 3 is the same value EnablingDrivingMode looks for together with the profile
				// name Car.
				values.put("type", Integer.valueOf(3));
				values.put("profile_name", profileName);
				values.put("bt_device_name", deviceName);
				values.put("bt_mac_address", macAddress);
				values.put("timestamp", timeStamp);

				Uri uri = context.getContentResolver().insert(
						Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), values);

				// The inserted row's URI and the same timestamp string are sent so receivers can
				// identify the new entry.
				final Intent myPlaceIntent = new Intent("android.settings.MYPLACE_ADDED");
				myPlaceIntent.putExtra("uri", uri);
				myPlaceIntent.putExtra("timestamp", timeStamp);
				context.sendBroadcast(myPlaceIntent);

			}

		}
		if ("android.settings.DRIVING_MODE_CHANGED".equals(action) || "android.settings.DRIVINGMODE_SWITCH_CHANGED".equals(action)) {
			Log.d("SettingsIntentReceiver", "Action : " + action);

			// Both driving actions read the current driving_mode_on value instead of an extra, so
			// they act on the stored state.
			int state = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					"driving_mode_on",
					0);

			// Both helpers keep their own record in preferences and undo only what they themselves
			// switched on; the notification is refreshed after them.
			EnablingDrivingMode(state);
			EnablingDrivingModeAirCallAccept(state);

			sendDrivingmodeNotification(context);

		}
		if ("android.settings.DRIVINGMODE_ACTIVITY_LAUNCH".equals(action)) {
			Intent DrivingmodeService = new Intent();
			DrivingmodeService.setAction("android.intent.action.MAIN");
			DrivingmodeService
					.setClassName("com.android.settings_ex",
							"com.android.settings_ex.Settings$DrivingModeSettingsActivity");
			// NEW_TASK is required to start an activity from a receiver's Context; CLEAR_TASK
			// replaces any existing task of that activity.
			DrivingmodeService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(DrivingmodeService);
		}
		
		if ("android.intent.action.SMARTNETWORK_CHANGED".equals(action)) {
			int smartNetwork = Settings.System.getInt(
					context.getContentResolver(), "smart_network", 0);

			if (smartNetwork > 0) {

			}

			StatusBarManager statusBar = (StatusBarManager) context
					.getSystemService(Context.STATUS_BAR_SERVICE);

			Intent intent4widget = new Intent(
					"com.android.phone.smartnetwork.widget_reload_action");
			// Sent as an ordered broadcast with no required permission, so the widget reloads
			// after the smart network change.
			context.sendOrderedBroadcast(intent4widget, null);
		}
	}

	/**
	 * Does nothing unless driving_mode_air_call_accept is 1; otherwise it records in the
	 * DrivingmodeAirCallAccept preferences which air motion settings it enabled on entry and turns
	 * off only those on exit.
	 */
	private void EnablingDrivingModeAirCallAccept(int state) {
		int AirCallAccept = android.provider.Settings.System.getInt(this.mContext.getContentResolver(), "driving_mode_air_call_accept", 0); 
		Log.secD("SettingsIntentReceiver", "EnablingDrivingModeAirCallAccept");
		Log.secD("SettingsIntentReceiver", "AirCallAccept : "+AirCallAccept);
		if (AirCallAccept == 1){
			if(state == 1){
				Log.secD("SettingsIntentReceiver", "state : " +1);
				SharedPreferences DrivingPrefs = this.mContext.getSharedPreferences("DrivingmodeAirCallAccept",	0);
				String Entering = DrivingPrefs.getString("Entering", "");
				// Entry happens only when Entering is "0"; an absent key reads as an empty string
				// and skips entry until an exit has written "0".
				if ("0".equals(Entering)) {
					
					String flagCall = "0";
					String flagMaster = "0";
				
					int AIRCALL = android.provider.Settings.System.getInt(mContext.getContentResolver(),"air_motion_call_accept",0);
					int MASTER = android.provider.Settings.System.getInt(mContext.getContentResolver(),"air_motion_engine",0);
					
					// Each setting is switched on only if it was off, and its flag is set to "1"
					// so the exit path knows it was this code that changed it.
					if (AIRCALL == 0) {
						Log.secD("SettingsIntentReceiver", "putInt ARC_MOTION_CALL_ACCEPT = 1");
						android.provider.Settings.System.putInt(mContext.getContentResolver(), "air_motion_call_accept", 1);
						flagCall="1";
					}
					if (MASTER == 0) {
						Log.secD("SettingsIntentReceiver", "putInt MASTER_ARC_MOTION = 1");
						android.provider.Settings.System.putInt(mContext.getContentResolver(), "air_motion_engine", 1);
						flagMaster="1";
					}
								
					// Entering becomes "1" so a repeated entry broadcast does not overwrite the
					// flags recorded the first time.
					SharedPreferences.Editor mEntering_editor2 = DrivingPrefs.edit();
					mEntering_editor2.putString("Entering", "1");
					mEntering_editor2.putString("AIRCALL", flagCall);
					mEntering_editor2.putString("MASTER", flagMaster);
					mEntering_editor2.commit();
					
					}
				
			}
			else {
				
				Log.secD("SettingsIntentReceiver", "state : " +0);
				SharedPreferences DrivingPrefs = this.mContext.getSharedPreferences("DrivingmodeAirCallAccept",	0);
				String Enterinput = DrivingPrefs.getString("Entering", "");
				Log.secD("SettingsIntentReceiver", "Enterinput : "+Enterinput);
				if ("1".equals(Enterinput)) {
					
					// A setting is turned off only if its flag is "1" and it is still on, so a
					// setting the user turned on before entry stays on.
					String flagCall = DrivingPrefs.getString("AIRCALL", "");
					String flagMaster = DrivingPrefs.getString("MASTER", "");
					int AIRCALL = android.provider.Settings.System.getInt(mContext.getContentResolver(),"air_motion_call_accept",0);
					int MASTER = android.provider.Settings.System.getInt(mContext.getContentResolver(),"air_motion_engine",0);
				
					Log.secD("SettingsIntentReceiver", "flagCall : "+flagCall);
					Log.secD("SettingsIntentReceiver", "flagMaster : "+flagMaster);				
					
					if (AIRCALL == 1) {
						if ("1".equals(flagCall)) {
							Log.secD("SettingsIntentReceiver", "restore ARC_MOTION_CALL_ACCEPT");
							android.provider.Settings.System.putInt(mContext.getContentResolver(), "air_motion_call_accept", 0);
						}	
					}
					if (MASTER == 1) {
						if ("1".equals(flagMaster)) {
							Log.secD("SettingsIntentReceiver", "restore MASTER_ARC_MOTION");
							android.provider.Settings.System.putInt(mContext.getContentResolver(), "air_motion_engine", 0);
						}
					}
					SharedPreferences.Editor mEntering_editor = DrivingPrefs.edit();
					mEntering_editor.putString("Entering", "0");
					mEntering_editor.putString("AIRCALL", "0");
					mEntering_editor.putString("MASTER", "0");
					mEntering_editor.commit();
				}
				else {
					// When no entry was recorded, the preferences are still reset to "0", which
					// lets the next entry run.
					SharedPreferences.Editor mEntering_editor = DrivingPrefs.edit();
					mEntering_editor.putString("Entering", "0");
					mEntering_editor.putString("AIRCALL", "0");
					mEntering_editor.putString("MASTER", "0");
					mEntering_editor.commit();
				}
			}
		}
	}
			
	/**
	 * Records in the DrivingmodeSettings preferences which of Bluetooth, GPS and voice input
	 * control it enabled on entry, and on exit undoes only those; the Entering key works as in
	 * EnablingDrivingModeAirCallAccept.
	 */
	private void EnablingDrivingMode(int state) {
		int diff = 0;
		// The voice input value is read once before branching, so both paths compare against the
		// value from before this call.
		int VOICE_INPUT_STATE = android.provider.Settings.System.getInt(
				this.mContext.getContentResolver(),
				"voice_input_control", 0);
		if (state == 1) {
			SharedPreferences DrivingPrefs = this.mContext
					.getSharedPreferences("DrivingmodeSettings",
							Context.MODE_PRIVATE);
			String Entering = DrivingPrefs.getString("Entering", "");
			// Entry only proceeds from "0"; an absent Entering key leaves all three devices as
			// they are.
			if ("0".equals(Entering)) {
				String flagBT = "0";
				String flagGPS = "0";
				String flagVoice = "0";

				// diff becomes 1 only if the provider has a row whose profile_name is Car and
				// whose type is 3, the type the CARKIT_CONNECTED branch inserts.
				Cursor cur = this.mContext.getContentResolver().query(
						Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), null, null, null, null);
				Log.secD("SettingsIntentReceiver", "db count : "
						+ cur.getCount());

				if (cur.moveToFirst()) {
					do {
						Log.secD("SettingsIntentReceiver",
								"type : "
										+ cur.getInt(cur
												.getColumnIndex("type")));
						Log.secD(
								"SettingsIntentReceiver",
								"profile_name : "
										+ cur.getString(cur
												.getColumnIndex("profile_name")));

						// getString returns null for a null column, and calling equals on it would
						// throw, so rows are expected to carry a profile name.
						if ((cur.getString(
								cur.getColumnIndex("profile_name"))
								.equals("Car"))
								&& ((cur.getInt(cur
										.getColumnIndex("type")) == 3))) {
							diff = 1;
							break;
						}
					} while (cur.moveToNext());
				}

				cur.close();
				cur = null;

				BluetoothAdapter mBT = BluetoothAdapter.getDefaultAdapter();
				if (mBT != null) {
					if (mBT.getState() == BluetoothAdapter.STATE_OFF) {
						// Bluetooth is enabled only when it is off and a Car row exists; flagBT
						// records that so exit can disable it.
						if (diff == 1) {
							mBT.enable();
							flagBT = "1";
						}
					}

				}
				// diff is reset here but not read again in this call.
				diff = 0;

				boolean mIsGpsEnabledOriginal = Settings.Secure
						.isLocationProviderEnabled(
								this.mContext.getContentResolver(), "gps");
				// GPS_CHANGED is broadcast before the location provider is switched on, and the
				// same order is used on exit.
				if (mIsGpsEnabledOriginal == false) {
					Intent intent = new Intent(
							"android.settings.GPS_CHANGED");
					this.mContext.sendBroadcast(intent);
					Settings.Secure.setLocationProviderEnabled(
							this.mContext.getContentResolver(),
							"gps", true);
					flagGPS = "1";
				}
				// Voice input control is turned on only if it was off and the barge-in recognizer
				// reports itself enabled.
				if (VOICE_INPUT_STATE == 0) {
					BargeInRecognizer mBargeInRecognizer = new BargeInRecognizer();
					if (mBargeInRecognizer != null) {
						if (mBargeInRecognizer.isBargeInEnabled()) {
							flagVoice = "1";
							android.provider.Settings.System.putInt(
									mContext.getContentResolver(),
									"voice_input_control",
									1);
						}
					}
				}
				// Entering becomes "1" together with the three flags in one commit, so exit sees a
				// consistent record.
				SharedPreferences.Editor mEntering_editor2 = DrivingPrefs
						.edit();
				mEntering_editor2.putString("Entering", "1");
				mEntering_editor2.putString("BT", flagBT);
				mEntering_editor2.putString("GPS", flagGPS);
				mEntering_editor2.putString("VC", flagVoice);
				mEntering_editor2.commit();
			}
		} else {
			SharedPreferences DrivingPrefs = this.mContext
					.getSharedPreferences("DrivingmodeSettings",
							Context.MODE_PRIVATE);
			String Enterinput = DrivingPrefs.getString("Entering", "");
			if ("1".equals(Enterinput)) {
				String flagBT = DrivingPrefs.getString("BT", "");
				String flagGPS = DrivingPrefs.getString("GPS", "");
				String flagVoice = DrivingPrefs.getString("VC", "");

				BluetoothAdapter mBT = BluetoothAdapter.getDefaultAdapter();
				if (mBT != null) {
					// Bluetooth is disabled on exit only if it is on now and this code enabled it;
					// GPS and voice input follow the same rule below.
					if (mBT.getState() == BluetoothAdapter.STATE_ON) {
						if ("1".equals(flagBT)) {
							mBT.disable();
						}
					}
				}
				boolean mIsGpsEnabledOriginal = Settings.Secure
						.isLocationProviderEnabled(
								this.mContext.getContentResolver(), "gps");
				if (mIsGpsEnabledOriginal == true) {
					if ("1".equals(flagGPS)) {
						Intent intent = new Intent(
								"android.settings.GPS_CHANGED");
						this.mContext.sendBroadcast(intent);
						Settings.Secure.setLocationProviderEnabled(
								this.mContext.getContentResolver(),
								"gps", false);
					}
				}
				if (VOICE_INPUT_STATE == 1) {
					if ("1".equals(flagVoice)) {
						android.provider.Settings.System.putInt(
								mContext.getContentResolver(),
								"voice_input_control",
								0);
					}
				}

				// All flags are reset to "0" after the undo, so the next entry starts fresh.
				SharedPreferences.Editor mEntering_editor = DrivingPrefs.edit();
				mEntering_editor.putString("Entering", "0");
				mEntering_editor.putString("BT", "0");
				mEntering_editor.putString("GPS", "0");
				mEntering_editor.putString("VC", "0");
				mEntering_editor.commit();
			} else {
				SharedPreferences.Editor mEntering_editor = DrivingPrefs.edit();
				mEntering_editor.putString("Entering", "0");
				mEntering_editor.putString("BT", "0");
				mEntering_editor.putString("GPS", "0");
				mEntering_editor.putString("VC", "0");
				mEntering_editor.commit();
			}
		}
	}

	/**
	 * Posts or cancels the ongoing driving mode notification according to driving_mode_on; its tap
	 * target depends on whether barge-in is enabled.
	 */
	private void sendDrivingmodeNotification(Context context) {
		boolean start = true;
		int state = android.provider.Settings.System.getInt(
				context.getContentResolver(),
				"driving_mode_on",
				0);

		NotificationManager nm;
		Notification n;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pending;
		// The recognizer only decides which PendingIntent the notification uses.
		BargeInRecognizer mBargeInRecognizer = new BargeInRecognizer();

		if (mBargeInRecognizer != null) {
			if (mBargeInRecognizer.isBargeInEnabled()) {

				Intent intent = new Intent();
				intent.setClassName("com.vlingo.midas",
						"com.vlingo.midas.gui.ConversationActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// With barge-in enabled, tapping opens an activity in another package in a new
				// task; otherwise it broadcasts DRIVINGMODE_ACTIVITY_LAUNCH, which onReceive turns
				// into opening the driving mode settings.
				pending = PendingIntent.getActivity(context, 0, intent, 0);
			} else {
				pending = PendingIntent
						.getBroadcast(
								context,
								0,
								new Intent(
										"android.settings.DRIVINGMODE_ACTIVITY_LAUNCH"),
								0);
			}
		} else {
			pending = PendingIntent.getBroadcast(context, 0, new Intent(
					"android.settings.DRIVINGMODE_ACTIVITY_LAUNCH"), 0);

		}

		// Only state 1 posts the notification; any other value cancels it by the same
		// drawable-based id.
		if (state == 1) {

			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.setting_ic_notify_driving_mode_ex)
					.setTicker(
							context.getResources().getString(
									R.string.drivingmode_driving_text))
					.setContentTitle(
							context.getResources().getString(
									R.string.drivingmode_feature_name));
			builder.setContentText(context
					.getText(R.string.drivingmode_driving_text));
			builder.setWhen(0).setContentIntent(pending).setOngoing(start);
			n = builder.build();

			nm.notify(R.drawable.setting_ic_notify_driving_mode_ex, n);
		} else {
			nm.cancel(R.drawable.setting_ic_notify_driving_mode_ex);
		}
	}

	/**
	 * Posts the ongoing notification under id 860414 when start is true and cancels that id
	 * otherwise; the boot branch posts under the same id.
	 */
	private void sendTalkbackNotification(Context context, boolean start) {
		NotificationManager nm;
		Notification n;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (start) {
			n = new Notification();
			n.icon = R.drawable.setting_ic_notify_android_system_talkback_ex;
			n.when = 0;
			n.flags |= Notification.FLAG_ONGOING_EVENT;

			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			// Setting the flags replaces any earlier flags on the intent, leaving only CLEAR_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			n.setLatestEventInfo(
					context,
					context.getString(R.string.accessibility_talkback_on),
					context.getString(R.string.accessibility_turn_off),
					pendingIntent);

			nm.notify(860414, n);
		} else {
			nm.cancel(860414);
		}
	}

	/**
	 * Returns true when any component in the colon-separated ENABLED_ACCESSIBILITY_SERVICES
	 * setting belongs to the fixed package name; a missing setting is treated as empty and gives
	 * false.
	 */
	private boolean isEnabledScreenReaderService() {
		// Parse the enabled services.
		String string = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (string == null) {
			string = "";
		}

		TextUtils.SimpleStringSplitter sStringColonSplitter = SettingsIntentReceiver.sStringColonSplitter;

		String serviceName = "com.google.android.marvin.talkback";
		// Check if there is a match.
		sStringColonSplitter.setString(string);
		while (sStringColonSplitter.hasNext()) {
			final ComponentName comp = ComponentName
					.unflattenFromString(sStringColonSplitter.next());
			// Malformed entries unflatten to null and are skipped, so a bad entry cannot stop the
			// search.
			if (comp != null && serviceName.equals(comp.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when the trimmed contents of the adc switch file equal "10"; a missing or
	 * unreadable file leaves Docktype null and gives false.
	 */
	private boolean checkSmartDockType() {
		char NAME[] = new char[1024];
		InputStreamReader fr = null;
		String Docktype = null;
		int n;
		try {
			fr = new FileReader("sys/class/sec/switch/adc");
			// At most 1024 characters are read in one call, which is enough for the short value
			// compared below.
			n = fr.read(NAME, 0, 1024);
			Docktype = new String(NAME, 0, n).trim();
			Log.d("SettingsIntentReceiver", "switch/adc :" + Docktype);
		} catch (FileNotFoundException e) {
			Log.d("SettingsIntentReceiver",
					"does not readSmartDock! This Kernel does not have wired headset support");
		} catch (IOException e) {
			Log.d("SettingsIntentReceiver", "Fail to read SmartDocktype");
			e.printStackTrace();
		} finally {
			try {
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		Log.d("SettingsIntentReceiver", "Docktype :" + Docktype);
		if ("10".equals(Docktype)) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the service flag on or off through Terrier when isAutoActivateFMM allows it, mirrors
	 * success into remote_control with a broadcast, and always records turnOn in the
	 * FMMPreferences file.
	 */
	private void toggleFmm(Context context, boolean turnOn) {
		Log.i("SettingsIntentReceiver", "FMM enabled? " + turnOn);

		// The gate can only block turning on; a false turnOn always passes, so sign-out can always
		// switch the flag off.
		if (isAutoActivateFMM(turnOn)) {
			try {
				Terrier.loadLibrary();

				if (turnOn) {
					// A return of 0 counts as success; on any other value the setting and
					// broadcast are skipped and only the flag value is logged.
					if (setServiceFlagOn() == 0) {
						Settings.System.putInt(context.getContentResolver(),
								"remote_control", 1);
						final Intent intent = new Intent(
								"android.settings.remotecontrol_on");
						Log.secD("SettingsIntentReceiver",
								" toggleFmm[remotecontrol_on]");
						context.sendBroadcast(intent);
					}
					Log.secE("SettingsIntentReceiver",
							"toggleFmm on [ServiceFlag] = " + getServiceFlag());
				} else {
					if (setServiceFlagOff() == 0) {
						Settings.System.putInt(context.getContentResolver(),
								"remote_control", 0);
						final Intent intent = new Intent(
								"android.settings.remotecontrol_off");
						Log.secD("SettingsIntentReceiver",
								" toggleFmm[remotecontrol_off]");
						context.sendBroadcast(intent);
					}
					Log.secE("SettingsIntentReceiver",
							"toggleFmm off [ServiceFlag] = "
									+ getServiceFlag());
				}

			} catch (UnsatisfiedLinkError be) {
				Log.secE("SettingsIntentReceiver",
						"WARNING: Could not load /system/lib/libterrier.so");
			}
		}

		// The preference is written even when the gate blocked the change or the library failed to
		// load.
		final SharedPreferences prefs = context.getSharedPreferences(
				"FMMPreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_fmm", turnOn);
		editor.commit();
	}

	/**
	 * Returns false only for China models when turnOn is true and the sales code property matches
	 * one of the listed codes; every other case returns true.
	 */
	private boolean isAutoActivateFMM(boolean turnOn) {
		final String salesCode = SystemProperties.get("ro.csc.sales_code");
		return !(Utils.isChinaModel() && turnOn
				&& ("CHM".equals(salesCode)
						|| "CHU".equals(salesCode)
						|| "CMCC"
								.equals("OPEN") || "CU".equals("OPEN") || "CTC"
							.equals(salesCode)));
	}

	/**
	 * Each wrapper passes through the Terrier return value unchanged; callers treat 0 as success.
	 */
	private int setRequiredAuthFlagOff() { return Terrier.setRequiredAuthFlagOff(); }

	private int setServiceFlagOn() { return Terrier.setServiceFlagOn(); }

	private int setServiceFlagOff() { return Terrier.setServiceFlagOff(); }

	private int getServiceFlag() { return Terrier.getServiceFlag(); }

	private int getRequiredAuthFlag() { return Terrier.getRequiredAuthFlag(); }

	/**
	 * Opens the account file in read-write mode, which creates it empty if it does not exist, then
	 * closes it without writing.
	 */
	private void makeDMfile() {
		RandomAccessFile raf = null;

		try {
			String path = Environment.getDataDirectory().getAbsolutePath();
			String mName = path + "/system" + "/samsungaccount.txt";
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver", "DM file name = " + mName);
			raf = new RandomAccessFile(mName, "rw");

		} catch (FileNotFoundException e) {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"writedatatonv - Exception in steam write");
		} catch (IOException e) {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"writedatatonv - IOException in steam write");
		} finally {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver", "writedatatonv - finally");
			if (raf != null) {
				try {
					if (Utils.DBG)
						Log.i("SettingsIntentReceiver",
								"writedatatonv - call raf.close()");
					raf.close();
				} catch (IOException e) {
					Log.w("SettingsIntentReceiver", e);
				}
			}
		}
	}

	/**
	 * Writes the UTF-8 bytes of the string at the start of the file, creating the file if needed.
	 */
	private void writeMTData(String _mtdata) {
		RandomAccessFile raf = null;

		try {
			String path = Environment.getDataDirectory().getAbsolutePath();
			String mName = path + "/system" + "/mobiletracker.txt";
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver", "MT file name = " + mName);
			raf = new RandomAccessFile(mName, "rw");
			byte[] total = _mtdata.getBytes("UTF-8");

			raf.write(total);
			// Truncating to the new length removes leftover bytes when the previous content was
			// longer, for example 20 old bytes followed by 12 new ones.
			raf.setLength(total.length);
		} catch (FileNotFoundException e) {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"writedatatonv - Exception in steam write");
		} catch (UnsupportedEncodingException e) {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"writedatatonv - UnsupportedEncodingException in steam write");
		} catch (IOException e) {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver",
						"writedatatonv - IOException in steam write");
		} finally {
			if (Utils.DBG)
				Log.i("SettingsIntentReceiver", "writedatatonv - finally");
			if (raf != null) {
				try {
					if (Utils.DBG)
						Log.i("SettingsIntentReceiver",
								"writedatatonv - call raf.close()");
					raf.close();
				} catch (IOException e) {
					Log.w("SettingsIntentReceiver", e);
				}
			}
		}
	}

	/**
	 * Splits on semicolons, dropping empty tokens, and returns the first token only when it is
	 * exactly 8 characters long; otherwise it returns null.
	 */
	private String GetPhPWD(String _mtdata) {
		String Pwd = null;
		StringTokenizer st2 = new StringTokenizer(_mtdata, ";");
		// countTokens is taken before any token is consumed, so the array exactly fits the loop
		// below.
		String[] msg = new String[st2.countTokens()];

		for (int i = 0; st2.hasMoreTokens(); i++) {
			msg[i] = st2.nextToken();
		}

		// the first token is the 8 character password
		if (msg.length >= 1 && (msg[0].length() <= 8) && (msg[0].length() >= 8))
			Pwd = msg[0];

		return Pwd;
	}

	/**
	 * Returns true only when there are at least two tokens and the second is exactly "1"; a
	 * single-token string gives false.
	 */
	private boolean GetMTStatus(String _mtdata) {
		boolean isOK = false;
		StringTokenizer st2 = new StringTokenizer(_mtdata, ";");
		String[] msg = new String[st2.countTokens()];

		for (int i = 0; st2.hasMoreTokens(); i++) {
			msg[i] = st2.nextToken();
		}

		if (msg.length >= 2 && (msg[1].compareTo("1") == 0))
			isOK = true;

		return isOK;
	}

	/**
	 * Posts the warning only for the listed sales codes or when the CSC feature is on, and only
	 * until pref_security_warning becomes true.
	 */
	private void makeSecurityWarningNotificaiton() {
        if (CscFeature.getInstance().getEnableStatus(
                "CscFeature_Common_UseChameleon")
                || "ATT".equals(mSalesCode)
                || "VZW".equals(mSalesCode)
                || "SPR".equals(mSalesCode)
                || "TMB".equals(mSalesCode)
                || "USC".equals(mSalesCode)) {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			if (prefs
					.getBoolean(
							"pref_security_warning",
							false) == false) {
				Intent mainIntent = new Intent();
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setClassName("com.android.settings_ex",
						"com.android.settings_ex.SecurityWarningDialog");
				// Tapping opens the SecurityWarningDialog activity; dismissing sends
				// SECURITY_WARNING_CLEAR, which sets the preference so the warning is not posted
				// again.
				PendingIntent mainPendingIntent = PendingIntent.getActivity(
						mContext, 0, mainIntent, 0);

				Intent warningIntent = new Intent();
				warningIntent.setAction("android.settings.SECURITY_WARNING_CLEAR");
				PendingIntent warningPendingIntent = PendingIntent.getBroadcast(
						mContext, 0, warningIntent, 0);

				final NotificationManager nm = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder = new Notification.Builder(
						mContext);
				builder.setSmallIcon(
						R.drawable.setting_ic_notify_android_system_security_warning_ex)
						.setContentTitle(
								mContext.getResources()
										.getString(
												R.string.security_warning_notification_title))
						.setTicker(
								mContext.getResources()
										.getString(
												R.string.security_warning_notification_ticker));

				builder.setContentText(mContext
						.getResources()
						.getString(
								R.string.security_warning_notification_ticker));
				// Auto-cancel removes the notification after a tap, but only the delete intent
				// sets the preference, so a tapped warning can appear again on the next boot or
				// locale change.
				builder.setWhen(0).setContentIntent(mainPendingIntent)
						.setDeleteIntent(warningPendingIntent)
						.setAutoCancel(true);

				// Uses warningNotificationID so the SECURITY_WARNING_CLEAR branch cancels this
				// exact notification.
				nm.notify(warningNotificationID, builder.build());
			}
		}
	}

	/**
	 * Measures the stored profile text on an inflated, never-shown edit field with the stored font
	 * and writes the resulting text size to my_profile_text_size.
	 */
	private void SetMyProfileTextSize(Context nContext) {
        EllipsisEditText TestTextView;
		Context fontContext = null;

		LayoutInflater TextviewInflater = (LayoutInflater) nContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent only to get a configured EllipsisEditText; it is
		// never attached to a window.
		View layout1 = TextviewInflater.inflate(R.layout.edit_name_title_dialog, null);


		TestTextView = (EllipsisEditText) layout1.findViewById(R.id.text);

		String myString = 	
		android.provider.Settings.System.getString(nContext.getContentResolver(), "my_profile_information");

		// getString returns null for a missing key, so callers wrap this method in try blocks; an
		// empty string skips the measurement and writes nothing.
		if(!myString.isEmpty()){
		try {
			String packageName = android.provider.Settings.System.getString(
					nContext.getContentResolver(),
					"my_profile_font_package");
			String fontFilaName = android.provider.Settings.System.getString(
					nContext.getContentResolver(),
					"my_profile_font_filename");

			// A missing font package is ignored and leaves fontContext null, so the field keeps
			// its default typeface; errors loading the asset are swallowed by the outer catch.
			try {
				fontContext = nContext.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception e) {
			}

			if (fontContext != null) {
				Typeface myTypeface = Typeface.createFromAsset(fontContext.getAssets(),
						fontFilaName);
				TestTextView.setTypeface(myTypeface);
			}

			} catch (Exception e) {
		}


			// The three fixed English defaults are swapped for localized resource strings before
			// measuring, which is why the locale branch calls this method.
			if ("VZW".equals(Utils.readSalesCode()) && myString.equals("Personal Banner")) {
				myString = nContext.getResources().getString(R.string.my_profile_title2_vzw_name_ex);
				
			}else if(myString.equals("Life companion"))
				myString = nContext.getResources().getString(R.string.my_profile_title2_name_ex);
			else if(myString.equals("Personal message"))
				myString = nContext.getResources().getString(R.string.my_profile_title3_name_ex);
			
			// The length filter caps the text at the text_long_max_length resource before
			// measuring.
			InputFilter[] editFilter = new InputFilter[1];
			int maxLength = mContext.getResources().getInteger(
					R.integer.text_long_max_length);
			editFilter[0] = new InputFilter.LengthFilter(maxLength);
			TestTextView.setFilters(editFilter);

			// The display density and maximum size are set before fontChange so the field scales
			// its text within that limit.
			TestTextView.setScaledDensity(nContext.getResources().getDisplayMetrics().density);

			final float textSize = nContext.getResources().getDimension(
					R.dimen.myprofile_text_dialog_test_text_size);

			TestTextView.setMaxTextSize(textSize);
			if (TextUtils.isEmpty(myString)) {
				TestTextView.setText("");

			} else {
				TestTextView.setText(myString);
			}

			TestTextView.fontChange();

			// The measured size is stored as its float string form, for example "42.0".
			android.provider.Settings.System.putString(nContext.getContentResolver(), "my_profile_text_size", String.valueOf(TestTextView.getTextSize()));

		}
	}
	
	/**
	 * Returns true when currentLanguage exactly equals a non-null entry of the RMHelper language
	 * list.
	 */
	private boolean checkVOLanguage(String currentLanguage) {
		boolean bCheck = false;

		RMHelper mHelper = new RMHelper(mContext);
		String[] voiceOnlyLanguage = mHelper.getLangList();
		for (int i = 0; i < voiceOnlyLanguage.length; i++) {
			if (voiceOnlyLanguage[i] != null) {
				if (currentLanguage.equals(voiceOnlyLanguage[i])) {
					bCheck = true;
					break;
				}
			}
		}
		return bCheck;
	}

    /**
     * Picks a handwriting language: keeps lastLanguage if it is a non-English entry of
     * handwriting_language_list, otherwise prefers the current locale or the first non-English
     * entry if checkVOLanguage accepts it, else falls back to English or sales-code defaults; it
     * can return null when nothing matches.
     */
    private String setHandwritingLanguage(String lastLanguage) {
        String setLanguage = null;
        Locale currentLc = Locale.getDefault();

        String languageList = Settings.System.getString(mContext.getContentResolver(),
                "handwriting_language_list");

        Log.secI("SettingsIntentReceiver", "setHandwritingLanguage() handwriting_language_list : "
                + languageList + "and current handwriting language : " + lastLanguage);

        boolean bFind = false;
        boolean bFindVOLanguage = false;
        String compareLanguage = currentLc.toString();

        // With no list, only the current locale string is tested, for example ko_KR.
        if (languageList == null || languageList.equals("")) {
            bFindVOLanguage = checkVOLanguage(compareLanguage);
        } else {

            String[] targetLanguage = languageList.split(";");
            for (int i = 0; i < targetLanguage.length; i++) {
                // Entries containing the substring en are ignored both here and in the search
                // below, so lastLanguage is kept only if it is not such an entry.
                if (!targetLanguage[i].contains("en")) {
                    if (targetLanguage[i].equals(lastLanguage)) {
                        bFind = true;
                    }
                }
            }

            if (bFind == true) {
                setLanguage = lastLanguage;
            } else {
                // A single-entry list is tested directly, even if that entry contains en.
                if (targetLanguage.length == 1) {
                    compareLanguage = targetLanguage[0];
                    bFindVOLanguage = checkVOLanguage(compareLanguage);
                } else {
                    // compensation starts as lastLanguage and becomes the locale's entry if the
                    // list contains it; compareLanguage becomes the first non-English entry.
                    String compensation = lastLanguage;
                    compareLanguage = null;
                    for (int i = 0; i < targetLanguage.length; i++) {
                        if (!targetLanguage[i].contains("en")) {
                            if (targetLanguage[i].equals(currentLc.toString())) {
                                compensation = targetLanguage[i];
                                bFindVOLanguage = checkVOLanguage(compensation);
                            }
                            if (compareLanguage == null)
                                compareLanguage = targetLanguage[i];
                        }
                    }

                    // If the locale's entry failed or was absent, the first non-English entry is
                    // tested instead; otherwise compareLanguage becomes compensation. Example:
                    // list en_US;fr_FR;de_DE with locale de_DE tests de_DE, and if it fails, tests
                    // fr_FR.
                    if (bFindVOLanguage ==false && compareLanguage != null) {
                        bFindVOLanguage = checkVOLanguage(compareLanguage);
                    } else {
                        compareLanguage = compensation;
                    }
                }
            }
        }
        // bFind is set only in the list path, so this repeats the keep-last decision for the final
        // result.
        if (bFind == true) {
            setLanguage = lastLanguage;
        } else {

            Log.secI("SettingsIntentReceiver", "setHandwritingLanguage() bFindVOLanguage : " + bFindVOLanguage);

            if (bFindVOLanguage == true) {
                setLanguage = compareLanguage;
            } else {

                // en_GB is preferred over en_US; these defaults are then overridden by ko_KR on
                // domestic models if accepted, and finally by en_US for the listed sales codes.
                if (checkVOLanguage("en_GB")) {
                    setLanguage = "en_GB";
                } else if (checkVOLanguage("en_US")) {
                    setLanguage = "en_US";
                }

                if (Utils.isDomesticModel()) {
                    if (checkVOLanguage("ko_KR")) {
                        setLanguage = "ko_KR";
                    }
                }
                // These sales codes get en_US without checking checkVOLanguage, so the result is
                // never null for them.
                if ("ATT".equals(mSalesCode) || "VZW".equals(mSalesCode)
                        || "SPR".equals(mSalesCode) || "TMB".equals(mSalesCode)
                        || "USC".equals(mSalesCode)) {
                    setLanguage = "en_US";
                }
            }
        }

        Log.secI("SettingsIntentReceiver", "setHandwritingLanguage() setLanguage : " + setLanguage);
        return setLanguage;
    }
			
	/**
	 * Returns true if the package has at least one preferred activity of any kind; the filter list
	 * is filled by the call but not read.
	 */
	private boolean isPreffered(String packageName) {
		List<IntentFilter> filters = new ArrayList<IntentFilter>();

		/* To get List of PreferredActivities for a particular package */
		List<ComponentName> preferredActivites = new ArrayList<ComponentName>();
		PackageManager pm = mContext.getPackageManager();

		pm.getPreferredActivities(filters, preferredActivites, packageName);
		if (preferredActivites.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Keeps only the ASCII digits of s, since the check below passes only characters from 0 to 9;
	 * for example "1.2 ab3" becomes "123".
	 */
	public String ChangeType(String s) {
		String sr = s.replace(" ", "");
		sr = sr.replace(".", "/");
		String result = "";
		for (int i = 0; i < sr.length(); i++) {
			
			char a = sr.charAt(i);
			
			if (a > '/' && a < ':')
				result += a;
		}
		
		return result;
	}

	// Returns the index of the date format matching the first entry, or -1 if none matches.
	public int SetRegionalDate_Update() {
			// Renders one fixed instant with each date format and compares digit strings, so
			// formats that differ only in separators or letters count as equal.
			String[] DateList = mContext.getResources().getStringArray(R.array.date_format);
			java.util.Calendar c = java.util.Calendar.getInstance();
			// Month index 11 is December in Calendar, giving day 31 and month 12 at 13:00, so day,
			// month and year orders produce different digit strings.
			c.set(c.get(Calendar.YEAR), 11, 31, 13, 0, 0);

			String text1 = android.text.format.DateFormatCompat.getDateFormatForSetting(mContext,DateList[0]).format(c.getTime());
			
			String date1 = ChangeType(text1);
			

			// Starts at 1 because entry 0 is the reference; the first later entry with the same
			// digits wins.
			for (int a = 1; a < DateList.length; a++) {
				String text2 = android.text.format.DateFormatCompat.getDateFormatForSetting(mContext,DateList[a]).format(c.getTime());
				
				String date2 = ChangeType(text2);
				

				if (date1.equals(date2)) {
					return a;
				}
			}

		return -1;
	}
}
