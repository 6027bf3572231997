/*
 * Shows one job posting, fetched by the id passed in EXTRA_JOB_ID, and lets the user favourite it,
 * unfavourite it or apply for it. onCreate binds the views and starts loadJobDetails. A successful
 * load stores the result in jobDetails and fills the screen through showJobDetails. The collect,
 * cancel and apply requests all read jobDetails, so onClick ignores taps until a load has
 * succeeded. Each of those three requests shows the shared loadingDialog before it is sent, and
 * every callback's onFinish dismisses it. A RESULT_OK from a child activity reloads the details.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.ui.ResultPopupWindow;
import app.user.UserStorage;
import app.util.DateUtil;
import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.constant.SalaryType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.staff.bean.JobDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * 职位详情
 */
public class StaffJobDetailsActivity extends BaseActitity {

    /**
     * 职位id
     */
    public static final String EXTRA_JOB_ID = "j_id";

    /**
     * Switches the page between loading, network-error and loaded states. Its retry button re-runs
     * loadJobDetails.
     */
    private StatusLayout statusLayout;
    /**
     * Created once in initView and shared by every request. The action requests show it, and each
     * onFinish dismisses it only while it is showing.
     */
    private Dialog loadingDialog;

    /**
     * Bound in showJobDetails, so it is only set after a successful load. The collect and cancel
     * callbacks update it directly instead of reloading the page.
     */
    private ImageView collectionImage;
    private TextView collectionText;

    /**
     * The last loaded job, null until the first successful load. The favourite callbacks rewrite
     * its is_col flag so that the next tap sends the opposite request.
     */
    private JobDetails jobDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView looks up views in it.
        setContentView(R.layout.activity_staff_job_details);

        initView();

