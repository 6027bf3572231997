/*
 * Lists the wage tally records for one worker, whose id comes from the launching intent. The first
 * load replaces the whole list and resets the page counter. Pulling up at the bottom asks for the
 * next page, appends it to the same list and advances the counter. Both paths hand the list to the
 * adapter through refreshAdapter. Tapping a record opens one of two dialog activities, chosen by
 * the record's type.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.ToastUtil;

import app.adapter.WorkerTallyAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.activity.AddBillDialogActivity;
import com.elberix.company.activity.BillDialogActivity;
import com.elberix.company.bean.Tally;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SalaryHistoryActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the worker whose tallies are listed; sent as worker_id in every
     * request.
     */
    public static final String WORKER_ID_EXTRA = "worker_id";
    private StatusLayout statusLayout;
    private ListView listView;
    private WorkerTallyAdapter tallyAdapter;
    private String workerId;
    /**
     * Null until a load returns data; full loads replace it and load-more appends to it.
     */
    private ArrayList<Tally> tallies;
    private SmartRefreshLayout refreshLayout;
    /**
     * loadTallies sends no page parameter, so the counter starts at 2 and the first load-more asks
     * for page 2.
     */
    private int nextPage = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_history);

        initViews();

        // Read after initViews but before loadTallies; the retry listener set in initViews can
        // only fire later, so it also sees this id.
        workerId = getIntent().getStringExtra(WORKER_ID_EXTRA);
        loadTallies();
    }

    private void initViews() {

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTallies();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        tallyAdapter = new WorkerTallyAdapter();
        listView.setAdapter(tallyAdapter);
        listView.setOnItemClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only loading more at the bottom is enabled.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent layout) {
                loadMoreTallies();
            }
        });
    }

    private void loadTallies() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("worker_id", workerId);
        String url = String.format("https://api.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.WorkerWagesTally", GsonUtil.toJson(params),
                UserStorage.getInstance(this).getToken());

        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<ArrayList<Tally>>>() {

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Tally>>>
                                                     response) {
                        // A full load discards previously appended pages.
                        tallies = (ArrayList<Tally>) response.body().data;
                        statusLayout.setStatus(StatusType.successed);

                        refreshAdapter();
                        // Resets paging so load-more after a retried full load starts again at
                        // page 2.
                        nextPage = 2;
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The full-screen error only appears while nothing has been shown yet;
                        // once a list is displayed, errors become a toast so the list stays
                        // visible.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(SalaryHistoryActivity.this, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }
        );
    }

    private void loadMoreTallies() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("worker_id", workerId);
        // The page number is sent as a string inside the JSON data.
        params.put("page", "" + nextPage);
        String url = String.format("https://api.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.WorkerWagesTally", GsonUtil.toJson(params),
                UserStorage.getInstance(this).getToken());

        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<ArrayList<Tally>>>() {

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Tally>>>
                                                     response) {
                        // The list can still be null if the first load came back empty or failed;
                        // the page then starts a new list.
                        if (tallies == null) {
                            tallies = new ArrayList<>();
                        }
                        tallies.addAll(response.body().data);
                        statusLayout.setStatus(StatusType.successed);
                        refreshAdapter();

                        // The counter only advances on success, so after an empty or failed
                        // response the next pull asks for the same page again.
                        nextPage++;
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        ToastUtil.showMessage(SalaryHistoryActivity.this, "没有更多了");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showMessage(SalaryHistoryActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        // Stops the load-more indicator started by the pull gesture.
                        refreshLayout.finishLoadMore();
                    }
                }
        );
    }

    /**
     * Shared by full and incremental loads: gives the current list to the adapter and redraws.
     */
    private void refreshAdapter() {

        tallyAdapter.setTallies(tallies);
        tallyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the item through the adapter; the instanceof check skips any item that is not a
        // Tally.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Tally) {
            Tally tally = (Tally) item;

            // Type "1" opens BillDialogActivity, while any other value, including null, opens
            // AddBillDialogActivity; both receive the tally under the "bean" extra.
            if ("1".equals(tally.getType())) {
                Intent intent = new Intent(this, BillDialogActivity.class);
                intent.putExtra("bean", tally);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AddBillDialogActivity.class);
                intent.putExtra("bean", tally);
                startActivity(intent);
            }
        }
    }
}
