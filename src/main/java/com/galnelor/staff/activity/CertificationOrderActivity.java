/*
 * Lists the user's certification orders in a two-column grid with pull-to-refresh. onCreate binds
 * the views and calls loadOrders, which the refresh gesture and the error view's retry button also
 * call. Each response either replaces the adapter's list or switches the status view.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.CertificationOrderAdapter;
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
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.Certification;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CertificationOrderActivity extends BaseActitity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CertificationOrderAdapter adapter;
    private ArrayList<Certification> certifications;
    private StatusLayout statusLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_order);
        initViews();
        loadOrders();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadOrders();
            }
        });
        // Only pull-to-refresh is used; the request sends no paging value and the whole list
        // arrives at once, so loading more is turned off.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.gridView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CertificationOrderAdapter(this);
        recyclerView.setAdapter(adapter);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
    }

    /**
     * Requests the order list for the current uid; the map is serialized to JSON and sent with the
     * method name and token in the query string.
     */
    private void loadOrders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.jobapp.example?method=%1$s&data=%2$s&token=%3$s", "Qualification.orderList", GsonUtil.toJson
                (map), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Certification>>>() {
            @Override
            public void onError(int code, String message) {
                // A failure before any successful load shows the retry view; once a list is on
                // screen, a failure only shows a toast, so the existing rows stay visible.
                if (statusLayout.getStatus() != StatusType.successed)
                    statusLayout.setStatus(StatusType.network_error);
                else {
                    ToastUtil.showMessage(CertificationOrderActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                // An empty result replaces the grid with the no-data view, even if rows were shown
                // before.
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Certification>>> response) {
                statusLayout.setStatus(StatusType.successed);
                certifications = response.body().data;
                // The adapter receives the new list whole and redraws all items; the list is also
                // kept in certifications.
                adapter.setCertifications(certifications);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String message) {
                // An expired login opens the relogin dialog instead of changing the status view.
                DialogUtils.showReloginDialog(CertificationOrderActivity.this, true);
            }

            @Override
            public void onFinish() {
                // Runs after every outcome so the pull-to-refresh spinner always stops, including
                // for the first load and for the retry button, where no refresh gesture was
                // started.
                refreshLayout.finishRefresh();
            }
        });
    }


}