        loadJobDetails();
    }

    public void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);

        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadJobDetails();
            }
        });

        // Not shown here. The first load uses the status layout's loading state instead of this
        // dialog.
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Marks the page as loaded, then copies each bean field into its view. It is called again on
     * every reload, which rebinds the favourite views.
     */
    private void showJobDetails(JobDetails jobDetails) {
        statusLayout.setStatus(StatusType.successed);

        ((TextView) findViewById(R.id.tv_project_name)).setText(jobDetails.getName());

        ((TextView) findViewById(R.id.tv_push_time))
                .setText("发布时间 : " + DateUtil.format(jobDetails.getCreate_at(), "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_looking_count))
                .setText(String.format("浏览 : %1$s人", jobDetails.getViews()));

        // 每行第二列显示对应的职位信息
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        // Each row's second child (index 1) is the value TextView. The row index chooses the
        // field, and any row past index 3 gets an empty string. The casts expect every child to be
        // a TableRow whose second child is a TextView.
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TextView textView = (TextView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(1);
            textView.setTextColor(Color.parseColor("#999999"));
            String value = "";
            switch (i) {
                case 0: // 工种
                    value = jobDetails.getCate_cn();
                    break;
                case 1: // 工价
                    // Type "3" appends the bean's own unit, while other types look up a label
                    // through SalaryType.ontainValueByKey. For example, salary_cn "150", type "3"
                    // and unit "天" give "150元/天".
                    value = "3".equals(jobDetails.getType()) ?
                            jobDetails.getSalary_cn() + "元/" + jobDetails.getUnit() :
                            jobDetails.getSalary_cn() + "元/" + SalaryType.ontainValueByKey(
                                    jobDetails.getType());
                    break;
                case 2:
                    value = jobDetails.getInfo();
                    break;
                case 3:
                    // The two name parts are joined with no separator.
                    value = jobDetails.getD_pid_cn() + jobDetails.getD_id_cn();
                    break;
            }
            textView.setText(value);
        }

        // 每行第二列显示对应的单位信息
        TableLayout tableLayoutJob = (TableLayout) findViewById(R.id.tableLayout_job);
        // Uses the same row-to-field scheme as above: row 0 gets the unit name, row 1 the manager,
        // and any further row an empty string.
        for (int i = 0; i < tableLayoutJob.getChildCount(); i++) {
            TextView textView = (TextView) ((TableRow) tableLayoutJob.getChildAt(i)).getChildAt(1);
            textView.setTextColor(Color.parseColor("#999999"));
            String value = "";
            switch (i) {
                case 0:
                    value = jobDetails.getUnit_name();
                    break;
                case 1:
                    value = jobDetails.getUnit_manager();
                    break;
            }
            textView.setText(value);
        }

        ((TextView) findViewById(R.id.tv_project_info)).setText(jobDetails.getProject_info());
        ((TextView) findViewById(R.id.tv_job_info)).setText(jobDetails.getInfo());

        // 收藏、申请
        collectionImage = (ImageView) findViewById(R.id.image_collection);
        collectionText = (TextView) findViewById(R.id.tv_collection);
        // Only "1" counts as favourited. Any other value, null included, shows the unfavourited
        // state, and setSelected switches the image between its two looks.
        if ("1".equals(jobDetails.getIs_col())) { // 收藏
            collectionImage.setSelected(true);
            collectionText.setText("已收藏");
        } else {
            collectionImage.setSelected(false);
            collectionText.setText("收藏职位");
        }
        // When is_apply is "1", the button is relabelled and its layout disabled. A disabled view
        // gets no clicks, so applyJob cannot be reached from it.
        if ("1".equals(jobDetails.getIs_apply())) { // 申请
            ((TextView) findViewById(R.id.tv_apply_job)).setText("已申请");
            findViewById(R.id.layout_apply_job).setEnabled(false);
        }
    }

    /**
     * Fetches the job with method Job.detail, sending the user id and the job id from the intent.
     * The request is tagged with this activity. A failure switches the page to its network-error
     * state, whose button retries.
     */
    private void loadJobDetails() {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("j_id", getIntent().getStringExtra(EXTRA_JOB_ID));
        // The placeholders are 1 for the method name, 2 for the JSON of the map (for example
        // {"uid":…,"j_id":…}) and 3 for the user's token.
        String params = String.format("https://api.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Job.detail", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken());

        ((RequestBuilder) HttpRequestFactory.get(params)
                .tag(this))
                .execute(new JsonCallback<BaseResponse<JobDetails>>() {
                    @Override
                    public void onError(int id, String msg) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<JobDetails>> response) {
                        // The result is kept in the field before rendering, because onClick and
                        // the action requests read it later.
                        jobDetails = response.body().data;
                        showJobDetails(jobDetails);
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is not shown for this load itself, so the isShowing check
                        // avoids dismissing a dialog that is already hidden.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends Collection.Job for the loaded job's j_id. On success it marks the view and the bean as
     * favourited and shows a popup. On error it toasts the server message and changes nothing.
     */
    private void collectJob() {
        loadingDialog.show();

        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("j_id", jobDetails.getJ_id());
        String params = String.format("https://api.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Collection.Job", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken());

        ((RequestBuilder) HttpRequestFactory.get(params)
                .tag(this))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int id, String msg) {
                        ToastUtil.showMessage(StaffJobDetailsActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        collectionImage.setSelected(true);
                        collectionText.setText("已收藏");
                        // Setting the flag to "1" makes the next tap on layout_collection call
                        // cancelCollectJob without a reload.
                        jobDetails.setIs_col("1");
                        showMessage("收藏成功");
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Mirrors collectJob using Collection.delJob. On success it resets the view and sets is_col to
     * "0", so the next tap favourites the job again.
     */
    private void cancelCollectJob() {
        loadingDialog.show();

        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("j_id", jobDetails.getJ_id());
        String params = String.format("https://api.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Collection.delJob", GsonUtil.toJson(data),
                UserStorage.getInstance(this).getToken());

        ((RequestBuilder) HttpRequestFactory.get(params)
                .tag(this))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int id, String msg) {
                        ToastUtil.showMessage(StaffJobDetailsActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        collectionImage.setSelected(false);
                        collectionText.setText("收藏职位");
                        jobDetails.setIs_col("0");
                        showMessage("取消收藏成功");
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends Job.apply for the loaded job. Success ends the screen, while errors only show a toast.
     */
    private void applyJob() {
        loadingDialog.show();

        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("j_id", jobDetails.getJ_id());
        String params = String.format("https://api.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Job.apply", GsonUtil.toJson(data),
                UserStorage.getInstance(this).getToken());

        ((RequestBuilder) HttpRequestFactory.get(params)
                .tag(this))
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int id, String msg) {
                        // For error id -305801, a fixed notice replaces the server's message.
                        // Every other id shows the message as it was received.
                        if (id == -305801) {
                            ToastUtil.showMessage(StaffJobDetailsActivity.this,
                                    "已经发起，用户还未确认");

                        } else {
                            ToastUtil.showMessage(StaffJobDetailsActivity.this, msg);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // The popup is anchored at the content root. Unlike showMessage,
                        // dismissing it returns RESULT_OK to the caller and closes this activity.
                        ResultPopupWindow popupWindow = new ResultPopupWindow(StaffJobDetailsActivity.this)
                                .setMessage((CharSequence) "申请成功");
                        // 显示弹窗
                        popupWindow.showAsDropDown(findViewById(android.R.id.content));

                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 显示消息
     */
    private void showMessage(String message) {
        // Shows a ResultPopupWindow with the given text, anchored at the content root. It has no
        // dismiss listener, so the activity stays open.
        final ResultPopupWindow popupWindow = new ResultPopupWindow(this);
        popupWindow.setMessage((CharSequence) message);

        // 显示弹窗
        popupWindow.showAsDropDown(findViewById(android.R.id.content));
    }


    /**
     * The base class handles the click first. The null check blocks both actions before any load
     * has succeeded. The collection tap chooses cancel or collect from the current is_col value.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (jobDetails == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_collection:
                if ("1".equals(jobDetails.getIs_col())) {
                    cancelCollectJob();

                } else {
                    collectJob();
                }
                break;
            case R.id.layout_apply_job:
                applyJob();
                break;
        }
    }

    /**
     * Any request code that returns RESULT_OK triggers a reload. The status is set to loading
     * first, so the page shows its loading state while the details are fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            statusLayout.setStatus(StatusType.loading);
            loadJobDetails();
        }
    }
}
