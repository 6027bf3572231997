/*
 * Collects a new shift's title, start and end times and an attendance location, then sends them to
 * the server as a Project.ModifyLines request and returns the filled Lines object to the caller.
 * onCreate seeds the shared lines object with p_id from the launching intent. The pickers write
 * into the text views, and NavigationActivity's result writes the location fields straight into
 * lines. Each picker callback and the location result re-run updateSubmitState, so submit is
 * enabled only once all four visible fields are non-empty. submitLines copies the view texts into
 * lines just before sending, and on success stores the server's l_id, sets RESULT_OK and finishes.
 */
package com.elberix.company.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import listener.OnDismissListener;

import format.DateFormats;

import app.user.UserStorage;

import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.elberix.company.bean.Lines;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CreateLinesActivity extends BaseActitity {

    /**
     * Intent extra key whose value becomes lines' p_id; getStringExtra yields null when the caller
     * omits it.
     */
    public final static String ID_EXTRA_KEY = "p_id";

    private TextView nameView; // 班次名称
    private TextView startTimeView; // 开始时间
    private TextView endTimeView;  // 结束时间
    private TextView addressSettingView;  // 考勤地点设置
    private TextView addressView;  // 考勤地点
    private SuperButton submitButton; // 提交按钮
    private LoadingDialog loadingDialog;
    /**
     * Options picker from the most recent showOptionPicker call; each call replaces it.
     */
    private OptionsPickerView pickerView;

    /**
     * Model shared across the screen: onCreate sets p_id, onActivityResult sets the location
     * fields, and submitLines fills title, times, uid and finally l_id from the response.
     */
    private Lines lines = new Lines();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lines);
        // Views must be bound before anything reads them; initViews also evaluates the submit
        // state once, so the button starts disabled while the fields are empty.
        initViews();

        // 获取传递参数并处理
        Intent intent = getIntent();
        String p_id = intent.getStringExtra(ID_EXTRA_KEY);
        lines.setP_id(p_id);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        addressSettingView = (TextView) findViewById(R.id.tv_address_setting);
        addressView = (TextView) findViewById(R.id.tv_address);
        // Stays hidden until NavigationActivity returns a location, and its empty text keeps the
        // last check in updateSubmitState failing until then.
        addressView.setVisibility(View.GONE);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        loadingDialog = new LoadingDialog(this);
        updateSubmitState();
    }

    /**
     * Checks name, start time, end time and address in that order, and enables submit only if none
     * is empty. applyShape runs in every branch so the button's drawn style follows the new
     * enabled flag. Example: name and both times are set but no location has been chosen, so the
     * fourth branch disables the button.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(nameView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(startTimeView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(endTimeView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(addressView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    /**
     * Title and times are read from the views at send time, while the location fields already sit
     * in lines from onActivityResult; the user id comes from UserStorage.
     */
    private void submitLines() {
        lines.setTitle(nameView.getText().toString());
        lines.setWorking_hours(startTimeView.getText().toString());
        lines.setOff_working_hours(endTimeView.getText().toString());
        lines.setUid(UserStorage.getInstance(CreateLinesActivity.this).getUserId());

        loadingDialog.show();

        // 创建班次信息
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(lines));
        // The JSON form of lines is URI-encoded into the data query parameter next to the method
        // name and the stored token. NO_CACHE forces a network request for every submit.
        RequestBuilder builder = HttpRequestFactory.get(String.format("https://h5.workapp.example?method=%1$s&data=%2$s&token=%3$s",
                "Project.ModifyLines", android.net.Uri.encode(GsonUtil.toJson(lines)), UserStorage.getInstance(CreateLinesActivity.this).getToken()))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE);
        builder.execute(new JsonCallback<BaseResponse<Map<String, String>>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>> response) {
                // The response's data map carries the new shift's id under l_id; lines is then
                // attached to the launching intent under its simple class name and returned with
                // RESULT_OK.
                Map<String, String> data = response.body().data;
                lines.setL_id(data.get("l_id"));
                Intent intent = getIntent();
                intent.putExtra(Lines.class.getSimpleName(), lines);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int code, String error) {
                // A null message falls back to the shared network-error string resource; otherwise
                // the server's text is shown.
                if (error == null) {
                    ToastUtil.showMessage(CreateLinesActivity.this, com.csm.R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(CreateLinesActivity.this, error);
                }
            }

            @Override
            public void onNeedLogin(String error) {
                // A login-expired response opens the relogin dialog instead of showing a toast.
                DialogUtils.showReloginDialog(CreateLinesActivity.this, false);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog shown in submitLines once the request has ended.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any picker opens, then lets the base class see the click
        // first.
        hideKeyboard();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_name: {
                // The name field is filled from three fixed shift-type options rather than free
                // text.
                ArrayList<String> options1Items = new ArrayList<>();
                options1Items.add("行政班");
                options1Items.add("半天班");
                options1Items.add("晚班");
                showOptionPicker(((TextView)v), options1Items);
                break;
            }
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // Both time fields use the same hour-and-minute picker, with no extra listener.
                showDatePicker(((TextView)v), null);
                break;
            case R.id.tv_address_setting: {
                // Sends the current location fields of lines so NavigationActivity can start from
                // the previous choice; its result returns to onActivityResult under the same
                // request code.
                Intent intent = new Intent(CreateLinesActivity.this, NavigationActivity.class);
                intent.putExtra("from_lon", lines.getAttence_lng());
                intent.putExtra("from_lat", lines.getAttence_lat());
                intent.putExtra("range", lines.getCheck_range());
                intent.putExtra("address", lines.getAddress());
                CreateLinesActivity.this.startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(NavigationActivity.class));
                break;
            }
            case R.id.btn_submit:
                submitLines();
                break;
        }
    }

    /**
     * Opens a wheel whose setType flags show only the hour and minute columns, limited to today
     * from 00:00 to 23:59. The selected state marks the field being edited until a time is picked.
     */
    public void showDatePicker(final TextView textView, final TimePickerView.OnTimeSelectListener listener) {
        textView.setSelected(true);

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        // Replaces the shared static format in DateFormats, so any other reader of that field sees
        // this pattern from now on.
        DateFormats.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if (!TextUtils.isEmpty(textView.getText().toString())) {
            String format = textView.getText().toString();
            try {
                // Example: the view shows 08:30, today's date such as 2000-01-01 followed by a
                // space is prefixed, and the parsed 2000-01-01 08:30 makes the wheel open there. A
                // parse failure leaves the current time selected.
                selectedDate.setTime(DateFormats.dateFormat.parse(new SimpleDateFormat("yyyy-MM-dd ").format(selectedDate.getTime()) + format));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        new TimePickerView.Builder(textView.getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only HH:mm is kept in the view, so submitLines sends times like 08:30 without a
                // date. A supplied listener runs before the submit state is re-checked.
                textView.setText(new SimpleDateFormat("HH:mm").format(date));
                textView.setSelected(false);
                if (listener != null) {
                    listener.onTimeSelect(date, v);
                }
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999")).setTitleBgColor(-1).setBgColor(-1).setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .setLabel("", "", "", "", "", "")
                .setType(new boolean[]{false, false, false, true, true, false})
                .setDate(selectedDate)//默认选中日期
                .setRangeDate(startDate, endDate)//设置有效日期范围
                .build()
                .show();
    }

    private void showTimePicker(final TextView textView) {
        textView.setSelected(true);
        final ArrayList<String> options1Items = new ArrayList<>();
        // 每半小时一个选项
        for (int i = 0; i < 24; i++) {
            options1Items.add(new DecimalFormat("00").format(i) + ":00");
            options1Items.add(new DecimalFormat("00").format(i) + ":30");
        }

        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                textView.setText(options1Items.get(options1));
                textView.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999")).setTitleBgColor(-1).setBgColor(-1).setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .build();
        int selectPosition = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            if (textView.getText().toString().equals(options1Items.get(i).toString())) {
                selectPosition = i;
                break;
            }
        }
        pickerView.setSelectOptions(selectPosition);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(options1Items);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and NavigationActivity's request code must match. data is then read
        // with the same four keys that onClick sent out.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.getInstance().getRequestCode(NavigationActivity.class)) {
            lines.setAttence_lat(data.getStringExtra("from_lat"));
            lines.setAttence_lng(data.getStringExtra("from_lon"));
            lines.setCheck_range(data.getStringExtra("range"));
            lines.setAddress(data.getStringExtra("address"));
            // 更新UI
            addressSettingView.setHint("");
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(data.getStringExtra("address"));
            updateSubmitState();
        }
    }

    /**
     * Shows a single-column wheel over options1Items and preselects the entry equal to the view's
     * current text, or index 0 when none matches, as with empty text. Choosing writes the entry
     * into the view and re-checks the submit state, while dismissing only clears the selected
     * highlight.
     */
    private void showOptionPicker(final TextView textView, final ArrayList<String> options1Items) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String text = options1Items.get(options1);
                textView.setText(text.toString());
                textView.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999")).setTitleBgColor(-1).setBgColor(-1).setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7)
                .build();
        int selectPosition = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            if (textView.getText().toString().equals(options1Items.get(i).toString())) {
                selectPosition = i;
                break;
            }
        }
        pickerView.setSelectOptions(selectPosition);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(options1Items);
        pickerView.show();
    }
}
