/*
 * Lists the workers for one entry, identified by the p_id extra of the launching intent and
 * fetched from the Personal.staff method. The fetch runs each time the screen resumes or the error
 * page's retry button is tapped. The callback keeps the workers field and the adapter in step.
 * Tapping a row hands that WorkerList object to SalaryAdvanceDetailsActivity.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.ToastUtil;

import adapter.SalaryAdvanceListAdapter;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.WorkerList;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SalaryAdvanceActivity extends BaseActitity implements AdapterView.OnItemClickListener{
    private SmartRefreshLayout refreshLayout;
    private SalaryAdvanceListAdapter workerAdapter;
    /**
     * Holds the last non-empty result. It is null until one arrives or after an empty one, and
     * onError uses it to choose between the error page and a toast.
     */
    private ArrayList<WorkerList> workers;
    private StatusLayout statusLayout;

    /**
     * Intent extra key the caller must set; its value is sent unchanged as p_id.
     */
    public static final String P_ID_EXTRA = "p_id";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_advance_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from the details
        // screen.
        loadWorkers();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.listView);
        workerAdapter = new SalaryAdvanceListAdapter();
        listView.setAdapter(workerAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWorkers();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                SalaryAdvanceActivity.this.refreshLayout.finishRefresh(1000);
            }
        });
        // No paging is used; the whole list arrives in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    private void loadWorkers(){
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Read from the intent on each load, so the same value is sent for the life of the screen.
        params.put("p_id",getIntent().getStringExtra(P_ID_EXTRA));
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Personal.staff",GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
            @Override
            public void onError(int code, String message) {
                // Before any list has loaded, an error shows the full-screen error page with its
                // retry button. After that, the list stays and only a toast appears.
                if(workers == null) {
                    statusLayout.setStatus(StatusType.network_error);
                }else {
                    ToastUtil.showMessage(SalaryAdvanceActivity.this,message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> response) {
                // A cached response is used only while nothing is shown yet, so it never replaces
                // a list already loaded from the network. A network response is always applied.
                if(!response.isFromCache() || workers == null){
                    workers = response.body().data;
                    if(workers == null || workers.size() ==0){
                        statusLayout.setStatus(StatusType.not_data);
                        // Reset to null so that a later error falls back to the error page.
                        workers =null;
                    }else {
                        statusLayout.setStatus(StatusType.successed);
                        workerAdapter.setWorkers(workers);
                        workerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends any pull-to-refresh spinner after success or error.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SalaryAdvanceDetailsActivity.class);
        // The whole row object is passed with its class name as the key, which is the key the
        // details screen reads it back with.
        intent.putExtra(WorkerList.class.getName(),workers.get(position));
        startActivity(intent);
    }
    //点击事件
    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
        }
    }
}
