/*
 * Shows one wallet's transaction records in a list, with pull-to-refresh, load-more and a filter
 * for all, expense (支出) or income (收入). The caller passes the wallet id as an intent extra.
 * onCreate builds the views and calls loadTallies, which fetches the first page and replaces the
 * list. loadMoreTallies fetches the next page, appends it and advances the page counter. The
 * filter popup stores the chosen flow code in a shared field and reloads from the first page, so
 * both loaders send the same filter. The request callbacks move the StatusLayout between its
 * loading, data, empty and network-error states, and end the refresh or load-more animation when a
 * request finishes.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.TextListAdapter;

import app.adapter.TallyFlowAdapter;

import app.user.UserStorage;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.staff.bean.Tally;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FinancialPurseActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the wallet id. onCreate reads it once, and every request sends it as
     * fp_id.
     */
    public static final String EXTRA_FP_ID = "fp_id";

    private TextView sortText;
    private ListView listView;
    private TallyFlowAdapter adapter;
    /**
     * Rows currently shown. Each successful first-page load replaces this list, and each
     * successful load-more appends to it.
     */
    private ArrayList<Tally> tallies;

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * Filter labels in popup order. showFilterPopup maps positions 0, 1 and 2 to the flow codes
     * "0", "1" and "2".
     */
    private ArrayList<String> options = new ArrayList<>();
    private String fpId;//钱包id
    /**
     * Null until the user picks a filter, so the first loads send no flow key. After any pick it
     * holds "0", "1" or "2" and never becomes empty again.
     */
    private String flow;//筛选款项

    private CustomPopWindow popupWindow;

    /**
     * Next page number for loadMoreTallies. It starts at 2 because the first-page request sends no
     * page parameter. A successful first-page load resets it to 2, and each successful load-more
     * adds one, so a refresh followed by two load-mores leaves it at 4. Failed or empty load-mores
     * leave it unchanged, so the same page is asked for again next time.
     */
    private int page = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_pures);

        // Read before loadTallies runs, because every request body includes it.
        fpId = getIntent().getStringExtra(EXTRA_FP_ID);

        initViews();
        loadTallies();
    }

    private void initViews() {
        statusLayout = findViewById(R.id.statusLayout);

        // Only this line sets the loading state. If a later refresh fails after data has been
        // shown, onError therefore finds the status still at successed and shows a toast instead
        // of replacing the list with the error page.
        statusLayout.setStatus(StatusType.loading);
        // The retry button on the network-error page re-runs the first-page load.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTallies();
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadTallies();
            }
        });

        // A pull-up gesture loads the next page into the existing list.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshlayout) {
                loadMoreTallies();
            }
        });

        sortText = findViewById(R.id.tv_sort);

        listView = findViewById(R.id.listView);
        adapter = new TallyFlowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // This order must match the switch in showFilterPopup, which turns the clicked position
        // into a flow code.
        options.add("全部");
        options.add("支出");
        options.add("收入");
    }

    /**
     * Builds a JSON data map from the user id, wallet id and optional flow, and sends it with the
     * token as query parameters of a GET. The request is tagged with this activity. A success
     * replaces the whole list and resets paging to page 2.
     */
    private void loadTallies() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("fp_id", fpId);

        // A null or empty flow leaves the key out, so the server applies no filter.
        if (!TextUtils.isEmpty(flow)) {
            data.put("flow", flow);
        }

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.PurseTally", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<Tally>>>() {

            @Override
            public void onError(int errorCode, String message) {
                // Before the first success, the failure replaces the content with the retryable
                // error page. Once data is on screen, the failure only shows the message and the
                // old rows stay.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(FinancialPurseActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                // An empty first page swaps the whole content for the empty state, even if an
                // earlier filter had shown rows.
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Tally>>> response) {
                tallies = response.body().data;

                statusLayout.setStatus(StatusType.successed);
                showTallies();
                // Set only after the new first page is in place, so the next load-more asks for
                // page 2 of the current filter.
                page = 2;
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator once the request completes.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Requests the page stored in page from the same endpoint. Unlike loadTallies, it always puts
     * the flow key, even when flow is null. It never changes the StatusLayout: errors and an empty
     * page only produce toasts.
     */
    private void loadMoreTallies() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("fp_id", fpId);
        data.put("flow", flow);
        data.put("page", page + "");

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.PurseTally", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<Tally>>>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showMessage(FinancialPurseActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                // An empty page means the end of the list ("没有更多了"). The rows already shown are
                // kept.
                ToastUtil.showMessage(FinancialPurseActivity.this, "没有更多了");
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Tally>>> response) {
                // Needs an earlier successful first-page load, because tallies is only assigned in
                // loadTallies.
                tallies.addAll(response.body().data);
                adapter.notifyDataSetChanged();

                // Advanced only after a page has actually been appended.
                page += 1;
            }

            @Override
            public void onFinish() {
                // Stops the load-more indicator whatever the outcome.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Hands the current list to the adapter and redraws the ListView.
     */
    private void showTallies() {
        adapter.setTallies(tallies);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a dropdown under the sort label that lists the filter options and fills the space
     * down to the bottom of the screen. While it is open the label reads 收起, and dismissing the
     * popup puts back 筛选.
     */
    private void showFilterPopup(final TextView anchor, final ArrayList<String> options) {
        // The label is switched only when it shows the default text. If a filter label such as 支出
        // is showing, it stays while the popup is open.
        if ("筛选".equals(sortText.getText())) {
            sortText.setText("收起");
        }

        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String option = options.get(position);

                // Each position sets the label and the flow code. Position 0 restores the default
                // label but sends flow "0" rather than leaving the filter key out.
                switch (position) {
                    case 0:
                        sortText.setText("筛选");
                        flow = "0";
                        break;

                    case 1:
                        sortText.setText("支出");
                        flow = "1";
                        break;

                    case 2:
                        sortText.setText("收入");
                        flow = "2";
                        break;
                }

                // The popup is dismissed first, and then page one is reloaded with the new flow.
                popupWindow.dissmiss();
                loadTallies();
            }
        });

        // The root view covers the area outside the list. Tapping it closes the popup without
        // changing the filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        // At this point the label normally reads 收起 (set above). A filter label is passed only if
        // one was showing when the popup opened.
        String currentText = anchor.getText().toString();
        listView.setAdapter(new TextListAdapter(options, currentText));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup height runs from the anchor's bottom edge to the screen bottom. For example, a
        // 1920 px screen with the anchor's top at 200 and a height of 100 gives 1620.
        int windowHeight = ScreenUtil.getScreenHeight(this) - location[1] - anchor.getHeight();

        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                //设置PopupWindow布局
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The reset runs only if the label still reads 收起. When an item was
                        // picked, the click handler has already set a new label before dismissing,
                        // so that label is kept.
                        if ("收起".equals(sortText.getText())) {
                            sortText.setText("筛选");
                        }
                    }
                })
                //创建PopupWindow
                .create()
                //显示PopupWindow
                .showAsDropDown(anchor, 0, 5);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_sort:
                // The sort label opens the filter popup anchored to itself, using the shared
                // options list.
                showFilterPopup((TextView) view, options);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped row's item through the list's adapter.
        Object object = parent.getAdapter().getItem(position);

        if (object instanceof Tally) {

        }
    }
}
