/*
 * Searches job postings for workers as the user types, optionally filtered by a district picked
 * from a popup. Every non-empty text change sends a search with the keyword and district, and the
 * result replaces the shown list. Loading more sends the last loaded job's update time as a cursor
 * and appends the results to the same list. The city button loads the district list once, caches
 * it with an extra "no limit" entry at the top, and shows it in a drop-down. Choosing a district
 * stores its id and runs the search again, and tapping a job opens its details by job id.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import adapter.ProvinceFilterAdapter;

import app.adapter.JobStaffAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.Province;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.JobForWorker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActitity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText searchEdit;
    private ImageView clearButton;
    private StatusLayout statusLayout;
    private ListView listView;
    private JobStaffAdapter jobAdapter;
    /**
     * Trimmed search text, written by startSearch.
     */
    private String keyword;
    private ArrayList<JobForWorker> jobs;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the first district load; later city taps reuse this cached list.
     */
    private ArrayList<Province> provinces;
    private CustomPopWindow addressPopup;
    /**
     * Sent as d_pid in both search requests; null until a district is chosen.
     */
    private String districtId;
    /**
     * One dialog, created in initViews and shown only while districts load.
     */
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_staff);

        initViews();
        // Runs after initViews because listView has to be found before the adapter can be
        // attached.
        initAdapter();
    }

    // 初始化适配器
    private void initAdapter() {
        jobAdapter = new JobStaffAdapter();
        listView.setAdapter(jobAdapter);
    }

    // 初始化视图
    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.image_clear);
        clearButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Only the Done action is handled; it hides the keyboard without searching, since
                // typing has already triggered searches.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // hide키보드.
                    hideKeyboard();
                    handled = true;
                }

                return handled;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Starts as successed rather than loading, because no request is sent until the user
        // types.
        statusLayout.setStatus(StatusType.successed);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchJobs();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnLoadMoreListener(new listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshEvent layout) {
                loadMoreJobs();
            }
        });
        searchEdit.addTextChangedListener(searchTextWatcher);
        statusLayout.setStatus(StatusType.successed);
        loadingDialog = new LoadingDialog(this);
    }


    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any non-empty text, even a single character, starts a new search right away.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchJobs();

            } else {
                // Clearing the text sends no request; the list stays visible only if the adapter
                // still holds earlier results.
                clearButton.setVisibility(View.GONE);

                statusLayout.setStatus(StatusType.successed);
                if (jobAdapter.getCount() > 0) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void searchJobs() {

        Map<String, String> body = new HashMap<>();
        body.put("uid", UserStorage.getInstance(this).getUserId());
        // The raw text is sent, while the adapter receives the trimmed text for its keyword
        // handling.
        body.put("kw", searchEdit.getText().toString());
        body.put("d_pid", districtId);
        // The JSON data is URL-encoded because the keyword can contain spaces or non-ASCII
        // characters.
        String url = String.format("https://api.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Job.listsForWorker", Uri.encode(GsonUtil.toJson(body)),
                UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>>
                                                     response) {
                        jobs = (ArrayList<JobForWorker>) response.body().data;
                        // A null or empty result shows the no-data screen and leaves the adapter
                        // holding its previous results.
                        if (jobs == null || jobs.size() == 0) {
                            statusLayout.setStatus(StatusType.not_data);
                            return;
                        }
                        statusLayout.setStatus(StatusType.successed);
                        jobAdapter.setJobsWithKeyword(jobs,
                                searchEdit.getText().toString().trim());
                        jobAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The error screen is shown only if the current status is not successed;
                        // otherwise the message appears as a toast over the results.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(SearchActivity.this, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                }
        );
    }

    private void loadMoreJobs() {

        // With no jobs loaded there is no cursor to page from, so the indicator stops at once and
        // no request is sent.
        if (jobs == null || jobs.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("kw", searchEdit.getText().toString());
        // The cursor is the update_at value of the last loaded job, sent as endPos instead of a
        // page number.
        body.put("endPos", jobs.get(jobs.size() - 1).getUpdate_at());
        body.put("uid", UserStorage.getInstance(this).getUserId());
        body.put("d_pid", districtId);
        String url = String.format("https://api.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Job.listsForWorker", Uri.encode(GsonUtil.toJson(body)),
                UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>>
                                                     response) {
                        ArrayList<JobForWorker> array = response.body().data;
                        if (array != null && array.size() > 0) {
                            // New results are appended to the same jobs list and the adapter is
                            // asked to redraw.
                            jobs.addAll(array);
                            jobAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage(SearchActivity.this, "没有更多了");
                        }
                    }

                    // Only this request reacts to a login-required response, by showing the
                    // relogin dialog.
                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(SearchActivity.this, true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showMessage(SearchActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        ToastUtil.showMessage(SearchActivity.this, "没有更多了");
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);

        if (obj instanceof JobForWorker) {
            JobForWorker job = (JobForWorker) obj;
            // The details screen receives the job id under the "j_id" extra.
            Intent intent = new Intent(this, StaffJobDetailsActivity.class);
            intent.putExtra("j_id", job.getJ_id());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_clear:
                searchEdit.setText("");
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
            // The first tap loads districts and then shows the popup; later taps show the cached
            // list. The clicked view is cast to TextView, so btn_city must be one.
            case R.id.btn_city:
                if (provinces == null) {
                    loadDistricts((TextView) v);
                } else {
                    showDistrictPopup((TextView) v, provinces);
                }
                break;
        }
    }

    // 加载地区
    private void loadDistricts(final TextView anchor) {

        // Shown here and dismissed in onFinish, whatever the outcome.
        loadingDialog.show();

        String url = String.format("https://api.jobs.example" +
                        "?method=%1$s&data=%2$s&token=%3$s",
                "Common.district", "", UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<ArrayList<Province>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>>
                                                     response) {
                        // A blank Province named "不限" is put at index 0; the popup's click handler
                        // treats position 0 as the no-filter choice.
                        provinces = (ArrayList<Province>) response.body().data;
                        Province bx = new Province();
                        bx.setCategoryname("不限");
                        provinces.add(0, bx);
                        showDistrictPopup(anchor, provinces);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showMessage(SearchActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                }
        );
    }

    private void showDistrictPopup(final TextView anchor, final List<Province> provinceList) {

        // The anchor stays selected while the popup is open; the dismiss listener clears it.
        anchor.setSelected(true);
        View windowView = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = (ListView) windowView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes provinceList, which is the same list given to the popup's
                // adapter.
                Province item = provinceList.get(position);

                // Picking the first entry resets the button label to "城市" instead of showing that
                // entry's name.
                if (position == 0) {
                    anchor.setText("城市");
                } else {
                    anchor.setText(item.getCategoryname());
                }

                addressPopup.dissmiss();
                // 重新搜索职位
                statusLayout.setStatus(StatusType.loading);
                // For the first entry this takes the d_id of the blank Province created in
                // loadDistricts.
                districtId = item.getD_id();
                searchJobs();

            }
        });
        // Tapping the popup's background, outside its list rows, closes it.
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopup.dissmiss();
            }
        });
        // The button's current label is passed to the adapter together with the list.
        String type = anchor.getText().toString();
        ProvinceFilterAdapter adapter = new ProvinceFilterAdapter(provinceList, type);
        listView.setAdapter(adapter);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Height runs from the bottom of the anchor to the bottom of the screen: with a 1920 px
        // screen, the anchor's top at 200 and a height of 100, the popup is 1620 px tall.
        int height = ScreenUtil.getScreenHeight(this) - location[1] - anchor.getHeight();

        // Full width, shown 5 px below the anchor; the popup reference is kept so the list and
        // background click handlers can dismiss it.
        addressPopup = new CustomPopWindow.PopupWindowBuilder(this).setView(windowView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        anchor.setSelected(false);
                    }
                })
                .create().showAsDropDown(anchor, 0, 5);


    }

    // 开始搜索
    private void startSearch() {
        // A blank or whitespace-only keyword is refused with a toast; otherwise the screen shows
        // loading, runs the search and hides the keyboard.
        keyword = searchEdit.getText().toString().trim();
        if (keyword.length() <= 0) {
            ToastUtil.showMessage(this, "搜索内容不能为空");
            return;
        }
        statusLayout.setStatus(StatusType.loading);
        searchJobs();

        hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
