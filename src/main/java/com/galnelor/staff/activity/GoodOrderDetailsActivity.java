/*
 * Shows one goods order fetched from the server by the order id passed in the launching intent,
 * and lets the user go on to pay it. onCreate builds the views and reads the id, then
 * loadOrderDetails requests the order and on success fills the address, goods and order sections
 * in turn. The goods section hands off to the order section, and the order status decides whether
 * the pay button or the cancelled label is shown. A successful return from the payment screen
 * reloads the order so those sections reflect the new status.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.RequestCodes;
import app.user.UserStorage;

import http.HttpRequestFactory;
import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.Good;
import com.galnelor.staff.bean.OrderDetails;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class GoodOrderDetailsActivity extends BaseActitity {

    /**
     * Intent extra key under which callers pass the order id; the same id is sent to the server as
     * so_id.
     */
    public static final String soIdKey = "so_id";

    /**
     * Hidden until bindAddress runs, so it stays hidden when the server reports empty data.
     */
    private View addressLayout;
    private StatusLayout statusLayout;

    private String orderId;
    private OrderDetails orderDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_order_details);
        // Must run before loadOrderDetails, because it reads orderId and creates the statusLayout
        // that the request callbacks update.
        initViews();

        loadOrderDetails();
    }

    public void initViews() {
        addressLayout = findViewById(R.id.layout_address);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Retry after a network error repeats the same request with the orderId already read from
        // the intent.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetails();
            }
        });
        statusLayout.setStatus(StatusType.loading);

        orderId = getIntent().getStringExtra(soIdKey);
    }

    private void bindAddress() {
        addressLayout.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_name)).setText(orderDetails.getContact());
        ((TextView) findViewById(R.id.tv_phone)).setText(orderDetails.getMobile());
        ((TextView) findViewById(R.id.tv_address)).setText(orderDetails.getAddress());
    }

    private void bindGoodInfo() {
        Good good = orderDetails.getGood();

        // 商品信息
        ((TextView) findViewById(R.id.tv_good_name)).setText(good.getTitle());
        ImageLoader.with((ImageView) findViewById(R.id.image)).load(good.getBanner(), R.drawable.image_default);
        ((TextView) findViewById(R.id.tv_price)).setText(MoneyFormatUtils.formatYuan(good.getPrice()));
        // Only the first entry of the spec map is shown, in the map's iteration order, as
        // "key:value"; an empty map leaves the label blank.
        String type = "";
        for (Map.Entry<String, String> entry : orderDetails.getSpec().entrySet()) {
            type = entry.getKey() + ":" + entry.getValue();
            break;
        }
        ((TextView) findViewById(R.id.tv_type)).setText(type);

        // 订单信息
        int count = Integer.valueOf(orderDetails.getNum());
        ((TextView) findViewById(R.id.tv_count)).setText("X" + orderDetails.getNum());

        ((TextView) findViewById(R.id.tv_total)).setText(Html.fromHtml(String.format(
                "<font size=\"24\" color=\"#333333\">共%1$s件商品 合计 : </font>" +
                        "<font size=\"28\" color=\"#fc844c\">%2$s</font>" +
                        "<font size=\"24\" color=\"#333333\">(含邮费 ¥0.00)</font>",
                count, MoneyFormatUtils.formatYuan(count * good.getPrice()))));

        // Called from here rather than from onSuccess, so order info is bound only after the goods
        // section.
        bindOrderInfo();
    }

    private void bindOrderInfo() {
        ((TextView) findViewById(R.id.tv_order_number)).setText("订单编号 " + orderDetails.getCode());
        ((TextView) findViewById(R.id.tv_order_time)).setText("创建时间 " + DateUtil.format(orderDetails.getCreate_at(), "yyyy-MM-dd HH:mm"));

        TextView tvPayTime = findViewById(R.id.tv_pay_time);
        // A pay_at of "0" marks an unpaid order; any other value is treated as a date and
        // formatted.
        if ("0".equals(orderDetails.getPay_at())) {
            tvPayTime.setText("支付时间：未支付");
        } else {
            tvPayTime.setText("支付时间 " + DateUtil.format(orderDetails.getPay_at(), "yyyy-MM-dd HH:mm"));
        }

        // 状态为1时展示支付按钮
        if ("1".equals(orderDetails.getStatus())) {
            findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);

            // 状态为3时只展示 tv_cancel
        } else if ("3".equals(orderDetails.getStatus())) {
            findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_submit).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            findViewById(R.id.btn_submit).setVisibility(View.GONE);
        }
    }

    /**
     * Method name, JSON data holding uid and so_id, and token are all placed in the query string
     * of a GET request.
     */
    private void loadOrderDetails() {
        Map<String, Object> data = new HashMap();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("so_id", orderId);
        String url = String.format("https://api.service.example?method=%1$s&data=%2$s&token=%3$s",
                "Order.Detail", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken());

        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<OrderDetails>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<OrderDetails>> response) {
                statusLayout.setStatus(StatusType.successed);

                // Address is bound before goods, and bindGoodInfo then binds the order info.
                orderDetails = response.body().data;
                bindAddress();
                bindGoodInfo();
            }

            @Override
            public void onFinish() { }

            @Override
            public void onEmptyData(String msg) {
                // Shows the content state without binding anything, so orderDetails is left as it
                // was.
                statusLayout.setStatus(StatusType.successed);
            }

            @Override
            public void onError(int code, String message) {
                statusLayout.setStatus(StatusType.network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_submit: {
                Intent intent = new Intent(this, PayGoodOrderActivity.class);
                // The whole fetched order is passed to the payment screen under the "bean" key.
                intent.putExtra("bean", orderDetails);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(PayGoodOrderActivity.class));
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK triggers a reload, so the status and buttons follow a
        // completed payment.
        if (RESULT_OK == resultCode) {
            loadOrderDetails();
        }
    }
}
