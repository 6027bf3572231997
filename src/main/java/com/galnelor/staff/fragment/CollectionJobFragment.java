/*
 * Lists the jobs the current user has collected, using the "Collection.jobList" method, in a
 * ListView. Tapping a row opens StaffJobDetailsActivity for that job. Data is fetched the first
 * time the page is visible and after that only through the network-error retry button. The jobs
 * field records that a load has succeeded. The status layout switches between loading, success, no
 * data and network error according to the callback that fires.
 */
package com.galnelor.staff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.JobStaffAdapter;

import app.user.UserStorage;

import app.util.ToastUtil;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.activity.StaffJobDetailsActivity;
import com.galnelor.staff.bean.JobForWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own item-click listener and is registered on the ListView in onViewCreated.
 */
public class CollectionJobFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {

    private StatusLayout statusLayout;
    private JobStaffAdapter adapter;
    /**
     * This remains null until onSuccess assigns it, and while it is null each time the page
     * becomes visible a load is started.
     */
    private ArrayList<JobForWorker> jobs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_job, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new JobStaffAdapter();
        listView.setAdapter(adapter);
        // Row clicks are handled by onItemClick below.
        listView.setOnItemClickListener(this);
        statusLayout = view.findViewById(R.id.statusLayout);
        // The loading state is set once when the view is created; retries from the error button do
        // not set it again.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadJobs();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isViewCreated) {
        if (isVisibleToUser) {
            if (jobs == null) {
                loadJobs();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter the AdapterView holds, at the clicked position.
        Object object = parent.getAdapter().getItem(position);
        // Only JobForWorker items open details; a click on any other kind of item does nothing.
        if (object instanceof JobForWorker) {
            JobForWorker job = (JobForWorker) object;
            Intent intent = new Intent(getActivity(), StaffJobDetailsActivity.class);
            // The details activity receives only the job id, under the extra key "j_id".
            intent.putExtra("j_id", job.getJ_id());
            startActivity(intent);
        }
    }

    private void loadJobs() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(getActivity()).getUserId());
        // The URL carries the method name, the JSON of {"uid": current user id} and the stored
        // token, filled in order through %1$s, %2$s and %3$s.
        HttpRequestFactory.get(String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s", "Collection.jobList", GsonUtil.toJson(params), UserStorage.getInstance(getActivity()).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<JobForWorker>>>() {
                    @Override
                    public void onError(int i, String s) {
                        // Before any success the full error view with its retry button is shown;
                        // after one, the current list is kept and only a toast appears.
                        if (statusLayout.getStatus() != StatusType.successed) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(getActivity(), s);
                        }
                    }

                    @Override
                    public void onEmptyData(String s) {
                        // With no data the no-data view is shown and jobs stays null, so the next
                        // time the page becomes visible it tries again.
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<JobForWorker>>> httpResponse) {
                        // The list is stored before the adapter is updated, and from then on the
                        // visibility check skips reloading.
                        jobs = httpResponse.body().data;
                        statusLayout.setStatus(StatusType.successed);
                        adapter.setJobs(jobs);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNeedLogin(String s) {
                        // The relogin dialog is opened from this fragment with the flag true, like
                        // the other collection pages.
                        DialogUtils.showReloginDialog(CollectionJobFragment.this, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
