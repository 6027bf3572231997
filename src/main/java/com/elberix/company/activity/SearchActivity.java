/*
 * Searches workers by keyword as the user types and loads further results on pull-up. Every change
 * that leaves text in the search box runs searchWorkers, which sends the user id and the whole
 * current text to the User.Workers method. Clearing the box hides the list. loadMoreWorkers sends
 * the same request plus the update_at of the last shown row as a cursor, and appends whatever
 * comes back. The error callback reads the status overlay's current state to decide whether a
 * search has already succeeded.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ToastUtil;

import adapter.WorkerListAdapter2;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.WorkerList;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActitity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchEdit;
    private ImageView clearButton;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private WorkerListAdapter2 searchAdapter;
    private Dialog loadingDialog;


    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text, even a single character, starts a new search, so fast typing can
            // send several overlapping requests.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchWorkers();

            } else {
                clearButton.setVisibility(View.GONE);
                // 清空输入框内容时，重置页面
                statusLayout.setStatus(StatusType.successed);
                listView.setVisibility(View.GONE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_company);
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        searchAdapter = new WorkerListAdapter2();
        listView.setAdapter(searchAdapter);
    }

    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.image_clear);
        clearButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action, because the text
                // watcher has already searched for the current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);



        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Starts in the content state rather than loading, since nothing is fetched until text is
        // typed.
        statusLayout.setStatus(StatusType.successed);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchWorkers();
            }
        });
        searchEdit.addTextChangedListener(textWatcher);
        loadingDialog = new LoadingDialog(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is off; only pull-up load-more is used, and loadMoreWorkers handles
        // it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshLayout) {
                loadMoreWorkers();
            }
        });
    }
    private void searchWorkers() {
        // Both views are made visible again because clearing the box hides them.
        statusLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // Set to loading before the request is sent; onError relies on this state.
        statusLayout.setStatus(StatusType.loading);
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The raw, untrimmed text is sent as kw, and the JSON is URI-encoded before it goes into
        // the query string.
        params.put("kw",searchEdit.getText().toString());

        ((RequestBuilder)HttpRequestFactory.get(String.format("https://h5.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "User.Workers",Uri.encode(GsonUtil.toJson(params)), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
            @Override
            public void onError(int code, String message) {

                // Status was set to loading when this search began, so the error page shows unless
                // something else has set success in the meantime, such as an overlapping search
                // succeeding or the box being cleared. In that case only a toast appears.
                if(statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                }else {
                    ToastUtil.showMessage(SearchActivity.this,message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);

            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> response) {
                ArrayList<WorkerList> workers = response.body().data;
                if(workers == null || workers.size() ==0){
                    // An empty result shows the no-data state and leaves the adapter unchanged.
                    statusLayout.setStatus(StatusType.not_data);
                }else {
                    statusLayout.setStatus(StatusType.successed);
                    // The keyword is read again when the response arrives and passed to the
                    // adapter together with the rows.
                    searchAdapter.setWorkersAndKeyword(workers,searchEdit.getText().toString());
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void loadMoreWorkers() {
        // With no rows there is no cursor, so the load-more spinner is stopped right away.
        if (searchAdapter.getCount() == 0) {
            refreshLayout.finishLoadMore();
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("kw",searchEdit.getText().toString());
        // endPos is the update_at of the last row shown; with 20 rows, that is the value from row
        // index 19.
        params.put("endPos",searchAdapter.getWorker(searchAdapter.getCount()-1).getUpdate_at());

        ((RequestBuilder)HttpRequestFactory.get(String.format("https://h5.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "User.Workers",Uri.encode(GsonUtil.toJson(params)), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
            @Override
            public void onError(int code, String message) {
                // Errors here never change the overlay, because a list is already on screen.
                ToastUtil.showMessage(SearchActivity.this,message);
            }

            @Override
            public void onEmptyData(String message) {
                // An empty page is reported only by toast; the rows already shown stay as they
                // are.
                ToastUtil.showMessage(SearchActivity.this,"没有更多了");
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> response) {
                ArrayList<WorkerList> Workers = response.body().data;
                if(Workers == null || Workers.size() ==0){
                    ToastUtil.showMessage(SearchActivity.this,"没有更多了");
                }else {
                    // New rows are appended after the existing ones, so the next endPos comes from
                    // the last of these.
                    searchAdapter.addWorkers(Workers);
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Stops the load-more spinner after success or error.
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the list's adapter rather than from a field, and only WorkerList
        // items open the details screen.
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof WorkerList) {
            WorkerList Worker = (WorkerList) obj;
            //跳转到详情页面
            Intent intent = new Intent(SearchActivity.this, WorkersDetailsActivity.class);
            // The worker's uid is passed under the worker_id key.
            intent.putExtra("worker_id", Worker.getUid());

            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_clear:
                // setText("") already runs the watcher's empty-text branch. The overlay is then
                // hidden as well, which the watcher alone does not do.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);
                break;
            case R.id.image_back:
                //返回上一层
                onBackPressed();
                break;
            case R.id.btn_cancel:
                //返回上一层
                onBackPressed();
                break;
        }
    }

    private void submitSearch() {
        // The text is trimmed only for this check. Whitespace-only input shows the toast, but
        // searchWorkers still sends the untrimmed text.
        if (searchEdit.getText().toString().trim().length() > 0) {
            //显示加载状态
            statusLayout.setStatus(StatusType.loading);

            //重新获取数据
            searchWorkers();
            hideKeyboard();
        } else {
            ToastUtil.showMessage(SearchActivity.this, "搜索内容不能为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
