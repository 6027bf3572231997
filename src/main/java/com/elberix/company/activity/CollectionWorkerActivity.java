/*
 * Shows the current user's collected workers in a pull-to-refresh list and opens a worker's detail
 * screen when a row is tapped. initView wires the list, the status layout and the refresh layout,
 * and loadWorkers then issues a GET built from the user id and token. The outcome callbacks move
 * the status layout between loading, network error, no data and success. Pulling to refresh and
 * the status layout's retry button both rerun the same load. The finish callback ends the refresh
 * animation.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.CollectionWorkerAdapter;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import app.user.UserStorage;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.CollectionWorker;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import http.HttpRequestFactory;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionWorkerActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    private SmartRefreshLayout mRefreshLayout;
    private StatusLayout mStatusLayout;
    /**
     * Holds the worker list shown by the ListView; each successful load swaps in a whole new list
     * and then notifies the view.
     */
    private CollectionWorkerAdapter mAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_worker);
        // initView must run first because the load callbacks use mStatusLayout, mRefreshLayout and
        // mAdapter, which initView assigns.
        initView();
        loadWorkers();
    }

    public void initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ListView listView = findViewById(R.id.listView);
        mAdapter = new CollectionWorkerAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mStatusLayout = findViewById(R.id.statusLayout);
        // The screen starts in the loading state, so the first request shows progress until one of
        // the callbacks replaces the status.
        mStatusLayout.setStatus(StatusType.loading);
        // The network-error view offers a retry that simply repeats the full load.
        mStatusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkers();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadWorkers();
            }
        });
        // Load-more is switched off because the request has no paging value and returns the whole
        // list at once.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read back through the adapter, and the instanceof check skips any row that
        // is not a CollectionWorker, such as a null item.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof CollectionWorker){
            CollectionWorker worker = (CollectionWorker) object;
            Intent intent = new Intent(this,WorkersDetailsActivity.class);
            // The detail screen receives only the worker's uid, under the key "worker_id".
            intent.putExtra("worker_id",worker.getUid());
            startActivity(intent);
        }
    }

    private void loadWorkers() {
        // The data parameter is the JSON form of a one-entry map holding the uid. The format
        // string places the method name, that JSON and the token at positions 1, 2 and 3.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.get(String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Collection.WorkersList", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
        .tag(this).execute(new JsonCallback<BaseResponse<ArrayList<CollectionWorker>>>() {
            @Override
            public void onError(int code, String msg) {
                mStatusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onEmptyData(String msg) {
                mStatusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(CollectionWorkerActivity.this,true);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<CollectionWorker>>> response) {
                // A null list shows the no-data state. A non-null but empty list still takes the
                // success branch and shows an empty list.
                ArrayList<CollectionWorker> workers = response.body().data;
                if (workers == null) {
                    mStatusLayout.setStatus(StatusType.not_data);
                } else {
                    mStatusLayout.setStatus(StatusType.successed);
                    mAdapter.setWorkers(workers);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator here rather than in each outcome handler, so
                // a single place ends it for every request.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
