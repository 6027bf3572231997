/*
 * Shows the workers whose attendance has already been confirmed, for the project and month passed
 * in by the caller. onCreate builds the list, then bindHeader reads the extras into projectId and
 * month and fills the header, and only then does loadWorkers send them. The retry button on the
 * status layout repeats the load with the same filters.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.user.UserStorage;
import app.util.StringUtil;
import app.util.ToastUtil;

import adapter.AttenceWorkerAdapter;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.AttenceWorker;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 已考勤人员
 */

public class AttendancedWorkersActivity extends BaseActitity {

    /**
     * Intent extra keys; AttendanceManagementActivity fills all three.
     */
    public static final String EXTRA_PROJECT_ID = "p_id";
    public static final String EXTRA_PROJECT_NAME = "p_name";
    public static final String EXTRA_MONTH = "month";

    private StatusLayout statusLayout;
    private AttenceWorkerAdapter workerAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Null until a load returns rows; onError uses it to choose between the error screen and a
     * toast.
     */
    private ArrayList<AttenceWorker> workers;

    private String projectId;
    private String month;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendanced_wprkers);
        initViews();
        // Must run before loadWorkers, since it sets the projectId and month that the request
        // uses.
        bindHeader();
        loadWorkers();
    }

    public void initViews() {
        ListView listView = (ListView) findViewById(R.id.listView);
        workerAdapter = new AttenceWorkerAdapter();
        listView.setAdapter(workerAdapter);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkers();
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    private void bindHeader() {
        projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        month = getIntent().getStringExtra(EXTRA_MONTH);

        TextView project = (TextView) findViewById(R.id.tv_project_name);
        // An empty id means no project filter, so the passed name is ignored and a fixed
        // all-projects label is shown.
        if (TextUtils.isEmpty(projectId)) {
            project.setText("所有项目");
        } else {
            project.setText(getIntent().getStringExtra(EXTRA_PROJECT_NAME));
        }

        TextView time = (TextView) findViewById(R.id.tv_time);
        // With no month filter the header shows the current month as year-month.
        if (TextUtils.isEmpty(month)) {
            time.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
        } else {
            // A six-digit value like the ones built in initMonths is split after the year, so
            // yyyyMM is shown as yyyy-MM; any other text is shown unchanged.
            if (StringUtil.isDigits(month)) {
                time.setText(month.substring(0, 4) + "-" + month.substring(4));
            } else {
                time.setText(month);
            }
        }
    }

    private void loadWorkers() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        if (!TextUtils.isEmpty(projectId)) {
            params.put("p_id", projectId);
        }
        if (!TextUtils.isEmpty(month)) {
            params.put("month", month);
        }
        HttpRequestFactory.<BaseResponse<ArrayList<AttenceWorker>>>post(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Personal.ConfirmedAttenceUsers", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<AttenceWorker>>>() {
                    @Override
                    public void onError(int code, String message) {
                        // Only the first failed load replaces the screen with the network error
                        // view; once rows are shown, a later failure just shows the message.
                        if (workers == null) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(AttendancedWorkersActivity.this, message);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(AttendancedWorkersActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // Unlike the management screen, workers is left as it was here.
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<AttenceWorker>>> response) {
                        // A cached response fills the list only when nothing is loaded yet, so it
                        // cannot replace network data.
                        if (!response.isFromCache() || workers == null) {
                            workers = response.body().data;
                            if (workers == null || workers.size() == 0) {
                                statusLayout.setStatus(StatusType.not_data);
                                workers = null;
                            } else {
                                statusLayout.setStatus(StatusType.successed);
                                workerAdapter.setWorkers(workers);
                                workerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
