/*
 * Date and time formatting helpers. Shared static SimpleDateFormat instances serve the fixed
 * patterns, while localized patterns are read from string resources on each call. Today's
 * midnight, end of day, yesterday and this week's Monday are computed from SystemDateUtil's
 * current time. Weekday names come from resources, indexed by Calendar's day of week.
 */
package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.resource.R;
import com.brirevan.utils.date.SystemDateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * DateUtil用于实现日期相关功能
 *
 */
public class DateUtil {
    private static final String TAG = "DateUtil";
    /**
     * hh gives hours 1 to 12 with no AM/PM marker. All these formatters capture the default locale
     * at class load.
     */
    private static SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());//12小时格式的时间格式化
    private static SimpleDateFormat twentyFourHourFormat =
            new SimpleDateFormat("HH:mm", Locale.getDefault());//24小时格式的时间格式化
    public static SimpleDateFormat simpleFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//年月日格式的日期格式化
    private static SimpleDateFormat twentyFourDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    private static final long DAY_MILLIS = 86400000;//24小时的毫秒数

    /**
     * 获取国际化的 24小时格式的日期时间格式化
     */
    private static SimpleDateFormat getTwentyFourDateFormat(Context context){
        return new SimpleDateFormat(context.getResources()
                .getString(R.string.string_twentyfourdateformat), Locale.getDefault());
    }

    /**
     * 获取国际化的月日格式化
     */
    private static SimpleDateFormat getMdDateFormat(Context context){
        return new SimpleDateFormat(context.getResources()
                .getString(R.string.string_mddateformat), Locale.getDefault());
    }

    /**
     * 以24小时格式显示时、分
     * @param mTime 时间戳（毫秒）
     */
    public static String getShowTimeFormat(long mTime) {
        return twentyFourHourFormat.format(new Date(mTime));
    }

    public static String getDayAndWeekFormat(Context context, long date) {
        SimpleDateFormat dateFormat = getMdDateFormat(context);
        // The long is boxed and accepted by Format.format as epoch milliseconds.
        return dateFormat.format(date)
                + " " + getWeekName(context, new Date(date));
    }

    /**
     * 根据Date 获取对应的星期几.
     *
     * @param date
     * @return 对应的星期几
     */
    private static String getWeekName(Context context, Date date) {
        String[] weekNames = {
                context.getResources().getString(R.string.string_sunday_zhou),//日 - 一周的第一天
                context.getResources().getString(R.string.string_monday_zhou),//一 - 一周的第二天
                context.getResources().getString(R.string.string_tuesday_zhou),// 二 - 一周的第三天
                context.getResources().getString(R.string.string_wednesday_zhou),//三 - 一周的第四天
                context.getResources().getString(R.string.string_thursday_zhou), //四 - 一周的第五天
                context.getResources().getString(R.string.string_friday_zhou),//五 - 一周的第六天
                context.getResources().getString(R.string.string_saturday_zhou)//六 - 一周的第七天
        };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
        // Sunday-first array.
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekNames[dayInWeek];
    }

    /**
     * 获取时间(fromTimeLong)和到时间(toTimeLong)的间隔天数，间隔一天记为2；
     *
     * @param fromTimeLong
     * @param toTimeLong
     */
    private static int getTimeDistance(long fromTimeLong, long toTimeLong) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(fromTimeLong);

        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(toTimeLong);

        Date fromDate = from.getTime();
        long fromTimeLongs = fromDate.getTime();

        Date toDate = to.getTime();
        long toTimeLongs = toDate.getTime();
        // Whole 24-hour periods between the times, truncated toward zero.
        long delt = (toTimeLongs - fromTimeLongs) / DAY_MILLIS;
        int result = (int) delt;
        to.add(Calendar.DATE, -result);
        to.add(Calendar.DATE, -1);
        // The target is moved back by those periods plus one day. If it then lands on the same day
        // of month as the start, the count gains one. Example: Mon 23:00 to Tue 01:00 gives 0,
        // then Mon 01:00 matches, so 1. Mon 10:00 to Mon 12:00 gives 0, then Sun 12:00 differs, so
        // 0.
        if (from.get(Calendar.DAY_OF_MONTH) == to.get(Calendar.DAY_OF_MONTH)) {
            result += 1;
        }
        return result;
    }

    /**
     * 时间显示不显示"今天",不显示"昨天",不显示"星期几",显示:时间戳有效,且日期在今日0点到23:59:59
     * 范围内, 显示的字符串为String.format("时:分")
     *
     * @param use24HourSystem 使用24小时系统（true）或者使用12小时系统（false）
     * @param timeStamp       时间戳(毫秒数)
     */
    private static String getFormatTimeWithoutDay(boolean use24HourSystem, long timeStamp,
                                                  int timeAlongDay) {
        // A zero timestamp is treated as absent and gives an empty string.
        if (timeStamp == 0) {
            return "";
        }

        long toDayZeroTime = getTodayZeroTime();
        long toDayLastSecTime = getTodayHourTime(23, 59, 59);
        // Shifts the timestamp forward by whole days; the int times long is computed in long.
        // Example: with timeAlongDay 1, yesterday 08:30 becomes today 08:30 and shows 08:30. A
        // shifted time outside today gives an empty string.
        long compareTime = timeStamp + timeAlongDay * DAY_MILLIS;
        //今天的时间 返回 时、分
        if (compareTime < toDayZeroTime || compareTime > toDayLastSecTime) {
            return "";
        }
        return use24HourSystem ? twentyFourHourFormat.format(new Date(compareTime))
                : twelveHourFormat.format(new Date(compareTime));
    }


    /**
     * 获得今天hour时min分sec秒的Long型时间
     *
     * @param hour
     * @param min
     * @param sec
     */
    private static long getTodayHourTime(int hour, int min, int sec) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(SystemDateUtil.getCurrentTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        // Milliseconds are cleared, so the end-of-day bound is 23:59:59.000 and the last 999 ms of
        // the day fall outside it.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, sec);
        Date todayZero = calendar.getTime();
        return todayZero.getTime();
    }

    /**
     * 获得今天零时零分零秒
     *
     */
    public static long getTodayZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(SystemDateUtil.getCurrentTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        Date todayZero = calendar.getTime();
        return todayZero.getTime();
    }

    private static long getYesterdayZeroTime() {
        return getTodayZeroTime() - DAY_MILLIS;
    }

    private static long getThisWeekMondayZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(SystemDateUtil.getCurrentTimeInMillis()));
        // Moves to Monday within the current week as the default locale defines it. With a
        // Sunday-first locale, calling on a Sunday gives the following day's midnight.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        Date todayZero = calendar.getTime();
        return todayZero.getTime();
    }

    /**
     * 返回两个日期之间的时间间隔
     *
     * @return 分钟间隔
     */
    public static Integer getDateDifferenceToMin(Date startDate, Date endDate) {
        // Start minus end, so the result is positive when start is later. Integer division
        // truncates: 90 s gives 1 and -90 s gives -1.
        long differential = (startDate.getTime() - endDate.getTime()) / (long) (60 * 1000);
        return (int) differential;
    }


    /**
     * A lenient Calendar treats day 0 of January as 31 December 1969. HOUR is the 12-hour field,
     * so AM/PM keeps its current value, and milliseconds are not cleared. The result is therefore
     * local 00:00:00 or 12:00:00 on that day, plus the current millisecond.
     */
    public static long get1970Time() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当前的时间格式:如2017-06-25
     *
     */
    public static String getTodayDate(){
        // Uses the device clock through new Date(), not SystemDateUtil.
        return simpleFormat.format(new Date());
    }

}
