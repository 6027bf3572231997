/*
 * Builds a job posting under a project and sends it to the server. The project id and name come
 * from the launching intent. Category, work address and salary lists are fetched on the first tap
 * and kept in fields, while sex and certificate options come from local constants; all of them are
 * chosen through wheel pickers. Every picker selection and every change to a watched text field
 * calls updateSubmitState, which enables or disables the save and submit buttons. submitJob copies
 * the form into a JobDetails, sends it as URL-encoded JSON in a GET query, and on success shows a
 * dialog that either resets the form or returns to MainActivity.
 */
package com.elberix.company.activity;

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

import app.user.UserStorage;

import cache.CacheMode;

import app.ui.PushSuccessDialog;

import http.HttpRequestFactory;

import request.RequestBuilder;

import response.HttpResponse;

import app.util.ToastUtil;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import listener.OnDismissListener;
import com.elberix.company.bean.Category;
import com.elberix.company.bean.City;
import com.elberix.company.bean.JobDetails;
import com.elberix.company.bean.Province;
import com.elberix.company.constant.Certificate;
import com.elberix.company.constant.Salary;
import com.elberix.company.constant.Sex;
import com.elberix.company.fragment.HomeFragment;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * jobDetails is the model that collects the form. The category and address pickers write ids and
 * names into it as soon as a choice is made. Salary, sex and certificate choices stay only as
 * displayed text until submitJob maps them back to keys.
 */
public class CreateJobMoreActivity extends BaseActitity implements View.OnClickListener {
    private TextView categoryText;
    private TextView projectText;
    private TextView workAddressText;
    private TextView salaryText;
    private TextView sexText;
    private TextView certificateText;
    private TextView aiyingdeText;
    private EditText jobNameEdit;
    private EditText workNumberEdit;
    private EditText ageEdit;
    private EditText nativeEdit;
    private EditText infoEdit;
    private EditText aiyingdeLevelEdit;
    private EditText customEdit;
    private RadioButton customRadio;
    private View aiyingdeLayout;
    private SuperButton saveButton;
    private SuperButton submitButton;
    /**
     * Replaced with a new instance by resetForm, so ids from a previous posting never carry over
     * into the next one.
     */
    private JobDetails jobDetails = new JobDetails();
    private LoadingDialog loadingDialog;
    /**
     * A null value means the list has not been fetched yet; onClick uses this to choose between
     * loading the list and showing the picker.
     */
    private ArrayList<Category> categories;
    /**
     * provinces and cities are parallel lists: cities.get(i) holds the cities of provinces.get(i).
     * The address picker indexes cities by the province position, so both lists must keep the same
     * order and size.
     */
    ArrayList<Province> provinces;
    ArrayList<ArrayList<City>> cities;
    /**
     * Built from the values of the salary map, in that map's iteration order, and then shown as a
     * one-column picker.
     */
    private ArrayList<String> salaryOptions;

