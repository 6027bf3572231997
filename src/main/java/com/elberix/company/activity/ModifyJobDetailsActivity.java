/*
 * Edits an existing job posting passed in as a Serializable extra. The form is pre-filled, and the
 * category, district and salary option lists are fetched from the server on first use and cached
 * in fields. Sex and certificate use fixed lists. The shared jobDetails object is updated in place
 * by the picker callbacks, and submitJob copies the text fields into it. submitJob then sends the
 * whole object as URL-encoded JSON in a GET request. After each pick or edit of a watched field,
 * updateSubmitState decides whether submit is enabled and whether the aiyingde level row is shown.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.ToastUtil;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import listener.OnDismissListener;

import app.user.UserStorage;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener;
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

public class ModifyJobDetailsActivity extends BaseActitity implements View.OnClickListener{
	/**
	 * This is the key for the JobDetails extra read in bindJobDetails.
	 */
	public static final String EXTRA_JOB = "job";
	
	private TextView categoryView;
	private TextView projectView;
	private TextView workAddressView;
	private TextView sexView;
	private TextView certificateView;
	private TextView aiyingdeView;
	private EditText jobNameView;
	private EditText workNumberView;
	private EditText ageView;
	private EditText nativeView;
	private EditText infoView;
	private EditText aiyingdeLevelView;
	private TextView salaryView;
	private RadioGroup radioGroup;
	/**
	 * This row holds the level input. It becomes visible when the job already has a level, or when
	 * the aiyingde field reads "需要" in updateSubmitState.
	 */
	private View aiyingdeLayout;
	
	private SuperButton submitButton;
	
	/**
	 * Picker callbacks and submitJob mutate this object directly, and it is serialized whole as
	 * the request data.
	 */
	private JobDetails jobDetails;
	
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_job_details);
		
		// initViews must run first because bindJobDetails writes into the view fields it assigns.
		initViews();
		
		bindJobDetails();
	}
	
	private void initViews() {
		
		categoryView = (TextView) findViewById(R.id.tv_category);
		projectView = (TextView) findViewById(R.id.tv_project);
		workAddressView = (TextView) findViewById(R.id.tv_work_address);
		sexView = (TextView) findViewById(R.id.tv_sex);
		certificateView = (TextView) findViewById(R.id.tv_certificate);
		aiyingdeView = (TextView) findViewById(R.id.tv_aiyingde);
		jobNameView = (EditText) findViewById(R.id.edit_job);
		workNumberView = (EditText) findViewById(R.id.edit_work_number);
		salaryView = (TextView) findViewById(R.id.tv_salary);
		ageView = (EditText) findViewById(R.id.edit_age);
		nativeView = (EditText) findViewById(R.id.edit_native);
		infoView = (EditText) findViewById(R.id.edit_infomation);
		aiyingdeLevelView = (EditText) findViewById(R.id.edit_aiyingde);
		aiyingdeLayout = findViewById(R.id.layout_aiyingde);
		//默认是不需要爱婴德证书的
		aiyingdeLayout.setVisibility(View.GONE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		submitButton = (SuperButton) findViewById(R.id.btn_submit);
		
		// Only these three inputs trigger revalidation; age, native place and info are optional
		// and never block submit.
		jobNameView.addTextChangedListener(textWatcher);
		workNumberView.addTextChangedListener(textWatcher);
		aiyingdeLevelView.addTextChangedListener(textWatcher);
		
		
		// This one dialog is shared by the loaders and submitJob.
		loadingDialog = new LoadingDialog(this);
	}
	
	
	private void bindJobDetails(){
		// The extra must be present, and getName must be non-null for the setSelection call two
		// lines down.
		jobDetails = (JobDetails) getIntent().getSerializableExtra(EXTRA_JOB);
		projectView.setText(jobDetails.getProject_name());
		categoryView.setText(jobDetails.getCate_name());
		// setText on watched fields fires updateSubmitState mid-bind, while later fields are still
		// empty. The explicit visibility and enabled calls at the end therefore run last and
		// override whatever those passes decided.
		jobNameView.setText(jobDetails.getName());
		jobNameView.setSelection(jobDetails.getName().length());
		// Province and city names are joined with no separator, the same format showAddressPicker
		// writes after a pick.
		workAddressView.setText(jobDetails.getD_pid_cn() + jobDetails.getD_id_cn());
		workNumberView.setText(jobDetails.getScale());
		// Stored keys become display labels here, and submitJob turns the labels back into keys
		// with ontainKeyByValue.
		salaryView.setText(Salary.ontainValueByKey(jobDetails.getSalary()));
		sexView.setText(Sex.ontainValueByKey(jobDetails.getSex()));
		ageView.setText(jobDetails.getAge());
		nativeView.setText(jobDetails.getNativeX());
		certificateView.setText(Certificate.ontainValueByKey(jobDetails.getIs_health_certificate()));
		aiyingdeView.setText(Certificate.ontainValueByKey(jobDetails.getIs_aiyingde_cerificate()));
		aiyingdeLevelView.setText(jobDetails.getAiyingde_level());
		infoView.setText(jobDetails.getInfo());
		
		if (!TextUtils.isEmpty(jobDetails.getAiyingde_level())) {
			aiyingdeLayout.setVisibility(View.VISIBLE);
		}else {
			aiyingdeLayout.setVisibility(View.GONE);
		}
		
		// Submit starts enabled for pre-filled data; the next edit or pick recomputes it.
		submitButton.setEnabled(true);
		submitButton.applyShape();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_submit:
			// scale_status is set to "2" only on this path, just before the request is built.
			jobDetails.setScale_status("2");
			submitJob();
			break;
		case R.id.tv_category:
			// The first tap fetches categories and opens the picker from the success callback;
			// later taps reuse the cached list.
			if (categories==null) {
				loadCategory((TextView)v);
			}else {
				showCategoryPicker((TextView)v, categories);
			}
			break;
		case R.id.tv_work_address:
			if( provinces == null ){
				loadDistrict((TextView)v);
			}else{
				showAddressPicker((TextView)v, provinces, cities);
			}
			break;
		case R.id.tv_salary:
			if( salaries == null ) {
				loadSalary((TextView)v);
			}else {
				showSalaryPicker((TextView)v, salaries);
			}
			break;
		case R.id.tv_sex:
			// showSalaryPicker serves as a generic single-column string picker, fed here with the
			// fixed label lists.
			showSalaryPicker((TextView)v, Sex.obtainValues());
			break;
		case R.id.tv_certificate:
			showSalaryPicker((TextView)v, Certificate.obtainValues());
			break;
		case R.id.tv_aiyingde:
			showSalaryPicker((TextView)v, Certificate.obtainValues());
			break;
		default:
			break;
		}
	}
	/**
	 * This field caches the salary display labels, filled by loadSalary.
	 */
	private ArrayList<String> salaries;
	private void loadSalary( final TextView view ){
		String url = String.format( "https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s", "common.salary", "", UserStorage.getInstance(this).getToken() );
		// the token is left out of the log
		Log.e(HomeFragment.class.getCanonicalName(), url.substring(0, url.indexOf("&token=")));
		HttpRequestFactory.get(url).tag(this)
			   .execute(new JsonCallback<BaseResponse<Map<String, String>>>() {
	
				@Override
				public void onError(int statusCode, String message) {
					ToastUtil.showMessage( ModifyJobDetailsActivity.this, message );
				}
				
				@Override
				public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>> resp) {
					// Only the labels are kept, in entrySet iteration order, and that order sets
					// the picker's rows.
					Map<String, String> salaryMap = resp.body().data;
					salaries = new ArrayList<String>();
					for( Map.Entry<String, String> entry : salaryMap.entrySet() ) {
						salaries.add(entry.getValue());
					}
					// With a null view, the label whose key equals the job's stored salary key is
					// written into salaryView; otherwise the picker opens.
					if( view == null ) {
						for( Map.Entry<String, String> entry : salaryMap.entrySet() ) {
							if( entry.getKey().equals(jobDetails.getSalary()) ) {
								salaryView.setText(entry.getValue());
								break;
							}
						}
					}else {
						showSalaryPicker(view, salaries);		
					}
				}
	
				@Override
				public void onFinish() {
					// isShowing is checked because loadSalary never shows the dialog itself.
					if( loadingDialog.isShowing() ){
						loadingDialog.dismiss();
					}
				}
				
			});
	}

	private ArrayList<Category> categories;
	private void loadCategory(final TextView view){
		loadingDialog.show();
		String url = String.format( "https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s", "Common.category", "", UserStorage.getInstance(this).getToken() );
		// the token is left out of the log
		Log.e(HomeFragment.class.getCanonicalName(), url.substring(0, url.indexOf("&token=")));
		HttpRequestFactory.get(url).tag(this)
			   .execute(new JsonCallback<BaseResponse<ArrayList<Category>>>() {
					
					@Override
					public void onError(int statusCode, String message) {
						ToastUtil.showMessage( ModifyJobDetailsActivity.this, message );
					}
					
					@Override
					public void onEmptyData(String message) {
						// Empty data is shown as an error, categories stays null, and the next tap
						// retries the request.
						onError(0, message);
					}
					
					@Override
					public void onSuccess(HttpResponse<BaseResponse<ArrayList<Category>>> resp) {
						categories = resp.body().data;
						showCategoryPicker(view, categories);
					}
		
					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}
					
				});
	}
	
	/**
	 * These are parallel lists: cities.get(i) holds the cities of provinces.get(i), the shape the
	 * two-level picker needs.
	 */
	ArrayList<Province> provinces;
	ArrayList<ArrayList<City>> cities;
	private void loadDistrict(final TextView view ){
		loadingDialog.show();
		String url = String.format( "https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s", "Common.district", "", UserStorage.getInstance(this).getToken() );
		HttpRequestFactory.get(url).tag(this)
				   .execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
		
						@Override
						public void onError(int statusCode, String message) {
							ToastUtil.showMessage( ModifyJobDetailsActivity.this, message );
						}
						
						@Override
						public void onEmptyData(String message) {
							// provinces is reset to null so the next tap on the address field
							// fetches again.
							provinces = null;
							ToastUtil.showMessage( ModifyJobDetailsActivity.this, message );
						}
						
						@Override
						public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> resp) {
							provinces = resp.body().data;
							cities = new ArrayList<ArrayList<City>>();
							for( Province province : provinces ){
								cities.add(province.getCitys());
							}
							showAddressPicker(view, provinces, cities);
						}
		
						@Override
						public void onFinish() {
							loadingDialog.dismiss();
						}
		
					});
	}
	
	/**
	 * The parameter shadows the salaries field. The view is marked selected while the picker is
	 * open and cleared on pick or dismiss.
	 */
	private void showSalaryPicker( final TextView view, final ArrayList<String> salaries ){
		
		view.setSelected(true);
		
		OptionsPickerView pwOptions = new OptionsPickerView.Builder(ModifyJobDetailsActivity.this, new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				String tx = salaries.get(options1);
				view.setText(tx);
				view.setSelected(false);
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
		
		// This preselects the row whose text matches the view, falling back to row 0. For example,
		// with rows [A, B, C], text "B" gives 1 and empty text gives 0.
		int selectedIndex = 0;
		for( int i = 0; i< salaries.size(); i++ ){
			if( view.getText().toString().equals(salaries.get(i)) ){
				selectedIndex = i;
				break;
			}
		}
		pwOptions.setSelectOptions( selectedIndex );
		pwOptions.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(Object dialogInterface) {
				view.setSelected(false);
			}
		});
		pwOptions.setPicker(salaries);
		pwOptions.show();
	}
	/**
	 * 地区选择器
	 */
	private void showAddressPicker( final TextView view, final ArrayList<Province> province, final ArrayList<ArrayList<City>> cities ){

		view.setSelected(true);
		
		OptionsPickerView pwOptions = new OptionsPickerView.Builder(ModifyJobDetailsActivity.this, new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				Province tx = province.get(options1);
				// The province id and name go into jobDetails, and the display text is rebuilt
				// from both stored names.
				jobDetails.setD_pid(tx.getD_id());
				jobDetails.setD_pid_cn(tx.getCategoryname());
				
				// options2 indexes the chosen province's city list, which relies on cities being
				// parallel to province.
				City city = cities.get(options1).get(options2);
				jobDetails.setD_id(city.getD_id());
				jobDetails.setD_id_cn(city.getCategoryname());
		
				view.setText(jobDetails.getD_pid_cn()+jobDetails.getD_id_cn());
				view.setSelected(false);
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
		
		// The province is matched by jobDetails' d_pid, then the city by d_id within that province
		// only, each falling back to 0. For example, a province found at 3 and a city at 2 give
		// setSelectOptions(3, 2).
		int selectedIndex = 0;
		for( int i = 0; i< province.size(); i++ ){
			if( province.get(i).getD_id().equals(jobDetails.getD_pid()) ){
				selectedIndex = i;
				break;
			}
		}
		
		ArrayList<City> citySelected = cities.get(selectedIndex);
		int selectedSecondLevelIndex = 0;
		for( int i = 0; i< citySelected.size(); i++ ){
			if( citySelected.get(i).getD_id().equals(jobDetails.getD_id()) ){
				selectedSecondLevelIndex = i;
				break;
			}
		}
		
		pwOptions.setSelectOptions(selectedIndex, selectedSecondLevelIndex);
		pwOptions.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(Object arg0) {
				view.setSelected(false);
			}
			
		});
		pwOptions.setPicker(province, cities);
		pwOptions.show();
	}
	
	private void showCategoryPicker( final TextView view, final ArrayList<Category> categoryList ){
		
		view.setSelected(true);
		
		OptionsPickerView pwOptions = new OptionsPickerView.Builder(ModifyJobDetailsActivity.this, new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				Category tx = categoryList.get(options1);
				jobDetails.setCate_id(tx.getCate_id());
				jobDetails.setCate_name(tx.getName());
		
				view.setText(jobDetails.getCate_name());
				view.setSelected(false);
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
		
		// The category is preselected by comparing cate_id, falling back to the first row.
		int selectedIndex = 0;
		for( int i = 0; i< categoryList.size(); i++ ){
			if( categoryList.get(i).getCate_id().equals(jobDetails.getCate_id()) ){
				selectedIndex = i;
				break;
			}
		}
		
		pwOptions.setSelectOptions( selectedIndex );
		pwOptions.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(Object dialogInterface) {
				view.setSelected(false);
			}
		});
		pwOptions.setPicker(categoryList);
		pwOptions.show();
	}
	
	/**
	 * Fields are checked in a fixed order and submit is disabled at the first empty one. Sex, age,
	 * native place and info are not checked. applyShape follows every setEnabled so the
	 * SuperButton is redrawn for the new state.
	 */
	private void updateSubmitState(){
		if (TextUtils.isEmpty(categoryView.getText().toString())) {
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}else if (TextUtils.isEmpty(jobNameView.getText().toString())) {
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}else if (TextUtils.isEmpty(workAddressView.getText())) {
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}else if (TextUtils.isEmpty(workNumberView.getText().toString())) {
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}else if (TextUtils.isEmpty(salaryView.getText())) {
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}else if (TextUtils.isEmpty(certificateView.getText())) { 
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}else if (TextUtils.isEmpty(aiyingdeView.getText())) { 
			// An empty aiyingde choice also hides the level row.
			submitButton.setEnabled(false);
			submitButton.applyShape();
			aiyingdeLayout.setVisibility(View.GONE);
			return;
		}else {
			// Only the exact label "需要" shows the level row and makes the level required. Any
			// other label hides the row and allows submit.
			if( "需要".equals(aiyingdeView.getText()) ){
				aiyingdeLayout.setVisibility(View.VISIBLE);
				if( TextUtils.isEmpty(aiyingdeLevelView.getText()) ){
					submitButton.setEnabled(false);
					submitButton.applyShape();
					return;
				}
			}else{
				aiyingdeLayout.setVisibility(View.GONE);
			}
			
			submitButton.setEnabled(true);
			submitButton.applyShape();
		}
	}
	
	/**
	 * Attached to the name, worker-count and aiyingde level fields. Picker callbacks call updateSubmitState
	 * themselves.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This also fires for programmatic setText calls, including those in bindJobDetails.
			updateSubmitState();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void submitJob(){
		jobDetails.setUid( UserStorage.getInstance(this).getUserId() );
		jobDetails.setName( jobNameView.getText().toString() );
		// Salary and sex labels are turned back into stored keys before sending.
		jobDetails.setSalary( Salary.ontainKeyByValue( salaryView.getText().toString() ) );
		jobDetails.setSex( Sex.ontainKeyByValue( sexView.getText().toString() ) );
		// Empty optional fields are skipped, so jobDetails keeps its previous value. For example,
		// clearing the age field and submitting still sends the old age.
		if( !TextUtils.isEmpty( workNumberView.getText().toString() ) ){
			jobDetails.setScale( workNumberView.getText().toString() );
		}
		if( !TextUtils.isEmpty(ageView.getText().toString()) ){
			jobDetails.setAge( ageView.getText().toString() );
		}
		if( !TextUtils.isEmpty(nativeView.getText().toString()) ){
			jobDetails.setNativeX( nativeView.getText().toString() );
		}
		if( !TextUtils.isEmpty(certificateView.getText().toString()) ){
			jobDetails.setIs_health_certificate( Certificate.ontainKeyByValue(certificateView.getText().toString()) );
		}
		// Unlike the health certificate, this conversion runs even when the field is empty.
		jobDetails.setIs_aiyingde_cerificate( Certificate.ontainKeyByValue(aiyingdeView.getText().toString()));
		if( !TextUtils.isEmpty(aiyingdeLevelView.getText().toString()) ){
			jobDetails.setAiyingde_level(aiyingdeLevelView.getText().toString());
		}
		if( !TextUtils.isEmpty(infoView.getText().toString()) ){
			jobDetails.setInfo(infoView.getText().toString());
		}
		
		loadingDialog.show();
		
		Log.e(getClass().getCanonicalName(), GsonUtil.toJson(jobDetails));
		// the JSON is encoded so that user text cannot break the query string
		String url = String.format( "https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s", "Job.ModifyJob", Uri.encode(GsonUtil.toJson(jobDetails)), UserStorage.getInstance(this).getToken() );
		// NO_CACHE makes each modify request go to the server rather than a cached reply.
		HttpRequestFactory.get(url).tag(this).cacheMode(CacheMode.NO_CACHE)
				   .execute(new JsonCallback<BaseResponse<Object>>() {

						@Override
						public void onError(int statusCode, String message) {
							// A null message falls back to the generic network-error string.
							if( message == null ){
								ToastUtil.showMessage( ModifyJobDetailsActivity.this, com.csm.R.string.str_net_error );
							}else{
								ToastUtil.showMessage( ModifyJobDetailsActivity.this, message );
							}
						}

						@Override
						public void onNeedLogin(String message) {
							DialogUtils.showReloginDialog(ModifyJobDetailsActivity.this, false);
						}
						
						@Override
						public void onSuccess(HttpResponse<BaseResponse<Object>> resp) {
							// RESULT_OK goes back to the opener before this screen closes.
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
		
		// Only resultCode is checked, so any child result of RESULT_OK resubmits the current form.
		if(RESULT_OK == resultCode){
			submitJob();
		}
	}
}
