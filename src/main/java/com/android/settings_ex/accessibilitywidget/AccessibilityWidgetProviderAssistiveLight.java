/*
 * Runs a home-screen widget that switches a torch light on and off. The on/off state is kept in
 * the system setting "torch_light" and shown in the widget's icon, text color and spoken
 * description, and in an ongoing notification. A tap comes back to onReceive as a
 * category-alternative broadcast, which calls toggleWidgetMode and then redraws through
 * updateWidget. One static receiver, registered lazily, tracks orientation and battery and stores
 * the last level and charging flag in static fields. While the light is on, both that receiver and
 * a delayed static handler message broadcast ACTION_ASSISTIVE_OFF at 5% battery or lower.
 */
package com.android.settings_ex.accessibilitywidget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.hardware.SecHardwareInterface;

public class AccessibilityWidgetProviderAssistiveLight extends AppWidgetProvider {

	/**
	 * Last battery level reported by the receiver. It starts at 100, and onEnabled resets it to
	 * 100, so the low-battery check in toggleWidgetMode does not trigger before a real reading
	 * arrives.
	 */
	private static int mStaticBatteryLevel = 100;
	/**
	 * Set while the last battery broadcast reported charging. While charging, toggleWidgetMode
	 * never schedules the delayed shut-off.
	 */
	private static boolean mStaticBatteryCharging= false;

	/**
	 * Lets updateWidget redraw every instance of this provider in one call.
	 */
	static final ComponentName THIS_APPWIDGET = new ComponentName(
			"com.android.settings_ex", "com.android.settings_ex.accessibilitywidget.AccessibilityWidgetProviderAssistiveLight");

	/**
	 * Configuration and battery broadcasts can only be received by a receiver registered in code,
	 * so this one is registered on the application context.
	 */
	private static class SettingsBroadcastReceiver extends BroadcastReceiver {

		private Context mContext;

		/**
		 * Orientation last drawn for. It starts undefined, so the first defined orientation always
		 * causes a redraw.
		 */
		private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

		SettingsBroadcastReceiver(Context context) {
			mContext = context;
		}

		void registerBroadcastReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is sticky, so registering normally delivers the current
			// battery state right away and fills the static fields.
			mContext.registerReceiver(this, filter);
		}

		void unregisterBroadcastReceiver() {
			mContext.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, android.content.Intent intent) {

			final String action = intent.getAction();

			// Redraws only when the orientation really changes, because buildUpdate picks its
			// layout by orientation. Any other configuration change is ignored here.
			if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
				final int orientation = mContext.getResources()
						.getConfiguration().orientation;

				if (orientation != Configuration.ORIENTATION_UNDEFINED) {
					if (mOrientation != orientation) {
						updateWidget(mContext);
						mOrientation = orientation;
					}
				}
			}

			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				Log.secD(
						"AccessibilityWidgetProviderAssistiveLight",
						"onReceive() PLUG:" + intent.getIntExtra("plugged", 0)
								+ " / STATUS:"
								+ intent.getIntExtra("status", 1) + " / LEVEL:"
								+ intent.getIntExtra("level", 0));

				int battStatus = intent.getIntExtra("status", 1);
				// A missing level extra defaults to 0. That counts as low battery and can trigger
				// the shut-off while the light is on.
				int mBatteryLevel = intent.getIntExtra("level", 0);
				mStaticBatteryLevel = mBatteryLevel;

