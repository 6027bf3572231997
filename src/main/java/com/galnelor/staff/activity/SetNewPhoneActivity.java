/*
 * Lets the user enter a phone number and a verification code, with the phone field prefilled from
 * the user info kept in UserStorage. onCreate builds the views first and then fills the phone
 * field. Pressing the keyboard's Go action on the code field, or tapping the submit button, runs
 * the same check: both fields must be non-empty. When they are, the activity finishes with
 * RESULT_OK. The countdown view and the send-code button share one spot on screen, and the
 * countdown's end listener swaps them back.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cache.CacheMode;
import http.HttpRequestFactory;
import response.HttpResponse;
import app.user.UserStorage;
import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.countdownview.CountdownView;

import java.util.HashMap;
import java.util.Map;

public class SetNewPhoneActivity extends BaseActitity implements View.OnClickListener {
    private EditText phoneInput, codeInput;
    private SuperButton submitButton;
    private Button sendCodeButton;
    /**
     * A LoadingDialog is created once in initViews and kept here. This screen's own flow never
     * shows it.
     */
    private Dialog loadingDialog;
    /**
     * Nothing in this class starts the countdown. When it ends, the view hides itself and the
     * send-code button is shown again in its place.
     */
    private CountdownView countdownView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_phone);
        // initViews must run first, because fillCurrentPhone writes into phoneInput, which is only
        // assigned there.
        initViews();
        fillCurrentPhone();
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        codeInput = (EditText) findViewById(R.id.edit_code);

        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        // Only IME_ACTION_GO submits, and returning true consumes that action. Any other action
        // returns false, so the keyboard's default handling still applies.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });
        sendCodeButton = (Button) findViewById(R.id.btn_code);
        loadingDialog = new LoadingDialog(this);
        countdownView = (CountdownView) findViewById(R.id.remainTime);
        // Hiding the countdown and showing the button happen together, so only one of the two is
        // visible once the timer runs out.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd(CountdownView cv) {
                countdownView.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void fillCurrentPhone() {
        UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
        // With no stored user info, the phone field keeps whatever the layout gives it.
        if (userInfo != null) {
            String currentPhone = userInfo.getMobile();
            phoneInput.setText(currentPhone);
            // The caret is placed after the last character. For an 11-digit number,
            // setSelection(11) puts it at the end, ready for editing.
            phoneInput.setSelection(currentPhone.length());
        }
    }


    /**
     * The phone field is checked before the code field. The first empty one gets a toast and the
     * method returns. Only when both are filled does it reach setResult. No Intent is attached, so
     * the caller receives only the result code and not the entered values.
     */
    private void submitInput() {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "请输入手机号");
            return;
        }
        final String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(this, "请输入验证码");
            return;
        }

        setResult(Activity.RESULT_OK);
        finish();
    }

    private void resetPassword() {
        this.loadingDialog = new LoadingDialog(this);

        Map<String, Object> params = new HashMap();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        String mobile = phoneInput.getHint().toString();
        params.put("mobile", mobile);
        String param = GsonUtil.paramsToJson(params).replaceAll("[\\s*\t\n\r]", "");
        this.loadingDialog.show();
        Log.e("------", param);
        HttpRequestFactory.get("https://api.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "User.ResetPwd")
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", param)
                .execute(new JsonCallback<BaseResponse<Object>>() {

                    @Override
                    public void onError(int code, String message) {

                        if (message == null) {
                            ToastUtil.showMessage(SetNewPhoneActivity.this, R.string.str_net_error);
                        } else
                            ToastUtil.showMessage(SetNewPhoneActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(SetNewPhoneActivity.this, "修改成功");
                        setResult(RESULT_OK);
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
        // The base class handles the click first. Only btn_submit is acted on here, and other ids
        // fall through the switch with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                this.submitInput();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
