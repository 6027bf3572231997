/*
 * Shows staff salaries for one project and one month, with a drop-down filter for each. On the
 * first load there is no project id, so `loadSalaries` first calls `loadProjects`. That call picks
 * the first project, shows the filter bar and calls `loadSalaries` again, which now requests wages
 * by project and month. The month list covers the twelve months of the current year as `yyyyMM`
 * values, and the current month is preselected. Choosing a project or month in a popup updates the
 * label and the shared filter field, then reloads, so both filters apply to every request.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.user.UserStorage;
import app.util.ScreenUtil;
import app.util.ToastUtil;

import adapter.AttenceMonthAdapter;
import adapter.ProjectFilterAdapter;
import adapter.StaffSalaryAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.AttenceMonth;
import com.elberix.company.bean.Project;
import com.elberix.company.bean.StaffSalary;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Salary screen that keeps the project and month filters and the loaded rows; rows are registered
 * for clicks but nothing happens on a tap.
 */
public class StaffSalaryActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Filter bar that is hidden when projects cannot be loaded or none exist, and shown once a
     * project is chosen.
     */
    private View layoutTop;

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;

    private StaffSalaryAdapter salaryAdapter;
    /**
     * Null until a non-empty result arrives, and set back to null on an empty one; it decides
     * between an error page and a toast, and whether cached data may be shown.
     */
    private ArrayList<StaffSalary> salaries;

    private ArrayList<Project> projects;
    /**
     * While empty, `loadSalaries` fetches projects instead of salaries; it is set from the first
     * project or from a popup choice.
     */
    private String projectId;

    private ArrayList<AttenceMonth> months;
    /**
     * Month filter in `yyyyMM` form, set to the current month by `initMonths` and replaced by the
     * month popup.
     */
    private String month;

    private CustomPopWindow popupWindow;
    private SuperTextView timeTextView, projectTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_salary);

        // `initViews` must run first, because `initMonths` writes the current month's label into
        // `timeTextView`.
        initViews();
        initMonths();
    }

    /**
     * Builds twelve entries for the current calendar year, each with a display key such as `"3月"`
     * and a `yyyyMM` value, and labels the month filter with the current month.
     */
    private void initMonths() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Date date = new Date();
        // Captured before `onResume` runs, so the first salary request already carries a month.
        month = sdf.format(date);

        months = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // For example, `i = 3` gives key `"3月"` and value year + `"03"`, while `i = 11` gives key
        // `"11月"` and value year + `"11"`.
        for (int i = 1; i <= 12; i++) {
            AttenceMonth month = new AttenceMonth();
            String mStr = "" + i;
            month.setKey(mStr + "月");
            // Zero-pads single-digit months so each value matches the six-character `yyyyMM`
            // format of `month`.
            if (i > 9) {
                mStr = "" + i;
            } else {
                mStr = "0" + i;
            }
            month.setValue(year + mStr);
            months.add(month);

            // Compares against the formatted current date, so exactly one entry labels the time
            // filter on start.
            if (month.getValue().equals(this.month)) {
                timeTextView.setCenterString(month.getKey());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after `onCreate` on first start and again on every return to the screen.
        loadSalaries();
    }

    public void initViews() {
        layoutTop = findViewById(R.id.layout_top);

        refreshLayout = findViewById(R.id.refreshLayout);

        ListView listView = findViewById(R.id.listView);
        salaryAdapter = new StaffSalaryAdapter();
        listView.setAdapter(salaryAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSalaries();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadSalaries();
            }
        });
        refreshLayout.setEnableLoadMore(false);

        timeTextView = findViewById(R.id.tv_time);
        projectTextView = findViewById(R.id.tv_project);
        timeTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                projectTextView.getCenterTextView().setSelected(false);
                showMonthPopup(superTextView);
            }
        });
        projectTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                timeTextView.getCenterTextView().setSelected(false);
                // Opens the popup with the list stored by the last successful project load.
                showProjectPopup(superTextView, projects);
            }
        });
    }

    /**
     * Two-step load: without a project id it only fetches projects, and that callback calls back
     * here once `projectId` is set.
     */
    private void loadSalaries() {
        if (TextUtils.isEmpty(projectId)) {
            loadProjects();
        } else {
            Map<String, String> requestData = new HashMap<>();
            requestData.put("uid", UserStorage.getInstance(this).getUserId());
            if (!TextUtils.isEmpty(projectId)) {
                requestData.put("p_id", projectId);
            }
            if (!TextUtils.isEmpty(month)) {
                requestData.put("month", month);
            }
            // Method name, JSON parameters and token all go in the GET query string; the data
            // holds `uid`, plus `p_id` and `month` when they are non-empty.
            String url = String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Financial.getWagesByPidAndMonth", GsonUtil.toJson(requestData), UserStorage.getInstance(this).getToken());
            ((RequestBuilder) HttpRequestFactory.get(url).tag(this))
                    .execute(new JsonCallback<BaseResponse<ArrayList<StaffSalary>>>() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Nothing is shown yet, so the error page with its retry button
                            // appears; otherwise the current rows stay and a toast shows the
                            // message.
                            if (salaries == null) {
                                statusLayout.setStatus(StatusType.network_error);
                            } else {
                                ToastUtil.showMessage(StaffSalaryActivity.this, message);
                            }
                        }

                        @Override
                        public void onEmptyData(String message) {
                            statusLayout.setStatus(StatusType.not_data);
                        }

                        @Override
                        public void onSuccess(HttpResponse<BaseResponse<ArrayList<StaffSalary>>> response) {
                            // Network results always replace the rows; a cached result is used
                            // only while nothing has been shown yet.
                            if (!response.isFromCache() || salaries == null) {
                                salaries = response.body().data;
                                if (salaries == null || salaries.size() == 0) {
                                    statusLayout.setStatus(StatusType.not_data);
                                    // Normalised to null so a later error shows the full error
                                    // page.
                                    salaries = null;
                                } else {
                                    statusLayout.setStatus(StatusType.successed);
                                    salaryAdapter.setSalaries(salaries);
                                    salaryAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Stops the pull-to-refresh animation once the salary request ends.
                            refreshLayout.finishRefresh();
                        }
                    });
        }
    }

    /**
     * Fetches the user's projects. On success it defaults the filter to the first one and starts
     * the salary load; otherwise it hides the filter bar and shows an empty page or an error page.
     */
    private void loadProjects() {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("uid", UserStorage.getInstance(this).getUserId());
        String url = String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(requestData), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {

                    @Override
                    public void onError(int errorCode, String message) {
                        layoutTop.setVisibility(View.GONE);
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        layoutTop.setVisibility(View.GONE);
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        // Of the callbacks in this file, only this one handles a login-required
                        // response, by showing the relogin dialog.
                        DialogUtils.showReloginDialog(StaffSalaryActivity.this, true);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                        projects = response.body().data;
                        if (projects.size() == 0) {
                            layoutTop.setVisibility(View.GONE);
                            statusLayout.setStatus(StatusType.not_data);
                        } else {
                            layoutTop.setVisibility(View.VISIBLE);
                            // The first project becomes the default filter, so the following
                            // `loadSalaries` call takes the salary branch when this id is
                            // non-empty.
                            projectId = projects.get(0).getP_id();
                            projectTextView.setCenterString(projects.get(0).toString());
                            loadSalaries();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Unlike the staff list, this popup offers only the fetched projects with no "any" entry, so
     * salaries are always filtered by one project.
     */
    private void showProjectPopup(final SuperTextView superTextView, final List<Project> projects) {
        superTextView.getCenterTextView().setSelected(true);

        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        //设置listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the same list given to the adapter.
                Project project = projects.get(position);
                projectId = project.getP_id();
                superTextView.getCenterTextView().setText(project.getName());
                popupWindow.dissmiss();
                // Shows the loading page while the salaries for the new project are fetched.
                statusLayout.setStatus(StatusType.loading);
                loadSalaries();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        String text = superTextView.getCenterString();
        listView.setAdapter(new ProjectFilterAdapter(projects, text));

        int[] location = new int[2];
        superTextView.getLocationOnScreen(location);

        // Height is the screen height minus the anchor's top and its height, so the popup fills
        // the area below the filter bar.
        int height = ScreenUtil.getScreenHeight(this) - location[1] - superTextView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0, 5);
    }

    /**
     * Lists the twelve `months` entries built in `initMonths` and reloads salaries for the chosen
     * month, keeping the current project.
     */
    private void showMonthPopup(final SuperTextView superTextView) {
        superTextView.getCenterTextView().setSelected(true);

        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        //设置listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttenceMonth mst = months.get(position);
                // The label comes from the entry's `toString()`, while `month` takes its `yyyyMM`
                // value for the request.
                superTextView.getCenterTextView().setText(mst.toString());
                month = mst.getValue();
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                loadSalaries();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        String text = superTextView.getCenterString();
        // The adapter gets the current label text along with the month list.
        listView.setAdapter(new AttenceMonthAdapter(months, text));

        int[] location = new int[2];
        superTextView.getLocationOnScreen(location);

        int height = ScreenUtil.getScreenHeight(this) - location[1] - superTextView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0, 5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
