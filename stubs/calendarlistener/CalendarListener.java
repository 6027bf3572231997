// Stand-in for the ldf calendar library's listener: a day of the shown month was picked, or a day of another month.
package calendarlistener;

import calendarmodel.CalendarDate;

public interface CalendarListener {
    void onSelectDate(CalendarDate date);

    /** offset is -1 for a day of the month before, 1 for the month after. */
    void onSelectOtherMonth(int offset);
}
