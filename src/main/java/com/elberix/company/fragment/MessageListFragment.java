/*
 * Shows the current user's system messages. The list is reloaded from the server every time the
 * tab becomes visible and on pull-to-refresh, and paging is disabled. A response flagged as cached
 * is applied only while no list is shown. An empty result resets messages to null, so the next
 * error shows the retry screen. Tapping a message opens its details, with the whole message object
 * passed as an extra.
 */
package com.elberix.company.fragment;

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

import app.user.UserStorage;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private SystemMessageAdapter adapter;
    /**
     * Null until a non-empty list arrives. onError and onSuccess use null to tell whether any
     * messages are on screen.
     */
    private ArrayList<SystemMessage> messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SystemMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        statusLayout = (StatusLayout) view.findViewById(R.id.statusLayout);
        // The list starts in the loading state. The first request comes from onVisibilityChanged.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadMessages();
            }
        });
        // Load-more is turned off because the request carries no paging cursor.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Unlike the home list, this one reloads on every visit, not only the first.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isFirstVisible) {
        if(isVisibleToUser){
            loadMessages();
        }
    }

    private void loadMessages() {
        Map<String, Object> data = new HashMap<>();
        // Only the user id is sent. The JSON of this map becomes the data query parameter.
        data.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://h5.recruit.example?method=%1$s&data=%2$s&token=%3$s", "Message.System", GsonUtil.toJson(data), UserStorage.getInstance(getActivity()).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<SystemMessage>>>() {
            @Override
            public void onError(int code, String tip) {
                // With nothing shown, the retry view appears. Otherwise a toast is shown and the
                // current list is kept.
                if (messages == null)
                    statusLayout.setStatus(StatusType.network_error);
                else{
                    ToastUtil.showMessage(getActivity(), tip);
                }
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(getActivity(), true);
            }

            @Override
            public void onEmptyData(String message) {
                // An empty result shows the no-data view and leaves messages unchanged.
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<SystemMessage>>> data) {
                // A cached response is only used while nothing has been shown yet
                if(!data.isFromCache()||messages==null) {
                    messages = data.body().data;
                    // A null or empty body also counts as no data. messages goes back to null, so
                    // later errors and cached responses treat the screen as empty.
                    if (messages == null || messages.size() == 0) {
                        statusLayout.setStatus(StatusType.not_data);
                        messages = null;
                    } else {
                        statusLayout.setStatus(StatusType.successed);
                        adapter.setMessages(messages);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Closes the pull-to-refresh indicator once the request ends.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if(object instanceof SystemMessage){
            SystemMessage message = (SystemMessage) object;
            Intent intent = new Intent(getActivity(), SystemMessageDetailsActivity.class);
            // The message object itself is passed under the bean key, which requires SystemMessage
            // to be Parcelable or Serializable for this putExtra call to compile.
            intent.putExtra("bean",message);
            startActivity(intent);
        }
    }
}
