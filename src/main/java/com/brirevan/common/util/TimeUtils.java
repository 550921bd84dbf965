/*
 * Turns epoch milliseconds into short display strings and computes minute and day differences.
 * getNewMsgTime chooses among relative, yesterday, month/day and full-date forms by comparing the
 * time with the start of today from getDayStart. The other formatters apply fixed patterns, or
 * patterns from string resources through formatWithResource, which falls back to a built-in
 * pattern. Dates are read in the default time zone.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting and comparison helpers for notices, ban end times, notifications and topic
 * count-downs.
 * <p>
 * Formatters are created per call, since SimpleDateFormat is not thread-safe and some of these
 * helpers run on background threads.
 */
public final class TimeUtils {

    private static final String TAG = "TimeUtils";

    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    private static final String PATTERN_HH_MM = "HH:mm";
    private static final String PATTERN_MM_DD = "MM/dd";
    private static final String PATTERN_MM_DD_HH_MM = "MM/dd HH:mm";
    private static final String PATTERN_YYYY_MM_DD = "yyyy/MM/dd";
    /**
     * The Chinese characters are not pattern letters, so SimpleDateFormat outputs them as they
     * are.
     */
    private static final String PATTERN_MM_DD_HH_ZH = "MM月dd日HH时";
    /**
     * The h is quoted because, unquoted, it is the pattern letter for a 12-hour clock hour.
     */
    private static final String PATTERN_MM_DD_HH = "MM/dd HH'h'";
    private static final String PATTERN_DAY = "yyyy-MM-dd";

    private TimeUtils() {
    }

