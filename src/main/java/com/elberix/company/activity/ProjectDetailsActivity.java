/*
 * Shows one project's details, fetched from Project.getProjectById with the p_id and unit_id
 * extras of the launching intent, and opens child screens from them. loadDetails runs on every
 * onResume and from the status layout's retry button; on success the response is stored in details
 * and bindDetails fills the header, state badge, attendance type and the mission, job and worker
 * lists. The stop/start button posts Job.StopRecruitment and then reloads. The changed flag is set
 * after a status change or after a child screen returns RESULT_OK, and makes a back press return
 * RESULT_OK to the caller.
 */
package com.elberix.company.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.user.UserStorage;

import app.util.RequestCodes;

import adapter.JobAdapter;
import adapter.MissionAdapter;
import adapter.WorkerDetailsAdapter;

import app.util.ToastUtil;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Job;
import com.elberix.company.bean.Mission;
import com.elberix.company.bean.Project;
import com.elberix.company.bean.ProjectDetails;
import com.elberix.company.bean.ProjectDetailsWorker;
import com.elberix.company.constant.Attence;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.StillListView;

import dialog.ConfirmDialog;

import http.HttpRequestFactory;

import java.util.HashMap;
import java.util.Map;

public class ProjectDetailsActivity extends BaseActitity implements AdapterView.OnItemClickListener
{

	/**
	 * Used both as intent extra names and as keys in the request data maps.
	 */
	public static final String P_ID_KEY = "p_id";
	public static final String UNIT_ID_KEY = "unit_id";

	private StatusLayout statusLayout;
	private WorkerDetailsAdapter workerAdapter;
	private JobAdapter jobAdapter;
	private MissionAdapter missionAdapter;
	/**
	 * Set by each successful loadDetails; onClick and onItemClick read its id and name to build
	 * child intents, so they rely on a load having finished.
	 */
	private ProjectDetails details;
	/**
	 * Null until updateStatus first creates one, which is why loadDetails' onFinish checks for
	 * null before dismissing.
	 */
	private Dialog loadingDialog;
	private TextView linesView;
	private SuperButton stopButton;

