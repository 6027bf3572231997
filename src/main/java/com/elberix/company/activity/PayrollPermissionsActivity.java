/*
 * Lets the user pick a project and a manager from pickers filled by server lists and type a
 * password, while the submit button's enabled state follows those fields. Tapping the project
 * field fetches Project.Lists for the current user. Tapping the manager field finds the chosen
 * project's id by matching the field text against the cached project list, then fetches
 * Personal.staff for it. Every request shows the shared loading dialog and hides it in onFinish.
 * submitChange sends Job.ModifyJob only when a started activity returns RESULT_OK; its success
 * dialog closes this screen with RESULT_OK.
 */
package com.elberix.company.activity;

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

import app.user.UserStorage;

import app.util.ToastUtil;

import listener.OnDismissListener;

import dialog.ConfirmDialog;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.bean.Personal;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 设置工资权限
 */
public class PayrollPermissionsActivity extends BaseActitity implements View.OnClickListener
{

	public static final String PROJECT_KEY = "project";

	private TextView projectView;
	private TextView firstManagerView;
	private EditText passwordEdit;
	private SuperButton submitButton;

	/**
	 * Created in initViews; loadProjects swaps in a fresh instance on each call, while
	 * loadPersonals and submitChange show whichever instance the field holds, and every onFinish
	 * dismisses the current one.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Last Project.Lists result; loadPersonals searches it by display name to turn the project
	 * field's text back into a p_id, so it stays null until the project picker has been loaded
	 * once.
	 */
	private ArrayList<Project> projects;
	private ArrayList<Personal> personals;
	/**
	 * Set from the manager picker so the chosen person is kept by id rather than by display text.
	 */
	private String selectedWorkerId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payroll_permissions);

		initViews();
		setUp();
	}

	private void initViews()
	{
		projectView = (TextView)findViewById(R.id.tv_project);
		firstManagerView = (TextView)findViewById(R.id.tv_first_manager);
		passwordEdit = (EditText)findViewById(R.id.edit_password);
		submitButton = (SuperButton)findViewById(R.id.btn_submit);

		// Every character typed or deleted in the password re-runs refreshSubmitState.
		passwordEdit.addTextChangedListener(textWatcher);

		loadingDialog = new LoadingDialog(this);
	}

	private void setUp()
	{

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Views are dispatched by id; a click from any other id falls through with no action.
		switch(v.getId())
		{
			case R.id.btn_submit:
				finish();
				break;
			case R.id.tv_project:
				loadProjects((TextView)v);
				break;
			case R.id.tv_first_manager:
				loadPersonals((TextView)v);
				break;
		}
	}

	private void loadProjects(final TextView view)
	{
		// Replaces the dialog built in initViews, so the onFinish below dismisses this new
		// instance.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		Map<String, Object> data = new HashMap<>();
		data.put("uid", UserStorage.getInstance(this).getUserId());

		// The positional format slots put the method name in %1$s, the JSON of the data map in
		// %2$s and the stored token in %3$s, all inside the GET query string.
		HttpRequestFactory.get(String.format("https://h5.workplace.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(data), UserStorage.getInstance(PayrollPermissionsActivity.this).getToken()))
			.tag(this)
			.execute(new JsonCallback<BaseResponse<ArrayList<Project>>>()
			{
				@Override
				public void onError(int errorCode, String errorMessage)
				{
					ToastUtil.showMessage(PayrollPermissionsActivity.this, errorMessage);
				}

				@Override
				public void onEmptyData(String message)
				{
					ToastUtil.showMessage(PayrollPermissionsActivity.this,message);
				}

				@Override
				public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response)
				{
					// The cached list is replaced by each successful response, and names are
					// collected in the same order so picker index options1 maps to the same
					// Project.
					projects = response.body().data;
					ArrayList<String> projectNames = new ArrayList<>();
					for(Project project : projects)
					{
						projectNames.add(project.getName());
					}

					showProjectPicker(view, projectNames);
				}

				@Override
				public void onFinish()
				{
					loadingDialog.dismiss();
				}
			});

	}

	private void showProjectPicker(final TextView view, final ArrayList<String> items)
	{
		// The field stays selected while the picker is open; it is cleared either on a choice or
		// when the picker is dismissed without one.
		view.setSelected(true);
		OptionsPickerView pvTime = new OptionsPickerView.Builder(PayrollPermissionsActivity.this, new OptionsPickerView.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v)
			{
				String selected = items.get(options1);
				view.setText(selected);
				view.setSelected(false);
				// Choosing a project enables the button directly instead of calling
				// refreshSubmitState, so the button can be enabled while the manager or password
				// is still empty.
				submitButton.setEnabled(true);
				submitButton.applyShape();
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

		// Preselects the entry whose text equals what the field already shows, keeping the last
		// match and defaulting to 0; with items A, B, C and the field showing B the picker opens
		// on index 1.
		int position = 0;
		for(int i = 0; i < items.size(); i++ )
		{
			if(view.getText().equals(items.get(i)))
			{
				position = i;
			}
		}

		pvTime.setSelectOptions(position);
		pvTime.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(Object o)
			{
				view.setSelected(false);
			}
		});
		pvTime.setPicker(items);
		pvTime.show();
	}

	private void loadPersonals(final TextView view)
	{
		Map<String, Object> data = new HashMap<>();
		data.put("uid", UserStorage.getInstance(this).getUserId());

		// Stays null when no project list has been fetched or no cached name matches the field
		// text, and that null is what goes under p_id.
		String projectId = null;
		// no project list yet when the manager field is tapped first
		if(projects != null)
		{
			for(Project project : projects)
			{
				if(projectView.getText().equals(project.getName()))
				{
					projectId = project.getP_id();
					break;
				}
			}
		}

		data.put("p_id", projectId);

		// Reuses the current dialog instance rather than creating one as loadProjects does.
		loadingDialog.show();

		HttpRequestFactory.get(String.format("https://h5.workplace.example?method=%1$s&data=%2$s&token=%3$s", "Personal.staff", GsonUtil.toJson(data), UserStorage.getInstance(PayrollPermissionsActivity.this).getToken()))
			.tag(this)
			.execute(new JsonCallback<BaseResponse<ArrayList<Personal>>>()
			{
				@Override
				public void onError(int errorCode, String errorMessage)
				{
					ToastUtil.showMessage(PayrollPermissionsActivity.this, errorMessage);
				}

				@Override
				public void onNeedLogin(String errorMessage)
				{
					DialogUtils.showReloginDialog(PayrollPermissionsActivity.this,false);
				}

				@Override
				public void onEmptyData(String message)
				{
					ToastUtil.showMessage(PayrollPermissionsActivity.this,message);
				}

				@Override
				public void onSuccess(HttpResponse<BaseResponse<ArrayList<Personal>>> response)
				{
					// Full Personal objects are kept, not just names, so the picker's chosen index
					// yields the worker id as well as the display text.
					personals = response.body().data;
					showPersonalPicker(view, personals);
				}

				@Override
				public void onFinish()
				{
					loadingDialog.dismiss();
				}
			});
	}

	private void showPersonalPicker(final TextView view, final ArrayList<Personal> items)
	{
		view.setSelected(true);
		OptionsPickerView pvTime = new OptionsPickerView.Builder(PayrollPermissionsActivity.this, new OptionsPickerView.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v)
			{
				Personal selected = items.get(options1);
				// The label comes from Personal.toString, so changing that method changes what the
				// field shows.
				view.setText(selected.toString());
				selectedWorkerId = selected.getWorker_id();
				view.setSelected(false);
				submitButton.setEnabled(true);
				submitButton.applyShape();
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

		int position = 0;
		for(int i = 0; i < items.size(); i++ )
		{
			if(view.getText().equals(items.get(i)))
			{
				position = i;
			}
		}

		pvTime.setSelectOptions(position);
		pvTime.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(Object o)
			{
				view.setSelected(false);
			}
		});
		pvTime.setPicker(items);
		pvTime.show();
	}

	/**
	 * The button ends enabled only when project, manager and password are all non-empty; the first
	 * empty field found disables it and returns early.
	 */
	private void refreshSubmitState()
	{
		if(TextUtils.isEmpty(projectView.getText().toString()))
		{
			submitButton.setEnabled(false);
			// applyShape follows every setEnabled so the button's drawn shape is rebuilt for the
			// new state.
			submitButton.applyShape();
			return;
		}

		if(TextUtils.isEmpty(firstManagerView.getText().toString()))
		{
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}

		if(TextUtils.isEmpty(passwordEdit.getText().toString()))
		{
			submitButton.setEnabled(false);
			submitButton.applyShape();
			return;
		}

		submitButton.setEnabled(true);
		submitButton.applyShape();
	}

	/**
	 * Initialised with the instance, before onCreate, so it already exists when initViews attaches
	 * it.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			refreshSubmitState();
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	/**
	 * Sends Job.ModifyJob with the data map serialised to JSON and logs that JSON at error level
	 * first.
	 */
	private void submitChange()
	{
		Map<String, Object> data = new HashMap<>();


		loadingDialog.show();

		Log.e(getClass().getCanonicalName(), GsonUtil.toJson(data));
		HttpRequestFactory.get(String.format("https://h5.workplace.example?method=%1$s&data=%2$s&token=%3$s", "Job.ModifyJob", GsonUtil.toJson(data), UserStorage.getInstance(PayrollPermissionsActivity.this).getToken()))
			.tag(this)
			.cacheMode(CacheMode.NO_CACHE)
			.execute(new JsonCallback<BaseResponse<Object>>()
			{

				@Override
				public void onError(int errorCode, String errorMessage)
				{
					// A null message falls back to the library's network-error string resource.
					if(errorMessage == null)
					{
						ToastUtil.showMessage(PayrollPermissionsActivity.this, com.csm.R.string.str_net_error);
					}
					else
					{
						ToastUtil.showMessage(PayrollPermissionsActivity.this, errorMessage);
					}
				}

				@Override
				public void onNeedLogin(String errorMessage)
				{
					DialogUtils.showReloginDialog(PayrollPermissionsActivity.this,false);
				}

				@Override
				public void onSuccess(HttpResponse<BaseResponse<Object>> response)
				{
					// With no cancel text and setCancelable(false), confirming is the only way
					// out, and it sets RESULT_OK before finishing.
					ConfirmDialog dialog = new ConfirmDialog(PayrollPermissionsActivity.this);
					dialog.setCancelText((String)null);
					dialog.setConfirmText("确认");
					dialog.setMessage((CharSequence)"");
					dialog.setTitleText("当前月份已发放。");
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
					{
						@Override
						public void onClick(ConfirmDialog dialog)
						{
							dialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					});
					dialog.setCancelable(false);
					dialog.show();
				}

				@Override
				public void onFinish()
				{
					loadingDialog.dismiss();
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK triggers submitChange whatever the request code, since requestCode is not
		// checked.
		if(RESULT_OK == resultCode)
		{
			submitChange();
		}
	}
}
