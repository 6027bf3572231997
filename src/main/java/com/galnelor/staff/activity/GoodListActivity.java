/*
 * Lists the products of one category, or of all categories when none is chosen, in a two-column
 * staggered grid. A title dropdown switches the category. The caller passes the category list and
 * an optional starting category id. onCreate sets the title from them, and loadGoods fetches
 * products for the current scId. Picking a category in the popup updates scId and the title, then
 * reloads. Pull-to-refresh reloads the same category. Load-more is turned off, and loadGoods sends
 * no page number.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.adapter.CategoryTabAdapter;
import app.adapter.GoodRecyclerAdapter;

import app.user.UserStorage;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.Category;
import com.galnelor.staff.bean.Good;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import http.HttpRequestFactory;

import request.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodListActivity extends BaseActitity {

    private ImageView titleArrow;
    private TextView titleText;

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GoodRecyclerAdapter goodAdapter;

    /**
     * Extra keys: the caller's full category list, and the id of the category to open with.
     */
    public static final String EXTRA_CATEGORIES = "categories";
    public static final String EXTRA_SC_ID = "sc_id";

    /**
     * Null or empty means all categories. loadGoods sends it only when it is non-empty.
     */
    private String scId;
    private CustomPopWindow popupWindow;

    private ArrayList<Category> categories;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        initViews();

        scId = getIntent().getStringExtra(EXTRA_SC_ID);
        // Both the title lookup below and the category popup use this list.
        categories = (ArrayList) getIntent().getSerializableExtra(EXTRA_CATEGORIES);
        // A linear scan for the matching id. If no category matches, the title keeps the text from
        // the layout.
        if (!TextUtils.isEmpty(scId)) {
            for (Category category : categories) {
                if (scId.equals(category.getSc_id())) {
                    titleText.setText(category.getCategory_name());
                    break;
                }
            }
        } else {
            titleText.setText("全部");
        }

        loadGoods();
    }

    public void initViews() {
        titleText = findViewById(R.id.tv_title);
        titleArrow = findViewById(R.id.image_title);

        // The whole title area opens the popup. The title text view is the anchor, so the chosen
        // category's name is written straight into it.
        findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPopup(titleText, categories);
            }
        });

        recyclerView = findViewById(R.id.gridView);
        // Two columns that scroll vertically. Items can differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        goodAdapter = new GoodRecyclerAdapter(this);
        recyclerView.setAdapter(goodAdapter);

        statusLayout = findViewById(R.id.statusLayout);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadGoods();
            }
        });
        // Only refresh is enabled, because the list is fetched in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Flips the title arrow up, then shows the categories in a dropdown under the title that
     * reaches the screen bottom. Any dismissal flips the arrow back down.
     */
    private void showCategoryPopup(final TextView anchor, final List<Category> categories) {
        titleArrow.setImageResource(R.mipmap.triangle_up);

        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the categories list directly, so the adapter must
                // show the categories in that same order.
                Category category = categories.get(position);

                // scId is updated before loadGoods, which reads it.
                scId = category.getSc_id();
                anchor.setText(category.getCategory_name());
                popupWindow.dissmiss();

                loadGoods();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        String sortText = anchor.getText().toString();
        listView.setAdapter(new CategoryTabAdapter(categories, sortText));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The height runs from the title's bottom edge to the screen bottom. For example, a 1920
        // px screen with the title's top at 150 and a height of 120 gives 1650.
        int windowHeight = ScreenUtil.getScreenHeight(this) - location[1] - anchor.getHeight();

        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                //设置PopupWindow布局
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs however the popup closes: an item pick, an outside tap or the
                        // system.
                        titleArrow.setImageResource(R.mipmap.triangle_down);
                    }
                })
                //创建PopupWindow
                .create()
                //显示PopupWindow
                .showAsDropDown(anchor, 0, 5);
    }

    /**
     * Resets the status to loading before every request. Because of this, onError finds a
     * non-success status unless an overlapping request succeeded in between, so a failed refresh
     * normally shows the error page instead of a toast.
     */
    private void loadGoods() {
        statusLayout.setStatus(StatusType.loading);

        Map<String, String> data = new HashMap<>();
        // Without an id, the request asks for products from all categories.
        if (!TextUtils.isEmpty(scId)) {
            data.put("sc_id", scId);
        }
        data.put("uid", UserStorage.getInstance(this).getUserId());

        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.shop.example?method=%1$s&data=%2$s&token=%3$s",
                "Goods.recommend", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<Good>>>() {
            @Override
            public void onError(int errorCode, String message) {
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(GoodListActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Good>>> response) {
                statusLayout.setStatus(StatusType.successed);

                ArrayList<Good> goods = response.body().data;
                // The new result replaces the grid's whole contents.
                goodAdapter.setGoods(goods);
                goodAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String message) {
                // Shown when the server reports that the session needs a new login.
                DialogUtils.showReloginDialog(GoodListActivity.this, true);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator once the request completes.
                refreshLayout.finishRefresh();
            }
        });
    }
}
