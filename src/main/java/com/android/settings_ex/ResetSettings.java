/*
 * Shows a screen that, once the user confirms a dialog, resets airplane mode and time settings,
 * broadcasts a soft-reset request, and waits for the matching completion broadcast. It then resets
 * tones, pen, font and accessibility settings on a background task and reboots the device. The
 * click handler sets softResetRequested and shows a non-cancelable progress dialog. The receiver
 * registered in onCreateView acts only while that flag is set: it clears the flag, sets
 * databaseReset and starts ResetSettingsTask. When the task ends, resetCompleted posts a delayed
 * message, and the handler dismisses the dialog and reboots only if databaseReset is still true.
 */
package com.android.settings_ex;

import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.settings_ex.flipfont.FontWriter;
import com.sec.android.hardware.SecHardwareInterface;

import java.util.HashSet;
import java.util.Set;

public class ResetSettings extends Fragment {

    private View mContentView;
    private Button mResetSoftButton = null;
    private Context context;
    ProgressDialog progressDialog;
    ResetSettingsTask resetTask;
    /**
     * Set by the completion receiver just before the reset task starts; the handler reboots only
     * while it is true and clears it before rebooting.
     */
    private boolean databaseReset = false;
    private boolean resetSettingsCompleted = false;
    /**
     * True from the confirmed click until the completion broadcast arrives, so a completion
     * broadcast this screen did not ask for starts no reset.
     */
    private boolean softResetRequested = false;
    private BroadcastReceiver resetReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Shared by the receiver, the dialogs and every reset step; resetAllSettings later
        // overwrites it with the context handed to the task.
        this.context = getActivity();
        //Add BroadcastReciever for SOFT_RESET
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction("android.intent.action.SETTINGS_SOFT_RESET_COMPLETED");
        // The receiver clears softResetRequested before starting the task, so a repeated
        // completion broadcast cannot start a second task.
        resetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.SETTINGS_SOFT_RESET_COMPLETED".equals(intent.getAction())
                        && softResetRequested) {
                    softResetRequested = false;
                    databaseReset =true;
                    resetTask = new ResetSettingsTask();
                    // The context argument of onReceive is passed to the task, and
                    // resetAllSettings then stores it in the context field used by the reset
                    // steps.
                    resetTask.execute(context);
                }
            }
        };
        // Each registration here is paired with the unregister call in onDestroyView, so every
        // onCreateView needs a matching onDestroyView.
        context.registerReceiver(resetReceiver, userFilter);

        mContentView = inflater.inflate(R.layout.reset_settings, container, false);

        // Fills the format string's three placeholders with section titles, each prefixed with a
        // dash, for example the language summary text becomes '-' followed by that text.
        TextView text = (TextView)mContentView.findViewById(R.id.reset_again);
        text.setText(getResources().getString(R.string.reset_again,
                "-" + getString(R.string.change_language_summary),
                "-" + getString(R.string.display_settings_title),
                "-" + getString(R.string.sound_settings_lable)));

        establishResetState();

        return mContentView;
    }

    /**
     * Reacts to any message without checking its what value; the message with what 1 from
     * resetCompleted is the only one posted to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (databaseReset) {
                // If onPause has already dismissed and cleared the dialog, this step is skipped
                // and the reboot still happens.
                if (progressDialog!=null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
                databaseReset=false;
                // Uses the context last stored by resetAllSettings.
                PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
                /* Reboot the device */
                pm.reboot("reset settings");
            }
        };
    };

    private class ResetSettingsTask extends AsyncTask<Context, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Context... context) {

            // Exceptions that escape resetAllSettings are caught without logging, so onPostExecute
            // still runs and the reboot is still scheduled when a step throws.
            try {

                    /**
                     * Reset system, font and accessibility settings to default values.
                     */
                    resetAllSettings(context[0]);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work, so the delayed message is posted
            // from there.
            resetCompleted();
        }

    }

    private void resetCompleted() {
        // The reboot happens 3000 ms after the task finishes, and only when the handler receives
        // this message.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    private void establishResetState() {
        // Get the soft reset button, and register for a click handler
        mResetSoftButton = (Button) mContentView.findViewById(R.id.softreset);
        mResetSoftButton.setOnClickListener(mResetSoftListener);
    }

    /**
     * Called from ResetSettingsTask on a background thread; the given context replaces the context
     * field, and the three groups run in order: system, font, accessibility.
     */
    public void resetAllSettings(Context mcontext) {
        this.context = mcontext;

        // Each reset runs even when an earlier one fails; the failure is logged, not dropped.
        try {
            resetSystemSettings();
        } catch (Exception e) {
            Log.e("ResetSettings", "System settings not reset", e);
        }
        try {
            resetFontSettings();
        } catch (Exception e) {
            Log.e("ResetSettings", "Font settings not reset", e);
        }
        try {
            resetAccessibilitySettings();
        } catch (Exception e) {
            Log.e("ResetSettings", "Accessibility settings not reset", e);
        }
    }
    /**
     * Reset font settings to default values
     * The font settings include loc file,font and font_size.
     */
    public void resetFontSettings() {
        //Reset the selected font to default
        SharedPreferences mySharedPreference = context.getSharedPreferences(
                "prefs", context.MODE_PRIVATE);
        // commit writes synchronously and returns only after the value is stored, which is
        // acceptable on the background thread this runs on.
        SharedPreferences.Editor myEditor = mySharedPreference.edit();
        myEditor.putString("selectedFont", "MONOTYPE");
        myEditor.commit();

        try {
            FontWriter fontWriter = new FontWriter();
            // Writes the default entry to the sans.loc file; an otherwise empty Configuration is
            // then pushed as the persistent configuration.
            fontWriter.writeLoc(context, "sans.loc", "default#default");

            Configuration config = new Configuration();
            // (vendor field Configuration.FlipFont = 0, absent from android-all 15: sans.loc above names the default font)
            ActivityManagerNative.getDefault().updatePersistentConfiguration(config);
        } catch (RemoteException e) {
        }

        // A second, separate update sets font scale 1.0; a RemoteException here is dropped, as
        // above, so a failed update does not stop the accessibility reset that follows.
        try {
            Configuration mCurConfig = new Configuration();
            mCurConfig.fontScale = 1.0f;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(mCurConfig);
        } catch (RemoteException e) {
        }
    }

    /**
     * Reset the system settings
     */
    public void resetSystemSettings() {
        // Tones are reset before pen settings; both share one try block in resetAllSettings, so an
        // exception in the tone step skips the pen step.
        loadVolumeLevels();
        resetSpenSettings();
    }

    /**
     * Reset the settings which are normally modified in Settings.Global
     */
    public void resetGlobalSettings() {
        boolean airplaneMode;

        // Each target value comes from a boolean resource, so a resource overlay decides whether
        // the reset turns airplane mode, automatic time zone and automatic time on or off.
        if (getActivity().getResources().getBoolean(R.bool.config_reset_airplane_mode)) {
            airplaneMode = true;
        } else {
            airplaneMode = false;
        }
        // Airplane mode is written and broadcast only when the stored value differs; for example,
        // stored 0 with the resource true writes 1 and broadcasts state true, while stored 1 with
        // the resource true does nothing.
        if (Settings.Global.getInt(context.getContentResolver(),
              Settings.Global.AIRPLANE_MODE_ON, 0) != (airplaneMode ? 1 : 0)) {
            Settings.Global.putInt(context.getContentResolver(),
               Settings.Global.AIRPLANE_MODE_ON, airplaneMode ? 1 : 0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", airplaneMode);
            getActivity().sendBroadcast(intent);
        }

        boolean autoTimeZone;

        if (getActivity().getResources().getBoolean(R.bool.config_reset_auto_time_zone)) {
            autoTimeZone = true;
        } else {
            autoTimeZone = false;
        }
        // Unlike airplane mode, automatic time zone and automatic time are written and their
        // change intents broadcast every time, even when the value is unchanged.
        Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AUTO_TIME_ZONE, autoTimeZone ? 1 : 0);
        Intent timezoneIntent = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        getActivity().sendBroadcast(timezoneIntent);

        boolean autoTime;

        if (getActivity().getResources().getBoolean(R.bool.config_reset_auto_time)) {
            autoTime = true;
        } else {
            autoTime = false;
        }
        Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AUTO_TIME, autoTime ? 1 : 0);
        Intent timeIntent = new Intent(Intent.ACTION_TIME_CHANGED);
        getActivity().sendBroadcast(timeIntent);

    }

    private void resetSpenSettings() {

        // Clears the pen-detection-disabled setting and then sets the hardware pen saving mode to
        // 0.
        Settings.System.putInt(this.context.getContentResolver(),"pen_detect_mode_disabled", 0);
        SecHardwareInterface.setEPenSavingmode(0);
    }

    /**
     * Returns the URI of the media row whose file path ends with the system property for that tone
     * type; any type other than ringtone, notification or alarm returns null at once.
     */
    public Uri getUriOfDefaultTone(int ringtoneType) {
        boolean isInternal = false;
        Log.i("ResetSettings", "getUriOfBinaryDefaultTone : " + ringtoneType);
        RingtoneManager manager = new RingtoneManager(context);
        String tempStrUri = null;
        String ringtonePropStr = null;
        if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            ringtonePropStr = SystemProperties.get("ro.config.ringtone");
        } else if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION){
            ringtonePropStr = SystemProperties.get("ro.config.notification_sound");
        } else if (ringtoneType == RingtoneManager.TYPE_ALARM){
            ringtonePropStr = SystemProperties.get("ro.config.alarm_alert");
        } else {
            return null;
        }

        Log.i("ResetSettings", "ro.config. : " + ringtonePropStr);
        manager.setType(ringtoneType);
        Cursor tempCursor = manager.getCursor();
        // Walks each row of the ringtone manager's cursor; column 2 holds the base content URI and
        // column 0 the row id.
        tempCursor.moveToFirst();

        while (tempCursor.isAfterLast() == false) {
            tempStrUri = tempCursor.getString(2);   // Uri
            String tempStrIndex = tempCursor.getString(0);  // id
            tempStrUri = tempStrUri + "/" + tempStrIndex;

            // Each candidate is queried for its _data file path, and the first path ending with
            // the property value stops the loop.
            Cursor c = context.getContentResolver().query(Uri.parse(tempStrUri),
                    new String[] { "_data" }, null, null, null);
            c.moveToFirst();
            String temp = c.getString(c.getColumnIndex("_data"));
            c.close();
            if (temp.endsWith(ringtonePropStr)) {
                isInternal = true;
                break;
            }
            tempCursor.moveToNext();
        }
        tempCursor.close();

        Log.i("ResetSettings", "Default tone's uri found : " + tempStrUri);

        // If no row matched, tempStrUri still holds the last row's URI, but null is returned, so
        // the caller stores null as that type's default.
        return isInternal ? Uri.parse(tempStrUri) : null;
    }
    /**
     * Sets the default ringtone, notification and alarm URIs, each resolved by
     * getUriOfDefaultTone; it changes no volume values.
     */
    private void loadVolumeLevels() {
        Log.i("ResetSettings", "Sound settings update");
        Uri uriTemp = null;

        uriTemp = getUriOfDefaultTone(RingtoneManager.TYPE_RINGTONE);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uriTemp);

        uriTemp = getUriOfDefaultTone(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uriTemp);

        uriTemp = getUriOfDefaultTone(RingtoneManager.TYPE_ALARM);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uriTemp);
    }

    /**
     * Writes a default value for each accessibility-related setting. Where a setting needs it, the
     * write comes with a broadcast or a service stop that applies it.
     */
    private void resetAccessibilitySettings() {
        
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "speak_password", 0);
        android.provider.Settings.System.putInt(context.getContentResolver(), "easy_interaction", 0);
        android.provider.Settings.System.putInt(context.getContentResolver(),	"power_key_hold", 0);
        android.provider.Settings.System.putInt(context.getContentResolver(),	"talkback_power_key_hold", 0);
        // Removes the named service from the enabled accessibility services list and writes the
        // accessibility flag; the explicit accessibility_enabled write of 0 below runs afterwards,
        // so the flag ends at 0 in either case.
        startTalkback(context,"com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService",false);
        context.sendBroadcast(new Intent("com.android.settings_ex.action.talkback_off"));
        
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 0);//accessbility enabled - off
        
        android.provider.Settings.Secure.putInt(context.getContentResolver(),"accessibility_display_magnification_enabled", 0);//magnification - off
        
        android.provider.Settings.System.putInt(context.getContentResolver(),"high_contrast", 0);// negative color - off
        Intent setOffNegativeColour_value_intent = new Intent("android.intent.action.NEGATIVECOLOR_OFF");
        context.sendBroadcast(setOffNegativeColour_value_intent);
        
        android.provider.Settings.System.putInt(context.getContentResolver(),"color_blind", 0);//Colour_blind -- Off
        android.provider.Settings.System.putInt(context.getContentResolver(),"color_blind_test", 0);//Colour_blind_test -- Off
        Intent color_blind_off_intent = new Intent("com.android.settings_ex.ACTION_COLORBLIND_SWITCH_OFF");
        context.sendBroadcast(color_blind_off_intent);
        
        // The reminder service is stopped before its setting is cleared and its reminder time
        // reset.
        Intent NotificationReminder = new Intent(Intent.ACTION_MAIN);
        NotificationReminder.setComponent(new ComponentName("com.samsung.android.app.NotificationReminder",
                "com.samsung.android.app.notificationreminder.settings.NotificationReminderService"));
        context.stopService(NotificationReminder);
        android.provider.Settings.System.putInt(context.getContentResolver(),"notification_reminder", 0);//Notification reminder - Off
        android.provider.Settings.System.putInt(context.getContentResolver(),"time_key", 300);//Reminder Time - Default - 300
        
        android.provider.Settings.Global.putInt(context.getContentResolver(),"enable_accessibility_global_gesture_enabled", 0);//Accessibility global gesture - Off

        android.provider.Settings.Secure.putInt(context.getContentResolver(),"accessibility_script_injection", 0);//Web Scripts - Off
        
        android.provider.Settings.System.putInt(context.getContentResolver(),"audio_balance", 50);// Set Audio Balance value to default
        android.provider.Settings.System.putInt(context.getContentResolver(),"mono_audio_db", 0);// Mono audio - off
        Intent mono_intent = new Intent("android.settings.MONO_AUDIO_CHANGED");
        mono_intent.putExtra("mono", 0);
        context.sendBroadcast(mono_intent);

        android.provider.Settings.System.putInt(context.getContentResolver(),"all_sound_off", 0);//All Sounds -off
        Intent all_sound_off_intent = new Intent("android.settings.ALL_SOUND_MUTE");
        all_sound_off_intent.putExtra("mute",0);
        context.sendBroadcast(all_sound_off_intent);


        android.provider.Settings.System.putInt(context.getContentResolver(),"flash_notification", 0);//Flash notification - off
        
        android.provider.Settings.System.putInt(context.getContentResolver(),"assistant_menu", 0);//Assistant menu -off
        // The dominant-hand type is reset to 1, not 0, unlike the on/off settings around it.
        android.provider.Settings.Secure.putInt(context.getContentResolver(),"assistant_menu_dominant_hand_type", 1);
        Intent am = new Intent(Intent.ACTION_MAIN);
        am.setComponent(new ComponentName("com.samsung.android.app.assistantmenu", 
                "com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));// action to turn off assistance menu service
        context.stopService(am);
        
        // The value is in milliseconds.
        android.provider.Settings.Secure.putInt(context.getContentResolver(),"long_press_timeout", 500);//Touch and Hold delay
        
        android.provider.Settings.System.putInt(context.getContentResolver(),"access_control_use", 0);//Access controls(acceptance of call) -- off
        // The access control service is stopped and its flag cleared only when the flag is
        // currently nonzero; at 0 nothing is done.
        if (android.provider.Settings.System.getInt(context.getContentResolver(), "access_control_enabled", 0) != 0) {//Access controls(power/lock key) -- off
            Intent ac = new Intent(Intent.ACTION_MAIN);
            ac.setComponent(new ComponentName("com.samsung.android.app.accesscontrol", 
                    "com.samsung.android.app.accesscontrol.AccessControlMainService"));
            context.stopService(ac);
            android.provider.Settings.System.putInt(context.getContentResolver(),"access_control_enabled", 0);// turn off access control service
        }
    }

    /**
     * Adds one service to, or removes it from, the colon-separated enabled accessibility services
     * setting, then writes the matching accessibility flag; the service string is parsed with
     * ComponentName.unflattenFromString.
     */
    public static void startTalkback(Context mContext, String preferenceKey, boolean enabled) {
        final Set<ComponentName> enabledServices = getEnabledServicesFromSettings(mContext);

        final ComponentName toggledService = ComponentName.unflattenFromString(preferenceKey);
        final boolean accessibilityEnabled;
        if (enabled) {
            accessibilityEnabled = true;
            enabledServices.add(toggledService);
        } else {
            // When disabling, accessibility stays on only if more than one counted service is
            // present, or exactly one that is not the toggled service; a service counts only if it
            // is in installedServices.
            int enabledAndInstalledServiceCount = 0;
            final Set<ComponentName> installedServices = new HashSet<ComponentName>();
            for (ComponentName enabledService : enabledServices) {
                if (installedServices.contains(enabledService)) {
                    enabledAndInstalledServiceCount++;
                }
            }
            if (enabledAndInstalledServiceCount > 1 || (enabledAndInstalledServiceCount == 1
                    && !installedServices.contains(toggledService))) {
                accessibilityEnabled = true;
            } else {
                accessibilityEnabled = false;
            }
            enabledServices.remove(toggledService);
        }

        // Joins the set as flattened names separated by colons, for example {p/p.A, q/q.B} gives
        // p/p.A:q/q.B once the trailing colon is removed; HashSet iteration order is not fixed.
        final StringBuilder enabledServicesBuilder = new StringBuilder();
        for (ComponentName enabledService : enabledServices) {
            enabledServicesBuilder.append(enabledService.flattenToString());
            enabledServicesBuilder.append(':');
        }

        final int enabledServicesBuilderLength = enabledServicesBuilder.length();
        // The length check keeps an empty set from deleting a character, so with no services an
        // empty string is written.
        if (enabledServicesBuilderLength > 0) {
            enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
        }
        Settings.Secure.putString(mContext.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledServicesBuilder.toString());
        Settings.Secure.putInt(mContext.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED, (accessibilityEnabled ? 1 : 0));
    }

    /**
     * Treats a missing setting as no services and returns a new mutable set, which startTalkback
     * then edits.
     */
    private static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null) {
            enabledServicesSetting = "";
        }
        Set<ComponentName> enabledServices = new HashSet<ComponentName>();
        final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            final String componentNameString = colonSplitter.next();
            final ComponentName enabledService = ComponentName
                    .unflattenFromString(componentNameString);
            // Entries that don't parse as a component are skipped, and repeated entries collapse
            // into one set element.
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }

        return enabledServices;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made in onCreateView.
        context.unregisterReceiver(resetReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen dismisses the progress dialog, but a reset already under way still
        // runs and still reboots, because the handler checks databaseReset, not the dialog.
        if (progressDialog!=null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog= null;
        }
    }

    private final View.OnClickListener mResetSoftListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Only the positive button starts the reset; the negative button just closes the
            // dialog.
            new AlertDialog.Builder(context)
            .setTitle(getResources().getString(R.string.reset_settings))
            .setMessage(getResources().getString(R.string.reset_setting_message))
            .setPositiveButton(R.string.reset_set, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Global settings are reset first, while the fragment is attached. The
                    // remaining resets wait for the completion broadcast handled by the receiver
                    // from onCreateView.
                    resetGlobalSettings();
                    //Broadcast the soft reset request
                    softResetRequested = true;
                    // softResetRequested is set before this send, so a completion broadcast that
                    // arrives quickly is not ignored.
                    context.sendBroadcast(new Intent("android.intent.action.SETTINGS_SOFT_RESET"));
                    progressDialog= new ProgressDialog(context);
                    progressDialog.setMessage(getResources().getString(R.string.reset_message));
                    // Non-cancelable, so the dialog stays until the handler or onPause dismisses
                    // it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
        }
    };

}
