/*
 * Shows a pull-to-refresh, paginated list of MessageList records from the Job.ApplyList endpoint,
 * and opens MessageDetailsActivity for a tapped entry. Becoming visible, pull-to-refresh and the
 * network-error retry button all go through loadList, which replaces the adapter contents and
 * resets the page counter. Pulling up calls loadMore to append the next page. The two loaders
 * share the messages field, which decides how errors and cached responses are handled, and the
 * page counter, which sets what loadMore asks for next.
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

import adapter.MessageListAdapter;

import app.user.UserStorage;

import response.HttpResponse;

import http.HttpRequestFactory;

import cache.CacheMode;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.MessageDetailsActivity;
import com.elberix.company.bean.MessageList;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 职位报名
 */
public class ApplyJobMessageFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {


    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private MessageListAdapter adapter;
    /**
     * The first batch that was shown, or null when nothing is displayed; loadList's error and
     * cache handling branch on it.
     */
    private ArrayList<MessageList> messages;
    /**
     * Page sent by the next loadMore. It is 2 after every accepted loadList and goes up by one per
     * non-empty page, so two successful pull-ups after a refresh leave it at 4.
     */
    private int page = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
        // Taps go to onItemClick below, which opens the details screen.
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) view.findViewById(R.id.statusLayout);
        // Stays in loading until loadList's first callback picks success, empty or network error.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadList();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshlayout) {
                loadMore();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isFirst) {
        // isFirst is ignored, so every return to this page reloads the list and discards appended
        // pages.
        if (isVisibleToUser) {
            loadList();
        }
    }

    private void loadList() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        // The query carries the method, the JSON of the uid map and the stored token. No cache
        // mode is set, so onSuccess filters responses marked as coming from the cache.
        HttpRequestFactory
                .get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.ApplyList", GsonUtil.toJson(map),
                        UserStorage.getInstance(getActivity()).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<MessageList>>>() {

                    @Override
                    public void onError(int status, String message) {
                        // Before any list is shown, the error takes over the screen and its retry
                        // button reloads; afterwards the list stays and the message is only
                        // toasted.
                        if (messages == null) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(getActivity(), message);
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(getActivity(), true);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<MessageList>>> response) {
                        // A cached response is ignored once data has been shown
                        if (!response.isFromCache() || messages == null) {
                            messages = response.body().data;
                            if (messages == null || messages.size() == 0) {
                                statusLayout.setStatus(StatusType.not_data);
                                // Cleared so an empty result counts as nothing shown: a later
                                // error shows the error screen, and a later cached response is
                                // accepted again.
                                messages = null;
                            } else {
                                statusLayout.setStatus(StatusType.successed);
                                adapter.setMessages(messages);
                                adapter.notifyDataSetChanged();
                            }
                            // Reset on every accepted result, empty or not, so the next pull-up
                            // requests page 2.
                            page = 2;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Called for every outcome so the refresh header always stops.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        // The page number goes as a string inside the JSON data parameter.
        map.put("page", "" + page);
        HttpRequestFactory
                .get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.ApplyList", GsonUtil.toJson(map),
                        UserStorage.getInstance(getActivity()).getToken()))
                .tag(this).cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<BaseResponse<ArrayList<MessageList>>>() {

                    @Override
                    public void onError(int status, String message) {
                        ToastUtil.showMessage(getActivity(), message);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        ToastUtil.showMessage(getActivity(), "没有更多了");
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<MessageList>>> response) {
                        ArrayList<MessageList> data = response.body().data;
                        // page moves on only when items arrive, so a failed or empty pull-up asks
                        // for the same page next time.
                        if (data != null && data.size() != 0) {
                            adapter.addMessages(data);
                            adapter.notifyDataSetChanged();
                            page++;
                        } else {
                            ToastUtil.showMessage(getActivity(), "没有更多了");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops the load-more footer after success, empty data or error.
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // getItem returns Object, so only MessageList entries open the details screen; any other
        // item is ignored.
        if (item instanceof MessageList) {
            MessageList ms = (MessageList) item;
            Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
            // The entry's uid, j_id and id go to the details screen under the keys worker_id, j_id
            // and id.
            intent.putExtra("worker_id", ms.getUid());
            intent.putExtra("j_id", ms.getJ_id());
            intent.putExtra("id", ms.getId());
            startActivity(intent);
        }
    }
}
