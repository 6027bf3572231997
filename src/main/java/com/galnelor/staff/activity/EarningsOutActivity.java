/*
 * Screen where the user enters an amount and a password to move funds out through the
 * Financial.EarningsOut call, for the record whose fpe_id the caller passes as an extra. A shared
 * TextWatcher keeps submit enabled only while both fields are non-empty. On submit, the password
 * is suffixed and Base64-encoded, the request goes out uncached behind a loading dialog, and the
 * result appears as a popup or toast. RESULT_OK reaches the caller only after the success popup
 * closes.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.user.UserStorage;

import app.util.ToastUtil;

import cache.CacheMode;

import http.HttpRequestFactory;

import response.HttpResponse;

import app.ui.ResultPopupWindow;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 转出
 */
public class EarningsOutActivity extends BaseActitity implements View.OnClickListener {
    /**
     * Intent extra key the caller must fill with the record id; submitTransferOut reads it at
     * submit time rather than in onCreate.
     */
    public static final String EXTRA_FPE_ID = "fpe_id";
    private EditText withdrawalsEdit, passwordEdit;
    private SuperButton submitButton;
    private Dialog dialog;

    /**
     * Shared by the amount and password fields, so a change in either re-runs updateSubmitButton.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_out);
        initViews();
    }

    private void initViews() {
        withdrawalsEdit = findViewById(R.id.edit_withdrawals);
        passwordEdit = findViewById(R.id.edit_password);
        submitButton = findViewById(R.id.btn_submit);
        // The Done key on the password field only hides the keyboard and reports the action
        // handled; other IME actions return false for default processing.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        withdrawalsEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        dialog = new LoadingDialog(this);
    }

    /**
     * Enabled only when both the amount and the password are non-empty. applyShape follows each
     * setEnabled call so SuperButton redraws for the new enabled state.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(withdrawalsEdit.getText().toString())) {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit: {
                submitTransferOut();
            }
            break;
        }
    }

    private void submitTransferOut() {
        // Each submit builds a new LoadingDialog into the field; onFinish later dismisses the
        // instance the field holds at that moment.
        dialog = new LoadingDialog(this);
        Map<String, String> param = new HashMap<>();
        param.put("uid", UserStorage.getInstance(this).getUserId());
        // The record id comes straight from the launching Intent on every submit, so it is
        // whatever the caller supplied under EXTRA_FPE_ID.
        param.put("fpe_id", getIntent().getStringExtra(EXTRA_FPE_ID));
        param.put("amount", withdrawalsEdit.getText().toString());
        // 密码加后缀后做 URL 安全的 Base64 编码，并去掉空白字符
        String str = passwordEdit.getText().toString() + com.elberix.company.constant.Api.DATA_BASE64_END;
        byte[] b = str.getBytes();
        // Base64.encode without NO_WRAP inserts line breaks into its output, and the regex removes
        // them and any other whitespace before the value is put into the JSON map.
        param.put("password", new String(Base64.encode(b, Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", ""));

        dialog.show();
        // Sent with method, token and JSON data as separate params; NO_CACHE keeps a repeated
        // submit from being answered from cache.
        HttpRequestFactory.<BaseResponse<Object>>get("https://h5.acmeshop.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "Financial.EarningsOut")
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", GsonUtil.paramsToJson(param))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(EarningsOutActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // Success is acknowledged in a popup under the content view; setResult and
                        // finish run only from its dismiss listener, so the caller gets RESULT_OK
                        // after the user closes it.
                        ResultPopupWindow resultPopup = new ResultPopupWindow(EarningsOutActivity.this).setMessage((CharSequence) "转出成功！");
                        resultPopup.showAsDropDown(findViewById(android.R.id.content));
                        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A single specific error code maps to a fixed balance message. Other
                        // errors show the server message, falling back to the generic
                        // network-error string when the message is null.
                        if (code == -319601) {
                            ToastUtil.showMessage(EarningsOutActivity.this, "余额不足。");
                        } else
                        if (message == null) {
                            ToastUtil.showMessage(EarningsOutActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(EarningsOutActivity.this, message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, so the loading dialog shown before the
                        // request is always closed.
                        dialog.dismiss();
                    }
                });
    }
}
