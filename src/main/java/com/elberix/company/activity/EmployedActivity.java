/*
 * Builds a hiring form in which the user picks a project, then a job and, if the project has any,
 * lines, types a salary, picks a pay type and start and end dates, and posts it all as one JSON
 * data parameter. The project, job and lines lists are fetched on the first tap and kept in
 * fields. Picking a project clears the job and lines choices and requests that project's lines in
 * the background. Every picker, date or salary change calls updateSubmitState, which enables
 * submit only when each required field has text. After a successful post, a dialog offers to dial
 * the number passed in the intent or to go back to the main screen.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ui.PushSuccessDialog;
import app.user.UserStorage;
import app.util.ToastUtil;

import listener.OnDismissListener;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import request.PostRequest;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.elberix.company.bean.Job;
import com.elberix.company.bean.Lines;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DatePickerUtils;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Gathers hire details for the worker named by the launching intent and posts them.
 */
public class EmployedActivity extends BaseActitity {
    /**
     * Used both to read the worker id from the launching intent and as the key under which that id
     * is sent in the request data.
     */
    public static final String WORKER_ID_KEY = "worker_id";
    /**
     * Intent extra holding the number that the success dialog's first button dials.
     */
    public static final String MOBILE_KEY = "mobile";
    /**
     * Boolean intent extra; when true, initViews relabels the submit button.
     */
    public static final String FROM_MESSAGE_KEY = "from_message";

    private TextView projectText;
    private TextView jobText;
    private TextView linesText;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText salaryEdit;

    private EditText customEdit;
    private View jobLayout;
    private View linesLayout;
    private RadioButton customRadio;
    private SuperButton submitButton;

    /**
     * Rebuilt each time a picker opens, so it only ever refers to the most recent picker.
     */
    private OptionsPickerView pickerView;
    /**
     * Shown when each request starts and dismissed in that request's onFinish, whatever the
     * outcome.
     */
    private Dialog progressDialog;

    /**
     * Each list is null until loaded, and a null list makes the next tap fetch it again. A null
     * linesList also means the current project returned no lines, which makes lines optional in
     * updateSubmitState.
     */
    private ArrayList<Project> projects;
    private Project project;
    private ArrayList<Job> jobs;
    private Job job;
    private ArrayList<Lines> linesList;
    private Lines lines;

