/*
 * Builds the staff home tab: four shortcut tiles either open the attendance, real-name and resume
 * screens or switch the hosting MainActivity to tab 1. A banner carousel is refreshed on every
 * visibility change: loadBanners requests the poster list and hands the result to showBanners.
 * showBanners stores each list it draws in the banners field. On error or empty data, the last
 * stored list is drawn again. A null or empty list hides the whole top area.
 */
package com.galnelor.staff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.user.UserStorage;

import banner.BannerConfig;
import binder.BannerBinder;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.activity.AttenceActivity;
import com.galnelor.staff.activity.CreateResumeActivity;
import com.galnelor.staff.activity.MainActivity;
import com.galnelor.staff.activity.RealNameActivity;
import com.galnelor.staff.bean.Banner;
import com.sunfusheng.glideimageview.ImageLoader;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends ViewPagerFragment {

    /**
     * The list most recently passed to showBanners. It stays null until the first callback, so an
     * error before any successful load hides the carousel.
     */
    private ArrayList<Banner> banners;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_staff, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SuperTextView signInView = view.findViewById(R.id.tv_signin);
        signInView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                Intent intent = new Intent(getActivity(), AttenceActivity.class);
                startActivity(intent);
            }
        });

        SuperTextView zpxxView = view.findViewById(R.id.tv_zpxx);
        zpxxView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                // The tab switch only happens when the fragment sits inside MainActivity; under
                // any other host the click does nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).selectTab(1);
                }
            }
        });

        SuperTextView smrzView = view.findViewById(R.id.tv_smrz);
        smrzView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                Intent intent = new Intent(getActivity(), RealNameActivity.class);
                startActivity(intent);
            }
        });

        SuperTextView resumeView = view.findViewById(R.id.tv_resume);
        resumeView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                Intent intent = new Intent(getActivity(), CreateResumeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isInitial) {
        // Both flags are ignored, so a request goes out on every visibility change, whether the
        // tab is being shown or hidden.
        loadBanners();
    }

    private void loadBanners() {
        Map<String, String> map = new HashMap<>();
        // The filter map is serialized with GsonUtil into the second format slot; the method name
        // fills slot 1 and the stored token fills slot 3.
        map.put("spaceid", "2");
        map.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://h5.staffhub.example?method=%1$s&data=%2$s&token=%3$s", "Poster.Lists", GsonUtil.toJson(map), UserStorage.getInstance(getActivity()).getToken());
        // The request is tagged with this fragment, and the response type is a BaseResponse whose
        // data field holds the banner list.
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<ArrayList<Banner>>>() {
            @Override
            public void onError(int code, String msg) {
                // Redraws the cached list so a failed refresh leaves the previous banners in
                // place, or hides the area if nothing was ever loaded.
                showBanners(banners);
            }

            @Override
            public void onEmptyData(String msg) {
                showBanners(banners);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Banner>>> response) {
                showBanners(response.body().data);
            }

            @Override
            public void onNeedLogin(String msg) {
                // A login-expired response only shows the relogin dialog and leaves the carousel
                // untouched.
                DialogUtils.showReloginDialog(HomeFragment.this, true);
            }
        });
    }

    /**
     * Caches data before checking it, so a successful empty response clears the cache too. It
     * reads views through getView(), so it needs the fragment's layout to still exist when the
     * callback arrives.
     */
    private void showBanners(ArrayList<Banner> data) {
        banners = data;
        //处理图片滚动
        View view = getView().findViewById(R.id.layout_top);
        if (data == null || data.size() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        BannerViewPager bannerViewPager = (BannerViewPager) getView().findViewById(R.id.viewPager);
        ZoomIndicator indicator = getView().findViewById(R.id.bottom_scale_layout);
        // Old pages and indicator dots are cleared before rebinding, so repeated refreshes do not
        // stack duplicate pages.
        bannerViewPager.removeAllViews();
        indicator.removeAllViews();

        bannerViewPager.setPageListener(
                new BannerConfig.Builder()
                        .setData(data)
                        .setIndicator(indicator)
                        .build()
                ,
                R.layout.banner_adapter_home_staff,
                new BannerBinder() {
                    @Override
                    public void bind(View view, Object item) {
                        // The cast holds because the config was built from a Banner list.
                        Banner banner = (Banner) item;
                        ImageView imageView = view.findViewById(R.id.image);
                        // Shows image_default until the banner image URL has loaded.
                        ImageLoader.with(imageView).load(banner.getImg(), R.drawable.image_default);
                    }
                });
    }
}
