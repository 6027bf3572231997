/*
 * Builds and submits a goods order for one product passed in through the launching Intent, then
 * hands off to payment. initViews reads the product, quantity and the sc_id extra and leaves
 * submit greyed out, and loadDefaultAddress fetches the user's default shipping address. The
 * address either comes back or is picked later in ShipsActivity; only showAddress enables submit.
 * submitOrder posts the order and opens PayGoodOrderActivity for a result. A successful payment
 * result shows a success dialog, and closing that dialog finishes this screen. The fields ship,
 * good, num and scId are shared state read by both the display methods and the order request.
 */
package com.galnelor.staff.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.UserStorage;

import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import app.ui.PushSuccessDialog;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.Child;
import com.galnelor.staff.bean.GoodDetails;
import com.galnelor.staff.bean.OrderSuccess;
import com.galnelor.staff.bean.Ship;
import com.galnelor.staff.bean.Specs;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建商品订单
 */
public class CreateGoodOrderActivity extends BaseActitity {
    /**
     * Intent extra keys a caller uses to start this screen; EXTRA_GOOD must hold a Serializable
     * GoodDetails because showGoodDetails and submitOrder dereference it without a null check.
     */
    public static final String EXTRA_GOOD = "good";
    public static final String EXTRA_NUM = "num";
    public static final String EXTRA_SC_ID = "sc_id";

    private View layoutAdd;
    private View layoutAddress;
    private LoadingDialog loadingDialog;

    /**
     * Null until the default-address call returns data or ShipsActivity returns one; submitOrder
     * reads getAddr_id from it, and submit is enabled only by showAddress.
     */
    private Ship ship;
    private GoodDetails good;
    /**
     * Ordered quantity, kept between 1 and 9999 by the minus and plus handlers; it starts from
     * EXTRA_NUM, or 1 when that extra is absent.
     */
    private int num;
    /**
     * Passed through unchanged as the sc_id order parameter, and may be null if the extra is
     * missing.
     */
    private String scId;

