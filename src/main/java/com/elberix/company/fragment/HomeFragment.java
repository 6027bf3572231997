/*
 * Shows the company home screen: a list of workers from the server, filtered by region, work
 * category and sex, with pull-to-refresh and pull-up paging, plus buttons that open search and
 * creation screens. Each of the three filter bars opens a dropdown popup. The region and category
 * lists are fetched first, while the sex list is built locally. Picking a row stores its value in
 * provinceId, categoryId or sex and calls loadWorkers, which rebuilds the query from all three
 * fields, so the filters combine. loadMoreWorkers sends the same filters plus the last loaded
 * worker's update_at as a cursor, and appends the rows it gets back to workers.
 */
package com.elberix.company.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import adapter.CategoryAdapter;
import adapter.ProvinceFilterAdapter;
import adapter.TextListAdapter;
import adapter.WorkerListAdapter2;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.activity.CreateJobActivity;
import com.elberix.company.activity.CreateProjectActivity;
import com.elberix.company.activity.SearchActivity;
import com.elberix.company.activity.SearchAydActivity;
import com.elberix.company.activity.SearchNewActivity;
import com.elberix.company.activity.SearchRecommendActivity;
import com.elberix.company.activity.WorkersDetailsActivity;
import com.elberix.company.bean.Category;
import com.elberix.company.bean.Province;
import com.elberix.company.bean.WorkerList;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import http.HttpRequestFactory;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import request.RequestBuilder;

import response.HttpResponse;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the item click listener of the worker list, so a tap on a row opens that worker's
 * details.
 */
