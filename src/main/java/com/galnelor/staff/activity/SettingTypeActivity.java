/*
 * Shows which of two account roles the stored user has, taking user type 2 as one role and any
 * other value as the other, and lets the user switch to the opposite role. The button posts
 * User.setUserType with the new type and the session token. On success, switching to type 2, or to
 * type 1 when the category flag is "1", writes the new type into the stored UserInfo and finishes
 * with RESULT_OK. Switching to type 1 without that flag opens SelectCategoryActivity, and this
 * screen finishes only when that screen returns RESULT_OK. A loading dialog covers each request
 * and is dismissed in onFinish.
 */
package com.galnelor.staff.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import http.HttpRequestFactory;
import response.HttpResponse;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.yanzhenjie.sofia.StatusBar;

import java.util.HashMap;
import java.util.Map;

public class SettingTypeActivity extends BaseActitity {
    private ImageView backImage;
    private TextView tipsText;
    private SuperButton changeButton;
    private LoadingDialog loadingDialog;
    /**
     * Read once in initViews and shared with onClick and the request callback. On a successful
     * switch, this same object is changed and saved back to storage.
     */
    private UserInfo userInfo;
    private ImageView avatarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_type);
        initViews();
    }

    private void initViews() {
        View layout = findViewById(R.id.layout);
        avatarImage = (ImageView) findViewById(R.id.image);
        backImage = (ImageView) findViewById(R.id.image_back);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        changeButton = (SuperButton) findViewById(R.id.btn_change);
        loadingDialog = new LoadingDialog(this);

        userInfo = UserStorage.getInstance(this).getUserInfo();
        // getUser_type is called directly, so stored user info must exist when this screen opens,
        // or this line throws. Type 2 picks the first look, and every other value gets the second.
        if (2 == userInfo.getUser_type()) {
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
            avatarImage.setImageResource(R.drawable.icon_leader);
            backImage.setImageResource(R.mipmap.btn_back_gary);
            tipsText.setText("您当前的身份“用工单位”");
            tipsText.setTextColor(Color.parseColor("#666666"));
            changeButton.setText("切换到“工人”");
            changeButton.setTextColor(Color.parseColor("#ffffff"));
            changeButton.setShapeSolidColor(Color.parseColor("#00cf97"));
            // applyShape rebuilds the button's background from the shape values set just above.
            // Without it, the new fill color would not appear.
            changeButton.applyShape();
            // status bar tinted with the transparent color
            StatusBar.with(this)
                    .statusBarBackground(ContextCompat.getColor(this, R.color.transparent))
                    .invasionStatusBar();
        } else {
            layout.setBackgroundColor(Color.parseColor("#00cf97"));
            avatarImage.setImageResource(R.drawable.icon_worker);
            backImage.setImageResource(R.mipmap.btn_back_white);
            tipsText.setText("您当前的身份是“工人”");
            tipsText.setTextColor(Color.parseColor("#ffffff"));
            changeButton.setText("切换到“用工单位”");
            changeButton.setTextColor(Color.parseColor("#00cf97"));
            changeButton.setShapeSolidColor(Color.parseColor("#ffffff"));
            changeButton.applyShape();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_change:
                // The target is always the other role: a current type of 2 sends 1, and any other
                // current type sends 2.
                if (2 == userInfo.getUser_type()) {
                    switchUserType(1);
                } else {
                    switchUserType(2);
                }
                break;
        }
    }

    /**
     * userType is final so the anonymous callback can read it when the response arrives. The
     * dialog is shown before the request is built and dismissed in onFinish.
     */
    private void switchUserType(final int userType) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("user_type", String.valueOf(userType));
        params.put("uid", UserStorage.getInstance(this).getUserId());

        // The parameter map goes as a JSON string in the "data" field, next to the method name and
        // the token.
        HttpRequestFactory.post("https://api.example")
                .tag(this)
                .params("method", "User.setUserType")
                .params("data", GsonUtil.toJson(params))
                .params("token", UserStorage.getInstance(this).getToken())
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        // The server's message is shown as given, and the screen stays open so the
                        // user can try again.
                        ToastUtil.showMessage(SettingTypeActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(SettingTypeActivity.this, "切换成功");

                        // Three outcomes. Type 2 always saves and finishes. Type 1 saves and
                        // finishes only when getIsset_cate() is "1". Otherwise the category picker
                        // opens first.
                        if (userType == 2) {
                            //用工单位
                            userInfo.setUser_type(userType);
                            UserStorage.getInstance(SettingTypeActivity.this).setUserInfo(userInfo);
                            Intent intent = getIntent();
                            // The launching intent is returned as result data, so the caller gets
                            // its own extras back.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if ("1".equals(userInfo.getIsset_cate())) {
                            //工人,并且已经选择了工种
                            userInfo.setUser_type(userType);
                            UserStorage.getInstance(SettingTypeActivity.this).setUserInfo(userInfo);
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            //工人,没有选择工种
                            Intent intent = new Intent(SettingTypeActivity.this, SelectCategoryActivity.class);
                            // This branch leaves userInfo and storage unchanged. What happens next
                            // depends on the picker's result, handled in onActivityResult.
                            startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the dialog is dismissed
                        // on either path.
                        loadingDialog.dismiss();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the category picker, or any other request code,
        // leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class)) {
                //选择工种成功
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
