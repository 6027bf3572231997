// Stand-in for the ldf calendar library's settings: which weekday starts a week row.
package calendaradapter;

public class CalendarConfig {
    public enum WeekStart {
        Sunday,
        Monday
    }
}
