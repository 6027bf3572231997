/*
 * Resets a forgotten password in two steps. sendVerifyCode sends the phone number, and on success
 * hides the send button behind a 60-second countdown and keeps the account id returned by the
 * server in userId; resetPassword then sends that id with the phone, the code and an encoded new
 * password. userId is written to and read back from the saved instance state, so the second step
 * still has it after the activity is recreated. On success the phone number goes back to the
 * caller in the result intent.
 */
package com.elberix.company.activity;

import validator.RegexValidator;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import app.util.ToastUtil;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.andreabaccega.widget.FormEditText;
import com.elberix.company.bean.UserInfo;
import com.elberix.company.bean.Verify_ForgetAndResetPwd;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.countdownview.CountdownView;
import com.galnelor.base.util.DialogUtils;

import app.user.UserStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 类名称: ForgetPasswordActivity
 * 类描述: 忘记密码
 */
public class ForgetPasswordActivity extends BaseActitity {

    private Dialog loadingDialog;
    private FormEditText phoneEdit;
    private Button sendCodeButton;
    private CountdownView countdownView;
    private FormEditText codeEdit;
    private String userId;//需要reset密码的账号id
    private FormEditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
        fillPhoneFromUser();
        // Restored after initViews so a recreated screen keeps the id from an earlier code
        // request; on a fresh start userId stays null until that request succeeds.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }

    private void initViews() {
        phoneEdit = (FormEditText) findViewById(R.id.edit_phone);
        codeEdit = (FormEditText) findViewById(R.id.edit_code);
        passwordEdit = (FormEditText) findViewById(R.id.edit_password);
        sendCodeButton = (Button) findViewById(R.id.btn_code);
        loadingDialog = new LoadingDialog(this);
        countdownView = (CountdownView) findViewById(R.id.remainTime);
        // When the countdown runs out the send button comes back, allowing another code request.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd(CountdownView cv) {
                countdownView.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
            }
        });
        // Accepts exactly 11 digits with a leading 1; shorter, longer or non-digit input fails
        // testValidity and shows this message.
        phoneEdit.addValidator(new RegexValidator("请输入有效的手机号码", Pattern
                .compile("^1[0-9]{10}$")
        ));

        // Allows only 6 to 12 ASCII letters or digits: "abc123" passes, while "abc12" (five
        // characters) and "abc_123" fail.
        passwordEdit.addValidator(new RegexValidator("密码必须是6-12字母或数字", Pattern.compile("^[0-9a-zA-Z]{6,12}$")));
    }

    private void fillPhoneFromUser() {
        UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
        if (userInfo != null) {
            String phoneStr = userInfo.getMobile();
            phoneEdit.setText(phoneStr);
            // Puts the cursor after the last character of the prefilled number.
            phoneEdit.setSelection(phoneStr.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                sendVerifyCode();
                break;
            case R.id.btn_submit:
                resetPassword();
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {
        if (phoneEdit.testValidity()) {
            final String phone = phoneEdit.getText().toString();
            // A second check after the validators: an empty string gets its own message here and
            // no request is sent.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showMessage(ForgetPasswordActivity.this, "请输入正确的手机号");
            } else {
                codeEdit.requestFocus();
                loadingDialog.show();
                Map dataMap = new HashMap();
                dataMap.put("mobile", phone);
                String baseUrl = String.format("https://h5.service.example");
                RequestBuilder requestBuilder = (RequestBuilder) http.HttpRequestFactory.get(baseUrl).tag(this);
                requestBuilder.params("method", "Verify.ForgotAndResetPwd", new boolean[0]);
                requestBuilder.params("data", GsonUtil.toJson(dataMap), new boolean[0]);
                requestBuilder.execute(new JsonCallback<BaseResponse<Verify_ForgetAndResetPwd>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Verify_ForgetAndResetPwd>> response) {
                        countdownView.setVisibility(View.VISIBLE);
                        sendCodeButton.setVisibility(View.GONE);
                        // 1 * 60 * 1000 = 60000 ms, so the send button stays hidden for one minute
                        // after each successful send.
                        countdownView.start(1 * 60 * 1000);
                        Verify_ForgetAndResetPwd forgetpass = response.body().data;
                        // This uid is what resetPassword sends; it is set only here and from saved
                        // state in onCreate.
                        userId = forgetpass.getUid();//从这里获取用户id

                        ToastUtil.showMessage(ForgetPasswordActivity.this, response.getMessage());
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showMessage(ForgetPasswordActivity.this, errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    private void resetPassword() {
        // All three validators must pass; && stops at the first failure, so later fields are not
        // tested, and show no error, until the earlier ones are valid.
        if (phoneEdit.testValidity() && codeEdit.testValidity() && passwordEdit.testValidity()) {
            final String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                ToastUtil.showMessage(this, "请完善信息");
            } else {
                loadingDialog.show();
                Map dataMap = new HashMap();
                // The later put of uid replaces this stored id, so the request carries the id
                // taken from the verification-code response.
                dataMap.put("uid", UserStorage.getInstance(this).getUserId());
                dataMap.put("mobile", phone);
                dataMap.put("verify", code);
                dataMap.put("uid", userId);
                // The Api.DATA_BASE64_END suffix is appended before encoding with Base64 URL_SAFE,
                // which uses '-' and '_' in place of '+' and '/'; without NO_WRAP the encoder adds
                // line breaks, which the replaceAll then strips along with spaces and asterisks.
                byte[] bytes = new String(password + com.elberix.company.constant.Api.DATA_BASE64_END).getBytes();
                String pass_base = new String(Base64.encode(bytes, Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", "");
                dataMap.put("new_password", pass_base);
                String baseUrl = String.format("https://h5.service.example");
                // Unlike the code request, this one turns caching off with NO_CACHE.
                RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) http.HttpRequestFactory.get(baseUrl).tag(this)).cacheMode(cache.CacheMode.NO_CACHE);
                requestBuilder.params("method", "User.ForgotAndResetPwd", new boolean[0]);
                // The paramsToJson output has every whitespace character and every '*' removed,
                // including any inside values such as the phone or the code, before it is sent as
                // the data parameter.
                String data = GsonUtil.paramsToJson(dataMap);
                data = data.replaceAll("[\\s*\t\n\r]", "");
                requestBuilder.params("data", data, new boolean[0]);
                requestBuilder.execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The launching intent is reused as the result, with the phone added under
                        // "phone" for the caller to read.
                        Intent intent = getIntent();
                        intent.putExtra("phone", phone);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showMessage(ForgetPasswordActivity.this, errorMessage);
                    }

                    // A need-login response opens the re-login dialog instead of a toast.
                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(ForgetPasswordActivity.this, false);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }
}
