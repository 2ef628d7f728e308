/*
 * Formats, parses and compares dates for display and for the server. Server timestamps use the
 * DATETIME_FORMAT pattern. Display methods first shift a date by the device zone's offset with
 * getDateOnDeviceTimeZone, then pick a format from how far the date lies from now: more than 365
 * days, the same day, or in between. A Date at Long.MAX_VALUE acts as an empty date; nullDate
 * creates it and isNull detects it. Every formatter is created per call, so no SimpleDateFormat is
 * shared between threads.
 */
package co.eldador.app.utilities;

import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import co.eldador.app.FokoApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Period;

public class DateUtils {
    public final static String TAG = "DateUtils";
    /**
     * The trailing Z is a quoted literal, not a zone pattern, so formatting and parsing use the
     * device's default zone.
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String MONTH_DAY_FORMAT = "MMMM dd";
    private static final String SIMPLE_TIMESTAMP = "yyyyMMddHHmmss";
    private static final String SIMPLE_DATESTAMP = "MMM d";
    private static final String SIMPLE_DATETIMESTAMP = "MMMM dd, HH:mm";

    public static String formatDatePretty(Date dateUTC) {
        Date date = getDateOnDeviceTimeZone(dateUTC);

        long currentTime = new Date().getTime();
        long postedTime = date.getTime();
        // Absolute difference, so dates more than a year in the future also get the full date and
        // time.
        long elapsedYear = Math.abs(currentTime - postedTime);

        if (elapsedYear > DateUtils.DAYS_IN_A_YEAR * DateUtils.MILLISECONDS_IN_A_DAY) {
            return SimpleDateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(date);
        } else {
            String format = "MMM d";
            // The hour style follows the device's 24-hour setting.
            if (DateFormat.is24HourFormat(FokoApplication.getContext())) {
                format += ", HH:mm";
            } else {
                format += ", hh:mm a";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // getBestDateTimePattern reorders the skeleton to suit the locale, for example
                // putting the day before the month where that is usual.
                format = DateFormat.getBestDateTimePattern(FokoApplication.getContext().getResources().getConfiguration().locale, format);
            }
            SimpleDateFormat dateFormatted = new SimpleDateFormat(format);
            return dateFormatted.format(DateUtils.getDateOnDeviceTimeZone(dateUTC));
        }
    }

    public static String formatDateAsMonthDay(Date dateUTC) {
        // Locale.US keeps English month names whatever the device language.
        SimpleDateFormat mdFormat = new SimpleDateFormat(MONTH_DAY_FORMAT, Locale.US);
        return mdFormat.format(DateUtils.getDateOnDeviceTimeZone(dateUTC));
    }

    public static String formatDate(Date dateUTC) {
        // A null or empty-sentinel date formats as an empty string.
        if (isNull(dateUTC)) return "";

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(DATETIME_FORMAT);
        return sdf.format(dateUTC);
    }

    public static String formatDateAsIsoTimestamp(Date dateUTC) {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(DATETIME_FORMAT);
        return sdf.format(dateUTC);
    }

    public static Date parseDate(String date) {
        if (date == null) return null;

        if (date.isEmpty()) return null;

        // Starts as now, so an unparseable string logs the error and returns the current time
        // rather than null.
        Date parsedDate = new Date();
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(DATETIME_FORMAT);
            parsedDate = sdf.parse(date);
        } catch (Exception e) {
            Log.e(TAG, "parseDate", e);
        }
        return parsedDate;
    }

    public static Date getDateInUTC(Date date) {
        TimeZone tz = TimeZone.getDefault();
        // Subtracts the device zone offset at that instant, so in a UTC+2 zone 14:00 becomes
        // 12:00. getDateOnDeviceTimeZone does the reverse.
        Date ret = new Date(date.getTime() - tz.getOffset(date.getTime()));
        return ret;
    }

    public static Date getDateOnDeviceTimeZone(Date date) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = new Date(date.getTime() + tz.getOffset(date.getTime()));
        return ret;
    }

    public static org.joda.time.DateTime getDateTimeOnDeviceTimeZone(Date date) {
        return new org.joda.time.DateTime(date, org.joda.time.DateTimeZone.getDefault());
    }

    private final static long MILLISECONDS_IN_A_DAY = 86400000;
    private final static long DAYS_IN_A_YEAR = 365;

    final static String JUST_NOW = "Just now";

    public static String getTimePostedOffset(Date postedDate) {
        String timePostedOffset = JUST_NOW;
        org.joda.time.DateTime lastUpdateDate = new org.joda.time.DateTime(getDateOnDeviceTimeZone(postedDate));
        // Period uses its standard fields, so 10 days become 1 week and 3 days, and the weeks
        // branch adds them back to "10 D". The largest non-zero field wins, and anything under one
        // minute stays Just now.
        Period p = new Period(lastUpdateDate, org.joda.time.DateTime.now());

        if (p.getYears() != 0) {
            timePostedOffset = p.getYears() + " Y";
        } else if (p.getMonths() != 0) {
            timePostedOffset = p.getMonths() + " M";
        } else if (p.getWeeks() != 0) {
            timePostedOffset = (p.getWeeks() * 7) + p.getDays() + " D";
        } else if (p.getDays() != 0) {
            timePostedOffset = p.getDays() + " D";
        } else if (p.getHours() != 0) {
            timePostedOffset = p.getHours() + " h";
        } else if (p.getMinutes() != 0) {
            timePostedOffset = p.getMinutes() + " m";
        }
        return timePostedOffset;
    }

    public static String getTimePosted(Date postedDate) {
        Date date = getDateOnDeviceTimeZone(postedDate);

        java.text.DateFormat dFormat;

        Date now = new Date();
        Calendar calNow = Calendar.getInstance();
        Calendar calPosted = Calendar.getInstance();
        calNow.setTime(now);
        calPosted.setTime(date);

        // More than 365 days gets the locale's medium date. Only the time is shown when the date
        // is under 24 hours old and falls on the same day of the month.
        if (now.getTime() - date.getTime() > DAYS_IN_A_YEAR * MILLISECONDS_IN_A_DAY) {
            // if date is more than a year, format as in: Jul 9, 2014
            dFormat = android.text.format.DateFormat.getMediumDateFormat(FokoApplication.getContext());
        } else if (now.getTime() - date.getTime() < MILLISECONDS_IN_A_DAY
                && calNow.get(calNow.DATE) == calPosted.get(calNow.DATE)) {
            // if it is today, format as in: 9:46 PM or 21:46
            dFormat = android.text.format.DateFormat.getTimeFormat(FokoApplication.getContext());
        } else {
            // if it is within a year, format as in: Oct 18
            String format = "MMM d";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                format = DateFormat.getBestDateTimePattern(FokoApplication.getContext().getResources().getConfiguration().locale, format);
            }

            dFormat = new SimpleDateFormat(format);
        }

        return dFormat.format(date);
    }

    public static boolean isNearlyOverdue(Date dueDate) {
        Date date = getDateOnDeviceTimeZone(dueDate);
        Date now = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        // Nearly overdue means due within the next two hours, including anything already past due.
        cal.add(Calendar.HOUR, 2);
        return (date.before(cal.getTime()));
    }

    public static String formatDateAsSimpleTimestamp(Date date) {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(SIMPLE_TIMESTAMP);
        return sdf.format(date);
    }

    public static String formatDateTime(Date date){
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(SIMPLE_DATETIMESTAMP);
        return sdf.format(date);
    }

    public static String formatDateAsSimpleDatestamp(Date date) {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(SIMPLE_DATESTAMP);
        return sdf.format(date);
    }

    public static Boolean isNull(Date date) {
        // Long.MAX_VALUE is the empty-date sentinel made by nullDate.
        return date == null || date.getTime() == Long.MAX_VALUE;
    }

    public static Date nullDate() {
        return new Date(Long.MAX_VALUE);
    }

    /**
     * Gets the difference between 2 datetime
     *
     * @param date1
     * @param date2
     * @return int, number of days between 2 DateTime
     */
    public static int getDateDifference(DateTime date1, DateTime date2) {
        // Both dates are cut to the start of their day first, so 23:00 to 01:00 the next day
        // counts as 1 day. The result is negative when date2 is earlier.
        return Days.daysBetween(date1.withTimeAtStartOfDay(), date2.withTimeAtStartOfDay()).getDays();
    }
}
