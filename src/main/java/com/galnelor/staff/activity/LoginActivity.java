/*
 * Runs the phone-and-password login screen. A click on the login button validates both fields,
 * then posts the credentials with the stored user id and token. The response then decides the next
 * screen: identity selection, intended-job category selection, or one of two main screens. Results
 * from the registration, identity and category screens arrive in onActivityResult and lead to the
 * same destinations. savedPhone carries a phone number from a registration result into onResume,
 * which puts it into the phone field.
 */
package com.galnelor.staff.activity;

import validator.RegexValidator;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import app.util.RequestCodes;
import app.util.ToastUtil;

import app.user.UserStorage;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.andreabaccega.widget.FormEditText;
import com.elberix.company.activity.ForgetPasswordActivity;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActitity {

    public static final String KEY_PHONE = "phone";

    private FormEditText phoneEdit;
    private FormEditText passwordEdit;
    private Dialog loadingDialog;

    /**
     * Phone number returned by the registration screen. Android calls onActivityResult just before
     * onResume, so a value set there is already present when onResume fills the phone field.
     */
    private String savedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        initData();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.edit_phone);
        passwordEdit = findViewById(R.id.edit_password);
        // Masks the password field in code, so it is masked whatever input type the layout
        // declares.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        loadingDialog = new LoadingDialog(this);

        // An accepted phone number is exactly 11 digits and starts with 1: "12345678901" passes,
        // while "02345678901" and "1234567890" fail.
        phoneEdit.addValidator(new RegexValidator("请输入有效的手机号码", Pattern.compile("^1[0-9]{10}$")));
        // An accepted password is 6 to 16 ASCII letters or digits: "abc123" passes, while "abc12"
        // (too short) and "abc 123" (contains a space) fail.
        passwordEdit.addValidator(new RegexValidator("密码必须是6-16字母或数字", Pattern.compile("^[0-9a-zA-Z]{6,16}$")));
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume while savedPhone is set, not only the first time. The phone is
        // filled in and focus moves to the password, so the user only has to type the password.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);

            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forgetPassword:
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), RequestCodes.getInstance().getRequestCode(RegisterActivity.class));
                break;
            case R.id.btn_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), RequestCodes.getInstance().getRequestCode(RegisterActivity.class));
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * login() stops silently if either field fails its validator, because FormEditText shows its
     * own error text. Otherwise it builds the request body and chooses the next screen from the
     * returned user type.
     */
    private void login() {
        if (!phoneEdit.testValidity()
                || !passwordEdit.testValidity())
            return;

        final String phone = phoneEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        // If either field is still empty, the user gets a toast instead of a request.
        if (!TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(password)) {
            // The loading dialog stays up until onFinish dismisses it after the request ends.
            loadingDialog.show();
            Map<String, Object> map = new HashMap<>();
            // The stored user id and token from UserStorage go out with the login request.
            map.put("uid", UserStorage.getInstance(this).getUserId());
            map.put("mobile", phone);
            // The suffix is appended before encoding, so the server receives Base64 of password +
            // Api.DATA_BASE64_END, the one suffix of every password screen. For example, a 6-character
            // password gives 20 bytes and 28 encoded characters.
            byte[] p = new String(password + com.elberix.company.constant.Api.DATA_BASE64_END).getBytes();
            // URL_SAFE encodes with '-' and '_' instead of '+' and '/'. Without the NO_WRAP flag
            // the output also breaks lines and ends with a newline, which the next step removes.
            String pp = new String(Base64.encode(p, Base64.URL_SAFE));
            //去除空格、换行符等
            pp = pp.replaceAll("[\\s*\t\n\r]", "");
            map.put("password", pp);

            // The body is sent as a JSON string in the "data" parameter, with the API method name
            // in "method".
            HttpRequestFactory.<BaseResponse<UserInfo>>post("https://h5.staffapp.example")
                    .tag(this)
                    .params("method", "Login.In")
                    .params("data", GsonUtil.paramsToJson(map))
                    .params("token", UserStorage.getInstance(this).getToken())
                    .execute(new JsonCallback<BaseResponse<UserInfo>>() {
                        @Override
                        public void onError(int code, String message) {
                            // One specific error code gets a fixed password-error toast. Any other
                            // code shows the server's own message.
                            if (code == -302101) {
                                ToastUtil.showMessage(LoginActivity.this, "密码错误");
                            } else {
                                ToastUtil.showMessage(LoginActivity.this, message);
                            }

                        }

                        @Override
                        public void onEmptyData(String message) {
                            // A response with no data is treated as an unregistered phone number.
                            ToastUtil.showMessage(LoginActivity.this, "该手机号还未注册");
                        }

                        @Override
                        public void onSuccess(HttpResponse<BaseResponse<UserInfo>> response) {
                            // The returned user is stored before routing, because onActivityResult
                            // later reads it back from UserStorage to choose the next screen.
                            UserInfo user = response.body().data;
                            UserStorage.getInstance(LoginActivity.this).setUserInfo(user);
                            // A user type of 0 means no identity has been chosen yet. The identity
                            // screen is opened for a result, and this activity stays open to route
                            // on its answer.
                            if (user.getUser_type() == 0) { // 选择身份
                                Intent intent = new Intent(LoginActivity.this, SelectTypeActivity.class);
                                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SelectTypeActivity.class));
                            } else {
                                if (user.getUser_type() == 2) { // 企业
                                    Intent gotoMain = new Intent(LoginActivity.this, com.elberix.company.activity.MainActivity.class);
                                    // The main screen receives this activity's extras and data
                                    // URI, so launch parameters pass through the login. finish()
                                    // then takes the login screen off the back stack.
                                    gotoMain.putExtras(getIntent());
                                    gotoMain.setData(getIntent().getData());
                                    startActivity(gotoMain);
                                    finish();
                                } else if (!"1".equals(user.getIsset_cate())) { // 没选择意向岗位
                                    Intent intent = new Intent(LoginActivity.this, SelectCategoryActivity.class);
                                    startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class));
                                } else { // 员工
                                    Intent gotoMain = new Intent(LoginActivity.this, MainActivity.class);
                                    gotoMain.putExtras(getIntent());
                                    gotoMain.setData(getIntent().getData());
                                    startActivity(gotoMain);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // onFinish dismisses the dialog, which covers both success and
                            // failure.
                            loadingDialog.dismiss();
                        }

                    });
        } else {
            ToastUtil.showMessage(this, "请完善信息");
        }
    }

    /**
     * onActivityResult only acts on RESULT_OK, so a cancelled child screen leaves the user on the
     * login form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (RequestCodes.getInstance().getRequestCode(RegisterActivity.class) == requestCode) {
                // This keeps the registered phone for onResume to fill in. Reading from data
                // assumes the child set a result Intent.
                savedPhone = data.getStringExtra("phone");

                // 未选择身份时，选择员工或企业
                UserInfo user = UserStorage.getInstance(this).getUserInfo();
                // A stored user whose type is still 0 goes straight to identity selection after
                // registering.
                if (user != null && user.getUser_type() == 0) {
                    startActivityForResult(new Intent(this, SelectTypeActivity.class), RequestCodes.getInstance().getRequestCode(SelectTypeActivity.class));
                }
            } else if (RequestCodes.getInstance().getRequestCode(SelectTypeActivity.class) == requestCode) {
                UserInfo user = UserStorage.getInstance(this).getUserInfo();
                // Routes the same way as a successful login, using the user stored in UserStorage:
                // type 2 opens the company main screen, an unset category opens category
                // selection, and any other user opens the staff main screen.
                if (user.getUser_type() == 2) {  // 企业
                    Intent gotoMain = new Intent(this, com.elberix.company.activity.MainActivity.class);
                    gotoMain.putExtras(getIntent());
                    gotoMain.setData(data.getData());
                    startActivity(gotoMain);
                    finish();
                } else if (!"1".equals(user.getIsset_cate())) {
                    Intent intent = new Intent(this, SelectCategoryActivity.class);
                    startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class));
                } else { // 员工
                    Intent gotoMain = new Intent(this, MainActivity.class);
                    gotoMain.putExtras(getIntent());
                    gotoMain.setData(data.getData());
                    startActivity(gotoMain);
                    finish();
                }
            } else if (RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class) == requestCode) {
                Intent gotoMain = new Intent(this, MainActivity.class);
                gotoMain.putExtras(getIntent());
                gotoMain.setData(getIntent().getData());
                startActivity(gotoMain);
                finish();
            }
        }
    }
}
