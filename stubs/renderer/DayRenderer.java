// Stand-in for the ldf calendar library's day renderer: a day cell view that shows one Day and can copy itself.
package renderer;

import com.ldf.calendar.view.Day;

public interface DayRenderer {
    void setDay(Day day);

    void refreshContent();

    DayRenderer copy();
}
