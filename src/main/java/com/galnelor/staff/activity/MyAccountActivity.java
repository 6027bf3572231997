/*
 * Shows the user's wallet (balance, withdraw text and earnings) with rows for details, withdrawal
 * and StagingActivity. The account is fetched on every onResume, so figures refresh after
 * returning from any screen opened here. The result is kept in the account field, which all three
 * row handlers check before acting. A StatusLayout shows loading first, then an error page with
 * retry until a load succeeds, then the content.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import app.util.RequestCodes;
import app.util.ToastUtil;

import dialog.ConfirmDialog;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.PayrollActivity;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.MyAccount;

import app.user.UserStorage;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 我的收益
 *
 **/
public class MyAccountActivity extends BaseActitity {

    /*我的财务钱包*/
    private MyAccount account;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAccount();
    }

    private StatusLayout statusLayout;

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);

        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAccount();
            }
        });

        SuperTextView mxView = (SuperTextView) findViewById(R.id.layout_mx);
        mxView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView view) {
                // A null account means no load has returned data yet.
                if (account == null) {
                    ToastUtil.showMessage(MyAccountActivity.this, "暂无明细");
                } else {
                    Intent intent = new Intent(MyAccountActivity.this, FinancialPurseActivity.class);
                    intent.putExtra("fp_id", account.getFp_id());
                    startActivity(intent);
                }
            }
        });

        SuperTextView txView = (SuperTextView) findViewById(R.id.layout_tx);
        txView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView view) {
                if (account == null) {
                    ToastUtil.showMessage(MyAccountActivity.this, "暂时无法提现");
                } else {
                    // Withdrawal opens only when is_allow_withdraw is the string 1; any other
                    // value gives the same toast as a missing account.
                    if ("1".equals(account.getIs_allow_withdraw())) {
                        Intent intent = new Intent(MyAccountActivity.this, WithdrawalsActivity.class);
                        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(WithdrawalsActivity.class));
                    } else {
                        ToastUtil.showMessage(MyAccountActivity.this, "暂时无法提现");
                    }
                }
            }
        });

        SuperTextView zcView = (SuperTextView) findViewById(R.id.layout_zc);
        zcView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView view) {
                if (account == null) {
                    ToastUtil.showMessage(MyAccountActivity.this, "暂时无法操作");
                } else {
                    Intent intent = new Intent(MyAccountActivity.this, StagingActivity.class);
                    startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(StagingActivity.class));
                }
            }
        });
    }

    private void loadAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        // Sends a GET with the method name, the JSON parameters and the token in the query string;
        // the request is tagged with this activity.
        http.HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Financial.Purse", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<MyAccount>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // This error code gets a non-cancelable dialog. Confirming opens real-name
                        // verification; cancelling closes this screen.
                        if (errorCode == -315301) {
                            final ConfirmDialog dialog = new ConfirmDialog(MyAccountActivity.this);
                            dialog.setMessage("您还没有进行实名认证\n请先进行实名验证");
                            dialog.setConfirmText("前往认证");
                            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(ConfirmDialog confirmDialog) {
                                    confirmDialog.dismiss();
                                    Intent intent = new Intent(MyAccountActivity.this, RealNameActivity.class);
                                    startActivity(intent);
                                }
                            });
                            dialog.setCancelText("取消");
                            dialog.setCancelListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(ConfirmDialog confirmDialog) {
                                    confirmDialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            // Before the first successful load the full error page with its retry
                            // button is shown; after that the content stays and only a toast
                            // appears.
                            if (statusLayout.getStatus() != StatusType.successed) {
                                statusLayout.setStatus(StatusType.network_error);
                            } else {
                                ToastUtil.showMessage(MyAccountActivity.this, message);
                            }
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // Empty data still counts as loaded. account keeps its previous value, so
                        // refreshBalance shows zero only if nothing was ever loaded.
                        statusLayout.setStatus(StatusType.successed);
                        refreshBalance();
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<MyAccount>> response) {
                        account = response.body().data;
                        statusLayout.setStatus(StatusType.successed);
                        refreshBalance();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * With no account, only the balance is set, to zero. Otherwise the balance string is parsed as
     * an Integer before formatting, so it must hold a plain integer, and the withdraw and earnings
     * rows are filled in.
     */
    private void refreshBalance() {
        TextView balanceView = (TextView) findViewById(R.id.tv_account);
        if (account == null) {
            balanceView.setText(MoneyFormatUtils.formatYuan(0));
        } else {
            balanceView.setText(MoneyFormatUtils.formatYuan(Integer.valueOf(account.getBalance())));

            SuperTextView txView = (SuperTextView) findViewById(R.id.layout_tx);
            txView.setRightString(account.getWithdraw_text());

            SuperTextView zcView = (SuperTextView) findViewById(R.id.layout_zc);
            zcView.setRightString(MoneyFormatUtils.formatYuan(account.getEarnings_balance()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // btn_submit opens PayrollActivity.
            case R.id.btn_submit:{
                startActivity(new Intent(this, PayrollActivity.class));
                break;
            }
        }
    }

}
