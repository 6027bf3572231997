// Stand-in for the ldf calendar library's month page: the grid of one month, filled by the calendar adapter.
package com.ldf.calendar.view;

import android.content.Context;
import android.widget.LinearLayout;

import calendarmodel.CalendarDate;

public class MonthView extends LinearLayout {
    private final CalendarDate seedDate;

    /** seedDate is the first day of the month shown. */
    public MonthView(Context context, CalendarDate seedDate) {
        super(context);
        this.seedDate = seedDate;
        setOrientation(VERTICAL);
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }
}
