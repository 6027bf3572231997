/*
 * Lists the units belonging to the current user and opens a unit's detail screen on tap. The
 * loaded list is kept in units. Whether that field is null decides if a failure replaces the whole
 * screen or only shows a toast, and the same list resolves which unit was tapped. A cached
 * response is accepted only while nothing has been shown yet, and a network response always
 * replaces the list. Load-more is present but only closes itself.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.user.UserStorage;
import app.util.ToastUtil;

import adapter.UnitAdapter;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Unit;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import http.HttpRequestFactory;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompanyListActivity extends BaseActitity implements AdapterView.OnItemClickListener{
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private UnitAdapter adapter;
    /**
     * A null value means no list is on screen. It stays null until a non-empty response arrives
     * and is reset to null when the server returns an empty or missing list.
     */
    private ArrayList<Unit> units;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_management);
        initView();
        loadUnits();
    }

    public void initView() {
     // The layout's add image is hidden on this screen, so the list can only be viewed here.
     findViewById(R.id.image_add).setVisibility(View.INVISIBLE);
     refreshLayout = findViewById(R.id.refreshLayout);
     ListView listView = findViewById(R.id.listView);
     adapter = new UnitAdapter();
     listView.setAdapter(adapter);
     listView.setOnItemClickListener(this);
     statusLayout = findViewById(R.id.statusLayout);
     statusLayout.setStatus(StatusType.loading);
     refreshLayout.setOnRefreshListener(new OnRefreshListener() {
         @Override
         public void onRefresh(RefreshEvent refreshLayout) {
          loadUnits();
         }
     });
     refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
         @Override
         public void onLoadMore(RefreshEvent refreshlayout) {
          // Closes the load-more gesture without requesting anything, since the request has no
          // paging value.
          refreshlayout.finishLoadMore(2000);
         }
     });
    }

    private void loadUnits() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.get(String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Unit.Lists", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
                .tag(this).execute(new JsonCallback<BaseResponse<ArrayList<Unit>>>() {
            @Override
            public void onError(int code, String msg) {
                // When no list is shown, the error takes over the whole screen. When a list is
                // already shown, it stays visible and the message appears as a toast.
                if(units == null)
                statusLayout.setStatus(StatusType.network_error);
                    else
                    ToastUtil.showMessage(CompanyListActivity.this, msg);               }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Unit>>> response) {
                // Takes network responses always, and cached ones only while units is null. For
                // example, a cached list arriving first is shown, and the later network copy
                // replaces it. A cached copy arriving after a list is on screen is ignored.
                if (!response.isFromCache()||units == null){
                    units= response.body().data;
                    if(units == null||units.size()==0){
                        statusLayout.setStatus(StatusType.not_data);
                        // Resetting to null keeps the rule that null means nothing shown, so a
                        // later error uses the full-screen state and a later cached response is
                        // accepted.
                        units =null;
                    }else{
                        statusLayout.setStatus(StatusType.successed);
                        adapter.setUnits(units);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFinish() {
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,UnitDetailsActivity.class);
        // The position indexes units directly, so this relies on the adapter presenting the list
        // handed to setUnits in the same order.
        intent.putExtra(UnitDetailsActivity.EXTRA_UNIT_ID, units.get(position).getUnit_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
