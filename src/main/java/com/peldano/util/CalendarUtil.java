package com.peldano.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions and display formats. Local times are in the device's time zone; date-times
 * read as "yyyy-MM-ddTHH:mm:ss" (or with a space), UTC ones ending in "Z".
 */
public class CalendarUtil {

    /** The date part, "yyyy-MM-dd", in the device's time zone. */
    public static String convertDateToIso8601DateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A UTC date-time such as "2024-05-01T18:00:00Z" as a Date. */
    public static Date convertUtcDateTimeStringToLocalDate(String utcDateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return parse(format, utcDateTime.replace(' ', 'T'));
    }

    /** A local date-time such as "2024-05-01T18:00:00" as a Date. */
    public static Date getDate(String localDateTime) {
        return parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US), localDateTime.replace(' ', 'T'));
    }

    /** The local day ("yyyy-MM-dd") of a UTC or local date-time. */
    public static String getTimeZoneDateTime(String dateTime) {
        return convertDateToIso8601DateString(getDateTime(dateTime));
    }

    /** A UTC or local date-time as e.g. "May 1, 2024 6:00 PM". */
    public static String getFormattedDate12hrs(String dateTime) {
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(getDateTime(dateTime));
    }

    /** Two local times "HH:mm" as e.g. "6:00 PM - 7:30 PM". */
    public static String getFormattedDateDuration(String startTime, String endTime) {
        SimpleDateFormat in = new SimpleDateFormat("HH:mm", Locale.US);
        return getFormattedTime12hrs(parse(in, startTime)) + " - " + getFormattedTime12hrs(parse(in, endTime));
    }

    /** e.g. "6:00 PM". */
    public static String getFormattedTime12hrs(Date date) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
    }

    /** A day "yyyy-MM-dd" as e.g. "Wednesday, May 1". */
    public static String getFormattedDay(String isoDate) {
        return new SimpleDateFormat("EEEE, MMM d", Locale.getDefault())
                .format(parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US), isoDate));
    }

    private static Date getDateTime(String dateTime) {
        if (dateTime.toUpperCase().endsWith("Z")) {
            return convertUtcDateTimeStringToLocalDate(dateTime);
        }
        return getDate(dateTime);
    }

    private static Date parse(SimpleDateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unreadable date [" + text + "]", e);
        }
    }
}
