/*
 * Helpers shared by the dormant mode screens and receiver: one decides whether any dormant option
 * is enabled, taking device capabilities into account; the other formats an hour and minute in the
 * user's 12- or 24-hour style.
 */
package com.android.settings_ex.dormantmode;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.secutil.Log;

import com.android.settings_ex.Utils;

import java.text.DateFormatSymbols;

public class DormantModeUtils {

    /* Check Options : If all options are disabled, return true */
    public static boolean isAllOptionDisabled(Context mContext) {
        // A nonzero value means the option is on; a missing setting reads as 0, meaning off.
        int incomingCalls = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_disable_incoming_calls", 0);
        int notifications = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_disable_notifications", 0);
        int alarm = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_disable_alarm_and_timer", 0);
        int ledIndicator = Settings.System.getInt(mContext.getContentResolver(),
                "dormant_disable_led_indicator", 0);

        // Incoming call blocking does not count on devices without voice calls
        if (!Utils.isVoiceCapable(mContext) || Utils.isWifiOnly(mContext)) {
            incomingCalls = 0;
        }

        // The LED option is not counted on tablets.
        if (Utils.isTablet(null)) {
            ledIndicator = 0;
        }

        Log.secD("DormantModeUtils", "isAllOptionDisabled()"
                + incomingCalls
                + notifications
                + alarm
                + ledIndicator);

        // True only when every counted option is 0. Example: on a wifi-only device with only
        // incoming-call blocking on, that option is zeroed above, so the result is true.
        if (incomingCalls == 0 &&
                notifications == 0 &&
                alarm == 0 &&
                ledIndicator == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static StringBuilder TimeFormat(Context context, int hour, int mine) {

        String mTimeHour = null;
        String mTimeMin = null;
        String mTimeAMPM = "";

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] dfsAmPm = dfs.getAmPmStrings();
        // In 12-hour style, 0 becomes 12 with the first AM/PM symbol, 13 becomes 1 with the second
        // symbol, and 12 stays 12 with the second symbol.
        if (!DateFormat.is24HourFormat(context)) {
            if (hour < 12) {
                if (hour == 0)
                    hour += 12;
                mTimeAMPM = dfsAmPm[0];
            } else {
                if (hour != 12)
                    hour -= 12;
                mTimeAMPM = dfsAmPm[1];
            }
        }

        // Both parts are zero-padded to two digits, so 9 and 5 become "09" and "05".
        mTimeHour = new java.text.DecimalFormat("00").format(hour);
        mTimeMin = new java.text.DecimalFormat("00").format(mine);

        StringBuilder setTime = new StringBuilder();
        // Domestic models put the marker first ("PM 09:05"), others put it last ("09:05 PM"). In
        // 24-hour style the marker is empty, leaving a space at one end, such as "21:05 ".
        if (Utils.isDomesticModel())
            setTime = setTime.append(mTimeAMPM + " " + mTimeHour + ":" +
                    mTimeMin);
        else
            setTime = setTime.append(mTimeHour + ":" + mTimeMin + " " +
                    mTimeAMPM);

        return setTime;
    }
}
