/*
 * Builds the shop home page: a city label, a banner pager, a category grid and a grid of
 * recommended goods. Loading runs as one chain in which each step starts the next only from its
 * success callback: location, then banners, then categories, then recommended goods. If any step
 * fails or returns empty, the chain stops there. Both grids are filled only when the last step
 * succeeds. The goods field is the marker for a finished load: becoming visible starts the chain
 * only while it is null. Pull-to-refresh and the network-error retry always restart the chain from
 * the location step.
 */
package com.galnelor.staff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ToastUtil;

import app.adapter.HomeCategoryAdapter;
import app.adapter.GoodGridAdapter;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.bean.TencentMapLocation;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.StillGridView;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.IpLocationCache;
import com.galnelor.staff.activity.GoodDetailsActivity;
import com.galnelor.staff.activity.GoodListActivity;
import com.galnelor.staff.activity.MessageActivity;
import com.galnelor.staff.bean.Banner;
import com.galnelor.staff.bean.Category;
import com.galnelor.staff.bean.Good;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import banner.BannerConfig;

import binder.BannerBinder;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends ViewPagerFragment {
    private SmartRefreshLayout refreshLayout;
    private StillGridView categoryGrid;
    private HomeCategoryAdapter categoryAdapter;
    private StatusLayout statusLayout;
    private StillGridView goodGrid;
    private GoodGridAdapter goodAdapter;
    /**
     * Label set from the location lookup at the start of each load chain.
     */
    private TextView cityView;

    /**
     * Stays null until the recommended-goods request succeeds. Visibility changes use it to decide
     * whether the chain still has to run.
     */
    private ArrayList<Good> goods;
    /**
     * Category list from the server, with an extra first entry added on the client. It is kept so
     * the whole list can be passed to the goods list screen.
     */
    private ArrayList<Category> categories;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityView = view.findViewById(R.id.tv_city);
        view.findViewById(R.id.image_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });
        // getView() is already set by the time onViewCreated runs, so this finds the same tree as
        // the view parameter.
        categoryGrid = (StillGridView) getView().findViewById(R.id.gridView_category);
        categoryAdapter = new HomeCategoryAdapter(getActivity());
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof Category) {
                    Category category = (Category) object;
                    Intent intent = new Intent(getActivity(), GoodListActivity.class);
                    // The chosen category's id and the full category list, including the added
                    // first entry, go to the goods list screen. That screen gets the whole set,
                    // not just the tapped item.
                    intent.putExtra("sc_id", category.getSc_id());
                    intent.putExtra("categories", categories);
                    startActivity(intent);
                }
            }
        });
        // Both grids are made non-focusable, likewise for the goods grid below.
        categoryGrid.setFocusable(false);
        goodGrid = (StillGridView) getView().findViewById(R.id.gridView);
        goodAdapter = new GoodGridAdapter(getActivity());
        goodGrid.setAdapter(goodAdapter);
        goodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof Good) {
                    Good good = (Good) object;
                    Intent intent = new Intent(getActivity(), GoodDetailsActivity.class);
                    // Only the goods id is passed; the detail screen receives no other goods data.
                    intent.putExtra("sg_id", good.getSg_id());
                    startActivity(intent);
                }
            }
        });
        goodGrid.setFocusable(false);

        statusLayout = view.findViewById(R.id.statusLayout);
        // Loading is shown until some step of the chain reports success, empty data or an error.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLocation();
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadLocation();
            }
        });
        // Load-more is off; each refresh restarts the full chain.
        refreshLayout.setEnableLoadMore(false);

    }

    /**
     * First step of the chain. Whatever the location callback delivers, the banner request is
     * started, so a failed lookup only changes the city label and does not stop the page from
     * loading.
     */
    private void loadLocation() {
        IpLocationCache.getLocation(new IpLocationCache.LocationCallback() {
            @Override
            public void onLocation(TencentMapLocation location) {
                if (location == null) {
                    // A null location shows a fixed placeholder label instead of a city name.
                    cityView.setText("未定位");
                } else {
                    // The city is read through result, then ad_info, then city on the location
                    // object.
                    cityView.setText(location.getResult().getAd_info().getCity());
                }
                loadBanners();
            }
        });

    }

    @Override
    public void onVisibilityChanged(boolean isVisibility, boolean isChange) {
        if (isVisibility) {
            // Once recommended goods have loaded, returning to this page does not reload. Only a
            // pull or the retry button will fetch again.
            if (goods == null) {
                loadLocation();
            }
        }
    }

    /**
     * 商品分类
     */
    private void loadCategories() {
        // Step three of the chain: sends the user id as JSON with the token, and starts the goods
        // request on success.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Goods.category", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {

            @Override
            public void onError(int code, String msg) {
                // The check uses the status page state, not a data field. Before any success the
                // full error page is shown; after one, a toast keeps the current content.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(getActivity(), msg);
                }
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> response) {
                // The goods request is started before categories is assigned on the next line. The
                // grid is filled from this field only in the goods success callback.
                loadRecommendGoods();
                categories = response.body().data;
                // A Category with only its name set is inserted at index 0, so the grid always
                // starts with this entry before the server's categories.
                Category category = new Category();
                category.setCategory_name("全部");
                categories.add(0, category);

            }

            @Override
            public void onNeedLogin(String msg) {
                // Unlike the banner step, which passes true, this step and the goods step pass
                // false to the relogin dialog.
                DialogUtils.showReloginDialog(ShopFragment.this, false);
            }

            @Override
            public void onFinish() {
                // Every step stops the refresh spinner when it finishes. The spinner can stop
                // while later steps of the chain are still running.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 推荐商品
     */
    private void loadRecommendGoods() {
        // Final step of the chain; its success callback is the only place either grid gets data.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Goods.recommend", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Good>>>() {

            @Override
            public void onError(int code, String msg) {
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(getActivity(), msg);
                }
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Good>>> response) {
                // Both grids are updated together here, so categories and goods appear at the same
                // moment. Setting goods to non-null also stops later visibility changes from
                // reloading.
                statusLayout.setStatus(StatusType.successed);
                categoryAdapter.setCategories(categories);
                categoryAdapter.notifyDataSetChanged();
                goods = response.body().data;
                goodAdapter.setGoods(goods);
                goodAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(ShopFragment.this, false);
            }

            @Override
            public void onFinish() {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 获取首页banner图
     */
    private void loadBanners() {
        // Step two of the chain. Besides the user id, a fixed spaceid of "4" goes in the JSON data
        // parameter.
        Map<String, String> params = new HashMap<>();
        params.put("spaceid", "4");
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Poster.Lists", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Banner>>>() {

            @Override
            public void onError(int code, String msg) {
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(getActivity(), msg);
                }
            }

            @Override
            public void onEmptyData(String msg) {
                // Empty banner data shows the no-data page and stops the chain, so categories and
                // goods are not requested either.
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Banner>>> response) {

                // Banners are shown before the category request starts, so they can appear while
                // the grids are still empty.
                showBanners(response.body().data);
                loadCategories();
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(ShopFragment.this, true);
            }

            @Override
            public void onFinish() {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Looks up the pager and indicator on each call and hands them a new config built from the
     * given banners. Each page inflates the staff banner layout and is bound by the binder below.
     */
    private void showBanners(final ArrayList<Banner> banners) {
        BannerViewPager viewPager = (BannerViewPager) getView().findViewById(R.id.viewPager);
        ZoomIndicator indicator = getView().findViewById(R.id.bottom_scale_layout);
        viewPager.setPageListener(new BannerConfig.Builder().setData(banners).setIndicator(indicator).build(), R.layout.banner_adapter_home_staff, new BannerBinder() {
            @Override
            public void bind(View view, Object data) {
                // Items from the config are cast to Banner, because the config was built from a
                // Banner list.
                Banner banner = (Banner) data;
                ImageView imageView = view.findViewById(R.id.image);
                // Loads the banner's image URL into the page image, with the default drawable used
                // as the placeholder.
                com.sunfusheng.glideimageview.ImageLoader.with(imageView).load(banner.getImg(), R.drawable.image_default);
            }
        });
    }
}
