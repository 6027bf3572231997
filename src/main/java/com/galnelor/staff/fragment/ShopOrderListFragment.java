/*
 * Lists shop orders of one status, taken from the fragment arguments, and reloads the list
 * whenever the page becomes visible. A row tap opens the order's details by id. The adapter calls
 * back through onRefresh with an action type and the order. The pay action starts the payment
 * screen for a result, and a RESULT_OK result triggers a reload. The status field picks which
 * orders the server returns and which mode the adapter is built in.
 */
package com.galnelor.staff.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.RequestCodes;

import app.adapter.OrderAdapter;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.activity.GoodOrderDetailsActivity;
import com.galnelor.staff.activity.PayGoodOrderActivity;
import com.galnelor.staff.bean.GoodOrder;
import com.galnelor.staff.bean.OrderListStatus;
import com.galnelor.staff.bean.RefreshListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopOrderListFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, RefreshListener {
    /**
     * Argument key under which the creator stores a serializable OrderListStatus.
     */
    public static final String ARG_TYPE = "type";

    /**
     * Selects which orders are requested and is passed to the adapter. The value read from the
     * arguments in onViewCreated replaces this default.
     */
    private OrderListStatus status = OrderListStatus.all;

    /**
     * 等待付款订单
     */
    public final static String PAY = "pay";
    /**
     * 等待收货订单
     */
    public final static String RECEIVE = "receive";

    private StatusLayout statusLayout;
    private ListView listView;
    private OrderAdapter adapter;
    private Dialog dialog;
    /**
     * Holds the last list returned by the server; the same list is handed to the adapter.
     */
    private ArrayList<GoodOrder> orders;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragemnt_shop_orders, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusLayout = (StatusLayout) view.findViewById(R.id.statusLayout);
        listView = (ListView) view.findViewById(R.id.lv_content);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
            }
        });
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. If that bundle has no ARG_TYPE entry, the status falls back to all.
        status = (OrderListStatus) getArguments().getSerializable(ARG_TYPE);
        if (status == null) status = OrderListStatus.all;
        // The adapter gets this fragment as its action listener, so its buttons reach onRefresh.
        adapter = new OrderAdapter(getActivity(), this, status);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        dialog = new LoadingDialog(getActivity());
        // Only the loading page is set here; the first request starts from onVisibilityChanged.
        statusLayout.setStatus(StatusType.loading);
    }

    /**
     * 订单列表
     */
    private void loadOrders() {
        // Sends the user id and the status code as strings, turned into JSON for the data
        // parameter, with the token appended.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        params.put("status", "" + status.getStatus());
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Order.Lists", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<GoodOrder>>>() {

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<GoodOrder>>> response) {
                orders = response.body().data;
                adapter.setOrders(orders);
                // The no-data page depends on the adapter's count after setOrders. A returned list
                // with zero orders shows the same page as onEmptyData.
                if (adapter.getCount() < 1) {
                    statusLayout.setStatus(StatusType.not_data);
                } else {
                    statusLayout.setStatus(StatusType.successed);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Every error shows the full error page, even when orders are already listed; its
                // retry button calls loadOrders again.
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(ShopOrderListFragment.this, true);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A reload follows any RESULT_OK returned to this fragment, including from the payment
            // screen started in onRefresh.
            loadOrders();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof GoodOrder) {
            GoodOrder order = (GoodOrder) object;
            Intent intent = new Intent(getActivity(), GoodOrderDetailsActivity.class);
            // Only the order id is passed; the detail screen receives no other order data.
            intent.putExtra("so_id", order.getSo_id());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(String type, Object bean) {
        // Type strings are compared with the constant first, so a null type matches neither
        // branch.
        if (PAY.equals(type)) {
            GoodOrder order = (GoodOrder) bean;
            Intent intent = new Intent(getActivity(), PayGoodOrderActivity.class);
            intent.putExtra("bean", order);
            // The request code comes from RequestCodes for the payment activity class.
            // onActivityResult reloads on RESULT_OK whatever the code is.
            startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(PayGoodOrderActivity.class));
        } else if (RECEIVE.equals(type)) {
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibility, boolean isChange) {
        // Unlike a cached-list page, this reloads on every change to visible, so orders changed
        // elsewhere appear when the page returns.
        if (isVisibility) {
            loadOrders();
        }
    }

}