	/**
	 * Records whether anything was edited from this screen so onBackPressed can report it.
	 */
	private boolean changed;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_details);

		initViews();
	}

	public void initViews()
	{
		StillListView workerListView = (StillListView)findViewById(R.id.listView_workers);
		workerAdapter = new WorkerDetailsAdapter();
		workerListView.setAdapter(workerAdapter);
		// All three lists share this activity as item listener; onItemClick tells them apart by
		// the type of the clicked item.
		workerListView.setOnItemClickListener(this);

		StillListView jobListView = (StillListView)findViewById(R.id.listView_jobs);
		jobAdapter = new JobAdapter();
		jobListView.setAdapter(jobAdapter);
		jobListView.setOnItemClickListener(this);

		StillListView missionListView = (StillListView)findViewById(R.id.listView_task);
		missionAdapter = new MissionAdapter();
		missionListView.setAdapter(missionAdapter);
		missionListView.setOnItemClickListener(this);

		statusLayout = (StatusLayout)findViewById(R.id.statusLayout);
		// Stays in the loading state until the first response switches it to success or network
		// error.
		statusLayout.setStatus(StatusType.loading);
		statusLayout.setNetErrorButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadDetails();
			}
		});

		stopButton = (SuperButton)findViewById(R.id.btn_stop);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onCreate does not load, so this performs the first fetch and also refreshes after
		// returning from edit or child screens.
		loadDetails();
	}

	private void bindDetails(ProjectDetails details)
	{
		statusLayout.setStatus(StatusType.successed);

		TextView nameView = (TextView)findViewById(R.id.tv_project_name);
		nameView.setText(details.getName());
		SuperButton stateView = (SuperButton)findViewById(R.id.tv_project_state);

		// Literal-first equals keeps a null status from throwing; "2" and "3" each get their own
		// badge, and any other value, null included, falls to the last branch.
		if("2".equals(details.getStarting_status()))
		{
			stateView
				.setShapeSolidColor(Color.parseColor("#1A7ED321"))
				.setShapeStrokeColor(Color.parseColor("#7ED321"))
				.applyShape();
			stateView.setTextColor(Color.parseColor("#7ED321"));
			stateView.setText("进行中");
		}
		else if("3".equals(details.getStarting_status()))
		{
			stateView
				.setShapeSolidColor(Color.parseColor("#1A999999"))
				.setShapeStrokeColor(Color.parseColor("#999999"))
				.applyShape();
			stateView.setTextColor(Color.parseColor("#999999"));
			stateView.setText("已结束");
		}
		else
		{
			stateView
				.setShapeSolidColor(Color.parseColor("#1AFF9B00"))
				.setShapeStrokeColor(Color.parseColor("#FF9B00"))
				.applyShape();
			stateView.setTextColor(Color.parseColor("#FF9B00"));
			stateView.setText("未开始");
		}

		// The button label doubles as state: onClick compares this text to decide whether to ask
		// for a stop or a start.
		if("3".equals(details.getStarting_status()))
		{
			stopButton.setText("启动项目");
		}
		else
		{
			stopButton.setText("关停项目");
		}

		TextView managerView = (TextView)findViewById(R.id.tv_manager);
		managerView.setText(details.getManager_name());

		TextView unitView = (TextView)findViewById(R.id.tv_unit);
		unitView.setText(details.getUnit_name());

		TextView addressView = (TextView)findViewById(R.id.tv_address);
		addressView.setText(details.getD_id_cn());


		TextView linesLabelView = (TextView)findViewById(R.id.tv_lines_label);
		linesView = (TextView)findViewById(R.id.tv_lines);
		TextView typeView = (TextView)findViewById(R.id.tv_type);

		// Shift fields are hidden by default and shown only for attendance type "1".
		linesLabelView.setVisibility(View.GONE);
		linesView.setVisibility(View.GONE);
		typeView.setText(Attence.ontainValueByKey(details.getAttence_type()));

		switch(details.getAttence_type())
		{
			case "1":
				// 按班次
				linesLabelView.setVisibility(View.VISIBLE);
				linesView.setVisibility(View.VISIBLE);
				// Reads the field rather than the parameter; they are the same object because
				// loadDetails assigns the field before calling, so three lines show as "3个班次".
				linesView.setText(this.details.getLines().size() + "个班次");
				break;
			case "2":
				break;
		}

		TextView infoView = (TextView)findViewById(R.id.tv_project_info);
		infoView.setText(details.getInfo());

		missionAdapter.setMissions(details.getMissions());
		missionAdapter.notifyDataSetChanged();

		jobAdapter.setJobs(details.getJobs());
		jobAdapter.notifyDataSetChanged();

		workerAdapter.setWorkers(details.getWorkers());
		workerAdapter.notifyDataSetChanged();

		// A list with no entries also hides its row that opens the full list.
		if(0 == missionAdapter.getCount())
		{
			findViewById(R.id.layout_task_more).setVisibility(View.GONE);
		}

		if(0 == jobAdapter.getCount())
		{
			findViewById(R.id.layout_job_more).setVisibility(View.GONE);
		}

		if(0 == workerAdapter.getCount())
		{
			findViewById(R.id.layout_worker_more).setVisibility(View.GONE);
		}
	}

	/**
	 加载信息
	 */
	private void loadDetails()
	{
		Map<String, String> data = new HashMap<>();
		data.put("uid", UserStorage.getInstance(this).getUserId());
		data.put(P_ID_KEY, getIntent().getStringExtra(P_ID_KEY));
		data.put(UNIT_ID_KEY, getIntent().getStringExtra(UNIT_ID_KEY));

		HttpRequestFactory.get(String.format("https://h5.workplace.example?method=%1$s&data=%2$s&token=%3$s", "Project.getProjectById", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken()))
			.tag(this)
			.execute(new JsonCallback<BaseResponse<ProjectDetails>>()
			{
				@Override
				public void onError(int errorCode, String errorMessage)
				{
					statusLayout.setStatus(StatusType.network_error);
				}

				@Override
				public void onSuccess(HttpResponse<BaseResponse<ProjectDetails>> response)
				{
					details = response.body().data;
					bindDetails(details);
				}

				@Override
				public void onFinish()
				{
					if(null != loadingDialog && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
					}
				}
			});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item comes from whichever adapter was tapped, so the instanceof chain picks the
		// destination screen.
		Object item = parent.getAdapter().getItem(position);
		if(item instanceof ProjectDetailsWorker)
		{
			ProjectDetailsWorker worker = (ProjectDetailsWorker)item;
			Intent intent = new Intent(this, WorkerDetailsForProject.class);
			intent.putExtra("worker_id", worker.getWorker_id());
			startActivity(intent);
		}
		else if(item instanceof Job)
		{
			Job job = (Job)item;
			Intent intent = new Intent(this, JobDetailsActivity.class);
			intent.putExtra("j_id", job.getJ_id());
			startActivity(intent);
		}
		else if(item instanceof Mission)
		{
			Mission mission = (Mission)item;
			// The mission is given a Project holding only this project's id and name before being
			// put in the intent.
			Project project = new com.elberix.company.bean.Project();
			project.setP_id(details.getP_id());
			project.setName(details.getName());
			mission.setProject(project);

			Intent intent = new Intent(this, MissionDetailsActivity.class);
			intent.putExtra("mission", mission);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.image_edit:
				// 编辑项目
				Intent intent = new Intent(this, ModifyProjectActivity.class);
				intent.putExtra("project", this.details);
				// A request code is taken per target class; onActivityResult ignores the code and
				// only checks for RESULT_OK.
				startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyProjectActivity.class));
				break;
			case R.id.btn_stop:
				// 1停止，2开始
				if("关停项目".equals(stopButton.getText()))
				{
					ConfirmDialog dialog = new ConfirmDialog(this);
					dialog.setTitleText("是否确认停止招聘？");
					dialog.setMessage((CharSequence)"");
					dialog.setCancelText("取消");
					dialog.setConfirmText("确认");
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
					{
						@Override
						public void onClick(ConfirmDialog dialog)
						{
							dialog.dismiss();
							updateStatus("1");
						}
					});
					dialog.show();
				}
				else
				{
					ConfirmDialog dialog = new ConfirmDialog(this);
					dialog.setTitleText("是否确认启动招聘？");
					dialog.setMessage((CharSequence)"");
					dialog.setCancelText("取消");
					dialog.setConfirmText("确认");
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
					{
						@Override
						public void onClick(ConfirmDialog dialog)
						{
							dialog.dismiss();
							updateStatus("2");
						}
					});
					dialog.show();
				}
				break;
			case R.id.layout_task_more:
				Intent taskIntent = new Intent(this, HistoryMissionActivity.class);
				taskIntent.putExtra("project", this.details);
				startActivity(taskIntent);
				break;
			case R.id.layout_job_more:
				Intent jobIntent = new Intent(this, JobListForProjectActivity.class);
				jobIntent.putExtra("p_id", details.getP_id());
				startActivity(jobIntent);
				break;
			case R.id.layout_worker_more:
				Intent workersIntent = new Intent(this, WorkerListForProjectActivity.class);
				workersIntent.putExtra("p_id", details.getP_id());
				startActivity(workersIntent);
				break;
			case R.id.btn_submit:
				Intent createIntent = new Intent(this, CreateJobMoreActivity.class);
				createIntent.putExtra(ProjectDetailsActivity.P_ID_KEY, details.getP_id());
				createIntent.putExtra("project_name", details.getName());
				startActivity(createIntent);
				break;
		}
	}

	private void updateStatus(String status)
	{
		Map<String, String> data = new HashMap<>();
		data.put("uid", UserStorage.getInstance(this).getUserId());
		data.put(P_ID_KEY, getIntent().getStringExtra(P_ID_KEY));
		data.put("status", status);

		// A new dialog per call; the field then holds it, so loadDetails' onFinish can close it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// Unlike the GET calls, method, data and token go as POST parameters rather than in the
		// URL.
		HttpRequestFactory.post("https://h5.workplace.example")
			.tag(ProjectDetailsActivity.this)
			.params("method", "Job.StopRecruitment")
			.params("data", GsonUtil.toJson(data))
			.params("token", UserStorage.getInstance(ProjectDetailsActivity.this).getToken())
			.execute(new JsonCallback<BaseResponse<Object>>()
			{
				@Override
				public void onError(int errorCode, String errorMessage)
				{
					ToastUtil.showMessage(ProjectDetailsActivity.this, errorMessage);
					// The error path dismisses here, while the success path leaves the dialog to
					// the onFinish of the loadDetails call it starts.
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(HttpResponse<BaseResponse<Object>> response)
				{
					loadDetails();
					// The label flips at once, before the reload answers; "1" leaves the button
					// offering a start.
					if("1".equals(status))
					{
						stopButton.setText("启动项目");
					}
					else
					{
						stopButton.setText("关停项目");
					}
					changed = true;
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a child marks the project as changed, whichever screen returned it.
		if(RESULT_OK == resultCode)
		{
			changed = true;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		if(changed)
		{
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
