/*
 * Lets a staff user withdraw an amount to a chosen bank card. The amount and password fields share
 * one text watcher that decides whether submit is enabled. Tapping the bank label opens a card
 * picker whose result is kept in bankCard. Submitting sends a Financial.withdraw request with the
 * user id, card id, amount and an encoded password, under a loading dialog. On success a result
 * popup appears, and closing it returns RESULT_OK to the caller and ends the screen.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import app.util.RequestCodes;
import app.util.ToastUtil;

import app.ui.ResultPopupWindow;

import response.HttpResponse;

import http.HttpRequestFactory;

import cache.CacheMode;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.BankCard;

import app.user.UserStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseActitity implements View.OnClickListener {

    private EditText amountEdit;
    private EditText passwordEdit;
    private TextView bankText;
    private SuperButton submitButton;

    /**
     * Shown by submitWithdrawal and dismissed in the request's onFinish; a new instance replaces
     * it on each submission, so onFinish dismisses the one created last.
     */
    private Dialog loadingDialog;
    /**
     * Card chosen in the picker; it stays null until onActivityResult receives one, and is handed
     * back to the picker as the current selection.
     */
    private BankCard bankCard;

    public static final String BC_ID = "bc_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initViews();
    }

    private void initViews() {
        amountEdit = (EditText) findViewById(R.id.edit_withdrawals);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        bankText = (TextView) findViewById(R.id.tv_bank);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        // Done on the password keyboard only hides the keyboard and consumes the action; it does
        // not submit, and other actions return false so default handling runs.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        amountEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Shared by both input fields, so an edit in either one re-checks the submit button.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Enables submit only when amount and password are both non-empty; a typed amount with a blank
     * password leaves it disabled. Neither the amount's numeric value nor the bank card is checked
     * here, and every branch reapplies the button's shape after setting its enabled state.
     */
    private void updateSubmitState() {
        String amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        submitButton.setEnabled(true);
        submitButton.applyShape();
    }

    private void submitWithdrawal() {
        loadingDialog = new LoadingDialog(this);

        // These values become the JSON "data" parameter; bc_id is put as null when no card has
        // been picked yet.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("bc_id", bankCard == null ? null : bankCard.getBc_id());
        params.put("amount", amountEdit.getText().toString());
        // The password is joined with a fixed suffix from Api and encoded with the URL-safe Base64
        // alphabet; the regex then strips the line breaks Base64.encode inserts without NO_WRAP,
        // plus any other whitespace, so the value is a single line.
        String  input = new String(passwordEdit.getText().toString()+com.elberix.company.constant.Api.DATA_BASE64_END);
        params.put("password", new String(Base64.encode(input.getBytes(), Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", ""));

        loadingDialog.show();
        // Tagged with this activity so the request can be cancelled by tag; caching is turned off
        // so each withdrawal goes to the server.
        HttpRequestFactory.get("https://h5.workapp.example").tag(WithdrawalsActivity.this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "Financial.withdraw")
                .params("token", UserStorage.getInstance(WithdrawalsActivity.this).getToken())
                .params("data", GsonUtil.paramsToJson(params))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ResultPopupWindow popupWindow = new ResultPopupWindow(WithdrawalsActivity.this).setTitle("提现成功！");
                        popupWindow.setMessage("* 资金到账后将由短信通知。");
                        // The popup is anchored to the window's root content view.
                        popupWindow.showAsDropDown(findViewById(android.R.id.content));
                        // RESULT_OK is set and the screen closed only when the user dismisses the
                        // popup, not when the response arrives.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Code -319801 gets a fixed insufficient-balance message; otherwise a null
                        // message falls back to the generic network error string and a non-null
                        // one is shown as received.
                        if (code == -319801) {
                            ToastUtil.showMessage(WithdrawalsActivity.this, "余额不足。");
                        } else if (msg == null) {
                            ToastUtil.showMessage(WithdrawalsActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(WithdrawalsActivity.this, msg);
                        }
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(WithdrawalsActivity.this, false);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog once the request ends, whatever its outcome.
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the bank label and the submit button are handled; any other id falls through.
        switch (view.getId()) {
            case R.id.tv_bank:
                // select bank
                Intent intent = new Intent(this, BanksActivity.class);
                // The current card is passed under "bean" so the picker can show it, and the
                // picker's reply is read back under the same key.
                intent.putExtra("bean", bankCard);
                // The request code is looked up in RequestCodes by BanksActivity's class, and
                // onActivityResult repeats that lookup to recognise the reply.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(BanksActivity.class));
                break;
            case R.id.btn_submit:
                submitWithdrawal();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.getInstance().getRequestCode(BanksActivity.class)
                && resultCode == Activity.RESULT_OK) {
            // Expects a RESULT_OK reply to carry a BankCard under "bean"; the label then shows
            // that card's bank name.
            bankCard = (BankCard) data.getSerializableExtra("bean");
            bankText.setText(bankCard.getBank_name());
        }
    }
}
