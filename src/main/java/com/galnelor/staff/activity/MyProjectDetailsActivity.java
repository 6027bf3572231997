package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.user.UserStorage;
import http.HttpRequestFactory;
import response.HttpResponse;
import request.RequestBuilder;
import app.ui.ResultPopupWindow;
import app.util.ToastUtil;
import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.MyProjectDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的工地详情
 */
public class MyProjectDetailsActivity extends BaseActitity {
    public static final String EXTRA_HIRE_ID = "hire_id";
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_details);
        initViews();
        loadDetails();
    }

    private StatusLayout statusLayout;

    /**
     * 初始化view
     */
    public void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetails();// 点击重新加载
            }
        });
        statusLayout.setStatus(StatusType.loading);

        loadingDialog = new LoadingDialog(this);
    }

    private void bindDetails(MyProjectDetails details) {
        statusLayout.setStatus(StatusType.successed);
        ((TextView) findViewById(R.id.tv_project_name)).setText(details.getProject_name());
        SuperButton tvState = (SuperButton) findViewById(R.id.tv_project_state);
        if ("2".equals(details.getConfirm_status())) {
            tvState.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
            tvState.setTextColor(Color.parseColor("#7ed321"));
            tvState.setText("已确认");
        } else if ("1".equals(details.getConfirm_status())) {
            tvState.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
            tvState.setTextColor(Color.parseColor("#ff9b00"));
            tvState.setText("等待加入");
        } else if ("3".equals(details.getConfirm_status())) {
            tvState.setShapeSolidColor(Color.parseColor("#1afdc5c0")).setShapeStrokeColor(Color.parseColor("#fdc5c0")).applyShape();
            tvState.setTextColor(Color.parseColor("#fdc5c0"));
            tvState.setText("已拒绝");
        } else {
            tvState.setShapeSolidColor(Color.parseColor("#cccccc")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            tvState.setTextColor(Color.parseColor("#999999"));
            tvState.setText("已解聘");
        }
        ((TextView) findViewById(R.id.tv_project_info)).setText(details.getProject_info());
        ((TextView) findViewById(R.id.tv_unit_name)).setText(details.getUnit_name());
        ((TextView) findViewById(R.id.tv_manager)).setText(details.getUnit_manager_usrename());
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            TextView tvValue = (TextView) tableRow.getChildAt(1);
            String value = "";
            switch (i) {
                case 0:
                    value = details.getJob_name();
                    break;
                case 1:
                    value = MoneyFormatUtils.formatYuan(details.getSalary()) + "元/" + details.getUnit();
                    break;
                case 2:
                    value = details.getJob_info();
                    break;
                case 3:
                    value = details.getJob_position();
                    break;
            }
            tvValue.setText(value);
        }
        ((TextView) findViewById(R.id.tv_job_info)).setText(details.getJob_info());
        //如果已经确认加入，显示离职按钮
        if ("2".equals(details.getConfirm_status())) {
            findViewById(R.id.layout_bottom).setVisibility(View.GONE);
            findViewById(R.id.btn_departure).setVisibility(View.VISIBLE);
        } else if ("1".equals(details.getIs_show_btn())) {//根据is_show_btn显示允许/拒绝加入按钮
            findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }
    }

    private MyProjectDetails projectDetails;

    /**
     * 加载详情
     */
    private void loadDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("hire_id", getIntent().getStringExtra(EXTRA_HIRE_ID));
        JsonCallback<BaseResponse<MyProjectDetails>> callback = new JsonCallback<BaseResponse<MyProjectDetails>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<MyProjectDetails>> response) {
                MyProjectDetailsActivity.this.projectDetails = response.body().data;
                bindDetails(projectDetails);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onFinish() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
        RequestBuilder request = HttpRequestFactory.get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Project.ForWorkerDetail", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        request.execute(callback);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_allow:
                updateConfirmStatus("2");
                break;
            case R.id.btn_refuse:
                updateConfirmStatus("3");
                break;
            case R.id.btn_departure:
                applyFire();
                break;
        }
    }

    /**
     * 修改确认状态
     *
     * @param status 2:同意加入，3：拒绝加入
     */
    private void updateConfirmStatus(final String status) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("hire_id", getIntent().getStringExtra(EXTRA_HIRE_ID));
        params.put("confirm_status", status);
        JsonCallback<BaseResponse<Object>> callback = new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                loadDetails();
                findViewById(R.id.layout_bottom).setVisibility(View.GONE);
            }

            @Override
            public void onNeedLogin(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showReloginDialog(MyProjectDetailsActivity.this, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (-304401 == errorCode) {
                    ToastUtil.showMessage(MyProjectDetailsActivity.this, "已经发起，用户还未确认");
                } else {
                    ToastUtil.showMessage(MyProjectDetailsActivity.this, errorMessage);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        RequestBuilder request = HttpRequestFactory.get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Project.ModifyHireStatus", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        loadingDialog.show();
        request.execute(callback);
    }


    /**
     * 申请解聘
     */
    private void applyFire() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("hire_id", getIntent().getStringExtra(EXTRA_HIRE_ID));
        params.put("j_id", projectDetails.getJ_id());
        params.put("p_id", projectDetails.getP_id());
        JsonCallback<BaseResponse<Object>> callback = new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                ResultPopupWindow resultPopupWindow = new ResultPopupWindow(MyProjectDetailsActivity.this).setMessage("申请已提交，请等待审核");
                resultPopupWindow.showAsDropDown(findViewById(android.R.id.content));
                resultPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onNeedLogin(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showReloginDialog(MyProjectDetailsActivity.this, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (-304401 == errorCode) {
                    ToastUtil.showMessage(MyProjectDetailsActivity.this, "已经发起，用户还未确认");
                } else {
                    ToastUtil.showMessage(MyProjectDetailsActivity.this, errorMessage);
                }
            }

            @Override
            public void onFinish() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
        RequestBuilder request = HttpRequestFactory.get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Project.applyFire", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        loadingDialog.show();
        request.execute(callback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
