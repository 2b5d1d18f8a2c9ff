/*
 * Maintains an ongoing status-bar notification for dormant mode, plus the alarms that refresh it
 * at the start and end of the scheduled window. Every state-change action re-reads
 * dormant_switch_onoff. If the mode is on and at least one option is enabled, it rebuilds the
 * notification; otherwise it cancels both alarms and the notification. In scheduled mode,
 * notificationCreate() re-arms alarms that send the ONGOING_ALARM_START and END actions, which
 * onReceive handles by rebuilding the notification for the new part of the day. Tapping the
 * notification sends DORMANTMODE_ACTIVITY_LAUNCH, which this receiver turns into a launch of the
 * dormant mode settings activity.
 */
package com.android.settings_ex.dormantmode;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.Calendar;

public class DormantModeNotiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        int state = 0;

        // Time and locale changes are included because the notification text holds
        // locale-formatted times and the alarms are computed from wall-clock time.
        if ("android.settings.DORMANTMODE_SWITCH_CHANGED".equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.settings.DORMANTMODE_CHANGED".equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_LOCALE_CHANGED.equals(action)
                || "android.settings.DORMANTMODE_ONGOING_ALARM_START".equals(action)
                || "android.settings.DORMANTMODE_ONGOING_ALARM_END".equals(action)) {

            state = Settings.System.getInt(context.getContentResolver(),
                    "dormant_switch_onoff", 0);

            // If dormant mode was enabled
            if (1 == state) {
                // All options are disabled
                if (DormantModeUtils.isAllOptionDisabled(context)) {
                    // The alarms are cancelled along with the notification, so a disabled mode is
                    // not revived by a later start or end alarm.
                    cancelOnGoingAlarm(context);
                    notificationClear(context);
                } else
                    notificationCreate(context);
            } else {
                cancelOnGoingAlarm(context);
                notificationClear(context);
            }

        } else if ("android.settings.DORMANTMODE_ACTIVITY_LAUNCH".equals(action)) {
            Intent _intent = new Intent();
            _intent.setAction(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity;
            // CLEAR_TASK replaces any existing task of that activity.
            _intent.setClassName("com.android.settings_ex",
                    "com.android.settings_ex.Settings$DormantmodeSettingsActivity").addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(_intent);
        }
    }

    public void notificationCreate(Context context) {
        // The drawable resource id doubles as the notification id; notificationClear cancels with
        // the same value, so the two must stay equal.
        int notiID = R.drawable.dormant_mode;
        Intent intent = new Intent("android.settings.DORMANTMODE_ACTIVITY_LAUNCH");
        // This is the same broadcast that onReceive turns into the settings launch when the
        // notification is tapped.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder noti = new Notification.Builder(context);

        int allways = 0;
        int startmin = 0;
        int endmin = 0;
        int starthour = 0;
        int endhour = 0;
        StringBuilder starttime;
        StringBuilder endtime;

        String contextString = null;
        noti.setSmallIcon(R.drawable.dormant_mode)
                .setTicker(context.getResources().getString(R.string.dormant_mode_notification_title))
                .setContentTitle(context.getResources().getString(R.string.dormant_mode_notification_title));

        allways = Settings.System.getInt(context.getContentResolver(),
                "dormant_always", 0);
        // A value of 0 means scheduled mode. Each call here re-arms both alarms, replacing earlier
        // ones because equal PendingIntents are reused.
        if (allways == 0) {
            setOnGoingAlarm(context);
            starthour = Settings.System.getInt(context.getContentResolver(),
                    "dormant_start_hour", 0);
            endhour = Settings.System.getInt(context.getContentResolver(),
                    "dormant_end_hour", 0);
            startmin = Settings.System.getInt(context.getContentResolver(),
                    "dormant_start_min", 0);
            endmin = Settings.System.getInt(context.getContentResolver(),
                    "dormant_end_min", 0);

            starttime = DormantModeUtils.TimeFormat(context, starthour, startmin);
            endtime = DormantModeUtils.TimeFormat(context, endhour, endmin);
            String setTime = new String();
            String textFormat = new String();
            // Both ends go through TimeFormat, so the text looks like "10:00 PM - 07:00 AM" in
            // 12-hour style before being put into the notification format string.
            setTime = String.format("%s - %s", starttime, endtime);

            textFormat = String.format(
                    context.getResources().getString(R.string.dormantmode_notification), setTime);
            contextString = textFormat;

            // Inside the window: a standard ongoing notification with the time range, which opens
            // settings when tapped. Outside it: either no notification for one sales code, or an
            // ongoing low-priority notification with a custom layout whose detail view is hidden.
            if (isSetTime(context)) {
                noti.setContentText(contextString);

                noti.setWhen(0)
                        .setContentIntent(sender)
                        .setOngoing(true);

                nm.notify(notiID, noti.build());
            } else {
                if (Utils.readSalesCode().equals("VZW"))
                    notificationClear(context);
                else {
                    Notification n = noti.build();
                    android.app.NotificationVendor.setQuickPanelEvent(n, 16);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.custom_notification);
                    remoteViews.setViewVisibility(R.id.notification_detail, View.GONE);
                    n.contentView = remoteViews;
                    n.flags |= Notification.FLAG_ONGOING_EVENT;
                    n.priority = Notification.PRIORITY_LOW; // -1
                    nm.notify(notiID, n);
                }
            }
        } else {
            // Always-on mode shows fixed text and schedules no alarms, because there is no window
            // edge to refresh at.
            noti.setContentText(context.getText(R.string.dormantmode_notification_allways));

            noti.setWhen(0)
                    .setContentIntent(sender)
                    .setOngoing(true);

            nm.notify(notiID, noti.build());
        }
    }

    public void notificationClear(Context context) {
        int notiID = R.drawable.dormant_mode;
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        nm.cancel(notiID);
    }

    /**
     * Compares minutes since midnight against a half-open window [start, end). Example: start
     * 22:00 (1320), end 07:00 (420). Since start > end, the window wraps midnight, so 23:30 (1410)
     * returns true and 12:00 (720) returns false.
     */
    private boolean isSetTime(Context context) {
        Calendar c = Calendar.getInstance();
        int Nowtime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int Stime = Settings.System.getInt(context.getContentResolver(),
                "dormant_start_hour", 0)
                * 60 + Settings.System.getInt(context.getContentResolver(),
                "dormant_start_min", 0);
        int Etime = Settings.System.getInt(context.getContentResolver(),
                "dormant_end_hour", 0)
                * 60 + Settings.System.getInt(context.getContentResolver(),
                "dormant_end_min", 0);

        if (Stime < Etime) {
            if (Nowtime < Stime)
                return false;
            else if (Nowtime >= Etime)
                return false;
            else
                return true;
        } else if (Stime > Etime) {
            if (Nowtime >= Stime)
                return true;
            else if (Nowtime < Etime)
                return true;
            else
                return false;
        } else {
            // Equal start and end count as the whole day, so the result is always inside.
            return true;
        }
    }

    /**
     * Works in seconds since midnight and schedules one alarm at the next window start and one at
     * the next window end, both relative to the current time.
     */
    private void setOnGoingAlarm(Context context) {
        Calendar cStart = Calendar.getInstance();
        Calendar cEnd = Calendar.getInstance();
        int Nowtime = cStart.get(Calendar.HOUR_OF_DAY) * 3600
                + cStart.get(Calendar.MINUTE) * 60
                + cStart.get(Calendar.SECOND);

        int startHour = Settings.System.getInt(context.getContentResolver(),
                "dormant_start_hour", 0);
        int startMin = Settings.System.getInt(context.getContentResolver(),
                "dormant_start_min", 0);
        int endHour = Settings.System.getInt(context.getContentResolver(),
                "dormant_end_hour", 0);
        int endMin = Settings.System.getInt(context.getContentResolver(),
                "dormant_end_min", 0);

        int Stime = startHour * 3600 + startMin * 60;
        int Etime = endHour * 3600 + endMin * 60;
        int setStartTime = Nowtime - Stime;
        int setEndTime = Nowtime - Etime;

        // Start already passed today: the added hours, minutes and seconds total 86399 - d.
        // Example: now 23:00:00 (82800), start 22:00 (79200), d = 3600, so 82799 s are added,
        // landing at 21:59:59 the next day.
        if (setStartTime > 0) {
            cStart.setTimeInMillis(System.currentTimeMillis());

            cStart.add(Calendar.HOUR_OF_DAY, 23 - setStartTime / 3600);
            cStart.add(Calendar.MINUTE, 59 - (setStartTime % 3600) / 60);
            cStart.add(Calendar.SECOND, 59 - setStartTime % 60);

        } else {
            // Start not yet reached: add |d| to land exactly on today's start; with d == 0 the
            // alarm is set for now.
            cStart.setTimeInMillis(System.currentTimeMillis());
            cStart.add(Calendar.HOUR_OF_DAY, Math.abs(setStartTime) / 3600);
            cStart.add(Calendar.MINUTE, (Math.abs(setStartTime) % 3600) / 60);
            cStart.add(Calendar.SECOND, Math.abs(setStartTime) % 60);
        }

        // Same arithmetic as the start alarm. If the end equals the current second, neither branch
        // runs and cEnd keeps the moment getInstance() returned.
        if (Etime < Nowtime) {
            cEnd.setTimeInMillis(System.currentTimeMillis());

            cEnd.add(Calendar.HOUR_OF_DAY, 23 - setEndTime / 3600);
            cEnd.add(Calendar.MINUTE, 59 - (setEndTime % 3600) / 60);
            cEnd.add(Calendar.SECOND, 59 - setEndTime % 60);
        } else if (Etime > Nowtime) {
            cEnd.setTimeInMillis(System.currentTimeMillis());

            cEnd.add(Calendar.HOUR_OF_DAY, Math.abs(setEndTime) / 3600);
            cEnd.add(Calendar.MINUTE, (Math.abs(setEndTime) % 3600) / 60);
            cEnd.add(Calendar.SECOND, Math.abs(setEndTime) % 60);
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both use request code 0 but carry different actions, so they are distinct
        // PendingIntents. RTC alarms do not wake the device and are delivered once it is awake.
        PendingIntent sStart = PendingIntent.getBroadcast(
                context, 0, new Intent("android.settings.DORMANTMODE_ONGOING_ALARM_START"), 0);
        PendingIntent sEnd = PendingIntent.getBroadcast(
                context, 0, new Intent("android.settings.DORMANTMODE_ONGOING_ALARM_END"), 0);
        alarm.set(AlarmManager.RTC, cStart.getTimeInMillis(), sStart);
        alarm.set(AlarmManager.RTC, cEnd.getTimeInMillis(), sEnd);
    }

    private void cancelOnGoingAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // These must match the intents built in setOnGoingAlarm exactly, or cancel finds no alarm
        // to remove.
        PendingIntent sStart = PendingIntent.getBroadcast(
                context, 0, new Intent("android.settings.DORMANTMODE_ONGOING_ALARM_START"), 0);
        PendingIntent sEnd = PendingIntent.getBroadcast(
                context, 0, new Intent("android.settings.DORMANTMODE_ONGOING_ALARM_END"), 0);
        alarm.cancel(sStart);
        alarm.cancel(sEnd);
    }
}
