/*
 * Lists projects for the current worker from Project.ForWorkerLists, reloading on each resume and
 * on pull-to-refresh. On success the list is stored in projects and handed to ProjectAdapter, and
 * a StatusLayout shows loading, success, empty or error state. Tapping a row looks up the project
 * by position in that stored list and opens MyProjectDetailsActivity with its hire_id.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.ProjectAdapter;
import app.user.UserStorage;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.staff.bean.MyProject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyProjectActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ProjectAdapter projectAdapter;
    /**
     * List from the last successful load; onItemClick indexes into it by row position, which
     * matches because the adapter is given this same list.
     */
    private ArrayList<MyProject> projects;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProjects();
    }

    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ListView listView = findViewById(R.id.listView);
        projectAdapter = new ProjectAdapter();
        listView.setAdapter(projectAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = findViewById(R.id.statusLayout);
        // Unlike the mission list, no retry button listener is set, so the error state stays until
        // a pull-to-refresh or the next resume.
        statusLayout.setStatus(StatusType.loading);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadProjects();
            }
        });
        // Load-more is switched off because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyProject myProject = projects.get(position);
        Intent intent = new Intent(this, MyProjectDetailsActivity.class);
        // Only the hire_id is passed, under the key "hire_id", not the whole project object.
        intent.putExtra("hire_id", myProject.getHire_id());
        startActivity(intent);
    }

    private void loadProjects() {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());

        // The payload holds only uid; it is sent as JSON in the query together with the method
        // name and token.
        HttpRequestFactory.get(String.format("https://app.example?method=%1$s&data=%2$s&token=%3$s", "Project.ForWorkerLists", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<MyProject>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<MyProject>>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        projects = response.body().data;
                        projectAdapter.setProjects(projects);
                        projectAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onFinish() {
                        // This is the only call that stops the pull-to-refresh indicator.
                        refreshLayout.finishRefresh();
                    }
                });
    }
}
