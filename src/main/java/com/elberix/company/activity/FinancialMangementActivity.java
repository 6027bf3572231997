/*
 * Shows the user's balance and a list of bill entries fetched from the server, and reloads them on
 * every resume so the data is fresh after returning from child screens. A status layout covers the
 * list until the first load succeeds, and its retry button runs the same load. The balance and a
 * low-credit notice sit in a list header, and a title view appears once the header scrolls past a
 * 40 dp threshold. Tapping a bill opens one of two dialog activities, depending on its type.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.BillAdapter;

import app.util.ToastUtil;
import app.user.UserStorage;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.FinancialUnit;
import com.elberix.company.bean.Tally;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.MoneyFormatUtils;

import display.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class FinancialMangementActivity extends BaseActitity implements AdapterView.OnItemClickListener {
    private StatusLayout statusLayout;
    private TextView titleView;
    private ListView listView;
    private View headerView;
    private BillAdapter adapter;
    /**
     * 40 dp converted to pixels. The scroll listener compares the header's top against its
     * negative.
     */
    private int topThreshold;

    private FinancialUnit financialUnit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financia_management);
        initViews();
        topThreshold = DensityUtil.dp2px(40.0F);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        loadFinancialUnit();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFinancialUnit();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);
        // Added as a list header, so list position 0 is the header. onItemClick reads items
        // through parent.getAdapter() and skips anything that is not a Tally.
        headerView = LayoutInflater.from(this).inflate(R.layout.adapter_financial_managment_header, null);
        listView.addHeaderView(headerView);
        adapter = new BillAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // The title shows once a row after the header is first on screen, or once the
                // header's top has moved past the threshold. For example, with an 80 px threshold,
                // a top of -100 shows it and -50 hides it.
                if (firstVisibleItem > 0) {
                    titleView.setVisibility(View.VISIBLE);
                } else if (headerView.getTop() < -topThreshold) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends a GET with the method name, the JSON data (uid only) and the token in the query
     * string.
     */
    private void loadFinancialUnit() {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Financial.unit", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<FinancialUnit>>() {
            @Override
            public void onError(int code, String errorMessage) {
                // Before any successful load, a failure switches to the network-error view with
                // its retry button. After one, the loaded data stays visible and only a toast
                // appears.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(FinancialMangementActivity.this, errorMessage);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<FinancialUnit>> response) {
                financialUnit = response.body().data;
                statusLayout.setStatus(StatusType.successed);
                bindFinancialUnit();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void bindFinancialUnit() {
        TextView financialTextView = (TextView) headerView.findViewById(R.id.tv_financial);
        View notificationLayout = headerView.findViewById(R.id.layout_notification);
        TextView notificationTextView = (TextView) headerView.findViewById(R.id.tv_notification);
        TextView notificationRightTextView = (TextView) headerView.findViewById(R.id.tv_notification_right);
        // A null or exactly "0" balance shows a zero amount and the low-credit notice. Any other
        // value is parsed as an integer and formatted by MoneyFormatUtils.formatYuan.
        if (financialUnit.getBalance() == null || "0".equals(financialUnit.getBalance())) {
            financialTextView.setText("￥0.00");
            notificationTextView.setText("您的授信额度过低，请及时调整！");
            notificationRightTextView.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            financialTextView.setText(MoneyFormatUtils.formatYuan(Integer.valueOf(financialUnit.getBalance())));
            notificationLayout.setVisibility(View.GONE);
        }
        // The adapter takes the new bill list and is told to redraw.
        adapter.setBills(financialUnit.getTally());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_worker_salary:
                startActivity(new Intent(this, StaffSalaryActivity.class));
                break;
            case R.id.btn_submit:
                startActivity(new Intent(this, PayrollActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof Tally) {
            Tally tally = (Tally) obj;
            // Type "1" opens BillDialogActivity. Any other type, null included, opens
            // AddBillDialogActivity. Both receive the Tally under the "bean" extra.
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
