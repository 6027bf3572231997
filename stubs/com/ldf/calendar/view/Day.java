// Stand-in for the ldf calendar library's day holder: the date of one cell and its state.
package com.ldf.calendar.view;

import calendarmodel.CalendarDate;
import state.DayState;

public class Day {
    private final DayState state;
    private final CalendarDate date;

    public Day(DayState state, CalendarDate date) {
        this.state = state;
        this.date = date;
    }

    public DayState getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }
}
