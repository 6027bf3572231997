/*
 * Shows one hired worker's profile, handed in through the Intent under BEAN_KEY, and for a
 * confirmed hire (confirm status "2") loads that month's attendance into a paged month calendar.
 * onCreate runs initViews, which builds the calendar adapter and pager, before bindData, which
 * reads the Personal and may start loadAttendance; the later handlers rely on seedDate, personal
 * and calendarAdapter being set by then. The fetched AttenceTotal, kept in attenceTotal, is shared
 * state: updateSummary fills the day counters, refreshAttendanceMarks pushes per-day marks to the
 * adapter, and showAttendanceForDate reads one day's check-ins from it. Changing the month
 * replaces seedDate and reloads, and the dismiss action sends status "4" through updateHireStatus.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.ToastUtil;

import calendarlistener.CalendarListener;

import calendarmodel.CalendarDate;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.elberix.company.bean.Personal;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.activity.MyMissionsActivity;
import com.galnelor.staff.activity.SalaryHistoryActivity;
import com.galnelor.staff.activity.WorkerDetailsForResume;
import com.galnelor.staff.bean.AttenceToday;
import com.galnelor.staff.bean.AttenceTotal;
import com.galnelor.staff.view.CalendarDayView;
import com.ldf.calendar.view.MonthPager;
import com.sunfusheng.glideimageview.ImageLoader;

import app.user.UserStorage;
import dialog.ConfirmDialog;
import calendaradapter.CalendarAdapter;
import calendaradapter.CalendarConfig;
import http.HttpRequestFactory;
import request.RequestBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StaffDetailsActivity extends BaseActitity {
    /**
     * Intent extra key under which the caller puts a Serializable Personal; bindData reads it and
     * nearly every later handler dereferences personal, so callers must supply it.
     */
    public static final String BEAN_KEY = "bean";

    /**
     * Switches the page between loading, success and network_error; its error button retries
     * loadAttendance.
     */
    private StatusLayout statusLayout;

    private TextView tvTotalDay, tvLateDay, tvLeaveDay;
    private TextView tvMonth;
    private MonthPager calendarPager;
    private TextView tvStartTime;
    private TextView tvEndTime;
    /**
     * The two badges show the clock-in and clock-out result of the selected day and stay invisible
     * until setStatusButton first runs.
     */
    private SuperButton btnStartStatus;
    private SuperButton btnEndStatus;

    /**
     * Rows for the selected day's clock-in and clock-out; showAttendanceForDate hides both first
     * and shows them only when that day has records.
     */
    private View llWork;
    private View llOffWork;

    /**
     * Modal progress shown on month changes and hire updates; each request's onFinish dismisses
     * it.
     */
    private Dialog loadingDialog;

    // 当前日历页
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;

    /**
     * Replaced by the adapter's current pages on every page selection; the pager position is
     * reduced modulo the list size to pick a page, so the list is used as a ring of pages.
     */
    private ArrayList<com.ldf.calendar.view.MonthView> dayViews = new ArrayList<com.ldf.calendar.view.MonthView>();

    /**
     * Built in initCalendar and receives the per-day marks from refreshAttendanceMarks.
     */
    private CalendarAdapter calendarAdapter;

    // 日历种子日期
    private CalendarDate seedDate;

    /**
     * Last successful attendance response for the shown month; null until the first load succeeds,
     * which also decides whether loadAttendance shows the dialog and whether an empty result
     * toasts.
     */
    private AttenceTotal attenceTotal;

    /**
     * The worker read from the Intent in bindData; its worker_id, hire_id, mobile and confirm
     * status drive every request and action.
     */
    private Personal personal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_details);

        // Views and the calendar must exist before bindData, because bindData may call
        // loadAttendance, whose callbacks write into these views and the adapter.
        initViews();

        bindData();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Retry path: after a failed load the status layout's error button requests the same month
        // again.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAttendance();
            }
        });

        tvTotalDay = (TextView) findViewById(R.id.tv_total_day);
        tvLateDay = (TextView) findViewById(R.id.tv_late_day);
        tvLeaveDay = (TextView) findViewById(R.id.tv_leave_day);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btnStartStatus = (SuperButton) findViewById(R.id.btn_start_status);
        btnEndStatus = (SuperButton) findViewById(R.id.btn_end_status);
        // Hidden rather than gone so the layout keeps its space until a day with check-ins is
        // shown.
        btnStartStatus.setVisibility(View.INVISIBLE);
        btnEndStatus.setVisibility(View.INVISIBLE);

        llWork = findViewById(R.id.layout_work);
        llOffWork = findViewById(R.id.layout_off_work);

        loadingDialog = new LoadingDialog(this);
        // Stays loading until bindData either marks success or the first attendance request
        // finishes.
        statusLayout.setStatus(com.csm.Component.StatusType.loading);

        calendarPager = (MonthPager) findViewById(R.id.calendar_view);
        // Swiping is turned off, so months change only through the image_left and image_right
        // arrows handled in onClick.
        calendarPager.setScrollable(false);
        initCalendar();
    }

    private void bindData() {
        personal = (Personal) getIntent().getSerializableExtra(BEAN_KEY);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        SuperButton btnStatus = (SuperButton) findViewById(R.id.tv_status);
        ImageView ivUserLogo = (ImageView) findViewById(R.id.image_logo);
        ImageView ivSex = ((ImageView) findViewById(R.id.image_sex));
        TextView tvPosition = (TextView) findViewById(R.id.tv_position);
        TextView tvProject = (TextView) findViewById(R.id.tv_project);

        // Avatar is drawn as a circle, with the default user image as placeholder.
        ImageLoader.with(ivUserLogo).loadCircle(personal.getAvatar(), R.mipmap.image_default_user_circle);

        tvName.setText(personal.getWorker_name());
        // Sex code "1" shows the male icon and "2" the female icon; any other value, null
        // included, shows a transparent image.
        if ("1".equals(personal.getSex())) {
            ivSex.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(personal.getSex())) {
            ivSex.setImageResource(R.mipmap.icon__female);
        } else {
            ivSex.setImageResource(R.color.transparent);
        }

        // Position text is at most the first two category names joined by "/": ["A","B","C"] gives
        // "A/B", ["A"] gives "A", and a null or empty list gives "".
        StringBuffer sb = new StringBuffer("");
        if (personal.getCate_name() != null && personal.getCate_name().size() > 0) {
            sb.append(personal.getCate_name().get(0));
            if (personal.getCate_name().size() > 1) {
                sb.append("/").append(personal.getCate_name().get(1));
            }
        }
        tvPosition.setText(sb.toString());

        // Header badge by confirm status: "1" pending and "3" refused share one colour scheme, "2"
        // confirmed uses another, and any other value is shown as dismissed.
        if ("1".equals(personal.getConfirm_status())) {
            btnStatus.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            btnStatus.setTextColor(Color.parseColor("#FA6557"));
            btnStatus.setText("待确认");
        } else if ("2".equals(personal.getConfirm_status())) {
            btnStatus.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
            btnStatus.setTextColor(Color.parseColor("#7ed321"));
            btnStatus.setText("已确认");
        } else if ("3".equals(personal.getConfirm_status())) { // 已拒绝
            btnStatus.setShapeSolidColor(Color.parseColor("#1aFA6557")).setShapeStrokeColor(Color.parseColor("#FA6557")).applyShape();
            btnStatus.setTextColor(Color.parseColor("#FA6557"));
            btnStatus.setText("已拒绝");
        } else {
            btnStatus.setShapeSolidColor(Color.parseColor("#1a999999")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            btnStatus.setTextColor(Color.parseColor("#999999"));
            btnStatus.setText("已解聘");
        }

        tvProject.setText(personal.getProject_name());

        TextView tvSalary = (TextView) findViewById(R.id.tv_salary);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        // Salary is formatted by MoneyFormatUtils and followed by the pay unit, e.g. an amount
        // then "元/" then the unit text.
        tvSalary.setText(MoneyFormatUtils.formatYuan(personal.getSalary()) + "元/" + personal.getUnit());
        tvTime.setText(DateUtil.formatDate(personal.getStart_at()) + "_" + DateUtil.formatDate(personal.getEnd_at()));

        SuperTextView stvResume = (SuperTextView) findViewById(R.id.layout_resume);
        // The resume, mission and salary rows each open their screen with the same worker_id
        // extra.
        stvResume.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView s) {
                Intent intent = new Intent(StaffDetailsActivity.this, WorkerDetailsForResume.class);
                intent.putExtra("worker_id", personal.getWorker_id());
                startActivity(intent);
            }
        });

        SuperTextView stvMission = (SuperTextView) findViewById(R.id.layout_mission);
        stvMission.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView s) {
                Intent intent = new Intent(StaffDetailsActivity.this, MyMissionsActivity.class);
                intent.putExtra("worker_id", personal.getWorker_id());
                startActivity(intent);
            }
        });

        SuperTextView stvSalary = (SuperTextView) findViewById(R.id.layout_salary);
        stvSalary.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView s) {
                Intent intent = new Intent(StaffDetailsActivity.this, SalaryHistoryActivity.class);
                intent.putExtra("worker_id", personal.getWorker_id());
                startActivity(intent);
            }
        });

        // Only a confirmed hire ("2") shows the attendance block and the dismiss row and starts a
        // load; every other status is marked successful at once with nothing to fetch.
        if ("1".equals(personal.getConfirm_status())) {
            findViewById(R.id.layout).setVisibility(View.GONE);
            findViewById(R.id.layout_firing).setVisibility(View.GONE);
            statusLayout.setStatus(com.csm.Component.StatusType.successed);
        } else if ("2".equals(personal.getConfirm_status())) { // 已确认
            findViewById(R.id.layout).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_firing).setVisibility(View.VISIBLE);
            statusLayout.setStatus(com.csm.Component.StatusType.loading);
            // attenceTotal is still null here, so loadAttendance shows no dialog and the status
            // layout's loading state covers the first request.
            loadAttendance();
        } else if ("3".equals(personal.getConfirm_status())) {
            findViewById(R.id.layout).setVisibility(View.GONE);
            findViewById(R.id.layout_firing).setVisibility(View.GONE);
            statusLayout.setStatus(com.csm.Component.StatusType.successed);
        } else {
            findViewById(R.id.layout).setVisibility(View.GONE);
            findViewById(R.id.layout_firing).setVisibility(View.GONE);
            statusLayout.setStatus(com.csm.Component.StatusType.successed);
        }
    }

    private void initCalendar() {
        // The seed starts at today's date, so the first page and the first request are for the
        // current month.
        seedDate = new CalendarDate();
        tvMonth.setText(seedDate.getYear() + "年" + seedDate.getMonth() + "月");

        CalendarDayView view = new CalendarDayView(this, R.layout.custom_day);
        // Weeks start on Sunday, each day cell uses CalendarDayView, and taps arrive through
        // calendarListener; that field is set by its initializer before onCreate, so it is
        // non-null here.
        calendarAdapter = new CalendarAdapter(this, calendarListener, CalendarConfig.WeekStart.Sunday, view);

        setupCalendarPager();
    }

    /**
     * Builds one mark per date key: "0" when every record that day has status "1", otherwise "1".
     * A day with statuses ["1","2"] gets "1", and a day with an empty list gets "0".
     */
    private void refreshAttendanceMarks() {
        if (attenceTotal == null || attenceTotal.getAttences() == null) {
            return;
        }

        Map<String, ArrayList<AttenceToday>> attences = attenceTotal.getAttences();
        Map<String, String> marks = new HashMap<>();
        for (Map.Entry<String, ArrayList<AttenceToday>> entry : attences.entrySet()) {
            String mark = "0";
            for (AttenceToday at : entry.getValue()) {
                // The first record whose status is not "1" decides the mark, so the scan stops
                // there.
                if (!"1".equals(at.getStatus())) { // 有异常
                    mark = "1";
                    break;
                }
            }

            marks.put(entry.getKey(), mark);
        }
        calendarAdapter.setMarks(marks);
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover only this screen's
        // views.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.image_left:
                // Arrows step one page back or forward; the page listener then resets seedDate and
                // reloads for that month.
                calendarPager.setCurrentItem(calendarPager.getCurrentPosition() - 1);
                break;

            case R.id.image_right:
                calendarPager.setCurrentItem(calendarPager.getCurrentPosition() + 1);
                break;

            case R.id.layout_phone:
                // Asks before dialing; ACTION_DIAL opens the dialer with the number filled in and
                // does not place the call itself.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("是否立即拨打电话");
                dialog.setConfirmColor(Color.parseColor("#03ABFB"));
                dialog.setMessage(personal.getWorker_mobile());
                dialog.setConfirmText("拨打");
                dialog.setCancelText("取消");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + personal.getWorker_mobile()));
                        startActivity(intent);
                    }
                });
                dialog.show();
                break;

            case R.id.layout_firing:
                ConfirmDialog dialogFiring = new ConfirmDialog(this);
                dialogFiring.setTitleText("是否解除雇佣？");
                dialogFiring.setCancelText("取消");
                dialogFiring.setConfirmText("确定");
                dialogFiring.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        // "4" is the confirm status sent to end the hire; on success the header is
                        // redrawn as dismissed, matching bindData's last branch.
                        updateHireStatus("4");
                    }
                });
                dialogFiring.show();
                break;
        }
    }

    /**
     * 日历的一些监听
     */
    private CalendarListener calendarListener = new CalendarListener() {
        // Left empty; month changes are handled by the pager's onPageSelected.
        @Override
        public void onSelectOtherMonth(int position) {
            // 日历月份变动时回调

        }

        @Override
        public void onSelectDate(CalendarDate date) {
            // 日历日期变化回调
            StaffDetailsActivity.this.onDateChanged(date);
        }
    };

    /**
     * Accepts a tapped date only when its month equals the seed's month, so a tap on a leading or
     * trailing day of a neighbouring month, e.g. month 6 while month 5 is shown, changes nothing.
     */
    private void onDateChanged(CalendarDate date) {
        // 点击日期，展示日历打卡的状态
        if (date.getMonth() == this.seedDate.getMonth()) { // 同月
            seedDate = date;
            tvMonth.setText(date.getYear() + "年" + date.getMonth() + "月");

            // The records map is keyed by CalendarDate.toString, so the response's date keys must
            // use that same text form to be found.
            showAttendanceForDate(date.toString());
        }
    }

    /**
     * Clears both rows first, so a null date, as passed after a page change, or a date without
     * records leaves them hidden.
     */
    private void showAttendanceForDate(String date) {
        llWork.setVisibility(View.GONE);
        llOffWork.setVisibility(View.GONE);

        if (attenceTotal == null || attenceTotal.getAttences() == null || date == null) {
            return;
        }

        ArrayList<AttenceToday> list = attenceTotal.getAttences().get(date);
        if (list == null || list.size() <= 0) {
            return;
        }

        llWork.setVisibility(View.VISIBLE);
        llOffWork.setVisibility(View.VISIBLE);
        // The first record of the day is treated as the clock-in and a second one as the
        // clock-out; further records are not shown.
        AttenceToday today = list.get(0);
        tvStartTime.setText(DateUtil.format(today.getCheck_at(), "yyyy-MM-dd HH:mm"));
        setStatusButton(today, btnStartStatus);

        if (list.size() > 1) { // 有下班打卡信息
            today = list.get(1);
            tvEndTime.setText(DateUtil.format(today.getCheck_at(), "yyyy-MM-dd HH:mm"));
            setStatusButton(today, btnEndStatus);
        }
    }

    /**
     * Status "2" is shown as late and "3" as early leave in the same warning colours; any other
     * value is shown as normal.
     */
    private void setStatusButton(AttenceToday today, SuperButton button) {
        button.setVisibility(View.VISIBLE);

        switch (today.getStatus()) {
            case "2":
                button.setText("迟到");
                button.setTextColor(Color.parseColor("#ff9b00"));
                button.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
                break;

            case "3":
                button.setText("早退");
                button.setTextColor(Color.parseColor("#ff9b00"));
                button.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
                break;

            default:
                button.setText("正常");
                button.setTextColor(Color.parseColor("#7ed321"));
                button.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
                break;
        }
    }

    private void setupCalendarPager() {
        // The adapter must be attached before setCurrentItem, otherwise there is no page to move
        // to.
        calendarPager.setAdapter(calendarAdapter);
        calendarPager.setCurrentItem(currentPosition);
        calendarPager.setPageTransformer(false,
                new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Alpha is sqrt(1 - |position|): the centred page (0) is fully opaque, a
                        // page at 0.75 gets 0.5, and a page at ±1 is invisible.
                        page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
                    }
                });

        calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Takes the new page's seed date as the shown month, clears the day rows and
                // reloads, since marks and records from the old month no longer apply.
                currentPosition = position;
                dayViews = calendarAdapter.getPages();
                if (dayViews.get(position % dayViews.size()) != null) {
                    CalendarDate date = dayViews.get(position % dayViews.size()).getSeedDate();
                    seedDate = date;
                    tvMonth.setText(date.getYear() + "年" + date.getMonth() + "月");

                    showAttendanceForDate(null);

                    // Only confirmed hires have attendance to load; for other statuses the month
                    // label changes but nothing is fetched.
                    if (personal != null && "2".equals(personal.getConfirm_status())) {
                        loadingDialog.show();
                        loadAttendance();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Requests one month of attendance for the worker; the dialog is shown only once data exists,
     * because the first load is covered by the status layout.
     */
    private void loadAttendance() {
        if (attenceTotal != null) {
            loadingDialog.show();
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("worker_id", personal.getWorker_id());
        if (seedDate != null) {
            // Month parameter is the year followed by the month padded to two digits, so month 3
            // of year Y becomes Y then "03".
            map.put("month", seedDate.getYear() + new DecimalFormat("00").format(seedDate.getMonth()));
        }

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Attence.history", GsonUtil.toJson(map), UserStorage.getInstance(StaffDetailsActivity.this).getToken()))
                .tag(this))
                .execute(new JsonCallback<BaseResponse<AttenceTotal>>() {

                    @Override
                    public void onError(int code, String message) {
                        // Any error, including one after a month change, replaces the content with
                        // the network error view and its retry button.
                        statusLayout.setStatus(com.csm.Component.StatusType.network_error);
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(StaffDetailsActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        // An empty first load just ends the loading state; an empty later month
                        // shows a toast. Either way the three counters are reset to zero.
                        if (attenceTotal == null) {
                            statusLayout.setStatus(com.csm.Component.StatusType.successed);
                        } else {
                            ToastUtil.showMessage(StaffDetailsActivity.this, "没有该月份的打卡记录");
                        }

                        tvTotalDay.setText("0天");
                        tvLateDay.setText("0天");
                        tvLeaveDay.setText("0天");
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<AttenceTotal>> response) {
                        statusLayout.setStatus(com.csm.Component.StatusType.successed);
                        // The new month replaces the stored data before updateSummary reads it.
                        attenceTotal = response.body().data;

                        updateSummary();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after every outcome so the dialog never stays up; it checks
                        // isShowing because the first load never showed it.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fills the three counters, refreshes the calendar marks, and shows today's records only when
     * the shown month is the current month; other months wait for a date tap.
     */
    private void updateSummary() {
        tvTotalDay.setText(attenceTotal.getAttenceNum() + "天");
        tvLateDay.setText(attenceTotal.getLateNum() + "天");
        tvLeaveDay.setText(attenceTotal.getLeaveEarlyNum() + "天");

        refreshAttendanceMarks();

        CalendarDate date = new CalendarDate();
        // Year and month are both compared, so the same month number of another year does not
        // match.
        if (seedDate.getYear() == date.getYear() && seedDate.getMonth() == date.getMonth()) {
            showAttendanceForDate(date.toString());
        }
    }

    /**
     * Sends the new confirm status for this hire and, on success, redraws the header as dismissed
     * and hides the attendance and dismiss sections.
     */
    private void updateHireStatus(final String confirmStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("hire_id", personal.getHire_id());
        map.put("confirm_status", confirmStatus);
        map.put("worker_id", personal.getWorker_id());

        loadingDialog.show();
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Project.ModifyHireStatus", GsonUtil.toJson(map), UserStorage.getInstance(StaffDetailsActivity.this).getToken()))
                .tag(this))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // This server code gets a fixed message saying the request was already
                        // sent and the worker has not confirmed yet; any other error shows the
                        // server's message.
                        if (-304401 == code) {
                            ToastUtil.showMessage(StaffDetailsActivity.this, "已经发起，用户还未确认");
                        } else {
                            ToastUtil.showMessage(StaffDetailsActivity.this, message);
                        }
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Unlike the attendance request, the relogin dialog here is opened with
                        // false.
                        DialogUtils.showReloginDialog(StaffDetailsActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The badge is looked up again because bindData kept it only as a local;
                        // it is repainted with the same scheme bindData uses for a dismissed hire.
                        SuperButton btnStatus = (SuperButton) StaffDetailsActivity.this.findViewById(R.id.tv_status);
                        btnStatus.setShapeSolidColor(Color.parseColor("#1a999999")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
                        btnStatus.setTextColor(Color.parseColor("#999999"));
                        btnStatus.setText("已解聘");

                        StaffDetailsActivity.this.findViewById(R.id.layout_firing).setVisibility(View.GONE);
                        StaffDetailsActivity.this.findViewById(R.id.layout).setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Same guarded dismiss as the other callbacks, so the dialog is closed
                        // whichever callback ran first.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

}
