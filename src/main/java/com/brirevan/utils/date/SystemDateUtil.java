/*
 * Pairs a wall-clock Date with an elapsedRealtime reading taken at one moment, then derives the
 * current date as that Date plus the elapsed time since. Because of this, getCurrentDate does not
 * follow later changes to the wall clock. The other accessors read the system clock or Calendar
 * directly.
 */
package com.brirevan.utils.date;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;

public class SystemDateUtil {
    /**
     * 用来保存开机启动应用时必须在App get
     */
    private static long bootTime;

    private static Date initDate;

    /**
     * Set only while zero, so only the first setSystemTime call records it; half of it is added to
     * the new base date.
     */
    private static long requestTime;

    private SystemDateUtil() {
    }

    /**
     * Until this runs, bootTime is 0 and getAppRunningTime returns the full time since device
     * boot.
     */
    public static void init(Context context) {
        initDate();
    }

    /**
     * 获取开机启动APP时的时间
     */
    private static void initDate() {
        bootTime = SystemClock.elapsedRealtime();
        initDate = new Date();
    }

    /**
     * 获取App已启动的时间，相对值
     */
    public static long getAppRunningTime() {
        return SystemClock.elapsedRealtime() - bootTime;
    }

    /**
     * 获取当前时间，单位: 毫秒
     */
    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间日历
     */
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    private static void setSystemTime(Context context, Long systemTime) {
        if (requestTime == 0) {
            requestTime = SystemClock.elapsedRealtime() - bootTime;
        }
        // Accepts only times whose whole seconds are below Integer.MAX_VALUE (2147483647), and
        // skips null.
        if (systemTime != null && systemTime / 1000 < Integer.MAX_VALUE) {
            initDate = new Date(systemTime + requestTime / 2);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setTime(systemTime);
        }
    }

    @Deprecated
    public static Date getCurrentDate() {
        if (initDate == null) {
            initDate();
        }
        // For example, a base of 10:00:00.000 plus 5000 ms elapsed gives 10:00:05.000.
        long res = initDate.getTime() + getAppRunningTime();
        return new Date(res);
    }

}
