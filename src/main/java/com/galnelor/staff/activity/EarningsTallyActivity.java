/*
 * Shows a paged list of tally records for the fund entry whose id arrives in the launching intent,
 * with pull-to-refresh, load-more and a type filter popup. loadTallies fetches the first page and
 * replaces the whole list, while loadMoreTallies appends the page held in page and then advances
 * it. Both build a GET request whose data value is the JSON of a params map, followed by the
 * stored token. The filter popup writes tallyType and then calls loadTallies, so the chosen type
 * rides on every later request. The StatusLayout follows the first-page request, while load-more
 * outcomes only show toasts.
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

import app.util.ToastUtil;

import adapter.TextListAdapter;

import app.adapter.TallyAdapter;

import response.HttpResponse;

import app.user.UserStorage;

import app.util.ScreenUtil;

import http.HttpRequestFactory;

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

public class EarningsTallyActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key; its value is read once in onCreate and sent as fpe_id on every request.
     */
    public static final String FPE_ID_EXTRA = "fpe_id";
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private TextView sortText;
    private ListView listView;
    private TallyAdapter adapter;
    /**
     * Labels for the filter popup, added in initView; a label's position 0 to 3 is the index the
     * popup's switch maps to tallyType "0" to "3".
     */
    private ArrayList<String> filterOptions = new ArrayList<>();
    private CustomPopWindow filterPopup;
    private String fpeId;
    /**
     * Stays null until a filter option is picked, and while null loadTallies leaves the type
     * parameter out.
     */
    private String tallyType;
    /**
     * The list the adapter shows after loadTallies; loadMoreTallies appends into this same object
     * in place.
     */
    private ArrayList<Tally> tallies;
    /**
     * Next page number for load-more. It starts at 2 because loadTallies sends no page parameter
     * and fills the first page. It is reset to 2 on each successful reload and rises by one per
     * successful append, so after two load-mores it is 4.
     */
    private int page = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_pures);
        // Read before loadTallies runs so the first request already carries fpe_id.
        fpeId = getIntent().getStringExtra(FPE_ID_EXTRA);
        initView();
        loadTallies();
    }

    private void initView() {
        // 初始化导航栏
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("暂存资金明细");
        // 初始化状态布局
        statusLayout = findViewById(R.id.statusLayout);
        // Starts in the loading state; the callbacks of loadTallies switch it to content, empty or
        // error.
        statusLayout.setStatus(StatusType.loading);
        // The retry button on the error view reruns the full first-page load.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTallies();
            }
        });
        // 初始化刷新布局
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadTallies();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshLayout) {
                loadMoreTallies();
            }
        });
        // 初始化排序
        sortText = findViewById(R.id.tv_sort);
        // 初始化列表
        listView = findViewById(R.id.listView);
        adapter = new TallyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Order matters: a label's index here is the position the popup's switch turns into a type
        // code.
        filterOptions.add("全部");
        filterOptions.add("收益");
        filterOptions.add("转入");
        filterOptions.add("转出");
    }

    private void loadTallies() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("fpe_id", fpeId);
        // Only sent once a filter has been chosen, so the first unfiltered request carries no
        // type.
        if (!TextUtils.isEmpty(tallyType)) {
            params.put("type", tallyType);
        }
        // The params map is turned into JSON and placed as the data query value; the request is
        // tagged with this activity.
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.EarningsTally", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Tally>>>() {
            @Override
            public void onError(int errorCode, String message) {
                // Before any successful load, a failure replaces the screen with the network-error
                // view and its retry button. Once content has been shown, the error is only
                // toasted so the existing list stays visible.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(EarningsTallyActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                // An empty result switches to the no-data state even if content was shown before,
                // for example after picking a filter with no records.
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Tally>>> response) {
                // Replaces the whole list, so a refresh or filter change drops any pages appended
                // by load-more.
                tallies = response.body().data;
                statusLayout.setStatus(StatusType.successed);
                refreshAdapter();
                // Reset so the next load-more asks for page 2 again.
                page = 2;
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation whether the request succeeded or failed.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadMoreTallies() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("fpe_id", fpeId);
        // Unlike loadTallies, type is put in even when no filter has been chosen, and page carries
        // the next page number as text.
        params.put("type", tallyType);
        params.put("page", "" + page);
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.EarningsTally", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Tally>>>() {
            @Override
            public void onError(int errorCode, String message) {
                // Load-more errors only show a toast; the status layout and list stay as they
                // were.
                ToastUtil.showMessage(EarningsTallyActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                // An empty page is treated as the end of the data; page is not advanced.
                ToastUtil.showMessage(EarningsTallyActivity.this, "没有更多了");
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Tally>>> response) {
                // The page is appended into the same list object the adapter already holds, so
                // notifyDataSetChanged is enough without calling setTallies.
                tallies.addAll(response.body().data);
                adapter.notifyDataSetChanged();
                // Advanced only on success, so a failed page is requested again on the next
                // pull-up.
                page++;
            }

            @Override
            public void onFinish() {
                // Ends the load-more indicator on both outcomes.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Hands the current list to the adapter and redraws; used after a first-page load.
     */
    private void refreshAdapter() {
        adapter.setTallies(tallies);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The sort label is the only view handled here; all other clicks get just the base
            // class handling.
            case R.id.tv_sort:
                showFilterPopup((TextView) v, filterOptions);
                break;
            default:
                break;
        }
    }

    private void showFilterPopup(TextView sortText, final ArrayList<String> options) {
        // While the popup is open, the label shows "收起" in place of "筛选", and the dismiss listener
        // restores it. If a type label such as "收益" is showing, it is left as it is.
        if ("筛选".equals(this.sortText.getText())) {
            this.sortText.setText("收起");
        }
        // The popup content is inflated anew on each tap, and a new CustomPopWindow replaces
        // filterPopup.
        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String option = options.get(position);
                // Each position sets both the label and the type code. For example, position 2
                // shows "转入" and sets "2". Position 0 resets the label to "筛选" but still sets "0",
                // so "all" is sent as an explicit type, not left out.
                switch (position) {
                    case 0:
                        EarningsTallyActivity.this.sortText.setText("筛选");
                        tallyType = "0";
                        break;
                    case 1:
                        EarningsTallyActivity.this.sortText.setText("收益");
                        tallyType = "1";
                        break;
                    case 2:
                        EarningsTallyActivity.this.sortText.setText("转入");
                        tallyType = "2";
                        break;
                    case 3:
                        EarningsTallyActivity.this.sortText.setText("转出");
                        tallyType = "3";
                        break;
                    default:
                        break;
                }
                filterPopup.dissmiss();
                // After closing, the list reloads from the first page with the new type.
                loadTallies();
            }
        });
        // Tapping the content view outside the list closes the popup without changing the filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.dissmiss();
            }
        });
        // The label text at the time of opening is passed to the adapter as the currently selected
        // option.
        String selectedOption = sortText.getText().toString();
        listView.setAdapter(new TextListAdapter(options, selectedOption));
        int[] screenLocation = new int[2];
        sortText.getLocationOnScreen(screenLocation);
        // The popup height runs from the bottom edge of the sort label to the bottom of the
        // screen. For example, a 1920 screen with the label's top at 300 and a label height of 100
        // gives 1520.
        int height = ScreenUtil.getScreenHeight(this) - screenLocation[1] - sortText.getHeight();
        filterPopup = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Only the open-state label is reverted here; a type label set by a
                        // selection stays after the popup closes.
                        if ("收起".equals(EarningsTallyActivity.this.sortText.getText())) {
                            EarningsTallyActivity.this.sortText.setText("筛选");
                        }
                    }
                }).create().showAsDropDown(sortText, 0, 5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItem(position) instanceof Tally) {
        }
    }
}
