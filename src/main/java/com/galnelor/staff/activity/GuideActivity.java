/*
 * Shows onboarding pages from a fixed list of drawables in a pager, with an indicator and a start
 * button. Tapping start saves the current version code in preferences and then routes the user. A
 * banner in the intent sends them to the ad page. Otherwise no stored user, or user type 0, goes
 * to login; a gesture-password preference goes to gesture login; everything else goes to the
 * company or personal main screen. The ad and main screens receive this intent's extras and data.
 * Every branch calls finish, so back does not return here.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import app.user.UserStorage;
import util.AppInfoUtil;
import storage.PreferenceStore;

import com.allen.library.SuperButton;
import com.elberix.company.activity.GestureLoginActivity;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.staff.bean.Banner;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;
import com.zhengsr.viewpagerlib.view.GlideViewPager;

import banner.BannerConfig;
import binder.BannerBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends FragmentActivity {

    /**
     * The order of this array is the order of the pages.
     */
    private static final int[] guideImages = new int[]{R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four}; //引导页资源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    public void initViews() {
        GlideViewPager glide = (GlideViewPager) findViewById(R.id.splase_viewpager);
        ZoomIndicator indicator = (ZoomIndicator) findViewById(R.id.splase_bottom_layout);
        SuperButton startBtn = (SuperButton) findViewById(R.id.splase_start_btn); //开始使用按钮

        // Boxes the resource ids into a list, because the config builder takes a List<Integer>.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
            list.add(guideImages[i]);
        }

        // The binder is called for each page with one list element, the resource id as an Integer,
        // which is cast back and set on the icon view of image_layout.
        glide.setPageListener(new BannerConfig.Builder<Integer>()
                        .setData(list) //设置数据源
                        .setIndicator(indicator)
                        .setStartButton(startBtn)
                        .build(), R.layout.image_layout,
                new BannerBinder() {
                    @Override
                    public void bind(View view, Object o) {
                        ImageView img = (ImageView) view.findViewById(R.id.icon);
                        img.setImageResource((Integer) o);
                    }

                });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNextPage();
            }
        });
    }

    /**
     * 进入下一个页面
     */
    private void enterNextPage() {
        // 需要进入首页？还是广告页？
        PreferenceStore sp = new PreferenceStore(GuideActivity.this);
        int version = AppInfoUtil.getVersionCode(GuideActivity.this);
        // Saved before any branch runs, so every exit path records the current version code.
        sp.putInt("versionCode", version);  // 保存当前版本号

        Banner adBanner = (Banner) getIntent().getSerializableExtra("banner");
        if (adBanner != null) {
            Intent i = new Intent(this, AdActivity.class);
            // Extras and data are forwarded so the ad page gets the same banner and link data this
            // activity was started with.
            i.putExtras(getIntent());
            i.setData(getIntent().getData());
            startActivity(i);
            finish();

        } else {
            // 判断是否登录
            UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
            if (userInfo == null) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                // Type 0 is treated the same as having no stored user.
                if (userInfo.getUser_type() == 0) {     // 用户类型为0，跳登录页登录
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    // 判断设置手势密码，已设置跳手势密码页
                    boolean useGesturePassword = sp.getBoolean("GesturePassword", false);
                    // The preference defaults to false, so a user who never set it goes straight
                    // to a main screen.
                    if (useGesturePassword) {
                        startActivity(new Intent(this, GestureLoginActivity.class));
                        finish();
                    } else {
                        // 跳主页
                        Intent i;
                        // Type 2 opens the company MainActivity; any other nonzero type opens this
                        // package's MainActivity.
                        if (userInfo.getUser_type() == 2) { // 企业
                            i = new Intent(this, com.elberix.company.activity.MainActivity.class);
                        } else { // 个人
                            i = new Intent(this, MainActivity.class);
                        }
                        i.putExtras(getIntent());
                        i.setData(getIntent().getData());
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
    }
}
