/*
 * Shows the signed-in user's attendance for one month: summary counts, a month calendar with a
 * mark per day, and the check-in and check-out records of a chosen day. onCreate builds the views
 * and calendar, then requestData fetches the month held in currentDate. The response is kept in
 * attenceData and spread to the counts, the calendar marks and, for the current month, today's
 * detail panel. Tapping a day redraws the panel from the cached data. Changing the page through
 * the arrow buttons moves currentDate to that month and fetches it again.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.user.UserStorage;
import app.util.DateUtil;
import app.util.ToastUtil;

import calendaradapter.CalendarAdapter;
import calendaradapter.CalendarConfig;

import calendarlistener.CalendarListener;

import calendarmodel.CalendarDate;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import http.HttpRequestFactory;

import request.RequestBuilder;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.AttenceToday;
import com.galnelor.staff.bean.AttenceTotal;
import com.galnelor.staff.view.CalendarDayView;
import com.ldf.calendar.view.MonthPager;
import com.sunfusheng.glideimageview.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttenceTotalActivity extends BaseActitity {
    public static final int REQUEST_CODE = 1;

    private TextView monthText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView totalDayText;
    private TextView lateDayText;
    private TextView leaveDayText;

    private SuperButton startStatusButton;
    private SuperButton endStatusButton;
    private View workLayout;
    private View offWorkLayout;
    private StatusLayout statusLayout;
    private Dialog loadingDialog;

    private SuperTextView headView;

    private UserStorage userManager;

    /**
     * Month and day on display; initCalendar sets it before the first request, then day taps and
     * page changes replace it, and requestData takes the month parameter from it.
     */
    private CalendarDate currentDate;

    /**
     * Starts at the pager's current-day page and follows onPageSelected.
     */
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX; //当前页数

    //滑动控件，自定义日历，自定义适配器
    private MonthPager calendarPager;
    private ArrayList<com.ldf.calendar.view.MonthView> calendarDays = new ArrayList<>();
    private CalendarAdapter calendarAdapter;

    /**
     * Latest month response; stays null until the first success, which decides whether page
     * changes reload and how an empty response is reported.
     */
    private AttenceTotal attenceData;

    /**
     * Only day taps are handled; the other-month callback does nothing.
     */
    private CalendarListener calendarListener = new CalendarListener() {
        @Override
        public void onSelectDate(CalendarDate date) {
            onDateSelected(date);
        }

        @Override
        public void onSelectOtherMonth(int year) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_total);

        initViews();
        // Must run after initViews, which sets userManager and currentDate that the request reads.
        requestData();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        headView = (SuperTextView) findViewById(R.id.layout_head);
        totalDayText = (TextView) findViewById(R.id.tv_total_day);
        lateDayText = (TextView) findViewById(R.id.tv_late_day);
        leaveDayText = (TextView) findViewById(R.id.tv_leave_day);
        monthText = (TextView) findViewById(R.id.tv_month);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startStatusButton = (SuperButton) findViewById(R.id.btn_start_status);
        endStatusButton = (SuperButton) findViewById(R.id.btn_end_status);
        // Hidden until showDayAttence finds a record for the status to describe.
        startStatusButton.setVisibility(View.INVISIBLE);
        endStatusButton.setVisibility(View.INVISIBLE);
        workLayout = findViewById(R.id.layout_work);
        offWorkLayout = findViewById(R.id.layout_off_work);
        loadingDialog = new LoadingDialog(this);
        // Stays in the loading state until the first response sets success, error or empty.
        statusLayout.setStatus(StatusType.loading);
        calendarPager = (MonthPager)findViewById(R.id.calendar_view);
        // With paging by gesture turned off, months change through the arrow handlers in onClick.
        calendarPager.setScrollable(false);

        userManager = UserStorage.getInstance(this);
        UserInfo user = userManager.getUserInfo();

        headView.setLeftTopString(user.getUsername());
        ImageLoader.with(headView.getLeftIconIV()).loadCircle(user.getAvatar(), R.mipmap.image_default_user_circle);

        initCalendar();
    }

    private void initCalendar() {
        // A new CalendarDate is taken as today, as updateSummary also does when it compares
        // months.
        currentDate = new CalendarDate();
        monthText.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月");
        //自定义日历样式，传入layout资源Id
        CalendarDayView dayView = new CalendarDayView(this, R.layout.custom_day);
        // Weeks begin on Sunday and CalendarDayView draws each cell from the custom_day layout.
        calendarAdapter = new CalendarAdapter(this, calendarListener, CalendarConfig.WeekStart.Sunday, dayView);
        setupPager();
    }

    /**
     * 自定义日历显示状态
     */
    private void updateCalendarStatus() {
        // Before any data arrives there is nothing to mark, so the adapter keeps its earlier
        // marks.
        if (attenceData == null || attenceData.getAttences() == null) {
            return;
        }
        Map<String, ArrayList<AttenceToday>> attences = attenceData.getAttences();
        HashMap<String, String> schemeMap = new HashMap<>();
        // Each date gets "0" only when all its records have status "1": statuses "1","1" give "0",
        // "1","2" give "1", and an empty list gives "0" because isNormal is never cleared.
        for (Map.Entry<String, ArrayList<AttenceToday>> entry : attences.entrySet()) {
            boolean isNormal = true;
            for (AttenceToday attence : entry.getValue()) {
                if (!"1".equals(attence.getStatus())) {
                    isNormal = false;
                }

            }
            schemeMap.put(entry.getKey(), isNormal ? "0" : "1");
        }

        // The adapter receives the marks of the whole month at once, keyed by the same date
        // strings as the response.
        calendarAdapter.setMarks(schemeMap);
    }

    private void onDateSelected(CalendarDate date) {
        // Taps on days from another month shown in the grid are ignored; only the current month
        // can be browsed by tapping.
        if (date.getMonth() == currentDate.getMonth()) {
            this.currentDate = date;
            monthText.setText(date.getYear() + "年" + date.getMonth() + "月");

            showDayAttence(date.toString());
        }
    }

    private void showDayAttence(String date) {
        // Both panels are hidden first so a null date, missing data or a day without records
        // leaves them empty.
        workLayout.setVisibility(View.INVISIBLE);
        offWorkLayout.setVisibility(View.INVISIBLE);
        if (attenceData == null || attenceData.getAttences() == null) {
            return;
        }
        if (date == null) {

            return;
        }
        // The lookup works only if the response keys use the same text as CalendarDate.toString().
        ArrayList<AttenceToday> attences = attenceData.getAttences().get(date);
        if (attences == null || attences.size() <= 0) {

        } else {
            workLayout.setVisibility(View.VISIBLE);
            offWorkLayout.setVisibility(View.VISIBLE);

            // The first record fills the start row and the second the end row; any further records
            // are not shown.
            AttenceToday today = attences.get(0);
            startTimeText.setText(DateUtil.format(today.getCheck_at(), "yyyy-MM-dd HH:mm"));
            setStatusButton(today, startStatusButton);
            if (attences.size() > 1) {
                AttenceToday afternoon = attences.get(1);
                endTimeText.setText(DateUtil.format(afternoon.getCheck_at(), "yyyy-MM-dd HH:mm"));
                setStatusButton(afternoon, endStatusButton);
            } else {
                // With a single record the end row shows the not-checked text and its status
                // button stays hidden.
                endTimeText.setText("未打卡");
                endStatusButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setStatusButton(AttenceToday today, SuperButton button) {
        button.setVisibility(View.VISIBLE);

        // Status must not be null, since switching on a null String throws; "2" shows the late
        // label and "3" the early-leave label.
        switch(today.getStatus()) {
            case "2":
                button.setText("迟到");
                button.setTextColor(Color.parseColor("#ff9b00"));
                // The fill uses the same colour with a low alpha byte in front, the stroke and
                // text the full colour.
                button.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
                break;

            case "3":
                button.setText("早退");
                button.setTextColor(Color.parseColor("#ff9b00"));
                button.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
                break;

            // "1" and any other value fall here and show the normal label in green.
            default:
                button.setText("正常");
                button.setTextColor(Color.parseColor("#7ed321"));
                button.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
                break;
        }
    }

    private void setupPager() {
        calendarPager.setAdapter(calendarAdapter);
        calendarPager.setCurrentItem(currentPosition);
        calendarPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The fading page's opacity is the square root of the remaining share: position 0
                // gives 1, position 0.75 gives 0.5, position 1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Before the first response arrives, page changes neither relabel the month nor
                // fetch it.
                if (attenceData == null) {
                    return;
                }
                currentPosition = position;
                calendarDays = calendarAdapter.getPages();

                //当前页没有日期时，直接return
                if (calendarDays.get(position % calendarDays.size()) == null) {
                    return;
                }

                // The page index wraps over the adapter's page list: with 3 pages, position 1001
                // gives index 2.
                CalendarDate date = calendarDays.get(position % calendarDays.size()).getSeedDate();
                currentDate = date;
                monthText.setText(date.getYear() + "年" + date.getMonth() + "月");
                // A null date just clears the detail panel until the new month's data is loaded.
                showDayAttence(null);

                if (attenceData != null) {
                    // The dialog is dismissed in onFinish whatever the outcome.
                    loadingDialog.show();
                    requestData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userManager.getUserId());
        if (currentDate != null) {
            // The month is the year followed by a two-digit month, so month 3 of year Y is sent as
            // Y then "03".
            params.put("month", currentDate.getYear() + new DecimalFormat("00").format(currentDate.getMonth()));
        }
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Attence.history", GsonUtil.toJson(params), userManager.getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<AttenceTotal>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<AttenceTotal>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        // Replaces the previous month's data; updateSummary then reads it.
                        attenceData = response.body().data;
                        updateSummary();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // An empty first load shows the empty page; once data exists, an empty
                        // month only shows a toast and the page stays as it was.
                        if (attenceData == null) {
                            statusLayout.setStatus(StatusType.not_data);
                        } else {
                            ToastUtil.showMessage(AttenceTotalActivity.this, "没有该月份的打卡记录");
                        }

                        // The counts are zeroed in both cases so an empty month shows no totals.
                        totalDayText.setText("0天");
                        lateDayText.setText("0天");
                        leaveDayText.setText("0天");
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(AttenceTotalActivity.this, true);
                    }

                    @Override
                    public void onFinish() {
                        // The first load runs without the dialog, so it is only dismissed when a
                        // page change has shown it.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void updateSummary() {
        totalDayText.setText(attenceData.getAttenceNum() + "天");
        lateDayText.setText(attenceData.getLateNum() + "天");
        leaveDayText.setText(attenceData.getLeaveEarlyNum() + "天");

        this.updateCalendarStatus();
        CalendarDate today = new CalendarDate();
        // Today's details open only when the loaded month is today's month; other months wait for
        // a day tap.
        if (currentDate.getYear() == today.getYear() && currentDate.getMonth() == today.getMonth()) {
            this.showDayAttence(today.toString());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_left:
                // Moving the page by one fires onPageSelected, which sets the new month and
                // requests it.
                calendarPager.setCurrentItem(calendarPager.getCurrentPosition() - 1);
                break;

            case R.id.image_right:
                calendarPager.setCurrentItem(calendarPager.getCurrentPosition() + 1);
                break;
        }
    }
}
