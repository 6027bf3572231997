/*
 * Lets the user choose which of their own self-created units are assigned to the Manager passed in
 * the intent. Units load once in onCreate, or again from the error page's retry button. On
 * success, every loaded unit whose id matches one of the manager's current units is marked
 * selected. Taps toggle the selected flag on the Unit objects themselves, which the adapter and
 * `units` both hold. Submit copies the selected units into the manager and returns it with
 * RESULT_OK.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.ToastUtil;

import app.user.UserStorage;

import adapter.ManagerUnitAdapter;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Manager;
import com.elberix.company.bean.Unit;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 经理人添加的工地选择
 */
public class ManagerUnitActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    /**
     * One key serves both the manager received from the caller and the updated manager returned as
     * the result.
     */
    public static final String EXTRA_MANAGER = "manager";
    // 状态筐架
    private StatusLayout statusLayout;
    // 工地适配器
    private ManagerUnitAdapter unitAdapter;
    /**
     * Shared by the adapter, the tap handler and submit. It is null until a non-empty success, and
     * the error callback uses that null to choose between the error page and a toast.
     */
    private ArrayList<Unit> units;
    // 经理人
    private Manager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_unit);
        // Read before loadUnits, because onSuccess walks this manager's current units to preselect
        // rows.
        manager = (Manager) getIntent().getSerializableExtra(EXTRA_MANAGER);
        initViews();
        // Called after initViews, because the callbacks use statusLayout and unitAdapter.
        loadUnits();
    }

    public void initViews() {
        ListView listView = (ListView) findViewById(R.id.listView);
        unitAdapter = new ManagerUnitAdapter();
        listView.setAdapter(unitAdapter);
        listView.setOnItemClickListener(this);
        // 状态筐架
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        // The retry button on the network-error page repeats the same request.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUnits();
            }
        });
    }

    // 加载工地数据
    private void loadUnits() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Same query format as the other list screens, but it calls the endpoint for units the
        // user created.
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Unit.listsCreateByMyself", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Unit>>>() {
            @Override
            public void onError(int code, String msg) {
                if (units == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(ManagerUnitActivity.this, msg);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(ManagerUnitActivity.this, true);
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Unit>>> response) {
                // A network result always applies. A cached one applies only if nothing has loaded
                // yet.
                if (!response.isFromCache() || units == null) {
                    units = response.body().data;
                    if (units != null && units.size() != 0) {
                        statusLayout.setStatus(StatusType.successed);
                        // For each unit already assigned, this finds the first loaded unit with an
                        // equal unit_id, marks it, and breaks. Example: the manager holds ids A
                        // and C and the server returns A, B, C, so A and C start selected and B
                        // does not.
                        for (Unit unit : manager.getUnits()) {
                            for (Unit one : units) {
                                if (unit.getUnit_id().equals(one.getUnit_id())) {
                                    one.setSelected(true);
                                    break;
                                }
                            }
                        }
                        // The adapter receives the same list, so later toggles through `units`
                        // show up after each notifyDataSetChanged.
                        unitAdapter.setUnits(units);
                        unitAdapter.notifyDataSetChanged();
                    } else {
                        statusLayout.setStatus(StatusType.not_data);
                        // Nulled so that submit builds an empty selection and a later error shows
                        // the full-page error.
                        units = null;
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Unit unit = units.get(position);
        // Flips the flag on the shared object. The redraw then shows the new state without
        // rebuilding the list.
        unit.setSelected(!unit.isSelected());
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 提交
            case R.id.btn_submit:
                // Reuses the launching intent, so the result carries the caller's original extras
                // plus the updated manager.
                Intent intent = getIntent();
                ArrayList<Unit> selectedUnits = new ArrayList<>();
                // With no units loaded, the selection stays empty and the manager's units are
                // cleared.
                if(units != null) {
                    for (Unit unit : units) {
                        if (unit.isSelected()) {
                            selectedUnits.add(unit);
                        }
                    }
                }
                // Replaces the manager's whole unit list with the current selection, in list
                // order.
                manager.setUnits(selectedUnits);
                intent.putExtra(EXTRA_MANAGER, manager);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from an activity started here reloads the units; the request code is not
        // checked.
        if (resultCode == RESULT_OK) {
            loadUnits();
        }
    }
}