    /**
     * Time text of a notice or biu row, relative to now:
     * <ul>
     * <li>today: "N minutes ago" (at least 1) within the last hour, else "N hours ago"; a time
     * later than now (clock skew) shows as HH:mm;</li>
     * <li>yesterday: "Yesterday HH:mm";</li>
     * <li>earlier this year: month and day;</li>
     * <li>another year: year, month and day.</li>
     * </ul>
     * The relative words come from the system (localized), the month/day pattern from the app's
     * string_mddateformat.
     *
     * @param time epoch milliseconds; 0 or less gives an empty string
     */
    public static String getNewMsgTime(Context context, long time) {
        // Zero or a negative value is treated as no time, so an unset field shows nothing.
        if (time <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long todayStart = getDayStart(now);
        // Example with now at 15:30: 15:10 gives 20 minutes ago; 15:29:40 is under a minute but
        // still shows 1 minute; 13:05 gives 2 hours ago, since 2 h 25 min is truncated.
        if (time >= todayStart) {
            long diff = now - time;
            // Any time later than now reaches this line, including one on a later day, which
            // passes the todayStart test too and shows only HH:mm.
            if (diff < 0) {
                return format(PATTERN_HH_MM, time);
            }
            if (diff < HOUR_MILLIS) {
                long minutes = Math.max(1, diff / MINUTE_MILLIS);
                // The start is rebuilt from whole minutes, so the system text states exactly that
                // many minutes.
                return DateUtils.getRelativeTimeSpanString(now - minutes * MINUTE_MILLIS, now,
                        DateUtils.MINUTE_IN_MILLIS).toString();
            }
            long hours = diff / HOUR_MILLIS;
            return DateUtils.getRelativeTimeSpanString(now - hours * HOUR_MILLIS, now,
                    DateUtils.HOUR_IN_MILLIS).toString();
        }
        // Yesterday's start comes from Calendar rather than subtracting 24 h, so a day of 23 or 25
        // hours is still handled.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(todayStart);
        yesterday.add(Calendar.DATE, -1);
        if (time >= yesterday.getTimeInMillis()) {
            // At day resolution, a time in yesterday gives the system's localized word for
            // yesterday.
            CharSequence yesterdayWord = DateUtils.getRelativeTimeSpanString(time, now,
                    DateUtils.DAY_IN_MILLIS);
            return yesterdayWord + " " + format(PATTERN_HH_MM, time);
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        // Only the year is compared. A time from late December seen in early January therefore
        // shows the full date, even when it was only a few days ago.
        if (target.get(Calendar.YEAR) != current.get(Calendar.YEAR)) {
            return format(PATTERN_YYYY_MM_DD, time);
        }
        return formatWithResource(context, R.string.string_mddateformat, PATTERN_MM_DD, time);
    }

    /**
     * Month, day and hour of a time, e.g. the end of a ban: "03月05日14时" in Chinese, "03/05 14h"
     * otherwise. Minutes are dropped.
     */
    public static String getMMddHHTime(Context context, long time) {
        // isChinese reads the language from the context's configuration, but format still uses the
        // default locale.
        String pattern = isChinese(context) ? PATTERN_MM_DD_HH_ZH : PATTERN_MM_DD_HH;
        return format(pattern, time);
    }

    /**
     * Hours and minutes of a time in 24-hour form, e.g. "09:05".
     */
    public static String getHHmmTime(Context context, long time) {
        return format(PATTERN_HH_MM, time);
    }

    /**
     * Month, day, hours and minutes of a time in 24-hour form, from the app's
     * string_twentyfourdateformat pattern ("MM/dd HH:mm" if that is not a usable pattern).
     */
    public static String getMMddHHmmTime(Context context, long time) {
        return formatWithResource(context, R.string.string_twentyfourdateformat,
                PATTERN_MM_DD_HH_MM, time);
    }

    /**
     * Whole minutes from startDate to endDate (endDate - startDate), truncated toward zero; negative
     * when endDate is earlier. A null date gives 0.
     */
    public static int getDateDifferenceToMin(Date endDate, Date startDate) {
        if (endDate == null || startDate == null) {
            LogUtil.w(TAG, "getDateDifferenceToMin: null date, end = " + endDate
                    + ", start = " + startDate);
            return 0;
        }
        // Example: from 10:00:59 to 10:02:00 is 61 s, which gives 1. From 10:02:00 back to
        // 10:00:59 gives -1.
        return (int) ((endDate.getTime() - startDate.getTime()) / MINUTE_MILLIS);
    }

    /**
     * Number of calendar days from today to the day of the given time: 0 for later today, 1 for
     * tomorrow, negative for a past day. Both times are cut to their date ("yyyy-MM-dd") first, so
     * the time of day does not matter.
     *
     * @param time epoch milliseconds
     * @throws ParseException if a formatted date cannot be read back
     */
    public static int getTodayInterval(long time) throws ParseException {
        SimpleDateFormat dayFormat = new SimpleDateFormat(PATTERN_DAY, Locale.getDefault());
        // Formatting and parsing back drops the time of day, giving local midnight of each date.
        Date today = dayFormat.parse(dayFormat.format(new Date(System.currentTimeMillis())));
        // Example: now is 23:50 and the time is 00:10 the next day. The two midnights are one day
        // apart, so the result is 1 although only 20 minutes separate the two times.
        Date targetDay = dayFormat.parse(dayFormat.format(new Date(time)));
        // Rounded, so a day that is 23 or 25 hours long across a daylight-saving change still
        // counts as one.
        return (int) Math.round((targetDay.getTime() - today.getTime()) / (double) DAY_MILLIS);
    }

    /**
     * Local midnight of the day that holds the time, in the default time zone.
     */
    private static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Formats with the localized pattern held in a string resource, or with the fallback pattern
     * if the resource is missing or is not a valid SimpleDateFormat pattern.
     */
    private static String formatWithResource(Context context, int patternResId,
                                             String fallbackPattern, long time) {
        String pattern = null;
        if (context != null) {
            try {
                // getString throws Resources.NotFoundException, a RuntimeException, when the id is
                // not in the resources.
                pattern = context.getString(patternResId);
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "formatWithResource: pattern resource not found", e);
            }
        }
        if (!TextUtils.isEmpty(pattern)) {
            try {
                // An illegal pattern makes the SimpleDateFormat constructor throw
                // IllegalArgumentException, which sends the call on to the fallback pattern.
                return format(pattern, time);
            } catch (IllegalArgumentException e) {
                LogUtil.w(TAG, "formatWithResource: invalid pattern " + pattern);
            }
        }
        return format(fallbackPattern, time);
    }

    private static boolean isChinese(Context context) {
        Locale locale = null;
        if (context != null) {
            // The resource configuration's locale can differ from the default locale that the
            // formatters use.
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Compares the language only, so zh-CN, zh-TW and zh-HK all count as Chinese.
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}
