package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * Told when a date is picked on the calendar, and when the calendar shows another month.
 */
public interface INLCalendarAware extends CalendarPickerView.OnDateSelectedListener {
    void onMonthChanged(Date month);
}
