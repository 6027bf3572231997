/*
 * Lists employing units for a user and opens the details screen for a tapped unit. When the
 * starting intent carries a uid, the list shows that user's units, the title changes and the add
 * button is hidden; otherwise the logged-in user's id is used. Loading happens on create, on
 * pull-to-refresh and whenever a screen started for a result returns RESULT_OK. The units field
 * also records whether a list is on screen: it decides between a full error page and a toast, and
 * whether a cached response may be shown.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import adapter.UnitAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;

import request.RequestBuilder;

import app.user.UserStorage;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Unit;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 可管理用工单位界面
 */
public class UnitManagementActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    /**
     * 用户ID：String uid
     */
    public static final String EXTRA_UID = "uid";
    private SmartRefreshLayout refreshLayout;
    private UnitAdapter unitAdapter;
    /**
     * Null until a non-empty list arrives, and reset to null on an empty one; item clicks index
     * into it because the adapter is given this same list.
     */
    private ArrayList<Unit> units;
    private String uid;
    private StatusLayout statusLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_management);
        initViews();

        // Read after initViews but before the first load, so loadUnits sees it.
        uid = getIntent().getStringExtra(EXTRA_UID);
        if (!TextUtils.isEmpty(uid)) {
            // 设置标题：可管理用工单位
            ((TextView) findViewById(R.id.tv_title)).setText("可管理用工单位");
            // 隐藏：添加按钮
            findViewById(R.id.image_add).setVisibility(View.INVISIBLE);
        }
        loadUnits();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.listView);
        unitAdapter = new UnitAdapter();
        listView.setAdapter(unitAdapter);
        listView.setOnItemClickListener(this);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadUnits();
            }
        });
        // Only pull-to-refresh is used; the whole list comes in one request without paging.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 获取用工单位信息
     */
    private void loadUnits() {
        String sid = UserStorage.getInstance(this).getUserId();
        Map<String, Object> params = new HashMap<>();
        // A missing or empty uid extra means the current user's own id is sent.
        if (TextUtils.isEmpty(uid)) {
            params.put("uid", sid);
        } else {
            params.put("uid", uid);
        }
        // The method name, the JSON params and the stored token fill the positional slots of the
        // GET URL.
        String url = String.format("https://h5.acmework.example?method=%1$s&data=%2$s&token=%3$s", "Unit.Lists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        RequestBuilder requestBuilder = HttpRequestFactory.get(url).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Unit>>>() {
            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(UnitManagementActivity.this, true);
            }

            @Override
            public void onError(int code, String message) {
                // With nothing on screen yet, the whole screen shows the error state; once a list
                // is shown, the error is only toasted so the list stays visible.
                if (units == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(UnitManagementActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Unit>>> response) {
                // A cached response is dropped when a list is already held. Cached data can fill
                // an empty screen but never replaces loaded data; for example, a cache hit
                // arriving after a network result leaves units unchanged.
                if (response.isFromCache()) {
                    if (units != null) {
                        return;
                    }
                }
                units = response.body().data;
                if (units == null || units.size() == 0) {
                    statusLayout.setStatus(StatusType.not_data);
                    // Resetting to null makes a later error show the full error page again and
                    // lets a cached result fill the screen.
                    units = null;
                } else {
                    statusLayout.setStatus(StatusType.successed);

                    unitAdapter.setUnits(units);
                    unitAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator when the request ends, whatever the outcome.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UnitDetailsActivity.class);
        // position indexes units directly, which matches the adapter rows because the adapter
        // holds the same list.
        intent.putExtra(UnitDetailsActivity.EXTRA_UNIT_ID, units.get(position).getUnit_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_add:
                // The request code for CreateUnitActivity comes from the shared RequestCodes
                // registry.
                startActivityForResult(new Intent(this, CreateUnitActivity.class), RequestCodes.getInstance().getRequestCode(CreateUnitActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the request code; CreateUnitActivity is the only screen
        // started for a result here.
        if (resultCode == RESULT_OK) {
            // 重新加载用工单位数据
            loadUnits();
        }
    }
}
