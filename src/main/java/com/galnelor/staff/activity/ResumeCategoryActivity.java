/*
 * Shows a grid of job categories fetched from the server and lets the user pick between one and
 * five of them for their profile. Strings passed in the launching intent pre-select categories
 * once the list loads. Each category item stores its own selected flag, and the click handler and
 * the submit handler both read that flag. On submit, the selected category ids are joined and sent
 * with the user id. If the server accepts them, the stored user type is set to 1 and the activity
 * finishes with RESULT_OK.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.util.StringUtil;
import app.util.ToastUtil;

import app.adapter.CategoryAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Category;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResumeCategoryActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra holding a string list used for pre-selection; each string is compared with
     * category names, not ids, when the list loads.
     */
    public static final String CATES_ID_EXTRA = "cates_id";
    private StatusLayout statusLayout;
    private Button submitButton;
    private TextView contentView;
    private GridView gridView;
    private TextView titleView;
    /**
     * Null when the launching intent has no such extra; it is only read in the load success
     * callback.
     */
    private ArrayList<String> selectedCateIds;
    /**
     * The server list, which is also the adapter's backing data; null until the first successful
     * load.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);

        // Read before loadCategories so the success callback can mark these entries.
        selectedCateIds = getIntent().getStringArrayListExtra(CATES_ID_EXTRA);

        initViews();
        loadCategories();
    }

    // 初始化控件
    private void initViews() {

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Stays in the loading state until the request answers; the retry button on the error
        // screen reruns the same load.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        contentView = (TextView) findViewById(R.id.tv_content);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
    }

    // 加载工种数据
    private void loadCategories() {

        // Category listing takes no data payload, only the stored token.
        String url = String.format("https://api.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Common.category", "", UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<ArrayList<Category>>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        categories = (ArrayList<Category>) response.body().data;

                        // For each pre-selected string, only the first category with an equal name
                        // is marked, and strings matching no category are ignored. For example,
                        // extras ["Welder"] against categories [Welder, Carpenter] mark only
                        // Welder.
                        if (selectedCateIds != null) {
                            for (String cate : selectedCateIds) {

                                for (Category cate1 : categories) {
                                    if (cate.equals(cate1.getName())) {
                                        cate1.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }

                        // A new adapter is built on each successful load, so a retry replaces the
                        // previous one.
                        categoryAdapter = new CategoryAdapter(categories);
                        gridView.setAdapter(categoryAdapter);

                    }

                    @Override
                    public void onError(int code, String msg) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                    }
                }
        );
    }

    // 提交工作内容
    private void submitCategories(String cates) {

        // A fresh dialog is created per submission; onFinish dismisses it whatever the outcome.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("uid", UserStorage.getInstance(this).getUserId());
        requestBody.put("categorys", cates);

        // The data parameter is JSON of the user id and the joined category ids under the key
        // "categorys".
        String url = String.format("https://api.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "User.setCategory", GsonUtil.toJson(requestBody),
                UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url).tag(this).execute(
                new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {

                        // Updates the locally stored user info so user type reads 1 without
                        // fetching it again.
                        UserStorage userStorage = UserStorage.getInstance(ResumeCategoryActivity.this);
                        UserInfo info = userStorage.getUserInfo();
                        info.setUser_type(1);
                        userStorage.setUserInfo(info);

                        // Returns the launching intent itself as result data, so the caller gets
                        // its own extras back, not the new selection.
                        Intent data = getIntent();
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showMessage(ResumeCategoryActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        ToastUtil.showMessage(ResumeCategoryActivity.this, msg);
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_submit:
                String cates = null;
                ArrayList<String> checkedCates = new ArrayList<>();
                // Categories are null before a load succeeds, so submitting then does nothing.
                if (categories == null) {
                    break;
                }
                for (Category cate : categories) {
                    if (cate.isSelected()) {
                        checkedCates.add(cate.getCate_id());
                    }
                }
                // An empty selection is refused with a toast and nothing is sent.
                if (checkedCates.size() == 0) {
                    ToastUtil.showMessage(this, "请至少选择一个工种");
                    break;
                }

                // Ids "3" and "7" become "3|||7".
                cates = StringUtil.join(checkedCates, "|||");
                submitCategories(cates);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes categories directly because the adapter was built on this same list.
        Category cate = categories.get(position);
        // Deselecting is always allowed; the limit is checked only when adding.
        if (cate.isSelected()) {
            cate.setSelected(false);
            categoryAdapter.notifyDataSetChanged();
        } else {
            // Counts current selections; with five already selected, tapping a sixth shows a toast
            // and leaves it unselected.
            int i = 0;
            for (Category cate1 : categories) {
                if (cate1.isSelected()) {
                    i++;
                }
            }
            if (i >= 5) {
                ToastUtil.showMessage(this, "最多可选五个工种");
                return;
            }
            cate.setSelected(true);
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
