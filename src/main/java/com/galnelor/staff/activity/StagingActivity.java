/*
 * Shows the user's earnings summary in a list header, with the tally records returned alongside it
 * as list rows. It also opens the transfer-out, transfer-in and full-tally screens. Earnings are
 * fetched in onResume, so they refresh each time the activity returns to the foreground, including
 * after those screens close. The fetch callback stores the result in earnings and redraws through
 * updateEarningsView. A scroll listener shows the title once the header has scrolled up past a
 * 40dp threshold.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.TallyFlowAdapter;
import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.FinancialEarnings;
import com.galnelor.staff.bean.Tally;

import display.DensityUtil;

import app.user.UserStorage;

import java.util.HashMap;
import java.util.Map;

public class StagingActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Stays in its network-error state only while no load has succeeded. After that, errors are
     * reported by toast instead.
     */
    private StatusLayout statusLayout;
    private TextView titleView;
    private ListView listView;
    private View headerView;
    /**
     * Holds the tallies from the latest earnings and renders the rows below the header.
     */
    private TallyFlowAdapter tallyAdapter;

    /** 标题显示滑动阈值 */
    private int titleScrollThreshold;
    /**
     * Null until a successful load. An empty-data response leaves it as it was, and onClick checks
     * it before any action that needs fpe_id.
     */
    private FinancialEarnings earnings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staging);

        initView();

        // This is pixels, not dp, for comparing with headerView.getTop(). At density 3, 40dp gives
        // 120 px.
        titleScrollThreshold = DensityUtil.dp2px(40.0F);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, which also covers returns from the screens started in onClick,
        // since no onActivityResult is defined here.
        super.onResume();

        // 载入收益
        loadEarnings();
    }

    private void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);

        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadEarnings();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);

        listView = (ListView) findViewById(R.id.listView);

        // The header is inflated with no parent and added before setAdapter. It sits at list
        // position 0, so the positions passed to onItemClick count it.
        headerView = LayoutInflater.from(this).inflate(R.layout.adapter_staging_header, null);
        listView.addHeaderView(headerView);

        tallyAdapter = new TallyFlowAdapter();
        listView.setAdapter(tallyAdapter);

        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A first visible position above 0 means the header, at position 0, is entirely
                // off screen.
                if (firstVisibleItem > 0) { // 头部已滑出
                    titleView.setVisibility(View.VISIBLE);
                    return;
                }

                // 头部滑过阈值时显示标题
                if (headerView.getTop() < -titleScrollThreshold) {
                    // headerView.getTop() goes negative as the header scrolls up. With a threshold
                    // of 120 px, a top of -130 shows the title and a top of -100 hides it.
                    titleView.setVisibility(View.VISIBLE);

                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 载入收益
     */
    private void loadEarnings() {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        String params = String.format("https://api.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Financial.Earnings", GsonUtil.toJson(data),
                UserStorage.getInstance(this).getToken());

        ((RequestBuilder) HttpRequestFactory.get(params)
                .tag(this))
                .execute(new JsonCallback<BaseResponse<FinancialEarnings>>() {
                    // If nothing has been shown yet, the full-page error with its retry button
                    // appears. If data is already on screen, that data stays and only a toast
                    // reports the failure.
                    @Override
                    public void onError(int id, String msg) {
                        // 没有数据
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);

                        } else { // 有数据
                            ToastUtil.showMessage(StagingActivity.this, msg);
                        }
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        // Empty data counts as loaded. earnings is not cleared, so the first load
                        // renders zeros and later loads keep the previous values.
                        statusLayout.setStatus(StatusType.successed);

                        updateEarningsView();
                    }

                    @Override
                    public void onSuccess(
                            HttpResponse<BaseResponse<FinancialEarnings>> response) {
                        // Stored before redrawing, because updateEarningsView and onClick read the
                        // field.
                        earnings = response.body().data;

                        statusLayout.setStatus(StatusType.successed);

                        updateEarningsView();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 更新收益视图
     */
    private void updateEarningsView() {
        // 头部视图
        TextView tv_account = (TextView) headerView.findViewById(R.id.tv_account);
        // All four header values are looked up on each redraw. tv_balance receives
        // accumulated_income, not the balance.
        TextView tv_yd_income = (TextView) headerView.findViewById(R.id.tv_yd_income);
        TextView tv_balance = (TextView) headerView.findViewById(R.id.tv_balance);
        TextView tv_yield = (TextView) headerView.findViewById(R.id.tv_yield);
        // With no earnings, the header shows zeros and hides both "more" and "out", the two
        // actions that need fpe_id.
        if (earnings == null) { // 数据为空
            String strAccountYuan;
            strAccountYuan = "￥0.00";
            tv_account.setText(strAccountYuan);
            tv_yd_income.setText(MoneyFormatUtils.formatPlain(0));
            tv_balance.setText(MoneyFormatUtils.formatPlain(0));
            tv_yield.setText("0.00");

            findViewById(R.id.layout_more).setVisibility(View.GONE);
            findViewById(R.id.btn_out).setVisibility(View.GONE);

        } else {
            String strAccountYuan;
            // A balance of zero or less shows the fixed "￥0.00" text, and only positive values go
            // through formatYuan.
            if (earnings.getBalance() <= 0) {
                strAccountYuan = "￥0.00";
            } else {
                strAccountYuan = MoneyFormatUtils.formatYuan(earnings.getBalance());
            }
            tv_account.setText(strAccountYuan);
            tv_yd_income.setText(MoneyFormatUtils.formatPlain(earnings.getYd_income()));
            tv_balance.setText(MoneyFormatUtils.formatPlain(earnings.getAccumulated_income()));
            tv_yield.setText(earnings.getYield());

            findViewById(R.id.layout_more).setVisibility(View.VISIBLE);

            // 列表视图
            tallyAdapter.setTallies(earnings.getTally());
            // The adapter is told to refresh after its tallies are replaced, so the rows redraw.
            tallyAdapter.notifyDataSetChanged();

            findViewById(R.id.btn_out).setVisibility(View.VISIBLE);
        }
    }

    /**
     * btn_out and layout_more pass earnings' fpe_id, so both are skipped while earnings is null,
     * and btn_in needs no data. Each request code comes from RequestCodes for the target class.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_out: // 转出
                if (earnings != null) {
                    Intent intent = new Intent(this, EarningsOutActivity.class);
                    intent.putExtra("fpe_id", earnings.getFpe_id());
                    startActivityForResult(intent,
                            RequestCodes.getInstance().getRequestCode(EarningsOutActivity.class));
                }
                break;

            case R.id.btn_in: // 转入
                Intent intent = new Intent(this, EarningsInActivity.class);
                startActivityForResult(intent,
                        RequestCodes.getInstance().getRequestCode(EarningsInActivity.class));
                break;

            case R.id.layout_more: // 更多记账
                if (earnings != null) {
                    Intent intent1 = new Intent(this, EarningsTallyActivity.class);
                    intent1.putExtra("fpe_id", earnings.getFpe_id());
                    startActivityForResult(intent1,
                            RequestCodes.getInstance().getRequestCode(EarningsTallyActivity.class));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItem(position) instanceof Tally) {
        }
    }
}
