/*
 * Shows the signed-in user's managers in a pull-to-refresh list that sits inside a status layout,
 * and lets the user open one manager's details or start adding a new one. The list is fetched
 * again on every onResume and on every pull-down. The request callback stores the result in
 * `managers`, hands it to the adapter and switches the status layout. `managers` also backs row
 * taps and tells the error callback whether anything has been shown yet.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import app.user.UserStorage;

import adapter.ManagerListAdapter;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Manager;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 经理人列表
public class ManagerListActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    /**
     * Switches the screen between loading, network error, empty and content states; the request
     * callbacks drive it.
     */
    private StatusLayout statusLayout;
    /**
     * A pull-down calls loadManagers, and onFinish ends the refresh animation whatever the
     * outcome.
     */
    private SmartRefreshLayout refreshLayout;
    // 经理人列表适配器
    private ManagerListAdapter managerAdapter;
    // 经理人列表
    private ArrayList<Manager> managers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.activity_manager_list);
        initViews();
    }

    public void initViews() {
        // 刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // 经理人列表
        ListView listView = (ListView) findViewById(R.id.listView);
        // 经理人列表适配器
        managerAdapter = new ManagerListAdapter();
        listView.setAdapter(managerAdapter);
        // Taps go to onItemClick, which indexes `managers` by the tapped position.
        listView.setOnItemClickListener(this);
        // 状态筐架
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // The screen stays in the loading state until the first response switches it.
        statusLayout.setStatus(StatusType.loading);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadManagers();
            }
        });
        // The request carries no paging parameter, so only pull-down refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load too. Returning from
        // the details or create screens reloads the list.
        loadManagers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list object that onSuccess handed to the adapter.
        Manager manager = managers.get(position);
        Intent intent = new Intent(ManagerListActivity.this, ManagerDetailsActivity.class);
        intent.putExtra(ManagerDetailsActivity.EXTRA_MANAGER, manager);
        startActivity(intent);
    }

    // 加载经理人列表数据
    private void loadManagers() {
        Map<String, Object> params = new HashMap<>();
        // The params map is serialized to JSON and placed in the `data` query field. The token is
        // added separately.
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The positional format fills in the method name, the JSON params and the token, in that
        // order. tag(this) ties the request to this activity.
        RequestBuilder builder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Manager.Lists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        builder.execute(new JsonCallback<BaseResponse<ArrayList<Manager>>>() {
            @Override
            public void onError(int code, String msg) {
                // A null `managers` means nothing is on screen, so the full-page network error is
                // shown. Otherwise the current list stays and only a toast appears.
                if (managers == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(ManagerListActivity.this, msg);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                // An expired session opens the re-login dialog instead of changing the list state.
                DialogUtils.showReloginDialog(ManagerListActivity.this, true);
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Manager>>> response) {
                // A network response always replaces the list. A cached one is applied only while
                // nothing is loaded. Example: the cache arrives first with `managers` null and is
                // shown, then the network result replaces it; a cache hit after a network load is
                // ignored.
                if (!response.isFromCache() || managers == null) {
                    managers = response.body().data;
                    if (managers != null && managers.size() != 0) {
                        statusLayout.setStatus(StatusType.successed);
                        managerAdapter.setManagers(managers);
                        managerAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or null list shows the empty state, and `managers` is reset to
                        // null so a later error shows the full error page.
                        statusLayout.setStatus(StatusType.not_data);
                        managers = null;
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 添加
            case R.id.image_add:
                Intent intent = new Intent(this, CreateManagerPhoneActivity.class);
                // The request code comes from a per-class lookup, and onActivityResult matches the
                // result with the same lookup.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(CreateManagerPhoneActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.getInstance().getRequestCode(CreateManagerPhoneActivity.class)) {
            if (resultCode == RESULT_OK) {

            }
        }
    }
}
