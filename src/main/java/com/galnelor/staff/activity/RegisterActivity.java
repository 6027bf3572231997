/*
 * Registration screen: validates the phone (a 1 followed by 10 digits) and the password (6 to 12
 * letters or digits) with FormEditText validators, requests a verification code and creates the
 * account. A successful code request swaps the code button for a 60-second countdown, which puts
 * the button back when it ends. register() encodes the password, sends User.Create, stores the
 * returned user and returns RESULT_OK with the phone to the caller.
 */
package com.galnelor.staff.activity;

import validator.RegexValidator;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.user.UserStorage;
import app.util.ToastUtil;

import cache.CacheMode;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.andreabaccega.widget.FormEditText;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.countdownview.CountdownView;
import com.galnelor.staff.bean.Register;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActitity {

    private FormEditText phoneEdit;
    private FormEditText codeEdit;
    private FormEditText passwordEdit;
    private CheckBox agreementCheck;
    private Button codeButton;
    private Button agreementButton;
    /**
     * Takes the code button's place while counting down.
     */
    private CountdownView countdownView;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initData();
    }

    private void initViews() {
        phoneEdit = (FormEditText) findViewById(R.id.edit_phone);
        codeEdit = (FormEditText) findViewById(R.id.edit_code);
        passwordEdit = (FormEditText) findViewById(R.id.edit_password);
        codeButton = (Button) findViewById(R.id.btn_code);
        agreementCheck = (CheckBox) findViewById(R.id.checkBox);
        agreementButton = (Button) findViewById(R.id.btn_agreement);
        loadingDialog = new LoadingDialog(this);

        countdownView = (CountdownView) findViewById(R.id.remainTime);
        // Brings the button back when the countdown ends, so another code can be requested.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd(CountdownView cv) {
                countdownView.setVisibility(View.GONE);
                codeButton.setVisibility(View.VISIBLE);
            }
        });

        // For example, "13800000000" passes and "12345" or "23800000000" fails.
        phoneEdit.addValidator(new RegexValidator("请输入有效的手机号码",
                Pattern.compile("^1[0-9]{10}$")));

        // For example, "abc123" passes, while "abc12" (too short) and "abc_123" (underscore) fail.
        passwordEdit.addValidator(new RegexValidator("密码必须是6-12字母或数字", Pattern.compile("^[0-9a-zA-Z]{6,12}$")));
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                sendVerifyCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_agreement:
                Intent intent = new Intent(this, TermsOfUseActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs only when the phone validator passes; the empty check is an extra guard. Focus moves to
     * the code field before the request, and the countdown starts only on success, so a failed
     * request leaves the button usable.
     */
    private void sendVerifyCode() {
        if (phoneEdit.testValidity()) {
            String telephone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(telephone)) {
                ToastUtil.showMessage(this, "请输入正确的手机号");
            } else {
                codeEdit.requestFocus();
                loadingDialog.show();

                Map<String, String> data = new HashMap<>();
                data.put("mobile", telephone);
                HttpRequestFactory.get("https://h5.service.example")
                        .tag(this)
                        .params("method", "Verify.CreateUser")
                        .params("data", GsonUtil.toJson(data))
                        .execute(new JsonCallback<BaseResponse<Object>>() {
                            @Override
                            public void onError(int code, String message) {
                                ToastUtil.showMessage(RegisterActivity.this, message);
                            }

                            @Override
                            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                                countdownView.setVisibility(View.VISIBLE);
                                codeButton.setVisibility(View.GONE);
                                // 1000 * 60 = 60 000 ms, which is one minute.
                                countdownView.start(1000 * 60);
                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                            }
                        });

            }
        }
    }

    /**
     * Requires all three validators to pass, all fields to be non-empty and the agreement box to
     * be ticked, checked in that order.
     */
    private void register() {
        if (phoneEdit.testValidity() && codeEdit.testValidity() && passwordEdit.testValidity()) {
            String telephone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            String password = passwordEdit.getText().toString();


            if (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                ToastUtil.showMessage(this, "请完善信息");
            } else if (!agreementCheck.isChecked()) {
                ToastUtil.showMessage(this, "请先同意用户服务协议");
            } else {
                loadingDialog.show();
                Register register = new Register();
                register.setMobile(telephone);
                // The password is joined with a shared constant suffix and Base64-encoded with
                // URL_SAFE. Android's Base64 with these flags adds line breaks, so the regex
                // strips them and the other listed characters from the result.
                byte[] data = new String(password + com.elberix.company.constant.Api.DATA_BASE64_END).getBytes();
                register.setPassword(new String(Base64.encode(data, Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", ""));
                register.setVerify(code);

                HttpRequestFactory.get("https://h5.service.example")
                        .tag(this)
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("method", "User.Create")
                        .params("data", GsonUtil.paramsToJson(register).replaceAll("[\\s*\t\n\r]", ""))
                        .execute(new JsonCallback<BaseResponse<UserInfo>>() {
                            @Override
                            public void onError(int code, String message) {
                                // Two server codes get fixed messages: phone already registered,
                                // and registered but no job type chosen. Any other error shows the
                                // server's message.
                                if (code == -302301){
                                    ToastUtil.showMessage(RegisterActivity.this, "用户手机号码已经注册");
                                }else if(code == -302302){
                                    ToastUtil.showMessage(RegisterActivity.this, "用户已注册但未选择工种");
                                }else {
                                    ToastUtil.showMessage(RegisterActivity.this, message);
                                }
                            }

                            @Override
                            public void onSuccess(HttpResponse<BaseResponse<UserInfo>> response) {
                                UserInfo userInfo = response.body().data;
                                // The returned user is persisted before the activity closes, so it
                                // is stored even though the caller only receives the phone.
                                UserStorage.getInstance(RegisterActivity.this).setUserInfo(userInfo);

                                // Reuses the launching intent as the result, so the caller gets
                                // its own extras back plus "phone".
                                Intent intent1 = getIntent();
                                intent1.putExtra("phone", userInfo.getMobile());
                                setResult(RESULT_OK, intent1);
                                finish();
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
