/*
 * Shows the signed-in user's staff list and lets the user filter it by project and by confirm
 * status, then opens a detail screen for a tapped row. `loadStaff` sends a GET request built from
 * the stored user id, the token and whichever of `projectId` and `confirmStatus` are set. It fills
 * `PersonalAdapter` and switches `StatusLayout` between loading, success, empty and network-error
 * states. Each filter label opens a drop-down popup: projects are fetched first behind a loading
 * dialog, while statuses come from the `Confirm_status` enum. Picking an entry stores the filter
 * value, updates the label and calls `loadStaff` again, so both filters always apply together.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.user.UserStorage;
import app.util.ScreenUtil;
import app.util.ToastUtil;

import adapter.ConfirmStatusAdapter;
import adapter.PersonalAdapter;
import adapter.ProjectFilterAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;
import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.Confirm_status;
import com.elberix.company.bean.Personal;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that holds the filter state and the loaded list; it is its own row-click listener, set on
 * the list in `initViews`.
 */
public class StaffListActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;

    private PersonalAdapter staffAdapter;
    /**
     * Stays null until a non-empty list arrives, and is reset to null on an empty result;
     * `loadStaff` callbacks use this to choose between a full error page and a toast, and to
     * decide whether a cached response may be shown.
     */
    private ArrayList<Personal> staffList;

    /**
     * Filter values sent as `p_id` and `confirm_status`; a null or empty value leaves that key out
     * of the request, so the list is unfiltered on that field.
     */
    private String projectId;
    private String confirmStatus;
    /**
     * The most recently built popup, shared by both filters; item clicks and outside taps dismiss
     * whichever one is open.
     */
    private CustomPopWindow popupWindow;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_list);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, so the first load happens here after `onCreate` and the list is
        // fetched again when returning from the detail screen.
        loadStaff();
    }

    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);

        ListView listView = findViewById(R.id.listView);
        staffAdapter = new PersonalAdapter();
        listView.setAdapter(staffAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = findViewById(R.id.statusLayout);
        // Starts as a loading page until the first callback replaces it; the retry button on the
        // network-error page runs the same load.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStaff();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadStaff();
            }
        });
        // The endpoint returns the whole list at once, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);

        loadingDialog = new LoadingDialog(this);

        final SuperTextView tvStatus = findViewById(R.id.tv_status);
        final SuperTextView tvProject = findViewById(R.id.tv_project);

        tvStatus.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                // Clears the other filter's highlight first; the popup then highlights this label
                // and its dismiss listener clears it again.
                tvProject.getCenterTextView().setSelected(false);
                showStatusPopup(superTextView);
            }
        });

        tvProject.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                tvStatus.getCenterTextView().setSelected(false);
                loadProjects(superTextView);
            }
        });
    }

    /**
     * Builds the request from the current filters and applies the response. With `projectId` set
     * and `confirmStatus` empty, the JSON carries `uid` and `p_id` only.
     */
    private void loadStaff() {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("uid", UserStorage.getInstance(StaffListActivity.this).getUserId());
        if (!TextUtils.isEmpty(projectId)) {
            requestData.put("p_id", projectId);
        }
        if (!TextUtils.isEmpty(confirmStatus)) {
            requestData.put("confirm_status", confirmStatus);
        }
        // The method name, the JSON-encoded parameters and the token are all placed in the query
        // string of one GET request, which is tagged with this activity.
        String url = String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Personal.staff", GsonUtil.toJson(requestData), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<Personal>>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // Nothing is shown yet, so the error page with its retry button is shown;
                        // otherwise the current list stays and only a toast reports the message.
                        if (staffList == null) {
                            statusLayout.setStatus(StatusType.network_error);
                        } else {
                            ToastUtil.showMessage(StaffListActivity.this, message);
                        }
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Personal>>> response) {
                        // A fresh network response always replaces the data, but a cached one is
                        // used only while nothing has been shown, so stale cache never overwrites
                        // newer rows.
                        if (!response.isFromCache() || staffList == null) {
                            staffList = response.body().data;
                            if (staffList == null || staffList.size() == 0) {
                                statusLayout.setStatus(StatusType.not_data);
                                // An empty list is stored as null so a later error still shows the
                                // full error page rather than a toast over an empty screen.
                                staffList = null;
                            } else {
                                statusLayout.setStatus(StatusType.successed);
                                staffAdapter.setPersonals(staffList);
                                staffAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh animation when the request finishes, whatever
                        // the outcome.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Fetches the project list every time the project label is tapped, shows a fresh loading
     * dialog for the duration and opens the popup only on success.
     */
    private void loadProjects(final SuperTextView superTextView) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, String> requestData = new HashMap<>();
        requestData.put("uid", UserStorage.getInstance(this).getUserId());
        String url = String.format("https://h5.app.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(requestData), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this))
                .execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtil.showMessage(StaffListActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                        ArrayList<Project> lists = response.body().data;
                        // Prepends an entry that has only a name and no `p_id` set; choosing it
                        // stores that entry's `getP_id()` result as the project filter.
                        Project prj = new Project();
                        prj.setName("不限");
                        lists.add(0, prj);
                        showProjectPopup(superTextView, lists);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog after success or error alike.
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a drop-down under the anchor label listing `projects`; the adapter also receives the
     * label text shown now.
     */
    private void showProjectPopup(final SuperTextView superTextView, final List<Project> projects) {
        superTextView.getCenterTextView().setSelected(true);

        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        //设置listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map straight to `projects` indices because the adapter is built
                // from the same list.
                Project project = projects.get(position);
                projectId = project.getP_id();
                superTextView.getCenterTextView().setText(project.getName());
                popupWindow.dissmiss();
                // Puts the page back to loading before reloading, so the old rows are not left
                // showing under the new filter.
                statusLayout.setStatus(StatusType.loading);
                loadStaff();
            }
        });
        // Taps on the popup's root view outside the list close it without changing the filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        String text = superTextView.getCenterString();
        listView.setAdapter(new ProjectFilterAdapter(projects, text));

        int[] location = new int[2];
        superTextView.getLocationOnScreen(location);

        // Gives the popup the space from the bottom of the anchor to the bottom of the screen.
        // Example: a screen height of 1920 px, an anchor top at 300 px and an anchor height of 120
        // px give 1500 px.
        int height = ScreenUtil.getScreenHeight(this) - location[1] - superTextView.getHeight();
        // The popup is shown 5 px below the anchor and spans the full width.
        popupWindow = new CustomPopWindow.PopupWindowBuilder(StaffListActivity.this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0, 5);
    }

    /**
     * Works like the project popup, but its rows are the `Confirm_status` enum constants, so no
     * request is needed.
     */
    private void showStatusPopup(final SuperTextView superTextView) {
        superTextView.getCenterTextView().setSelected(true);

        // Rows follow the enum declaration order, and that order is what maps a clicked position
        // back to a constant.
        final List<Confirm_status> statuses = Arrays.asList(Confirm_status.values());

        View view = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = view.findViewById(R.id.listView);
        //设置listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Confirm_status status = statuses.get(position);
                // The constant's numeric value is sent as a string, because the request map holds
                // only strings.
                confirmStatus = "" + status.getValue();
                // The label shows the constant's `toString()`, while the request uses
                // `getValue()`.
                superTextView.getCenterTextView().setText(status.toString());
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                loadStaff();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        String text = superTextView.getCenterString();
        listView.setAdapter(new ConfirmStatusAdapter(statuses, text));

        int[] location = new int[2];
        superTextView.getLocationOnScreen(location);

        int height = ScreenUtil.getScreenHeight(this) - location[1] - superTextView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        superTextView.getCenterTextView().setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(superTextView, 0, 5);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only `btn_management` is handled here; any other id falls through after the base class's
        // handling.
        switch (v.getId()) {
            case R.id.btn_management:
                startActivity(new Intent(this, AttendanceManagementActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes `staffList`, the same list last handed to the adapter, so positions match the
        // displayed rows.
        Personal personal = staffList.get(position);
        Intent intent = new Intent(this, StaffDetailsActivity.class);
        // The row object travels under the key `"bean"`, which requires `Personal` to be
        // `Serializable` or `Parcelable`.
        intent.putExtra("bean", personal);
        startActivity(intent);
    }
}
