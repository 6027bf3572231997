/*
 * Changes the user's password: three fields are validated when the submit button is pressed or the
 * Go action fires on the confirm field. Validation checks emptiness of each field, then equality
 * of the new and confirm values, stopping at the first failure with a toast. When all checks pass,
 * both the old and new passwords get a fixed suffix, are Base64 URL-safe encoded and sent in one
 * GET request, and the screen closes on success.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.user.UserStorage;

import cache.CacheMode;

import http.HttpRequestFactory;

import request.HttpGetRequest;

import response.HttpResponse;

import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActitity implements View.OnClickListener {


    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private SuperButton submitButton;
    /**
     * Created anew in each submitNewPassword call, so onFinish dismisses the dialog shown for that
     * request.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViews();
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_password);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        // The Go action on the confirm field runs the same validation as the submit button;
        // returning true consumes it, while other actions return false and keep their default
        // handling.
        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        validateInput();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * e.g. new password "abc" with confirmation "abd" shows the mismatch toast and sends no
     * request.
     */
    private void validateInput() {
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(this,"请输入当前密码");
        } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(this,"请设置新密码");
        } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(this,"请再次输入新密码");
        }  else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showMessage(this,"两次密码设置不一致");
        } else {
            //提交修改。
            submitNewPassword();
        }
    }

    private void submitNewPassword() {
        loadingDialog = new LoadingDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // A constant suffix is appended to the old password before encoding; the new password gets
        // the same treatment below.
        String original_old = oldPasswordEdit.getText().toString() + com.elberix.company.constant.Api.DATA_BASE64_END;
        byte[] oldBytes = new String(original_old).getBytes();
        // Base64.encode without NO_WRAP ends its output with a newline, so whitespace is stripped
        // before the value goes into the JSON; URL_SAFE uses '-' and '_' in place of '+' and '/'.
        String encoded_old = new String(Base64.encode(oldBytes, Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", "");
        params.put("old_password", encoded_old);
        String original_new = newPasswordEdit.getText().toString() + com.elberix.company.constant.Api.DATA_BASE64_END;
        byte[] newBytes = new String(original_new).getBytes();
        String encoded_new = new String(Base64.encode(newBytes, Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", "");
        params.put("new_password", encoded_new);
        loadingDialog.show();
        // GET with NO_CACHE so the reply always comes from the network; the JSON data also has
        // whitespace removed before it is sent.
        HttpGetRequest<BaseResponse<Object>> getRequest = (HttpGetRequest<BaseResponse<Object>>) HttpRequestFactory.get("https://h5.taskapp.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)//获取数据强制从网络获取，不使用缓存
                .params("method", "User.ResetPwd")
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", GsonUtil.paramsToJson(params).replaceAll("[\\s*\t\n\r]",""));
        getRequest.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errCode, String errMessage) {
                // A null message falls back to the generic network-error string resource.
                if (errMessage == null) {
                    ToastUtil.showMessage(ModifyPasswordActivity.this, com.csm.R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(ModifyPasswordActivity.this,errMessage);
                }
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                ToastUtil.showMessage(ModifyPasswordActivity.this,"修改成功");
                // Closes the screen without setting a result.
                finish();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button is handled here; it runs the same validation as the Go action.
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
