/*
 * Lists workers returned by the server method User.WorkersNew for the stored user, with
 * pull-to-refresh, load-more paging and a tap that opens the worker's detail screen. onCreate
 * looks up the views, then binds the adapter and starts a full load that replaces the worker list.
 * Load-more sends the update time of the last loaded worker as endPos and appends the returned
 * page. The status layout reflects only full-load results, and load-more results are reported with
 * toasts.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.ToastUtil;

import adapter.WorkerListAdapter2;

import app.user.UserStorage;

import http.HttpRequestFactory;

import response.HttpResponse;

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

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索 --> 最新
 */

public class SearchNewActivity extends BaseActitity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private WorkerListAdapter2 adapter;
    /**
     * Holds the latest full-load result and grows with each load-more page. It is null before the
     * first success and is overwritten by each refresh, even with null or an empty list.
     */
    private ArrayList<WorkerList> workers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_newest);

        // Order matters: initData uses listView and statusLayout, which initViews assigns.
        initViews();
        initData();
    }

    private void initData() {
        adapter = new WorkerListAdapter2();
        listView.setAdapter(adapter);

        // Setting loading over the successed state from initViews makes a failure of this first
        // request show the network-error page rather than a toast.
        statusLayout.setStatus(StatusType.loading);
        fetchWorkers();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.successed);
        // Retry reruns the full load while leaving status as network_error, so a repeated failure
        // keeps the error page.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchWorkers();
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                fetchWorkers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshEvent) {
                loadMoreWorkers();
            }
        });
    }

    //最新
    private void fetchWorkers() {
        // Only uid goes into the data JSON, with no endPos, so the request always fetches the
        // first page. Initial load, retry and pull-to-refresh all come here.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        String url = String.format("https://server.example?method=%1$s&data=%2$s&token=%3$s", "User.WorkersNew", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
                    @Override
                    public void onError(int errno, String error) {
                        // The network-error page is shown only while no list is displayed
                        // (loading, empty or error state). If data is already on screen it
                        // remains, and the error text is toasted.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(SearchNewActivity.this, error);
                        }
                    }
                    @Override
                    public void onEmptyData(String message) {
                        // An empty-data callback gets the same empty state as an empty list in
                        // onSuccess.
                        statusLayout.setStatus(StatusType.not_data);
                    }
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> response) {
                        // The field is replaced, so a refresh discards appended pages and the next
                        // cursor comes from this page.
                        workers = response.body().data;
                        if (workers == null || workers.size() == 0) {
                            statusLayout.setStatus(StatusType.not_data);
                        } else {
                            statusLayout.setStatus(StatusType.successed);
                            adapter.setWorkersAndKeyword(workers, null);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Called after every outcome to stop the refresh header, including on the
                        // initial load, where no pull gesture started it.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void loadMoreWorkers() {
        // Without a loaded list there is no last item for the cursor, so the footer closes
        // immediately and nothing is requested.
        if (workers == null || workers.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // For example, with 15 workers loaded, endPos is workers.get(14).getUpdate_at().
        params.put("endPos", workers.get(workers.size() - 1).getUpdate_at());
        String url = String.format("https://server.example?method=%1$s&data=%2$s&token=%3$s", "User.WorkersNew", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
                    @Override
                    public void onError(int errno, String error) {
                        // A load-more failure leaves the status layout and list as they are and
                        // only toasts the message.
                        ToastUtil.showMessage(SearchNewActivity.this, error);
                    }
                    @Override
                    public void onEmptyData(String message) {
                        // An empty page produces a fixed toast; nothing else changes.
                        ToastUtil.showMessage(SearchNewActivity.this, "没有更多了");
                    }
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> response) {
                        ArrayList<WorkerList> data = response.body().data;
                        if (data == null || data.size() == 0) {
                            ToastUtil.showMessage(SearchNewActivity.this, "没有更多了");
                        } else {
                            // New rows go onto the list instance the last full load gave the
                            // adapter, followed by a notify.
                            workers.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The load-more footer is closed on every outcome.
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the clicked view's adapter. The instanceof test skips null and any
        // item that is not a WorkerList.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof WorkerList) {
            WorkerList worker = (WorkerList) object;
            Intent intent = new Intent(this, WorkersDetailsActivity.class);
            // Only the uid is passed to the detail screen, under worker_id.
            intent.putExtra("worker_id", worker.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // image_back is the only id handled, and it acts as the system back action.
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
