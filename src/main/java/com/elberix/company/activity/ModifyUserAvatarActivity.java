/*
 * Shows the current avatar from a URL passed in the intent and lets the user pick a new image. Any
 * click opens the image picker. The picked file is shown at once from its local path, then
 * uploaded. On success the server's FileInfo goes back to the caller in the result intent with
 * RESULT_OK and the activity finishes. On failure a toast is shown and the activity stays open.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.user.UserStorage;
import app.util.ToastUtil;

import http.HttpRequestFactory;
import cache.CacheMode;
import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.elberix.company.bean.FileInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.PictureSelectHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sunfusheng.glideimageview.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyUserAvatarActivity extends BaseActitity {

    /**
     * The same key carries a String URL in the incoming intent and a FileInfo in the returned one.
     */
    public final static String EXTRA_URL = "url";

    private ImageView avatarImage;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_avatar);
        String url = getIntent().getStringExtra(EXTRA_URL);
        avatarImage = (ImageView) findViewById(com.csm.R.id.image);
        ImageLoader.with(avatarImage).load(url, R.drawable.icon_pic);

        dialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click routed here opens the picker, whatever view was tapped.
        PictureSelectHelper.openImagePicker(this);
    }

    /**
     * Sends the file as a multipart POST with the user id and the last path segment as its name.
     * NO_CACHE makes each upload hit the server.
     */
    private void uploadAvatar(final String path) {
        dialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        String[] temp = path.split("/");
        data.put("name", temp[temp.length - 1]);
        HttpRequestFactory.post("https://api.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .isMultipart(true)
                .params("method", "File.Set")
                .params("data", GsonUtil.toJson(data))
                .params("token", UserStorage.getInstance(this).getToken())
                .params("file", new File(path))
                .execute(new JsonCallback<BaseResponse<FileInfo>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<FileInfo>> data) {
                        FileInfo fileInfo = data.body().data;
                        // Reuses the launching intent as the result, so its extras come back
                        // alongside the FileInfo, which overwrites the URL under EXTRA_URL.
                        Intent intent = getIntent();
                        intent.putExtra(EXTRA_URL, fileInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        ToastUtil.showMessage(ModifyUserAvatarActivity.this, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    String path = medias.get(0).getCompressPath();
                    // The preview is set from the local file before the upload, so a failed upload
                    // still leaves the new image on screen.
                    avatarImage.setImageDrawable(BitmapDrawable.createFromPath(path));
                    uploadAvatar(path);
                    break;
                default:
                    break;
            }
        }
    }
}
