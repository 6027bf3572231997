/*
 * Edits an existing mission passed in through the intent: the form is filled from the Mission, the
 * user may change the title, deadline, project, assignee and subtask list, and all values are
 * posted back in one request. The Mission object is shared mutable state: the time picker writes
 * its end_time, and the subtask dialogs add to or remove from its checkItems list, which also
 * backs the list adapter, so submit reads those edits straight back. The project list is fetched
 * on the first project tap and cached; projectId follows the chosen project and is sent both to
 * the worker picker and to the server. updateSubmitState runs after each edit and enables submit
 * only when the title, time and project texts are non-empty and a worker is set.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.UserStorage;

import http.HttpRequestFactory;

import input.InputDialog;

import listener.OnDismissListener;

import dialog.ConfirmDialog;

import request.HttpGetRequest;
import request.PostRequest;

import response.HttpResponse;

import app.util.DateUtil;
import app.util.RequestCodes;
import app.util.StringUtil;
import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.elberix.company.bean.CheckItem;
import com.elberix.company.bean.Mission;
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

public class ModifyMissionActivity extends BaseActitity implements View.OnClickListener {

    /**
     * Intent extra under which callers must pass a serializable Mission; initViews dereferences it
     * at once, so the extra is required to start this screen.
     */
    public static final String MISSION_EXTRA_KEY = "mission";
    private EditText titleEdit;
    private TextView projectView;
    private TextView timeView;
    private View workersLayout;
    private TextView workerView;
    private ImageView avatarView;
    private View taskLayout;
    private SuperButton submitButton;

    private OptionsPickerView pickerView;
    /**
     * Projects from the server, null until the first successful load; the picker names are built
     * from this list in the same order, so a picker index maps straight to an entry here.
     */
    private ArrayList<Project> projects;

    private Mission mission;
    /**
     * Current assignee, seeded from the mission's to_* fields and replaced by the result of the
     * worker picker.
     */
    private Personal worker;
    /**
     * Project id sent on submit and handed to the worker picker; it starts as the mission's own
     * project.
     */
    private String projectId;
    private ArrayAdapter<CheckItem> taskAdapter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mission);
        initViews();
    }

    private void initViews() {
        mission = (Mission) getIntent().getSerializableExtra(MISSION_EXTRA_KEY);
        projectId = mission.getProject().getP_id();
        titleEdit = (EditText) findViewById(R.id.edit_title);
        titleEdit.setText(mission.getTitle());
        // Puts the cursor after the existing title so typing appends to it.
        titleEdit.setSelection(mission.getTitle().length());
        projectView = (TextView) findViewById(R.id.tv_project);
        projectView.setText(mission.getProject().getName());
        timeView = (TextView) findViewById(R.id.tv_time);
        // end_time is held in seconds (the time picker divides milliseconds by 1000), and the
        // empty-string prefix turns the number into the string DateUtil.format takes.
        timeView.setText(DateUtil.format("" + mission.getEnd_time(), "yyyy-MM-dd HH:mm"));
        workersLayout = findViewById(R.id.layout_workers);
        workersLayout.setVisibility(View.VISIBLE);
        workerView = (TextView) findViewById(R.id.tv_worker);
        workerView.setText(mission.getTo_username());
        avatarView = (ImageView) findViewById(R.id.image_worker);
        com.sunfusheng.glideimageview.ImageLoader.with(avatarView).loadCircle(mission.getTo_avatar(), R.mipmap.image_default_user_circle);
        // Builds a Personal from the mission's assignee so worker is non-null from the start,
        // which lets submit be enabled without visiting the worker picker.
        worker = new Personal();
        worker.setWorker_name(mission.getTo_username());
        worker.setAvatar(mission.getTo_avatar());
        worker.setWorker_id(mission.getTo_uid());
        taskLayout = findViewById(R.id.layout_task);
        StillListView stillListView = (StillListView) findViewById(R.id.listView_task);
        // The adapter wraps the mission's own checkItems list, so each add or remove on
        // mission.getCheckItems() followed by notifyDataSetChanged keeps the shown rows and the
        // submitted titles in step; ArrayAdapter fills tv_title from each CheckItem's toString().
        taskAdapter = new ArrayAdapter<CheckItem>(this, R.layout.adapter_modify_mission, R.id.tv_title, mission.getCheckItems()) {
        };
        stillListView.setAdapter(taskAdapter);
        stillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ConfirmDialog confirmDialog = new ConfirmDialog(ModifyMissionActivity.this);
                confirmDialog.setMessage("是否删除此项子任务？");
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确定");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // position is captured when the row is tapped and is removed only after
                        // the user confirms in the dialog.
                        mission.getCheckItems().remove(position);
                        taskAdapter.notifyDataSetChanged();
                    }
                });
                confirmDialog.show();
            }
        });
        // Hides the subtask section when the mission starts with none; the add dialog shows it
        // again.
        if (mission.getCheckItems().size() > 0) {
            taskLayout.setVisibility(View.VISIBLE);
        } else {
            taskLayout.setVisibility(View.GONE);
        }
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        loadingDialog = new LoadingDialog(this);
        // Only onTextChanged is used, so the submit button is re-evaluated on every keystroke in
        // the title.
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
        // Runs once here because every field is already prefilled from the mission.
        updateSubmitState();
    }

    @Override
    public void onClick(final View clickedView) {
        super.onClick(clickedView);
        switch (clickedView.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_time:
                hideKeyboard();
                DatePickerUtils.showDateTimePicker((TextView) clickedView, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stores the deadline as whole seconds, e.g. 1700000000999 ms becomes
                        // 1700000000 after integer division.
                        mission.setEnd_time(date.getTime() / 1000);
                        clickedView.setSelected(false);
                        updateSubmitState();
                    }
                });
                break;
            case R.id.tv_project:
                // The first tap fetches projects and opens the picker when the load succeeds;
                // later taps reuse the cached list without a request.
                if (projects == null) {
                    loadProjects((TextView) clickedView);
                } else {
                    ArrayList<String> projectNames = new ArrayList<>();
                    for (Project project : projects) {
                        projectNames.add(project.getName());
                    }
                    showProjectPicker((TextView) clickedView, projectNames);
                }
                break;
            case R.id.layout_workers:
                // Resolves projectId by matching the shown project name against the cached list,
                // first match winning; if projects were never loaded, projectId keeps its current
                // value.
                if (projects != null) {
                    String projectName = projectView.getText().toString();
                    for (Project project : projects) {
                        if (project.getName().equals(projectName)) {
                            projectId = project.getP_id();
                            break;
                        }
                    }
                }
                Intent intent = new Intent(this, WorkerListForMissionActivity.class);
                intent.putExtra("p_id", projectId);
                intent.putExtra("worker", worker);
                // The request code comes from RequestCodes for the target class, and
                // onActivityResult compares against the same call to recognise the reply.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(WorkerListForMissionActivity.class));
                break;
            case R.id.layout_add_task:
                final InputDialog addDialog = new InputDialog(this);
                addDialog.setCancelText("取消");
                addDialog.setConfirmText("确认");
                addDialog.setTitle("添加子任务");
                addDialog.setConfirmListener(new InputDialog.ConfirmListener() {
                    @Override
                    public void onClick(InputDialog dialog) {
                        String content = dialog.getContentText().getText().toString();
                        // Empty input leaves the dialog open with a toast; only non-empty text
                        // becomes a new CheckItem.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showMessage(ModifyMissionActivity.this, "内容不能为空");
                        } else {
                            dialog.dismiss();
                            // Shows the section again because it is GONE when the mission started
                            // without subtasks.
                            taskLayout.setVisibility(View.VISIBLE);
                            CheckItem item = new CheckItem();
                            item.setTitle(content);
                            mission.getCheckItems().add(item);
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                });
                addDialog.show();
                break;
        }
    }

    private void loadProjects(final TextView anchor) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // GET request carrying the method name, the JSON-encoded uid and the token in the query
        // string, tagged with this activity.
        HttpGetRequest<BaseResponse<ArrayList<Project>>> getRequest = (HttpGetRequest<BaseResponse<ArrayList<Project>>>) HttpRequestFactory.get(String.format("%1$s?method=%2$s&data=%3$s&token=%4$s",
                "https://h5.taskapp.example", "Project.Lists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()))
                .tag(this);
        getRequest.execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
            @Override
            public void onError(int errCode, String errMessage) {
                ToastUtil.showMessage(ModifyMissionActivity.this, errMessage);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(ModifyMissionActivity.this, false);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(ModifyMissionActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                // Caching here lets later project taps skip the network.
                projects = response.body().data;
                ArrayList<String> projectNames = new ArrayList<>();
                for (Project project : projects) {
                    projectNames.add(project.getName());
                }
                showProjectPicker(anchor, projectNames);
            }

            @Override
            public void onFinish() {
                // onFinish dismisses the loading dialog after the request ends, whether it
                // succeeded or failed.
                loadingDialog.dismiss();
            }
        });
    }

    private void showProjectPicker(final TextView target, final ArrayList<String> projectNames) {
        // Marks the anchor selected while the picker is open; both the selection and the dismiss
        // callbacks clear it.
        target.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String projectName = projectNames.get(options1);
                // The same index is used for projectNames and projects because the names were
                // built from projects in order.
                projectId = projects.get(options1).getP_id();
                target.setText(projectName);
                target.setSelected(false);
                // Shows the workers section again, since updateSubmitState hides it while the
                // project text is empty.
                workersLayout.setVisibility(View.VISIBLE);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3C000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .build();
        // Preselects the entry whose name matches the current text, falling back to index 0 when
        // none matches.
        int selectedProjectIndex = 0;
        for (int i = 0; i < projectNames.size(); i++) {
            if (projectNames.get(i).equals(target.getText())) {
                selectedProjectIndex = i;
                break;
            }
        }

        pickerView.setSelectOptions(selectedProjectIndex);
        pickerView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                target.setSelected(false);
            }
        });
        pickerView.setPicker(projectNames);
        pickerView.show();
    }

    /**
     * Checks run in order and the first empty field disables submit; an empty project also hides
     * the workers section because a worker is chosen per project.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(timeView.getText())) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(projectView.getText())) {
            submitButton.setEnabled(false);
            workersLayout.setVisibility(View.GONE);
        } else {
            if (worker == null) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    }

    private void submit() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("mission_id", mission.getMission_id());
        params.put("p_id", projectId);
        params.put("title", titleEdit.getText().toString());
        // Sends the deadline in seconds as a string, as stored by the time picker.
        params.put("end_time", "" + mission.getEnd_time());
        params.put("to_uid", worker.getWorker_id());
        ArrayList<String> titles = new ArrayList<>();
        for (CheckItem item : mission.getCheckItems()) {
            titles.add(item.getTitle());
        }
        // Subtask titles are joined with a "|||" separator, e.g. titles A and B give "A|||B".
        params.put("checkItems", StringUtil.join(titles.toArray(new String[titles.size()]), "|||"));
        // POST with token, JSON data and method name sent as form parameters.
        PostRequest<BaseResponse<Object>> postRequest = (PostRequest<BaseResponse<Object>>) HttpRequestFactory.post("https://h5.taskapp.example").tag(
                this).params("token", UserStorage.getInstance(this).getToken()).params("data", GsonUtil.toJson(params)).params("method", "Mission.ModifyMission");
        postRequest.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errCode, String errMessage) {
                ToastUtil.showMessage(ModifyMissionActivity.this, errMessage);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(ModifyMissionActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                ToastUtil.showMessage(ModifyMissionActivity.this, "修改成功");
                // RESULT_OK tells the starting activity that the mission was changed before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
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
        // Only an OK reply from the worker picker is handled; it carries the chosen Personal under
        // "worker".
        if (requestCode == RequestCodes.getInstance().getRequestCode(WorkerListForMissionActivity.class) && resultCode == RESULT_OK) {
            worker = (Personal) data.getSerializableExtra("worker");
            avatarView.setVisibility(View.VISIBLE);
            // Clears the hint so only the chosen worker's name is shown.
            workerView.setHint("");
            workerView.setText(worker.getWorker_name());
            com.sunfusheng.glideimageview.ImageLoader.with(avatarView).loadCircle(worker.getAvatar(), R.mipmap.image_default_user_circle);
        }
    }
}
