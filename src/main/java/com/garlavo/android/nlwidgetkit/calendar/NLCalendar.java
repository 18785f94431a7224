package com.garlavo.android.nlwidgetkit.calendar;

import android.widget.AbsListView;

import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarAware;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NLCalendar extends CalendarPickerView implements AbsListView.OnScrollListener {

    private Date startDate;

    private int firstVisibleItem;

    private Calendar calendar = Calendar.getInstance();

    private void attachScrollListener() {
        setOnScrollListener(this);
    }

    protected NLCalendar() {
        super(null, null);
    }

    /**
     * Initializes the calendar and listens to its scroll events to report the month the user
     * has scrolled to.
     *
     * @param minDate First enabled date.
     * @param maxDate Last enabled date.
     * @param locale  Locale for formatting dates
     * @return Provide a {@link FluentInitializer} to determine which dates on the calendar can be selected.
     */
    @Override
    public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
        // Kept so the index of the first visible month row can be turned back into a date. Row 0
        // is the month of minDate.
        startDate = minDate;
        attachScrollListener();
        return super.init(minDate, maxDate, locale);
    }

    private INLCalendarAware calendarCallbacks;

    public void setCalendarCallbacks(INLCalendarAware calendarCallbacks) {
        // A null argument is ignored, so the callbacks already set stay in place and this setter
        // cannot clear them.
        if (calendarCallbacks == null)
            return;

        this.calendarCallbacks = calendarCallbacks;
        setOnDateSelectedListener(this.calendarCallbacks);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reports only once scrolling settles, so a fling reports one month instead of every row
        // it passes. Nothing is reported before callbacks are set.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && calendarCallbacks != null) {
            Date dateToShow = getDateForMonthOffset(firstVisibleItem);
            calendarCallbacks.onMonthChanged(dateToShow);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records the row here. The callback waits for the idle state.
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * @param offSetFromStartDate Number of months you are offset from the min selectable date
     * @return the start date moved forward by that many months
     */
    private Date getDateForMonthOffset(int offSetFromStartDate) {
        // For example, a start of 15 Jan with offset 2 gives 15 Mar. Calendar.add clamps the day,
        // so 31 Jan plus 1 gives the last day of February.
        calendar.setTime(startDate);
        calendar.add(Calendar.MONTH, offSetFromStartDate);
        return calendar.getTime();
    }
}
