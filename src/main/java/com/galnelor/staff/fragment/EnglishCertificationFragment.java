/*
 * Lists the certifications of one type, taken from the fragment arguments, using the
 * "Qualification.lists" method and a two-column grid. CertificationFragment creates one instance
 * per tab with a different type. The list reloads each time the page becomes visible, on
 * pull-to-refresh, and from the network-error button, all through loadCertifications. onFinish
 * stops the refresh indicator after every request, so pull-to-refresh ends whatever the result.
 */
package com.galnelor.staff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.CertificationAdapter;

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
import com.galnelor.staff.bean.Certification;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnglishCertificationFragment extends ViewPagerFragment {

    /**
     * This is the arguments key the parent uses to pass the certification type, and it is read
     * back in loadCertifications.
     */
    public static final String TYPE_KEY = "type";
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CertificationAdapter adapter;
    /**
     * This holds the latest successful result; nothing checks it before loading, unlike on the
     * collection pages.
     */
    private ArrayList<Certification> certifications;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_english_certification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh stays enabled here and runs the same load as the first display.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadCertifications();
            }
        });
        // Load-more is turned off because the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = view.findViewById(R.id.gridView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CertificationAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        statusLayout = view.findViewById(R.id.statusLayout);
        // The loading state is shown only until the first callback, since later loads do not reset
        // it.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCertifications();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isViewCreated) {
        if (isVisibleToUser) {
            // This reloads every time the page becomes visible, so switching tabs back and forth
            // requests the list again.
            loadCertifications();
        }
    }

    private void loadCertifications() {
        Map<String, String> params = new HashMap<>();
        // If the arguments have no type, "1" is sent. For example, the second tab sends
        // Certification.TYPE[1] as "type".
        params.put("type", getArguments().getString(TYPE_KEY, "1"));
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        // For the first tab, data is the JSON of a map holding "type" and "uid", in HashMap order,
        // and the token fills %3$s.
        HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Qualification.lists", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Certification>>>() {
                    @Override
                    public void onError(int i, String s) {
                        // A failure before any success shows the network-error view; after a
                        // success the grid stays and only a toast with the message appears.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(getActivity(), s);
                        }
                    }

                    @Override
                    public void onEmptyData(String s) {
                        // An empty result replaces the grid with the no-data view, even when an
                        // earlier request had filled it.
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Certification>>> httpResponse) {
                        statusLayout.setStatus(StatusType.successed);
                        certifications = httpResponse.body().data;
                        adapter.setCertifications(certifications);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNeedLogin(String s) {
                        // Unlike the collection pages, this passes false as the dialog's second
                        // argument.
                        DialogUtils.showReloginDialog(EnglishCertificationFragment.this, false);
                    }

                    @Override
                    public void onFinish() {
                        // This runs after every outcome, so a pull-to-refresh started by the user
                        // always stops spinning.
                        refreshLayout.finishRefresh();
                    }
                });
    }
}
