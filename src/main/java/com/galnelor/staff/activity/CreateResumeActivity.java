/*
 * Loads the signed-in worker's resume from a remote JSON-over-GET API, shows it on one screen, and
 * lets the user edit the basic-info and job-intention sections before saving each section with its
 * own request. Control runs from onCreate to initViews to loadResume, whose callback hands the
 * fetched or freshly created WorkerDetails to bindData to fill the views. The pickers write their
 * choices into the TextViews and, for regions, into the shared workerDetails object. saveInfo and
 * saveIntension then read both sources, so workerDetails must be set by a finished load before any
 * area pick or save. Province, city and salary lists are fetched on the first tap and kept for
 * later picks.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.RequestCodes;
import app.util.StringUtil;
import app.util.ToastUtil;

import app.user.UserStorage;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Brief;
import com.elberix.company.bean.Category;
import com.elberix.company.bean.Certificate;
import com.elberix.company.bean.City;
import com.elberix.company.bean.Experience;
import com.elberix.company.bean.Info_WorkerDetails;
import com.elberix.company.bean.Intension;
import com.elberix.company.bean.Province;
import com.elberix.company.bean.UserInfo;
import com.elberix.company.bean.WorkerDetails;
import com.elberix.company.constant.Available_time;
import com.elberix.company.constant.Edu;
import com.elberix.company.constant.Marital;
import com.elberix.company.constant.Salary;
import com.elberix.company.constant.Seniority;
import com.elberix.company.constant.Work_category;
import com.elberix.company.fragment.HomeFragment;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DatePickerUtils;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click handler calls super.onClick first, so BaseActitity sees every click before the switch
 * here dispatches on the view id.
 */
public class CreateResumeActivity extends BaseActitity implements View.OnClickListener {

    private static final String datePattern = "yy-MM-dd";

    private SuperButton submitButton;
    private LoadingDialog loadingDialog;
    private ArrayList<Category> categories;
    /**
     * Salary labels for the salary picker, null until the first tap on the salary field fetches
     * them; after that the same list is reused.
     */
    private ArrayList<String> salaries;

