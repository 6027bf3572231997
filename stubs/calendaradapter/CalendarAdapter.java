// Stand-in for the ldf calendar library's adapter: month pages of 6 week rows, day cells drawn by the given renderer.
package calendaradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ldf.calendar.view.Day;
import com.ldf.calendar.view.MonthPager;
import com.ldf.calendar.view.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import calendar.CalendarUtils;
import calendarlistener.CalendarListener;
import calendarmodel.CalendarDate;
import renderer.DayRenderer;
import state.DayState;

public class CalendarAdapter extends PagerAdapter {
    private static final int ROWS = 6;
    private static final int DAYS_PER_WEEK = 7;
    /** A ViewPager keeps at most three pages alive, so page p sits in slot p % 3. */
    private static final int PAGE_SLOTS = 3;

    private final Context context;
    private final CalendarListener listener;
    private final CalendarConfig.WeekStart weekStart;
    private final DayRenderer dayRenderer;
    private final ArrayList<MonthView> pages = new ArrayList<>();
    private CalendarDate selectedDate = new CalendarDate();

    public CalendarAdapter(Context context, CalendarListener listener, CalendarConfig.WeekStart weekStart,
                           DayRenderer dayRenderer) {
        this.context = context;
        this.listener = listener;
        this.weekStart = weekStart;
        this.dayRenderer = dayRenderer;
        for (int i = 0; i < PAGE_SLOTS; i++) {
            pages.add(null);
        }
    }

    public ArrayList<MonthView> getPages() {
        return pages;
    }

    /** marks: date (yyyy-MM-dd) to "0" (normal) or "1" (abnormal). */
    public void setMarks(Map<String, String> marks) {
        CalendarUtils.setMarkData(marks);
        refreshPages();
    }

    @Override
    public int getCount() {
        return MonthPager.PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarDate today = new CalendarDate();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(today.getYear(), today.getMonth() - 1, 1);
        calendar.add(Calendar.MONTH, position - MonthPager.CURRENT_DAY_INDEX);
        MonthView page = new MonthView(context, toDate(calendar));
        fillPage(page);
        pages.set(position % PAGE_SLOTS, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void refreshPages() {
        for (MonthView page : pages) {
            if (page != null) {
                fillPage(page);
            }
        }
    }

    private void fillPage(final MonthView page) {
        page.removeAllViews();
        CalendarDate seed = page.getSeedDate();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(seed.getYear(), seed.getMonth() - 1, 1);
        int firstWeekday = weekStart == CalendarConfig.WeekStart.Monday ? Calendar.MONDAY : Calendar.SUNDAY;
        int lead = (calendar.get(Calendar.DAY_OF_WEEK) - firstWeekday + DAYS_PER_WEEK) % DAYS_PER_WEEK;
        calendar.add(Calendar.DAY_OF_MONTH, -lead);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < DAYS_PER_WEEK; column++) {
                final CalendarDate date = toDate(calendar);
                DayRenderer cell = dayRenderer.copy();
                cell.setDay(new Day(stateOf(date, seed), date));
                cell.refreshContent();
                View cellView = (View) cell;
                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClicked(date, page.getSeedDate());
                    }
                });
                rowView.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            page.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private DayState stateOf(CalendarDate date, CalendarDate seed) {
        int compare = compareMonth(date, seed);
        if (compare < 0) {
            return DayState.PAST_MONTH;
        } else if (compare > 0) {
            return DayState.NEXT_MONTH;
        } else if (date.isSameDay(selectedDate)) {
            return DayState.SELECT;
        }
        return DayState.CURRENT_MONTH;
    }

    private void onDayClicked(CalendarDate date, CalendarDate seed) {
        int compare = compareMonth(date, seed);
        if (compare != 0) {
            if (listener != null) {
                listener.onSelectOtherMonth(compare);
            }
            return;
        }
        selectedDate = date;
        refreshPages();
        if (listener != null) {
            listener.onSelectDate(date);
        }
    }

    /** -1, 0 or 1 as the month of date is before, equal to or after the month of seed. */
    private static int compareMonth(CalendarDate date, CalendarDate seed) {
        int months = (date.getYear() - seed.getYear()) * 12 + date.getMonth() - seed.getMonth();
        return Integer.signum(months);
    }

    private static CalendarDate toDate(Calendar calendar) {
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
