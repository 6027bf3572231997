/*
 * Runs the first step of creating a job: the user picks a project and then continues to
 * CreateJobMoreActivity with that project's name and id. The project list is fetched only on the
 * first tap of the project field and is kept in projects, so later taps open the picker at once.
 * Choosing an item in the picker stores selectedProject, writes its text into the field and
 * enables the submit button. A separate button opens CreateProjectActivity.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import app.util.ToastUtil;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import listener.OnDismissListener;

import app.user.UserStorage;

import http.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateJobActivity extends BaseActitity implements View.OnClickListener {


    private TextView projectView;
    private LoadingDialog loadingDialog;
    /**
     * Null until the first successful load. It decides whether a tap on the project field fetches
     * from the server or opens the picker at once, and whether submit proceeds.
     */
    private ArrayList<Project> projects;
    private OptionsPickerView pickerView;
    /**
     * Assigned only from the picker's selection callback.
     */
    private Project selectedProject;
    private SuperButton submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job);
        initView();
    }

    private void initView() {
        projectView = findViewById(R.id.tv_project);
        // The picker's selection callback enables this button and reapplies its shape.
        submitButton = findViewById(R.id.btn_submit);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit proceeds only after the project list has loaded, and passes the chosen
                // project's name and p_id as extras.
                if (projects != null) {
                    Intent intent = new Intent(this, CreateJobMoreActivity.class);
                    intent.putExtra("project_name", selectedProject.getName());
                    intent.putExtra("p_id", selectedProject.getP_id());
                    startActivity(intent);
                }
                break;
            case R.id.tv_project:
                if (projects == null) {
                    // The tapped TextView is handed to the load, so the picker opens on it as soon
                    // as the list arrives.
                    loadProjects((TextView) v);
                } else {
                    showPicker((TextView) v, projects);
                }
                break;
            case R.id.btn_create_project:
                startActivity(new Intent(this, CreateProjectActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadProjects(final TextView textView) {
        // A new dialog is created for each load and is dismissed in onFinish.
        loadingDialog = new LoadingDialog(CreateJobActivity.this);
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.get(String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s",
                "Project.Lists", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken()))
                .tag(CreateJobActivity.this).execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(CreateJobActivity.this, msg);
            }

            @Override
            public void onEmptyData(String msg) {
                ToastUtil.showMessage(CreateJobActivity.this, msg);
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(CreateJobActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                // The list is kept in the field so that the next tap on the field skips the
                // network.
                projects = response.body().data;
                showPicker(textView, projects);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void showPicker(final TextView textView, final ArrayList<Project> items) {
        // Marks the field as selected while the picker is open. The selection and dismiss
        // callbacks both clear this mark.
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first wheel index is used, because the picker is given a single-level
                // list.
                selectedProject = items.get(options1);
                textView.setText(selectedProject.toString());
                textView.setSelected(false);
                submitButton.setEnabled(true);
                submitButton.applyShape();
            }
        })
                .setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3C000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .build();
        // Preselects the item whose String.valueOf equals the field's current text, and the last
        // match wins. If a project was chosen at index 2 earlier, the field holds its text and
        // selected becomes 2. If nothing matches, for example placeholder text, the wheel starts
        // at 0.
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            if (textView.getText().toString().equals(String.valueOf(items.get(i)))) {
                selected = i;
            }
        }
        pickerView.setSelectOptions(selected);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(items);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
