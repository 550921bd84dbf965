package com.brirevan.ui.widget.dateselectview.interfaces;

import com.brirevan.ui.widget.dateselectview.CalendarData;

/**
 * 日期改变监听
 */
public interface OnDateChangedListener {

    /**
     * 日期改变回调
     *
     * @param calendarData 改变后的日期
     */
    void onDateChanged(final CalendarData calendarData);

}
