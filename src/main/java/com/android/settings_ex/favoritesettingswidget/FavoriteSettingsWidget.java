/*
 * Builds a home-screen widget whose entries each open a settings screen through a PendingIntent,
 * except one entry that broadcasts back to this provider. onUpdate builds a single RemoteViews
 * with buildUpdate and pushes it to every widget instance. getLaunchPendingIntent marks that one
 * entry with CATEGORY_ALTERNATIVE and a "custom:" data URI. onReceive recognizes that broadcast
 * and parses the button id back out. For id 1 it reads battery level and charging state from sysfs
 * files, then either shows a toast or starts DisplaySettings.
 */
package com.android.settings_ex.favoritesettingswidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.settings_ex.DisplaySettings;
import com.android.settings_ex.LockScreenWallpaper;
import com.android.settings_ex.R;
import com.android.settings_ex.SoundSettings;
import com.android.settings_ex.Utils;
import com.android.settings_ex.accounts.AddAccountSettings;
import com.android.settings_ex.fuelgauge.PowerUsageSummary;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FavoriteSettingsWidget extends AppWidgetProvider{

	static final ComponentName THIS_APPWIDGET =
		new ComponentName("com.android.settings_ex",
			"com.android.settings_ex.favoritesettingswidget.FavoriteSettingsWidget");

	/**
	 * Static so the value persists across provider instances in the same process; it is reassigned
	 * to the application context on every onUpdate.
	 */
	private static Context mContext = null;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The application context is stored rather than the receiver's context, because a static
        // field outlives the current broadcast.
        mContext = context.getApplicationContext();

		// Create  Views
		final RemoteViews views = buildUpdate(context, -1);

        // Apply the views to every widget instance
        for (int widgetId : appWidgetIds) {
            // Every id receives the same RemoteViews object; an empty appWidgetIds array updates
            // nothing.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

	/**
	 * Build the widget views and attach the click intents of each entry.
	 */
	static RemoteViews buildUpdate(Context context, int appWidgetId) {

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_settings_layout);

		if (!Utils.isVoiceCapable(context)) {
			// Without voice capability the call settings entry gets a different label
			views.setTextViewText(R.id.call_settings_text,
					context.getString(R.string.call_settings_summary));
		}

		// Call Settings
		final Intent intent = new Intent(context, SoundSettings.class);
		// The PendingIntents here share request code 0 and flags 0, so the system matches them by
		// Intent.filterEquals. The differing data, "1" here and "3" for the sound entry, keeps the
		// two SoundSettings launches from collapsing into one PendingIntent.
		intent.setData(Uri.parse("1"));
		// NEW_TASK together with MULTIPLE_TASK makes each click start a fresh task rather than
		// bring an existing one forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* no requestCode */,
				intent, 0 /* no flags */);

		views.setOnClickPendingIntent(R.id.call_settings, pendingIntent);

		// Change Wallpaper
		final Intent intent2 = new Intent(context, LockScreenWallpaper.class);
		intent2.setAction(Intent.ACTION_MAIN);
		// The boolean extra travels with the launch; how it is used is up to LockScreenWallpaper.
		intent2.putExtra("direct_wallpaper", true);
		PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0 /* no requestCode */,
				intent2, 0 /* no flags */);

		views.setOnClickPendingIntent(R.id.change_wallpaper, pendingIntent2);

		// Sound Settings
		final Intent intent3 = new Intent(context, SoundSettings.class);
		// Same target class as the call entry, kept distinct only by this data value.
		intent3.setData(Uri.parse("3"));
		intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0 /* no requestCode */,
				intent3, 0 /* no flags */);

		views.setOnClickPendingIntent(R.id.sound_settings, pendingIntent3);

		// Display Settings
		final Intent intent4 = new Intent(context, DisplaySettings.class);
		intent4.setData(Uri.parse("4"));
		intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 0 /* no requestCode */,
				intent4, 0 /* no flags */);

		views.setOnClickPendingIntent(R.id.display_settings, pendingIntent4);

		// Data Usage
		final Intent dataUsagePlanPickerIntent = new Intent(Intent.ACTION_MAIN);
		dataUsagePlanPickerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is named by string, with "$" marking a nested class, so no class reference
		// is needed.
		ComponentName componentName = new ComponentName(
				"com.android.settings_ex",
				"com.android.settings_ex.Settings$DataUsageSummaryActivity");
		dataUsagePlanPickerIntent.setComponent(componentName);
		PendingIntent pendingIntent5 = PendingIntent.getActivity(context, 0, dataUsagePlanPickerIntent, 0 /* no flags */);
		views.setOnClickPendingIntent(R.id.dataUsage, pendingIntent5);

		// Battery Usage
		final Intent intent6 = new Intent(context, PowerUsageSummary.class);
		intent6.setAction(Intent.ACTION_MAIN);
		PendingIntent pendingIntent6 = PendingIntent.getActivity(context, 0, intent6, 0);
		views.setOnClickPendingIntent(R.id.batteryUsage, pendingIntent6);

		// Unlike the other entries, this one sends a broadcast to this provider with button id 1,
		// and onReceive decides at click time what to do.
		final PendingIntent onBattery = getLaunchPendingIntent(context, 0, 1);
		views.setOnClickPendingIntent(R.id.onBattery, onBattery);

		// Add account
		final Intent addAccountIntent = new Intent(context, AddAccountSettings.class);
		// An explicit class plus an action, so the launch reaches AddAccountSettings with the
		// add-account action set.
		addAccountIntent.setAction(android.provider.Settings.ACTION_ADD_ACCOUNT);
		PendingIntent pendingIntent7 = PendingIntent.getActivity(context, 0, addAccountIntent, 0 );
		views.setOnClickPendingIntent(R.id.addAccount, pendingIntent7);

        // Settings activity
        final PendingIntent onSettings = PendingIntent.getActivity(context, 0,
                new Intent(android.provider.Settings.ACTION_SETTINGS),
                PendingIntent.FLAG_IMMUTABLE);
        // An implicit ACTION_SETTINGS intent, resolved by the system, and the only entry built
        // with FLAG_IMMUTABLE.
        views.setOnClickPendingIntent(R.id.settings_icon, onSettings);

		return views;
	}

	/**
	 * Builds an explicit broadcast to this class; appWidgetId is not read. For buttonId 1 the data
	 * is "custom:1", whose scheme-specific part "1" onReceive parses back. Distinct ids give
	 * distinct data, so their PendingIntents stay separate.
	 */
	private static PendingIntent getLaunchPendingIntent(Context context, int appWidgetId,
			int buttonId) {
		Intent launchIntent = new Intent();
		launchIntent.setClass(context, FavoriteSettingsWidget.class);
		launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		Uri data = Uri.parse("custom:" + buttonId);
		launchIntent.setData(data);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0 /* no requestCode */,
				launchIntent, 0 /* no flags */);
		return pi;
	}

	/**
     * Return the current battery level, or 100 if it cannot be read.
     * @return battery level
     */
    private int getBatteryLevel() {
    	// A byte holds -128..127, enough for a 0–100 capacity. For example, a file reading "42"
    	// gives 42, while a failed read returns -1 and becomes 100 below.
    	byte bbatteryLevel = getByteFromFile("/sys/class/power_supply/battery/capacity");
        Log.i("FavoriteSettingsWidget", "Sending  BatteryLevel = " + bbatteryLevel);
        int batteryLevel = ((int) bbatteryLevel);
        if (batteryLevel < 0) {
        	batteryLevel = 100;
        }
        return batteryLevel;
    }

    /**
     * Return the content of a sysfs entry as a 1-byte integer, or -1 on failure.
     * @param filepath
     * @return data at filepath
     */
    private byte getByteFromFile(String filepath) {
    	BufferedReader bufferedReader = null;
    	// -1 is the failure sentinel that getBatteryLevel checks for.
    	byte values = -1;
    	String rvalues = null;
    	try {
    		bufferedReader = new BufferedReader(new FileReader(
    				filepath), 8);
    		rvalues = bufferedReader.readLine();
    		if (rvalues != null) {
    			rvalues = rvalues.trim();
    		}
    		bufferedReader.close();
    		// Byte.valueOf throws on null, on non-numeric text, and on values outside -128..127
    		// such as "200"; all of these land in the catch as -1.
    		values = Byte.valueOf(rvalues);
    	} catch (Exception e) {
    		values = -1;
    	} finally {
    		// Runs on both paths; closing an already-closed BufferedReader has no effect.
    		try {
    			if (bufferedReader != null)
    				bufferedReader.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	return values;
    }


    /**
     * Return the charging state of the battery.
     * @return charge: true (charging), false
     */
    private boolean getBatteryChargingState() {
        String result = getStringFromFile("/sys/class/power_supply/battery/status");
        Log.i("FavoriteSettingsWidget", " BatteryChargingState result = " + result);

        // The comparison ignores case, so "Charging" yields true, while "Full", "Discharging",
        // "ERROR" or null all yield false.
        return (result != null && result.toLowerCase().equals("charging")) ? true : false;
    }

    /**
     * return the contents of a sysfs entry as a string, or "ERROR" on failure.
     * @param filepath
     * @return data at filepath
     */
    private String getStringFromFile(String filepath) {
    	BufferedReader bufferedReader = null;
    	String values = null;
    	try {
    		bufferedReader = new BufferedReader(new FileReader(
    				filepath), 8);
    		// readLine returns null on an empty file, so null comes back rather than "ERROR".
    		values = bufferedReader.readLine();
    		if (values != null) {
    			values = values.trim();
    		}
    		bufferedReader.close();
    	} catch (Exception e) {
    		values = "ERROR";
    	} finally {
    		try {
    			if (bufferedReader != null)
    				bufferedReader.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	return values;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass still dispatches standard widget broadcasts such as updates to onUpdate.
        super.onReceive(context, intent);
        // Only broadcasts built by getLaunchPendingIntent carry this category.
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            // "custom:1" yields scheme-specific part "1", which becomes buttonId 1.
            int buttonId = Integer.parseInt(intent.getData().getSchemeSpecificPart());

            if (buttonId == 1) {

                    int batteryLevel = getBatteryLevel();
                    boolean batteryCharge = getBatteryChargingState();
                    // Level 4 while not charging shows the toast; level 4 while charging, or an
                    // unreadable level that became 100, opens the screen.
                    if (batteryLevel <= 5 && !batteryCharge) {
                        Toast.makeText(context, R.string.battery_status_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Open the display settings entry for this button
                        final Intent intent2 = new Intent(context, DisplaySettings.class);
                        intent2.setData(Uri.parse("7"));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // The context is a receiver's, not an activity's; the NEW_TASK flag set
                        // above lets startActivity launch from it.
                        context.startActivity(intent2);
                    }

            }
        }

    }
}
