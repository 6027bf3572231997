/*
 * Lists the jobs of one project, whose id comes from the "p_id" extra, in a pull-to-refresh
 * ListView. Tapping a row opens JobDetailsActivity for that job. The jobs field holds the rows and
 * also records whether anything is on screen. Null means nothing is loaded yet or the last load
 * was empty, and the error and cache handling both branch on it.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.JobAdapter;

import app.user.UserStorage;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Job;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 工种列表
 */

public class JobListForProjectActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_PROJECT_ID = "p_id";
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private JobAdapter jobAdapter;
    /**
     * Null until a non-empty list arrives; it is reset to null after an empty result, so a later
     * error shows the full error page.
     */
    private ArrayList<Job> jobs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        initView();
        loadJobs();
    }

    public void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.listView);
        jobAdapter = new JobAdapter();
        listView.setAdapter(jobAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadJobs();
            }
        });
        // Only whole-list refresh is supported; every refresh reloads the complete list.
        refreshLayout.setEnableLoadMore(false);
    }

    private void loadJobs() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Reads the literal key "p_id", which is the same string as EXTRA_PROJECT_ID.
        params.put("p_id", getIntent().getStringExtra("p_id"));
        HttpRequestFactory
                .get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.Lists", GsonUtil
                        .toJson(params), UserStorage.getInstance(this)
                        .getToken()))
                .tag(JobListForProjectActivity.this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Job>>>() {

                    @Override
                    public void onError(int errorCode, String message) {
                        // A failure before any list is shown switches to the error page. Once rows
                        // are visible, they stay and only a toast shows the message.
                        if (jobs == null) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(JobListForProjectActivity.this, message);
                        }

                    }

                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and after failure alike, so the pull-to-refresh
                        // spinner always stops.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Job>>>
                                                  response) {
                        // A cached response is ignored once a list is present, so a cached copy
                        // can fill an empty screen but never overwrite a list already shown.
                        if (response.isFromCache() && jobs != null) return;
                        jobs = response.body().data;
                        if (jobs == null || jobs.size() == 0) {
                            statusLayout.setStatus(StatusType.not_data);
                            jobs = null;
                        } else {
                            statusLayout.setStatus(StatusType.successed);
                            jobAdapter.setJobs(jobs);
                            jobAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes jobs directly, which works because the adapter was given this same
        // list.
        Job job = jobs.get(i);
        Intent intent = new Intent(this, JobDetailsActivity.class);
        intent.putExtra(JobDetailsActivity.EXTRA_JOB_ID, job.getJ_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }
}
