/*
 * Loads one worker's resume and shows it, with actions to save or unsave the worker, open the
 * hiring screen, or dial the worker's mobile number. loadDetails calls the "Resume.View" method
 * with the user id and, if present, the worker_id extra, then bindDetails fills every section from
 * the result. bindDetails stores the result in `details`, which the click handlers, the collect
 * requests and the scroll listener all read later. The collection checkbox stays disabled until
 * that happens. Saving and unsaving call "Collection.Worker" and "Collection.delWorker" and keep
 * the local is_col flag in step, so the next tap picks the opposite request.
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

import app.user.UserStorage;

import app.util.ToastUtil;

import adapter.CertificateAdapter;
import adapter.CertificationAdapter;
import adapter.ExperienceAdapter;

import dialog.ConfirmDialog;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.Brief;
import com.elberix.company.bean.Info_WorkerDetails;
import com.elberix.company.bean.Intension;
import com.elberix.company.bean.WorkerDetails;
import com.elberix.company.constant.Available_time;
import com.elberix.company.constant.Edu;
import com.elberix.company.constant.Marital;
import com.elberix.company.constant.Salary;
import com.elberix.company.constant.Seniority;
import com.elberix.company.constant.Work_category;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.StillListView;
import com.galnelor.base.util.DialogUtils;
import com.yanzhenjie.sofia.StatusBar;

import display.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class WorkersDetailsActivity extends BaseActitity {
    public static final String WORKER_ID_EXTRA = "worker_id";

    private StatusLayout statusLayout;
    private TextView titleView;
    private CheckBox collectionCheckBox;
    /**
     * Null until bindDetails runs; onClick, the dial listener and the scroll listener all read it
     * through getBrief().
     */
    private WorkerDetails details;
    /**
     * Read again from the intent on each loadDetails call, then sent as col_uid by the collect
     * requests and passed on to EmployedActivity.
     */
    private String workerId;
    private LinearLayout headLayout;
    /**
     * A new dialog is created for each save or unsave request and dismissed in that request's
     * onFinish.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workers_details);

        initView();
        loadDetails();
    }

    private void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Until the first successful load the screen shows loading; onError checks this status to
        // choose between the retry state and a toast.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetails();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);

        collectionCheckBox = (CheckBox) findViewById(R.id.image_collection);
        // Kept disabled until bindDetails enables it, because the click handler reads details.
        collectionCheckBox.setEnabled(false);

        // Dark status-bar icons on a white status bar background.
        StatusBar.with(this).statusBarDarkFont().statusBarBackground(ContextCompat.getColor(this, R.color.white));
        headLayout = (LinearLayout) findViewById(R.id.head_layout);

        NestedScrollView scrollView = (NestedScrollView) findViewById(com.csm.R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll offset. Once it passes 80 dp converted to pixels,
                // the title bar turns white and shows the username; above that point it is
                // transparent and empty.
                if(i1 > DensityUtil.dp2px(80.0F)) {
                    titleView.setText(details.getBrief().getUsername());
                    findViewById(R.id.layout_title).setBackgroundResource(R.color.white);
                }else {
                    titleView.setText("");
                    findViewById(R.id.layout_title).setBackgroundResource(R.color.transparent);
                }
            }
        });
    }

    private void loadDetails() {
        // Read again on every call, including retries from the error button.
        workerId = getIntent().getStringExtra(WORKER_ID_EXTRA);

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        // With an empty or missing extra, worker_id is left out and the request carries only uid.
        if(!TextUtils.isEmpty(workerId)) {
            params.put("worker_id", workerId);
        }

        // The params are sent as JSON in the data query parameter together with the stored token;
        // tagging with this ties the request to the activity.
        RequestBuilder requestBuilder = (RequestBuilder) HttpRequestFactory.get(String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Resume.View",
                GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);

        requestBuilder.execute(new JsonCallback<BaseResponse<WorkerDetails>>() {
            @Override
            public void onError(int code, String message) {
                // The status layout's state stands in for a loaded-data flag: before the first
                // success, errors show the retry screen, and after it they show only a toast.
                if (statusLayout.getStatus() != StatusType.successed) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(WorkersDetailsActivity.this, message);
                }
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(WorkersDetailsActivity.this, true);
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<WorkerDetails>> response) {
                WorkerDetails workerDetails = response.body().data;
                // The status is set to successed before binding, so the content is visible while
                // the views are filled.
                statusLayout.setStatus(StatusType.successed);
                bindDetails(workerDetails);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void bindDetails(WorkerDetails details) {
        this.details = details;
        // Enabling the checkbox here means a tap on it can only happen once details is set.
        collectionCheckBox.setEnabled(true);

        Brief brief = details.getBrief();
        // Only the string "1" counts as saved; any other value, null included, leaves the box
        // unchecked.
        if("1".equals(brief.getIs_col())) {
            collectionCheckBox.setChecked(true);
        }else {
            collectionCheckBox.setChecked(false);
        }

        Info_WorkerDetails info = details.getInfo();

        com.sunfusheng.glideimageview.ImageLoader.with((ImageView) findViewById(R.id.image_logo)).loadCircle(brief.getAvatar(), R.mipmap.image_default_user_circle);
        ((TextView)findViewById(R.id.tv_name)).setText(brief.getUsername());

        ImageView sexView = (ImageView) findViewById(R.id.image_sex);
        // Sex "2" shows the female icon and "1" the male icon; any other value clears the image
        // with a transparent colour.
        if("2".equals(info.getSex())) {
            sexView.setImageResource(R.mipmap.icon__female);
        }else if("1".equals(info.getSex())) {
            sexView.setImageResource(R.mipmap.icon_male);
        }else {
            sexView.setImageResource(R.color.transparent);
        }

        ((TextView)findViewById(R.id.tv_age)).setText(brief.getAge() + "岁");

        ((TextView)findViewById(R.id.tv_work_time)).setText(Seniority.ontainValueByKey(info.getSeniority()));
        ((TextView)findViewById(R.id.tv_native)).setText(info.getD_pid_cn());
        ((TextView)findViewById(R.id.tv_school)).setText(Edu.ontainValueByKey(info.getEdu()));
        ((TextView)findViewById(R.id.tv_married)).setText(Marital.ontainValueByKey(info.getMarital()));

        // The certificate list is shown horizontally through CertificationAdapter; the same list
        // is bound again below into a second RecyclerView through CertificateAdapter.
        RecyclerView certificationRecycler = (RecyclerView) findViewById(R.id.recyclerView_certification);
        CertificationAdapter certificationAdapter = new CertificationAdapter(details.getCertificate());
        certificationRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        certificationRecycler.setAdapter(certificationAdapter);

        Intension intension = details.getIntension();
        // Without an intention object the table is left as the layout defines it.
        if(intension != null) {
            TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
            // The row index decides which field goes into a row. For example, row 1 takes the
            // salary and row 3 the category names, and each row's value view is its second child.
            for(int i = 0; i < tableLayout.getChildCount(); i++) {
                TableRow childAt = (TableRow) tableLayout.getChildAt(i);
                TextView textView = (TextView) childAt.getChildAt(1);
                // Every value cell is set to the same grey, including the cell in the hidden row.
                textView.setTextColor(Color.parseColor("#999999"));

                // Starts empty, so a row whose field is missing is shown blank instead of keeping
                // old text.
                String data = "";
                switch (i) {
                    case 0:
                        if(!TextUtils.isEmpty(intension.getD_id_cn())) {
                            // The two location names are joined with no separator, and only when
                            // the second one is non-empty.
                            data = intension.getD_pid_cn() + intension.getD_id_cn();
                        }
                        break;

                    case 1:
                        if(!TextUtils.isEmpty(intension.getExcepted_salary())) {
                            // The salary key is mapped to a label through Salary before the unit
                            // suffix is added.
                            data = Salary.ontainValueByKey(intension.getExcepted_salary()) + "元/天";
                        }
                        break;

                    case 2:
                        // Row 2 is hidden, and its cell is still set to the empty string below.
                        childAt.setVisibility(View.GONE);
                        break;

                    case 3:
                        // The names are joined with "、" between them, so ["A","B","C"] becomes
                        // "A、B、C". An empty list gives "", and so does a null list.
                        if(intension.getCate_names() != null) {
                            if(intension.getCate_names().size() > 0) {
                                data = data + intension.getCate_names().get(0);
                            }

                            for(int j = 1; j < intension.getCate_names().size(); j ++) {
                                data = data + "、" + intension.getCate_names().get(j);
                            }
                        }
                        break;

                    case 4:
                        // Rows 4 and 5 pass their keys to the lookups with no empty check, unlike
                        // rows 0 and 1.
                        data = Available_time.ontainValueByKey(intension.getAvailable_time());
                        break;

                    case 5:
                        data = Work_category.ontainValueByKey(intension.getWork_category());
                        break;
                }

                // Any row past index 5 gets the empty string.
                textView.setText(data);
            }
        }

        RecyclerView certificationRecycler1 = (RecyclerView) findViewById(R.id.recyclerView);
        // Fed from the same certificate list as the horizontal list above.
        CertificateAdapter certificateAdapter = new CertificateAdapter(details.getCertificate());
        certificationRecycler1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        certificationRecycler1.setAdapter(certificateAdapter);

        StillListView experienceListView = (StillListView) findViewById(R.id.listView);
        ExperienceAdapter experienceAdapter = new ExperienceAdapter();
        // The experience entries are handed to the adapter before it is attached to the list view.
        experienceAdapter.setExperiences(details.getExperience());
        experienceListView.setAdapter(experienceAdapter);

        // Runs after every view is bound; the body here is empty, so it serves as a hook that a
        // subclass can override.
        onDetailsLoaded(details);
    }

    public void onDetailsLoaded(WorkerDetails details) {
        
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.image_collection:
                // The current is_col value picks the request: a saved worker is unsaved, and any
                // other state is saved.
                if("1".equals(details.getBrief().getIs_col())) {
                    cancelCollect();
                }else {
                    collectWorker();
                }
                break;

            case R.id.btn_employed: {
                Intent intent = new Intent(this, EmployedActivity.class);
                // Hands the worker's id and mobile number to the hiring screen.
                intent.putExtra("worker_id", workerId);
                intent.putExtra("mobile", details.getBrief().getMobile());
                startActivity(intent);
                break;
            }

            case R.id.btn_phone:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitleText("是否拨打电话");
                confirmDialog.setConfirmColor(Color.parseColor("#00CF97"));
                // The cast selects the CharSequence overload of setMessage.
                confirmDialog.setMessage((CharSequence) details.getBrief().getMobile());
                confirmDialog.setConfirmText("拨打");
                confirmDialog.setCancelText("返回");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in, and the user
                        // still has to place the call.
                        intent.setData(Uri.parse("tel:" + details.getBrief().getMobile()));
                        startActivity(intent);
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    /**
     * Saves the worker for this user, using workerId as col_uid; a loading dialog covers the
     * request until onFinish.
     */
    private void collectWorker() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("col_uid", workerId);

        RequestBuilder requestBuilder = (RequestBuilder) HttpRequestFactory.get(String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Collection.Worker",
                GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);

        requestBuilder.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(WorkersDetailsActivity.this, message);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(WorkersDetailsActivity.this, false);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(WorkersDetailsActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // The local flag is updated so that the next tap on the checkbox sends the unsave
                // request.
                details.getBrief().setIs_col("1");
                collectionCheckBox.setChecked(true);
                ToastUtil.showMessage(WorkersDetailsActivity.this, "收藏成功");
            }

            @Override
            public void onFinish() {
                // Dismissed in onFinish so the dialog closes whether the request succeeds or
                // fails.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The reverse of collectWorker: same parameters, a different method, and the flag is cleared
     * on success.
     */
    private void cancelCollect() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("col_uid", workerId);

        RequestBuilder requestBuilder = (RequestBuilder) HttpRequestFactory.get(String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Collection.delWorker",
                GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this);

        requestBuilder.execute(new JsonCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessage(WorkersDetailsActivity.this, message);
            }

            @Override
            public void onNeedLogin(String message) {
                DialogUtils.showReloginDialog(WorkersDetailsActivity.this, false);
            }

            @Override
            public void onEmptyData(String message) {
                ToastUtil.showMessage(WorkersDetailsActivity.this, message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                // Setting is_col to "0" makes the next tap send the save request again.
                details.getBrief().setIs_col("0");
                collectionCheckBox.setChecked(false);
                ToastUtil.showMessage(WorkersDetailsActivity.this, "取消收藏成功");
            }

            @Override
            public void onFinish() {
                // Closes this call's loading dialog however the request ends.
                loadingDialog.dismiss();
            }
        });
    }
}
