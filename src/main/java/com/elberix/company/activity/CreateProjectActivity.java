/*
 * Implements a form screen for creating a project. The user picks a unit, a work address
 * (province, then city) and an attendance type, types a project name and optional info, and for
 * one attendance type also picks lines in LinesActivity. The unit and district lists are fetched
 * from the server on the first tap and kept in fields, so later taps open the picker straight
 * away. Picker callbacks and the lines result store their choice in the views or in the shared
 * projectDetails, then call updateSubmitState to gate the submit button. submitProject sends the
 * collected values as JSON in a GET query, and on success lets the user go on to job creation or
 * back to the main screen.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.PushSuccessDialog;
import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.StringUtil;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import listener.OnDismissListener;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.bean.City;
import com.elberix.company.bean.Lines;
import com.elberix.company.bean.ProjectDetails;
import com.elberix.company.bean.Province;
import com.elberix.company.bean.Unit;
import com.elberix.company.constant.Attence;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateProjectActivity extends BaseActitity implements View.OnClickListener {
    private TextView companyText;
    private TextView managementText;
    private TextView workAddressText;
    private TextView attendanceTypeText;
    private TextView attendanceAddressText;

    private EditText projectNameEdit;
    private EditText infoEdit;

    private View addressLayout;
    private SuperButton submitButton;

    private OptionsPickerView pickerView;
    private Dialog loadingDialog;

    /**
     * Null until a district load succeeds, and reset to null on an empty response, so the next tap
     * fetches again.
     */
    ArrayList<Province> provinces;
    /**
     * Built alongside provinces so that cities.get(i) holds the cities of provinces.get(i). The
     * address picker's second column relies on this alignment.
     */
    ArrayList<ArrayList<City>> cities;
    /**
     * Null until the unit request succeeds; onClick uses null as the signal to fetch.
     */
    private ArrayList<Unit> units;
    /**
     * Set only from the LinesActivity result. It is passed back as the "lines" extra on each
     * launch, and submitProject turns it into lines_id.
     */
    private ArrayList<Lines> lines;

    /**
     * Accumulates the ids and names chosen in the pickers. submitProject reads it, and
     * showAddressPicker uses its ids to preselect the previous choice.
     */
    private ProjectDetails projectDetails = new ProjectDetails();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project);
        initViews();
        initData();
    }

    private void initViews() {
        companyText = (TextView) findViewById(R.id.tv_company);
        managementText = (TextView) findViewById(R.id.tv_management);
        workAddressText = (TextView) findViewById(R.id.tv_work_address);
        attendanceTypeText = (TextView) findViewById(R.id.tv_attendance_type);
        attendanceAddressText = (TextView) findViewById(R.id.tv_attendance_address);

        projectNameEdit = (EditText) findViewById(R.id.edit_project);
        infoEdit = (EditText) findViewById(R.id.edit_infomation);

        addressLayout = findViewById(R.id.layout_address);
        // Stays hidden until an attendance type other than the ones with keys "2" and "3" is
        // chosen.
        addressLayout.setVisibility(View.GONE);

        submitButton = (SuperButton) findViewById(R.id.btn_submit);

        // Only the project name is typed, so it is the only field watched. Every other field
        // refreshes the button from its own picker or result callback.
        projectNameEdit.addTextChangedListener(new TextWatcher() {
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

        // A single loading dialog is shared by all three requests. Each shows it before executing
        // and dismisses it in onFinish, so it closes on success and on failure alike.
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Nothing is loaded up front; unit and district lists are fetched lazily from onClick.
     */
    private void initData() {

    }

    /**
     * Dispatches by view id. For the address and company fields, the first tap fetches the list
     * and later taps reuse the cached one.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitProject();
                break;
            case R.id.tv_work_address:
                if (provinces == null) {
                    loadProvinces((TextView) v);
                } else {
                    showAddressPicker((TextView) v, provinces, cities);
                }
                break;
            case R.id.tv_company:
                if (units == null) {
                    loadUnits((TextView) v);
                } else {
                    showUnitPicker((TextView) v, units);
                }
                break;
            case R.id.tv_attendance_type:
                // Attendance types come from Attence.obtainValues on every tap, so no request is
                // needed.
                showAttendanceTypePicker((TextView) v, Attence.obtainValues());
                break;
            case R.id.tv_attendance_address:
                Intent intent = new Intent(this, LinesActivity.class);
                intent.putExtra("lines", lines);
                // The request code comes from RequestCodes for LinesActivity; onActivityResult
                // asks for the same code to recognise this result.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(LinesActivity.class));
                break;
        }
    }

    /**
     * Sends the user id as JSON to Unit.checkedLists. On success it caches the list and opens the
     * picker on the tapped view. Error and empty responses only show a toast and leave units null,
     * so a later tap retries.
     */
    private void loadUnits(final TextView textView) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The positional placeholders take the method name, the params JSON and the stored token,
        // in that order.
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://h5.worksite.example?method=%1$s&data=%2$s&token=%3$s", "Unit.checkedLists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()));
        requestBuilder.tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Unit>>>() {
                    @Override
                    public void onError(int i, String errorTips) {
                        ToastUtil.showMessage(CreateProjectActivity.this, errorTips);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        ToastUtil.showMessage(CreateProjectActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Unit>>> response) {
                        units = response.body().data;
                        showUnitPicker(textView, units);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        // A login-expired response shows the relogin dialog instead of a toast.
                        DialogUtils.showReloginDialog(CreateProjectActivity.this, false);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Requests Common.district with an empty data parameter and builds both picker columns from
     * the single response.
     */
    private void loadProvinces(final TextView textView) {
        loadingDialog.show();
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://h5.worksite.example?method=%1$s&data=%2$s&token=%3$s", "Common.district", "", UserStorage.getInstance(this).getToken()));
        requestBuilder.tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
                    @Override
                    public void onError(int i, String errorTips) {
                        ToastUtil.showMessage(CreateProjectActivity.this, errorTips);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(CreateProjectActivity.this, false);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        provinces = null;
                        ToastUtil.showMessage(CreateProjectActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {
                        provinces = response.body().data;
                        // Cities are appended in province order, so the list index of each city
                        // list matches its province.
                        cities = new ArrayList<>();
                        for (Province province : provinces) {
                            cities.add(province.getCitys());
                        }
                        showAddressPicker(textView, provinces, cities);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * The view is marked selected while the picker is open, and the mark is cleared both on
     * choosing and on dismissal. A new picker replaces pickerView on every call.
     */
    private void showUnitPicker(final TextView textView, final ArrayList<Unit> unitList) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the position in unitList, the same list handed to setPicker below.
                Unit unit = unitList.get(options1);

                managementText.setText(unit.getManager_username());
                projectDetails.setUnit_id(unit.getUnit_id());
                // The text is set to unit.toString(), which is exactly what the preselect loop
                // compares against when the picker reopens.
                textView.setText(unit.toString());
                textView.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3c000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7).build();

        // Preselects the unit whose toString matches the current text. With an empty or unmatched
        // text the loop ends at size, for example 5 for five units, and the index falls back to 0.
        int index = 0;
        for (; index < unitList.size(); index++) {
            if (textView.getText().toString().equals(unitList.get(index).toString())) {
                break;
            }
        }
        if (index >= unitList.size()) {
            index = 0;
        }
        pickerView.setSelectOptions(index);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(unitList);
        pickerView.show();
    }

    /**
     * Works like the unit picker but over plain strings. The choice decides whether the
     * attendance-lines row is shown.
     */
    private void showAttendanceTypePicker(final TextView textView, final ArrayList<String> types) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String text = types.get(options1);
                textView.setText(text);
                textView.setSelected(false);
                // Shows the lines row only when Attence maps the chosen text to key "1".
                // updateSubmitState then derives visibility again from the same text.
                if ("1".equals(Attence.ontainKeyByValue(text))) {
                    addressLayout.setVisibility(View.VISIBLE);
                } else {
                    addressLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3c000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7).build();

        // Same preselect as the unit picker: an exact text match, otherwise the first entry.
        int index = 0;
        for (; index < types.size(); index++) {
            if (textView.getText().toString().equals(types.get(index))) {
                break;
            }
        }
        if (index >= types.size()) {
            index = 0;
        }
        pickerView.setSelectOptions(index);

        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(types);
        pickerView.show();
    }

    /**
     * Two-column picker: provinces in the first column, and in the second the city list at the
     * same index in cityList.
     */
    private void showAddressPicker(final TextView textView, final ArrayList<Province> provinceList, final ArrayList<ArrayList<City>> cityList) {
        textView.setSelected(true);
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Province province = provinceList.get(options1);
                // The province goes into the d_pid fields and the city into the d_id fields.
                // submitProject sends all four.
                projectDetails.setD_pid(province.getD_id());
                projectDetails.setD_pid_cn(province.getCategoryname());

                City city = cityList.get(options1).get(option2);
                projectDetails.setD_id(city.getD_id());
                projectDetails.setD_id_cn(city.getCategoryname());

                // The province and city names are joined with no separator.
                textView.setText(projectDetails.getD_pid_cn() + projectDetails.getD_id_cn());
                textView.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(0x3c000000)
                .setLineSpacingMultiplier(1.6f)
                .setItemsVisibleCount(7).build();

        // Finds the previously chosen province by id. Before any choice nothing matches, so the
        // index falls back to 0.
        int provinceIndex = 0;
        for (; provinceIndex < provinceList.size(); provinceIndex++) {
            Province province = provinceList.get(provinceIndex);
            if (province.getD_id().equals(projectDetails.getD_pid())) {
                break;
            }
        }
        if (provinceIndex >= provinceList.size()) {
            provinceIndex = 0;
        }
        // The city search uses the list of the province just found, so cityIndex always lies
        // within that province. For example, province index 3 with the saved city at position 2 of
        // cityList.get(3) preselects (3, 2).
        ArrayList<City> array = cityList.get(provinceIndex);
        int cityIndex = 0;
        for (; cityIndex < array.size(); cityIndex++) {
            City city = array.get(cityIndex);
            if (city.getD_id().equals(projectDetails.getD_id())) {
                break;
            }
        }
        if (cityIndex >= array.size()) {
            cityIndex = 0;
        }
        pickerView.setSelectOptions(provinceIndex, cityIndex);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        pickerView.setPicker(provinceList, cityList);
        pickerView.show();
    }

    /**
     * Checks the unit text, project name and attendance type in that order. The first empty one
     * disables the button and returns early. Each enable change is followed by applyShape.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(companyText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        if (TextUtils.isEmpty(projectNameEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        if (TextUtils.isEmpty(attendanceTypeText.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
            return;
        }

        // Compares the displayed type with Attence's values for keys "3" and "2". Any other text
        // counts as type "1", which shows the lines row and also requires a non-empty lines text.
        // This is where projectDetails gets its attendance type before submission.
        if (Attence.ontainValueByKey("3").equals(attendanceTypeText.getText())) {
            addressLayout.setVisibility(View.GONE);
            projectDetails.setAttence_type("3");
        } else if (Attence.ontainValueByKey("2").equals(attendanceTypeText.getText())) {
            addressLayout.setVisibility(View.GONE);
            projectDetails.setAttence_type("2");
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            projectDetails.setAttence_type("1");
            if (TextUtils.isEmpty(attendanceAddressText.getText())) {
                submitButton.setEnabled(false);
                submitButton.applyShape();
                return;
            }
        }

        submitButton.setEnabled(true);
        submitButton.applyShape();
    }

    /**
     * Collects the unit, name, district and attendance type from projectDetails and the fields,
     * with starting_status fixed at "1". lines_id is added only for type "1", joined with commas:
     * ids "4" and "9" give "4,9". info is added only when typed.
     */
    private void submitProject() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("unit_id", projectDetails.getUnit_id());
        params.put("name", projectNameEdit.getText().toString());
        params.put("d_pid", projectDetails.getD_pid());
        params.put("d_pid_cn", projectDetails.getD_pid_cn());
        params.put("d_id", projectDetails.getD_id());
        params.put("d_id_cn", projectDetails.getD_id_cn());
        params.put("starting_status", "1");
        params.put("attence_type", projectDetails.getAttence_type());
        if ("1".equals(projectDetails.getAttence_type())) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (Lines line : lines) {
                arrayList.add(line.getL_id());
            }
            params.put("lines_id", StringUtil.join(arrayList, ","));
        }
        if (!TextUtils.isEmpty(infoEdit.getText().toString())) {
            params.put("info", infoEdit.getText().toString());
        }

        loadingDialog.show();
        // Logs the full request parameters at error level under the class name.
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        // The params JSON is URI-encoded before it goes into the data query parameter, and
        // NO_CACHE keeps the response from being served out of the cache.
        RequestBuilder requestBuilder = HttpRequestFactory.get(String.format("https://h5.worksite.example?method=%1$s&data=%2$s&token=%3$s", "Project.ModifyProject", android.net.Uri.encode(GsonUtil.toJson(params)), UserStorage.getInstance(this).getToken()));
        requestBuilder.tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int i, String errorTips) {
                        // A null error text falls back to a string resource.
                        if (errorTips == null) {
                            ToastUtil.showMessage(CreateProjectActivity.this, com.csm.R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(CreateProjectActivity.this, errorTips);
                        }
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(CreateProjectActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The cancel button opens CreateJobActivity and finishes this screen; the
                        // confirm button returns to MainActivity.
                        PushSuccessDialog pushSuccessDialog = new PushSuccessDialog(CreateProjectActivity.this);
                        pushSuccessDialog.setIconRes(R.drawable.icon_ok);
                        pushSuccessDialog.setButtons("为项目创建职位", "确认并回到首页");
                        pushSuccessDialog.setCancelTextColor(Color.parseColor("#00CF97"));
                        pushSuccessDialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
                            @Override
                            public void onClick(PushSuccessDialog pushSuccessDialog) {
                                pushSuccessDialog.dismiss();
                                finish();
                                Intent intent = new Intent(CreateProjectActivity.this, CreateJobActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        pushSuccessDialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
                            @Override
                            public void onClick(PushSuccessDialog pushSuccessDialog) {
                                pushSuccessDialog.dismiss();
                                Intent intent = new Intent(CreateProjectActivity.this, MainActivity.class);
                                // With CLEAR_TOP, if MainActivity is already in the task, the
                                // activities above it, including this one, are removed.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        // The dialog cannot be cancelled, so the user has to pick one of its two
                        // buttons.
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
     * Only an OK result with LinesActivity's request code is handled. The returned list replaces
     * lines, and its size is shown in the text, for example 3 for three lines. An empty list
     * clears the text, which makes updateSubmitState disable submit for type "1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(LinesActivity.class)) {
                lines = (ArrayList<Lines>) data.getSerializableExtra("lines");
                if (lines.size() > 0) {
                    attendanceAddressText.setText("(" + lines.size() + "个班次)");
                } else {
                    attendanceAddressText.setText(null);
                }
                updateSubmitState();
            }
        }
    }
}
