/*
 * Shows the user's health certificate check status and lets them upload a certificate photo and
 * submit it for review. loadHealthAuth fetches the record into the shared health field, falling
 * back to an empty Health when the server has no data, and bindHealthInfo maps its check status to
 * tips text, colours and button labels. Picking an image uploads it with File.Set; the returned id
 * and path are written into health, which enables the submit button. Submitting sends that id with
 * User.SaveHealthAuth, and a successful submit closes the screen with RESULT_OK. An empty
 * check_status means the record is editable, and the submit button switches between entering edit
 * mode and sending.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.ResultPopupWindow;
import app.user.UserStorage;
import app.util.ToastUtil;

import cache.CacheMode;
import http.HttpRequestFactory;
import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.FileInfo;
import com.elberix.company.bean.Health;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.PictureSelectHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sunfusheng.glideimageview.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthActivity extends BaseActitity {

    private StatusLayout statusLayout;
    private TextView tipsText;
    private ImageView picImage, deleteImage;
    private SuperButton submitButton;

    /**
     * Shared by upload and submit; loadHealthAuth only dismisses it if one of those left it
     * showing.
     */
    private Dialog loadingDialog;

    /**
     * Null until loadHealthAuth answers; the click handlers read it without a null check, so they
     * rely on the load having completed.
     */
    private Health health;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);
        initViews();
        loadHealthAuth();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHealthAuth();
            }
        });

        tipsText = (TextView) findViewById(R.id.tv_tips);
        // Delete icon and tips start hidden and are shown only by the status binding, edit mode or
        // a finished upload.
        tipsText.setVisibility(View.GONE);

        picImage = findViewById(R.id.image);
        deleteImage = findViewById(R.id.image_delete);
        deleteImage.setVisibility(View.GONE);
        submitButton = findViewById(R.id.btn_submit);

        loadingDialog = new LoadingDialog(this);
        statusLayout.setStatus(StatusType.loading);
    }

    private void bindHealthInfo() {
        ImageLoader.with(picImage).load(health.getPic_url(), R.drawable.icon_pic);
        // Delete is hidden in every status branch below; it returns only in edit mode or after an
        // upload.
        deleteImage.setVisibility(View.GONE);

        // 审核中
        if ("1".equals(health.getCheck_status())) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("信息已上传，等待审核。");

            // Status 1 and 3 relabel the button so a tap enters edit mode instead of submitting.
            submitButton.setText("重新编辑");

            // 审核通过
        } else if ("2".equals(health.getCheck_status())) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("认证成功！");
            tipsText.setBackgroundColor(Color.parseColor("#1A5dc742"));
            tipsText.setTextColor(Color.parseColor("#5dc742"));

            // Status 2 hides the submit button entirely, so an approved certificate cannot be
            // re-edited from here.
            submitButton.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);

            // 审核不通过
        } else if ("3".equals(health.getCheck_status())) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("认证失败，健康证正面照不清晰。");
            tipsText.setBackgroundColor(Color.parseColor("#1Afa6557"));
            tipsText.setTextColor(Color.parseColor("#fa6557"));

            submitButton.setText("重新编辑");

        } else {
            tipsText.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        }

        // 是否允许提交按钮
        updateSubmitState();
    }

    /**
     * Submitting is possible only when a photo URL is present; health is null before the first
     * load answers, which also disables it.
     */
    private void updateSubmitState() {
        if (health == null || TextUtils.isEmpty(health.getPic_url())) {
            submitButton.setEnabled(false);
            // applyShape is called after setEnabled in both branches.
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only results for request code 188 are handled; the first picked item's
                // compressed path is uploaded, so at least one item is expected.
                case 188: //图片选择结果回调
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    uploadPicture(list.get(0).getCompressPath());
                    break;
            }
        }
    }

    private void uploadPicture(String path) {
        loadingDialog.show();

        Map<String, Object> data = new HashMap();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        // The file name is the last path segment, for example "/storage/pics/a.jpg" gives "a.jpg".
        String[] nameArray = path.split("/");
        data.put("name", nameArray[nameArray.length - 1]);

        HttpRequestFactory.post("https://api.service.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .isMultipart(true)
                .params("method", "File.Set")
                .params("data", GsonUtil.toJson(data))
                .params("token", UserStorage.getInstance(this).getToken())
                .params("file", new File(path))
                .execute(new JsonCallback<BaseResponse<FileInfo>>() {

                    @Override
                    public void onError(int code, String message) {
                        // This error code gets a fixed message; every other error shows the
                        // server's message.
                        if (code == -321101) {
                            ToastUtil.showMessage(HealthActivity.this, "实名认证已通过不可更改");
                        } else {
                            ToastUtil.showMessage(HealthActivity.this, message);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<FileInfo>> response) {
                        FileInfo data = response.body().data;
                        // pic is the id later sent by submitHealthAuth, while pic_url drives the
                        // image and the enabled state of submit.
                        health.setPic(data.getInsertId());
                        health.setPic_url(data.getFilepath());

                        ImageLoader.with(picImage).load(data.getFilepath(), R.drawable.icon_pic);
                        deleteImage.setVisibility(View.VISIBLE);

                        updateSubmitState();
                    }

                    @Override
                    public void onFinish() {
                        // Runs whether the upload succeeded or failed, so the dialog never stays
                        // open.
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.image: {
                // The picker opens only when no photo is set; tapping delete clears pic_url first
                // to allow a new pick.
                if (TextUtils.isEmpty(health.getPic_url())) {
                    PictureSelectHelper.openImagePicker(this);
                }
                break;
            }

            case R.id.btn_submit: {
                // An empty check_status submits; otherwise the tap enters edit mode and clears
                // check_status, so the next tap submits.
                if (TextUtils.isEmpty(health.getCheck_status())) {
                    submitHealthAuth();
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.GONE);
                    submitButton.setText("确定");
                    health.setCheck_status(null);
                }

                break;
            }

            case R.id.image_delete: {
                // Only pic_url is cleared, which disables submit and re-enables the image tap; pic
                // keeps the last uploaded id.
                health.setPic_url(null);
                updateSubmitState();
                break;
            }
        }
    }

    private void submitHealthAuth() {
        Map<String, Object> data = new HashMap();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        // Sends the file id stored by the last successful upload, not the image URL.
        data.put("pic", health.getPic());

        loadingDialog.show();
        HttpRequestFactory.post("https://api.service.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "User.SaveHealthAuth")
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", GsonUtil.toJson(data))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ResultPopupWindow popupWindow = new ResultPopupWindow(HealthActivity.this).setMessage("上传成功，等待审核！");
                        // The result popup is anchored to the content root, and the activity only
                        // finishes with RESULT_OK when it is dismissed.
                        popupWindow.showAsDropDown(findViewById(android.R.id.content));
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A null message falls back to the generic network error string.
                        if (message == null) {
                            ToastUtil.showMessage(HealthActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(HealthActivity.this, message);
                        }
                    }
                });
    }

    private void loadHealthAuth() {
        Map<String, Object> data = new HashMap();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        String url = String.format("https://api.service.example?method=%1$s&data=%2$s&token=%3$s",
                "User.getHealthAuth", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken());

        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Health>>() {

                    @Override
                    public void onNeedLogin(String msg) {
                        // A login-required response shows the re-login dialog instead of changing
                        // the status layout.
                        DialogUtils.showReloginDialog(HealthActivity.this, true);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Health>> response) {
                        health = response.body().data;
                        statusLayout.setStatus(StatusType.successed);

                        bindHealthInfo();
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        // An empty Health stands in for a missing record, so binding and the click
                        // handlers have a non-null object with empty fields.
                        health = new Health();
                        statusLayout.setStatus(StatusType.successed);

                        bindHealthInfo();
                    }

                    @Override
                    public void onError(int code, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onFinish() {
                        // The initial load never shows the dialog, so it is dismissed only if an
                        // upload or submit left it showing.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
