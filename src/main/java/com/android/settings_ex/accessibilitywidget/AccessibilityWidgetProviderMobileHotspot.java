/*
 * Runs a home-screen widget that shows and toggles the mobile hotspot. The shown state is the
 * secure setting "mobile_hotspot_widget", which a shared static receiver keeps in step with
 * hotspot state broadcasts; airplane mode forces the off icon. A tap returns as a
 * category-alternative broadcast handled by toggleWidgetMode. That method either clears the
 * setting and disables the access point, or broadcasts WIFI_AP_ENABLE_WARNING and leaves enabling
 * to whoever handles it. When the hotspot later reports its state, the receiver sets the flag and
 * redraws.
 */
package com.android.settings_ex.accessibilitywidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.settings_ex.R;

public class AccessibilityWidgetProviderMobileHotspot extends AppWidgetProvider {

	static final ComponentName THIS_APPWIDGET = new ComponentName(
			"com.android.settings_ex", "com.android.settings_ex.accessibilitywidget.AccessibilityWidgetProviderMobileHotspot");
	/**
	 * Assigned only on the turn-off path of toggleWidgetMode.
	 */
	private WifiManager mWifiManager;

	/**
	 * One receiver for all instances, registered on the application context. It redraws on
	 * airplane-mode and orientation changes and mirrors hotspot state into the setting.
	 */
	private static class SettingsBroadcastReceiver extends
			BroadcastReceiver {

		private Context mContext;

		private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

		SettingsBroadcastReceiver(Context context) {
			mContext = context;
		}

		void registerBroadcastReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			filter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
			mContext.registerReceiver(this, filter);
		}

		void unregisterBroadcastReceiver() {
			mContext.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			final String action = intent.getAction();

			// Airplane mode changes the icon on its own, so any change redraws.
			if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
				updateWidget(mContext);

			} else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
				final int orientation = mContext.getResources()
						.getConfiguration().orientation;

