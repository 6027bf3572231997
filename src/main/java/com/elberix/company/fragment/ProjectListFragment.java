/*
 * Shows the signed-in user's project list inside a view-pager page. The list loads the first time
 * the page becomes visible, and again on pull-to-refresh, on the status layout's retry button, and
 * after the details screen returns RESULT_OK. The projects field is shared state across these
 * paths: null means nothing is shown yet, and that decides whether a failure replaces the page
 * with an error status or only shows a toast. A popup under the add button opens the screens for
 * creating a mission, a job or a project.
 */
package com.elberix.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.util.RequestCodes;
import app.util.ScreenUtil;
import app.util.ToastUtil;

import adapter.ProjectCompanyAdapter;

import http.HttpRequestFactory;

import response.HttpResponse;

import request.RequestBuilder;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.activity.CreateJobActivity;
import com.elberix.company.activity.CreateMissionActivity;
import com.elberix.company.activity.CreateProjectActivity;
import com.elberix.company.activity.ProjectDetailsActivity;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.fragment.ViewPagerFragment;
import com.galnelor.base.util.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import refresh.RefreshEvent;

import listener.OnRefreshListener;

import app.user.UserStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProjectListFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener {

    private ImageView addButton;

    private SmartRefreshLayout refreshLayout;
    private ProjectCompanyAdapter adapter;

    /**
     * Null until a non-empty response arrives, and set back to null after an empty one, so the
     * next visibility change loads again.
     */
    private ArrayList<Project> projects;

    private StatusLayout statusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_list_company, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton = view.findViewById(R.id.image_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddMenu(view);
            }
        });


        refreshLayout = view.findViewById(R.id.refreshLayout);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new ProjectCompanyAdapter();
        listView.setAdapter(adapter);
        // Tapping an item goes to onItemClick, which uses the adapter's position to find the
        // project.
        listView.setOnItemClickListener(this);

        statusLayout = view.findViewById(R.id.statusLayout);
        // The page shows the loading state until the first response sets a different status.
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button is reachable after a failure with no list shown, and it runs
                // the same load as the other paths.
                loadProjects();
            }
        });


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshLayout) {
                loadProjects();
            }
        });
        // Each load fetches the whole list in one request, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
    }


    /**
     * A new popup is built on each tap, and the item listeners read this field when clicked, so
     * they dismiss the popup currently showing.
     */
    private CustomPopWindow popupWindow;

    /**
     * Builds the menu from a fresh layout, positions it under the tapped view and swaps the add
     * icon for a close icon until the popup is dismissed.
     */
    private void showAddMenu(View view) {
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.layout_title_window, null);

        views.findViewById(R.id.layout_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                Intent intent = new Intent(getActivity(), CreateMissionActivity.class);
                // The request code comes from the shared registry, but onActivityResult only
                // checks the details screen's code, so this result does not reload the list.
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(CreateMissionActivity.class));
            }
        });

        views.findViewById(R.id.layout_job).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                Intent intent = new Intent(getActivity(), CreateJobActivity.class);
                startActivity(intent);
            }
        });

        views.findViewById(R.id.layout_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
                Intent intent = new Intent(getActivity(), CreateProjectActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the popup's background, outside the three items, dismisses it.
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        // getLocationOnScreen writes x then y, and location[1] is the anchor's top edge on screen.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The popup fills the screen below the anchor view
        int hh = ScreenUtil.getScreenHeight(getActivity()) - location[1] - view.getHeight();

        popupWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(views)
                .size(-1, hh)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        addButton.setImageResource(R.mipmap.btn_add_title);
                    }
                }).create();

        popupWindow.showAsDropDown(view);
        addButton.setImageResource(R.mipmap.icon_close);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromPageChange) {
        // Loads lazily when the page is first shown, and again on later visits only while no list
        // is held.
        if (visible && projects == null) {
            loadProjects();
        }
    }

    private void loadProjects() {

        Map<String, Object> datas = new HashMap<>();
        // The uid map is serialized to JSON and sent as the data query parameter, together with
        // the stored token.
        datas.put("uid", UserStorage.getInstance(getActivity()).getUserId());

        String url = String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(datas),
                UserStorage.getInstance(getActivity()).getToken());

        // The request is tagged with this fragment so it can be identified by its owner.
        RequestBuilder builder = HttpRequestFactory.get(url).tag(this);
        JsonCallback<BaseResponse<ArrayList<Project>>> callback = new JsonCallback<BaseResponse<ArrayList<Project>>>() {
            @Override
            public void onError(int errId, String message) {
                // With no list on screen, the error status and its retry button replace the page;
                // otherwise the loaded list stays and only the message is shown.
                if (projects == null) {
                    statusLayout.setStatus(StatusType.network_error);
                } else {
                    ToastUtil.showMessage(getActivity(), message);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                // The true argument is passed straight to the relogin dialog helper.
                DialogUtils.showReloginDialog(getActivity(), true);
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                // Cached data does not replace a list that is already loaded
                if (response.isFromCache() && projects != null) {
                    return;
                }

                projects = response.body().data;
                if (projects == null || projects.size() == 0) {
                    statusLayout.setStatus(StatusType.not_data);
                    // Resetting to null keeps the empty result from counting as loaded, so
                    // onVisibilityChanged and onError treat the page as unloaded.
                    projects = null;
                    return;
                }
                statusLayout.setStatus(StatusType.successed);

                adapter.setProjects(projects);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator once the request ends, whichever callback
                // ran before.
                refreshLayout.finishRefresh();
            }
        };
        builder.execute(callback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the adapter's data because the list view has no header
        // rows.
        Project project = adapter.getProject(position);
        Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
        intent.putExtra("p_id", project.getP_id());
        // The details screen receives both the project id and its unit id.
        intent.putExtra("unit_id", project.getUnit_id());

        startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ProjectDetailsActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the details screen reloads the list, since project data
        // may have changed there.
        if (requestCode == RequestCodes.getInstance().getRequestCode(ProjectDetailsActivity.class) &&
                resultCode == Activity.RESULT_OK) {
            loadProjects();
        }
    }
}
