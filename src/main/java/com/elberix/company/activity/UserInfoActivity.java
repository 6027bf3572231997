/*
 * Shows the logged-in user's profile and lets them change their user name, avatar, gesture
 * password and phone number. loadUserInfo fetches the brief profile, stamps the stored token on
 * it, saves it to UserStorage and keeps it in userInfo, which the click handlers and saveUserInfo
 * later read and change. Name and avatar edits change userInfo in place and post the whole object
 * back. The gesture row first re-checks the login password, then opens the gesture creation
 * screen. Screens started for a result report back through onActivityResult: a changed phone
 * triggers a full reload, and a new avatar triggers a save.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import app.user.UserStorage;

import app.ui.EditDialog;

import response.HttpResponse;

import cache.CacheMode;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.FileInfo;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.activity.HealthActivity;
import com.galnelor.staff.activity.ModifyPhoneActivity;
import com.galnelor.staff.activity.RealNameActivity;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActitity {
    /**
     * Request code for the avatar screen, matched in onActivityResult only after the phone-change
     * code has been ruled out.
     */
    public static final int REQUEST_AVATAR = 1;
    private SuperTextView userItem, passwordItem, gestureItem, headItem;
    private StatusLayout statusLayout;
    /**
     * Null until the first successful load; set by loadUserInfo and then edited in place by the
     * name and avatar flows.
     */
    private UserInfo userInfo;
    /**
     * Shared by saveUserInfo and verifyPassword: it is shown when a request starts and dismissed
     * in that request's onFinish.
     */
    private Dialog loadingDialog;
    private UserStorage accountManager;
    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_company);
        initViews();
        // Must be set before loadUserInfo, which reads the user id and token from it; initViews
        // only registers listeners, so calling it earlier needs no account data.
        accountManager = UserStorage.getInstance(this);
        loadUserInfo();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUserInfo();
            }
        });
        headItem = findViewById(R.id.layout_head);
        headItem.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView itemView) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyUserAvatarActivity.class);
                // Passes the current avatar address to the avatar screen, whose result comes back
                // under REQUEST_AVATAR.
                intent.putExtra("url", userInfo.getAvatar());
                startActivityForResult(intent, REQUEST_AVATAR);
            }
        });
        logoView = findViewById(R.id.image_logo);
        userItem = findViewById(R.id.layout_user);
        userItem.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView itemView) {      //未实名认证 可点击修改用户名
                // When is_auth equals 2 a tap does nothing; any other value opens the rename
                // dialog.
                if (2 != userInfo.getIs_auth()) {
                    final EditDialog dialog = new EditDialog(UserInfoActivity.this);
                    dialog.setTitle("修改用户名");
                    dialog.setConfirmListener(new EditDialog.EditDialogClickListener() {
                        @Override
                        public void onClick(EditDialog clickedDialog) {
                            // Empty input only shows a toast and leaves the dialog open. Otherwise
                            // the new name is written into userInfo before the save request, so
                            // the posted JSON carries it.
                            if (TextUtils.isEmpty(dialog.getInput())) {
                                ToastUtil.showMessage(UserInfoActivity.this, "内容不能为空");
                            } else {
                                clickedDialog.dismiss();
                                userInfo.setUsername(dialog.getInput());
                                saveUserInfo();
                            }
                        }
                    });
                    dialog.show();
                    dialog.getContentText().setHint("请在此处输入新用户名…");
                }
            }
        });
        passwordItem = findViewById(R.id.layout_password);
        passwordItem.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView itemView) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        gestureItem =  findViewById(R.id.layout_gesture);
        gestureItem.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView itemView) {
                // The password entered here goes to verifyPassword; an empty entry keeps the
                // dialog open and shows a toast.
                final EditDialog dialog = new EditDialog(UserInfoActivity.this);
                dialog.setTitle("请输入登录密码");
                dialog.setConfirmListener(new EditDialog.EditDialogClickListener() {
                    @Override
                    public void onClick(EditDialog clickedDialog) {
                        if (TextUtils.isEmpty(dialog.getInput())) {
                            ToastUtil.showMessage(UserInfoActivity.this, "内容不能为空");
                        } else {
                            clickedDialog.dismiss();
                            verifyPassword(dialog.getInput());
                        }
                    }
                });
                dialog.show();
                dialog.getContentText().setHint("请在此处输入登录密码…");
            }
        });

        // 修改手机号
        SuperTextView changePhoneText = (SuperTextView) findViewById(R.id.layout_change_phone);
        changePhoneText.setVisibility(View.VISIBLE);
        changePhoneText.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView itemView) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyPhoneActivity.class);
                // The phone screen's request code comes from RequestCodes, and onActivityResult
                // checks it before the avatar code.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyPhoneActivity.class));
            }
        });

        loadingDialog = new LoadingDialog(this);

        // Stays in the loading state until loadUserInfo reports success or error.
        statusLayout.setStatus(StatusType.loading);
    }

    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", accountManager.getUserId());
        // The GET URL puts the method name, the JSON of the user id and the token into positional
        // slots.
        String url = String.format("https://h5.acmework.example?method=%1$s&data=%2$s&token=%3$s", "User.Brief", GsonUtil.toJson(params), accountManager.getToken());
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<UserInfo>>() {
            @Override
            public void onError(int code, String message) {
                // The error page's retry button calls this method again.
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(UserInfoActivity.this, true);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<UserInfo>> response) {
                statusLayout.setStatus(StatusType.successed);
                userInfo = response.body().data;
                // The stored token is copied onto the fetched profile before it is saved, so
                // UserStorage keeps the current token alongside the new data.
                userInfo.setToken(accountManager.getToken());
                accountManager.setUserInfo(userInfo);

                refreshUserInfoViews();
            }
        });
    }

    private void refreshUserInfoViews() {
        userItem.setRightString(userInfo.getUsername());
        com.sunfusheng.glideimageview.ImageLoader.with(logoView).loadCircle(userInfo.getAvatar(), R.mipmap.image_default_user_circle);
        // The real-name and health rows appear only for user types other than 2; this method never
        // hides them again, and their taps are handled in onClick.
        if (userInfo.getUser_type() != 2) {
            findViewById(R.id.layout_real_name).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_health).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the whole userInfo as JSON with caching turned off. On success it stores the edited
     * object in UserStorage and redraws; on error it only toasts the message, and the local object
     * keeps the edit.
     */
    private void saveUserInfo() {
        loadingDialog.show();
        HttpRequestFactory.post("https://h5.acmework.example").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "User.SaveBrief")
                .params("data", GsonUtil.toJson(userInfo))
                .params("token", accountManager.getToken())
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showMessage(UserInfoActivity.this, message);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(UserInfoActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(UserInfoActivity.this, "修改成功");
                        accountManager.setUserInfo(userInfo);
                        refreshUserInfoViews();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Re-checks the password through the login method, sending the user id, the mobile number and
     * the encoded password; on success it opens CreateGestureActivity.
     */
    private void verifyPassword(String inputPassword) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("mobile", userInfo.getMobile());
        // 密码加上固定后缀后进行 Base64 编码
        byte[] bytes = new String(inputPassword + com.elberix.company.constant.Api.DATA_BASE64_END).getBytes();
        // URL_SAFE output uses - and _ in place of + and /. Without NO_WRAP, Android's encoder
        // also inserts line breaks, which the next line removes.
        byte[] bytesEncoded = Base64.encode(bytes, Base64.URL_SAFE);
        // The character class strips whitespace, tabs and line breaks, and also any asterisk,
        // leaving one unbroken encoded string.
        String encodedString = new String(bytesEncoded).replaceAll("[\\s*\t\n\r]", "");
        params.put("password", encodedString);
        HttpRequestFactory.post("https://h5.acmework.example").tag(this)
                .params("method", "Login.In")
                .params("data", GsonUtil.toJson(params))
                .params("token", UserStorage.getInstance(this).getToken())
                .execute(new JsonCallback<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(UserInfoActivity.this, false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showMessage(UserInfoActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<UserInfo>> response) {
                        // This local variable shadows the field, so the profile from the login
                        // response goes to UserStorage while the field keeps the profile loaded
                        // earlier.
                        UserInfo userInfo = response.body().data;
                        UserStorage.getInstance(UserInfoActivity.this).setUserInfo(userInfo);

                        // 密码验证成功后，跳转到创建手势页面重新设置手势密码
                        Intent intent = new Intent(UserInfoActivity.this, CreateGestureActivity.class);
                        startActivity(intent);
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
        if (resultCode == RESULT_OK) {
            // The phone-change code is checked first, and a changed phone reloads the whole
            // profile from the server.
            if (requestCode == RequestCodes.getInstance().getRequestCode(ModifyPhoneActivity.class)) {
                // 重新获取用户信息
                loadUserInfo();
            } else {
                switch (requestCode) {
                    case REQUEST_AVATAR:
                        // The avatar screen returns a FileInfo under the "url" key. Its file path
                        // and insert id replace the avatar fields, the views redraw at once, and
                        // then the change is saved to the server.
                        FileInfo fileInfo = (FileInfo) data.getSerializableExtra("url");
                        userInfo.setAvatar(fileInfo.getFilepath());
                        userInfo.setAvatar_id(fileInfo.getInsertId());
                        refreshUserInfoViews();
                        saveUserInfo();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles taps on the real-name and health rows, which are visible only for user types
        // other than 2.
        switch (v.getId()) {
            case R.id.layout_real_name:
                startActivity(new Intent(this, RealNameActivity.class));
                break;
            case R.id.layout_health:
                startActivity(new Intent(this, HealthActivity.class));
                break;
        }
    }
}
