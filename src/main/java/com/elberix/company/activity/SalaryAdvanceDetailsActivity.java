/*
 * Shows one worker's salary advance request with reject and approve buttons. Each button opens a
 * confirmation dialog that closes the screen when confirmed. The status overlay starts in the
 * loading state, and each resume switches it to content after one second. loadWorkers fetches the
 * same Personal.staff list as SalaryAdvanceActivity, keyed by the p_id extra, and here runs from
 * the error page's retry button.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ToastUtil;

import adapter.SalaryAdvanceDetailsAdapter;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import dialog.ConfirmDialog;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.elberix.company.bean.WorkerList;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillListView;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SalaryAdvanceDetailsActivity extends BaseActitity implements AdapterView.OnItemClickListener{
    private SalaryAdvanceDetailsAdapter workerAdapter;
    private ArrayList<WorkerList> workers;
    private StatusLayout statusLayout;

    /**
     * Key for the p_id value that loadWorkers reads from the launching intent.
     */
    public static final String P_ID_EXTRA = "p_id";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_advance_details);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on a new Handler created on the main thread. This one-second delay is what moves
        // the overlay from loading to content on this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                statusLayout.setStatus(StatusType.successed);
            }
        },1000);
    }

    public void initViews() {
        StillListView listView = (StillListView) findViewById(R.id.listView);
        workerAdapter = new SalaryAdvanceDetailsAdapter();
        listView.setAdapter(workerAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        // Stays on loading until the delayed switch in onResume fires.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWorkers();
            }
        });

    }

    private void loadWorkers(){
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("p_id",getIntent().getStringExtra(P_ID_EXTRA));
        ((RequestBuilder) HttpRequestFactory.get(String.format("https://h5.staffing.example?method=%1$s&data=%2$s&token=%3$s",
                "Personal.staff",GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)).execute(new JsonCallback<BaseResponse<ArrayList<WorkerList>>>() {
            @Override
            public void onError(int code, String message) {
                // If nothing has loaded yet, the error page with its retry button is shown.
                // Otherwise only a toast appears.
                if(workers == null) {
                    statusLayout.setStatus(StatusType.network_error);
                }else {
                    ToastUtil.showMessage(SalaryAdvanceDetailsActivity.this,message);
                }
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<WorkerList>>> response) {
                // Cached data is applied only while nothing has been loaded; a fresh network
                // response always replaces the list.
                if(!response.isFromCache() || workers == null){
                    workers = response.body().data;
                    if(workers == null || workers.size() ==0){
                        statusLayout.setStatus(StatusType.not_data);
                        // Set to null rather than left empty, so that a later error shows the
                        // error page instead of a toast.
                        workers =null;
                    }else {
                        statusLayout.setStatus(StatusType.successed);
                        workerAdapter.setWorkers(workers);
                        workerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showWorker(){
        ImageView logoView = (ImageView) findViewById(R.id.image_logo);
        ImageView sexView = (ImageView) findViewById(R.id.image_sex);
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        TextView jobView = (TextView) findViewById(R.id.tv_job);
        TextView addressView = (TextView) findViewById(R.id.tv_address);
        TextView salaryAdvanceView = (TextView) findViewById(R.id.tv_salary_advance);
        TextView timeView = (TextView) findViewById(R.id.tv_time);
        TextView salaryView = (TextView) findViewById(R.id.tv_salary);
        // Reads back the WorkerList that SalaryAdvanceActivity put into the intent with the class
        // name as its key.
        WorkerList person = (WorkerList) getIntent().getSerializableExtra(WorkerList.class.getName());
        nameView.setText(person.getUsername());
        // Loads the avatar cropped to a circle, with the default user image as placeholder.
        com.sunfusheng.glideimageview.ImageLoader.with(logoView).loadCircle(person.getAvatar(), R.mipmap.image_default_user_circle);
        if("2".equals(person.getSex())){
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the worker details screen without any extras.
        startActivity(new Intent(this, WorkersDetailsActivity.class));
    }
    //点击事件
    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            // Both buttons follow the same pattern: confirming dismisses the dialog and then
            // finishes this screen, and no request is sent from this method.
            case R.id.btn_rejected:
                ConfirmDialog confirmDialog1 = new ConfirmDialog(this);
                confirmDialog1.setTitleText("是否确认驳回？");
                confirmDialog1.setMessage("");
                confirmDialog1.setCancelText("取消");
                confirmDialog1.setConfirmText("确认");
                confirmDialog1.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // The dialog is dismissed before finish() so its window is not left
                        // attached to a finishing activity.
                        dialog.dismiss();
                        finish();
                    }
                });
                confirmDialog1.show();
                break;
            case R.id.btn_through:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitleText("是否确认通过？");
                confirmDialog.setMessage("");
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确认");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // Same order as the reject branch: dismiss first, then close the screen.
                        dialog.dismiss();
                        finish();
                    }
                });
                confirmDialog.show();
                break;
        }
    }
}
