package com.brirevan.utils.date;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtil {
    /**
     * Day 0 of the following month rolls back to the last day of the given 1-based month.
     */
    public static int getSumOfDayInMonth(int year, int month) {
        // The month is 1-based here, e.g. (2024, 2) gives day 0 of March, which is 29.
        GregorianCalendar time = new GregorianCalendar(year, month, 0);
        return time.get(Calendar.DAY_OF_MONTH);
    }
}