    /**
     * Intent extra keys that the launching screen fills; loadIntentData reads both of them again
     * on every form reset.
     */
    public static final String PROJECT_NAME_KEY="project_name";
    public static final String  P_ID_KEY="p_id";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job_more);
        initViews();
        // Must run after initViews because it writes into projectText.
        loadIntentData();
    }

    private void initViews() {
        categoryText=(TextView)findViewById(R.id.tv_category);
        projectText=(TextView)findViewById(R.id.tv_project);
        workAddressText=(TextView)findViewById(R.id.tv_work_address);
        sexText=(TextView)findViewById(R.id.tv_sex);
        certificateText=(TextView)findViewById(R.id.tv_certificate);
        aiyingdeText=(TextView)findViewById(R.id.tv_aiyingde);
        jobNameEdit=(EditText)findViewById(R.id.edit_job);
        workNumberEdit=(EditText)findViewById(R.id.edit_work_number);
        salaryText=(TextView)findViewById(R.id.tv_salary);
        customEdit=(EditText)findViewById(R.id.edit_custom);
        // The custom-unit field stays hidden until the custom radio button is checked.
        customEdit.setVisibility(View.GONE);
        ageEdit=(EditText)findViewById(R.id.edit_age);
        nativeEdit=(EditText)findViewById(R.id.edit_native);
        infoEdit=(EditText)findViewById(R.id.edit_infomation);
        aiyingdeLevelEdit=(EditText)findViewById(R.id.edit_aiyingde);
        aiyingdeLayout=findViewById(R.id.layout_aiyingde);
        // Only updateSubmitState shows this layout, and only when the aiyingde text equals the
        // literal it checks for.
        aiyingdeLayout.setVisibility(View.GONE);
        saveButton=(SuperButton)findViewById(R.id.btn_save);
        submitButton=(SuperButton)findViewById(R.id.btn_submit);
        customRadio=(RadioButton)findViewById(R.id.radio_custom);
        // While the custom radio is checked, button state here depends only on customEdit. The
        // next change to any watched field reruns the full check in updateSubmitState. Unchecking
        // hides the field and reruns that full check at once.
        customRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    customEdit.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(customEdit.getText().toString())){
                        saveButton.setEnabled(false);
                        submitButton.setEnabled(false);
                    }else{
                        saveButton.setEnabled(true);
                        submitButton.setEnabled(true);
                    }
                    // Each setEnabled is followed by applyShape so the button's drawn shape is
                    // rebuilt for its new enabled state.
                    saveButton.applyShape();
                    submitButton.applyShape();
                }else{
                    customEdit.setVisibility(View.GONE);
                    updateSubmitState();
                }
            }
        });
        // Only fields that updateSubmitState checks are watched. Age, native and info are optional
        // and are read only in submitJob.
        jobNameEdit.addTextChangedListener(textWatcher);
        workNumberEdit.addTextChangedListener(textWatcher);
        aiyingdeLevelEdit.addTextChangedListener(textWatcher);
        customEdit.addTextChangedListener(textWatcher);
        loadingDialog=new LoadingDialog(this);
    }

    /**
     * Clears the form for another posting under the same project. The cached category, address and
     * salary lists are kept, so reopening a picker needs no new request.
     */
    private void resetForm(){
        categoryText.setText(null);
        workAddressText.setText(null);
        sexText.setText("不限");
        // Sex is reset to a fixed literal instead of null, so submitJob still has a displayed
        // value to map to a key.
        certificateText.setText(null);
        aiyingdeText.setText(null);
        jobNameEdit.setText(null);
        workNumberEdit.setText(null);
        salaryText.setText(null);
        ((RadioButton)findViewById(R.id.radio_day)).setChecked(true);
        ageEdit.setText(null);
        nativeEdit.setText(null);
        infoEdit.setText(null);
        aiyingdeLevelEdit.setText(null);
        aiyingdeLayout.setVisibility(View.GONE);
        // A new model drops the previous cate_id, d_id and d_pid, so the pickers open at their
        // first entries again.
        jobDetails = new JobDetails();
        loadIntentData();
        // Called last, once every field is empty, so both buttons end up disabled.
        updateSubmitState();
    }

    private void loadIntentData() {
        jobDetails.setP_id(getIntent().getStringExtra(P_ID_KEY));
        jobDetails.setProject_name(getIntent().getStringExtra(PROJECT_NAME_KEY));
        projectText.setText(jobDetails.getProject_name());
        // Defaults to "2"; onClick sets the value again before each submitJob call.
        jobDetails.setScale_status("2");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The first tap starts a fetch, and its success callback opens the picker. Later taps
            // reuse the cached list. If a fetch fails, the field stays null and the next tap tries
            // again.
            case R.id.tv_category:
                if(categories==null){
                    loadCategories((TextView)v);
                }else{
                    showCategoryPicker((TextView) v,categories);
                }
                break;
            case R.id.tv_work_address:
                if(provinces==null){
                    loadAddresses((TextView)v);
                }else{
                    showAddressPicker((TextView) v,provinces,cities);
                }

                break;
            case R.id.tv_salary:
                if(salaryOptions==null){
                    loadSalaryOptions((TextView)v);
                }else {
                    showSalaryPicker((TextView) v,salaryOptions);
                }
                break;
            // Sex and both certificate fields reuse showSalaryPicker as a general one-column
            // string picker fed from local constant lists.
            case R.id.tv_sex:
                showSalaryPicker((TextView)v, Sex.obtainValues());
                break;
            case R.id.tv_certificate:
                showSalaryPicker((TextView) v, Certificate.obtainValues());
                break;
            case R.id.tv_aiyingde:
                showSalaryPicker((TextView) v, Certificate.obtainValues());
                break;
            // Submit sends scale_status "2" and save sends "1". The success dialog chooses its
            // message from this value.
            case R.id.btn_submit:
                jobDetails.setScale_status("2");
                submitJob();
                break;
            case R.id.btn_save:
                jobDetails.setScale_status("1");
                submitJob();
                break;
        }
    }

    /**
     * Requests the salary table with method "common.salary", an empty data parameter and the
     * user's token. It fills salaryOptions and then shows the picker from the callback.
     */
    private void loadSalaryOptions(final TextView v){
        loadingDialog.show();
        // Positional format arguments: %1$s is the method name, %2$s the data payload and %3$s the
        // token.
        String param=String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s","common.salary","",
                UserStorage.getInstance(this).getToken());
        Log.e(HomeFragment.class.getCanonicalName(),"common.salary");
        ((RequestBuilder) HttpRequestFactory.get(param).tag(this)).execute(new JsonCallback<BaseResponse<Map<String,String>>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Map<String,String>>> response) {
                Map<String,String> salaryList=response.body().data;
                // A fresh list is built on each success, holding only the map values; the keys are
                // not kept here.
                salaryOptions=new ArrayList<String>();
                for (Map.Entry<String,String> entry:salaryList.entrySet()){
                    salaryOptions.add(entry.getValue());
                }
                showSalaryPicker((TextView) v,salaryOptions);
            }

            @Override
            public void onFinish() {
                // onFinish hides the loading dialog after both success and error, so a failed
                // fetch does not leave it on screen.
                loadingDialog.dismiss();
            }
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateJobMoreActivity.this,message);
            }
        });
    }


    /**
     * Same fetch-then-show pattern as the salary list, but the response is used directly as the
     * category list.
     */
    private void loadCategories(final TextView v){
        loadingDialog.show();
        String param=String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s","Common.category","",
                UserStorage.getInstance(this).getToken());
        Log.e(HomeFragment.class.getCanonicalName(),"Common.category");
        ((RequestBuilder) HttpRequestFactory.get(param).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> response) {
                categories=response.body().data;
                showCategoryPicker((TextView) v,(ArrayList<Category>)categories);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onEmptyData(String message) {
                // Empty data is routed to onError, so the user sees the server message as a toast
                // and categories stays null.
                onError(0,message);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateJobMoreActivity.this,message);
            }
        });
    }

    /**
     * Fetches provinces with their nested cities and splits them into the two parallel lists that
     * the two-level picker needs.
     */
    private void loadAddresses(final TextView v){
        loadingDialog.show();
        String params=String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s","Common.district","",
                UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(params).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {
                provinces=response.body().data;
                cities=new ArrayList<ArrayList<City>>();
                // Adds one entry per province, in province order, which keeps cities index-aligned
                // with provinces.
                for(Province province:provinces){
                    cities.add(province.getCitys());
                }
                showAddressPicker((TextView) v,provinces,cities);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onEmptyData(String message) {
                // Clearing provinces makes the next tap on the address field fetch again instead
                // of opening a picker with no data.
                provinces=null;
                ToastUtil.showMessage(CreateJobMoreActivity.this,message);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateJobMoreActivity.this,message);
            }
        });

    }
    /**
     * Opens a one-column picker over the given strings. v is marked selected while the picker is
     * open and unselected on a choice or on dismiss.
     */
    private void showSalaryPicker(final TextView v, final ArrayList<String> options){
        v.setSelected(true);
        OptionsPickerView salaryPickerView=new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int position3, View view) {
                // Only the displayed text changes here; submitJob later turns it back into a key
                // through the matching ontainKeyByValue.
                String salary=options.get(position1);
                v.setText(salary);
                v.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(1006632960)
                .setLineSpacingMultiplier(1.6F)
                .setItemsVisibleCount(5).build();
        // Opens the wheel at the entry that matches the current text. If the text is empty or not
        // in the list, it opens at 0. Example: text equal to options.get(2) makes the wheel open
        // at index 2.
        int selectIndex=0;
        for(int i=0;i<options.size();i++){
            if(v.getText().toString().equals(options.get(i))){
                selectIndex=i;
                break;
            }
        }
        salaryPickerView.setSelectOptions(selectIndex);
        salaryPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                v.setSelected(false);
            }
        });
        salaryPickerView.setPicker(options);
        salaryPickerView.show();
    }

    /**
     * A two-level province and city picker. A choice writes both ids and both names into
     * jobDetails.
     */
    private void showAddressPicker(final TextView v, final ArrayList<Province> options1, final ArrayList<ArrayList<City>> options2){
        v.setSelected(true);
        OptionsPickerView addressPickerView=new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int position3, View view) {
                Province province=options1.get(position1);
                jobDetails.setD_pid(province.getD_id());
                jobDetails.setD_pid_cn(province.getCategoryname());
                City city=options2.get(position1).get(position2);
                jobDetails.setD_id(city.getD_id());
                jobDetails.setD_id_cn(city.getCategoryname());
                // The display text joins the province and city names with no separator.
                v.setText(jobDetails.getD_pid_cn()+jobDetails.getD_id_cn());
                v.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(1006632960)
                .setLineSpacingMultiplier(1.6F)
                .setItemsVisibleCount(7).build();
        // Restores the earlier choice: first the province whose id equals d_pid, then, within that
        // province, the city whose id equals d_id. Before any choice d_pid is null, nothing
        // matches, and both indexes stay 0.
        int selectIndex1=0;
        int selectIndex2=0;
        for(int i=0;i<options1.size();i++){
            if(options1.get(i).getD_id().equals(jobDetails.getD_pid())){
                selectIndex1=i;
                break;
            }
        }
        // This lookup depends on cities being index-aligned with provinces.
        ArrayList<City> addressCities=options2.get(selectIndex1);
        for(int j=0;j<addressCities.size();j++){
            if(addressCities.get(j).getD_id().equals(jobDetails.getD_id())){
                selectIndex2=j;
                break;
            }
        }
        addressPickerView.setSelectOptions(selectIndex1,selectIndex2);
        addressPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                v.setSelected(false);
            }
        });
        addressPickerView.setPicker(options1, options2);
        addressPickerView.show();
    }

    /**
     * A one-column category picker. A choice stores cate_id and the category name in jobDetails
     * and shows the name.
     */
    private void showCategoryPicker(final TextView v, final ArrayList<Category> options1){
        v.setSelected(true);
        OptionsPickerView categoryPickerView=new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int position3, View view) {
                Category category=options1.get(position1);
                jobDetails.setCate_id(category.getCate_id());
                jobDetails.setCate_name(category.getName());
                v.setText(jobDetails.getCate_name());
                v.setSelected(false);
                updateSubmitState();
            }
        }).setContentTextSize(25)
                .setTitleColor(Color.parseColor("#999999"))
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#00CF97"))
                .setDividerColor(1006632960)
                .setLineSpacingMultiplier(1.6F)
                .setItemsVisibleCount(7).build();
        // Opens at the category whose id equals the stored cate_id, or at 0 when none matches.
        int selectIndex=0;
        for(int i=0;i<options1.size();i++){
            if(options1.get(i).getCate_id().equals(jobDetails.getCate_id())){
                selectIndex=i;
                break;
            }
        }
        categoryPickerView.setSelectOptions(selectIndex);
        categoryPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                v.setSelected(false);
            }
        });
        categoryPickerView.setPicker(options1);
        categoryPickerView.show();
    }

    /**
     * Checks the required fields in a fixed order, and the first empty one disables both buttons.
     * The order is category, job name, address, worker count, salary, custom unit (only when the
     * custom radio is checked), health certificate, then aiyingde. Only the last two branches can
     * enable the buttons.
     */
    private void updateSubmitState(){
        if(TextUtils.isEmpty(categoryText.getText().toString())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(TextUtils.isEmpty(jobNameEdit.getText().toString())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(TextUtils.isEmpty(workAddressText.getText())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(TextUtils.isEmpty(workNumberEdit.getText().toString())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(TextUtils.isEmpty(salaryText.getText().toString())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(customRadio.isChecked() && TextUtils.isEmpty(customEdit.getText())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(TextUtils.isEmpty(certificateText.getText())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
        }else if(TextUtils.isEmpty(aiyingdeText.getText())){
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.applyShape();
            submitButton.applyShape();
            // When an earlier branch stops the check, aiyingdeLayout keeps whatever visibility it
            // had before; only this branch and the two after it change it.
            aiyingdeLayout.setVisibility(View.GONE);
        }else if("需要".equals(aiyingdeText.getText())){
            aiyingdeLayout.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(aiyingdeLevelEdit.getText())){
                saveButton.setEnabled(false);
                submitButton.setEnabled(false);
                saveButton.applyShape();
                submitButton.applyShape();
            }else{
                saveButton.setEnabled(true);
                submitButton.setEnabled(true);
                saveButton.applyShape();
                submitButton.applyShape();
            }
        }else{
            aiyingdeLayout.setVisibility(View.GONE);
            saveButton.setEnabled(true);
            submitButton.setEnabled(true);
            saveButton.applyShape();
            submitButton.applyShape();
        }
    }

    /**
     * Created in a field initializer, so it exists before onCreate runs and can be attached in
     * initViews. It reruns validation on every keystroke through onTextChanged.
     */
    private TextWatcher textWatcher=new TextWatcher() {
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


    /**
     * Copies the form into jobDetails and sends it with the Job.ModifyJob method. Fields that
     * pickers already filled (category, address) are not touched here. Save and submit both call
     * this and differ only in scale_status.
     */
    private void submitJob() {
        jobDetails.setUid(UserStorage.getInstance(this).getUserId());
        jobDetails.setName(jobNameEdit.getText().toString());
        jobDetails.setSalary(Salary.ontainKeyByValue(salaryText.getText().toString()));
        RadioGroup radioGroup=(RadioGroup)findViewById(R.id.radioGroup) ;
        // Finds the index of the checked child in the radio group. type is that index plus one.
        // Example: the second child checked gives i = 1 and type "2".
        int i = 0;
        for (; i < radioGroup.getChildCount(); i++) {
            if (((RadioButton) radioGroup.getChildAt(i)).isChecked())
                break;
        }
        // no checked button counts as the first one
        if (i >= radioGroup.getChildCount()) {
            i = 0;
        }
        jobDetails.setType(String.valueOf(i + 1));
        // A unit is sent only when the third child is checked; it is read from customEdit.
        if(i==2){
            jobDetails.setUnit(customEdit.getText().toString());
        }
        jobDetails.setSex(Sex.ontainKeyByValue(sexText.getText().toString()));
        // Optional fields are set only when non-empty, so empty inputs do not overwrite values
        // already in jobDetails.
        if(!TextUtils.isEmpty(workNumberEdit.getText().toString())){
            jobDetails.setScale(workNumberEdit.getText().toString());
        }
        if(!TextUtils.isEmpty(ageEdit.getText().toString())){
            jobDetails.setAge(ageEdit.getText().toString());
        }
        if(!TextUtils.isEmpty(nativeEdit.getText().toString())){
            jobDetails.setNativeX(nativeEdit.getText().toString());
        }
        if(!TextUtils.isEmpty(certificateText.getText().toString())){
            jobDetails.setIs_health_certificate(Certificate.ontainKeyByValue(certificateText.getText().toString()));
        }
        // Mapped without an emptiness check because updateSubmitState keeps the buttons disabled
        // while this field is empty.
        jobDetails.setIs_aiyingde_cerificate(Certificate.ontainKeyByValue(aiyingdeText.getText().toString()));
        if(!TextUtils.isEmpty(aiyingdeLevelEdit.getText().toString())){
            jobDetails.setAiyingde_level(aiyingdeLevelEdit.getText().toString());
        }
        if(!TextUtils.isEmpty(infoEdit.getText().toString())){
            jobDetails.setInfo(infoEdit.getText().toString());
        }
        loadingDialog.show();
        Log.e(getClass().getCanonicalName(),GsonUtil.toJson(jobDetails));
        // The JSON passes through Uri.encode so its quotes, braces and any '&' cannot break the
        // query string.
        String param=String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s","Job.ModifyJob",
                Uri.encode(GsonUtil.toJson(jobDetails)),UserStorage.getInstance(this).getToken());
        ((RequestBuilder) ((RequestBuilder) HttpRequestFactory.get(param).tag(this)).cacheMode(CacheMode.NO_CACHE)).execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // After success, the dialog's cancel button resets the form for another job under
                // the same project. Its confirm button opens MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing
                // MainActivity in the task.
                final PushSuccessDialog dialog=new PushSuccessDialog(CreateJobMoreActivity.this);
                dialog.setButtons("为项目创建职位","确认并回到首页");
                if("1".equals(jobDetails.getScale_status()))
                    dialog.setMessage("保存成功！");
                else
                    dialog.setMessage("发布成功！");
                dialog.setCancelTextColor(Color.parseColor("#00CF97"));
                dialog.setCancelListener(new PushSuccessDialog.PushDialogClickListener() {
                    @Override
                    public void onClick(PushSuccessDialog dialog) {
                        dialog.dismiss();
                        resetForm();
                    }
                });
                dialog.setConfirmListener(new PushSuccessDialog.PushDialogClickListener() {
                    @Override
                    public void onClick(PushSuccessDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(CreateJobMoreActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                // Not cancelable, so the dialog can only close through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onNeedLogin(String message) {
                // A login-required response opens the relogin dialog instead of a toast.
                DialogUtils.showReloginDialog(CreateJobMoreActivity.this,false);
            }

            @Override
            public void onError(int code, String message) {
                // A null message falls back to the generic network-error string resource.
                if(message==null){
                    ToastUtil.showMessage(CreateJobMoreActivity.this,com.csm.R.string.str_net_error);
                }else{
                    ToastUtil.showMessage(CreateJobMoreActivity.this,message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any successful result resends the current form, using the
        // scale_status set by the last save or submit tap.
        if(-1==resultCode){
            submitJob();
        }
    }
}
