/*
 * Lists missions for the current user from Mission.listsByUid, reloading on every resume, on
 * pull-to-refresh and from the network-error retry button. If the screen is started with
 * EXTRA_WORKER_ID, the title changes and the worker id is added to the request. The same intent
 * extras are forwarded on tap to MyMissionDetailsActivity, where a non-empty worker id stops items
 * from being marked finished. A StatusLayout shows loading, success, empty or network-error state
 * from the callbacks, and onFinish ends the refresh indicator.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.MissionAdapter;
import app.user.UserStorage;
import app.util.RequestCodes;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Mission;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMissionsActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    /**
     * Intent key whose presence changes the title, whose non-empty value adds worker_id to the
     * request, and which is forwarded to the details screen.
     */
    public static final String EXTRA_WORKER_ID = "worker_id";
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private MissionAdapter missionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mission);
        // Any non-null value, even an empty one, changes the title here, while loadMissions adds
        // worker_id only for non-empty values.
        if (getIntent().getStringExtra(EXTRA_WORKER_ID) != null) {
            ((TextView) findViewById(R.id.tv_title)).setText("任务完成记录");
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMissions();
    }

    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ListView listView = findViewById(R.id.listView);
        missionAdapter = new MissionAdapter();
        listView.setAdapter(missionAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = findViewById(R.id.statusLayout);
        // The loading state is set only once, at setup; after that only the request callbacks
        // change the status.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMissions();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadMissions();
            }
        });
        // Load-more is switched off because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read back from the adapter and type-checked, so a row that is not a Mission
        // is ignored.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Mission) {
            Mission mission = (Mission) object;
            Intent intent = new Intent(this, MyMissionDetailsActivity.class);
            intent.putExtra(MyMissionDetailsActivity.MISSION_EXTRA, mission);
            // Copying this intent's extras, including any worker id, lets the details screen apply
            // the same worker check.
            intent.putExtras(getIntent());
            startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(MyMissionDetailsActivity.class));
        }
    }

    private void loadMissions() {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_WORKER_ID))) {
            data.put("worker_id", getIntent().getStringExtra(EXTRA_WORKER_ID));
        }

        // The GET query is built the same way as the other list screens: method name, JSON payload
        // with uid and optional worker_id, then token.
        HttpRequestFactory.get(String.format("https://app.example?method=%1$s&data=%2$s&token=%3$s", "Mission.listsByUid", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Mission>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Mission>>> response) {
                        // The status switches to the content view before the adapter is refilled
                        // with the returned missions.
                        statusLayout.setStatus(StatusType.successed);
                        ArrayList<Mission> missions = response.body().data;
                        missionAdapter.setMissions(missions);
                        missionAdapter.notifyDataSetChanged();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.getInstance().getRequestCode(MyMissionDetailsActivity.class)) {
            if (resultCode == RESULT_OK) {
            }
        }
    }
}
