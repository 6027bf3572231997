/*
 * Shows a project's staff list with pull-to-refresh and opens a worker's project details when a
 * row is tapped. The first load, the retry button and each pull-down refresh all call loadWorkers.
 * It sends the user id and the p_id extra to the "Personal.staff" method and fills the adapter on
 * success. A null `workers` means no list is on screen, which makes errors show the retry state
 * instead of a toast.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.PersonalAdapter;

import app.user.UserStorage;

import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Personal;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkerListForProjectActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    public static final String PROJECT_ID_EXTRA = "p_id";

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until a load returns rows, and reset to null when a load comes back empty.
     */
    private ArrayList<Personal> workers;
    private PersonalAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_list);

        initView();
        loadWorkers();
    }

    public void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new PersonalAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // The screen stays in the loading state until a callback changes it.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWorkers();
            }
        });

        // A pull-down refresh sends the whole request again; onFinish then closes the refresh
        // indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadWorkers();
            }
        });
        // Only pull-down refresh is enabled; the request has no paging parameters and returns the
        // whole list at once.
        refreshLayout.setEnableLoadMore(false);
    }

    private void loadWorkers() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("p_id", getIntent().getStringExtra(PROJECT_ID_EXTRA));

        // The params go in as JSON in the data query parameter along with the stored token;
        // tagging with this ties the request to the activity.
        RequestBuilder requestBuilder = (RequestBuilder) HttpRequestFactory.get(String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Personal.staff",
                GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);

        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Personal>>>() {
            @Override
            public void onError(int code, String message) {
                // With no list on screen, a failure shows the retry state; when rows are already
                // visible, only a toast appears, so the old list stays.
                if (workers == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(WorkerListForProjectActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Personal>>> response) {
                // A network response always replaces the list, while a cached response is applied
                // only when nothing is loaded yet.
                if(!response.isFromCache() || workers == null) {
                    workers = response.body().data;
                    if(workers == null || workers.size() == 0) {
                        statusLayout.setStatus(StatusType.not_data);
                        // Resetting to null keeps onError's test working after an empty result.
                        workers = null;
                    }else {
                        statusLayout.setStatus(StatusType.successed);

                        adapter.setPersonals(workers);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The refresh indicator is stopped here rather than in onSuccess or onError, so it
                // ends whichever way the request goes.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, WorkerDetailsForProject.class);
        // The row position indexes workers, the list handed to the adapter, to find the id to pass
        // on.
        intent.putExtra("worker_id", workers.get(i).getWorker_id());
        startActivity(intent);
    }
}