    /**
     * Unix times in seconds from the date pickers; 0 means not picked, and submit then leaves the
     * matching key out.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employed_company);
        initViews();
    }

    /**
     * The job row, lines row and custom-unit field start hidden. Selecting a project reveals the
     * job row, a successful lines load reveals the lines row, and the custom radio button toggles
     * the custom field.
     */
    private void initViews() {
        jobLayout = findViewById(R.id.layout_job);
        jobLayout.setVisibility(View.GONE);
        projectText = (TextView) findViewById(R.id.tv_project);
        jobText = (TextView) findViewById(R.id.tv_job);
        linesText = (TextView) findViewById(R.id.tv_lines);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        salaryEdit = (EditText) findViewById(R.id.edit_salary);
        customEdit = (EditText) findViewById(R.id.edit_custom);
        customEdit.setVisibility(View.GONE);
        linesLayout = findViewById(R.id.layout_lines);
        linesLayout.setVisibility(View.GONE);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        if (getIntent().getBooleanExtra(FROM_MESSAGE_KEY, false)) {
            submitButton.setText("发送");
        }
        progressDialog = new LoadingDialog(this);
        // Re-checks the submit button after every salary edit, so clearing the salary disables it
        // again.
        salaryEdit.addTextChangedListener(textWatcher);
        customRadio = (RadioButton) findViewById(R.id.radio_custom);
        // Shows the custom field only while its radio button is checked. Submit reads that field
        // only for the third radio child.
        customRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customEdit.setVisibility(View.VISIBLE);
                } else {
                    customEdit.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_start_time:
                // Milliseconds are divided by 1000 and stored in seconds, e.g. 1,500,000,000,000
                // ms becomes 1,500,000,000.
                DatePickerUtils.showDatePicker((TextView) v, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        startTime = date.getTime() / 1000;
                        updateSubmitState();
                    }
                });
                break;
            case R.id.tv_end_time:
                DatePickerUtils.showDatePicker((TextView) v, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        endTime = date.getTime() / 1000;
                        updateSubmitState();
                    }
                });
                break;
            // The first tap loads the list and opens the picker from the success callback. Later
            // taps reuse the cached list until a new project selection resets it.
            case R.id.tv_project:
                if (projects == null) {
                    loadProjects((TextView) v);
                } else {
                    showProjectPicker((TextView) v, projects);
                }
                break;
            case R.id.tv_job:
                // Job lists depend on the selected project. jobs is reset to null when the project
                // changes, so this refetches for the new project.
                if (jobs == null) {
                    loadJobs((TextView) v);
                } else {
                    showJobPicker((TextView) v, jobs);
                }
                break;
            case R.id.tv_lines:
                if (linesList == null) {
                    loadLines((TextView) v);
                } else {
                    showLinesPicker((TextView) v, linesList);
                }
                break;
        }
    }

    /**
     * Only onTextChanged does anything. It re-evaluates the submit button on each change to the
     * salary text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Sends a GET whose query string carries the method name, the JSON data (only uid here) and
     * the token, filled in by positional format arguments. On success the list is cached and the
     * picker opens on the tapped view. Errors and empty results only show a toast, leaving
     * projects null so the next tap retries.
     */
    private void loadProjects(final TextView textView) {
        progressDialog.show();
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
            @Override
            public void onError(int code, String errorMessage) {
                ToastUtil.showMessage(EmployedActivity.this, errorMessage);
            }

            @Override
            public void onNeedLogin(String lmessage) {
                DialogUtils.showReloginDialog(EmployedActivity.this, false);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(EmployedActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                projects = response.body().data;
                showProjectPicker(textView, projects);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the selected project's p_id with the uid, so project must already be set. The job row
     * is only shown after a project is picked.
     */
    private void loadJobs(final TextView textView) {
        progressDialog.show();
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("p_id", project.getP_id());
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.Lists", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Job>>>() {
            @Override
            public void onError(int code, String errorMessage) {
                ToastUtil.showMessage(EmployedActivity.this, errorMessage);
            }

            @Override
            public void onNeedLogin(String lmessage) {
                DialogUtils.showReloginDialog(EmployedActivity.this, false);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(EmployedActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Job>>> response) {
                jobs = response.body().data;
                showJobPicker(textView, jobs);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Called with a null view right after a project is picked, so a success only caches the lines
     * and shows the lines row. A tap on that row passes the view, and the picker then opens too.
     */
    private void loadLines(final TextView textView) {
        progressDialog.show();
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("p_id", project.getP_id());
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Project.GetLines", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken())).tag(this);
        requestBuilder.execute(new JsonCallback<BaseResponse<ArrayList<Lines>>>() {
            @Override
            public void onError(int code, String errorMessage) {
                ToastUtil.showMessage(EmployedActivity.this, "发现网络错误，请重新选择项目");
                project = null;
                projectText.setText(null);
                jobLayout.setVisibility(View.GONE);
                linesLayout.setVisibility(View.GONE);
                updateSubmitState();
            }

            @Override
            public void onNeedLogin(String lmessage) {
                DialogUtils.showReloginDialog(EmployedActivity.this, true);
            }

            @Override
            public void onEmptyData(String message) {
                linesList = null;
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Lines>>> response) {
                linesList = response.body().data;
                linesLayout.setVisibility(View.VISIBLE);
                if (textView != null) {
                    showLinesPicker(textView, linesList);
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Marks the tapped view as selected while the picker is open. The view is deselected either on
     * confirm or when the picker is dismissed.
     */
    private void showProjectPicker(final TextView textView, final ArrayList<Project> projectList) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Job and lines depend on the project, so both choices and their texts are
                // cleared, and jobs is nulled to force a refetch. Lines are then requested in the
                // background.
                project = projectList.get(options1);
                textView.setText(project.getName());
                textView.setSelected(false);
                jobLayout.setVisibility(View.VISIBLE);
                linesLayout.setVisibility(View.GONE);
                jobs = null;
                job = null;
                jobText.setText(null);
                lines = null;
                linesText.setText(null);
                updateSubmitState();
                loadLines(null);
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

        // Opens the picker on the entry whose name matches the current text, e.g. index 2 if the
        // third project's name is shown, and on index 0 if none matches.
        int currentIndex = 0;
        for (int index = 0; index < projectList.size(); index++) {
            if (projectList.get(index).getName().equals(textView.getText())) {
                currentIndex = index;
                break;
            }
        }

        pickerView.setSelectOptions(currentIndex);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(projectList);
        pickerView.show();
    }

    /**
     * Same flow as the project picker, but lines are shown and matched through toString() rather
     * than a name.
     */
    private void showLinesPicker(final TextView textView, final ArrayList<Lines> linesList) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only stores the chosen lines entry; nothing else depends on it.
                lines = linesList.get(options1);
                textView.setText(lines.toString());
                textView.setSelected(false);
                updateSubmitState();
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

        int currentIndex = 0;
        for (int index = 0; index < linesList.size(); index++) {
            if (linesList.get(index).toString().equals(textView.getText())) {
                currentIndex = index;
                break;
            }
        }

        pickerView.setSelectOptions(currentIndex);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(linesList);
        pickerView.show();
    }

    /**
     * Same flow as the project picker, matching the current text against job names. Confirming
     * keeps the job row visible and re-checks submit.
     */
    private void showJobPicker(final TextView textView, final ArrayList<Job> jobList) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                job = jobList.get(options1);
                textView.setText(job.getName());
                textView.setSelected(false);
                jobLayout.setVisibility(View.VISIBLE);
                updateSubmitState();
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

        int currentIndex = 0;
        for (int index = 0; index < jobList.size(); index++) {
            if (jobList.get(index).getName().equals(textView.getText())) {
                currentIndex = index;
                break;
            }
        }
        pickerView.setSelectOptions(currentIndex);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(jobList);
        pickerView.show();
    }

    /**
     * Checks fields in order: project, job, salary, lines (only when a lines list is loaded),
     * start date, end date. The first empty one disables the button; if none is empty it is
     * enabled. Every branch calls applyShape after setEnabled.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(projectText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(jobText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(salaryEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (linesList != null && TextUtils.isEmpty(linesText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(startTimeText.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(endTimeText.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    /**
     * Not cancelable, so only one of the two buttons can close it.
     */
    private void showSuccessDialog() {
        final PushSuccessDialog successDialog = new PushSuccessDialog(this);
        successDialog.setMessage((CharSequence) "信息发送成功！");
        successDialog.setButtons("拨打电话", "确认并回到首页");
        successDialog.setCancelTextColor(Color.parseColor("#00CF97"));
        successDialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
            @Override
            public void onClick(PushSuccessDialog successDialog) {
                successDialog.dismiss();
                finish();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + getIntent().getStringExtra(MOBILE_KEY)));
                startActivity(intent);
            }
        });
        successDialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
            @Override
            public void onClick(PushSuccessDialog successDialog) {
                successDialog.dismiss();
                // CLEAR_TOP brings an existing main screen forward and removes activities above
                // it, this one included.
                Intent intent = new Intent(EmployedActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        successDialog.setCancelable(false);
        successDialog.show();
    }

    /**
     * Reads project and job directly, so both must be set; updateSubmitState only enables the
     * button once their texts are filled. Lines, custom unit and dates are added only when they
     * apply.
     */
    private void submit() {
        progressDialog.show();
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("p_id", project.getP_id());
        data.put("j_id", job.getJ_id());
        data.put(WORKER_ID_KEY, getIntent().getStringExtra(WORKER_ID_KEY));
        data.put("salary", salaryEdit.getText().toString());
        if (lines != null) {
            data.put("l_id", lines.getL_id());
        }
        // Finds the checked radio child. Its 0-based position plus one is sent as type, e.g. the
        // second child checked gives index 1 and type "2".
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        int index = 0;
        for (; index < radioGroup.getChildCount(); index++) {
            if (((RadioButton) radioGroup.getChildAt(index)).isChecked()) {
                break;
            }
        }
        // No checked option falls back to the first type
        if (index >= radioGroup.getChildCount()) {
            index = 0;
        }
        data.put("type", String.valueOf(index + 1));
        // The third child (index 2) is the custom type, and the custom field's text goes with it
        // as unit.
        if (index == 2) {
            data.put("unit", customEdit.getText().toString());
        }
        if (startTime > 0) {
            data.put("start_at", String.valueOf(startTime));
        }
        if (endTime > 0) {
            data.put("end_at", String.valueOf(endTime));
        }
        Log.i("Project.Hire=", GsonUtil.toJson(data));
        // Unlike the list loads, this POSTs token, data and method as parameters, with caching
        // turned off.
        PostRequest request = HttpRequestFactory.post("https://api.example").tag(this);
        request.cacheMode(CacheMode.NO_CACHE)
                .params("token", UserStorage.getInstance(this).getToken(), new boolean[0])
                .params("data", GsonUtil.toJson(data), new boolean[0])
                .params("method", "Project.Hire", new boolean[0])
                .execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                // When the error has no message, a generic network-error string resource is shown
                // instead.
                if (message == null) {
                    ToastUtil.showMessage(EmployedActivity.this, com.csm.R.string.str_net_error);
                    return;
                }
                ToastUtil.showMessage(EmployedActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                showSuccessDialog();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
