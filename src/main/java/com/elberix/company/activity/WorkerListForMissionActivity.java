/*
 * Lets the user pick one worker from a project's staff and hand that choice back to the screen
 * that started it. loadWorkers asks the "Personal.staff" method for the list, sending the user id
 * and the p_id extra. If the caller passed a worker under WORKER_EXTRA, the matching row is
 * pre-marked by worker_id. Tapping a row flips that worker's selected flag, writes it back into
 * the launching intent under the same key, returns RESULT_OK and closes the screen. Whether
 * `workers` is null decides how load errors are shown.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.PersonalAdapter2;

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
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkerListForMissionActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    /**
     * The same key carries the pre-selected worker in and the chosen worker back out.
     */
    public static final String WORKER_EXTRA = "worker";
    public static final String PROJECT_ID_EXTRA = "p_id";

    private StatusLayout statusLayout;
    /**
     * Stays null until a load returns a non-empty list, and is set back to null when a load
     * returns an empty one; onError uses this to choose between the full-screen error and a toast.
     */
    private ArrayList<Personal> workers;
    private PersonalAdapter2 adapter;
    /**
     * The worker handed in by the caller, which may be null; it is matched against the loaded list
     * by worker_id only.
     */
    private Personal selectedWorker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_list_for_mission);

        initView();
        // Read before loadWorkers starts, so onSuccess can see it when it marks the matching row.
        selectedWorker = (Personal) getIntent().getSerializableExtra(WORKER_EXTRA);
        loadWorkers();
    }

    public void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new PersonalAdapter2();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // The screen stays in the loading state until one of the request callbacks sets another
        // status.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button on the error state sends the same request again.
                loadWorkers();
            }
        });
    }

    private void loadWorkers() {
        Map<String, Object> params = new HashMap<>();
        // The params are serialized to JSON and placed in the data query parameter, and the stored
        // token goes in the token parameter; tagging with this ties the request to the activity.
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("p_id", getIntent().getStringExtra(PROJECT_ID_EXTRA));

        RequestBuilder requestBuilder = (RequestBuilder) HttpRequestFactory.get(String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Personal.staff",
                GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);

        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Personal>>>() {
            @Override
            public void onError(int code, String message) {
                // Before any list has been shown, a failure replaces the screen with the retry
                // state; once rows are visible, it only shows a toast.
                if (workers == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(WorkerListForMissionActivity.this, message);
                }
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(WorkerListForMissionActivity.this, true);
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Personal>>> response) {
                // A fresh network response always replaces the list, but a cached one is used only
                // while nothing has been loaded, so cached data cannot overwrite newer data.
                if(!response.isFromCache() || workers == null) {
                    workers = response.body().data;
                    if(workers == null || workers.size() == 0) {
                        statusLayout.setStatus(StatusType.not_data);
                        // A null list keeps the rule that null means nothing is shown, so a later
                        // error gets the full-screen retry state.
                        workers = null;
                    }else {
                        statusLayout.setStatus(StatusType.successed);

                        if(selectedWorker != null) {
                            for(Personal personal : workers) {
                                if(selectedWorker.getWorker_id().equals(personal.getWorker_id())) {
                                    personal.setSelected(true);
                                    // Only the first worker with a matching id is marked.
                                    break;
                                }
                            }
                        }

                        adapter.setPersonals(workers);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {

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
        // The row position indexes straight into workers, the same list the adapter was given.
        selectedWorker = workers.get(i);
        // The flag is flipped rather than set, so tapping the pre-marked row returns the worker
        // with selected set to false.
        selectedWorker.setSelected(!selectedWorker.isSelected());
        adapter.notifyDataSetChanged();

        // Reusing the launching intent means the result also carries the extras it was started
        // with, such as p_id.
        Intent intent = getIntent();
        intent.putExtra(WORKER_EXTRA, selectedWorker);
        setResult(RESULT_OK, intent);
        finish();
    }
}