				// Redraws only when the orientation changes to a defined value.
				if (orientation != Configuration.ORIENTATION_UNDEFINED) {
					if (mOrientation != orientation) {
						updateWidget(mContext);
						mOrientation = orientation;
					}
				}
			} else if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION
					.equals(action)) {
				// A missing extra defaults to FAILED, which clears the flag.
				int widgetState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_AP_STATE,
						WifiManager.WIFI_AP_STATE_FAILED);
				
				// Enabled writes 1; failed or disabled writes 0. Any other state, such as enabling
				// or disabling, leaves the flag and the widget unchanged.
				if(widgetState == WifiManager.WIFI_AP_STATE_ENABLED){
					Settings.Secure.putInt(mContext.getContentResolver(),
							"mobile_hotspot_widget", 1);
					updateWidget(mContext);
				}else if (widgetState == WifiManager.WIFI_AP_STATE_FAILED
							|| widgetState == WifiManager.WIFI_AP_STATE_DISABLED) {
						Settings.Secure.putInt(mContext.getContentResolver(),
								"mobile_hotspot_widget", 0);
						updateWidget(mContext);

				}
			}
		}
	}

	/**
	 * Null until checkBroadcastReceiver registers it; onDisabled sets it back to null.
	 */
	private static SettingsBroadcastReceiver sBroadcastReceiver;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.secD("AccessibilityWidgetProviderMobileHotspot",
				"onUpdate, appWidgetIds.length : " + appWidgetIds.length);

		final RemoteViews view = buildUpdate(context);
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], view);
		}

		checkBroadcastReceiver(context);
	}

	@Override
	public void onEnabled(Context context) {
		Log.i("AccessibilityWidgetProviderMobileHotspot", "onEnabled");
		checkBroadcastReceiver(context);
	}

	@Override
	public void onDisabled(Context context) {
		Log.i("AccessibilityWidgetProviderMobileHotspot", "onDisabled");

		if (sBroadcastReceiver != null) {
			sBroadcastReceiver.unregisterBroadcastReceiver();
			sBroadcastReceiver = null;
		}
	}

	/**
	 * Uses one layout in every orientation, then routes a tap on it back to this provider as
	 * button 1.
	 */
	static RemoteViews buildUpdate(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widgetmanager_layout_mobilehotspot);

		views.setOnClickPendingIntent(R.id.widget_layout,
				getLaunchPendingIntent(context, 1));

		updateButtons(views, context);

		return views;
	}

	public static void updateWidget(Context context) {
		final RemoteViews views = buildUpdate(context);

		final AppWidgetManager gm = AppWidgetManager.getInstance(context);

		Log.secD("AccessibilityWidgetProviderMobileHotspot",
				"updateWidget : " + THIS_APPWIDGET);
		gm.updateAppWidget(THIS_APPWIDGET, views);

		checkBroadcastReceiver(context);
	}

	private static void updateButtons(RemoteViews views, Context context) {
		views.setViewVisibility(R.id.widget_layout, View.VISIBLE);
		views.setViewVisibility(R.id.widget_content, View.VISIBLE);


		// Shows on only if the flag is set and airplane mode is off. Example: flag 1 with airplane
		// mode on shows the off icon.
		if (getWidgetMode(context) && !isAirplaneMode(context)) {
			views.setImageViewResource(R.id.widget_imageview,
					R.drawable.mobile_hotspot_widget_icon_on_acc);
			Log.secD("AccessibilityWidgetProviderMobileHotspot",
					"updateButtons , icon_on");
		} else {
			views.setImageViewResource(R.id.widget_imageview,
					R.drawable.mobile_hotspot_widget_icon_off_acc);
			Log.secD("AccessibilityWidgetProviderMobileHotspot",
					"updateButtons , icon_off");
		}
	}

	private static PendingIntent getLaunchPendingIntent(Context context,
			int buttonId) {
		Intent launchIntent = new Intent();
		launchIntent.setClass(context,
				AccessibilityWidgetProviderMobileHotspot.class);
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

		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			Uri data = intent.getData();
			// "custom:1" yields button 1; a non-numeric part makes parseInt throw
			// NumberFormatException.
			int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
			if (buttonId == 1) {
				Log.secD("AccessibilityWidgetProviderMobileHotspot",
						"BUTTON_CENTER : ");

				toggleWidgetMode(context);
			}
			// Redraws after every tap, although the flag may not change until the receiver hears a
			// new state.
			updateWidget(context);
		}

	}

	private void toggleWidgetMode(Context context) {

		Intent intent = new Intent(
				"android.intent.action.WIFI_AP_ENABLE_WARNING");

		// In airplane mode a tap always takes the turn-off path and shows a toast, even when the
		// flag is already 0.
		if (getWidgetMode(context) || isAirplaneMode(context)) {
			Settings.Secure.putInt(context.getContentResolver(),
					"mobile_hotspot_widget", 0);

			mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (mWifiManager != null) {
				WifiManagerSec.setWifiApEnabled(mWifiManager, null, false);
			}

			if (isAirplaneMode(context)) {
				Toast.makeText(context, R.string.airplane_turn_off_string, Toast.LENGTH_SHORT).show();
			}

		} else {
			// Does not enable the hotspot here; the flag becomes 1 only once the receiver sees
			// WIFI_AP_STATE_ENABLED.
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Any nonzero value counts as on; a missing setting reads as 0, which means off.
	 */
	private static boolean getWidgetMode(Context context) {
		int mode = android.provider.Settings.Secure.getInt(
				context.getContentResolver(), "mobile_hotspot_widget", 0);
		boolean returnMode = false;

		if (mode != 0) {
			returnMode = true;
		} else {
			returnMode = false;
		}

		Log.secD("AccessibilityWidgetProviderMobileHotspot",
				"getWidgetMode : " + returnMode);
		return returnMode;
	}

	private static boolean isAirplaneMode(Context context) {
		boolean returnMode;
		
		returnMode = Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

		return returnMode;
	}

	/**
	 * Registers at most once while the static field is set, using the application context so the
	 * registration is not tied to one broadcast.
	 */
	private static void checkBroadcastReceiver(Context context) {
		if (sBroadcastReceiver == null) {
			sBroadcastReceiver = new SettingsBroadcastReceiver(
					context.getApplicationContext());
			sBroadcastReceiver.registerBroadcastReceiver();
		}
	}

}
