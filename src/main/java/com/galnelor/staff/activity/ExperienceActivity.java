/*
 * A form for adding or editing one work experience entry: unit name, job, start and end dates and
 * a description. An Experience passed in the intent fills the form and switches to edit mode with
 * a delete button; otherwise a blank one is created, so no e_id is sent. updateSubmitState enables
 * submit only when unit, start and end are all filled, and it reruns on unit text changes and on
 * date picks. Save and delete each send a GET request with the params as JSON and show a loading
 * dialog until the request finishes. On success they return RESULT_OK and close.
 */
package com.galnelor.staff.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.ToastUtil;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import cache.CacheMode;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener;
import com.elberix.company.bean.Experience;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DatePickerUtils;
import com.galnelor.base.util.DialogUtils;

import app.user.UserStorage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExperienceActivity extends BaseActitity {

    /**
     * Intent extra key for the Serializable Experience to edit; absent for a new entry.
     */
    public static final String BEAN_EXTRA = "bean";
    /**
     * Pattern used both to show stored dates and to parse the shown text back into seconds on
     * save.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private EditText unitEdit;
    private EditText jobEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText infoEdit;
    private SuperButton submitButton;
    private LoadingDialog loadingDialog;
    private Experience experience;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        initView();
        loadExperience();
    }

    private void initView() {
        unitEdit = (EditText) findViewById(R.id.edit_unit);
        jobEdit = (EditText) findViewById(R.id.edit_job);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        infoEdit = (EditText) findViewById(R.id.edit_infomation);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        // Only the unit field is watched, because job and description do not affect whether submit
        // is enabled.
        unitEdit.addTextChangedListener(textWatcher);
        loadingDialog = new LoadingDialog(this);
    }

    private void loadExperience() {
        experience = (Experience) getIntent().getSerializableExtra(BEAN_EXTRA);
        if (experience != null) {
            fillForm();
            submitButton.setText("保存");
            // Delete is offered only when editing an existing entry.
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        } else {
            // A blank object keeps experience non-null, so saveExperience and deleteExperience can
            // read its e_id.
            experience = new Experience();
        }
        // Runs after fillForm so that edit mode starts with submit enabled when the required
        // fields are present.
        updateSubmitState();
    }

    private void fillForm() {
        unitEdit.setText(experience.getCname());
        if (!TextUtils.isEmpty(experience.getCname())) {
            // Moves the cursor to the end of the filled-in unit name.
            unitEdit.setSelection(experience.getCname().length());
        }
        jobEdit.setText(experience.getPosition());
        // Stored start and end values are formatted with DATE_FORMAT for display in the labels.
        startTimeText.setText(DateUtil.format(experience.getStart_at(), DATE_FORMAT));
        endTimeText.setText(DateUtil.format(experience.getEnd_at(), DATE_FORMAT));
        infoEdit.setText(experience.getPosition_info());
    }

    private void updateSubmitState() {
        // Any one of the three required fields being empty disables submit; applyShape follows
        // every setEnabled to redraw the button for its new state.
        if (TextUtils.isEmpty(unitEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(startTimeText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(endTimeText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    private void saveExperience() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Only an existing entry has an e_id, so a new entry is sent without one.
        if (!TextUtils.isEmpty(experience.getE_id())) {
            params.put("e_id", experience.getE_id());
        }
        if (!TextUtils.isEmpty(startTimeText.getText().toString())) {
            // The date text shown in the label is parsed back into seconds with the same pattern
            // used to display it.
            params.put("start_at", "" + DateUtil.parseToSeconds(startTimeText.getText().toString(), DATE_FORMAT));
        }
        if (!TextUtils.isEmpty(endTimeText.getText().toString())) {
            params.put("end_at", String.valueOf(DateUtil.parseToSeconds(endTimeText.getText().toString(), DATE_FORMAT)));
        }
        // cname is always sent; submit is only enabled when it is non-empty.
        params.put("cname", unitEdit.getText().toString());
        if (!TextUtils.isEmpty(jobEdit.getText().toString())) {
            params.put("position", jobEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(infoEdit.getText().toString())) {
            params.put("position_info", infoEdit.getText().toString());
        }
        // Shown before the request is sent; onFinish dismisses it on both success and failure.
        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        // Here the JSON is passed through Uri.encode, so characters typed into the form are
        // escaped within the query string.
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Resume.SaveExperience", Uri.encode(GsonUtil.toJson(params)), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).cacheMode(CacheMode.NO_CACHE))
                .execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String message) {
                // A null message falls back to the generic network-error string resource.
                if (message == null) {
                    ToastUtil.showMessage(ExperienceActivity.this, R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(ExperienceActivity.this, message);
                }
            }

            @Override
            public void onNeedLogin(String message) {
                // When the session needs a new login, a relogin dialog is shown in place of a
                // toast.
                DialogUtils.showReloginDialog(ExperienceActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // RESULT_OK tells the caller the entry changed before the screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void deleteExperience() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // Delete sends only uid and e_id.
        if (!TextUtils.isEmpty(experience.getE_id())) {
            params.put("e_id", experience.getE_id());
        }
        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Resume.DelExperience", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).cacheMode(CacheMode.NO_CACHE))
                .execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String message) {
                if (message == null) {
                    ToastUtil.showMessage(ExperienceActivity.this, R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(ExperienceActivity.this, message);
                }
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(ExperienceActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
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
    public void onClick(View v) {
        // The keyboard is hidden before any action, including opening the date picker.
        hideKeyboard();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // The tapped date label is handed to the picker; after a date is chosen, the
                // submit state is checked again because both dates are required.
                DatePickerUtils.showDatePicker((TextView) v, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        updateSubmitState();
                    }
                });
                break;
            case R.id.btn_submit:
                saveExperience();
                break;
            case R.id.btn_delete:
                deleteExperience();
                break;
            default:
                break;
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreate attaches it to the unit field;
     * only onTextChanged acts.
     */
    private TextWatcher textWatcher = new TextWatcher() {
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
    };
}
