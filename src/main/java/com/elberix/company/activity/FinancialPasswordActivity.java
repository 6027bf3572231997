/*
 * Collects the current password, a new password and its repeat, and checks them when the
 * keyboard's Go action fires on the repeat field or when a click on the submit id reaches onClick.
 * Both triggers lead to validateInput, which stops at the first failed check with a toast and
 * closes the screen once every check passes.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;

import cache.CacheMode;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述: 设置/修改财务密码
 */
public class FinancialPasswordActivity extends BaseActitity implements View.OnClickListener {

    /**
     * Looked up once in initViews and read as raw strings by validateInput on each attempt; they
     * are never cleared, so the input survives a failed check.
     */
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private SuperButton submitButton;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_password);
        initViews();
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_password);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        // Only the IME Go action is consumed and triggers validation; returning false for any
        // other action leaves it to the default editor handling.
        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validateInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks run in a fixed order (current, new, repeat, then equality), and only the first
     * failing one is reported. TextUtils.isEmpty only rejects zero length, so a value made of
     * spaces passes the emptiness checks. The equality test is exact and case-sensitive, so "abc1"
     * and "abc1 " count as different.
     */
    private void validateInput() {
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(FinancialPasswordActivity.this, "请输入当前密码");
        } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(FinancialPasswordActivity.this, "请设置新密码");
        } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(FinancialPasswordActivity.this, "请再次输入新密码");
        } else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(FinancialPasswordActivity.this, "两次密码设置不一致");
        } else {
            // All checks passed; the screen closes without setting a result, so a caller using
            // startActivityForResult receives RESULT_CANCELED.
            finish();
        }
    }

    private void modifyPassword() {
        loadingDialog = new LoadingDialog(this);
        Map map = new HashMap();
        map.put("uid", "1");
        map.put("old_password", oldPasswordEdit.getText().toString());
        map.put("new_password", newPasswordEdit.getText().toString());
        loadingDialog.show();
        request.PostRequest value = (request.PostRequest) ((request.PostRequest) ((request.PostRequest) ((request.PostRequest) ((request.PostRequest) http.HttpRequestFactory.post("https://h5.service.example").tag(this))
                .cacheMode(CacheMode.NO_CACHE)).params("method", "User.ModifyPwd", new boolean[0]))
                .params("token", "token", new boolean[0])).params("data", GsonUtil.toJson(map), new boolean[0]);
        value.execute(new JsonCallback<BaseResponse<Object>>() {

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                ToastUtil.showMessage(FinancialPasswordActivity.this, "修改成功");
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (errorMessage == null)
                    ToastUtil.showMessage(FinancialPasswordActivity.this, com.csm.R.string.str_net_error);
                else
                    ToastUtil.showMessage(FinancialPasswordActivity.this, errorMessage);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The base class's onClick runs first, then the submit id leads to the same validation as the
     * keyboard Go action; other ids are ignored here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                validateInput();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
