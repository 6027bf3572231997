/*
 * Looks up a manager by mobile number and, if one is found, hands it to ModifyManagerActivity.
 * Typing or the IME done action re-evaluates whether the submit button is enabled, and pressing it
 * runs searchManager. searchManager sends uid and mobile as JSON to the User.searchByMobile
 * method. On success, the typed mobile is set on the returned Manager and passed on with create
 * set to true. When that screen reports RESULT_OK, this one finishes as well.
 */
package com.elberix.company.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.user.UserStorage;

import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Manager;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateManagerPhoneActivity extends BaseActitity implements View.OnClickListener {

    private EditText phoneEdit; // 手机号查找
    private SuperButton submitButton;
    /**
     * Loading dialog shown while a search request is running.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_manager_phone);
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action re-checks the button, and returning true marks it handled;
                // other actions return false and are left to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateSubmitState();
                    return true;
                }
                return false;
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every text change so the button follows the field as the user
                // types.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Any non-empty text enables submit; the number's format is not checked here.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    private void searchManager() {
        loadingDialog = new LoadingDialog(this);
        // The uid comes from stored user data and the mobile is used exactly as typed; both go
        // into the data query parameter as JSON.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(CreateManagerPhoneActivity.this).getUserId());
        params.put("mobile", phoneEdit.getText().toString());

        loadingDialog.show();
        RequestBuilder builder = HttpRequestFactory.get(String.format("https://h5.workapp.example?method=%1$s&data=%2$s&token=%3$s",
                "User.searchByMobile", GsonUtil.toJson(params), UserStorage.getInstance(CreateManagerPhoneActivity.this).getToken()))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE);
        builder.execute(new JsonCallback<BaseResponse<Manager>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Manager>> response) {
                // The typed mobile is set on the returned manager before it is forwarded together
                // with a create flag of true.
                Manager manager = response.body().data;
                manager.setMobile(phoneEdit.getText().toString());
                Intent intent = new Intent(CreateManagerPhoneActivity.this, ModifyManagerActivity.class);
                intent.putExtra("manager", manager);
                intent.putExtra("create", true);
                CreateManagerPhoneActivity.this.startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyManagerActivity.class));
            }

            @Override
            public void onError(int code, String error) {
                if (error == null) {
                    ToastUtil.showMessage(CreateManagerPhoneActivity.this, com.csm.R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(CreateManagerPhoneActivity.this, error);
                }
            }

            @Override
            public void onEmptyData(String error) {
                ToastUtil.showMessage(CreateManagerPhoneActivity.this, "此用户不是管理员或未注册");
            }

            @Override
            public void onNeedLogin(String error) {
                DialogUtils.showReloginDialog(CreateManagerPhoneActivity.this, false);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog once the request has ended.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                searchManager();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the edit screen reports success this lookup screen closes with it; a canceled
        // result keeps it open for another search.
        if (requestCode == RequestCodes.getInstance().getRequestCode(ModifyManagerActivity.class) && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
