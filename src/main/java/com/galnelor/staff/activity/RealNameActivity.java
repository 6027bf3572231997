/*
 * Lets the user enter a name and ID-card number, upload three ID photos and submit them for
 * real-name verification. On creation it builds the views, fills the adapter with three fixed
 * photo slots (front, back, holding the card) and fetches the existing record. The response
 * replaces the shared realName object, and fillData mirrors its fields and check status into the
 * form. Tapping an empty slot records its index and opens the image picker; the picked file is
 * uploaded and the returned file id is stored in the realName field for that index.
 * updateSubmitState re-runs after every edit, upload, deletion and load.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.ResultPopupWindow;
import app.user.UserStorage;
import app.util.ToastUtil;

import adapter.UploadPhotoAdapter;

import cache.CacheMode;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.PostRequest;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.FileInfo;
import com.elberix.company.bean.UploadPhoto;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.StillGridView;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.IdCardUtil;
import com.galnelor.base.util.PictureSelectHelper;
import com.galnelor.staff.bean.RealName;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证
 */

public class RealNameActivity extends BaseActitity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    private EditText nameEdit;
    private EditText cardEdit;
    private StillGridView photoGrid;
    private SuperButton submitButton;
    private TextView tipsView;

    private UploadPhotoAdapter photoAdapter;
    private Dialog loadingDialog;
    /**
     * Index of the grid slot last tapped. The upload callback reads it when the response arrives,
     * not when the request starts, to pick the slot and the realName field that get the result.
     */
    private int currentPhotoIndex;
    /**
     * Backing list shared with photoAdapter. Positions 0, 1 and 2 are the front, back and holding
     * photos, and fillData, the upload callback and the delete handler all rely on that order.
     */
    private ArrayList<UploadPhoto> photos = new ArrayList<>();

    /**
     * Current verification record. loadRealName replaces it whole, and it holds the uploaded file
     * ids (id_picture_a, id_picture_b, auth_picture) that updateSubmitState checks and
     * submitRealName sends.
     */
    private RealName realName = new RealName();
    private StatusLayout statusLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);

        // Order matters: initViews creates photoGrid before initPhotos attaches the adapter, and
        // the load goes last because its callback calls fillData, which indexes into photoAdapter.
        initViews();
        initPhotos();
        loadRealName();
    }

    private void initViews(){
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // The retry button on the network-error state re-issues the same load request.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRealName();
            }
        });

        tipsView = (TextView) findViewById(R.id.tv_tips);
        tipsView.setVisibility(View.GONE);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        cardEdit = (EditText) findViewById(R.id.edit_card);
        photoGrid = (StillGridView) findViewById(R.id.gridView);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        nameEdit.addTextChangedListener(textWatcher);
        cardEdit.addTextChangedListener(textWatcher);
        nameEdit.setOnFocusChangeListener(this);
        cardEdit.setOnFocusChangeListener(this);
        photoGrid.setOnItemClickListener(this);

        // One dialog instance is shared by the upload, submit and load callbacks.
        loadingDialog = new LoadingDialog(this);

        // Both fields are empty at this point, so the button starts disabled.
        updateSubmitState();
    }

    /**
     * Slots start with canEdit false and become editable only through the re-edit branch in
     * onClick.
     */
    private void initPhotos(){
        UploadPhoto idCardFaceImage = new UploadPhoto();
        idCardFaceImage.setName("身份证正面");
        idCardFaceImage.setCanEdit(false);
        photos.add(idCardFaceImage);

        UploadPhoto idCardBackImage = new UploadPhoto();
        idCardBackImage.setName("身份证反面");
        idCardBackImage.setCanEdit(false);
        photos.add(idCardBackImage);

        UploadPhoto idCardHoldImage = new UploadPhoto();
        idCardHoldImage.setName("手持身份证半身照");
        idCardHoldImage.setCanEdit(false);
        photos.add(idCardHoldImage);

        photoAdapter = new UploadPhotoAdapter(photos);
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * Copies realName into the form and adapts the UI to check_status: "1" shows a pending notice,
     * "2" shows success, locks both fields and hides submit, and "3" shows a failure notice; any
     * other value hides the tips. The three photo indexes assume initPhotos has already run.
     */
    private void fillData(){
        nameEdit.setText(realName.getUsername());
        if (!TextUtils.isEmpty(realName.getUsername())){
            // Moves the cursor to the end of the name. The guard is there because calling length()
            // on a null name would throw.
            nameEdit.setSelection(realName.getUsername().length());
        }
        cardEdit.setText(realName.getIdcode());
        // Display paths come from the *_url fields, while the submit check reads the separate id
        // fields of the same record.
        photoAdapter.getPhoto(0).setPath(realName.getId_picture_a_url());
        photoAdapter.getPhoto(1).setPath(realName.getId_picture_b_url());
        photoAdapter.getPhoto(2).setPath(realName.getAuth_picture_url());
        photoAdapter.notifyDataSetChanged();

        if ("1".equals(realName.getCheck_status())){
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("信息已上传，等待审核。");
            submitButton.setText("重新编辑");
        }else if ("2".equals(realName.getCheck_status())){
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("认证成功！");
            tipsView.setBackgroundColor(Color.parseColor("#1A5dc742"));
            tipsView.setTextColor(Color.parseColor("#5dc742"));
            submitButton.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            nameEdit.setFocusable(false);
            cardEdit.setEnabled(false);
            cardEdit.setFocusable(false);

            // After a successful verification, writes is_auth 2 into the stored user info. This is
            // skipped when no user is cached.
            UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
            if (userInfo != null){
                userInfo.setIs_auth(2);
                UserStorage.getInstance(this).setUserInfo(userInfo);
            }
        }else if ("3".equals(realName.getCheck_status())){
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("认证失败，身份证正面照不清晰。");
            tipsView.setBackgroundColor(Color.parseColor("#1Afa6557"));
            tipsView.setTextColor(Color.parseColor("#fa6557"));
            submitButton.setText("重新编辑");
        }else{
            tipsView.setVisibility(View.GONE);
        }
        // Re-evaluated once the text, photos and status are all applied.
        updateSubmitState();
    }

    /**
     * Enables submit only if the name is 1 to 15 characters, the card number is non-empty and not
     * rejected by IdCardUtil.isInvalid, and all three picture ids are non-empty. The checks stop
     * at the first failure; for example, a valid name and card with an empty auth_picture leaves
     * the button disabled. Every branch follows setEnabled with applyShape.
     */
    private void updateSubmitState(){
        if("".equals(nameEdit.getText().toString()) || nameEdit.getText().toString().length() > 15){
            submitButton.setEnabled(false);
            submitButton.applyShape();
        }else if ("".equals(cardEdit.getText().toString())){
            submitButton.setEnabled(false);
            submitButton.applyShape();
        }else if(IdCardUtil.isInvalid(cardEdit.getText().toString())){
            submitButton.setEnabled(false);
            submitButton.applyShape();
        }else if (TextUtils.isEmpty(realName.getId_picture_a())){
            submitButton.setEnabled(false);
            submitButton.applyShape();
        }else if (TextUtils.isEmpty(realName.getId_picture_b())){
            submitButton.setEnabled(false);
            submitButton.applyShape();
        }else if (TextUtils.isEmpty(realName.getAuth_picture())){
            submitButton.setEnabled(false);
            submitButton.applyShape();
        }else{
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    /**
     * Shared by both edit fields. Only onTextChanged acts, re-running the submit check on each
     * change.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and only the request code matched below is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: {
                    // Only the first returned item is used, and its compressed path is what gets
                    // uploaded.
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    String path = medias.get(0).getCompressPath();
                    uploadPhoto(path);
                }
                break;
            }
        }
    }

    /**
     * Sends the file as multipart with method File.Set and a data JSON holding uid and the file
     * name. The name is the last '/' segment, e.g. "/a/b/c.jpg" gives "c.jpg". On success the
     * returned filepath is shown in the current slot and insertId becomes the matching picture id.
     * The loading dialog is dismissed in onFinish.
     */
    private void uploadPhoto(final String photoUrl) {
        loadingDialog.show();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("uid", UserStorage.getInstance(this).getUserId());
        String[] strings = photoUrl.split("/");
        parameters.put("name", strings[strings.length-1]);

        PostRequest request = HttpRequestFactory.post("https://h5.service.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .isMultipart(true)
                .params("method", "File.Set")
                .params("data", GsonUtil.toJson(parameters))
                .params("token", UserStorage.getInstance(RealNameActivity.this).getToken())
                .params("file", new File(photoUrl));
        request.execute(new JsonCallback<BaseResponse<FileInfo>>() {
            @Override
            public void onError(int code, String message) {
                // One specific server code gets a fixed message saying verification has already
                // passed and can't be changed. Any other error shows the server's own message.
                if (code == -321101){
                    ToastUtil.showMessage(RealNameActivity.this, "实名认证已通过不可更改");
                }else{
                    ToastUtil.showMessage(RealNameActivity.this, message);
                }
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<FileInfo>> response) {
                FileInfo fileInfo = response.body().data;
                photoAdapter.getPhoto(currentPhotoIndex).setPath(fileInfo.getFilepath());
                photoAdapter.notifyDataSetChanged();

                // This index-to-field mapping must match the slot order in initPhotos.
                switch (currentPhotoIndex){
                    case 0:
                        realName.setId_picture_a(fileInfo.getInsertId());
                        break;
                    case 1:
                        realName.setId_picture_b(fileInfo.getInsertId());
                        break;
                    case 2:
                        realName.setAuth_picture(fileInfo.getInsertId());
                        break;
                }
                updateSubmitState();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The submit button doubles as a re-edit button. With an empty check_status it submits;
     * otherwise it unlocks the three slots, hides the tips, relabels itself and clears the status.
     * The delete view's tag is read as a slot position, and both the path and the id are cleared,
     * which disables submit again.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                if (TextUtils.isEmpty(realName.getCheck_status())){
                    submitRealName();
                }else{
                    // 点击重新编辑按钮
                    photoAdapter.getPhoto(0).setCanEdit(true);
                    photoAdapter.getPhoto(1).setCanEdit(true);
                    photoAdapter.getPhoto(2).setCanEdit(true);
                    photoAdapter.notifyDataSetChanged();
                    tipsView.setVisibility(View.GONE);
                    submitButton.setText("确定");
                    // Clearing the status is what sends the next tap on this button to
                    // submitRealName.
                    realName.setCheck_status(null);
                }
                break;
            case R.id.image_delete:
                int position = (int) view.getTag();
                photoAdapter.getPhoto(position).setPath(null);
                photoAdapter.notifyDataSetChanged();
                switch (position){
                    case 0:
                        realName.setId_picture_a(null);
                        break;
                    case 1:
                        realName.setId_picture_b(null);
                        break;
                    case 2:
                        realName.setAuth_picture(null);
                        break;
                }
                updateSubmitState();
                break;
        }
    }

    /**
     * Posts User.SaveAuth with the typed name and card number plus the three stored file ids, not
     * the display paths. On success a popup is shown, and dismissing it sets RESULT_OK and
     * finishes the activity.
     */
    private void submitRealName() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("uid", UserStorage.getInstance(this).getUserId());
        parameters.put("username", nameEdit.getText().toString());
        parameters.put("idcode", cardEdit.getText().toString());
        parameters.put("id_picture_a", realName.getId_picture_a());
        parameters.put("id_picture_b", realName.getId_picture_b());
        parameters.put("auth_picture", realName.getAuth_picture());

        loadingDialog.show();
        HttpRequestFactory.post("https://h5.service.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "User.SaveAuth")
                .params("token", UserStorage.getInstance(RealNameActivity.this).getToken())
                .params("data", GsonUtil.toJson(parameters))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        // A null message is shown as the generic network-error string resource.
                        if (message == null){
                            ToastUtil.showMessage(RealNameActivity.this, R.string.str_net_error);
                        }else {
                            ToastUtil.showMessage(RealNameActivity.this, message);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ResultPopupWindow popupWindow = new ResultPopupWindow(RealNameActivity.this).setMessage("上传成功，等待审核！");
                        // The popup is anchored below the window's content root view.
                        popupWindow.showAsDropDown(findViewById(android.R.id.content));

                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                RealNameActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a GET whose query string holds the method, the uid JSON and the token. An error shows
     * the network-error state with its retry button, a login-required reply opens the relogin
     * dialog, and empty or successful data fills the form. onFinish dismisses the dialog only if
     * it is showing, because this path never shows it itself.
     */
    private void loadRealName(){
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());

        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "User.getAuth", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<RealName>>() {
            @Override
            public void onError(int code, String message) {
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(RealNameActivity.this, true);
            }

            @Override
            public void onEmptyData(String message) {
                // Uses a fresh blank record so fillData reads null fields instead of whatever was
                // loaded before.
                realName = new RealName();
                statusLayout.setStatus(StatusType.successed);
                fillData();
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<RealName>> response) {
                // The success path replaces the whole record, including any picture ids set
                // locally before the reload.
                realName = response.body().data;
                statusLayout.setStatus(StatusType.successed);
                fillData();
            }

            @Override
            public void onFinish() {
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Records the tapped index before opening the picker. Tapping a slot that already has a path
     * does nothing here; removal goes through the delete button.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object item = adapterView.getAdapter().getItem(i);
        if (item instanceof UploadPhoto){
            UploadPhoto uploadPhoto = (UploadPhoto) item;
            currentPhotoIndex = i;
            if (TextUtils.isEmpty(uploadPhoto.getPath())){
                PictureSelectHelper.openImagePicker(this);
            }
        }
    }

    /**
     * The cursor is visible only while the field has focus.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        EditText editText = (EditText) view;
        if (b){
            editText.setCursorVisible(true);
        }else{
            editText.setCursorVisible(false);
        }
    }
}
