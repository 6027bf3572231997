/*
 * Shows one product's details. A banner header's toolbar fades in as the page scrolls, a WebView
 * shows the description, and bottom actions favourite the product, call the seller or open a buy
 * popup. onCreate sets up the views, reads the product id from the intent and calls loadDetails.
 * Only after that succeeds is goodDetails set and bindDetails run, and the click handlers that
 * read goodDetails depend on this. A favourite tap calls one of two endpoints according to the
 * current is_col flag. On success it updates the icon, the text and the stored flag, so the next
 * tap picks the opposite endpoint. A LoadingDialog covers each favourite request.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.UserStorage;

import app.ui.ResultPopupWindow;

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
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.GoodDetails;
import com.galnelor.staff.view.GoodBuyPopup;
import com.yanzhenjie.sofia.StatusBar;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.HashMap;
import java.util.Map;

public class GoodDetailsActivity extends BaseActitity {

    /**
     * Intent extra key for the product id, which every request sends as sg_id.
     */
    public static final String EXTRA_SG_ID = "sg_id";

    private BannerViewPager bannerViewPager;
    private Toolbar toolbar;

    private ImageView collectionIcon;
    private TextView collectionText;

    private StatusLayout statusLayout;

    private String goodId;
    /**
     * Null until loadDetails succeeds. The onClick branches read it directly.
     */
    private GoodDetails goodDetails;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detials);

        initViews();

        // Read after initViews and before loadDetails, its first user. The retry button reuses it
        // later.
        goodId = getIntent().getStringExtra(EXTRA_SG_ID);
        loadDetails();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        toolbar.setSubtitle("  ");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NestedScrollView scrollView = findViewById(R.id.nested_scroll_view);
        bannerViewPager = findViewById(R.id.viewPager);

        // Ties the toolbar's opacity to how far the banner has scrolled out of view.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height = bannerViewPager.getHeight();
                // scrollY is capped at the banner height, so alpha stays between 0 and 255. With a
                // 600 px banner, scrollY 150 gives 0.25 × 255 = 63, and any scrollY of 600 or more
                // gives 255.
                int alpha = (int) (((float) Math.min(scrollY, height) / height) * 255);

                setToolbarAlpha(alpha);
            }
        });

        StatusBar.with(this)
                .statusBarBackground(ContextCompat.getColor(this, R.color.colorPrimary))
                .invasionStatusBar()
                .fitsSystemWindowView(toolbar);

        // Together with the status bar setup above, the header starts fully transparent over the
        // banner.
        setToolbarAlpha(0);

        statusLayout = findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetails();
            }
        });

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * mutate() gives this toolbar its own drawable state, so the alpha change does not reach other
     * views sharing the same background drawable. The status bar background gets the same alpha so
     * both fade together.
     */
    private void setToolbarAlpha(int alpha) {
        toolbar.getBackground().mutate().setAlpha(alpha);
        StatusBar.with(this).statusBarBackgroundAlpha(alpha);
    }

    /**
     * Fetches the product with the user id and product id as JSON in the query, with the token. On
     * success it stores the result and binds it.
     */
    private void loadDetails() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("sg_id", goodId);

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s",
                "Goods.detail", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<GoodDetails>>() {
            @Override
            public void onError(int errorCode, String message) {
                // The loading state is set only in initViews. A failure before the first success
                // shows the retryable error page, and any later failure only shows a toast.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(GoodDetailsActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<GoodDetails>> response) {
                // The content is switched in first, then the views are filled.
                statusLayout.setStatus(StatusType.successed);

                goodDetails = response.body().data;
                bindDetails();
            }

            @Override
            public void onNeedLogin(String message) {
                // Shown when the server reports that the session needs a new login.
                DialogUtils.showReloginDialog(GoodDetailsActivity.this, false);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Looks up the favourite views here rather than in initViews, so collectionIcon and
     * collectionText stay null until the first successful load. The favourite callbacks rely on
     * this having run.
     */
    private void bindDetails() {
        collectionIcon = findViewById(R.id.image_collection);
        collectionText = findViewById(R.id.tv_collection);

        // Only the exact value "1" counts as favourited. Null or any other value shows the "收藏"
        // state.
        if ("1".equals(goodDetails.getIs_col())) {
            collectionIcon.setSelected(true);
            collectionText.setText("已收藏");
        } else {
            collectionIcon.setSelected(false);
            collectionText.setText("收藏");
        }

        View buyLayout = findViewById(R.id.layout_buy);
        View phoneLayout = findViewById(R.id.layout_phone);

        // Only the exact value "0" swaps the buy button for the call-the-seller action. Any other
        // value, including null, shows the buy button.
        if ("0".equals(goodDetails.getIs_online())) {
            buyLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
        }

        // The description page is loaded from a URL built from the user id, token and product id,
        // not from the fetched details.
        WebView webView = findViewById(R.id.tv_info);
        webView.getSettings().setJavaScriptEnabled(true);

        //以下两个api可以解决手机屏幕自适应的问题
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列方式
        webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.loadUrl(String.format("https://staging.shop.example/html/goodsDetail.html?uid=%1$s&token=%2$s&sg_id=%3$s",
                UserStorage.getInstance(this).getUserId(),
                UserStorage.getInstance(this).getToken(),
                goodId));
    }

    /**
     * Shows the loading dialog, then calls the add-favourite endpoint. Success switches the icon,
     * text and stored flag to favourited.
     */
    private void addCollection() {
        loadingDialog.show();

        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("sg_id", goodId);

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s",
                "Collection.goods", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String message) {
                if (errorCode == -308101) {
                    ToastUtil.showMessage(GoodDetailsActivity.this, message);
                } else {
                    ToastUtil.showMessage(GoodDetailsActivity.this, message);
                }
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // Both the views and the model flag change, so the next tap in onClick goes to
                // removeCollection.
                collectionIcon.setSelected(true);
                collectionText.setText("已收藏");

                goodDetails.setIs_col("1");
                showToast("收藏成功");
            }

            @Override
            public void onFinish() {
                // Guarded, so a dialog that was already closed is not dismissed again.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The mirror of addCollection: calls the remove endpoint and, on success, clears the favourite
     * state in the views and the model.
     */
    private void removeCollection() {
        loadingDialog.show();

        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("sg_id", goodId);

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s",
                "Collection.delGood", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showMessage(GoodDetailsActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                collectionIcon.setSelected(false);
                collectionText.setText("收藏");

                // With the flag reset to "0", the next tap calls addCollection.
                goodDetails.setIs_col("0");
                showToast("取消收藏成功");
            }

            @Override
            public void onFinish() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reports the result through a ResultPopupWindow dropped down from the activity's content
     * root.
     */
    private void showToast(final String message) {
        ResultPopupWindow resultPopupWindow = new ResultPopupWindow(this);
        resultPopupWindow.setMessage(message)
                .showAsDropDown(findViewById(android.R.id.content));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.layout_collection:
                // The stored flag picks the request, so a tap made before the details load reads a
                // null goodDetails.
                if ("1".equals(goodDetails.getIs_col())) {
                    removeCollection();
                } else {
                    addCollection();
                }
                break;

            case R.id.layout_phone:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitleText("是否立即拨打电话");
                confirmDialog.setConfirmColor(Color.parseColor("#03ABFB"));
                // The seller's phone number is shown as the dialog message and is also the number
                // dialled.
                confirmDialog.setMessage(goodDetails.getSeller_phone());
                confirmDialog.setConfirmText("拨打");
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + goodDetails.getSeller_phone()));
                        startActivity(intent);
                    }
                });

                confirmDialog.show();
                break;

            case R.id.layout_buy:
                // The buy popup receives the whole details object and is shown at the bottom of
                // the content root.
                GoodBuyPopup goodBuyPopup = new GoodBuyPopup(this, goodDetails);
                goodBuyPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                break;
        }
    }
}
