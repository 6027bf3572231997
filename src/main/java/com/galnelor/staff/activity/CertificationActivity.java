/*
 * Adds or edits one certificate made of a name and an uploaded picture. A Certificate passed under
 * EXTRA_BEAN opens the form in edit mode with a delete button; otherwise a blank one is created.
 * The text watcher copies every edit into the certificate, and a picked image is uploaded first,
 * with the server's id stored as pic and its path as pic_url. Submit is enabled only when both the
 * name and pic are set. Submitting or deleting calls the server and, on success, returns RESULT_OK
 * and closes.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.user.UserStorage;
import app.util.ToastUtil;

import response.HttpResponse;

import http.HttpRequestFactory;

import cache.CacheMode;

import request.PostRequest;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.elberix.company.bean.Certificate;
import com.elberix.company.bean.FileInfo;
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

public class CertificationActivity extends BaseActitity {
    public static final String EXTRA_BEAN = "bean";

    private EditText certEditText;
    private LinearLayout addLayout;
    private ImageView picImage;
    private ImageView deleteImage;
    private View previewLayout;
    private SuperButton submitButton;
    private LoadingDialog loadingDialog;

    /**
     * Holds the form's state; the watcher, picture upload and picture removal all write to this
     * one object.
     */
    private Certificate certificate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);

        initViews();
        loadCertificate();
    }

    private void initViews() {
        certEditText = (EditText) findViewById(R.id.edit_certification);
        picImage = (ImageView) findViewById(R.id.image);
        addLayout = (LinearLayout) findViewById(R.id.layout_add_certification);
        previewLayout = findViewById(R.id.layout);
        deleteImage = (ImageView) findViewById(R.id.image_delete);

        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        loadingDialog = new LoadingDialog(this);

        certEditText.addTextChangedListener(textWatcher);
    }

    private void loadCertificate() {
        // Read here, after initViews, because the watcher already attached there writes to this
        // field and text only changes after it is set.
        certificate = (Certificate) getIntent().getSerializableExtra(EXTRA_BEAN);
        if (certificate != null) {
            showCertificate();
            submitButton.setText("确认修改");
            // Only an existing certificate can be deleted, so the button is hidden for a new one.
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        } else {
            certificate = new Certificate();
            addLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
        }

        updateSubmitState();
    }

    private void showCertificate() {
        certEditText.setText(certificate.getName());
        if (!TextUtils.isEmpty(certificate.getName())) {
            // Moves the cursor to the end of the restored name.
            certEditText.setSelection(certificate.getName().length());
        }

        // A stored picture address switches from the add area to the preview with its delete icon.
        if (!TextUtils.isEmpty(certificate.getPic_url())) {
            deleteImage.setVisibility(View.VISIBLE);
            ImageLoader.with(picImage).load(certificate.getPic_url(), R.drawable.icon_pic);
            addLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
        }

        updateSubmitState();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText in showCertificate also runs this, copying the same name back, so the object
            // and the field stay equal.
            certificate.setName(s.toString());
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateSubmitState() {
        // Both the typed name and the uploaded picture id must be non-empty; the picture address
        // alone does not enable submit.
        if (TextUtils.isEmpty(certEditText.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if(TextUtils.isEmpty(certificate.getPic())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else  {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    private void submitCertificate() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // cert_id is sent only for an existing certificate; a new one goes without it.
        if (!TextUtils.isEmpty(certificate.getCert_id())) {
            params.put("cert_id", certificate.getCert_id());
        }
        params.put("pic", certificate.getPic());
        // The name is read from the field, which the watcher keeps equal to certificate's name.
        params.put("name", certEditText.getText().toString());

        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        // the name is user input, so the JSON is encoded to stay a single query value
        ((RequestBuilder) ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Resume.SaveCertificate", Uri.encode(GsonUtil.toJson(params)),
                UserStorage.getInstance(this).getToken())).tag(this))
                .cacheMode(CacheMode.NO_CACHE))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The caller gets RESULT_OK with no data and must reload its own list.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // A failure without a message falls back to the generic network-error
                        // text.
                        if (message == null) {
                            ToastUtil.showMessage(CertificationActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(CertificationActivity.this, message);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(CertificationActivity.this, false);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void deleteCertificate() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Only reachable in edit mode, where the delete button is shown, so cert_id comes from the
        // passed certificate.
        params.put("cert_id", certificate.getCert_id());

        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        ((RequestBuilder) ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Resume.DelCertificate", GsonUtil.toJson(params),
                UserStorage.getInstance(this).getToken())).tag(this))
                .cacheMode(CacheMode.NO_CACHE))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(CertificationActivity.this, "删除成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (message == null) {
                            ToastUtil.showMessage(CertificationActivity.this, R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(CertificationActivity.this, message);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(CertificationActivity.this, false);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCertificate();
                break;

            case R.id.btn_delete:
                deleteCertificate();
                break;

            case R.id.layout_add_certification:
                PictureSelectHelper.openImagePicker(this);
                break;

            case R.id.image_delete:
                // Both the id and the address are cleared, so showCertificate shows the add area
                // again and submit turns off.
                certificate.setPic_url(null);
                certificate.setPic(null);
                showCertificate();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList;
            switch (requestCode) {
                // Only request code 188 is handled; its data is read with PictureSelector, and
                // other codes are ignored.
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first picked image is used, and its compressed file is the one
                    // uploaded.
                    LocalMedia localMedia = selectList.get(0);
                    uploadPicture(localMedia.getCompressPath());
                    break;

            }
        }
    }

    private void uploadPicture(String filePath) {
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The upload name is the last path segment: "/x/y/photo.jpg" gives "photo.jpg".
        String[] fileNames = filePath.split("/");
        params.put("name", fileNames[fileNames.length - 1]);

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest)
                ((PostRequest) HttpRequestFactory.post("https://h5.api.example").tag(this))
                .isMultipart(true))
                .params("method", "File.Set"))
                .params("data", GsonUtil.toJson(params)))
                .params("token", UserStorage.getInstance(this).getToken()))
                .params("file", new File(filePath)))
                .execute(new JsonCallback<BaseResponse<FileInfo>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<FileInfo>> response) {
                        FileInfo fileInfo = response.body().data;
                        // The returned insert id is what the submit request sends as pic, and the
                        // file path drives the preview.
                        certificate.setPic(fileInfo.getInsertId());
                        certificate.setPic_url(fileInfo.getFilepath());
                        // Redrawing also re-checks the submit state, which may now become enabled.
                        showCertificate();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtil.showMessage(CertificationActivity.this, message);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }
}
