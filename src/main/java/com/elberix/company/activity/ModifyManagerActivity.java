/*
 * Edits the list of units a manager handles and saves it on the server. onCreate reads the Manager
 * from the intent, and initViews binds the unit list and then refreshViews fills name, phone and
 * units. Tapping a listed unit asks for confirmation and removes it. Tapping the unit row opens
 * ManagerUnitActivity, whose result replaces the whole Manager object. Submit sends the user id,
 * the manager id and the comma-joined unit ids; after the success popup is dismissed the Manager
 * is returned as the result. The create flag changes only the title, the button text and the
 * success message.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.ModifyManagerAdapter;

import dialog.ConfirmDialog;
import response.HttpResponse;
import http.HttpRequestFactory;
import app.ui.ResultPopupWindow;
import request.RequestBuilder;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.StringUtil;
import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Manager;
import com.elberix.company.bean.Unit;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理员管理单位修改面板
 */
public class ModifyManagerActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * The same key carries the Manager into this screen, into ManagerUnitActivity and back to the
     * caller.
     */
    public static final String EXTRA_MANAGER = "manager";
    /**
     * Absent or false means edit mode.
     */
    public static final String EXTRA_CREATE = "create";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_manager);
        // Read before initViews because initViews ends in refreshViews, which dereferences
        // manager.
        manager = (Manager) getIntent().getSerializableExtra(EXTRA_MANAGER);
        initViews();
    }

    public void initViews() {
        unitTextView = (TextView) findViewById(R.id.tv_unit);
        ListView listView = (ListView) findViewById(R.id.listView_unit);
        unitAdapter = new ModifyManagerAdapter();
        listView.setAdapter(unitAdapter);
        listView.setOnItemClickListener(this);

        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        if (getIntent().getBooleanExtra(EXTRA_CREATE, false)) {
            ((TextView) findViewById(R.id.tv_title)).setText("新增管理员");
            submitButton.setText("确定");
        }

        // Shown by submit and dismissed in the request's onFinish.
        loadingDialog = new LoadingDialog(this);
        refreshViews();
    }

    private ModifyManagerAdapter unitAdapter;
    private Manager manager;
    private ArrayList<Unit> units;
    private LoadingDialog loadingDialog;
    private TextView unitTextView;
    private SuperButton submitButton;

    private void refreshViews() {
        ((TextView) findViewById(R.id.tv_name)).setText(manager.getUsername());
        ((TextView) findViewById(R.id.tv_phone)).setText(manager.getMobile());
        // A null unit list is replaced with an empty one, so the size check, removal and the
        // submit loop need no null checks.
        if (manager.getUnits() == null) {
            manager.setUnits(new ArrayList<Unit>());
        }
        // With no units the row prompts for a choice and the button is disabled, so an empty
        // selection cannot be submitted.
        if (manager.getUnits().size() == 0) {
            unitTextView.setText("请选择");
            submitButton.setEnabled(false);
        } else {
            unitTextView.setText("");
            submitButton.setEnabled(true);
        }
        // The adapter is handed the manager's own list, so a removal in onItemClick shows up after
        // notifyDataSetChanged.
        unitAdapter.setUnits(manager.getUnits());
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// remove
        // The unit is captured now and removed by object when the dialog is confirmed.
        final Unit unit = manager.getUnits().get(position);
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("是否移除该公司的管理？");
        confirmDialog.setCancelText("返回");
        confirmDialog.setConfirmText("移除");
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                manager.getUnits().remove(unit);
                dialog.dismiss();
                unitAdapter.notifyDataSetChanged();
                // Rerun so that removing the last unit disables the submit button again.
                refreshViews();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.layout_unit:
                // The chooser gets the current manager; its returned copy is applied in
                // onActivityResult.
                Intent i = new Intent(this, ManagerUnitActivity.class);
                i.putExtra(EXTRA_MANAGER, manager);
                startActivityForResult(i, RequestCodes.getInstance().getRequestCode(
                        ManagerUnitActivity.class));
                break;
        }
    }

    private void submit() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("manager_id", manager.getUid());
        ArrayList<String> ids = new ArrayList<>();
        // Unit ids are collected in list order and joined with commas, for example ids 3 and 7
        // give "3,7".
        for (Unit unit : manager.getUnits()) {
            ids.add(unit.getUnit_id());
        }
        params.put("units_id", StringUtil.join(ids, ","));
        RequestBuilder request = HttpRequestFactory
                .get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s",
                        "Manager.Modify", GsonUtil.toJson(params),
                        UserStorage.getInstance(this).getToken()))
                .tag(this);
        request.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String msg) {
                // The server message is shown as given, both here and for an empty-data reply.
                ToastUtil.showMessage(ModifyManagerActivity.this, msg);
            }

            @Override
            public void onEmptyData(String msg) {
                ToastUtil.showMessage(ModifyManagerActivity.this, msg);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // The result is set only when the popup closes, so the user sees the success
                // message before the screen finishes.
                final ResultPopupWindow popupWindow = new ResultPopupWindow(ModifyManagerActivity.this);
                if (getIntent().getBooleanExtra(EXTRA_CREATE, false)) {
                    popupWindow.setMessage((CharSequence) "添加成功！");
                } else {
                    popupWindow.setMessage((CharSequence) "修改成功！");
                }
                popupWindow.showAsDropDown(findViewById(android.R.id.content));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Intent i = getIntent();
                        i.putExtra(EXTRA_MANAGER, manager);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                });
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(ModifyManagerActivity.this, false);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.getInstance().getRequestCode(
                ManagerUnitActivity.class) && resultCode == RESULT_OK) {
            // The whole Manager is replaced by the chooser's copy, and refreshViews hands its unit
            // list to the adapter.
            manager = (Manager) data.getSerializableExtra(EXTRA_MANAGER);
            refreshViews();
        }
    }
}
