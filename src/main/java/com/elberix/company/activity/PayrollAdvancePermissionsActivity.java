/*
 * Collects a project, two managers and a password, with each choice made from a server-fetched
 * list. Taps go through onClick: the project view loads projects, and both manager views share one
 * loader that fetches the chosen project's staff. Picking from either wheel enables the submit
 * button directly. The password watcher instead runs updateSubmitState, which requires all four
 * fields to hold text. Both manager pickers write the shared workerId field, so it holds whichever
 * manager was picked last.
 */
package com.elberix.company.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cache.CacheMode;

import listener.OnDismissListener;

import app.user.UserStorage;

import dialog.ConfirmDialog;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.bean.Personal;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayrollAdvancePermissionsActivity extends BaseActitity implements View.OnClickListener {

    public static final String PROJECT_KEY = "project";

    private TextView projectView;
    private TextView firstManagerView;
    private TextView secondManagerView;
    private EditText passwordEdit;
    private SuperButton submitButton;

    /**
     * Loading indicator for the running request. loadProjects swaps in a new instance, while the
     * other requests reuse the current one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last fetched project list; loadWorkers searches it by displayed name to find the project id.
     */
    private ArrayList<Project> projects;
    private ArrayList<Personal> personals;

    /**
     * Worker id from the latest manager pick; both manager views write this single field.
     */
    private String workerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first because initViews looks up every view inside it.
        setContentView(R.layout.activity_payroll_advance_permissions);
        initViews();
        initData();
    }

    private void initViews() {
        projectView = (TextView) findViewById(R.id.tv_project);
        firstManagerView = (TextView) findViewById(R.id.tv_first_manager);
        secondManagerView = (TextView) findViewById(R.id.tv_second_manager);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        // Typing in the password field re-evaluates the submit button on each change.
        passwordEdit.addTextChangedListener(passwordWatcher);

        loadingDialog = new LoadingDialog(PayrollAdvancePermissionsActivity.this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                finish();
                break;
            case R.id.tv_project:
                loadProjects((TextView) v);
                break;
            // Both manager selectors share one loader; the tapped view is passed on, so the result
            // lands in whichever was clicked.
            case R.id.tv_first_manager:
                loadWorkers((TextView) v);
                break;
            case R.id.tv_second_manager:
                loadWorkers((TextView) v);
                break;
        }
    }

    private void loadProjects(final TextView textView) {
        // New dialog per project load, dismissed by this request's onFinish.
        loadingDialog = new LoadingDialog(PayrollAdvancePermissionsActivity.this);
        loadingDialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(PayrollAdvancePermissionsActivity.this).getUserId());
        String param = GsonUtil.toJson(data);
        // Data is the JSON of the uid map, placed with the method name and token through
        // positional format specifiers.
        String url = String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", param, UserStorage.getInstance(PayrollAdvancePermissionsActivity.this).getToken());
        final RequestBuilder call = (RequestBuilder) HttpRequestFactory.get(url)
                .tag(PayrollAdvancePermissionsActivity.this);

        call.execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
            @Override
            public void onError(int code, String errorMessage) {
                ToastUtil.showMessage(PayrollAdvancePermissionsActivity.this, errorMessage);
            }

            @Override
            public void onEmptyData(String errorMessage) {
                ToastUtil.showMessage(PayrollAdvancePermissionsActivity.this, errorMessage);
            }


            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                // Names keep the list order, so picker index i still points at projects.get(i)
                // when a project is picked.
                projects = response.body().data;
                ArrayList<String> options = new ArrayList<>();
                for (Project project : projects) {
                    options.add(project.getName());
                }
                showProjectPicker(textView, options);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void showProjectPicker(final TextView textView, final ArrayList<String> items) {
        // Highlights the view while the picker is open; a pick or a dismissal removes it.
        textView.setSelected(true);

        OptionsPickerView.Builder optionsPickerBuilder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String data = items.get(options1);
                textView.setText(data);
                textView.setSelected(false);
                // A project pick enables submit at once, without running updateSubmitState's
                // checks of the other fields.
                submitButton.setEnabled(true);
                submitButton.applyShape();
            }
        }).setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6f).setItemsVisibleCount(7);

        OptionsPickerView optionsPickerView = optionsPickerBuilder.build();

        // Starts the wheel on the entry whose text matches the view; with no match it opens at
        // index 0.
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i);
            if (textView.getText().equals(data)) {
                selected = i;
            }
        }

        optionsPickerView.setSelectOptions(selected);
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        optionsPickerView.setPicker(items);
        optionsPickerView.show();
    }

    /**
     * Resolves the shown project name to its p_id, then fetches that project's staff for the
     * current user and opens the manager picker.
     */
    private void loadWorkers(final TextView textView) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(PayrollAdvancePermissionsActivity.this).getUserId());

        String projectId = null;
        // A null projects field is swapped for an empty list, so a manager tap before any project
        // load sends p_id as null.
        for (Project project : projects != null ? projects : new ArrayList<Project>()) {
            if (projectView.getText().equals(project.getName())) {
                projectId = project.getP_id();
                // The first project with a matching name wins.
                break;
            }
        }
        data.put("p_id", projectId);

        loadingDialog.show();

        String param = GsonUtil.toJson(data);
        String url = String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Personal.staff", param, UserStorage.getInstance(PayrollAdvancePermissionsActivity.this).getToken());
        final RequestBuilder call = (RequestBuilder) HttpRequestFactory.get(url)
                .tag(PayrollAdvancePermissionsActivity.this);
        call.execute(new JsonCallback<BaseResponse<ArrayList<Personal>>>() {
            @Override
            public void onError(int code, String errorMessage) {
                ToastUtil.showMessage(PayrollAdvancePermissionsActivity.this, errorMessage);
            }

            @Override
            public void onNeedLogin(String message) {
                // A login-required response opens the relogin dialog instead of a toast.
                DialogUtils.showReloginDialog(PayrollAdvancePermissionsActivity.this, false);
            }

            @Override
            public void onEmptyData(String errorMessage) {
                ToastUtil.showMessage(PayrollAdvancePermissionsActivity.this, errorMessage);
            }


            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Personal>>> response) {
                // The staff list is saved and then shown in the picker for the tapped manager
                // view.
                personals = response.body().data;
                showWorkerPicker(textView, personals);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void showWorkerPicker(final TextView textView, final ArrayList<Personal> items) {
        textView.setSelected(true);

        OptionsPickerView.Builder optionsPickerBuilder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes items directly, since the wheel holds the list in order.
                Personal personal = items.get(options1);
                textView.setText(personal.toString());
                // Overwrites any id stored by the other manager view.
                workerId = personal.getWorker_id();
                textView.setSelected(false);
                // Enables submit on any manager pick, regardless of the project and password
                // fields.
                submitButton.setEnabled(true);
                submitButton.applyShape();
            }
        }).setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6f).setItemsVisibleCount(7);

        OptionsPickerView optionsPickerView = optionsPickerBuilder.build();

        // Preselects the worker whose toString() equals the current text; an empty view opens at
        // 0.
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            Personal data = items.get(i);
            // the view shows the worker's toString(), so compare against that text
            if (textView.getText().equals(data.toString())) {
                selected = i;
            }
        }

        optionsPickerView.setSelectOptions(selected);
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        optionsPickerView.setPicker(items);
        optionsPickerView.show();
    }

    /**
     * Checks the fields in order: project, first manager, second manager, password. The first
     * empty one disables the button. The button is enabled only when all four hold text.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(projectView.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(firstManagerView.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(secondManagerView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    /**
     * Built during field initialization, so it exists by the time initViews registers it.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Posts the JSON of params as the data argument of Job.ModifyJob with caching off. Success
     * shows a blocking confirmation, and its button returns RESULT_OK to the caller.
     */
    private void submitPayroll() {
        HashMap params = new HashMap();

        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        String param = GsonUtil.toJson(params);
        String url = String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Job.ModifyJob", param, UserStorage.getInstance(PayrollAdvancePermissionsActivity.this).getToken());
        final RequestBuilder call = (RequestBuilder) ((RequestBuilder) HttpRequestFactory.get(url)
                .tag(PayrollAdvancePermissionsActivity.this)).cacheMode(CacheMode.NO_CACHE);
        call.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String errorMessage) {
                // Without a server message, the toast shows the network-error string resource
                // instead.
                if (errorMessage == null) {
                    ToastUtil.showMessage(PayrollAdvancePermissionsActivity.this, com.csm.R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(PayrollAdvancePermissionsActivity.this, errorMessage);
                }
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(PayrollAdvancePermissionsActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                ConfirmDialog confirmDialog = new ConfirmDialog(PayrollAdvancePermissionsActivity.this);
                confirmDialog.setCancelText((String) null);
                confirmDialog.setConfirmText("确认");
                confirmDialog.setTitleText((CharSequence) "");
                confirmDialog.setMessage("当前月份已发放。");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                // The dialog cannot be cancelled, so closing goes through the confirm listener,
                // which sets the result.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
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
        // Any request code qualifies; a RESULT_OK result alone triggers the submit.
        if (Activity.RESULT_OK == resultCode) {
            submitPayroll();
        }
    }
}
