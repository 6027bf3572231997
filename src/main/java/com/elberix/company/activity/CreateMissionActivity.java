/*
 * Builds a form for creating a mission from a title, a deadline from a date-time picker, a project
 * picked from a server-loaded list, a worker chosen on a separate screen, and optional sub-task
 * lines. Each change to these inputs calls updateSubmitState, which enables the submit button only
 * when title, time, project text and worker are all present. The project list is fetched on the
 * first project click and kept for later clicks. Submitting posts the fields as JSON; a success
 * dialog then either resets the form for another mission or closes the screen.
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

import listener.OnDismissListener;

import response.HttpResponse;

import http.HttpRequestFactory;

import request.HttpGetRequest;
import request.PostRequest;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.elberix.company.bean.Personal;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.StillListView;
import com.galnelor.base.util.DatePickerUtils;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreateMissionActivity extends BaseActitity implements View.OnClickListener {

    /**
     * 以秒为单位
     * */
    private  long endTime;

    private TextView timeView;

    private TextView projectView;

    private EditText titleEdit;

    private SuperButton submitButton;

    private OptionsPickerView optionsPicker;

    private Dialog loadingDialog;

    /**
     * Stays null until the first successful load; a null value is what makes a project click fetch
     * from the server, so after one load the list is reused without refetching.
     */
    private ArrayList<Project> projects;

    /**
     * The chosen project; its p_id is handed to the worker screen and sent on submit, so both of
     * those paths expect it to be non-null.
     */
    private Project project;

    private View workersLayout;

    private View taskLayout;

    private TextView workerView;

    private ImageView workerImage;

    /**
     * Set from the worker screen's result, and cleared when a different project is picked or the
     * form is reset.
     */
    private Personal worker;

    /**
     * Backing list of the sub-task adapter; on submit its entries are joined with "|||" into the
     * checkItems parameter.
     */
    private ArrayList<String> taskItems = new ArrayList<>();

    private ArrayAdapter<String> taskAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mission);
        initViews();

    }

    /**
     * The worker row and the sub-task list start hidden; the worker row appears after a project is
     * picked and the task list after the first sub-task is added.
     */
    private void initViews(){
        timeView = (TextView) findViewById(R.id.tv_time);
        projectView = (TextView) findViewById(R.id.tv_project);

        workersLayout = findViewById(R.id.layout_workers);
        workerView = (TextView) findViewById(R.id.tv_worker);
        workersLayout.setVisibility(View.GONE);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        workerImage = (ImageView) findViewById(R.id.image_worker);
        workerImage.setVisibility(View.GONE);
        taskLayout = findViewById(R.id.layout_task);
        taskLayout.setVisibility(View.GONE);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the submit button on every keystroke, so emptying the title disables
                // submit at once.
                updateSubmitState();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        StillListView listView = (StillListView) findViewById(R.id.listView_task);
        // The adapter is built over taskItems itself, so adding to that list and calling
        // notifyDataSetChanged is enough to refresh the list view.
        taskAdapter = new ArrayAdapter<String>(this, R.layout.adapter_sub_mission, R.id.tv_title, taskItems);
        listView.setAdapter(taskAdapter);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Used by the success dialog's "create another" button; clears the visible fields, the worker
     * and the sub-tasks, while the project field, the cached project list and endTime are left as
     * they are.
     */
    private void resetForm(){
        timeView.setText(null);
        projectView.setText(null);
        workerView.setText(null);
        worker = null;

        workersLayout.setVisibility(View.GONE);
        workerImage.setVisibility(View.GONE);
        taskLayout.setVisibility(View.GONE);
        taskItems.clear();


        // Setting the title fires the text watcher, so updateSubmitState runs here and finds the
        // title empty, disabling submit.
        titleEdit.setText(null);

        titleEdit.requestFocus();
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()){
            //点击了提交
            case R.id.btn_submit:
                submitMission();
                break;
            //点击了添加截止时间
            case R.id.tv_time:
                DatePickerUtils.showDateTimePicker((TextView) v, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // getTime is in milliseconds and integer division truncates, e.g. 90500 ms
                        // becomes 90 s.
                        endTime = date.getTime() / 1000;
                        v.setSelected(false);
                        updateSubmitState();
                    }
                });
                break;
            //点击了项目
            case R.id.tv_project:
                // The first click loads the list and opens the picker from the load callback;
                // later clicks open the picker straight from the cache.
                if(null == projects){
                    loadProjects((TextView) v);
                }else{
                    showProjectPicker((TextView) v, projects);
                }
                break;
            case R.id.layout_workers:
                Intent workerIntent = new Intent(this, WorkerListForMissionActivity.class);
                // This row is shown only after a project is picked, so project is expected to be
                // set here; the current worker, possibly null, is passed along too.
                workerIntent.putExtra("p_id", project.getP_id());
                workerIntent.putExtra("worker", worker);
                // The request code comes from the same class-keyed lookup that onActivityResult
                // uses, so the two must keep using the same class.
                startActivityForResult(workerIntent, RequestCodes.getInstance().getRequestCode(WorkerListForMissionActivity.class));
                break;
            case R.id.layout_add_task:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确认");
                confirmDialog.setTitle("添加子任务");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        String content = dialog.getContentText().getText().toString();
                        // An empty entry shows a toast and returns before dismiss, so the dialog
                        // stays open for the user to type again.
                        if(TextUtils.isEmpty(content)){
                            ToastUtil.showMessage(CreateMissionActivity.this,"内容不能为空");
                            return;
                        }
                        dialog.dismiss();
                        taskLayout.setVisibility(View.VISIBLE);
                        taskItems.add(content);
                        taskAdapter.notifyDataSetChanged();
                    }
                });
                confirmDialog.show();
                break;
        }

    }

    /**
     * Sends a GET with the method name, the JSON-encoded user id and the token in the query
     * string; the loading dialog is shown first and hidden in onFinish. If the call fails or
     * returns no data, projects stays null, so the next project click tries again.
     */
    private void loadProjects(final TextView view){
        loadingDialog.show();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("uid", UserStorage.getInstance(this).getUserId());
        HttpGetRequest getRequest = (HttpGetRequest)HttpRequestFactory.get(String.format("https://h5.workapp.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(postParams), UserStorage.getInstance(this).getToken()))
                .tag(this);
        getRequest.execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(CreateMissionActivity.this, msg);
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(CreateMissionActivity.this, false);
            }

            @Override
            public void onEmptyData(String msg) {
                ToastUtil.showMessage(CreateMissionActivity.this, msg);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                // Cached before opening the picker so that later clicks skip the network call.
                projects = response.body().data;
                showProjectPicker(view, projects);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A new picker is built on each call, preselecting the entry that matches the view's current
     * text.
     */
    private void showProjectPicker(final TextView view, final ArrayList<Project> projects){
        view.setSelected(true);
        //选择器样式
        optionsPicker = new OptionsPickerView.Builder(CreateMissionActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Project selected = projects.get(options1);
                // Workers are listed per project id, so switching to a different project drops the
                // chosen worker; picking the same project again, or picking for the first time
                // when project is null, keeps it.
                if (project != null && !project.getP_id().equals(selected.getP_id())) {
                    worker = null;
                    workerView.setText(null);
                    workerImage.setVisibility(View.GONE);
                }
                project = selected;
                view.setText(project.toString());
                view.setSelected(false);
                // Shown only now, because opening the worker screen needs the chosen project's id.
                workersLayout.setVisibility(View.VISIBLE);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3C000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .build();

        // Falls back to the first entry when no project's text matches, as on the first open when
        // the view is still empty.
        int index = 0;
        for (int i = 0; i < projects.size(); i++) {
            if(projects.get(i).toString().equals(view.getText())){
                index = i;
                break;
            }
        }
        optionsPicker.setSelectOptions(index);

        // Clears the highlight set at the start of this method, whether or not a project was
        // chosen.
        optionsPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                view.setSelected(false);
            }
        });
        optionsPicker.setPicker(projects);
        optionsPicker.show();
    }


    /**
     * Checks run in order and the first missing field disables submit. For example, with a title
     * and time set but empty project text, the button is disabled and the worker row hidden, even
     * if a worker was chosen before.
     */
    private void updateSubmitState(){
        if(TextUtils.isEmpty(titleEdit.getText().toString())){
            submitButton.setEnabled(false);
        }else if(TextUtils.isEmpty(timeView.getText())){
            submitButton.setEnabled(false);
        }else if(TextUtils.isEmpty(projectView.getText())){
            submitButton.setEnabled(false);
            workersLayout.setVisibility(View.GONE);
        }else if (worker == null){
            submitButton.setEnabled(false);
        }else{
            submitButton.setEnabled(true);
        }
    }

    /**
     * Reached only from the submit button, so it relies on project and worker being non-null,
     * which the button's enabled state is meant to ensure.
     */
    private void submitMission(){
        loadingDialog.show();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("uid", UserStorage.getInstance(this).getUserId());
        postParams.put("p_id", project.getP_id());
        postParams.put("title", titleEdit.getText().toString());
        postParams.put("end_time", endTime + "");
        postParams.put("to_uid", worker.getWorker_id());
        postParams.put("checkItems", StringUtil.join(taskItems, "|||"));
        // Posts the token, the JSON payload and the method name as form parameters to the same
        // endpoint used for loading projects.
        PostRequest request = (PostRequest) HttpRequestFactory.post("https://h5.workapp.example")
                .tag(this)
                .params("token", UserStorage.getInstance(this).getToken(), new boolean[0])
                .params("data", GsonUtil.toJson(postParams), new boolean[0])
                .params("method", "Mission.ModifyMission", new boolean[0]);
        request.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(CreateMissionActivity.this, msg);
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(CreateMissionActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // Both buttons dismiss first: the cancel button resets the form for a new mission
                // and the confirm button closes the screen.
                final PushSuccessDialog pushSuccessDialog = new PushSuccessDialog(CreateMissionActivity.this);
                pushSuccessDialog.setButtons("创建新任务", "确认");
                pushSuccessDialog.setMessage((CharSequence) "发布成功！");
                pushSuccessDialog.setCancelTextColor(Color.parseColor("#00CF97"));
                pushSuccessDialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
                    @Override
                    public void onClick(PushSuccessDialog dialog) {
                        dialog.dismiss();
                        resetForm();
                    }
                });
                pushSuccessDialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
                    @Override
                    public void onClick(PushSuccessDialog dialog) {
                        dialog.dismiss();
                        CreateMissionActivity.this.finish();
                    }
                });
                // Not cancelable, so back or an outside tap cannot close it; the user must pick
                // one of its two buttons.
                pushSuccessDialog.setCancelable(false);
                pushSuccessDialog.show();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request code with RESULT_OK is handled, so backing out of the worker
        // screen keeps the earlier worker.
        if(requestCode == RequestCodes.getInstance().getRequestCode(WorkerListForMissionActivity.class) && resultCode == RESULT_OK){
            worker = (Personal) data.getSerializableExtra("worker");
            workerImage.setVisibility(View.VISIBLE);
            // Clears the hint so only the worker's name shows; the avatar loads as a circle with a
            // default image as placeholder.
            workerView.setHint("");
            workerView.setText(worker.getWorker_name());
            com.sunfusheng.glideimageview.ImageLoader.with(workerImage).loadCircle(worker.getAvatar(), R.mipmap.image_default_user_circle);
            updateSubmitState();
        }
    }
}
