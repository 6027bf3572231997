/*
 * Pays an order from the user's balance once the user enters a payment password. The order id and
 * payment type arrive as intent extras under ID_KEY and TYPE_KEY. Pressing Done on the password
 * field sends a Pay.yuePay request, and success returns RESULT_OK and closes the screen. The close
 * icon and the back key also finish it, finish hides the soft keyboard, and onDestroy cancels any
 * request still tagged with this activity.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.galnelor.R;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import app.user.UserStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额支付
 */
public class YuePayActivity extends FragmentActivity {
    /**
     * Same object as this, kept as the Context used inside listeners and callbacks.
     */
    private Activity activity;
    private EditText passwordEdit;
    public static final String ID_KEY = "id";
    public static final String TYPE_KEY = "type";
    private String orderId;
    private String payType;
    private LoadingDialog loadingDialog;
    /**
     * Fetched lazily by hideKeyboard and reused after the first call.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_yue_pay);

        // Either extra may be absent, in which case null is sent for that field.
        orderId = getIntent().getStringExtra(ID_KEY);
        payType = getIntent().getStringExtra(TYPE_KEY);

        activity = this;
        initViews(activity);
    }

    private void initViews(Activity activity) {
        activity.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        passwordEdit = (EditText) activity.findViewById(R.id.editText);
        // Focus goes to the password field at once so typing can start without a tap.
        passwordEdit.requestFocus();
        // Done submits right away; other editor actions are not consumed.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_DONE) {

                    submitPayment();

                    handled = true;
                }
                return handled;
            }
        });

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean handled = false;
                switch (keyEvent.getAction()){
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    private void submitPayment() {
        final String password = passwordEdit.getText().toString();
        // With an empty password it returns before showing a dialog or sending anything, so Done
        // does nothing.
        if (TextUtils.isEmpty(password)) {
            return;
        }

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(activity).getUserId());
        params.put("id", orderId);
        params.put("type", payType);
        // Encoded as in the withdrawal screen: fixed suffix from Api appended, URL-safe Base64,
        // then whitespace and inserted line breaks stripped.
        String  input = new String(password+com.elberix.company.constant.Api.DATA_BASE64_END);
        params.put("password", new String(Base64.encode(input.getBytes(), Base64.URL_SAFE)).replaceAll("[\\s*\t\n\r]", ""));

        // Positional placeholders put the method in %1$s, the JSON data in %2$s and the token in
        // %3$s of the query string.
        String url = String.format("https://h5.workapp.example?method=%1$s&data=%2$s&token=%3$s", "Pay.yuePay", GsonUtil.toJson(params), UserStorage.getInstance(activity).getToken());
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(YuePayActivity.this, true);
            }

            @Override
            public void onFinish() {
                // Dismisses only a dialog that exists and is still showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The server message is shown as received, with no fallback text for a null
                // message.
                ToastUtil.showMessage(activity, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches tag(this) in submitPayment, so a request still running when the screen is
        // destroyed is cancelled.
        HttpRequestFactory.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean handled = false;
        switch (i){
            // Back finishes the screen and consumes the key; every other key goes to the default
            // handler.
            case KeyEvent.KEYCODE_BACK:
                finish();
                handled = true;
                break;
        }
        return handled?handled:super.onKeyDown(i, keyEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on each close path here (close icon, back key, successful payment), so the keyboard
        // raised by the focused password field is hidden as well.
        hideKeyboard();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token, and nothing is hidden.
        View view = getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏键盘
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
