/*
 * Shows one job-application message: the applicant's profile, certificates, job intention, work
 * experience and the job applied for. The detail is fetched by the id in the intent when the
 * activity is created, and again from the error page's retry button. The success callback stores
 * it in `jobApplyDetail`. The scroll listener and the employ and call buttons later read that
 * field. bindDetail fills the profile, calls the onDetailLoaded hook and then bindJob. The title
 * bar shows the applicant's name, on a white background, once the page scrolls past 80dp.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.ToastUtil;

import adapter.CertificateAdapter;
import adapter.CertificationAdapter;
import adapter.ExperienceAdapter;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import app.user.UserStorage;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Brief;
import com.elberix.company.bean.Info_WorkerDetails;
import com.elberix.company.bean.Intension;
import com.elberix.company.bean.JobApplyDetail;
import com.elberix.company.constant.Available_time;
import com.elberix.company.constant.Edu;
import com.elberix.company.constant.Marital;
import com.elberix.company.constant.Salary;
import com.elberix.company.constant.Seniority;
import com.elberix.company.constant.Work_category;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillListView;
import com.galnelor.base.framework.LoadingDialog;
import com.sunfusheng.glideimageview.ImageLoader;
import com.yanzhenjie.sofia.StatusBar;

import display.DensityUtil;

import dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

// 消息详情
public class MessageDetailsActivity extends BaseActitity {
    public static final String EXTRA_ID = "id";
    /**
     * These keys are not read here. Whatever the caller put under them reaches EmployedActivity,
     * because onClick copies all incoming extras.
     */
    public static final String EXTRA_WORKER_ID = "worker_id";
    public static final String EXTRA_PROJECT_ID = "project_id";
    public static final String EXTRA_J_ID = "j_id";
    private StatusLayout statusLayout;
    private TextView titleView;
    /**
     * Shows whether the applicant is collected. It stays disabled until the detail is bound.
     */
    private CheckBox collectionCheckBox;
    // 消息ID
    private String id;
    private LoadingDialog dialog;
    /**
     * Set on each successful load. The scroll listener, bindJob and both buttons read it.
     */
    private JobApplyDetail jobApplyDetail;
    private LinearLayout headLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initViews();
        loadDetail();
    }

    private void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        collectionCheckBox = (CheckBox) findViewById(R.id.image_collection);
        // Disabled so it cannot be toggled before the real collected state is known; bindDetail
        // enables it.
        collectionCheckBox.setEnabled(false);

        // Dark status-bar icons on a white bar, so they stay visible.
        StatusBar.with(this).statusBarDarkFont().statusBarBackground(ContextCompat.getColor(this, R.color.white));
        headLayout = (LinearLayout) findViewById(R.id.head_layout);
        NestedScrollView scrollView = (NestedScrollView) findViewById(com.csm.R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is 80dp converted to pixels, so 240px at density 3. Beyond it the
                // title shows the applicant name on white. At or below it the title is blank and
                // the bar is transparent.
                if (scrollY > DensityUtil.dp2px(80.0f)) {
                    titleView.setText(jobApplyDetail.getBrief().getUsername());
                    findViewById(R.id.layout_title).setBackgroundResource(R.color.white);
                } else {
                    titleView.setText("");
                    findViewById(R.id.layout_title).setBackgroundResource(R.color.transparent);
                }
            }
        });
    }

    // 加载消息详情
    private void loadDetail() {
        // Re-read from the intent on every load, so a retry uses the same id.
        id = getIntent().getStringExtra(EXTRA_ID);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("id", id);
        // Sends the user id and the message id as JSON to the application-detail method.
        RequestBuilder builder = HttpRequestFactory.get(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Job.ApplyDetail", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);
        builder.execute(new JsonCallback<BaseResponse<JobApplyDetail>>() {
            @Override
            public void onError(int code, String msg) {
                // There is no data field to test, so the status layout's own state decides. Once
                // content is shown, an error only raises a toast.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(MessageDetailsActivity.this, msg);
                }
            }

            @Override
            public void onEmptyData(String msg) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<JobApplyDetail>> response) {
                // Cached and network responses are both applied, and each rebinds every view.
                jobApplyDetail = response.body().data;
                statusLayout.setStatus(StatusType.successed);
                bindDetail(jobApplyDetail);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 绑定详情数据
    private void bindDetail(JobApplyDetail detail) {
        // bindJob and the button handlers read the field, so it must hold the detail being bound.
        jobApplyDetail = detail;
        collectionCheckBox.setEnabled(true);
        Brief brief = detail.getBrief();
        // Comparing on the literal means only "1" checks the box; null or any other value leaves
        // it unchecked.
        if ("1".equals(brief.getIs_col())) {
            collectionCheckBox.setChecked(true);
        } else {
            collectionCheckBox.setChecked(false);
        }
        Info_WorkerDetails info = detail.getInfo();
        // Loads the avatar cropped to a circle, with the default user image as placeholder.
        ImageLoader.with((ImageView) findViewById(R.id.image_logo)).loadCircle(brief.getAvatar(), R.mipmap.image_default_user_circle);
        ((TextView) findViewById(R.id.tv_name)).setText(brief.getUsername());
        ImageView sexView = ((ImageView) findViewById(R.id.image_sex));
        // "2" picks the icon__female resource and "1" the icon_male resource. Anything else, null
        // included, shows a transparent image.
        if ("2".equals(info.getSex())) {
            sexView.setImageResource(R.mipmap.icon__female);
        } else if ("1".equals(info.getSex())) {
            sexView.setImageResource(R.mipmap.icon_male);
        } else {
            sexView.setImageResource(R.color.transparent);
        }
        ((TextView) findViewById(R.id.tv_age)).setText(brief.getAge() + "岁");
        ((TextView) findViewById(R.id.tv_work_time)).setText(Seniority.ontainValueByKey(info.getSeniority()));
        ((TextView) findViewById(R.id.tv_native)).setText(info.getD_pid_cn());
        ((TextView) findViewById(R.id.tv_school)).setText(Edu.ontainValueByKey(info.getEdu()));
        ((TextView) findViewById(R.id.tv_married)).setText(Marital.ontainValueByKey(info.getMarital()));

        RecyclerView certificationList = (RecyclerView) findViewById(R.id.recyclerView_certification);
        // The same certificate list feeds two horizontal lists: this one through
        // CertificationAdapter, and the one further down through CertificateAdapter.
        CertificationAdapter certificationAdapter = new CertificationAdapter(detail.getCertificate());
        certificationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        certificationList.setAdapter(certificationAdapter);

        Intension intension = detail.getIntension();
        // Without an intention object, the table keeps whatever text the layout already holds.
        if (intension != null) {
            TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
            // Each row is matched to a field by its index, so the layout's row order must match
            // cases 0 to 5. Column 1 of each row holds the value, and rows past 5 are set to "".
            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
                TextView textView = (TextView) tableRow.getChildAt(1);
                // Every value cell is recolored grey before its text is set.
                textView.setTextColor(Color.parseColor("#999999"));
                String value = "";
                switch (i) {
                    // 地区
                    case 0:
                        // The region appears only when d_id_cn is non-empty. It is then d_pid_cn
                        // followed by d_id_cn with no separator.
                        if (!TextUtils.isEmpty(intension.getD_id_cn())) {
                            value = intension.getD_pid_cn() + intension.getD_id_cn();
                        }
                        break;
                    //期望薪资
                    case 1:
                        if (!TextUtils.isEmpty(intension.getExcepted_salary())) {
                            // The salary key is mapped to its label, and a per-day unit suffix is
                            // appended.
                            value = Salary.ontainValueByKey(intension.getExcepted_salary()) + "元/天";
                        }
                        break;
                    // 隐藏此行
                    case 2:
                        // This row is hidden and its value stays "".
                        tableRow.setVisibility(View.GONE);
                        break;
                    // 工种类别
                    case 3:
                        // Joins the names with "、". Example: ["A", "B", "C"] gives "A、B、C". An
                        // empty or null list gives "".
                        if (intension.getCate_names() != null) {
                            if (intension.getCate_names().size() > 0) {
                                value += intension.getCate_names().get(0);
                            }
                            for (int j = 1; j < intension.getCate_names().size(); j++) {
                                value += "、" + intension.getCate_names().get(j);
                            }
                        }
                        break;
                    //可工作时间
                    case 4:
                        // The text is whatever the key lookup returns, with no empty check, unlike
                        // rows 0 and 1.
                        value = Available_time.ontainValueByKey(intension.getAvailable_time());
                        break;
                    // 工作性质
                    case 5:
                        value = Work_category.ontainValueByKey(intension.getWork_category());
                        break;
                }
                textView.setText(value);
            }
        }

        // 证书
        RecyclerView certificateRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CertificateAdapter certificateAdapter = new CertificateAdapter(detail.getCertificate());
        certificateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        certificateRecyclerView.setAdapter(certificateAdapter);
        // 工作
        StillListView listView = (StillListView) findViewById(R.id.listView);
        ExperienceAdapter experienceAdapter = new ExperienceAdapter();
        // The experience list sits in a StillListView inside the scrolling page.
        experienceAdapter.setExperiences(detail.getExperience());
        listView.setAdapter(experienceAdapter);

        // An empty public hook called once all profile views are bound and before the job card is
        // filled. A subclass can override it.
        onDetailLoaded(detail);
        // Depends on jobApplyDetail having been set at the start of this method.
        bindJob();
    }

    private void bindJob() {
        JobApplyDetail.Job job = jobApplyDetail.getJob();
        ((TextView) findViewById(R.id.tv_job_name)).setText(job.getJob_name());
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout_job);
        // Rows map by index to project name, unit name, creation time and a blank fourth row. Any
        // row past 3 is also blank.
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            TextView textView = (TextView) tableRow.getChildAt(1);
            String value = "";
            switch (i) {
                case 0:
                    value = job.getProject_name();
                    break;
                case 1:
                    value = job.getUnit_name();
                    break;
                case 2:
                    // Formats the creation time with the pattern yyyy-MM-dd HH:mm.
                    value = DateUtil.format(job.getCreate_at(), "yyyy-MM-dd HH:mm");
                    break;
                case 3:
                    value = "";
                    break;
            }
            textView.setText(value);
        }
    }

    public void onDetailLoaded(JobApplyDetail detail) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 入职
            case R.id.btn_employed:
                Intent intent = new Intent(this, EmployedActivity.class);
                // Copies every extra this activity received, then adds the applicant's mobile and
                // a flag marking that the launch came from a message.
                intent.putExtras(getIntent());
                intent.putExtra("mobile", jobApplyDetail.getBrief().getMobile());
                intent.putExtra("from_message", true);
                startActivity(intent);
                break;
            // 打电话
            case R.id.btn_phone:
                // Declared final so the confirm listener can capture it.
                final String phone = jobApplyDetail.getBrief().getMobile();
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("是否拨打电话");
                dialog.setContentColor(Color.parseColor("#00CF97"));
                dialog.setMessage(phone);
                dialog.setConfirmText("拨打");
                dialog.setCancelText("返回");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        Intent intent1 = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in, and the user
                        // still places the call.
                        intent1.setAction(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + phone);
                        intent1.setData(uri);
                        startActivity(intent1);
                    }
                });
                dialog.show();
                break;
        }
    }

    private void showDialog() {
        dialog.show();
    }
}