				if (battStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
					mStaticBatteryCharging = true;
					// Charging cancels any delayed shut-off scheduled by toggleWidgetMode.
					mHandler.removeMessages(0);
					Log.secD("AccessibilityWidgetProviderAssistiveLight",
							"onReceive() : cancel Timer");
				} else {
					mStaticBatteryCharging = false;
					Log.secD(
							"AccessibilityWidgetProviderAssistiveLight",
							"onReceive() mBatteryLevel : " + mBatteryLevel
									+ " / Static Battery Level : "
									+ mStaticBatteryLevel);
					// Shuts off immediately only if no delayed shut-off is pending and the light
					// is on. Example: level 4, discharging, light on, no message queued: the
					// receiver sends ACTION_ASSISTIVE_OFF and shows the toast. It does not write
					// torch_light itself.
					if (!mHandler.hasMessages(0) && getWidgetMode(context)) {
						if (mBatteryLevel <= 5) {
							context.sendBroadcast(new Intent(
									"android.intent.action.ACTION_ASSISTIVE_OFF"));
							Toast.makeText(context, R.string.assistive_light_disabled_text, Toast.LENGTH_SHORT).show();
							Log.secD(
									"AccessibilityWidgetProviderAssistiveLight",
									"onReceive() low battery ASSISTIVE OFF : "
											+ mBatteryLevel);
						}
					}
				}
			}
		}
	}

	/**
	 * One receiver shared by all instances; null means it is not registered.
	 * checkBroadcastReceiver creates it and onDisabled clears it.
	 */
	private static SettingsBroadcastReceiver sBroadcastReceiver;

	/**
	 * Built on first use by this object and afterwards only given fresh text and a new intent.
	 */
	private Notification mAssistiveNotification;
	/**
	 * Created with the looper of the thread that initializes the class. Message 0 is the delayed
	 * low-battery shut-off and carries its Context in obj.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.secD("AccessibilityWidgetProviderAssistiveLight",
					"handleMessage: " + msg.what);

			switch (msg.what) {
			// Sends the same broadcast and toast as the receiver's immediate shut-off. It does not
			// change torch_light here.
			case 0: {
				Context mContext = (Context) msg.obj;
				Intent mIntent = new Intent(
						"android.intent.action.ACTION_ASSISTIVE_OFF");
				mContext.sendBroadcast(mIntent);
				Toast.makeText(mContext,R.string.assistive_light_disabled_text, Toast.LENGTH_SHORT).show();
				break;
            }
            default:
                    break;
			}
		}
	};

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.secD("AccessibilityWidgetProviderAssistiveLight",
				"onUpdate, appWidgetIds.length : " + appWidgetIds.length);

		// One RemoteViews is built and pushed to every id, since all instances show the same
		// state.
		final RemoteViews view = buildUpdate(context);
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], view);
		}

		checkBroadcastReceiver(context);
	}

	@Override
	public void onEnabled(Context context) {
		checkBroadcastReceiver(context);
		// The level is held at 100 until the next battery broadcast overwrites it.
		mStaticBatteryLevel = 100;
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed. Clearing the field lets a later onEnabled or
		// updateWidget register again.
		if (sBroadcastReceiver != null) {
			sBroadcastReceiver.unregisterBroadcastReceiver();
			sBroadcastReceiver = null;
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removing an instance while the light is on turns it off. The setting is written first,
		// then the hardware is switched, the widget is redrawn and the notification is cancelled
		// by its icon id. If the hardware call throws, the redraw and cancel are skipped because
		// they sit in the same try.
		if (getWidgetMode(context) == true) {
			android.provider.Settings.System.putInt(
					context.getContentResolver(), "torch_light", 0);

			int FlashNotiOn = context.getSharedPreferences("prefs",
					Activity.MODE_PRIVATE).getInt("key_flash_notitification_eabled", 0);
			if (FlashNotiOn == 1) {
				Settings.System.putInt(context.getContentResolver(),
						"flash_notification", 1);
			}

			try {
				SecHardwareInterface.setTorchLight(0);
				updateWidget(context);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(R.drawable.stat_assistive_light);

			} catch (Exception e) {
				Log.secE("AccessibilityWidgetProviderAssistiveLight",
						"could not turn off torch light", e);
			}
		}
	}

	/**
	 * Picks a layout, routes a tap on the layout back to this provider as button 1, then applies
	 * the on/off look through updateButtons.
	 */
	static RemoteViews buildUpdate(Context context) {
		RemoteViews views = null;

		// Non-tablets always use the portrait layout; tablets choose by the current orientation.
		if (!Utils.isTablet(null)) {
			views = new RemoteViews(context.getPackageName(),
					R.layout.widgetmanager_layout_assistivelight);

			Log.secE("AccessibilityWidgetProviderAssistiveLight",
					"buildUpdate PORTRAIT");
		} else {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				views = new RemoteViews(context.getPackageName(),
						R.layout.widgetmanager_layout_assistivelight);

				Log.secE("AccessibilityWidgetProviderAssistiveLight",
						"buildUpdate PORTRAIT");
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				views = new RemoteViews(context.getPackageName(),
						R.layout.widgetmanager_layout_assistivelight_land);

				Log.secE("AccessibilityWidgetProviderAssistiveLight",
						"buildUpdate LANDSCAPE");
			}
		}

		views.setOnClickPendingIntent(R.id.widget_layout,
				getLaunchPendingIntent(context, 1));

		updateButtons(views, context);

		return views;
	}

	/**
	 * Shared redraw used after taps, orientation changes and deletes. It also makes sure the
	 * receiver is registered, so a redraw in a fresh process registers it again.
	 */
	public static void updateWidget(Context context) {
		final RemoteViews views = buildUpdate(context);
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);

		Log.secD("AccessibilityWidgetProviderAssistiveLight",
				"updateWidget : " + THIS_APPWIDGET);
		gm.updateAppWidget(THIS_APPWIDGET, views);

		checkBroadcastReceiver(context);
	}

	private static void updateButtons(RemoteViews views, Context context) {
		views.setViewVisibility(R.id.widget_layout, View.VISIBLE);
		views.setTextViewText(R.id.widget_textview, context.getString(R.string.accessibility_widget_provider_assistive_light));

		// The look follows only the stored torch_light setting, not the hardware's actual state.
		if (getWidgetMode(context) == true) {
			views.setImageViewResource(R.id.widget_imageview, R.drawable.accessibility_widget_button_assistivelight_on);
			// The color resource is read as a string and parsed, so it must be in a form
			// Color.parseColor accepts, such as "#RRGGBB"; otherwise parseColor throws
			// IllegalArgumentException.
			String on_color = context.getResources().getString(R.color.assistive_widget_on_color);

			views.setTextColor(R.id.widget_textview , Color.parseColor(on_color));

			String strTalkback_RMY_1 = context.getString(R.string.accessibility_widget_talkback_sentence_text_before_name_RMY);
			String strTalkback_RMY_2 = context.getString(R.string.accessibility_widget_talkback_assistive_light_RMY_1_on);
			// The on or off template receives the sentence prefix as its format argument,
			// producing the description that accessibility services read aloud.
			String strTalkback_RMY_All = String.format(strTalkback_RMY_2, strTalkback_RMY_1);

			views.setContentDescription(R.id.widget_layout, strTalkback_RMY_All);
			Log.secD("AccessibilityWidgetProviderAssistiveLight",
					"updateButtons , icon_on");
		} else {
			views.setImageViewResource(R.id.widget_imageview, R.drawable.accessibility_widget_button_assistivelight_off);
			String off_color = context.getResources().getString(R.color.assistive_widget_off_color);

			views.setTextColor(R.id.widget_textview , Color.parseColor(off_color));

			Log.secD("AccessibilityWidgetProviderAssistiveLight",
					"updateButtons , icon_off");

			String strTalkback_RMY_1 = context.getString(R.string.accessibility_widget_talkback_sentence_text_before_name_RMY);
			String strTalkback_RMY_2 = context.getString(R.string.accessibility_widget_talkback_assistive_light_RMY_1_off);
			String strTalkback_RMY_All = String.format(strTalkback_RMY_2, strTalkback_RMY_1);

			views.setContentDescription(R.id.widget_layout, strTalkback_RMY_All);
		}
	}

	/**
	 * The button id is encoded in the data URI, for example "custom:1", and onReceive parses it
	 * back. With request code 0 and no flags, the same id always maps to an equal PendingIntent.
	 */
	private static PendingIntent getLaunchPendingIntent(Context context,
			int buttonId) {
		Intent launchIntent = new Intent();
		launchIntent.setClass(context,
				AccessibilityWidgetProviderAssistiveLight.class);
		launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		launchIntent.setData(Uri.parse("custom:" + buttonId));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0 /*
																 * no
																 * requestCode
																 */,
				launchIntent, 0 /* no flags */);
		return pi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		final String action = intent.getAction();

		// Widget taps carry this category. The scheme-specific part is the button id ("custom:1"
		// becomes 1); a non-numeric part makes parseInt throw NumberFormatException.
		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			Uri data = intent.getData();
			int buttonId = Integer.parseInt(data.getSchemeSpecificPart());

			if (buttonId == 1) {
				Log.secD("AccessibilityWidgetProviderAssistiveLight",
						"BUTTON_CENTER : ");

				toggleWidgetMode(context);
			}

			// Redraws after every tap so the icon matches the new setting.
			updateWidget(context);
		} else {

        // On a locale change while the light is on, the ongoing notification is cancelled and
        // posted again so its title and text load in the new language.
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {

            if (getWidgetMode(context)){
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(R.drawable.stat_assistive_light);

                if (mAssistiveNotification == null) {
                    mAssistiveNotification = new Notification();
                    mAssistiveNotification.icon = R.drawable.stat_assistive_light;
                    mAssistiveNotification.when = 0;
                    mAssistiveNotification.flags = Notification.FLAG_ONGOING_EVENT;
                    mAssistiveNotification.tickerText = context.getString(R.string.assistive_light_title);
                }

                Intent mIntent = new Intent("android.intent.action.ACTION_ASSISTIVE_OFF");
                // Tapping the notification broadcasts ACTION_ASSISTIVE_OFF.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, mIntent, 0);

                mAssistiveNotification.setLatestEventInfo(context,context.getString(R.string.assistive_light_title), context.getString(R.string.assistive_light_notification_text), pi);
                notificationManager.notify(mAssistiveNotification.icon, mAssistiveNotification);
            }
        }

			// A request to redraw only, with no change to the state.
			if ("android.intent.action.ACTION_ASSISTIVE_OFF_WIDGETUPDATE"
					.equals(action)) {
				updateWidget(context);
			}
		}
	}

	/**
	 * Reads the current state, then takes one branch. Turning on writes torch_light 1, switches
	 * the hardware, may schedule the low-battery shut-off, posts the ongoing notification and
	 * saves and disables flash_notification. Turning off writes 0, switches the hardware off,
	 * cancels the timer and notification, and restores flash_notification.
	 */
	private void toggleWidgetMode(Context context) {
		Log.secD("AccessibilityWidgetProviderAssistiveLight",
				"toggleWidgetMode() Static Battery Level : "
						+ mStaticBatteryLevel);

		SharedPreferences preferences = context.getSharedPreferences("prefs",
				Activity.MODE_PRIVATE);

		if (!getWidgetMode(context)) {
			android.provider.Settings.System.putInt(
					context.getContentResolver(), "torch_light", 1);

			try {
				SecHardwareInterface.setTorchLight(1);

			} catch (Exception e) {
				Log.secE("AccessibilityWidgetProviderAssistiveLight",
						"could not turn off torch light", e);
			}

			// Example: level 5 and not charging posts message 0 to run 3000 ms later. Level 6, or
			// charging, posts nothing. The receiver removes the message if charging starts.
			if (mStaticBatteryLevel <= 5 && mStaticBatteryCharging == false) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(0, context),
						3000L);
			}

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			if (mAssistiveNotification == null) {
				mAssistiveNotification = new Notification();
				mAssistiveNotification.icon = R.drawable.stat_assistive_light;
				mAssistiveNotification.when = 0;
				mAssistiveNotification.flags = Notification.FLAG_ONGOING_EVENT;
				mAssistiveNotification.tickerText = context
						.getString(R.string.assistive_light_title);
			}

			Intent mIntent = new Intent(
					"android.intent.action.ACTION_ASSISTIVE_OFF");
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, mIntent,
					0);
			mAssistiveNotification.setLatestEventInfo(context,
					context.getString(R.string.assistive_light_title),
					context.getString(R.string.assistive_light_notification_text), pi);
			// The notification id is the icon resource id; every cancel call in this class uses
			// the same id.
			mNotificationManager.notify(mAssistiveNotification.icon,
					mAssistiveNotification);

			// Saves the flash notification setting before the torch runs so it can be restored.
			// Example: flash_notification 1 is saved as 1 and the setting is set to 0; the next
			// turn-off writes 1 back.
			int FlashNotiOn = Settings.System.getInt(
					context.getContentResolver(),
					"flash_notification", 0);
			Editor ed = preferences.edit();
			ed.putInt("key_flash_notitification_eabled", FlashNotiOn);
			ed.commit();
			if (FlashNotiOn == 1) {
				Settings.System.putInt(context.getContentResolver(),
						"flash_notification", 0);
			}

		} else {
			Settings.System.putInt(context.getContentResolver(), "torch_light",
					0);

			try {
				SecHardwareInterface.setTorchLight(0);

			} catch (Exception e) {
				Log.secE("AccessibilityWidgetProviderAssistiveLight",
						"could not turn off torch light", e);
			}

			// Removes any pending delayed shut-off so it cannot fire after a manual turn-off.
			mHandler.removeMessages(0);
			Log.secD("AccessibilityWidgetProviderAssistiveLight",
					"toggleWidgetMode() : cancel Timer");

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(R.drawable.stat_assistive_light);

			// Defaults to 0 when nothing was saved, so nothing is restored.
			int FlashNotiOn = preferences.getInt(
					"key_flash_notitification_eabled", 0);
			if (FlashNotiOn == 1) {
				Settings.System.putInt(context.getContentResolver(),
						"flash_notification", 1);
			}
		}
		Log.secD("AccessibilityWidgetProviderAssistiveLight",
				"toggleWidgetMode : " + getWidgetMode(context));
	}

	/**
	 * Any nonzero torch_light counts as on; a missing setting reads as 0, which means off.
	 */
	private static boolean getWidgetMode(Context context) {

		int mode = android.provider.Settings.System.getInt(
				context.getContentResolver(), "torch_light", 0);
		boolean returnMode = false;

		if (mode != 0) {
			returnMode = true;
		} else {
			returnMode = false;
		}

		Log.secD("AccessibilityWidgetProviderAssistiveLight",
				"getWidgetMode : " + returnMode);
		return returnMode;
	}

	/**
	 * Registers at most once while the static field is set. The application context is used so the
	 * registration is not tied to the context of one broadcast.
	 */
	private static void checkBroadcastReceiver(Context context) {
		if (sBroadcastReceiver == null) {
			sBroadcastReceiver = new SettingsBroadcastReceiver(
					context.getApplicationContext());
			sBroadcastReceiver.registerBroadcastReceiver();
		}
	}
}
