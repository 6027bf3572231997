/*
 * Shows the certification screen: a banner carousel above two tabs, each tab holding an
 * EnglishCertificationFragment that lists one certification type. onViewCreated builds the two
 * child fragments and binds them, in the same order as titles, to the pager and tab strip. Each
 * time the page becomes visible, loadCertifications fetches the banner list with the
 * "Poster.Lists" method. Its callback always ends in showBanners, which rebuilds the carousel from
 * the data or from one placeholder banner.
 */
package com.galnelor.staff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adapter.FragmentAdapter;

import app.user.UserStorage;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.flyco.tablayout.SlidingTabLayout;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.StillViewPager;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.Banner;
import com.galnelor.staff.bean.Certification;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import banner.BannerConfig;

import binder.BannerBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The banner list is not cached, so the banners are fetched again every time this page becomes
 * visible.
 */
public class CertificationFragment extends ViewPagerFragment {

    private StillViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index i of titles labels the tab whose fragment receives Certification.TYPE[i], so both
     * arrays must stay in the same order.
     */
    private String[] titles = {"星辰职业认证", "国家技能鉴定"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_certification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again when the view is recreated; without clearing, the list would
        // grow to four fragments while there are only two titles.
        fragments.clear();
        EnglishCertificationFragment one = new EnglishCertificationFragment();
        Bundle bundle = new Bundle();
        // Each child reads its type from its arguments under TYPE_KEY; the first tab gets TYPE[0]
        // and the second gets TYPE[1].
        bundle.putString(EnglishCertificationFragment.TYPE_KEY, Certification.TYPE[0]);
        one.setArguments(bundle);
        fragments.add(one);

        EnglishCertificationFragment two = new EnglishCertificationFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString(EnglishCertificationFragment.TYPE_KEY, Certification.TYPE[1]);
        two.setArguments(bundle1);
        fragments.add(two);

        viewPager = view.findViewById(R.id.viewPager_certfication);
        tabLayout = view.findViewById(R.id.tabLayout_certfication);

        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setScanScroll(true);
        // With only two tabs, a limit of two off-screen pages keeps both child fragments alive
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        // The tab strip takes its labels from titles and follows the pager that was set up just
        // above.
        tabLayout.setViewPager(viewPager, titles);
    }


    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isViewCreated) {
        if (isVisibleToUser) {
            loadCertifications();
        }
    }

    private void loadCertifications() {
        Map<String, String> params = new HashMap<>();
        // "spaceid" is sent as the fixed value "3" together with the current user's id.
        params.put("spaceid", "3");
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        // The positional format fills %1$s with the method name, %2$s with the params map as JSON
        // and %3$s with the stored token. Tagging the request with this fragment ties it to this
        // screen.
        HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Poster.Lists", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Banner>>>() {
                    @Override
                    public void onError(int i, String s) {
                        // On an error, and likewise on empty data, the carousel still gets one
                        // placeholder page instead of being left blank.
                        showBanners(null);
                    }

                    @Override
                    public void onEmptyData(String s) {
                        showBanners(null);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Banner>>> httpResponse) {
                        showBanners(httpResponse.body().data);
                    }

                    @Override
                    public void onNeedLogin(String s) {
                        DialogUtils.showReloginDialog(CertificationFragment.this, true);
                    }
                });
    }

    private void showBanners(ArrayList<Banner> banners) {
        BannerViewPager viewPager = getView().findViewById(R.id.banner_certfication);
        ZoomIndicator indicator = getView().findViewById(R.id.bottom_scale_layout);
        // Old pages and indicator dots are cleared first so that a repeated load does not stack on
        // top of the previous carousel.
        viewPager.removeAllViews();
        indicator.removeAllViews();
        // A null list, sent from the error and empty callbacks, becomes a single default Banner,
        // which the binder below draws with the local banner drawable.
        if (banners == null) {
            banners = new ArrayList<>();
            banners.add(new Banner());
        }

        viewPager.setPageListener(new BannerConfig.Builder()
                .setData(banners)
                .setIndicator(indicator)
                .build(), R.layout.banner_adapter_home_staff, new BannerBinder() {
            @Override
            public void bind(View v, Object data) {
                Banner banner = (Banner) data;
                ImageView imageView = v.findViewById(R.id.image);
                // TextUtils.isEmpty is true for both null and "", so a banner with no image URL
                // falls back to R.drawable.banner. Any other URL is loaded into the view with
                // R.drawable.image_default passed alongside it.
                if (TextUtils.isEmpty(banner.getImg())) {
                    imageView.setImageResource(R.drawable.banner);
                } else {
                    com.sunfusheng.glideimageview.ImageLoader.with(imageView).load(banner.getImg(), R.drawable.image_default);
                }
            }
        });
    }
}
