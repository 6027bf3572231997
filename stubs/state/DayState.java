// Stand-in for the ldf calendar library's day state: how a day cell relates to the shown month and the selection.
package state;

public enum DayState {
    CURRENT_MONTH,
    PAST_MONTH,
    NEXT_MONTH,
    SELECT
}
