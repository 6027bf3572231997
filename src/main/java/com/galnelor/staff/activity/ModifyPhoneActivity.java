/*
 * Changes the account's phone number in two server calls. The first requests a verification code
 * for the new number. The second submits the old number, the new number and the code. newPhone
 * mirrors the new-number field through a text watcher, and the submit button is enabled only while
 * both the new number and the code are non-empty. A 60-second countdown replaces the code button
 * after a code is sent and gives the button back when it ends. A successful change returns
 * RESULT_OK to the caller.
 */
package com.galnelor.staff.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.countdownview.CountdownView;
import com.galnelor.base.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import app.user.UserStorage;

import http.HttpRequestFactory;

public class ModifyPhoneActivity extends BaseActitity implements View.OnClickListener {

    private EditText oldPhoneEdit;
    private EditText newPhoneEdit;
    private EditText codeEdit;
    private SuperButton submitButton;
    private Button codeButton;
    private Dialog loadingDialog;
    private CountdownView countdownView;

    /**
     * Updated on every keystroke in the new-phone field. It is null until the first edit, which
     * the empty checks treat like an empty string.
     */
    private String newPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);

        initViews();
        showOldPhone();
    }

    private void initViews() {
        oldPhoneEdit = findViewById(R.id.edit_phone);
        newPhoneEdit = findViewById(R.id.edit_new_phone);
        codeEdit = findViewById(R.id.edit_code);

        submitButton = findViewById(R.id.btn_submit);

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action, so TextView skips its default handling
                // and the keyboard stays open.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateSubmitButton();
                    return true;
                }
                return false;
            }
        });

        newPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPhone = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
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
        });

        codeButton = findViewById(R.id.btn_code);
        loadingDialog = new LoadingDialog(this);
        countdownView = findViewById(R.id.remainTime);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd(CountdownView countdownView) {
                // When the countdown ends it hides itself and shows the code button again, so a
                // new code can be requested.
                ModifyPhoneActivity.this.countdownView.setVisibility(View.GONE);
                codeButton.setVisibility(View.VISIBLE);
            }
        });

        // The old-number field is display-only. The number is put in its hint rather than its
        // text, and modifyPhone reads it back from there.
        oldPhoneEdit.setFocusable(false);
        oldPhoneEdit.setEnabled(false);
    }

    private void showOldPhone() {
        UserInfo user = UserStorage.getInstance(this).getUserInfo();
        if (user != null) {
            String mobile = user.getMobile();
            oldPhoneEdit.setHint(mobile);
        }
    }

    /**
     * applyShape is called after every setEnabled so the button's shape is re-applied for the new
     * state. For example, clearing the code field disables the button even when a new number is
     * entered.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(newPhone)) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                submitButton.setEnabled(false);
                submitButton.applyShape();
            } else {
                submitButton.setEnabled(true);
                submitButton.applyShape();
            }
        }
    }

    private void modifyPhone() {
        loadingDialog = new LoadingDialog(this);

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("mobile", newPhone);
        // The old number comes from the hint set by showOldPhone, which onCreate runs before any
        // click can arrive.
        params.put("old_mobile", oldPhoneEdit.getHint().toString());
        params.put("verify", codeEdit.getText().toString());
        loadingDialog.show();

        // NO_CACHE makes every submit go to the server instead of reusing an earlier response.
        HttpRequestFactory.<BaseResponse<Object>>get("https://h5.staffapp.example")
                .tag(this)
                .cacheMode(cache.CacheMode.NO_CACHE)
                .params("method", "User.modifyMobile")
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", GsonUtil.toJson(params))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        // One specific error code gets a fixed "number already registered" toast.
                        // An error with no message shows the network-error string, and any other
                        // error shows the server's message.
                        if (code == -302301) {
                            ToastUtil.showMessage(ModifyPhoneActivity.this, "用户手机号码已经注册");
                        } else if (message == null) {
                            ToastUtil.showMessage(ModifyPhoneActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(ModifyPhoneActivity.this, message);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        // If the server asks for a new login, a relogin dialog is shown instead of
                        // an error toast.
                        DialogUtils.showReloginDialog(ModifyPhoneActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(ModifyPhoneActivity.this, "修改成功");
                        // RESULT_OK lets the calling screen know the number changed before this
                        // screen closes.
                        setResult(RESULT_OK);

                        finish();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void sendVerifyCode() {
        // Only emptiness is checked here. The format of the new number is not checked before the
        // code request.
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.showMessage(ModifyPhoneActivity.this, "请输入正确的手机号");
            return;
        }
        // Focus moves to the code field right away, so the user can type the code when it arrives.
        codeEdit.requestFocus();
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", newPhone);
        map.put("uid", UserStorage.getInstance(this).getUserId());

        HttpRequestFactory.<BaseResponse<Object>>get("https://h5.staffapp.example")
                .tag(this)
                .params("method", "Verify.ModifyMobile")
                .params("data", GsonUtil.toJson(map))
                .params("token", UserStorage.getInstance(this).getToken())
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (code == -302301) {
                            ToastUtil.showMessage(ModifyPhoneActivity.this, "用户手机号码已经注册");
                        } else if (message == null) {
                            ToastUtil.showMessage(ModifyPhoneActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(ModifyPhoneActivity.this, message);
                        }

                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The countdown is shown only after the server accepts the request, and it
                        // lasts 60 × 1000 = 60000 ms. The code button stays hidden until the
                        // countdown-end listener restores it.
                        countdownView.setVisibility(View.VISIBLE);
                        codeButton.setVisibility(View.GONE);
                        countdownView.start(60 * 1000);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                modifyPhone();
                break;
            case R.id.btn_code:
                sendVerifyCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from SetNewPhoneActivity also closes this screen.
        if (requestCode == RequestCodes.getInstance().getRequestCode(SetNewPhoneActivity.class)
                && resultCode == RESULT_OK) {
            finish();
        }
    }
}
