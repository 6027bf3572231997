/*
 * Shows the details of one job, whose id arrives in the launching Intent, and lets the user change
 * its recruiting status or edit it. loadDetails fetches the job and stores it in jobDetails, and
 * showDetails renders it. showDetails then calls loadSalary, whose callback also reads jobDetails,
 * so the job must be stored before rendering begins. A status change or a successful return from
 * the edit screen does not patch the views locally. Each one calls loadDetails again, so the
 * screen always redraws from the server's copy of the job.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.user.UserStorage;
import app.util.RequestCodes;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import dialog.ConfirmDialog;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.JobDetails;
import com.elberix.company.fragment.HomeFragment;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 工种详情
 */

public class JobDetailsActivity extends BaseActitity {

    private StatusLayout statusLayout;
    private SuperButton btnStop;

    /**
     * Intent key under which the caller passes the job id; onCreate reads it once into jobId.
     */
    public static final String EXTRA_JOB_ID = "j_id";
    private String jobId;
    /**
     * The last job loaded, assigned in loadDetails' success callback. It stays null until the
     * first load succeeds, and showDetails, the salary callback and onClick all read it.
     */
    private JobDetails jobDetails;
    /**
     * Salary table from the last common.salary response; it is replaced on every load and only
     * searched inside loadSalary's callback.
     */
    private Map<String, String> salaryMap;//工资
    /**
     * Shown while a status update is in flight; onFinish of that request dismisses it whether the
     * request succeeded or failed.
     */
    private LoadingDialog loadingDialog;//加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        // initView must run before loadDetails, because the request callbacks write to
        // statusLayout and the screen must already show the loading state.
        initView();
        jobId = getIntent().getStringExtra(EXTRA_JOB_ID);
        loadDetails();
    }

    private void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        btnStop = (SuperButton) findViewById(R.id.btn_stop);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Switches the status layout to its content state and fills each view from the given job. The
     * badge colours and the action button label are chosen from scale_status. The wage line is
     * filled later by a separate request.
     */
    private void showDetails(JobDetails jobDetails) {
        statusLayout.setStatus(StatusType.successed);
        TextView tvJob=(TextView) findViewById(R.id.tv_job_name);
        tvJob.setText(jobDetails.getName());
        SuperButton tvStatus = (SuperButton) findViewById(R.id.tv_status);
        // The status is compared as a string. "2" and "3" get their own styles, and any other
        // value, null included, falls through to the last branch. The button label set in each
        // branch names the action onClick performs for that same status.
        if ("2".equals(jobDetails.getScale_status())) {  //招聘中
            tvStatus.setShapeSolidColor(Color.parseColor("#1a7ED321"))
                    .setShapeStrokeColor(Color.parseColor("#7ED321"))
                    .applyShape();
            tvStatus.setTextColor(Color.parseColor("#7ED321"));
            tvStatus.setText("招聘中");
            btnStop.setText("停止招聘");
        } else if ("3".equals(jobDetails.getScale_status())) { //停止招聘
            tvStatus.setShapeSolidColor(Color.parseColor("#FA6557"))
                    .setShapeStrokeColor(Color.parseColor("#FA6557"))
                    .applyShape();
            tvStatus.setTextColor(Color.parseColor("#ffffff"));
            tvStatus.setText("停止招聘");
            btnStop.setText("重新招聘");
        } else { //暂存
            tvStatus.setShapeSolidColor(Color.parseColor("#1aFF9B00"))
                    .setShapeStrokeColor(Color.parseColor("#FF9B00"))
                    .applyShape();
            tvStatus.setTextColor(Color.parseColor("#FF9B00"));
            tvStatus.setText("暂存");
            btnStop.setText("发布招聘");
        }

        TextView tvWage = (TextView) findViewById(R.id.tv_wage);
        // loadSalary fills tvWage asynchronously, so the wage keeps its layout text until the
        // salary request returns a matching entry.
        loadSalary(tvWage);

        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setText(jobDetails.getD_pid_cn() + jobDetails.getD_id_cn());

        TableLayout layout = (TableLayout) findViewById(R.id.tableLayout);
        // Rows are filled by position, so the table's row order must match the switch. Row i's
        // second child gets the field for case i. A row past index 6 gets an empty string. For
        // example, row 6 shows "需要" only when is_health_certificate is exactly "1".
        for (int i = 0; i < layout.getChildCount(); i++) {
            TableRow row = (TableRow) layout.getChildAt(i);
            TextView tv = (TextView) row.getChildAt(1);
            tv.setTextColor(Color.parseColor("#999999"));
            String text="";
            switch (i) {
                case 0:
                    text = jobDetails.getProject_name();
                    break;
                case 1:
                    text = jobDetails.getUnit_name();
                    break;
                case 2:
                    text = jobDetails.getScale();
                    break;
                case 3:
                    text = jobDetails.getAge();
                    break;
                case 4:
                    text = jobDetails.getNativeX();
                    break;
                case 5:
                    text = jobDetails.getInfo();
                    break;
                case 6:
                    text = "1".equals(jobDetails.getIs_health_certificate()) ? "需要":"不需要";
                    break;
                default:
                    break;
            }
            tv.setText(text);
        }
    }

    /**
     * Sends Job.GetJobById with uid and j_id serialized as JSON in the data parameter, plus the
     * user's token. On success the job is stored and rendered. On error the whole screen switches
     * to the network error state.
     */
    private void loadDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("j_id", jobId);
        HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.GetJobById", GsonUtil.toJson
                (params), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<JobDetails>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<JobDetails>> response) {
                        // The field is assigned before showDetails runs, because the salary
                        // callback started inside showDetails reads jobDetails rather than a
                        // parameter.
                        jobDetails = response.body().data;
                        showDetails(jobDetails);
                    }
                });
    }

    /**
     * Fetches the whole salary table with an empty data argument, then picks the entry whose key
     * equals the job's salary code.
     */
    private void loadSalary(final TextView tvWage) {
        String url = String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "common.salary", "", UserStorage
                .getInstance(this).getToken());
        Log.e(HomeFragment.class.getCanonicalName(), "common.salary");
        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Map<String, String>>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtil.showMessage(JobDetailsActivity.this, message);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>>
                                                  response) {
                        salaryMap = response.body().data;
                        // Linear scan that stops at the first matching key. If no key matches,
                        // tvWage is left unchanged.
                        Iterator iter = salaryMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            if (((String) entry.getKey()).equals(jobDetails.getSalary())) {
                                // The unit suffix depends on the job type. Type "3" uses the job's
                                // own unit string, and other types are mapped through
                                // SalaryType.ontainValueByKey. For example, an entry value of
                                // "200" with type "3" and unit "天" gives "200元/天".
                                tvWage.setText((String) entry.getValue() + "元/" + ("3".equals(jobDetails.getType()) ? jobDetails.getUnit() : com.elberix.company.constant.SalaryType.ontainValueByKey(jobDetails.getType())));
                                break;
                            }
                        }
                    }
                });
    }


    /**
     * btn_stop only asks for confirmation when stopping, that is status "2" going to "3". From
     * "3", or from any other status, it sets "2" straight away. btn_edit hands the whole job to
     * the edit screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_stop:
                if ("2".equals(jobDetails.getScale_status())) { //停止招聘
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTitleText("是否确认停止招聘？");
                    confirmDialog.setMessage("");
                    confirmDialog.setConfirmText("确认");
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            updateScaleStatus("3");
                        }
                    });
                    confirmDialog.show();

                }else if("3".equals(jobDetails.getScale_status())){ //重新招聘
                    updateScaleStatus("2");
                }else{ //发布招聘
                    updateScaleStatus("2");
                }
                break;
            case R.id.btn_edit:
                Intent intent = new Intent(this, ModifyJobDetailsActivity.class);
                intent.putExtra("job", jobDetails);
                // The result returns through onActivityResult, which reloads the details on
                // RESULT_OK.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyJobDetailsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends job.setScaleStatus with uid, j_id and the new status while the loading dialog is
     * shown. On success it reloads the job, so the badge and button are redrawn from server data
     * rather than from the requested value.
     */
    private void updateScaleStatus(String scale_status) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("j_id", jobId);
        params.put("scale_status", scale_status);
        loadingDialog.show();
        HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "job.setScaleStatus",
                GsonUtil.toJson(params), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // A failed update replaces the whole screen with the network error state,
                        // even though the details were already shown.
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(JobDetailsActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        loadDetails();
                    }
                });
    }

    /**
     * Any RESULT_OK triggers a reload, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadDetails();
        }
    }
}
