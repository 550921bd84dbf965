/*
 * Holds a date as three ints with value equality, so two instances for the same day compare equal
 * and hash alike, and prints it as zero-padded year-month-day; the constructor stores the values
 * as given.
 */
package com.brirevan.ui.widget.dateselectview;

/**
 * A calendar date chosen in a date selector: year, month (1 to 12) and day of month (1 to 31).
 * Immutable.
 */
public final class CalendarData {

    private final int year;
    private final int month;
    private final int day;

    /**
     * @param year  the full year, such as 2019
     * @param month the month, 1 for January to 12 for December
     * @param day   the day of the month, from 1
     */
    public CalendarData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarData)) {
            return false;
        }
        CalendarData other = (CalendarData) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // With month below 13 and day below 32, distinct dates in range never share a hash:
        // 2019-01-01 gives (2019 * 13 + 1) * 32 + 1 = 839937.
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device locale; 2019, 1, 5 prints
        // 2019-01-05.
        return String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
