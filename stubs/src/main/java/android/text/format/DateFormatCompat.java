// Stand-in for android.text.format.DateFormat.getDateFormatForSetting(Context, String), removed after API 19:
// a date format for a date-order setting value (e.g. "dd-MM-yyyy" gives day/month/year), or the locale's
// short date format (four-digit year) when the value is null or not a day-month-year pattern.
package android.text.format;

import android.content.Context;

import java.text.SimpleDateFormat;

public final class DateFormatCompat {
    private static final String TEMPLATE = "%s/%s/%s";

    private DateFormatCompat() {
    }

    public static java.text.DateFormat getDateFormatForSetting(Context context, String value) {
        if (value != null) {
            int month = value.indexOf('M');
            int day = value.indexOf('d');
            int year = value.indexOf('y');
            if (month >= 0 && day >= 0 && year >= 0) {
                String pattern;
                if (year < month && year < day) {
                    pattern = month < day ? String.format(TEMPLATE, "yyyy", "MM", "dd")
                            : String.format(TEMPLATE, "yyyy", "dd", "MM");
                } else if (month < day) {
                    pattern = day < year ? String.format(TEMPLATE, "MM", "dd", "yyyy")
                            : String.format(TEMPLATE, "MM", "yyyy", "dd");
                } else {
                    pattern = month < year ? String.format(TEMPLATE, "dd", "MM", "yyyy")
                            : String.format(TEMPLATE, "dd", "yyyy", "MM");
                }
                return new SimpleDateFormat(pattern);
            }
        }
        // The locale's short date format with a four-digit year, as the removed method gave.
        SimpleDateFormat locale = (SimpleDateFormat) DateFormat.getDateFormat(context);
        locale.applyPattern(locale.toPattern().replaceAll("y+", "yyyy"));
        return locale;
    }
}
