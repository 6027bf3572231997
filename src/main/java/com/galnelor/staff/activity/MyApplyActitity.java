/*
 * Lists the worker's job applications, fetched once in onCreate and again from the error page's
 * retry button. A tapped item opens StaffJobDetailsActivity. The loaded list is stored in jobs and
 * handed to MyApplyAdapter, which backs the ListView.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.ToastUtil;

import app.adapter.MyApplyAdapter;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.JobForWorker;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 申请记录页
 *
 *
 **/
public class MyApplyActitity extends BaseActitity implements AdapterView.OnItemClickListener {

    private StatusLayout statusLayout;

    private ListView listView;

    private MyApplyAdapter adapter;

    private ArrayList<JobForWorker> jobs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply);
        initViews();
        loadApplies();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadApplies();
            }
        });
        listView = (ListView) findViewById(R.id.listView);

        adapter = new MyApplyAdapter();

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        // The loading status is set before loadApplies starts, so onError can tell a failed first
        // load from a later failure.
        statusLayout.setStatus(StatusType.loading);
    }

    private void loadApplies() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        http.HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.ApplyListForWorker", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
                    @Override
                    public void onError(int errorCode, String message) {

                        // Before any success the error page with retry is shown; once content is
                        // up, only a toast appears.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(MyApplyActitity.this, message);
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // An empty result shows the no-data state and leaves the adapter
                        // unchanged.
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>> response) {
                        jobs = response.body().data;
                        statusLayout.setStatus(StatusType.successed);
                        adapter.setJobs(jobs);
                        // The ListView redraws only after notifyDataSetChanged follows setJobs.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(MyApplyActitity.this, true);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the adapter rather than from jobs. The instanceof check skips
        // anything that is not a JobForWorker, and only its j_id is passed to the details screen.
        Object item = adapterView.getAdapter().getItem(i);
        if (item instanceof JobForWorker) {
            JobForWorker stagingMilestones = (JobForWorker) item;
            Intent intent = new Intent(this, StaffJobDetailsActivity.class);
            intent.putExtra("j_id", stagingMilestones.getJ_id());
            startActivity(intent);
        }
    }

}
