/*
 * Builds the worker job list tab. The first time the tab becomes visible, loadLocation fills the
 * city label and then calls loadJobs for the first page. Three filter tiles (district, category,
 * salary) each fetch their options with a loading dialog, show a dropdown under the tile, and on a
 * pick store an id in districtId, categoryId or salaryId and reload. loadJobs and loadMoreJobs
 * both read those three fields. loadJobs replaces the jobs list, while loadMoreJobs appends to it
 * using the last item's update_at as a cursor. Pull-to-refresh and the error page's retry button
 * both rerun the location step.
 */
package com.galnelor.staff.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.CategoryAdapter;
import adapter.ProvinceFilterAdapter;

import app.adapter.JobStaffAdapter;
import app.adapter.OptionAdapter;

import app.user.UserStorage;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.Category;
import com.elberix.company.bean.Province;
import com.elberix.company.constant.Salary;
import com.galnelor.R;
import com.galnelor.base.bean.TencentMapLocation;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.base.util.IpLocationCache;
import com.galnelor.staff.activity.SearchActivity;
import com.galnelor.staff.activity.SearchNewActivity;
import com.galnelor.staff.activity.SearchRecommendActivity;
import com.galnelor.staff.activity.StaffJobDetailsActivity;
import com.galnelor.staff.bean.JobForWorker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {

    /**
     * Shown by each fetch method before its request and dismissed in that request's onFinish.
     */
    private Dialog loadingDialog;

    private TextView cityView;
    private SmartRefreshLayout refreshLayout;
    private JobStaffAdapter adapter;
    private StatusLayout statusLayout;
    /**
     * Null until the first successful loadJobs. onVisibilityChanged uses that null to trigger the
     * first load once, and loadMoreJobs reads its last element as the paging cursor.
     */
    private ArrayList<JobForWorker> jobs;

    /**
     * Holds the dropdown shown most recently. Item and backdrop clicks dismiss it through this
     * field, so each show method must assign it before the user can click.
     */
    private CustomPopWindow popupWindow;

    /**
     * An empty or null id leaves that filter out of the request.
     */
    private String districtId;
    private String categoryId;
    /**
     * Salary labels, with the "不限" entry at index 0. Filled once by fetchSalaries and reused on
     * later taps.
     */
    private ArrayList<String> salaryOptions;
    private String salaryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_staff, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityView = view.findViewById(R.id.tv_city);

        View searchView = view.findViewById(R.id.image_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        SuperTextView wntjTextView = view.findViewById(R.id.tv_wntj);
        wntjTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                Intent intent = new Intent(getActivity(), SearchRecommendActivity.class);
                startActivity(intent);
            }
        });

        SuperTextView zxzwTextView = view.findViewById(R.id.tv_zxzw);
        zxzwTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                Intent intent = new Intent(getActivity(), SearchNewActivity.class);
                startActivity(intent);
            }
        });

        final SuperTextView addressTextView = view.findViewById(R.id.tv_address);
        final SuperTextView categoryTextView = view.findViewById(R.id.tv_category);
        final SuperTextView salaryTextView = view.findViewById(R.id.tv_salary);

        addressTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                // Clears the other two tiles' highlight. This tile's own highlight is set when its
                // popup opens and cleared when it is dismissed.
                categoryTextView.getCenterTextView().setSelected(false);
                salaryTextView.getCenterTextView().setSelected(false);
                fetchDistricts(addressTextView);
            }
        });

        categoryTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                addressTextView.getCenterTextView().setSelected(false);
                salaryTextView.getCenterTextView().setSelected(false);
                fetchCategories(categoryTextView);
            }
        });

        salaryTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView mSuperTextView) {
                addressTextView.getCenterTextView().setSelected(false);
                categoryTextView.getCenterTextView().setSelected(false);
                // Salary options are fetched only once. Districts and categories are fetched again
                // on every tap.
                if (salaryOptions == null)
                    fetchSalaries(salaryTextView);
                else
                    showSalaryPopup(salaryTextView, salaryOptions);
            }
        });

        // 下拉刷新 上拉加载组件
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new JobStaffAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        statusLayout = view.findViewById(R.id.statusLayout);
        // Stays in the loading state until the first loadJobs callback changes it.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the location lookup, which then calls loadJobs.
                loadLocation();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                loadLocation();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent refreshEvent) {
                loadMoreJobs();
            }
        });

        // The dialog is created here, so the fetch methods can only run after the view exists.
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Position 0 is the "不限" entry inserted by fetchDistricts. Picking it resets the label to
     * "区域". districtId then takes that entry's id, which fetchDistricts never sets, so loadJobs
     * drops d_pid when it is null or empty.
     */
    private void showDistrictPopup(final SuperTextView superTextView, final List<Province> provinces){
        superTextView.getCenterTextView().setSelected(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.window_address, null);
        ListView listView = contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Province province = provinces.get(position);
                if (position == 0)
                    superTextView.getCenterTextView().setText("区域");
                else
                    superTextView.getCenterTextView().setText(province.getCategoryname());
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                districtId = province.getD_id();
                loadJobs();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        // The tile's current label is passed to the adapter along with the options.
        String districtName = superTextView.getCenterString();
        listView.setAdapter(new ProvinceFilterAdapter(provinces, districtName));

        final int[] location = new int[2];
        superTextView.getLocationOnScreen(location);
        // The popup fills the space below the tile. For example, with a 1920 px screen, the tile's
        // top at y=300 and a height of 120, the window is 1920-300-120 = 1500 px tall.
        int window_height = ScreenUtil.getScreenHeight(getActivity()) - location[1] - superTextView.getHeight();

        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, window_height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0 ,5);
    }

    private void showCategoryPopup(final SuperTextView superTextView, final List<Category> categories){
        superTextView.getCenterTextView().setSelected(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.window_address, null);
        ListView listView = contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the "不限" placeholder added by fetchCategories, so choosing it
                // restores the "岗位" label.
                Category category = categories.get(position);
                if (position == 0)
                    superTextView.getCenterTextView().setText("岗位");
                else
                    superTextView.getCenterTextView().setText(category.getName());
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                categoryId = category.getCate_id();
                loadJobs();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        String categoryName = superTextView.getCenterString();
        listView.setAdapter(new CategoryAdapter(categories, categoryName));

        final int[] location = new int[2];
        superTextView.getLocationOnScreen(location);
        int window_height = ScreenUtil.getScreenHeight(getActivity()) - location[1] - superTextView.getHeight();

        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, window_height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0 ,5);
    }

    /**
     * Unlike the other two pickers, this one does not switch statusLayout to loading before
     * reloading.
     */
    private void showSalaryPopup(final SuperTextView superTextView, final List<String> data){
        superTextView.getCenterTextView().setSelected(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.window_address, null);
        ListView listView = contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    superTextView.getCenterTextView().setText("薪资");
                else
                    superTextView.getCenterTextView().setText(data.get(position));
                popupWindow.dissmiss();

                // Index 0 clears the salary filter. Any other label is mapped back to its key
                // through the map that fetchSalaries saved with Salary.saveSalary.
                if (position == 0)
                    salaryId = null;
                else
                    salaryId = Salary.ontainKeyByValue(data.get(position));
                loadJobs();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        String salaryName = superTextView.getCenterString();
        listView.setAdapter(new OptionAdapter(data, salaryName));

        final int[] location = new int[2];
        superTextView.getLocationOnScreen(location);
        int window_height = ScreenUtil.getScreenHeight(getActivity()) - location[1] - superTextView.getHeight();

        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, window_height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0 ,5);
    }

    private void loadLocation(){
        IpLocationCache.getLocation(new IpLocationCache.LocationCallback() {
            @Override
            public void onLocation(TencentMapLocation ip) {
                // A null location only changes the label to "未定位". Jobs load either way, because
                // loadJobs sends no location.
                if (ip == null)
                    cityView.setText("未定位");
                else
                    cityView.setText(ip.getResult().getAd_info().getCity());
                loadJobs();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isInitial) {
        // Loads only on the first visible showing. Later visibility changes keep the current list
        // until a refresh.
        if (isVisibleToUser && jobs == null) {
            loadLocation();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is type-checked, so a row that is not a JobForWorker opens nothing.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof JobForWorker) {
            JobForWorker job = (JobForWorker) object;
            Intent intent = new Intent(getActivity(), StaffJobDetailsActivity.class);
            intent.putExtra("j_id", job.getJ_id());
            startActivity(intent);
        }
    }

    /**
     * Sends the current filters plus uid, without a cursor, so the response replaces the first
     * page. onFinish always stops the pull-to-refresh spinner.
     */
    private void loadJobs() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(categoryId))
            map.put("cate_id", categoryId);
        if (!TextUtils.isEmpty(districtId))
            map.put("d_pid", districtId);
        if (!TextUtils.isEmpty(salaryId))
            map.put("salary", salaryId);
        map.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://h5.staffhub.example?method=%1$s&data=%2$s&token=%3$s", "Job.listsForWorker", GsonUtil.toJson(map), UserStorage.getInstance(getActivity()).getToken());
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
            @Override
            public void onError(int code, String msg) {
                // If no list has been shown yet, the network error page appears. Otherwise the
                // error is only toasted and the existing list stays visible.
                if (statusLayout.getStatus() != StatusType.successed)
                    statusLayout.setStatus(StatusType.network_error);
                else
                    ToastUtil.showMessage(getActivity(), msg);
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>> response) {
                // Replaces the reference wholesale, dropping any pages appended by loadMoreJobs.
                jobs = response.body().data;
                statusLayout.setStatus(StatusType.successed);
                adapter.setJobs(jobs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(JobFragment.this, true);
            }

            @Override
            public void onFinish() {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadMoreJobs() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(categoryId))
            map.put("cate_id", categoryId);
        if (!TextUtils.isEmpty(districtId))
            map.put("d_pid", districtId);
        if (!TextUtils.isEmpty(salaryId))
            map.put("salary", salaryId);

        // With nothing loaded there is no cursor, so the load-more spinner is stopped at once and
        // no request is sent.
        if (jobs == null || jobs.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Sends the update_at of the last loaded job as endPos. Each appended page therefore moves
        // the cursor to its own last item.
        map.put("endPos", jobs.get(jobs.size() - 1).getUpdate_at());
        map.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        String url = String.format("https://h5.staffhub.example?method=%1$s&data=%2$s&token=%3$s", "Job.listsForWorker", GsonUtil.toJson(map), UserStorage.getInstance(getActivity()).getToken());
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(getActivity(), msg);
            }

            @Override
            public void onEmptyData(String msg) {
                ToastUtil.showMessage(getActivity(), "没有更多了");
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>> response) {
                ArrayList<JobForWorker> newJobs = response.body().data;
                // A null or empty page only shows "没有更多了" and leaves the list unchanged.
                if (newJobs == null || newJobs.size() <= 0) {
                    ToastUtil.showMessage(getActivity(), "没有更多了");
                    return;
                }
                // Appends to the same list last given to adapter.setJobs, then notifies the
                // adapter to redraw.
                jobs.addAll(newJobs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(JobFragment.this, true);
            }

            @Override
            public void onFinish() {
                // Runs after every outcome, so the load-more spinner always stops.
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void fetchDistricts(final SuperTextView superTextView){
        loadingDialog.show();

        // Sends no filter map, only the method name and the token.
        String url = String.format("https://h5.staffhub.example?method=%1$s&data=%2$s&token=%3$s", "Common.district", "", UserStorage.getInstance(getActivity()).getToken());
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {
                ArrayList<Province> provinces = response.body().data;
                // Inserts a "不限" entry at index 0 with only a name set, matching the position-0
                // reset in showDistrictPopup.
                Province province = new Province();
                province.setCategoryname("不限");
                provinces.add(0, province);
                showDistrictPopup(superTextView, provinces);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void fetchCategories(final SuperTextView superTextView){
        loadingDialog.show();

        String url = String.format("https://h5.staffhub.example?method=%1$s&data=%2$s&token=%3$s", "Common.category", "", UserStorage.getInstance(getActivity()).getToken());
        // log the request without the token
        Log.e(JobFragment.class.getCanonicalName(), url.substring(0, url.indexOf("&token=")));
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> response) {
                ArrayList<Category> categories = response.body().data;
                // Inserts a "不限" entry at index 0 with only a name set, matching the position-0
                // reset in showCategoryPopup.
                Category category = new Category();
                category.setName("不限");
                categories.add(0, category);
                showCategoryPopup(superTextView, categories);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void fetchSalaries(final SuperTextView superTextView){
        loadingDialog.show();

        String url = String.format("https://h5.staffhub.example?method=%1$s&data=%2$s&token=%3$s", "common.salary", "", UserStorage.getInstance(getActivity()).getToken());
        // log the request without the token
        Log.e(com.elberix.company.fragment.HomeFragment.class.getCanonicalName(), url.substring(0, url.indexOf("&token=")));
        HttpRequestFactory.get(url).tag(this).execute(new JsonCallback<BaseResponse<Map<String, String>>>() {
            @Override
            public void onError(int code, String msg) {
                // A failed fetch only shows the message, and salaryOptions stays null, so the next
                // tap fetches again.
                ToastUtil.showMessage(getActivity(), msg);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>> response) {
                Map<String, String> salaries = response.body().data;
                // The key-to-label map is saved so the chosen label can later be turned back into
                // a key. The labels follow the map's iteration order, behind "不限" at index 0.
                Salary.saveSalary(getActivity(), salaries);
                salaryOptions = new ArrayList<>();
                salaryOptions.add("不限");
                for (Map.Entry<String, String> entry : salaries.entrySet()) {
                    salaryOptions.add(entry.getValue());
                }
                showSalaryPopup(superTextView, salaryOptions);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

}
