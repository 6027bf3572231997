/*
 * Shows the missions of one project passed in the intent under PROJECT_EXTRA_KEY. loadMissions
 * fetches them for the stored user and moves the status layout from loading to success, network
 * error or no data. It runs again on pull-to-refresh, on the network-error button and on a
 * RESULT_OK return from the mission details or create-mission screens. Item clicks and the add
 * button hand those screens a Project carrying only the id and the name.
 */
package com.elberix.company.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.MissionAdapter;

import app.user.UserStorage;

import app.util.RequestCodes;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Mission;
import com.elberix.company.bean.Project;
import com.elberix.company.bean.ProjectDetails;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称: HistoryMissionActivity
 * 类描述: 历史任务列表
 */
public class HistoryMissionActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    public static final String PROJECT_EXTRA_KEY = "project";

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private ProjectDetails project;
    private MissionAdapter missionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_mission);
        initViews();
        // project must be set before loadMissions, which reads its p_id; the listeners set in
        // initViews also call loadMissions, but they only fire later.
        project = (ProjectDetails) getIntent().getSerializableExtra(PROJECT_EXTRA_KEY);
        loadMissions();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.listView);
        missionAdapter = new MissionAdapter();
        listView.setAdapter(missionAdapter);
        listView.setOnItemClickListener(this);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Starts in the loading state until the first response sets success, network error or no
        // data.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMissions();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadMissions();
            }
        });
        // Only pull-to-refresh is enabled; each load replaces the whole list, with no paging.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Mission) {
            Mission mission = (Mission) object;
            // A fresh Project with only p_id and name is attached to the mission, giving the
            // details screen its project context without passing the whole ProjectDetails.
            Project project = new Project();
            project.setP_id(this.project.getP_id());
            project.setName(this.project.getName());
            mission.setProject(project);

            Intent intent = new Intent(this, MissionDetailsActivity.class);
            intent.putExtra("mission", mission);
            // The request code comes from RequestCodes keyed by the target class, and
            // onActivityResult looks it up the same way to match the reply.
            startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(MissionDetailsActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_add:
                Project project = new Project();
                project.setP_id(this.project.getP_id());
                project.setName(this.project.getName());
                // Opens mission creation for this project with the same trimmed Project copy; a
                // RESULT_OK return triggers a reload.
                Intent intent = new Intent(this, CreateProjectMissionActivity.class);
                intent.putExtra("project", project);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(CreateProjectMissionActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadMissions() {
        Map data = new HashMap();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("p_id", project.getP_id());
        // The method, the JSON data holding uid and p_id, and the token are formatted into the
        // query string by position (%1$s to %3$s) rather than added through params.
        String baseUrl = String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Mission.listsByPid", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken());
        RequestBuilder requestBuilder = (RequestBuilder) http.HttpRequestFactory.get(baseUrl).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Mission>>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Mission>>> response) {
                statusLayout.setStatus(StatusType.successed);
                // The list from the response replaces the adapter's contents, then
                // notifyDataSetChanged redraws the ListView.
                ArrayList<Mission> missions = response.body().data;
                missionAdapter.setMissions(missions);
                missionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                statusLayout.setStatus(StatusType.network_error);
            }

            // Kept apart from onError so that an empty result shows the no-data state, not the
            // retry screen.
            @Override
            public void onEmptyData(String errorMessage) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh animation whichever way the request ended.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either screen returning RESULT_OK reloads the list; cancelled returns leave it as it is.
        if (requestCode == RequestCodes.getInstance().getRequestCode(CreateProjectMissionActivity.class) && resultCode == Activity.RESULT_OK) {
            loadMissions();
        } else if (requestCode == RequestCodes.getInstance().getRequestCode(MissionDetailsActivity.class) && resultCode == Activity.RESULT_OK) {
            loadMissions();
        }
    }
}