    /**
     * Province list for the area picker, null until fetched; a tap on any of the three area fields
     * triggers the fetch while it is null.
     */
    private ArrayList<Province> provinces;
    /**
     * Parallel to provinces: cities.get(i) holds the cities of provinces.get(i), which is the
     * two-level shape the picker and the index search in showAreaPicker expect.
     */
    private ArrayList<ArrayList<City>> cities;
    /**
     * The resume being edited, shared by bindData, the area picker and both save methods; it is
     * replaced on every successful load.
     */
    private WorkerDetails workerDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound in initViews before loadResume starts, because the load callbacks write
        // into statusLayout and the other view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_resume);
        initViews();
        loadResume();
    }

    /**
     * Sex is kept only in these two buttons: bindData checks at most one of them and saveInfo
     * reads them back as "1" or "2".
     */
    private RadioButton maleRadio, femaleRadio;

    /**
     * 初始化界面
     */
    private void initViews() {

        statusLayout = findViewById(R.id.statusLayout);
        // The retry button on the network-error state reissues the same resume request.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResume();
            }
        });
        avatarImage = findViewById(R.id.image);
        degreeLayout = findViewById(R.id.layout_degree);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phone);
        degreeBackgroundView = findViewById(R.id.bg_degree);
        degreeText = findViewById(R.id.tv_degree);
        nativeText = findViewById(R.id.tv_native);
        birthdayText = findViewById(R.id.tv_birthday);

        eduText = findViewById(R.id.tv_edu);
        marriedText = findViewById(R.id.tv_married);
        nameEdit = findViewById(R.id.edit_name);
        seniorityText = findViewById(R.id.tv_seniority);
        addressText = findViewById(R.id.tv_address);
        infoEdit = findViewById(R.id.edit_infomation);
        salaryText = findViewById(R.id.tv_salary);
        workAddressText = findViewById(R.id.tv_work_address);
        jobText = findViewById(R.id.tv_job);
        timeText = findViewById(R.id.tv_time);
        workTypeText = findViewById(R.id.tv_work_type);
        worksLabelLayout = findViewById(R.id.layout_works_label);
        worksLayout = findViewById(R.id.layout_works);
        certificationLabelLayout = findViewById(R.id.layout_certification_label);
        certificationLayout = findViewById(R.id.layout_certification);
        submitButton = findViewById(R.id.btn_submit);

        // Both edit boxes share one watcher, so typing in either re-runs updateSubmitState,
        // although only the name field decides the button state.
        nameEdit.addTextChangedListener(textWatcher);
        infoEdit.addTextChangedListener(textWatcher);

        loadingDialog  = new LoadingDialog(this);

        maleRadio = findViewById(R.id.radio_male);
        femaleRadio = findViewById(R.id.radio_female);

        // The screen stays in the loading state until a loadResume callback switches it to success
        // or network error.
        statusLayout.setStatus(StatusType.loading);
    }

    /**
     * Builds an empty resume with blank Brief, Info and Intension parts, so bindData's chained
     * getters have objects to read and the area picker has objects to store region ids in.
     */
    private void initWorkerDetails() {
        workerDetails = new WorkerDetails();
        workerDetails.setBrief(new Brief());
        workerDetails.setInfo(new Info_WorkerDetails());
        workerDetails.setIntension(new Intension());
    }

    private StatusLayout statusLayout;
    private ImageView avatarImage;
    private LinearLayout degreeLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView degreeBackgroundView;
    private TextView degreeText;
    private TextView nativeText;
    private TextView birthdayText;
    private TextView eduText;
    private TextView marriedText;
    private EditText nameEdit;
    private TextView seniorityText;
    private TextView addressText;
    private EditText infoEdit;
    private TextView salaryText;
    private TextView workAddressText;
    private TextView jobText;
    private TextView timeText;
    private TextView workTypeText;
    private LinearLayout worksLabelLayout;
    private LinearLayout worksLayout;
    private LinearLayout certificationLabelLayout;
    private LinearLayout certificationLayout;

    /**
     * 加载简历信息
     */
    private void loadResume() {

        Map<String, String> params = new HashMap<>();
        // The only request field is the current user's id, read from UserStorage.
        params.put("uid", UserStorage.getInstance(this).getUserId());

        // The query carries the method name, the params map serialized as JSON, and the session
        // token.
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Resume.View", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        // Tagging the request with this activity ties it to the screen that issued it.
        RequestBuilder builder = (RequestBuilder) http.HttpRequestFactory.get(url).tag(this);
        builder.execute(new JsonCallback<BaseResponse<WorkerDetails>>() {
            @Override
            public void onError(int code, String message) {
                // Before the first successful load, a failure replaces the screen with the
                // network-error layout. After a success, for example when a save triggers a
                // reload, the filled form stays and only a toast shows the message.
                if (statusLayout.getStatus() != StatusType.successed){
                    statusLayout.setStatus(StatusType.network_error);
                }else{
                    ToastUtil.showMessage(CreateResumeActivity.this, message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                // An empty response is treated as a user with no resume yet: the form is shown
                // with a blank WorkerDetails so the user can fill it in.
                statusLayout.setStatus(StatusType.successed);
                initWorkerDetails();
                bindData(workerDetails);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<WorkerDetails>> response) {
                // The fetched object replaces workerDetails, so any region choice that has not
                // been saved is lost on reload.
                workerDetails = response.body().data;
                statusLayout.setStatus(StatusType.successed);
                bindData(workerDetails);
            }

            @Override
            public void onFinish() {
                // The dialog is only dismissed when showing, because the first load runs without
                // it, while reloads after saves or a category result run with it open.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Copies every part of the resume into the views. It runs after each load, so the list
     * sections are cleared before they are rebuilt, and the degree bar gets a new one-shot layout
     * listener each time.
     */
    private void bindData(final WorkerDetails workerDetails) {

        com.sunfusheng.glideimageview.ImageLoader.with(avatarImage)
                .loadCircle(workerDetails.getBrief().getAvatar(), R.mipmap.image_default_user_circle);
        nameText.setText(workerDetails.getBrief().getUsername());
        phoneText.setText(" | " + workerDetails.getBrief().getMobile());

        // The degree is shown as a percentage, for example 45 becomes "45%".
        degreeText.setText(workerDetails.getBrief().getDegree() + "%");
        // The layout's width is zero until it has been laid out, so the bar width is computed in a
        // global-layout callback. The callback removes itself first so it runs once per bind.
        degreeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                degreeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The bar width is the layout width times the degree over 100. The multiplication
                // comes first, so 600 px at degree 45 gives 27000 / 100 = 270 px; dividing first
                // would give 0 for any degree below 100.
                int width = degreeLayout.getWidth();
                degreeBackgroundView.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                width * workerDetails.getBrief().getDegree() / 100,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });

        // 基本信息
        nameEdit.setText(workerDetails.getInfo().getUsername());
        UserInfo user = UserStorage.getInstance(this).getUserInfo();

        // When the stored user's is_auth is 2, the name field is locked against editing and focus.
        // Otherwise a non-empty name gets its cursor placed at the end.
        if (user != null && 2 == user.getIs_auth()) {
            nameEdit.setEnabled(false);
            nameEdit.setFocusable(false);
        } else if (!TextUtils.isEmpty(workerDetails.getInfo().getUsername())) {
            nameEdit.setSelection(workerDetails.getInfo().getUsername().length());
        }

        // The native place is shown as the province name with the city name appended directly, for
        // example "P" and "C" give "PC". The city is only appended when the province part is
        // non-empty.
        String nativeValue = workerDetails.getInfo().getD_pid_cn();
        if (!TextUtils.isEmpty(nativeValue)) {
            if (!TextUtils.isEmpty(workerDetails.getInfo().getD_id_cn())) {
                nativeValue += workerDetails.getInfo().getD_id_cn();
            }
        }
        nativeText.setText(nativeValue);

        // Sex "1" checks male and "2" checks female; any other value, including null, leaves both
        // unchecked, so saveInfo then sends no sex field.
        String sex = workerDetails.getInfo().getSex();
        if ("1".equals(sex)) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else if ("2".equals(sex)) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
        }

        birthdayText.setText(workerDetails.getInfo().getBrith());

        // The ontainValueByKey lookups turn the stored keys into display labels; saveInfo and
        // saveIntension turn the labels back into keys with ontainKeyByValue.
        seniorityText.setText(Seniority.ontainValueByKey(workerDetails.getInfo().getSeniority()));
        eduText.setText(Edu.ontainValueByKey(workerDetails.getInfo().getEdu()));
        marriedText.setText(Marital.ontainValueByKey(workerDetails.getInfo().getMarital()));

        String liveValue = workerDetails.getInfo().getLive_d_pid_cn();
        if (!TextUtils.isEmpty(liveValue)) {
            if (!TextUtils.isEmpty(workerDetails.getInfo().getLive_did_cn())) {
                liveValue += workerDetails.getInfo().getLive_did_cn();
            }
        }
        // The living address follows the same province-plus-city joining rule as the native place.
        addressText.setText(liveValue);
        // 意向
        salaryText.setText(Salary.ontainValueByKey(workerDetails.getIntension().getExcepted_salary()));

        String workAddressValue = workerDetails.getIntension().getD_pid_cn();
        if (!TextUtils.isEmpty(workAddressValue)) {
            if (!TextUtils.isEmpty(workerDetails.getIntension().getD_id_cn())) {
                workAddressValue += workerDetails.getIntension().getD_id_cn();
            }
        }
        workAddressText.setText(workAddressValue);

        // The chosen job category names are shown joined by "、".
        jobText.setText(StringUtil.join((List) workerDetails.getIntension().getCate_names(), "、"));
        timeText.setText(Available_time.ontainValueByKey(workerDetails.getIntension().getAvailable_time()));
        workTypeText.setText(Work_category.ontainValueByKey(workerDetails.getIntension().getWork_category()));

        infoEdit = findViewById(R.id.edit_infomation);
        infoEdit.setText(workerDetails.getIntension().getEvaluation());

        // 工作经历
        if (workerDetails.getExperience() != null && workerDetails.getExperience().size() > 0) {
            worksLabelLayout.setVisibility(View.VISIBLE);
            // Old rows are removed first, so rebinding after a reload does not duplicate them.
            worksLayout.removeAllViews();
            for (int i = 0; i < workerDetails.getExperience().size(); i++) {
                final Experience experience = workerDetails.getExperience().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.include_resume, null);
                SuperTextView layout = view.findViewById(R.id.layout);
                layout.setLeftString(experience.getCname());
                String info = DateUtil.formatDate(experience.getStart_at()) + "_" + DateUtil.formatDate(experience.getEnd_at());
                layout.setRightString(info);
                worksLayout.addView(view);
                // Each row carries its own Experience as a tag, and the click handler reads it
                // back from the clicked view rather than from the loop variable.
                layout.setTag(experience);
                layout.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                    @Override
                    public void onClick(SuperTextView superTextView) {

                        Experience experience = (Experience) superTextView.getTag();
                        Intent intent = new Intent(CreateResumeActivity.this, ExperienceActivity.class);
                        intent.putExtra("bean", experience);
                        // The selected experience is passed as the "bean" extra, and
                        // onActivityResult reloads the resume when the editor returns RESULT_OK.
                        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ExperienceActivity.class));
                    }
                });
            }

        } else {
            worksLabelLayout.setVisibility(View.GONE);
        }

        // 证书
        if (workerDetails.getCertificate() != null && workerDetails.getCertificate().size() > 0) {
            certificationLabelLayout.setVisibility(View.VISIBLE);
            certificationLayout.removeAllViews();

            for (int i = 0; i < workerDetails.getCertificate().size(); i++) {
                final Certificate certificate = workerDetails.getCertificate().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.include_certification, null);
                TextView titleText = view.findViewById(R.id.tv_title);
                ImageView imageView = view.findViewById(R.id.image);
                titleText.setText(certificate.getName());
                certificationLayout.addView(view);
                com.sunfusheng.glideimageview.ImageLoader.with(imageView)
                        .load(certificate.getPic_url(), R.drawable.image_default);
                // The whole inflated row is tagged with its certificate and is clickable, so the
                // click handler gets the certificate from the clicked view.
                view.setTag(certificate);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Certificate certificate = (Certificate) v.getTag();
                        Intent intent = new Intent(CreateResumeActivity.this, CertificationActivity.class);
                        intent.putExtra("bean", certificate);
                        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ExperienceActivity.class));
                    }
                });
            }

        } else {
            certificationLabelLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The submit button opens WorkerDetailsForResume with the current user's id; it is
            // enabled only while the name field is non-empty.
            case R.id.btn_submit: {
                Intent intent = new Intent(this, WorkerDetailsForResume.class);
                intent.putExtra("worker_id", UserStorage.getInstance(this).getUserId());
                startActivity(intent);
            }
            break;
            case R.id.tv_time: {
                showOptionPicker((TextView) v, Available_time.obtainValues());
            }
            break;
            case R.id.layout_add_certification: {
                startActivityForResult(new Intent(this, CertificationActivity.class),
                        RequestCodes.getInstance().getRequestCode(CertificationActivity.class));
            }
            break;
            // The three region fields share one province and city list. The first tap on any of
            // them fetches the list and opens the picker when it arrives; later taps open the
            // picker at once.
            case R.id.tv_address:
            case R.id.tv_work_address:
            case R.id.tv_native: {
                if (null == provinces) {
                    loadProvinces((TextView) v);
                } else {
                    showAreaPicker((TextView) v, provinces, cities);
                }
            }
            break;
            // Salary labels are fetched on the first tap only; later taps reuse the cached list.
            case R.id.tv_salary: {
                if (null == salaries) {
                    loadSalaries((TextView) v);
                } else {
                    showOptionPicker((TextView) v, salaries);
                }
            }
            break;
            case R.id.tv_birthday: {
                DatePickerUtils.showDatePicker((TextView) v, null);
            }
            break;
            case R.id.tv_seniority: {
                showOptionPicker((TextView) v, Seniority.obtainValues());
            }
            break;
            case R.id.tv_edu: {
                showOptionPicker((TextView) v, Edu.obtainValues());
            }
            break;
            case R.id.tv_married: {
                showOptionPicker((TextView) v, Marital.obtainValues());
            }
            break;

            // Saves the basic-info section: name, native place, sex, education, marital status,
            // seniority, birthday and living address.
            case R.id.btn_save_user: {
                saveInfo();
            }
            break;

            case R.id.tv_job: {
                Intent intent = new Intent(this, ResumeCategoryActivity.class);
                // The current category names are passed to the category screen, and a RESULT_OK
                // from it reloads the resume.
                intent.putExtra("cates_id", workerDetails.getIntension().getCate_names());
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ResumeCategoryActivity.class));
            }
            break;

            case R.id.tv_work_type: {
                showOptionPicker((TextView) v, Work_category.obtainValues());
            }
            break;

            // Saves the intention section: work area, salary, availability, work type and
            // self-evaluation.
            case R.id.btn_save_work: {
                saveIntension();
            }
            break;

            case R.id.layout_add_work: {
                startActivityForResult(new Intent(this, ExperienceActivity.class), RequestCodes.getInstance().getRequestCode(ExperienceActivity.class));
            }
            break;
            default:
                break;
        }
    }

    /**
     * 加载期望薪资
     */
    private void loadSalaries(final TextView v) {

        // The dialog is dismissed in onFinish whether the request succeeds or fails.
        loadingDialog.show();
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "common.salary", "", UserStorage.getInstance(this).getToken());
        Log.e(HomeFragment.class.getCanonicalName(), "common.salary");
        RequestBuilder builder = (RequestBuilder) http.HttpRequestFactory.get(url).tag(this);
        builder.execute(new JsonCallback<BaseResponse<Map<String, String>>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateResumeActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>> response) {
                // Only the map's values, the display labels, are kept, in the map's iteration
                // order. The keys are dropped, and saveIntension recovers a key from the chosen
                // label with Salary.ontainKeyByValue.
                Map<String, String> map = response.body().data;
                salaries = new ArrayList<>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    salaries.add(entry.getValue());
                }
                // Once loaded, the picker opens straight away for the field that was tapped.
                showOptionPicker(v, salaries);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 加载工作类别
     */
    private void loadCategories(final TextView v) {

        loadingDialog.show();
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Common.category", "", UserStorage.getInstance(this).getToken());
        Log.e(HomeFragment.class.getCanonicalName(), "Common.category");
        RequestBuilder builder = (RequestBuilder) http.HttpRequestFactory.get(url).tag(this);
        builder.execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateResumeActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                onError(0, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> response) {
                categories = response.body().data;
                showCategoryPicker(v, categories);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    private void loadProvinces(final TextView v) {

        loadingDialog.show();
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Common.district", "", UserStorage.getInstance(this).getToken());
        RequestBuilder builder = (RequestBuilder) http.HttpRequestFactory.get(url).tag(this);
        builder.execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(CreateResumeActivity.this, message);
            }

            @Override
            public void onEmptyData(String message) {
                // Leaving provinces null after an empty answer makes the next tap on an area field
                // fetch again.
                provinces = null;
                ToastUtil.showMessage(CreateResumeActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {
                provinces = response.body().data;
                // Builds the city list in province order, so index i of cities belongs to province
                // i.
                cities = new ArrayList<>();
                for (Province province : provinces) {
                    cities.add(province.getCitys());
                }
                // The picker opens for whichever of the three area fields started the fetch.
                showAreaPicker(v, provinces, cities);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shows a single-column picker over options and writes the chosen string into v. The caller
     * owns the list, and the choice is stored only as text, which the save methods map back to a
     * key.
     */
    private void showOptionPicker(final TextView v, final ArrayList<String> options) {

        // The field stays in the selected state while the picker is open; choosing an item or
        // dismissing the picker clears it.
        v.setSelected(true);
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v1) {

                // options1 is the index of the chosen item in the first column, which here is the
                // only column.
                String value = options.get(options1);
                v.setText(value.toString());
                v.setSelected(false);
                // Re-checks the submit button state after every pick.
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
                .setItemsVisibleCount(5)
                .build();

        // Preselects the item whose text equals the field's current text, and falls back to the
        // first item when nothing matches, for example when the field is still empty.
        int index = 0;
        for (int i = 0; i < options.size(); i++) {
            if (v.getText().toString().equals(options.get(i))) {
                index = i;
                break;
            }
        }

        pvOptions.setSelectOptions(index);
        pvOptions.setOnDismissListener(new listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                v.setSelected(false);
            }
        });
        // The dismiss listener clears the selected state when the picker is closed without a
        // choice.
        pvOptions.setPicker(options);
        pvOptions.show();
    }

    private void showCategoryPicker(final TextView v, final ArrayList<Category> categories) {

        v.setSelected(true);
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {

                Category category = categories.get(options1);
                v.setText(category.getName());
                v.setSelected(false);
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

        pvOptions.setSelectOptions(0);
        pvOptions.setOnDismissListener(new listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                v.setSelected(false);
            }
        });
        pvOptions.setPicker(categories);
        pvOptions.show();
    }


    /**
     * 省市二级联动选择
     */
    private void showAreaPicker(final TextView v, final ArrayList<Province> provinces, final ArrayList<ArrayList<City>> cities) {

        v.setSelected(true);
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {

                Province province = provinces.get(options1);
                // options2 indexes the city list of the chosen province, which is why cities must
                // stay parallel to provinces.
                City city = cities.get(options1).get(options2);

                // The tapped field's id decides which part of the resume receives the ids and
                // names: Info for native place and living address, Intension for work area.
                switch (v.getId()){
                    case R.id.tv_native:
                        workerDetails.getInfo().setD_pid(province.getD_id());
                        workerDetails.getInfo().setD_pid_cn(province.getCategoryname());
                        workerDetails.getInfo().setD_id(city.getD_id());
                        workerDetails.getInfo().setD_id_cn(city.getCategoryname());
                        break;
                    case R.id.tv_work_address:
                        workerDetails.getIntension().setD_pid(province.getD_id());
                        workerDetails.getIntension().setD_pid_cn(province.getCategoryname());
                        workerDetails.getIntension().setD_id(city.getD_id());
                        workerDetails.getIntension().setD_id_cn(city.getCategoryname());
                        break;
                    case R.id.tv_address:
                        workerDetails.getInfo().setLive_d_pid(province.getD_id());
                        workerDetails.getInfo().setLive_d_pid_cn(province.getCategoryname());
                        workerDetails.getInfo().setLive_did(city.getD_id());
                        workerDetails.getInfo().setLive_did_cn(city.getCategoryname());
                        break;
                    default:
                        break;
                }
                v.setText(province.getCategoryname() + city.getCategoryname());
                v.setSelected(false);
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

        // The starting position comes from the ids stored for the tapped field. For example, a
        // stored province id that matches index 3 and a city id that matches index 2 in that
        // province open the picker at (3, 2); any id that matches nothing leaves its column at 0.
        int provinceIndex = 0;
        int cityIndex = 0;

        String provinceID = null;
        String cityID = null;

        switch (v.getId()){
            case R.id.tv_native:
                provinceID = workerDetails.getInfo().getD_pid();
                cityID = workerDetails.getInfo().getD_id();
                break;
            case R.id.tv_work_address:
                provinceID = workerDetails.getIntension().getD_pid();
                cityID = workerDetails.getIntension().getD_id();
                break;
            case R.id.tv_address:
                provinceID = workerDetails.getInfo().getLive_d_pid();
                cityID = workerDetails.getInfo().getLive_did();
                break;
            default:
                break;
        }

        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            // equals is called on the province's own id, so a null stored id just fails to match
            // and the search falls back to index 0.
            if (province.getD_id().equals(provinceID)) {
                provinceIndex = i;
                break;
            }
        }

        // The city search runs only within the province found above, or within the first province
        // when none matched.
        ArrayList<City> citiesList = cities.get(provinceIndex);
        for (int i = 0; i < citiesList.size(); i++) {
            City city = citiesList.get(i);
            if (city.getD_id().equals(cityID)) {
                cityIndex = i;
                break;
            }
        }

        pvOptions.setSelectOptions(provinceIndex, cityIndex);
        pvOptions.setOnDismissListener(new listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                v.setSelected(false);
            }
        });
        pvOptions.setPicker(provinces, cities);
        pvOptions.show();
    }

    /**
     * The button is enabled only while the name field is non-empty; applyShape is called after
     * each change so the SuperButton picks up the new state.
     */
    private void updateSubmitState() {

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.applyShape();
        } else {
            submitButton.setEnabled(true);
            submitButton.applyShape();
        }
    }


    /**
     * 保存简历基本信息
     */
    private void saveInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        params.put("username", nameEdit.getText().toString());
        // The four native-place values are sent only when the native field shows text, so an empty
        // field leaves them out of the request entirely.
        if (!TextUtils.isEmpty(nativeText.getText().toString())) {
            params.put("d_pid", workerDetails.getInfo().getD_pid());
            params.put("d_pid_cn", workerDetails.getInfo().getD_pid_cn());
            params.put("d_id", workerDetails.getInfo().getD_id());
            params.put("d_id_cn", workerDetails.getInfo().getD_id_cn());
        }

        // The male check runs first and the female check second, so if both were checked the "2"
        // would overwrite the "1".
        if (maleRadio.isChecked()) params.put("sex", "1");
        if (femaleRadio.isChecked()) params.put("sex", "2");

        if (!TextUtils.isEmpty(eduText.getText().toString()))
            params.put("edu", Edu.ontainKeyByValue(eduText.getText().toString()));
        if (!TextUtils.isEmpty(marriedText.getText().toString()))
            params.put("marital", Marital.ontainKeyByValue(marriedText.getText().toString()));
        if (!TextUtils.isEmpty(seniorityText.getText().toString()))
            params.put("seniority", Seniority.ontainKeyByValue(seniorityText.getText().toString()));

        if (!TextUtils.isEmpty(birthdayText.getText().toString())) {
            // Slashes in the shown date become dashes, for example "1990/05/20" is sent as
            // "1990-05-20".
            params.put("brith", birthdayText.getText().toString().replace("/", "-"));
        }

        // The living address is sent only when its field shows text, using the ids the area picker
        // or the last load stored in Info.
        if (!TextUtils.isEmpty(addressText.getText().toString())) {
            params.put("live_d_pid", workerDetails.getInfo().getLive_d_pid());
            params.put("live_d_pid_cn", workerDetails.getInfo().getLive_d_pid_cn());
            params.put("live_d_id", workerDetails.getInfo().getLive_did());
            params.put("live_d_id_cn", workerDetails.getInfo().getLive_did_cn());
        }
        // The Info categories are sent as one string joined with "|||".
        params.put("categorys", StringUtil.join((List) workerDetails.getInfo().getCategorys(), "|||"));
        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Resume.SaveInfo", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        RequestBuilder builder = (RequestBuilder) http.HttpRequestFactory.get(url).tag(this);
        // NO_CACHE makes the request skip the client cache.
        builder.cacheMode(cache.CacheMode.NO_CACHE);

        builder.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (message == null) {
                    // A null message is treated as a network failure and shows the generic
                    // network-error string.
                    ToastUtil.showMessage(CreateResumeActivity.this, R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(CreateResumeActivity.this, message);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                // A session that needs a new login opens the relogin dialog.
                DialogUtils.showReloginDialog(CreateResumeActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // Reloading after a save refreshes every field from the server. The status is
                // already in the success state at this point, so a failed reload shows only a
                // toast.
                loadResume();
                ToastUtil.showMessage(CreateResumeActivity.this, "保存成功");
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 保存工作信息
     */
    private void saveIntension() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        // The work-area values are sent only when the work-address field shows text.
        if (!TextUtils.isEmpty(workAddressText.getText().toString())) {
            params.put("d_pid", workerDetails.getIntension().getD_pid());
            params.put("d_pid_cn", workerDetails.getIntension().getD_pid_cn());
            params.put("d_id", workerDetails.getIntension().getD_id());
            params.put("d_id_cn", workerDetails.getIntension().getD_id_cn());
        }
        if (!TextUtils.isEmpty(salaryText.getText().toString()))
            params.put("excepted_salary", Salary.ontainKeyByValue(salaryText.getText().toString()));
        if (!TextUtils.isEmpty(timeText.getText().toString()))
            params.put("available_time", Available_time.ontainKeyByValue(timeText.getText().toString()));
        if (!TextUtils.isEmpty(workTypeText.getText().toString()))
            params.put("work_category", Work_category.ontainKeyByValue(workTypeText.getText().toString()));
        // The free-text evaluation is sent only when non-empty.
        if (!TextUtils.isEmpty(infoEdit.getText().toString()))
            params.put("evaluation", infoEdit.getText().toString());

        loadingDialog.show();
        Log.e(getClass().getCanonicalName(), GsonUtil.toJson(params));
        // Here the JSON is percent-encoded with Uri.encode before it goes into the query.
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Resume.SaveIntension", Uri.encode(GsonUtil.toJson(params)), UserStorage.getInstance(this).getToken());
        RequestBuilder builder = (RequestBuilder) http.HttpRequestFactory.get(url).tag(this);
        builder.cacheMode(cache.CacheMode.NO_CACHE);

        builder.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (message == null) {
                    ToastUtil.showMessage(CreateResumeActivity.this, R.string.str_net_error);
                } else {
                    ToastUtil.showMessage(CreateResumeActivity.this, message);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                DialogUtils.showReloginDialog(CreateResumeActivity.this, false);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // No reload follows, so the form keeps what the user entered.
                ToastUtil.showMessage(CreateResumeActivity.this, "保存成功");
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
        // Any sub-screen that returns RESULT_OK triggers a reload. For the category screen the
        // loading dialog is shown first, and loadResume's onFinish dismisses it.
        if (RESULT_OK == resultCode) {
            if (requestCode == RequestCodes.getInstance().getRequestCode(ResumeCategoryActivity.class)) {
                loadingDialog.show();
                loadResume();
            } else {
                loadResume();
            }
        }
    }

    /**
     * As a field initializer, this runs when the activity is constructed, before onCreate, so it
     * is ready when initViews attaches it to both edit boxes.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change re-checks whether the name field is empty and enables or disables
            // the submit button to match.
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
