/*
 * Lists the goods the current user has collected, using the "Collection.goodsList" method and a
 * two-column staggered grid. onViewCreated only wires up the grid and the retry button. The first
 * load waits until onVisibilityChanged reports the page visible while goods is still null.
 * loadGoods puts the status layout into its loading state, and one of the callbacks then moves it
 * to success, no-data or network error.
 */
package com.galnelor.staff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.GoodRecyclerAdapter;

import app.user.UserStorage;

import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.Good;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品收藏
 */

public class CollectionGoodsFragment extends ViewPagerFragment {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private GoodRecyclerAdapter adapter;
    /**
     * This stays null until a successful load, and onVisibilityChanged uses that to avoid fetching
     * again.
     */
    private ArrayList<Good> goods;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_goods, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.gridView);
        // A staggered layout with two vertical columns lets items of different heights pack
        // without lining up in rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GoodRecyclerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        statusLayout = view.findViewById(R.id.statusLayout);
        // The retry button calls loadGoods, which first resets the status layout to loading.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });
    }

    private void loadGoods() {

        // The loading state is set on every call, including retries, and not in onViewCreated as
        // on the other collection pages.
        statusLayout.setStatus(StatusType.loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Collection.goodsList", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Good>>>() {
                    @Override
                    public void onError(int code, String message) {
                        // Before any success this shows the network-error view. Once goods are on
                        // screen, a later failure only shows a toast with the server message.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(getActivity(), message);
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        // Empty data leaves goods null, so the next time the page becomes visible
                        // it requests again.
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Good>>> httpResponse) {
                        statusLayout.setStatus(StatusType.successed);
                        // Storing the result here both feeds the adapter and marks the page as
                        // loaded.
                        goods = httpResponse.body().data;
                        adapter.setGoods(goods);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(CollectionGoodsFragment.this, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isViewCreated) {
        if (isVisibleToUser) {
            // With goods still null, each time the page becomes visible it loads again, until one
            // request succeeds.
            if (goods == null) {
                loadGoods();
            }
        }
    }
}
