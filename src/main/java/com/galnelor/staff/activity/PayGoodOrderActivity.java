/*
 * Shows the total price of a goods order and lets the user pay it from their balance, by Alipay or
 * by WeChat, then returns the result to the caller. onCreate reads the OrderSuccess from the
 * launching intent, and initViews keeps payChannel in step with whichever of three checkboxes was
 * checked last. startPayment sends a null channel to YuePayActivity and any other channel through
 * a server charge that the Pingpp SDK completes. In onActivityResult, a successful payment from
 * either route returns RESULT_OK with the order's so_id added to the launching intent.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.galnelor.R;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.OrderSuccess;
import com.galnelor.staff.bean.Recharge;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

public class PayGoodOrderActivity extends FragmentActivity {

    /**
     * Extra key under which the caller must put a Serializable OrderSuccess; onCreate casts it
     * without checking for null.
     */
    public static final String BEAN_EXTRA = "bean";
    private Activity activity;
    private OrderSuccess order;

    private SuperTextView surplusLayout, zfbLayout, wxLayout;
    /**
     * A null value means a balance payment; "alipay" or "wx" is the channel code sent to the
     * server.
     */
    private String payChannel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_pay_good_order);

        // The order must be present, because initViews multiplies its amount by its quantity right
        // away.
        order = (OrderSuccess) getIntent().getSerializableExtra(BEAN_EXTRA);

        activity = this;
        initViews(activity);
    }

    /**
     * The shown price is the unit amount times the quantity, followed by 元. For example, an amount
     * of 1500 with num 2 passes 3000 to MoneyFormatUtils.formatYuan.
     */
    private void initViews(Activity activity) {

        activity.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) activity.findViewById(R.id.tv_price)).setText(MoneyFormatUtils.formatYuan(order.getAmont() * order.getNum()) + "元");

        surplusLayout = (SuperTextView) activity.findViewById(R.id.layout_surplus);
        zfbLayout = (SuperTextView) activity.findViewById(R.id.layout_zfb);
        wxLayout = (SuperTextView) activity.findViewById(R.id.layout_wx);

        // Starting as null makes the balance route the default if no option is touched before
        // paying.
        payChannel = null;//默认使用余额支付

        // Clicking a row only checks its box; the checkbox listeners below update the other boxes
        // and payChannel.
        surplusLayout.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                v.setCbChecked(true);
            }
        });
        zfbLayout.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                v.setCbChecked(true);
            }
        });
        wxLayout.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView v) {
                v.setCbChecked(true);
            }
        });

        // Only a transition to checked does any work. Unchecking the other two boxes fires their
        // listeners with false, which ignore it, so there is no loop.
        surplusLayout.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    wxLayout.setCbChecked(false);
                    zfbLayout.setCbChecked(false);

                    payChannel = null;
                }
            }
        });

        zfbLayout.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    surplusLayout.setCbChecked(false);
                    wxLayout.setCbChecked(false);

                    payChannel = "alipay";
                }
            }
        });

        wxLayout.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    surplusLayout.setCbChecked(false);
                    zfbLayout.setCbChecked(false);

                    payChannel = "wx";
                }
            }
        });

        activity.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment(payChannel);
            }
        });
    }

    private LoadingDialog loadingDialog;

    /**
     * Both routes carry the order code with type "2". The balance route goes through
     * YuePayActivity; the Alipay and WeChat route asks the server to create a charge.
     */
    private void startPayment(String channel) {
        if (channel == null) {
            Intent intent = new Intent(this, YuePayActivity.class);
            intent.putExtra("id", order.getCode());
            intent.putExtra("type", "2");
            // onActivityResult matches this same RequestCodes value to tell the balance reply
            // apart from Pingpp's.
            startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(YuePayActivity.class));

        } else {
            // The dialog is held in a field so that onFinish can close it after either outcome.
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            Map<String, String> params = new HashMap<>();
            params.put("uid", UserStorage.getInstance(activity).getUserId());
            params.put("id", order.getCode());
            params.put("type", "2");
            // The map becomes the JSON data parameter of the Pay.chargeCreate call, sent along
            // with the user's token.
            params.put("channel", channel);

            ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s",
                    "Pay.chargeCreate", GsonUtil.toJson(params), UserStorage.getInstance(activity).getToken())).tag(this))
                    .execute(new JsonCallback<BaseResponse<Recharge>>() {
                @Override
                public void onSuccess(HttpResponse<BaseResponse<Recharge>> response) {
                    // The returned Recharge is re-serialised as the charge JSON that
                    // Pingpp.createPayment expects. The payment result comes back with
                    // Pingpp.REQUEST_CODE_PAYMENT.
                    String re = GsonUtil.toJson(response.body().data);
                    Pingpp.createPayment(activity, re);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showMessage(activity, msg);
                }

                @Override
                public void onFinish() {
                    // onFinish runs after onSuccess or onError, so the dialog closes whichever way
                    // the request ends.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            //支付页面返回处理
            if (resultCode == Activity.RESULT_OK) {
                // Each pay_result shows a toast. Only "success" returns RESULT_OK with so_id, and
                // "cancel" returns RESULT_CANCELED. The screen closes in every case.
                String result = data.getExtras().getString("pay_result");
                //支付结果信息
                if("success".equals(result)) {
                    ToastUtil.showMessage(this, "支付成功");
                    // The launching intent is reused as the result data, with so_id added so the
                    // caller can identify the paid order.
                    Intent intent = getIntent();
                    intent.putExtra("so_id", order.getSo_id());
                    setResult(RESULT_OK, intent);
                } else if("cancel".equals(result)) {
                    ToastUtil.showMessage(this, "用户取消支付");
                    setResult(RESULT_CANCELED);
                } else if("fail".equals(result))
                    ToastUtil.showMessage(this, "支付失败");
                else
                    ToastUtil.showMessage(this, "无效支付");
                finish();
            }
        } else if(resultCode == RESULT_OK && requestCode == RequestCodes.getInstance().getRequestCode(YuePayActivity.class)) {
            ToastUtil.showMessage(this, "支付成功");

            Intent intent = getIntent();
            intent.putExtra("so_id", order.getSo_id());
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending chargeCreate requests that startPayment tagged with this activity.
        HttpRequestFactory.getInstance().cancelTag(this);
    }

}
