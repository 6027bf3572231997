package com.galnelor.staff.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import calendar.CalendarUtils;

import model.CalendarDay;

import renderer.DayRenderer;

import state.DayState;

import com.galnelor.R;
import com.ldf.calendar.view.c_2;

/**
 * 日历中单个日期的视图
 */
@SuppressLint("ViewConstructor")
public class CalendarDayView extends c_2 {
    private final CalendarDay today = new CalendarDay();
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
    public void a() {
        updateText(a.b());
        updateDayStyle(a.a());
        updateMarker(a.b(), a.a());
        super.a();
    }

    // 有标记的日期显示标记，选中或当天时隐藏
    private void updateMarker(CalendarDay day, DayState status) {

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

    private void updateText(CalendarDay date) {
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
    public DayRenderer b() {
        return new CalendarDayView(b, c);
    }
}
