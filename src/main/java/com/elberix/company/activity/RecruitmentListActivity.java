/*
 * Shows job postings in a pull-to-refresh list, filtered by a recruitment status picked from a
 * drop-down. One loader, loadJobs, builds a request from the stored user id and the scaleStatus
 * field. It runs on every resume, every pull, the error page's retry button and every filter pick.
 * Its callback keeps the jobs field and the adapter in step and ends the pull animation. Tapping a
 * row opens JobDetailsActivity with that job's j_id, looked up by position in the jobs field.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import adapter.RecruitmentAdapter;
import adapter.StringFilterAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.Job;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecruitmentListActivity extends BaseActitity implements AdapterView.OnItemClickListener{
    private SmartRefreshLayout refreshLayout;
    private RecruitmentAdapter jobAdapter;
    /**
     * Holds the last non-empty result from the server. It is null until one arrives and is reset
     * to null when a load comes back empty, which is how onError chooses between the error page
     * and a toast.
     */
    private ArrayList<Job> jobs;
    private StatusLayout statusLayout;
    /**
     * Kept as a field so the popup's own click handlers can dismiss it.
     */
    private CustomPopWindow sortPopup;
    /**
     * Index of the chosen sort label, sent as scale_status. It starts at 0, the first label, so
     * the first load asks for all postings.
     */
    private int scaleStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reruitment_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back to the foreground, for
        // example after returning from a job's detail page.
        loadJobs();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.listView);
        jobAdapter = new RecruitmentAdapter();
        listView.setAdapter(jobAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Starts in the loading state; the first callback of loadJobs replaces it.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadJobs();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadJobs();
            }
        });
        // Only pull-down refresh is used, because the whole list arrives in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Indexes the jobs field by row position, so it relies on the adapter showing that same
        // list in the same order.
        Job job = jobs.get(position);
        Intent intent = new Intent(this,JobDetailsActivity.class);
        intent.putExtra("j_id",job.getJ_id());
        startActivity(intent);
    }

    private void loadJobs(){
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Sent as a string. With the labels built in onClick, picking 招聘中 (row 2) sends "2".
        params.put("scale_status",""+scaleStatus);
        ((RequestBuilder)HttpRequestFactory.get(String.format("https://h5.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Job.Lists",GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Job>>>() {
            @Override
            public void onError(int code, String message) {
                // If no list has loaded yet, the full-screen error page with its retry button is
                // shown. Otherwise the list on screen stays and only a toast appears.
                if(jobs == null) {
                    statusLayout.setStatus(StatusType.network_error);
                }else {
                    ToastUtil.showMessage(RecruitmentListActivity.this,message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Job>>> response) {
                jobs = response.body().data;
                if(jobs == null || jobs.size() ==0){
                    statusLayout.setStatus(StatusType.not_data);
                    // Stored as null rather than as an empty list so that a later error shows the
                    // error page.
                    jobs =null;
                }else {
                    statusLayout.setStatus(StatusType.successed);
                    jobAdapter.setJobs(jobs);
                    jobAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, ending the pull-to-refresh spinner.
                refreshLayout.finishRefresh();
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.image_sort:
                // The order of these labels matters, because a label's position becomes
                // scaleStatus when it is picked.
                ArrayList<String > data = new ArrayList<>();
                data.add("全部");
                data.add("暂存");
                data.add("招聘中");
                data.add("停止招聘");
                // On the first tap the button's tag is set to the first label.
                if(view.getTag() == null){
                    view.setTag(data.get(0));
                }
                showSortWindow(view,data);
                break;
        }
    }

    private void showSortWindow(View view,List<String> data){
        // The popup content is inflated fresh on every tap, and sortPopup is replaced with the new
        // window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_recruitment_list,null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                sortPopup.dissmiss();
                // The row position becomes the status value, and the list is then reloaded with
                // the new filter.
                scaleStatus = position;
                loadJobs();
            }
        });
        // Taps on the popup area around the list just close it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dissmiss();
            }
        });
        StringFilterAdapter stringAdapter = new StringFilterAdapter(data,null);
        listView.setAdapter(stringAdapter);

        int windowHeight;
        int[] ints = new int[2];
        view.getLocationOnScreen(ints);

        int titlePosition = ints[1] ;
        // Makes the popup fill the screen below the anchor. For example, a 1920 px screen with the
        // anchor's top at 200 and a height of 120 gives 1920 - 200 - 120 = 1600 px.
        windowHeight = ScreenUtil.getScreenHeight(this) - titlePosition - view.getHeight();

        // Built full width and shown just under the anchor, shifted 5 px down.
        sortPopup =  new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,windowHeight)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .create()
                .showAsDropDown(view, 0,5);
    }
}
