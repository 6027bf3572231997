/*
 * Shows one certification item fetched by the qc_id extra and lets the user collect it, call the
 * platform, or pay for it. onCreate binds views and then calls loadDetails, whose success stores
 * details and calls showDetails to choose between the phone-only layout and the collect/certify
 * layout and to load the matching web page. Clicks are ignored until details is set. Collection
 * taps go through addCollection or cancelCollection, and certify taps reuse or create the order
 * before opening PayCartificationActivity. A successful child result reloads the details; after
 * payment it also shows a dialog that ends the screen, which reports RESULT_OK to its caller on
 * every exit.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.PushSuccessDialog;
import app.ui.ResultPopupWindow;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import dialog.ConfirmDialog;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.staff.bean.Certification;
import com.galnelor.staff.bean.CertificationDetails;
import com.galnelor.staff.bean.CertificationOrder;

import java.util.HashMap;
import java.util.Map;

public class CertificationDetailsActivity extends BaseActitity {

    /**
     * Intent extra key read on every request; its value is sent as qc_id in the detail and
     * collection request maps and in the web page query, while createOrder uses details.getQc_id()
     * instead.
     */
    public static final String EXTRA_QC_ID = "qc_id";
    private StatusLayout statusLayout;
    /**
     * Null until the first detail request succeeds; onClick returns early while it is null, so the
     * click handlers and their callbacks never read it before then.
     */
    private CertificationDetails details;
    private View collectionLayout;
    private View certificationLayout;
    private ImageView collectionImage;
    private TextView collectionText;
    private View phoneLayout;
    /**
     * Set by a successful createOrder and kept for the life of the screen, so later taps on the
     * certify area open the payment screen with the same order instead of requesting a new one.
     */
    CertificationOrder order;
    /**
     * Shared by the collect, cancel and create-order requests, which show it before sending; each
     * onFinish dismisses it only if it is showing, so the initial load, which never shows it, is
     * unaffected.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartification_details);
        initViews();
        loadDetails();
    }

    public void initViews() {
        collectionLayout = findViewById(R.id.layout_collection);
        certificationLayout = findViewById(R.id.layout_certification);
        phoneLayout = findViewById(R.id.layout_phone);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Starts in the loading state; showDetails switches it to successed, and a failed load
        // switches it to the network error view, whose button retries loadDetails.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetails();
            }
        });
        progressDialog = new LoadingDialog(this);
    }

    /**
     * Called from the detail request's success callback. It fills the title, configures the
     * WebView and branches on the item type: the matching type hides the collect and certify
     * areas, and every other type shows them and reflects the collected flag.
     */
    private void showDetails(CertificationDetails details) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(details.getTitle());

        WebView webView = (WebView) findViewById(R.id.tv_info);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF -8");

        //线下认证只显示拨打电话
        if (Certification.TYPE[1].equals(details.getType())) {
            certificationLayout.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(String.format("https://test.jobapp.example/html/offline.html?uid=%1$s&token=%2$s&qc_id=%3$s", UserStorage.getInstance(this).getUserId(), UserStorage
                    .getInstance(this).getToken(), getIntent().getStringExtra(EXTRA_QC_ID)));
        } else {
            certificationLayout.setVisibility(View.VISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            // These views are bound only in this branch; addCollection and cancelCollection use
            // them and are reached only through the collection layout, which is visible only here.
            collectionImage = (ImageView) findViewById(R.id.image_collection);
            collectionText = (TextView) findViewById(R.id.tv_collection);
            // The server flag is the string "1" when the item is collected; any other value,
            // including null, shows the not-collected state.
            if ("1".equals(details.getIs_col())) {
                collectionImage.setSelected(true);
                collectionText.setText("已收藏");
            } else {
                collectionImage.setSelected(false);
                collectionText.setText("收藏");
            }
            webView.loadUrl(String.format("https://test.jobapp.example/html/qualification.html?uid=%1$s&token=%2$s&qc_id=%3$s", UserStorage.getInstance(this).getUserId(), UserStorage
                    .getInstance(this).getToken(), getIntent().getStringExtra(EXTRA_QC_ID)));
        }
        statusLayout.setStatus(StatusType.successed);
    }

    /**
     * Builds a GET request whose query carries the method name, the uid and qc_id map serialized
     * to JSON, and the user token. It runs from onCreate, the retry button and onActivityResult,
     * and each success redraws the page through showDetails.
     */
    private void loadDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("qc_id", getIntent().getStringExtra(EXTRA_QC_ID));
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.jobapp.example?method=%1$s&data=%2$s&token=%3$s", "Qualification.detail", GsonUtil.toJson
                (map), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<CertificationDetails>>() {
            @Override
            public void onError(int code, String message) {
                // Any failure replaces the content with the retry view, even when details from an
                // earlier load are already on screen.
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<CertificationDetails>> response) {
                details = response.body().data;
                showDetails(details);
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Marks the item as collected on the server; on success it updates the icon, the label and the
     * flag in details to "1", so the next tap on the collection area calls cancelCollection
     * instead.
     */
    private void addCollection() {
        progressDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("qc_id", getIntent().getStringExtra(EXTRA_QC_ID));
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.jobapp.example?method=%1$s&data=%2$s&token=%3$s", "Collection.classes", GsonUtil.toJson
                (map), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (code == -308101)
                    ToastUtil.showMessage(CertificationDetailsActivity.this, message);
                else
                    ToastUtil.showMessage(CertificationDetailsActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                collectionImage.setSelected(true);
                collectionText.setText("已收藏");
                details.setIs_col("1");
                showToast("收藏成功");
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Mirror of addCollection: on success it clears the icon selection, restores the label and
     * sets the flag to "0", so the next tap adds the collection again.
     */
    private void cancelCollection() {
        progressDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("qc_id", getIntent().getStringExtra(EXTRA_QC_ID));
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.jobapp.example?method=%1$s&data=%2$s&token=%3$s", "Collection.delclass",
                GsonUtil.toJson(map), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CertificationDetailsActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                collectionImage.setSelected(false);
                collectionText.setText("收藏");
                details.setIs_col("0");
                showToast("取消收藏成功");
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that arrive before the first successful load are dropped, because every branch
        // below reads details.
        if (details == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_collection:
                // Chooses the request from the cached flag rather than asking the server, so the
                // flag must be updated after each successful add or cancel.
                if ("1".equals(details.getIs_col()))
                    cancelCollection();
                else
                    addCollection();
                break;
            case R.id.layout_phone:
                // The dialog shows the platform contact as its message; confirming dismisses it
                // and opens the dialer prefilled with that number through ACTION_DIAL, which does
                // not place the call by itself.
                ConfirmDialog confirmDialog = new ConfirmDialog(CertificationDetailsActivity.this);
                confirmDialog.setTitleText("是否立即拨打电话");
                confirmDialog.setConfirmColor(Color.parseColor("#03ABFB"));
                confirmDialog.setMessage(details.getPlatform_contact());
                confirmDialog.setConfirmText("拨打");
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + details.getPlatform_contact()));
                        startActivity(intent);
                    }
                });
                confirmDialog.show();

                break;
            case R.id.layout_certification:
                // With no order yet, createOrder sends the request and opens the payment screen
                // from its success callback.
                if (order != null) {
                    Intent intent = new Intent(this, PayCartificationActivity.class);
                    intent.putExtra("bean", order);
                    startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(PayCartificationActivity.class));
                } else
                    createOrder();
                break;
        }
    }

    /**
     * Creates a payment order for the loaded item; on success the order is kept in the field and
     * passed as the "bean" extra to the payment screen, which is started for a result under the
     * request code registered for that class.
     */
    private void createOrder() {
        progressDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("qc_id", details.getQc_id());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.jobapp.example?method=%1$s&data=%2$s&token=%3$s", "Qualification.createorder",
                GsonUtil.toJson(map), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<CertificationOrder>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CertificationDetailsActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<CertificationOrder>> response) {
                order = response.body().data;
                Intent intent = new Intent(CertificationDetailsActivity.this, PayCartificationActivity.class);
                intent.putExtra("bean", order);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(PayCartificationActivity.class));
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK triggers a fresh load with the loading view shown; only
        // the payment screen's request code also shows the payment success dialog.
        if (RESULT_OK == resultCode) {
            statusLayout.setStatus(StatusType.loading);
            loadDetails();
            if (requestCode == RequestCodes.getInstance().getRequestCode(PayCartificationActivity.class))
                showPaySuccessDialog();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the user must pick a button. The
     * cancel-side button opens the video class screen for this item's qc_id, and the confirm-side
     * button finishes. Both dismiss the dialog, and the dismiss listener also calls finish, so
     * either choice closes this screen.
     */
    private void showPaySuccessDialog() {
        PushSuccessDialog confirmDialog = new PushSuccessDialog(CertificationDetailsActivity.this);
        confirmDialog.setMessage("支付成功");
        confirmDialog.setIconRes(R.drawable.icon_ok);
        confirmDialog.setButtons("开始学习", "返回认证首页");
        confirmDialog.setCancelTextColor(Color.parseColor("#00CF97"));
        confirmDialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
            @Override
            public void onClick(PushSuccessDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(CertificationDetailsActivity.this, VideoClassActivity.class);
                intent.putExtra("q_id", details.getQc_id());
                startActivity(intent);
            }
        });
        confirmDialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
            @Override
            public void onClick(PushSuccessDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Shows the message in a popup anchored below the activity's root content view.
     */
    private void showToast(String msg) {
        ResultPopupWindow popupWindow = new ResultPopupWindow(this);
        popupWindow.setMessage(msg);
        popupWindow.showAsDropDown(findViewById(android.R.id.content));
    }

    /**
     * Every exit path, including back, reports RESULT_OK, so the caller cannot tell from the
     * result code whether anything changed.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
