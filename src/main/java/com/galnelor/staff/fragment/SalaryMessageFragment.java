/*
 * Shows the signed-in user's wage messages in a pull-to-refresh list and opens a detail screen
 * when a row is tapped. One request method feeds the list, and it is started from three places:
 * the fragment becoming visible, a pull on the refresh layout, and the retry button on the
 * network-error page. The messages field holds what is on screen and decides how a later failure
 * is reported. A full error page is shown only while nothing has loaded; once a list is shown, a
 * toast is used instead.
 */
package com.galnelor.staff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.ToastUtil;

import adapter.SystemMessageAdapter;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.SystemMessageDetailsActivity;
import com.elberix.company.bean.SystemMessage;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SalaryMessageFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    private SystemMessageAdapter adapter;
    private StatusLayout statusLayout;
    /**
     * Null until a non-empty list has been shown, and set back to null when a response is empty.
     * Both the error callback and the cache check rely on this to know whether a list is already
     * on screen.
     */
    private ArrayList<SystemMessage> messages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new SystemMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        statusLayout = view.findViewById(R.id.statusLayout);
        // The loading state stays until the first request reports success, empty data or an error.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSalaryMessages();
            }
        });
        // A pull re-runs the same request as the first load, so a refresh replaces the whole list
        // instead of adding to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadSalaryMessages();
            }
        });
        // Load-more is disabled because one request returns the whole list, with no paging
        // parameter.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibility, boolean isChange) {
        // A reload starts on every change to visible, not just the first, so switching back to
        // this page fetches again.
        if (isVisibility) {
            loadSalaryMessages();
        }
    }

    /**
     * 消息列表
     */
    private void loadSalaryMessages() {
        // Sends a GET whose data parameter is the JSON of a map holding only the user id, with the
        // user's token appended. The request is tagged with this fragment.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Message.wages", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<SystemMessage>>>() {

            @Override
            public void onError(int code, String msg) {
                // With nothing on screen, the error page and its retry button replace the empty
                // list. Otherwise the stale list stays and only the message is toasted.
                if (messages == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(getActivity(), msg);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(getActivity(), true);
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<SystemMessage>>> response) {
                // A cached response is applied only if nothing is shown yet; a response from the
                // network always replaces the list. For example, cache then network on a fresh
                // screen: the cache fills the list and the network reply overwrites it. Cache
                // after a loaded list: ignored.
                if ((!response.isFromCache()) || messages == null) {
                    messages = response.body().data;
                    // An empty or missing list counts as no data. The field is reset to null so
                    // that a later error shows the full error page rather than a toast over a
                    // blank screen.
                    if (messages == null || messages.size() == 0) {
                        statusLayout.setStatus(StatusType.not_data);
                        messages = null;
                        return;
                    }
                    statusLayout.setStatus(StatusType.successed);
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFinish() {
                // Runs after every outcome so the refresh spinner stops on both success and
                // failure.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is checked with instanceof before the cast, and the whole SystemMessage is
        // passed to the detail screen as the "bean" extra.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof SystemMessage) {
            SystemMessage message = (SystemMessage) object;
            Intent intent = new Intent(getActivity(), SystemMessageDetailsActivity.class);
            intent.putExtra("bean", message);
            startActivity(intent);
        }
    }
}
