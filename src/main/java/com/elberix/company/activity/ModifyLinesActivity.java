/*
 * Edits one route record passed in through the intent: it shows the record's name, start time, end
 * time and address, lets the user change them, and saves or deletes the record on the server.
 * onCreate binds the views and then fills them from the extra. Every picker result and every
 * address result calls refreshSubmitState, so the submit button is enabled only while all four
 * fields hold text. Submit writes the view text back into the same Lines object and sends it as
 * JSON; on success the object goes back to the caller as the result. Delete returns the object
 * with a "delete" flag, and address data arrives from NavigationActivity in onActivityResult.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cache.CacheMode;
import format.DateFormats;
import listener.OnDismissListener;
import response.HttpResponse;
import http.HttpRequestFactory;
import request.RequestBuilder;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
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
import java.util.HashMap;
import java.util.Map;

/**
 * 添加或修改线路
 */
public class ModifyLinesActivity extends BaseActitity {

    /**
     * Key under which the caller must put the Lines object. The result is returned under a
     * different key, the simple class name of Lines.
     */
    public static final String LINES_EXTRA = "lines";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_lines);
        // Must run before loadLines, because loadLines writes into the views that initViews looks
        // up.
        initViews();
        loadLines();
    }

    private TextView nameView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView addressSettingView;
    private TextView addressView;
    private SuperButton submitButton;

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        addressSettingView = (TextView) findViewById(R.id.tv_address_setting);
        addressView = (TextView) findViewById(R.id.tv_address);
        submitButton = (SuperButton) findViewById(R.id.btn_submit);
        // Shared by submit and delete: each shows it before its request, and their onFinish
        // callbacks dismiss it.
        loadingDialog = new LoadingDialog(this);
    }

    // 从Extra中取数据
    private Lines lines;

    private void loadLines() {
        // This single object is edited in place by submit and onActivityResult and read by the
        // address click. The caller must supply it, because the next line dereferences it.
        lines = (Lines) getIntent().getSerializableExtra(LINES_EXTRA);
        nameView.setText(lines.getTitle());
        startTimeView.setText(lines.getWorking_hours());
        endTimeView.setText(lines.getOff_working_hours());
        addressView.setText(lines.getAddress());
        // Sets the first button state from the loaded values, so a record with an empty title
        // opens with the button disabled.
        refreshSubmitState();
    }

    // 变更提交按钮的状态
    private void refreshSubmitState() {
        // Checks run in field order and the first empty field disables the button and returns.
        // applyShape follows each setEnabled so the button's look matches its state.
        if (TextUtils.isEmpty(nameView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }
        if (TextUtils.isEmpty(startTimeView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }
        if (TextUtils.isEmpty(endTimeView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }
        // Address is checked last; the button is enabled only when name, both times and address
        // are all non-empty.
        if (TextUtils.isEmpty(addressView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * Only the title and times are copied from the views; the address, coordinates and range were
     * already written into lines by onActivityResult.
     */
    private void submit() {
        lines.setTitle(nameView.getText().toString());
        lines.setWorking_hours(startTimeView.getText().toString());
        lines.setOff_working_hours(endTimeView.getText().toString());
        lines.setUid(UserStorage.getInstance(this).getUserId());

        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(lines));
        // The whole record is serialized to JSON and URI-encoded into the data parameter. NO_CACHE
        // makes every submit reach the network, and tag(this) ties the request to this activity.
        RequestBuilder request = HttpRequestFactory
                .get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s",
                        "Project.ModifyLines", android.net.Uri.encode(GsonUtil.toJson(lines)),
                        UserStorage.getInstance(this).getToken()))
                .tag(this).cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonCallback<BaseResponse<Map<String, String>>>() {

            @Override
            public void onError(int code, String msg) {
                // A null message falls back to the generic network-error string; otherwise the
                // server's text is shown.
                if (msg == null) {
                    ToastUtil.showMessage(ModifyLinesActivity.this,
                            com.csm.R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(ModifyLinesActivity.this, msg);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                // An expired login opens the re-login dialog instead of a toast.
                DialogUtils.showReloginDialog(ModifyLinesActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>> response) {
                // The server answers with a map holding l_id; storing it on lines gives a newly
                // created route its id before the record is returned.
                Map<String, String> map = response.body().data;
                lines.setL_id(map.get("l_id"));
                Intent i = getIntent();
                i.putExtra(Lines.class.getSimpleName(), lines);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that submit opened before the request.
                loadingDialog.dismiss();
            }
        });
    }

    private void delete() {
        // Only the route id and the current user id are sent, not the whole record as in submit.
        HashMap<String, String> params = new HashMap<>();
        params.put("l_id", lines.getL_id());
        params.put("uid", UserStorage.getInstance(this).getUserId());
        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(lines));
        RequestBuilder request = HttpRequestFactory.get(String.format("https://h5.service.example?method=%1$s&data=%2$s&token=%3$s", "Project.DelLines", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this).cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonCallback<BaseResponse<Object>>() {

            @Override
            public void onError(int code, String msg) {
                if (msg == null) {
                    ToastUtil.showMessage(ModifyLinesActivity.this, com.csm.R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(ModifyLinesActivity.this, msg);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(ModifyLinesActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                ToastUtil.showMessage(ModifyLinesActivity.this, "删除成功");
                Intent i = getIntent();
                i.putExtra(Lines.class.getSimpleName(), lines);
                // Both edit and delete finish with RESULT_OK and the record under the same key, so
                // this flag is how the caller tells a removal from an update.
                i.putExtra("delete", true);
                setResult(RESULT_OK, i);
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
        // The keyboard is hidden before any click is handled.
        hideKeyboard();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // Both time fields share one picker; a null listener means only the field text and
                // the button state change.
                showTimePicker((TextView) v, null);
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.tv_name:
                // The name is picked from a fixed list of three shift names rather than typed; the
                // picker preselects the current name.
                ArrayList<String> types = new ArrayList<>();
                types.add("行政班");
                types.add("半天班");
                types.add("晚班");
                showOptionPicker((TextView) v, types);
                break;
            case R.id.tv_address_setting:
                // Passes the saved coordinates, range and address so the navigation screen opens
                // at the current location. The request code comes from RequestCodes keyed by class
                // and is matched again in onActivityResult.
                Intent i = new Intent(this, NavigationActivity.class);
                i.putExtra("from_lon", lines.getAttence_lng());
                i.putExtra("from_lat", lines.getAttence_lat());
                i.putExtra("range", lines.getCheck_range());
                i.putExtra("address", lines.getAddress());
                startActivityForResult(i, RequestCodes.getInstance().getRequestCode(
                        NavigationActivity.class));
                break;
        }
    }

    /**
     * Shows an hour-and-minute picker limited to today from 00:00 to 23:59, preselected from the
     * field's current "HH:mm" text.
     */
    public void showTimePicker(final TextView view, com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener listener) {
        view.setSelected(true);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        // Replaces the static format held in DateFormats with a minute-precision pattern, which
        // other readers of that field then see too.
        DateFormats.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (!TextUtils.isEmpty(view.getText().toString())) {
            String timeStr = view.getText().toString();
            try {
                // Today's date plus a space is prefixed to the stored time, so "08:30" parses as
                // today at 08:30 and the picker opens there. A parse failure keeps the current
                // time.
                selectedDate.setTime(DateFormats.dateFormat.parse(new SimpleDateFormat("yyyy-MM-dd ").format(selectedDate.getTime()) + timeStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The boolean array passed to setType shows only the hour and minute columns; year, month,
        // day and seconds are hidden.
        new com.bigkoo.pickerview.TimePickerView.Builder(view.getContext(),
                new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The chosen time is written back as "HH:mm", so 9:05 becomes "09:05".
                        view.setText(new SimpleDateFormat("HH:mm").format(date));
                        view.setSelected(false);
                        if (null != listener) {
                            listener.onTimeSelect(date, v);
                        }
                        refreshSubmitState();
                    }
                })
                .setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3c000000).setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7).setLabel("", "", "", "", "", "").setType(new boolean[]{false, false, false, true, true, false})
                .setDate(selectedDate).setRangeDate(startDate, endDate).build().show();
    }

    /**
     * Builds 48 half-hour slots, from "00:00" and "00:30" up to "23:30", and shows them in a
     * single-column picker.
     */
    private void showHalfHourPicker(final TextView textView) {
        textView.setSelected(true);
        final ArrayList<String> times = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            times.add(new DecimalFormat("00").format(h) + ":00");
            times.add(new DecimalFormat("00").format(h) + ":30");
        }
        OptionsPickerView optionPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String value = times.get(options1);
                        textView.setText(value);
                        textView.setSelected(false);
                        refreshSubmitState();
                    }
                })
                .setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3c000000).setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7).build();
        // Preselects the slot equal to the field's text; no match, such as empty text, leaves
        // index 0, "00:00".
        int index = 0;
        for (int i = 0; i < times.size(); i++) {
            if (textView.getText().toString().equals(times.get(i).toString())) {
                index = i;
                break;
            }
        }
        optionPicker.setSelectOptions(index);
        // Dismissing without a choice still clears the field's selected highlight.
        optionPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        optionPicker.setPicker(times);
        optionPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the navigation screen is handled; it writes coordinates, range
        // and address into lines and shows the address row.
        if (resultCode == RESULT_OK
                && requestCode == RequestCodes.getInstance().getRequestCode(
                NavigationActivity.class)) {
            lines.setAttence_lat(data.getStringExtra("from_lat"));
            lines.setAttence_lng(data.getStringExtra("from_lon"));
            lines.setCheck_range(data.getStringExtra("range"));
            lines.setAddress(data
                    .getStringExtra("address"));
            // The hint is cleared because the address now appears in its own view below.
            addressSettingView.setHint("");
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(data
                    .getStringExtra("address"));
            refreshSubmitState();
        }
    }

    /**
     * Holds the most recently built option picker; showOptionPicker replaces it on every call.
     */
    private OptionsPickerView optionPicker;

    /**
     * Generic single-column picker: the chosen entry is written into the view and the button state
     * is rechecked.
     */
    private void showOptionPicker(final TextView view, final ArrayList<String> options) {
        view.setSelected(true);
        optionPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String value = options.get(options1);
                        view.setText(value.toString());
                        view.setSelected(false);
                        refreshSubmitState();
                    }
                })
                .setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3c000000).setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7).build();
        // Finds the entry equal to the current text, for example the third shift name gives index
        // 2. Text that matches nothing leaves the first entry selected.
        int index = 0;
        for (int i = 0; i < options.size(); i++) {
            if (view.getText().toString().equals(options.get(i).toString())) {
                index = i;
                break;
            }
        }
        optionPicker.setSelectOptions(index);
        optionPicker.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                view.setSelected(false);
            }
        });
        optionPicker.setPicker(options);
        optionPicker.show();
    }
}
