/*
 * Shows the recommended jobs for the signed-in worker in a refreshable, pageable list backed by
 * the Job.listsForWorker call. loadData attaches the adapter, sets the loading state and calls
 * fetchJobs, which swaps in the first page. loadMoreJobs appends further pages keyed on the last
 * loaded job's update time. Error handling depends on the StatusLayout state: the error page
 * before any rows are shown, a toast afterwards. Row taps open StaffJobDetailsActivity with the
 * job id.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.JobStaffAdapter;
import app.user.UserStorage;
import app.util.ToastUtil;

import response.HttpResponse;

import http.HttpRequestFactory;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.staff.bean.JobForWorker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchRecommendActivity extends BaseActitity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private StatusLayout statusLayout;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private JobStaffAdapter jobAdapter;
    /**
     * Stays null until the first successful fetch. A refresh replaces it and load-more appends to
     * it; its last element supplies the next page's cursor.
     */
    private ArrayList<JobForWorker> jobs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recommend);
        // The order matters: initViews looks up the views that loadData and the request callbacks
        // use.
        initViews();
        loadData();
    }

    private void loadData() {
        // Built before any request is sent, so onSuccess can fill it directly.
        jobAdapter = new JobStaffAdapter();
        listView.setAdapter(jobAdapter);
        // Replaces the successed state from initViews, so a failure of this first request lands on
        // the error page rather than a toast.
        statusLayout.setStatus(StatusType.loading);
        fetchJobs();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.successed);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button calls the same first-page request. A second failure still sees
                // network_error and keeps the error page.
                fetchJobs();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                // A pull refresh always starts again from the first page, and a successful
                // response replaces jobs.
                fetchJobs();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshLayout) {
                loadMoreJobs();
            }
        });
    }

    private void fetchJobs() {
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        // The three positional placeholders take the method name, the parameter map as JSON, and
        // the token.
        RequestBuilder request = HttpRequestFactory.get(String.format("https://api.jobboard.example?method=%1$s&data=%2$s&token=%3$s", "Job.listsForWorker", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
                .tag(this);
        request.execute(new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
            @Override
            public void onError(int code, String message) {
                // While a list is already on screen, a failed refresh only toasts and keeps the
                // rows. Otherwise the network error page is shown so the user can retry.
                if(statusLayout.getStatus() != StatusType.successed){
                    statusLayout.setStatus(StatusType.network_error);
                }else{
                    ToastUtil.showMessage(SearchRecommendActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>> response) {
                jobs = response.body().data;
                // An empty or null list shows the no-data page. The adapter keeps whatever it held
                // before.
                if(jobs == null || jobs.size() == 0) {
                    statusLayout.setStatus(StatusType.not_data);
                }else {
                    statusLayout.setStatus(StatusType.successed);
                    // Passes null as the keyword because these rows come from a recommendation
                    // list, not a search term.
                    jobAdapter.setJobsWithKeyword(jobs, null);
                    jobAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Called whatever the outcome, which stops the pull-to-refresh indicator,
                // including after the initial load.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadMoreJobs() {
        // Without a loaded page there is no cursor, so the load-more indicator is closed
        // immediately.
        if(jobs == null || jobs.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        // the next page starts after the update time of the last loaded job
        map.put("endPos", jobs.get(jobs.size() - 1).getUpdate_at());
        RequestBuilder request = HttpRequestFactory.get(String.format("https://api.jobboard.example?method=%1$s&data=%2$s&token=%3$s", "Job.listsForWorker", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
                .tag(this);
        request.execute(new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
            @Override
            public void onError(int code, String message) {
                // A failed page leaves the status layout alone and only toasts the message.
                ToastUtil.showMessage(SearchRecommendActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(SearchRecommendActivity.this, "没有更多了");
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>> response) {
                ArrayList<JobForWorker> newJobs = response.body().data;
                if(newJobs == null || newJobs.size() == 0) {
                    ToastUtil.showMessage(SearchRecommendActivity.this, "没有更多了");
                }else {
                    // Appends to the same list object and just notifies. The rows show only if the
                    // adapter holds this list itself rather than a copy of it.
                    jobs.addAll(newJobs);
                    jobAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Stops the load-more indicator after any outcome.
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Going through the parent's adapter keeps positions correct if header or footer views are
        // added. Items that are not JobForWorker are ignored.
        Object item = parent.getAdapter().getItem(position);
        if(item instanceof JobForWorker) {
            JobForWorker job = (JobForWorker) item;
            Intent intent = new Intent(this, StaffJobDetailsActivity.class);
            // Only the job id is passed on, under the "j_id" key.
            intent.putExtra("j_id", job.getJ_id());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // The back image is the only view id acted on.
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
