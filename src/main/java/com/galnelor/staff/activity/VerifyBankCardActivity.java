/*
 * Verifies a bank card add or change with an SMS code before sending it to the server. On creation
 * the BankCard passed in the intent supplies the mobile number, which is masked into the tip text,
 * and a code request is sent at once. A successful code request swaps the resend button for a
 * 60-second countdown, and the countdown's end swaps them back. Editing the code field enables or
 * disables submit. Submitting sends the card fields plus the code, and dismissing the result popup
 * returns RESULT_OK to the caller. Both requests share the loading dialog and are tagged with this
 * activity.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import app.ui.ResultPopupWindow;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.countdownview.CountdownView;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.BankCard;

import java.util.HashMap;
import java.util.Map;

import app.user.UserStorage;

import http.HttpRequestFactory;

import cache.CacheMode;

public class VerifyBankCardActivity extends BaseActitity implements View.OnClickListener {
    /**
     * Intent key for the Serializable BankCard; initData reads the card and its mobile
     * unconditionally, so callers must supply it.
     */
    public static final String EXTRA_DATA = "data";
    private EditText codeInput;
    private SuperButton submitButton;
    private Button codeButton;
    /**
     * Shown and dismissed around both network calls; submitBankCard replaces it with a fresh
     * instance each time.
     */
    private Dialog loadingDialog;
    private CountdownView countdownView;
    /**
     * Copied from the card in initData; used both for the masked tip and as the target of the code
     * request.
     */
    private String mobile;
    private BankCard bankCard;
    private TextView tipsView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bankcard);
        // initViews must run first because initData writes to tipsView and sendVerifyCode uses
        // codeInput, loadingDialog and countdownView.
        initViews();
        initData();
    }

    private void initViews() {
        tipsView = findViewById(R.id.tv_tips);
        codeInput = findViewById(R.id.edit_code);
        submitButton = findViewById(R.id.btn_submit);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The IME Go key only re-evaluates the submit button state; it does not submit,
                // and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    updateSubmitState();
                    handled = true;
                }
                return handled;
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit so the submit button tracks whether the code field is empty.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeButton = findViewById(R.id.btn_code);
        loadingDialog = new LoadingDialog(this);
        countdownView = findViewById(R.id.remainTime);
        // When the countdown runs out, the countdown is hidden and the resend button reappears so
        // the user can request another code.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd(CountdownView cv) {
                countdownView.setVisibility(View.GONE);
                codeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initData() {
        bankCard = (BankCard) getIntent().getSerializableExtra(EXTRA_DATA);
        mobile = bankCard.getMobile();
        // Shows only the first three digits and everything from index 7 on, e.g. 13800001234
        // becomes 138****1234.
        tipsView.setText(String.format("本次操作需验证手机验证，\n 已向手机号%1$s****%2$s发送验证码。",mobile.substring(0,3),mobile.substring(7)));
        // A code is requested automatically as soon as the screen opens.
        sendVerifyCode();
    }

    private void updateSubmitState() {
        // applyShape is called after setEnabled in both branches so the button's drawn shape
        // matches its new enabled state.
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    private void submitBankCard() {
        loadingDialog = new LoadingDialog(this);
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        // bc_id is sent only for an existing card; its presence is also what selects the
        // "modified" versus "added" message on success.
        if (!TextUtils.isEmpty(bankCard.getBc_id())){
            map.put("bc_id",bankCard.getBc_id());
        }
        map.put("bankcode",bankCard.getBankcode());
        map.put("cardno",bankCard.getCardno());
        map.put("mobile",bankCard.getMobile());
        map.put("verify",codeInput.getText().toString());
        loadingDialog.show();
        // The JSON-encoded map and token are formatted straight into the query string, and
        // NO_CACHE forces a network round trip every time.
        HttpRequestFactory.<BaseResponse<Object>>get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s","Bankcard.modify", GsonUtil.toJson(map),UserStorage.getInstance(this).getToken()))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> httpResponse) {
                        // This initial message is always overwritten by one of the two branches
                        // below.
                        ResultPopupWindow resultPopupWindow = new ResultPopupWindow(VerifyBankCardActivity.this).setMessage("资料已提交，请等待审核");
                        if (!TextUtils.isEmpty(bankCard.getBc_id())) {
                            resultPopupWindow.setMessage("修改成功！");
                        }else{
                            resultPopupWindow.setMessage("添加成功！");

                        }
                        resultPopupWindow.showAsDropDown(findViewById(android.R.id.content));
                        // Dismissing the popup is the only path that reports RESULT_OK and closes
                        // the screen after a successful submit.
                        resultPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
                    }

                    @Override
                    public void onError(int code,String message) {
                        // A null message falls back to the generic network error string resource.
                        if (message == null) {
                            ToastUtil.showMessage(VerifyBankCardActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(VerifyBankCardActivity.this, message);
                        }
                    }


                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the loading dialog never stays up.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        // An expired session shows the re-login dialog instead of a toast.
                        DialogUtils.showReloginDialog(VerifyBankCardActivity.this, false);
                    }
                });
    }

    private void sendVerifyCode() {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showMessage(VerifyBankCardActivity.this, "请输入正确的手机号");
            return;
        }
        // Focus moves to the code field so the user can type the code as soon as it arrives.
        codeInput.requestFocus();
        loadingDialog.show();
        Map map = new HashMap();
        map.put("mobile", mobile);
        map.put("uid", UserStorage.getInstance(this).getUserId());
        // Unlike submitBankCard, the method, data and token are passed as separate request params
        // rather than formatted into the URL.
        HttpRequestFactory.<BaseResponse<Object>>get("https://h5.service.example")
                .tag(this)
                .params("method", "Verify.BindBankCard")
                .params("data", GsonUtil.toJson(map))
                .params("token", UserStorage.getInstance(this).getToken())
                .execute(new JsonCallback<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> httpResponse) {
                        countdownView.setVisibility(View.VISIBLE);
                        codeButton.setVisibility(View.GONE);
                        // 60000 ms gives a 60-second wait before the resend button returns.
                        countdownView.start(60000L);
                    }

                    @Override
                    public void onError(int code,String message) {
                        ToastUtil.showMessage(VerifyBankCardActivity.this, message);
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
        // Dispatches by view id: submit sends the card, the code button requests a new code.
        switch (view.getId()) {
            case R.id.btn_submit:
                submitBankCard();
                break;
            case R.id.btn_code:
                sendVerifyCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when SetNewPhoneActivity reports success, matching the request code
        // that RequestCodes assigns to that class.
        if (requestCode == RequestCodes.getInstance().getRequestCode(SetNewPhoneActivity.class) && resultCode == RESULT_OK) {
            finish();
        }
    }
}
