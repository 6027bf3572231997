/*
 * Lets the user edit a project's name, status, work district, attendance type, shift lines and
 * description, then sends the changes to the server. The project arrives as a serializable intent
 * extra and is kept in one mutable ProjectDetails, which the district picker, the attendance-type
 * check in refreshSubmitState and the shift result from LinesActivity all write into.
 * submitProject later reads it together with the on-screen name, status label and info text. Every
 * picker builds a fresh OptionsPickerView, preselects the current value and calls
 * refreshSubmitState on selection. That method both enables the submit button and stores the
 * attendance type that gets submitted.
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
import android.widget.EditText;
import android.widget.TextView;

import app.util.RequestCodes;
import app.util.StringUtil;
import app.util.ToastUtil;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.bean.City;
import com.elberix.company.bean.Lines;
import com.elberix.company.bean.ProjectDetails;
import com.elberix.company.bean.Province;
import com.elberix.company.constant.Attence;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import listener.OnDismissListener;
import app.user.UserStorage;
import cache.CacheMode;
import http.HttpRequestFactory;

public class ModifyProjectActivity extends BaseActitity implements View.OnClickListener {
    /**
     * Constant defined for extra args.
     */
    public static final String EXTRA_PROJECT = "project";

    private TextView companyView;
    private TextView managementView;
    private TextView workAddressView;
    private TextView attendanceTypeView;
    private TextView attendanceAddressView;
    /**
     * Looked up in fillProjectData rather than initViews, but before projectEdit.setText so that
     * the text watcher's refreshSubmitState call can already read it.
     */
    private TextView statusView;
    private EditText projectEdit;
    private EditText infoEdit;
    private View addressLayout;
    private SuperButton submitButton;

    /**
     * Holds only the most recently built picker; each show method replaces it.
     */
    private OptionsPickerView picker;
    /**
     * Lazily loaded district list, null until loadDistricts succeeds; onClick uses null to decide
     * whether to fetch again or reuse it.
     */
    ArrayList<Province> provinces;
    /**
     * Parallel to provinces: entry i is the city list of province i, which is the shape the
     * two-level picker expects.
     */
    ArrayList<ArrayList<City>> cities;
    private Dialog loadingDialog;

    /**
     * The project being edited; its district ids, attendance type and lines are updated in place
     * and sent by submitProject.
     */
    private ProjectDetails project;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_project);
        initViews();
        fillProjectData();
    }

    private void initViews() {
        companyView = findViewById(R.id.tv_company);
        managementView = findViewById(R.id.tv_management);
        workAddressView = findViewById(R.id.tv_work_address);
        attendanceTypeView = findViewById(R.id.tv_attendance_type);
        attendanceAddressView = findViewById(R.id.tv_attendance_address);
        projectEdit = findViewById(R.id.edit_project);
        infoEdit = findViewById(R.id.edit_infomation);
        addressLayout = findViewById(R.id.layout_address);
        addressLayout.setVisibility(View.GONE);
        submitButton = findViewById(R.id.btn_submit);

        // Any change to the project name, including the initial setText in fillProjectData,
        // re-checks whether submit may be enabled.
        projectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Maps the stored status key to its label ("2" and "3" get their own labels; anything else,
     * including null, gets the not-started label). The shift row is shown only for attendance
     * types other than "2" and "3", with the count of existing lines. Submit starts enabled
     * because the loaded project is assumed complete. The cursor is placed at the end of the name.
     */
    private void fillProjectData() {
        project = (ProjectDetails) getIntent().getSerializableExtra(EXTRA_PROJECT);
        companyView.setText(project.getUnit_name());
        managementView.setText(project.getManager_name());
        statusView = findViewById(R.id.tv_status);
        if ("2".equals(project.getStarting_status())){
            statusView.setText("进行中");
        }else if ("3".equals(project.getStarting_status())){
            statusView.setText("已结束");
        }else {
            statusView.setText("未开始");
        }

        workAddressView.setText(project.getD_pid_cn() + project.getD_id_cn());
        if ("2".equals(project.getAttence_type())){
            addressLayout.setVisibility(View.GONE);
            attendanceAddressView.setVisibility(View.GONE);
        }else if ("3".equals(project.getAttence_type())){
            addressLayout.setVisibility(View.GONE);
            attendanceAddressView.setVisibility(View.GONE);
        }else{
            addressLayout.setVisibility(View.VISIBLE);
            attendanceAddressView.setVisibility(View.VISIBLE);
            attendanceAddressView.setText("(" + project.getLines().size() + "个班次)");
        }
        attendanceTypeView.setText(Attence.ontainValueByKey(project.getAttence_type()));
        projectEdit.setText(project.getName());
        infoEdit.setText(project.getInfo());

        submitButton.setEnabled(true);
        submitButton.applyShape();

        projectEdit.setSelection(project.getName().length());
    }

    @Override
    public void onClick(final View view) {
        // Lets the base activity handle the click first; the switch then routes each clickable
        // field to its picker, screen or request.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_status:
                ArrayList<String> list = new ArrayList<>();
                list.add("未开始");
                list.add("进行中");
                list.add("已结束");
                // The list order fixes the picker indices: 0, 1 and 2 are the labels that
                // submitProject later maps to status keys "1", "2" and "3".
                showStatusPicker((TextView) view, list);
                break;
            case R.id.tv_work_address:
                // The first click fetches districts from the server and opens the picker when they
                // arrive. Later clicks reuse the cached lists.
                if (provinces == null) {
                    loadDistricts((TextView) view);
                } else {
                    showDistrictPicker((TextView) view, provinces, cities);
                }
                break;
            case R.id.tv_attendance_type:
                showAttendanceTypePicker((TextView) view, Attence.obtainValues());
                break;
            case R.id.tv_attendance_address:
                //考勤打开班次
                Intent intent = new Intent(this, LinesActivity.class);
                // LinesActivity gets the project id and answers through onActivityResult under the
                // same request code from RequestCodes.
                intent.putExtra("p_id", project.getP_id());
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(LinesActivity.class));
                break;
            case R.id.btn_submit:
                submitProject();
                break;
        }
    }

    private void loadDistricts(final TextView view) {
        loadingDialog.show();
        // Fetches the province and city tree with an empty data argument and the user's token. The
        // request is tagged with this activity.
        HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Common.district", "", UserStorage.getInstance(ModifyProjectActivity.this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {

                    @Override
                    public void onError(int code, String errMsg) {
                        ToastUtil.showMessage(ModifyProjectActivity.this, errMsg);
                    }

                    @Override
                    public void onNeedLogin(String errMsg) {
                        DialogUtils.showReloginDialog(ModifyProjectActivity.this, false);
                    }

                    @Override
                    public void onEmptyData(String errMsg) {
                        // Clearing the cache means the next click on the work address tries the
                        // request again instead of opening an empty picker.
                        provinces = null;
                        ToastUtil.showMessage(ModifyProjectActivity.this, errMsg);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {
                        provinces = response.body().data;
                        cities = new ArrayList<>();
                        // Builds the city lists in the same order as provinces, so a province
                        // index also selects its city list.
                        for (Province province: provinces) {
                            cities.add(province.getCitys());
                        }
                        showDistrictPicker(view, provinces, cities);
                    }

                    @Override
                    public void onFinish() {
                        // Called after both success and failure, so the loading dialog closes
                        // either way.
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Single-column picker for the status label. On selection it only changes the displayed text;
     * the status key is derived from that text in submitProject. It also re-syncs the shift row
     * visibility with the current attendance type.
     */
    private void showStatusPicker(final TextView textView, final ArrayList<String> items){
        textView.setSelected(true);
        picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String item = items.get(options1);
                textView.setText(item);
                textView.setSelected(false);
                // The attendance type is recovered from the displayed label; only key "1" shows
                // the address layout and shift row.
                if ("1".equals(Attence.ontainKeyByValue(attendanceTypeView.getText().toString()))){
                    addressLayout.setVisibility(View.VISIBLE);
                    attendanceAddressView.setVisibility(View.VISIBLE);
                }else{
                    addressLayout.setVisibility(View.GONE);
                    attendanceAddressView.setVisibility(View.GONE);
                }
                refreshSubmitState();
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

        // Preselects the row whose label matches the current text. With no match, no selection is
        // set.
        for (int idx = 0; idx < items.size(); idx ++) {
            if (textView.getText().equals(items.get(idx))){
                picker.setSelectOptions(idx);
                break;
            }
        }

        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        picker.setPicker(items);
        picker.show();
    }

    /**
     * Two-level province and city picker. A selection writes the chosen ids and names straight
     * into project, so submitProject sends them without reading the view.
     */
    private void showDistrictPicker(final TextView textView, final ArrayList<Province> provinceList, final ArrayList<ArrayList<City>> cityList) {
        textView.setSelected(true);
        picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Province province = provinceList.get(options1);
                project.setD_pid(province.getD_id());
                project.setD_pid_cn(province.getCategoryname());

                // options2 indexes the city list of the province chosen by options1, which relies
                // on cityList being parallel to provinceList.
                City city = cityList.get(options1).get(options2);
                project.setD_id(city.getD_id());
                project.setD_id_cn(city.getCategoryname());

                textView.setText(project.getD_pid_cn() + project.getD_id_cn());
                textView.setSelected(false);
                refreshSubmitState();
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

        // Finds the project's current province by id, falling back to index 0. For example, if the
        // third province matches, pIdx is 2 and the city search runs in cityList.get(2).
        int pIdx = 0;
        for (int idx = 0; idx < provinceList.size(); idx ++) {
            if (provinceList.get(idx).getD_id().equals(project.getD_pid())){
                pIdx = idx;
                break;
            }
        }

        ArrayList<City> cities = cityList.get(pIdx);
        // Same fallback for the city: if the project's city id is not in that province's list, the
        // first city is preselected.
        int cIdx = 0;
        for (int idx = 0; idx < cities.size(); idx++) {
            if (cities.get(idx).getD_id().equals(project.getD_id())) {
                cIdx = idx;
                break;
            }
        }
        picker.setSelectOptions(pIdx, cIdx);

        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        picker.setPicker(provinceList, cityList);
        picker.show();
    }

    /**
     * Picker over the labels from Attence.obtainValues(). A selection changes only the displayed
     * label; refreshSubmitState then converts it back into the key stored on project.
     */
    private void showAttendanceTypePicker(final TextView textView, final ArrayList<String> items) {
        textView.setSelected(true);

        picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String item = items.get(options1);
                textView.setText(item);
                textView.setSelected(false);
                // Only key "1" needs the address layout; the other types hide it.
                if ("1".equals(Attence.ontainKeyByValue(item))) {
                    addressLayout.setVisibility(View.VISIBLE);
                }else {
                    addressLayout.setVisibility(View.GONE);
                }
                refreshSubmitState();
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

        // Preselects the row matching the current label, defaulting to the first row when nothing
        // matches.
        int idx = 0;
        for (int i = 0; i < items.size(); i ++) {
            if (textView.getText().toString().equals(items.get(i))){
                idx = i;
                break;
            }
        }
        picker.setSelectOptions(idx);

        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                textView.setSelected(false);
            }
        });
        picker.setPicker(items);
        picker.show();
    }

    /**
     * Enables submit only when the name, status, work address and attendance type texts are all
     * non-empty. When they are, it also maps the displayed attendance label back to key "1", "2"
     * or "3" and stores it on project. This is where submitProject gets the attendance type, so
     * every path that changes the label calls this method.
     */
    private void refreshSubmitState() {
        if (TextUtils.isEmpty(projectEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(statusView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(workAddressView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else if (TextUtils.isEmpty(attendanceTypeView.getText())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            // Labels are compared with the values Attence returns for keys "3" and "2". Any other
            // label is treated as type "1".
            if (Attence.ontainValueByKey("3").equals(attendanceTypeView.getText())) {
                addressLayout.setVisibility(View.GONE);
                project.setAttence_type("3");
            }else if (Attence.ontainValueByKey("2").equals(attendanceTypeView.getText())) {
                addressLayout.setVisibility(View.GONE);
                attendanceAddressView.setVisibility(View.GONE);
                project.setAttence_type("2");
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                attendanceAddressView.setVisibility(View.VISIBLE);
                project.setAttence_type("1");
                // Type "1" needs at least one shift. onActivityResult clears this text when the
                // returned list is empty, and that keeps submit disabled here.
                if (TextUtils.isEmpty(attendanceAddressView.getText())) {
                    submitButton.setEnabled(false);
                    submitButton.applyShape();
                    return;
                }
            }
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }

    /**
     * Builds the request parameters from the user id, the project's ids and district and the
     * current name. The status key is derived from the displayed label, and the attendance type
     * comes from project. Shift ids are sent only for type "1" and info only when it is not empty.
     * On success it returns RESULT_OK to the caller and closes.
     */
    private void submitProject() {
        loadingDialog.show();

        // This local map shadows the project field; this.project below is the ProjectDetails being
        // edited.
        Map<String, Object> project = new HashMap<>();
        project.put("uid", UserStorage.getInstance(ModifyProjectActivity.this).getUserId());
        project.put("p_id", this.project.getP_id());
        project.put("unit_id", this.project.getUnit_id());
        project.put("name", projectEdit.getText().toString());

        project.put("d_pid", this.project.getD_pid());
        project.put("d_pid_cn", this.project.getD_pid_cn());
        project.put("d_id", this.project.getD_id());
        project.put("d_id_cn", this.project.getD_id_cn());

        // Reverses the label mapping used in fillProjectData: the two known labels give "2" and
        // "3", and any other text gives "1".
        if ("进行中".equals(statusView.getText())){
            project.put("starting_status", "2");
        }else if("已结束".equals(statusView.getText())){
            project.put("starting_status", "3");
        }else{
            project.put("starting_status", "1");
        }

        project.put("attence_type", this.project.getAttence_type());

        if ("1".equals(this.project.getAttence_type())) {
            ArrayList<String> lineIds = new ArrayList<>();
            // Joins the shift ids with commas in the order they are stored, for example ids a and
            // b become "a,b".
            for (Lines lines : this.project.getLines()) {
                lineIds.add(lines.getL_id());
            }
            project.put("lines_id", StringUtil.join(lineIds, ","));
        }
        if (!TextUtils.isEmpty(infoEdit.getText().toString())) {
            project.put("info", infoEdit.getText().toString());
        }

        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(project));
        // the JSON payload carries user text, so it is encoded before going into the query
        HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Project.ModifyProject",
                Uri.encode(GsonUtil.toJson(project)), UserStorage.getInstance(ModifyProjectActivity.this).getToken()))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<BaseResponse<Object>>(){

                    @Override
                    public void onError(int code, String errMsg) {
                        // A null message falls back to a generic network error string resource
                        // instead of showing an empty toast.
                        if (errMsg == null) {
                            ToastUtil.showMessage(ModifyProjectActivity.this, com.csm.R.string.str_net_error);
                        } else {
                            ToastUtil.showMessage(ModifyProjectActivity.this, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // Only a successful response reaches here; RESULT_OK tells the caller the
                        // project changed.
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
        // Handles only a RESULT_OK from LinesActivity under the request code used in onClick.
        // Other results leave the project unchanged.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.getInstance().getRequestCode(LinesActivity.class)) {
            // The returned list replaces the project's lines entirely, so shifts removed in
            // LinesActivity are not submitted.
            ArrayList<Lines> lines = (ArrayList<Lines>) data.getSerializableExtra("lines");
            if (lines.size() > 0) {
                attendanceAddressView.setText("(" + lines.size() + "个班次)");
            } else {
                // Clearing the text with an empty list is what refreshSubmitState checks to block
                // submitting type "1" with no shifts.
                attendanceAddressView.setText(null);
            }

            this.project.setLines(lines);

            // Re-evaluates the button now that the shift text may have changed.
            refreshSubmitState();
        }
    }
}
