/*
 * Splash screen that checks permissions, fetches an optional ad banner and routes to the next
 * screen. Each resume runs the permission check; closing it finishes the app, and completing it
 * starts loadBanners. The banner list is fetched, the first banner's image is downloaded or read
 * from the bitmap cache, and only then does gotoNextPage choose the destination. Any failure along
 * the way still ends in gotoNextPage, with banners null or empty so no ad is shown.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import util.AppInfoUtil;
import storage.PreferenceStore;

import app.user.UserStorage;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.elberix.company.activity.GestureLoginActivity;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.staff.bean.Banner;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import http.HttpRequestFactory;

import cache.CacheMode;

import callback.BitmapCallback;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WelcomeActivity extends FragmentActivity {


    /**
     * Null or empty means no ad; loadBannerImage sets it to null when the image fails so routing
     * skips the ad.
     */
    private ArrayList<Banner> banners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen repeats the permission check and the
        // banner load.
        HiPermission.create(this)
                .checkPermissions(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        finish();

                    }

                    @Override
                    public void onFinish() {
                        loadBanners();

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGrant(String permission, int position) {

                    }
                });
    }

    /**
     * 跳转到下一个界面
     */
    private void gotoNextPage() {
        // Routing order: a changed version code goes to the guide; otherwise a banner goes to the
        // ad; otherwise login, gesture login or the main screen based on the stored user.
        PreferenceStore helper = new PreferenceStore(this);
        // 获取存储的版本号
        int sharedVersionCode = helper.getInt("versionCode", 0);
        // 获取当前的版本号
        int versionCode = AppInfoUtil.getVersionCode(this);
        if (sharedVersionCode != versionCode) {
            // 第一次安装或者更新后第一次打开
            Intent intent = new Intent(this, GuideActivity.class);
            // Extras and data from the launching intent are forwarded so whatever started the app
            // still reaches the guide.
            intent.putExtras(getIntent());
            // The first banner is passed along only when one was loaded.
            if (banners!=null && banners.size()>0){
                intent.putExtra("banner", banners.get(0));
            }
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        } else {
            // 常规
            if (banners != null && banners.size() > 0) {
                Intent intent = new Intent(this, AdActivity.class);
                intent.putExtra("banner", banners.get(0));
                startActivity(intent);
                finish();
            } else {
                UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
                // No stored user, or a user_type of 0, sends the user to the normal login.
                if (userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {

                    if (userInfo.getUser_type() == 0) {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    } else {
                        // The "GesturePassword" preference, off by default, routes logged-in users
                        // through gesture login first.
                        if (helper.getBoolean("GesturePassword", false)) {
                            startActivity(new Intent(this, GestureLoginActivity.class));
                            finish();
                        } else {
                            Intent intent = new Intent(this, com.galnelor.staff.activity.MainActivity.class);
                            // user_type 2 opens the company main screen; other logged-in types
                            // open the staff main screen.
                            if (userInfo.getUser_type() == 2) {
                                intent = new Intent(this, com.elberix.company.activity.MainActivity.class);
                            }
                            // Forwards the launch extras and data to the main screen as well.
                            intent.putExtras(getIntent());
                            intent.setData(getIntent().getData());
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }
    }

    private void loadBanners() {
        Map map = new HashMap();
        map.put("spaceid", "1");
        // No token is sent; String.format turns the null argument into the text "null" in the URL.
        HttpRequestFactory.<BaseResponse<ArrayList<Banner>>>get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Poster.Lists", GsonUtil.toJson(map), null))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Banner>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Banner>>> response) {
                        // The list is stored first because loadBannerImage and gotoNextPage both
                        // read the field.
                        banners = response.body().data;
                        loadBannerImage();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int code,String message) {
                        // Errors and empty data skip the ad and continue routing directly.
                        gotoNextPage();

                    }

                    @Override
                    public void onEmptyData(String message) {
                        gotoNextPage();
                    }
                });
    }

    private void loadBannerImage() {
        // No banners means nothing to preload, so routing happens at once.
        if (banners == null || banners.size() == 0) {
            gotoNextPage();
            return;
        }
        Banner banner = banners.get(0);
        // The first banner's image is cached under its own URL as the key and decoded at screen
        // width and height for the ad screen.
        HttpRequestFactory.<Bitmap>get(banner.getImg())
                .tag(this)
                .cacheKey(banner.getImg())
                .cacheMode(CacheMode.BITMAP_CACHE)
                .execute(new BitmapCallback(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this)) {
                    @Override
                    public void onSuccess(HttpResponse<Bitmap> response) {
                        // Routing happens only while banners is still set.
                        if (banners != null) {
                            gotoNextPage();
                        }
                    }

                    @Override
                    public void onCacheSuccess(HttpResponse<Bitmap> response) {
                        // A cached image is handled the same as a downloaded one.
                        onSuccess(response);

                    }

                    @Override
                    public void onError(HttpResponse<Bitmap> response) {
                        // Clearing the list makes gotoNextPage skip the ad when its image could
                        // not be loaded.
                        banners = null;
                        gotoNextPage();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Cancels this activity's tagged requests so a late callback cannot start the next screen
        // after the user backs out.
        HttpRequestFactory.getInstance().cancelTag(this);
        super.onBackPressed();
    }
}
