/*
 * Draws one day cell of a calendar. refreshContent reads the cell's date and DayState, then
 * updates the number text, the selected and current-day backgrounds, and a marker driven by
 * CalendarUtils mark data. Only after that does it let DayView finish its own refresh.
 */
package com.galnelor.staff.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import calendar.CalendarUtils;

import calendarmodel.CalendarDate;

import renderer.DayRenderer;

import state.DayState;

import com.galnelor.R;
import com.ldf.calendar.view.DayView;

/**
 * 日历中单个日期的视图
 */
@SuppressLint("ViewConstructor")
public class CalendarDayView extends DayView {
    /**
     * Reference date that every cell is compared with to pick the current-day label and
     * background. It is created once, when the view is constructed.
     */
    private final CalendarDate today = new CalendarDate();
    private TextView dateText;
    private ImageView marker;
    private View selectedBackground;
    private View todayBackground;

    public CalendarDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateText = (TextView) findViewById(R.id.date);
        marker = (ImageView) findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
        todayBackground = findViewById(R.id.today_background);
    }

    @Override
    public void refreshContent() {
        updateText(day.getDate());
        updateDayStyle(day.getState());
        updateMarker(day.getDate(), day.getState());
        super.refreshContent();
    }

    // 有标记的日期显示标记，选中或当天时隐藏
    private void updateMarker(CalendarDate day, DayState status) {

        // Mark data is keyed by the date's toString, so keys must use exactly that format; a date
        // missing from the map gets no marker. Markers are hidden on the selected cell and on the
        // current day, where a background takes over. A value of "0" leaves the marker enabled and
        // any other value disables it, so its drawable can show two states.
        if (CalendarUtils.getMarkData().containsKey(day.toString())) {
            if (status == DayState.SELECT || day.toString().equals(today.toString())) {
                marker.setVisibility(GONE);
            } else {
                marker.setVisibility(VISIBLE);
                if (CalendarUtils.getMarkData().get(day.toString()).equals("0")) {
                    marker.setEnabled(true);
                } else {
                    marker.setEnabled(false);
                }
            }
        } else {
            marker.setVisibility(GONE);
        }


    }


    private void updateDayStyle(DayState status) {
        if (status == DayState.SELECT) {
            selectedBackground.setVisibility(VISIBLE);
            dateText.setTextColor(Color.WHITE);
        } else if (status == DayState.NEXT_MONTH || status == DayState.PAST_MONTH) {
            selectedBackground.setVisibility(GONE);
            dateText.setTextColor(Color.parseColor("#d5d5d5"));
        } else {
            selectedBackground.setVisibility(GONE);
            dateText.setTextColor(Color.parseColor("#666666"));
        }
    }

    private void updateText(CalendarDate date) {
        // A null date leaves the previous text and background untouched.
        if (date != null) {
            if (date.isSameDay(today)) {
                dateText.setText("今");
                todayBackground.setVisibility(VISIBLE);
            } else {
                dateText.setText(date.day + "");
                todayBackground.setVisibility(GONE);
            }

        }
    }

    @Override
    public DayRenderer copy() {
        // Each copy is a new view inflated from the same layout resource, so cells never share
        // child views or their own reference date.
        return new CalendarDayView(context, layoutResource);
    }
}