    private TextView numberView;
    private StatusLayout statusLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_good_order);
        initViews();

        loadDefaultAddress();
    }

    /**
     * Must run before loadDefaultAddress, because the network callbacks use statusLayout, good and
     * numberView, which are assigned here.
     */
    public void initViews() {
        layoutAdd = findViewById(R.id.layout_add);
        layoutAddress = findViewById(R.id.layout_address);
        layoutAdd.setVisibility(View.VISIBLE);
        layoutAddress.setVisibility(View.GONE);
        statusLayout = findViewById(R.id.statusLayout);
        // The retry button on the network-error state repeats the whole address load, which on
        // success also redraws the product details.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDefaultAddress();
            }
        });
        statusLayout.setStatus(StatusType.loading);

        good = (GoodDetails) getIntent().getSerializableExtra(EXTRA_GOOD);
        num = getIntent().getIntExtra(EXTRA_NUM, 1);
        scId = getIntent().getStringExtra(EXTRA_SC_ID);

        //设置数量
        numberView = findViewById(R.id.tv_number);
        // Decrements never go below 1; each accepted change redraws the count, "X" label and total
        // through updatePriceViews.
        findViewById(R.id.image_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (num > 1) {
                    num--;
                    updatePriceViews();
                }
            }
        });
        findViewById(R.id.image_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the quantity at 9999, so the last accepted tap goes from 9998 to 9999 and
                // further taps do nothing.
                if (num < 9999) {
                    num++;
                    updatePriceViews();
                }
            }
        });
        loadingDialog = new LoadingDialog(this);

        // Submit starts disabled and grey and stays so until an address is known, because
        // submitOrder needs ship's address id.
        findViewById(R.id.btn_submit).setEnabled(false);
        findViewById(R.id.btn_submit).setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    /**
     * Swaps the "add address" placeholder for the filled address card and turns submit on with its
     * active color; callers must have set ship to a non-null value first.
     */
    private void showAddress() {
        layoutAdd.setVisibility(View.GONE);
        layoutAddress.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_name)).setText(ship.getReceiver());
        ((TextView) findViewById(R.id.tv_phone)).setText(ship.getReceiver_phone());
        ((TextView) findViewById(R.id.tv_address)).setText(ship.obtainAddress());
        findViewById(R.id.btn_submit).setEnabled(true);
        findViewById(R.id.btn_submit).setBackgroundColor(Color.parseColor("#00cf97"));
    }

    /**
     * Fills the product card from good, then delegates the count and total lines to
     * updatePriceViews, so it needs numberView already bound.
     */
    private void showGoodDetails() {

        ((TextView) findViewById(R.id.tv_good_name)).setText(good.getTitle());

        ImageView imageView = findViewById(R.id.image);
        // Only the first banner image is loaded, with a default drawable; an empty list leaves the
        // ImageView untouched.
        if (good.getBanner().size() > 0) {
            ImageLoader.with(imageView).load(good.getBanner().get(0), R.drawable.image_default);
        }

        ((TextView) findViewById(R.id.tv_price)).setText(MoneyFormatUtils.formatYuan(good.getPrice()));

        String goodTypeText = null;
        // Only the first spec group is shown. Its label is the group name plus the name of every
        // child whose ss_id equals the group's child_id. For example, group "颜色" with a matching
        // child "红" gives "颜色:红", and no match gives just "颜色:".
        if (good.getSpecs() != null && good.getSpecs().size() > 0) {
            Specs specs = good.getSpecs().get(0);
            StringBuilder src = new StringBuilder(specs.getSpec_name() + ":");

            for (int i = 0; i < specs.getChild().size(); i++) {
                Child mChildBean = specs.getChild().get(i);
                if (specs.getChild_id().equals(mChildBean.getSs_id())) {
                    src.append(mChildBean.getSpec_name());
                }
            }
            goodTypeText = src.toString();
        }
        ((TextView) findViewById(R.id.tv_type)).setText(goodTypeText);

        updatePriceViews();
    }

    /**
     * Recomputes the total as unit price times num on every call. For example, num 3 gives "共3件商品
     * 合计 :" followed by formatYuan(price * 3); the shipping part is a fixed ¥0.00 string.
     */
    private void updatePriceViews() {
        numberView.setText(String.valueOf(num));
        ((TextView) findViewById(R.id.tv_count)).setText("X" + num);
        String countStr = String.format(
                "<font size=\"24\" color=\"#333333\">共%1$s件商品 合计 : </font><font size=\"30\" color=\"#fc844c\">%2$s</font><font size=\"24\" color=\"#333333\">(含邮费 ¥0.00)</font>",
                num,
                MoneyFormatUtils.formatYuan(good.getPrice() * num));
        ((TextView) findViewById(R.id.tv_total)).setText(Html.fromHtml(countStr));
    }

    /**
     * 获取默认收货地址
     */
    private void loadDefaultAddress() {
        // The uid map is serialized to JSON and placed in the data query field next to the method
        // name and the stored token.
        Map<String, String> param = new HashMap<>();
        param.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.<BaseResponse<Ship>>get(String.format("https://h5.acmeshop.example?method=%1$s&data=%2$s&token=%3$s",
                "Address.getDefault", GsonUtil.toJson(param), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Ship>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Ship>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        // A successful response may still carry no address; then the placeholder
                        // stays visible and submit stays disabled until the user picks one.
                        ship = response.body().data;
                        if (ship != null) {
                            showAddress();
                        }
                        // Product details are drawn only after the address call finishes, whether
                        // it has data or is empty; on error they stay undrawn until a retry
                        // succeeds.
                        showGoodDetails();
                    }

                    @Override
                    public void onError(int code, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.successed);
                        showGoodDetails();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Tapping either the placeholder or the filled address opens the address list with need=true;
     * the per-class request code lets onActivityResult tell this result apart from the payment
     * result.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_add:
            case R.id.layout_address: {
                Intent intent = new Intent(this, ShipsActivity.class);
                intent.putExtra("need", true);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ShipsActivity.class));
            }
            break;
            case R.id.btn_submit: {
                submitOrder();
            }
            break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The loading dialog is closed in onFinish, which the success and error paths both reach.
        loadingDialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("uid", UserStorage.getInstance(this).getUserId());
        param.put("sg_id", good.getSg_id());
        param.put("sc_id", scId);
        // Quantity is sent as a decimal string, for example "3", because every order parameter is
        // a String in the JSON map.
        param.put("num", "" + num);
        param.put("addr_id", ship.getAddr_id());
        HttpRequestFactory.<BaseResponse<OrderSuccess>>get(String.format("https://h5.acmeshop.example?method=%1$s&data=%2$s&token=%3$s",
                "Order.create", GsonUtil.toJson(param), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<OrderSuccess>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<OrderSuccess>> response) {
                        OrderSuccess orderSuccess = response.body().data;
                        Intent intent = new Intent(CreateGoodOrderActivity.this, PayGoodOrderActivity.class);
                        intent.putExtra("bean", orderSuccess);
                        // The created order is handed to the payment screen; only its RESULT_OK
                        // reply leads to showPaySuccessDialog.
                        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(PayGoodOrderActivity.class));
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showMessage(CreateGoodOrderActivity.this, message);
                    }

                    @Override
                    public void onFinish() {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either child screen are ignored, which leaves the
        // current address and page as they were.
        if (RESULT_OK == resultCode) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(ShipsActivity.class)) {
                // The chosen address is read from the extra keyed by Ship's simple class name, and
                // showAddress then enables submit.
                ship = (Ship) data.getSerializableExtra(Ship.class.getSimpleName());
                showAddress();
            } else if (requestCode == RequestCodes.getInstance().getRequestCode(PayGoodOrderActivity.class)) {
                final String soId = data.getStringExtra("so_id");
                showPaySuccessDialog(soId);
            }
        }
    }

    /**
     * Shows a non-cancelable success dialog whose two buttons either open the order details for
     * soId or return to MainActivity with CLEAR_TOP. Each button dismisses the dialog first, and
     * the dismiss listener then finishes this screen in both cases.
     */
    public void showPaySuccessDialog(final String soId) {
        PushSuccessDialog dialog = new PushSuccessDialog(CreateGoodOrderActivity.this);
        dialog.setMessage((CharSequence) "支付成功");
        dialog.setIconRes(R.drawable.icon_ok);
        dialog.setButtons("查看订单", "返回商城首页");
        dialog.setCancelTextColor(Color.parseColor("#00CF97"));
        dialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
            @Override
            public void onClick(PushSuccessDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(CreateGoodOrderActivity.this, GoodOrderDetailsActivity.class);
                intent.putExtra("so_id", soId);
                startActivity(intent);
            }
        });
        dialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
            @Override
            public void onClick(PushSuccessDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(CreateGoodOrderActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // With cancel disabled, back presses and outside taps cannot close the dialog, so only the
        // two buttons lead to finish().
        dialog.setCancelable(false);
        dialog.show();
    }
}
