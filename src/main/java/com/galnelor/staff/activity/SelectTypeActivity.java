/*
 * Asks the user to choose the worker or company role and records the choice on the server. The two
 * buttons call setUserType with 1 or 2. A company choice is written to the stored user info and
 * the screen finishes with RESULT_OK. A worker choice opens SelectCategoryActivity, and this
 * screen finishes only when that screen returns RESULT_OK.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;
import request.PostRequest;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class SelectTypeActivity extends BaseActitity{

    private ImageView workerImage, companyImage;
    /**
     * Created once in onCreate and reused: shown before each request and dismissed in onFinish.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_worker:
                setUserType(1);
                break;
            case R.id.btn_company:
                setUserType(2);
                break;
            default:
                break;
        }
    }

    /**
     * userType is final so the anonymous callback can read it.
     */
    private void setUserType(final int userType){
        loadingDialog.show();
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        map.put("user_type", String.valueOf(userType));
        map.put("uid", UserStorage.getInstance(this).getUserId());
        // Sends the method, the JSON data and the token as POST form parameters instead of
        // query-string values.
        PostRequest request = HttpRequestFactory.post("https://api.jobboard.example").tag(this).params("method", "User.setUserType", new boolean[0]).params("data", GsonUtil.toJson(map), new boolean[0]).params("token", UserStorage.getInstance(this).getToken(), new boolean[0]);
        request.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(SelectTypeActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // companies are done here; workers still have to pick their categories
                if(userType == 2) {
                    // Only the company branch updates the stored user type here; for workers,
                    // SelectCategoryActivity writes user_type after the categories are saved.
                    UserStorage userStorage = UserStorage.getInstance(SelectTypeActivity.this);
                    UserInfo userInfo = userStorage.getUserInfo();
                    userInfo.setUser_type(userType);
                    userStorage.setUserInfo(userInfo);
                    Intent data = getIntent();
                    setResult(RESULT_OK, data);
                    SelectTypeActivity.this.finish();
                }else{
                    Intent intent = new Intent(SelectTypeActivity.this, SelectCategoryActivity.class);
                    // The request code comes from RequestCodes keyed by the target class, and
                    // onActivityResult uses the same lookup to recognise the reply.
                    startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class));
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the category picker, leaves this screen open so
        // the user can choose again.
        if(resultCode == RESULT_OK && requestCode == RequestCodes.getInstance().getRequestCode(SelectCategoryActivity.class)){
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

}
