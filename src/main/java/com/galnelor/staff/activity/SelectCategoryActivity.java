/*
 * Lets a worker choose between one and five job categories from a grid and saves the choice.
 * loadCategories fetches the category list into the categories field and binds it to a
 * CategoryAdapter. Each tap flips the selected flag stored on the Category object, and the adapter
 * redraws from those flags. The submit button collects the selected ids and submitCategories sends
 * them. On success the stored user info is updated and the screen returns RESULT_OK to its caller.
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

import app.adapter.CategoryAdapter;
import app.user.UserStorage;
import app.util.StringUtil;
import app.util.ToastUtil;

import response.HttpResponse;

import http.HttpRequestFactory;
import request.RequestBuilder;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectCategoryActivity extends BaseActitity implements AdapterView.OnItemClickListener{

    private StatusLayout statusLayout;
    private TextView titleView, contentView;
    private Button submitButton;
    private GridView gridView;

    /**
     * Filled by the category response. Selection lives in each element's selected flag, so this
     * list is the only record of what the user picked.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        initViews();
        // initViews must run first, since the request callbacks use statusLayout and gridView
        // found there.
        loadCategories();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Starts on the loading page. Any failure of loadCategories switches to the network error
        // page, whose button retries.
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

    private void loadCategories() {
        // The data slot is formatted as an empty string, so only the method name and token carry
        // values.
        RequestBuilder request = HttpRequestFactory.get(String.format("https://api.jobboard.example?method=%1$s&data=%2$s&token=%3$s", "Common.category", "", UserStorage.getInstance(this).getToken())).tag(this);
        request.execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {
            @Override
            public void onError(int code, String message) {
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> response) {
                statusLayout.setStatus(StatusType.successed);
                categories = response.body().data;
                // A new adapter is built on every successful load, so a retry replaces the grid
                // contents instead of adding to them.
                categoryAdapter = new CategoryAdapter(categories);
                gridView.setAdapter(categoryAdapter);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void submitCategories(String category_ids){
        // A new dialog is made for each submission, and onFinish dismisses it after success or
        // failure.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map map = new HashMap();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        // The value is the "|||"-joined id string built in onClick.
        map.put("categorys", category_ids);
        RequestBuilder request = HttpRequestFactory.get(String.format("https://api.jobboard.example?method=%1$s&data=%2$s&token=%3$s", "User.setCategory", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken())).tag(this);
        request.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(SelectCategoryActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(SelectCategoryActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                UserStorage userStorage = UserStorage.getInstance(SelectCategoryActivity.this);
                UserInfo userInfo = userStorage.getUserInfo();
                // Mirrors the server change locally: categories are marked as set, and the user
                // type becomes 1, the same value SelectTypeActivity sends for its worker button.
                userInfo.setIsset_cate("1");
                userInfo.setUser_type(1);
                userStorage.setUserInfo(userInfo);
                // Returns the launching intent as result data with RESULT_OK. SelectTypeActivity
                // waits for this result to finish itself as well.
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                SelectCategoryActivity.this.finish();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_submit:
                // Collects the id of every category whose flag is set, in list order.
                ArrayList<String> selectedCategories = new ArrayList<>();
                for(Category category: categories){
                    if(category.isSelected()){
                        selectedCategories.add(category.getCate_id());
                    }
                }
                // With nothing selected only a toast is shown and no request is sent.
                if(selectedCategories.size() == 0){
                    ToastUtil.showMessage(this, "请至少选择一个工种");
                    return;
                }
                // All ids travel as one string with "|||" as the separator, so picking two
                // categories still sends a single value.
                submitCategories(StringUtil.join(selectedCategories, "|||"));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = categories.get(position);
        // A selected category can always be deselected, even when five are chosen; the cap only
        // blocks new selections.
        if(category.isSelected()){
            category.setSelected(false);
            categoryAdapter.notifyDataSetChanged();
        }else{
            // at most five categories may be selected
            int selected_count = 0;
            for(Category cg: categories){
                if(cg.isSelected()){
                    selected_count++;
                }
            }
            // Example: with five flags set, tapping a sixth category shows a toast and leaves it
            // unselected; with four set, it becomes the fifth. The count is recomputed from the
            // flags on each tap rather than kept in a field.
            if(selected_count>=5){
                ToastUtil.showMessage(this, "最多可选五个工种");
            }else{
                category.setSelected(true);
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }
}