public class HomeFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private WorkerListAdapter2 workerAdapter;

    /**
     * Null until the first successful loadWorkers. onVisibilityChanged uses null to decide whether
     * the first load is still pending, and loadMoreWorkers will not page while it is null or
     * empty.
     */
    private ArrayList<WorkerList> workers;

    /**
     * Active filter values. A null or empty value leaves its key out of the query. sex holds the
     * picker position as a string.
     */
    private String categoryId;
    private String sex;
    private String provinceId;
    private Dialog loadingDialog;
    /**
     * The dropdown opened most recently. Each picker replaces it, and that picker's row and
     * background click handlers dismiss through this field.
     */
    private CustomPopWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_company, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top buttons and the three shortcut rows each start another activity with no extras.
        view.findViewById(R.id.image_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_create_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateProjectActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_create_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateJobActivity.class);
                startActivity(intent);
            }
        });
        ((SuperTextView) view.findViewById(R.id.tv_rzgr)).setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), SearchAydActivity.class);
                startActivity(intent);
            }
        });
        ((SuperTextView) view.findViewById(R.id.tv_wntj)).setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), SearchRecommendActivity.class);
                startActivity(intent);
            }
        });
        ((SuperTextView) view.findViewById(R.id.tv_zxzw)).setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                Intent intent = new Intent(getActivity(), SearchNewActivity.class);
                startActivity(intent);
            }
        });
        // Tapping one filter bar clears the selected highlight on the other two before it opens
        // its own picker, so the highlight moves to the bar just tapped.
        final SuperTextView addressView = (SuperTextView) view.findViewById(R.id.tv_address);
        final SuperTextView categoryView = (SuperTextView) view.findViewById(R.id.tv_category);
        final SuperTextView sexView = (SuperTextView) view.findViewById(R.id.tv_sex);
        addressView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                categoryView.getCenterTextView().setSelected(false);
                sexView.getCenterTextView().setSelected(false);
                // The region list is fetched again on every tap, and the picker opens only from
                // that request's onSuccess.
                requestDistricts(addressView);
            }
        });
        categoryView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                addressView.getCenterTextView().setSelected(false);
                sexView.getCenterTextView().setSelected(false);
                requestCategories(categoryView);
            }
        });
        sexView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                addressView.getCenterTextView().setSelected(false);
                categoryView.getCenterTextView().setSelected(false);
                // The sex options are built locally, so this picker opens without a request.
                chooseSex(sexView);
            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        workerAdapter = new WorkerListAdapter2();
        listView.setAdapter(workerAdapter);
        listView.setOnItemClickListener(this);
        statusLayout = (StatusLayout) view.findViewById(R.id.statusLayout);
        // The list starts in the loading state. The first request is started by
        // onVisibilityChanged, not here.
        statusLayout.setStatus(StatusType.loading);
        // The retry button on the network error view reruns the first-page load with the current
        // filters.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkers();
            }
        });
        // Pull-to-refresh reloads page one and replaces the list. Pull-up calls loadMoreWorkers,
        // which appends.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshlayout) {
                loadWorkers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshlayout) {
                loadMoreWorkers();
            }
        });
        // Shown while the region or category list is being fetched, and dismissed in those
        // requests' onFinish.
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Highlights the region bar and opens a dropdown of provinces below it. The list must start
     * with the unrestricted entry that requestDistricts inserts. Choosing a row stores that row's
     * d_id as provinceId, closes the popup and reloads page one.
     */
    private void showProvincePicker(final SuperTextView textView, final List<Province> provinces) {
        textView.getCenterTextView().setSelected(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_address, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Province p = provinces.get(position);
                // Row 0 is the unrestricted entry, so the bar shows its placeholder label instead
                // of the entry's name.
                if (position == 0) {
                    textView.getCenterTextView().setText("求职地点");
                } else {
                    textView.getCenterTextView().setText(p.getCategoryname());
                }
                // The popup closes and the list switches to loading before the new query starts,
                // so old rows are not shown as if they were filtered.
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                provinceId = p.getD_id();
                loadWorkers();
            }
        });
        // A tap on the popup's root view closes it without changing the filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        // The bar's current label is handed to the adapter with the list. That label is either the
        // last chosen name or the placeholder.
        String p = textView.getCenterString();
        ProvinceFilterAdapter adapter = new ProvinceFilterAdapter(provinces, p);
        listView.setAdapter(adapter);
        // The popup height is the screen space below the bar. For example, with a 1920 px screen,
        // the bar's top at y 300 and a bar height of 120, h is 1920 - 300 - 120 = 1500.
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int h = ScreenUtil.getScreenHeight(getActivity()) - location[1] - textView.getHeight();
        // Anchors the popup under the bar with a vertical offset of 5. The dismiss listener
        // removes the bar's highlight, whether the popup was closed by a choice or by a tap on its
        // root view.
        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity()).setView(view).size(-1, h).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textView.getCenterTextView().setSelected(false);
            }
        }).create().showAsDropDown(textView, 0, 5);
    }

    /**
     * Works the same way as showProvincePicker, but over categories. The chosen row's cate_id
     * becomes categoryId, row 0 restores the placeholder label, and page one is reloaded with all
     * filters applied.
     */
    private void showCategoryPicker(final SuperTextView textView, final List<Category> categories) {
        textView.getCenterTextView().setSelected(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_address, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category p = categories.get(position);
                if (position == 0) {
                    textView.getCenterTextView().setText("工种");
                } else {
                    textView.getCenterTextView().setText(p.getName());
                }
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                categoryId = p.getCate_id();
                loadWorkers();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        String p = textView.getCenterString();
        CategoryAdapter adapter = new CategoryAdapter(categories, p);
        listView.setAdapter(adapter);
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        // Uses the same height rule as the region picker, so the dropdown fills the space below
        // the category bar.
        int h = ScreenUtil.getScreenHeight(getActivity()) - location[1] - textView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity()).setView(view).size(-1, h).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textView.getCenterTextView().setSelected(false);
            }
        }).create().showAsDropDown(textView, 0, 5);
    }

    /**
     * Runs the same popup flow for the local sex list. Here the stored value comes from the row
     * position, not from a field of the row.
     */
    private void showSexPicker(final SuperTextView textView, final List<String> genders) {
        textView.getCenterTextView().setSelected(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_address, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 restores the placeholder label. Rows 1 and 2 show their option text.
                if (position == 0) {
                    textView.getCenterTextView().setText("性别");
                } else {
                    textView.getCenterTextView().setText(genders.get(position));
                }
                popupWindow.dissmiss();
                // The list position doubles as the sex code sent to the server
                if (position == 0)
                    sex = null;
                else
                    sex = String.valueOf(position);
                // For example, picking the third row sets sex to "2", which loadWorkers sends
                // under the sex key. Row 0 sets sex to null, so the key is left out.
                loadWorkers();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        String p = textView.getCenterString();
        TextListAdapter adapter = new TextListAdapter(genders, p);
        listView.setAdapter(adapter);
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int h = ScreenUtil.getScreenHeight(getActivity()) - location[1] - textView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity()).setView(view).size(-1, h).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textView.getCenterTextView().setSelected(false);
            }
        }).create().showAsDropDown(textView, 0, 5);
    }

    /**
     * Loads the first page when the tab becomes visible and no list has been loaded yet. After a
     * successful load, later visits keep the shown rows until the user refreshes. While workers is
     * still null, as after a failed or empty first load, each visit tries again.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isFirstVisible) {
        if (isVisibleToUser && workers == null) {
            loadWorkers();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter, so only WorkerList rows open details. The worker's
        // uid is passed as the worker_id extra.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof WorkerList) {
            WorkerList w = (WorkerList) object;
            Intent intent = new Intent(getActivity(), WorkersDetailsActivity.class);
            intent.putExtra("worker_id", w.getUid());
            startActivity(intent);
        }
    }

    /**
     * Requests the first page of workers for the current filters and replaces the list. Only
     * non-empty filters are put into the map, together with the user id. The map is serialized to
     * JSON and placed in the query string with the method name and token. For example, with
     * categoryId "7", sex "1" and no province, the map holds cid, sex and uid.
     */
    private void loadWorkers(){
        final Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(categoryId)) {
            data.put("cid", categoryId);
        }
        if (!TextUtils.isEmpty(provinceId)) {
            data.put("d_pid", provinceId);
        }
        if (!TextUtils.isEmpty(sex)) {
            data.put("sex", sex);
        }
        data.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://h5.recruit.example?method=%1$s&data=%2$s&token=%3$s", "User.Workers", GsonUtil.toJson(data), UserStorage.getInstance(getActivity()).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
            @Override
            public void onError(int code, String tip) {
                // While the list is not showing content, a failure switches to the retry view.
                // Once content is shown, a failed refresh only shows a toast and keeps the old
                // rows.
                if(statusLayout.getStatus()!=StatusType.successed)
                    statusLayout.setStatus(StatusType.network_error);
                else
                    ToastUtil.showMessage(getActivity(),tip);
            }

            @Override
            public void onEmptyData(String message) {
                // An empty result switches to the no-data view but leaves workers as it was.
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> data) {
                // The new page replaces workers entirely, so the next load-more takes its cursor
                // from the last row of this page.
                workers = data.body().data;
                statusLayout.setStatus(StatusType.successed);
                workerAdapter.setWorkers(workers);
                workerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String message) {
                // When the server requires a new login, a relogin dialog is shown over this
                // fragment.
                DialogUtils.showReloginDialog(HomeFragment.this, true);
            }

            @Override
            public void onFinish() {
                // Closes the pull-to-refresh indicator. This also runs for loads started by the
                // retry button or a filter change.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the next page by sending the last loaded worker's update_at as endPos, along with
     * the same filters as loadWorkers, and appends the result. With nothing loaded there is no
     * cursor, so it only closes the load-more indicator.
     */
    private void loadMoreWorkers(){
        if (workers == null || workers.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(categoryId)) {
            data.put("cid", categoryId);
        }
        if (!TextUtils.isEmpty(provinceId)) {
            data.put("d_pid", provinceId);
        }
        if (!TextUtils.isEmpty(sex)) {
            data.put("sex", sex);
        }
        // For example, if the list holds 20 workers, endPos is the update_at of workers.get(19).
        data.put("endPos", workers.get(workers.size() - 1).getUpdate_at());
        data.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://h5.recruit.example?method=%1$s&data=%2$s&token=%3$s", "User.Workers", GsonUtil.toJson(data), UserStorage.getInstance(getActivity()).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
            @Override
            public void onError(int code, String tip) {
                // A paging error only shows a toast. The existing rows and the status view stay as
                // they are.
                ToastUtil.showMessage(getActivity(),tip);
            }

            @Override
            public void onEmptyData(String message) {
                // An empty page is reported with a toast rather than the no-data view, so the rows
                // already loaded stay visible.
                ToastUtil.showMessage(getActivity(),"没有更多了");
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> data) {
                ArrayList<WorkerList> node = data.body().data;
                // New rows go into the same workers list, so the next endPos comes from the new
                // last row.
                workers.addAll(node);
                workerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(HomeFragment.this, true);
            }

            @Override
            public void onFinish() {
                // Closes the pull-up indicator in onFinish, whatever the page returned.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Fetches the region list with an empty data argument, keeping the loading dialog up while it
     * runs. On success it inserts an unrestricted entry at index 0 before opening the picker, and
     * the picker treats position 0 as that entry.
     */
    private void requestDistricts(final SuperTextView textView) {
        loadingDialog.show();
        String url = String.format("https://h5.recruit.example?method=%1$s&data=%2$s&token=%3$s", "Common.district", "", UserStorage.getInstance(getActivity()).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
            @Override
            public void onError(int code, String tip) {

            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> data) {
                ArrayList<Province> provinces = data.body().data;
                Province p = new Province();
                p.setCategoryname("不限");
                provinces.add(0, p);
                showProvincePicker(textView, provinces);
            }

            @Override
            public void onFinish() {
                // Dismisses the loading dialog that was shown when the request started.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as requestDistricts, for the category list. An unrestricted Category is inserted
     * at index 0 so that showCategoryPicker can treat row 0 as "no filter".
     */
    private void requestCategories(final SuperTextView textView) {
        loadingDialog.show();
        String url = String.format("https://h5.recruit.example?method=%1$s&data=%2$s&token=%3$s", "Common.category", "", UserStorage.getInstance(getActivity()).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {
            @Override
            public void onError(int code, String tip) {

            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> data) {
                ArrayList<Category> categories = data.body().data;
                Category category = new Category();
                category.setName("不限");
                categories.add(0, category);
                showCategoryPicker(textView, categories);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the three sex options in a fixed order. Positions 1 and 2 become the sex codes sent
     * in the query, so reordering this list changes what is requested.
     */
    private void chooseSex(SuperTextView textView) {
        ArrayList<String> genders = new ArrayList<>();
        genders.add("不限");
        genders.add("男");
        genders.add("女");
        showSexPicker(textView, genders);
    }
}
