/*
 * Implements a form for creating a mission under a project passed in the intent. The user types a
 * title, picks an end time with a date-time picker and chooses a worker in
 * WorkerListForMissionActivity, and can add sub-items through a dialog. Each of these inputs calls
 * updateSubmitState, which enables submit only when the title, the time text and the worker are
 * all present. submitMission posts the values as a JSON form field; the success dialog either
 * clears the form for another mission or returns RESULT_OK and finishes.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ConfirmDialog;
import app.ui.PushSuccessDialog;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.StringUtil;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.PostRequest;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.TimePickerView;
import com.elberix.company.bean.Personal;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.StillListView;
import com.galnelor.base.util.DatePickerUtils;
import com.galnelor.base.util.DialogUtils;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreateProjectMissionActivity extends BaseActitity implements View.OnClickListener {
    /**
     * Intent extra key for the Project this mission belongs to; initData reads it.
     */
    public static final String PROJECT_KEY = "project";

    private TextView timeText;
    private TextView projectText;
    private TextView workerText;
    private ImageView workerImage;
    private View taskLayout;
    private View workersLayout;
    private EditText titleEdit;

    private SuperButton submitButton;
    private Dialog loadingDialog;

    private ArrayAdapter<String> taskAdapter;
    /**
     * The same list object backs taskAdapter, so adding to it or clearing it, followed by
     * notifyDataSetChanged, updates the list view.
     */
    private ArrayList<String> checkItems = new ArrayList<>();

    private Project project;
    /**
     * Seconds, taken as date.getTime() / 1000 with integer division, so 12,345,678 ms becomes
     * 12345.
     */
    private long endTime;
    /**
     * Null until a worker comes back from the picker screen; while null, submit stays disabled.
     */
    private Personal worker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project_mission);
        initViews();
        initData();
    }

    private void initViews() {
        timeText = (TextView) findViewById(R.id.tv_time);
        projectText = (TextView) findViewById(R.id.tv_project);
        workersLayout = findViewById(R.id.layout_workers);
        workerText = (TextView) findViewById(R.id.tv_worker);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        workerImage = (ImageView) findViewById(R.id.image_worker);
        // The avatar stays hidden until a worker is chosen.
        workerImage.setVisibility(View.GONE);

        taskLayout = findViewById(R.id.layout_task);
        // Stays hidden until the first sub-item is added.
        taskLayout.setVisibility(View.GONE);

        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        StillListView listView = (StillListView) findViewById(R.id.listView_task);
        // Each entry is shown in the R.id.tv_title view of the adapter_sub_mission layout.
        taskAdapter = new ArrayAdapter<>(this, R.layout.adapter_sub_mission, R.id.tv_title, checkItems);
        listView.setAdapter(taskAdapter);
        loadingDialog = new LoadingDialog(this);
    }

    private void initData() {
        // Only the name display is guarded against a missing project.
        project = (Project) getIntent().getSerializableExtra(PROJECT_KEY);
        if (project != null) {
            projectText.setText(project.getName());
        }
    }

    /**
     * Clears every input except the project, so another mission can be created for it. endTime
     * keeps its old value, but the cleared time text keeps submit disabled until a new time is
     * picked.
     */
    private void resetForm() {
        timeText.setText(null);
        workerText.setText(null);
        worker = null;
        workerImage.setVisibility(View.GONE);
        taskLayout.setVisibility(View.GONE);
        checkItems.clear();
        titleEdit.setText(null);
        titleEdit.requestFocus();
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitMission();
                break;
            case R.id.tv_time:
                // The callback stores the chosen time in seconds and clears the view's selected
                // state. updateSubmitState then checks timeText, not endTime.
                DatePickerUtils.showDateTimePicker((TextView) v, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        endTime = date.getTime() / 1000;
                        v.setSelected(false);
                        updateSubmitState();
                    }
                });
                break;
            case R.id.layout_workers:
                Intent intent = new Intent(this, WorkerListForMissionActivity.class);
                // Passes the project id and the current worker, which is null before the first
                // choice.
                intent.putExtra("p_id", project.getP_id());
                intent.putExtra("worker", worker);
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(WorkerListForMissionActivity.class));
                break;
            case R.id.layout_add_task:
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setCancelText("取消");
                dialog.setConfirmText("确认");
                dialog.setTitle("添加子任务");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // Empty content only shows a toast and leaves the dialog open. Otherwise
                        // the text is appended as a sub-item and the task list is shown.
                        String text = dialog.getContentText().getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.showMessage(CreateProjectMissionActivity.this, "内容不能为空");
                        } else {
                            dialog.dismiss();
                            taskLayout.setVisibility(View.VISIBLE);
                            checkItems.add(text);
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    private void updateSubmitState() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(timeText.getText())) {
            submitButton.setEnabled(false);
            return;
        }
        if (worker == null) {
            submitButton.setEnabled(false);
            return;
        }
        submitButton.setEnabled(true);
    }

    /**
     * Sends the project id, title, end time in seconds, worker id and sub-items. The sub-items are
     * joined with "|||", so "a" and "b" become "a|||b".
     */
    private void submitMission() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("p_id", project.getP_id());
        params.put("title", titleEdit.getText().toString());
        params.put("end_time", "" + endTime);
        params.put("to_uid", worker.getWorker_id());
        params.put("checkItems", StringUtil.join(checkItems, "|||"));

        // The token, the JSON data and the method name travel as POST parameters. Each chained
        // call is cast back to PostRequest before the next one.
        PostRequest postRequest = (PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) HttpRequestFactory.post("https://h5.worksite.example").tag(this))
                .params("token", UserStorage.getInstance(this).getToken()))
                .params("data", GsonUtil.toJson(params)))
                .params("method", "Mission.ModifyMission");
        postRequest.execute(new JsonCallback<BaseResponse<Object>>(){
            @Override
            public void onError(int i, String errorTips) {
                ToastUtil.showMessage(CreateProjectMissionActivity.this, errorTips);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(CreateProjectMissionActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                PushSuccessDialog pushSuccessDialog = new PushSuccessDialog(CreateProjectMissionActivity.this);
                pushSuccessDialog.setButtons("创建新任务", "确认");
                pushSuccessDialog.setMessage("发布成功！");
                pushSuccessDialog.setCancelTextColor(Color.parseColor("#00CF97"));
                pushSuccessDialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
                    @Override
                    public void onClick(PushSuccessDialog pushSuccessDialog) {
                        pushSuccessDialog.dismiss();
                        // Stays on the screen for another mission in the same project.
                        resetForm();
                    }
                });
                pushSuccessDialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
                    @Override
                    public void onClick(PushSuccessDialog pushSuccessDialog) {
                        pushSuccessDialog.dismiss();
                        // Reports success to the caller before closing.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // Not cancellable, so one of the two buttons must be chosen.
                pushSuccessDialog.setCancelable(false);
                pushSuccessDialog.show();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Handles only an OK result from the worker picker. The returned worker is stored, the hint is
     * cleared and the name is shown, and the avatar loads as a circle with a default placeholder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.getInstance().getRequestCode(WorkerListForMissionActivity.class)) {
            if (resultCode == RESULT_OK) {
                worker = (Personal) data.getSerializableExtra("worker");
                workerImage.setVisibility(View.VISIBLE);
                workerText.setHint("");
                workerText.setText(worker.getWorker_name());
                ImageLoader.with(workerImage).loadCircle(worker.getAvatar(), R.mipmap.image_default_user_circle);
                updateSubmitState();
            }
        }
    }
}
