package com.teldanix.admin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates and times as the server writes them (yyyy-MM-dd HH:mm:ss, or a part of it) and as the
 * screens show them.
 */
public class DateUtil {
    /**
     * The patterns are tried in this order, and each only when its length equals the trimmed
     * text's length.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    private static String format(String pattern, long time) {
        // A new format is made on every call because SimpleDateFormat is not thread-safe. Times
        // are in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
    }

    /**
     * Milliseconds of a date or time written in one of the server's forms, 0 when it is none.
     */
    public static long getLongTime(String text) {
        if (text == null) return 0;
        for (String pattern : PATTERNS) {
            // A pattern has the same length as the text it writes, e.g. 16 characters only for
            // yyyy-MM-dd HH:mm. Unpadded text such as "9:05" (4 characters) matches none and gives
            // 0.
            if (pattern.length() != text.trim().length()) continue;
            try {
                // A time-only text parses to that time on the epoch's first day.
                return new SimpleDateFormat(pattern, Locale.ROOT).parse(text.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public static String getHHmm(long time) {
        return format("HH:mm", time);
    }

    public static String getYYYY_MM_DD(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getYYYY_MM_DD(String date) {
        // Text in none of the forms gives 0, which formats as the epoch's day, not as an empty
        // string.
        return format("yyyy-MM-dd", getLongTime(date));
    }

    public static String getYYYY_MM_dd_HH_mm_ss(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date.getTime());
    }

    /**
     * The date of a calendar day (month from 1), as yyyy-MM-dd.
     */
    public static String getYYYMMDDForStr(int year, int month, int day) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    public static String getMM_dd(String date) {
        return format("MM-dd", getLongTime(date));
    }

    public static String getMM_DD_HH_mm(String dateTime) {
        return format("MM-dd HH:mm", getLongTime(dateTime));
    }

    /**
     * Whole days from today to the date (negative when it has passed).
     */
    public static long formatDayNumber(String date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Rounds to the nearest day: a time 36 hours after today's midnight is 1.5 days and gives
        // 2. Rounding also absorbs 23- and 25-hour days. Unparsed text gives about minus the
        // number of days since the epoch.
        return Math.round((getLongTime(date) - today.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * A duration as hours and minutes, as "2h 5min".
     */
    public static String formatHoursMinutesDuring(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Seconds are dropped: 125 min 59 s gives "2h 5min".
        return minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "min" : minutes + "min";
    }

    /**
     * Seconds as HH:mm:ss.
     */
    public static String formatHhMmSs(long seconds) {
        // Hours do not wrap at 24: 90000 seconds gives "25:00:00".
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * How long ago the time was, in its largest unit: "3d", "5h", "12min".
     */
    public static String getJetLag(long time) {
        // Times in the future clamp to "0min".
        long minutes = Math.max(0, TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - time));
        // Each unit truncates: 1439 minutes gives "23h", not "1d".
        if (minutes >= 60 * 24) return (minutes / (60 * 24)) + "d";
        if (minutes >= 60) return (minutes / 60) + "h";
        return minutes + "min";
    }
}
