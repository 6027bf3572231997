/*
 * Shows one employing unit, fetched from the server by the unit id in the starting intent, and
 * lets the user open an edit screen for it. onCreate wires the views and reads the id. onResume
 * then sends the request, so the id is read before the first fetch and the data is fetched again
 * each time the screen comes back to the foreground. A successful response is kept in unitDetails,
 * which the view-filling code, the scroll title and the edit button all read. A status layout
 * switches between the loading, error, empty and content states as the request proceeds.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.UploadPhotoAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;

import request.RequestBuilder;

import app.user.UserStorage;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.UnitDetails;
import com.elberix.company.bean.UploadPhoto;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillGridView;
import com.galnelor.base.util.DialogUtils;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用工详情
 */
public class UnitDetailsActivity extends BaseActitity {
    /**
     * 单位ID：String unit_id
     */
    public static final String EXTRA_UNIT_ID = "unit_id";
    /**
     * Set once in onCreate from EXTRA_UNIT_ID and sent as unit_id in every details request.
     */
    private String unitId;
    /**
     * Latest unit returned by the server; it is replaced on each successful response and handed
     * whole to the edit screen.
     */
    private UnitDetails unitDetails;
    /**
     * 当滚动到指定高度显示标题
     */
    int scrollThreshold;
    private TextView titleView;
    private View editView;
    private StatusLayout statusLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_details);
        initViews();
        unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        editView = findViewById(R.id.image_edit);
        // INVISIBLE keeps the button's space in the layout while hiding it, and the button stays
        // hidden until the first response that carries data reaches showUnitDetails.
        editView.setVisibility(View.INVISIBLE);
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        // The retry button on the network error state simply repeats the details request.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUnitDetails();
            }
        });
        // 50 dp is converted to pixels for this device so it can be compared with scrollY, which
        // is in pixels; at a density of 3.0 the title appears once the content has scrolled past
        // 150 px.
        scrollThreshold = DensityUtil.dp2px(50.0F);
        NestedScrollView scrollView = (NestedScrollView) findViewById(com.csm.R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Above the threshold the title shows the unit's toString text; at or below it the
                // title is cleared.
                if (scrollY > scrollThreshold) {
                    titleView.setText(unitDetails.toString());
                } else {
                    titleView.setText("");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, including back from ModifyUnitActivity, so
        // changes made there are shown.
        requestUnitDetails();
    }

    private void showUnitDetails() {
        editView.setVisibility(View.VISIBLE);

        // 单位名称
        TextView unitNameText = (TextView) findViewById(R.id.tv_unit_name);
        // Falls back to the legal-person name when unit_name is null or empty.
        if (TextUtils.isEmpty(unitDetails.getUnit_name())) {
            unitNameText.setText(unitDetails.getCorporation());
        } else {
            unitNameText.setText(unitDetails.getUnit_name());
        }

        // 单位状态
        SuperButton statusButton = (SuperButton) findViewById(R.id.tv_status);
        // check_status is compared as a string: "1" shows under review, "2" shows approved, and
        // any other value, including null, shows not approved. Each state uses one color for the
        // stroke and text, and the same color with a low alpha prefix for the fill.
        if ("1".equals(unitDetails.getCheck_status())) {
            statusButton.setShapeSolidColor(Color.parseColor("#1AFF9B00"))
                    .setShapeStrokeColor(Color.parseColor("#FF9B00"))
                    .applyShape();
            statusButton.setTextColor(Color.parseColor("#FF9B00"));
            statusButton.setText("审核中");
        } else if ("2".equals(unitDetails.getCheck_status())) {
            statusButton.setShapeSolidColor(Color.parseColor("#1A00cf97"))
                    .setShapeStrokeColor(Color.parseColor("#00cf97"))
                    .applyShape();
            statusButton.setTextColor(Color.parseColor("#00cf97"));
            statusButton.setText("审核通过");
        } else {
            statusButton.setShapeSolidColor(Color.parseColor("#1AFA6557"))
                    .setShapeStrokeColor(Color.parseColor("#FA6557"))
                    .applyShape();
            statusButton.setTextColor(Color.parseColor("#FA6557"));
            statusButton.setText("审核未通过");
        }

        // 单位类型
        SuperTextView typeText = (SuperTextView) findViewById(R.id.layout_unit_type);
        // The raw type value is turned into display text by the bean's obtainTypeValue.
        typeText.getRightTextView().setText(unitDetails.obtainTypeValue(unitDetails.getType()));
        // 法人
        SuperTextView nameText = (SuperTextView) findViewById(R.id.layout_name);
        nameText.getRightTextView().setText(unitDetails.getCorporation());

        // 证件号码
        SuperTextView idText = (SuperTextView) findViewById(R.id.layout_card);
        idText.getRightTextView().setText(unitDetails.getCorporation_idcode());

        // 联系方式
        SuperTextView phoneText = (SuperTextView) findViewById(R.id.layout_link);
        phoneText.getRightTextView().setText(unitDetails.getTel());

        // 管理者
        showManagerInfo();


        // 图片
        StillGridView gridView = (StillGridView) findViewById(R.id.gridView);
        // The grid always gets three tiles in this fixed order: legal-person ID front, business
        // licence front and bank account permit. Each path is passed on exactly as the server
        // returned it.
        ArrayList<UploadPhoto> photos = new ArrayList<>();
        UploadPhoto photo = new UploadPhoto();
        photo.setName("法人身份证正面");
        photo.setPath(unitDetails.getCorporation_idpic_uri());
        photos.add(photo);
        photo = new UploadPhoto();
        photo.setName("营业执照正面");
        photo.setPath(unitDetails.getLicence_pic_uri());
        photos.add(photo);
        photo = new UploadPhoto();
        photo.setName("银行开户许可");
        photo.setPath(unitDetails.getBank_licence_pic_uri());
        photos.add(photo);
        gridView.setAdapter(new UploadPhotoAdapter(photos));
    }

    private void showManagerInfo() {
        ImageView userImage = (ImageView) findViewById(R.id.image_manager);
        com.sunfusheng.glideimageview.ImageLoader.with(userImage).loadCircle(unitDetails.getManager_avatar(), R.mipmap.image_default_user_circle);
        TextView nameText = (TextView) findViewById(R.id.tv_manager);
        nameText.setText(unitDetails.getManager_name());
    }

    private void requestUnitDetails() {
        String sid = UserStorage.getInstance(this).getUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", sid);
        params.put("unit_id", unitId);
        // The GET URL puts the method name, the JSON of uid and unit_id, and the stored token into
        // the positional %1$s to %3$s slots.
        String url = String.format("https://h5.acmework.example?method=%1$s&data=%2$s&token=%3$s", "Unit.GetUnitById", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        // The request is tagged with this activity.
        RequestBuilder requestBuilder = HttpRequestFactory.get(url).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<UnitDetails>>() {

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(UnitDetailsActivity.this, true);
            }

            @Override
            public void onError(int code, String message) {
                // Any failure shows the network error state, whose retry button calls this method
                // again.
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<UnitDetails>> response) {
                unitDetails = response.body().data;
                // A response without data shows the empty state; only non-null data switches to
                // content and fills the views.
                if (unitDetails == null) {
                    statusLayout.setStatus(StatusType.not_data);
                } else {
                    statusLayout.setStatus(StatusType.successed);
                    showUnitDetails();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_edit:
                Intent intent = new Intent(this, ModifyUnitActivity.class);
                // Sends the loaded unit under the "company" key; since the edit button stays
                // hidden until details first load, unitDetails has been set by the time it can be
                // tapped.
                intent.putExtra("company", unitDetails);
                startActivity(intent);
                break;
        }
    }
}
