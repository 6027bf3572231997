/*
 * Shows the workers whose attendance can be confirmed, lets the user filter them by project and
 * month, and submits a day count for the ticked workers. Both filter bars open drop-down lists
 * that write projectId or month and then call loadWorkers again, which sends whichever filters are
 * set. A list tap flips a worker's selected flag, and the setting button reads those flags to
 * build the submission. The shared workers list feeds the adapter, the item clicks and the
 * submission. The second bar button opens AttendancedWorkersActivity with the current filters.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.ui.EditDialog;
import app.user.UserStorage;
import app.util.ScreenUtil;
import app.util.StringUtil;
import app.util.ToastUtil;

import adapter.AttendanceAdapter;
import adapter.AttenceMonthAdapter;
import adapter.ProjectFilterAdapter;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.AttenceMonth;
import com.elberix.company.bean.AttenceWorker;
import com.elberix.company.bean.Project;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤管理
 */

public class AttendanceManagementActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Holds the same list object as workers, so a list position indexes straight into workers.
     */
    private AttendanceAdapter workerAdapter;
    private StatusLayout statusLayout;
    /**
     * Null until a load returns rows, and reset to null whenever the server reports no rows; the
     * setting button treats null as nothing selected.
     */
    private ArrayList<AttenceWorker> workers;
    private LoadingDialog loadingDialog;
    /**
     * Shared by both drop-downs; the item and background click handlers dismiss whichever popup
     * was built last.
     */
    private CustomPopWindow popupWindow;

    /**
     * Six-digit year-and-month value from the months list, or null for no month filter.
     */
    private String month;
    /**
     * Built once in initMonths; index 0 is the no-limit entry, indexes 1 to 12 are January to
     * December.
     */
    private ArrayList<AttenceMonth> months;
    /**
     * Taken from the chosen Project; sent as p_id only when non-empty.
     */
    private String projectId;
    private SuperTextView projectView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initViews();
        initMonths();
        statusLayout.setStatus(StatusType.loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the confirmed-workers screen refreshes the
        // list.
        loadWorkers();
    }

    public void initViews() {
        ListView listView = (ListView) findViewById(R.id.listView);
        workerAdapter = new AttendanceAdapter();
        listView.setAdapter(workerAdapter);
        listView.setOnItemClickListener(this);

        statusLayout = (StatusLayout) findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkers();
            }
        });
        loadingDialog = new LoadingDialog(this);

        // Final so the project bar's listener can clear this bar's selected state.
        final SuperTextView timeView = (SuperTextView) findViewById(R.id.tv_time);
        projectView = (SuperTextView) findViewById(R.id.tv_project);

        timeView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView centerTextView) {
                // 监听时间选择
                projectView.getCenterTextView().setSelected(false);
                showMonthPopup(centerTextView);
            }
        });
        projectView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView centerTextView) {
                timeView.getCenterTextView().setSelected(false);
                // Projects are fetched on every tap rather than cached, and the popup opens only
                // after the request succeeds.
                loadProjects(centerTextView);
            }
        });

    }

    /**
     * Builds the request from the user id plus the optional project and month filters. Results go
     * through the status layout: network error, no data, or the filled adapter.
     */
    private void loadWorkers() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        if (!TextUtils.isEmpty(projectId)) {
            params.put("p_id", projectId);
        }
        if (!TextUtils.isEmpty(month)) {
            params.put("month", month);
        }
        // The filters are serialized to JSON and placed in the URL with the method name and the
        // user's token.
        HttpRequestFactory.<BaseResponse<ArrayList<AttenceWorker>>>post(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Personal.ConfirmAttenceUsers", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<AttenceWorker>>>() {
                    @Override
                    public void onError(int code, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(AttendanceManagementActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String message) {
                        statusLayout.setStatus(StatusType.not_data);
                        // Clearing the list here makes the setting button report that no one is
                        // ticked.
                        workers = null;
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<AttenceWorker>>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        // A cached response is used only when nothing is loaded yet, so it never
                        // overwrites a list from the network.
                        if (!response.isFromCache() || workers == null) {
                            workers = response.body().data;
                            // The success status set above is replaced with no data when the body
                            // has no rows.
                            if (workers == null || workers.size() == 0) {
                                statusLayout.setStatus(StatusType.not_data);
                                workers = null;
                            } else {
                                statusLayout.setStatus(StatusType.successed);
                                workerAdapter.setWorkers(workers);
                                workerAdapter.notifyDataSetChanged();
                            }
                        }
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
     * Each month's value is the current four-digit year followed by a two-digit month. For March,
     * i is 3, which pads to "03", giving six digits; for November, i is 11 and is used as is.
     * AttendancedWorkersActivity later splits such a value after its fourth character.
     */
    private void initMonths() {
        months = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The first entry gets only a key and never a value; showMonthPopup handles position 0
        // separately.
        AttenceMonth allMonth = new AttenceMonth();
        allMonth.setKey("不限");
        months.add(allMonth);
        for (int i = 1; i <= 12; i++) {
            AttenceMonth month = new AttenceMonth();
            month.setKey(i + "月份");
            month.setValue(year + (i > 9 ? String.valueOf(i) : ("0" + i)));
            months.add(month);
        }
    }

    private void loadProjects(final SuperTextView textView) {
        // Replaces the field, so later dismiss calls in this class act on this new dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());

        HttpRequestFactory.<BaseResponse<ArrayList<Project>>>post(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Project.Lists", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<Project>>>() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, message);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<Project>>> response) {
                        // A blank Project is inserted at index 0 as the no-limit choice, so list
                        // positions line up with the adapter. Choosing it sets projectId from a
                        // Project whose id was never set.
                        ArrayList<Project> projects = response.body().data;
                        Project project = new Project();
                        project.setName("不限");
                        projects.add(0, project);
                        showProjectPopup(textView, projects);
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses on both success and error, so the dialog never stays up after
                        // the request ends.
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Highlights the bar, shows the project list under it, and on a pick stores the project id,
     * puts the name on the bar and reloads.
     */
    private void showProjectPopup(final SuperTextView textView, final List<Project> projects) {
        textView.getCenterTextView().setSelected(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index matches the adapter because both use the same projects list, with the
                // no-limit entry at 0.
                Project project = projects.get(position);
                projectId = project.getP_id();
                textView.getCenterTextView().setText(project.getName());
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                loadWorkers();
            }
        });

        // A tap on the area around the list closes the popup without changing the filter.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });
        // The bar's current text goes to the adapter, which can mark the matching entry.
        final String centerWords = textView.getCenterString();
        final ProjectFilterAdapter adapter = new ProjectFilterAdapter(projects, centerWords);
        listView.setAdapter(adapter);
        int[] loc = new int[2];
        textView.getLocationOnScreen(loc);

        ScreenUtil screenUtil = null;
        int screenHeight = screenUtil.getScreenHeight(this);
        // The height fills the space from the bar's bottom edge to the screen's bottom. For
        // example, a 1920-pixel screen with the bar's top at 300 and a bar height of 120 gives
        // 1500.
        int height = screenHeight - loc[1] - textView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs on any dismissal, whether by a pick, a background tap or outside
                        // touch, so the highlight always clears.
                        textView.getCenterTextView().setSelected(false);
                    }
                }).create()
                .showAsDropDown(textView, 0, 5);
    }

    /**
     * Works like showProjectPopup but reads the prebuilt months list and stores a month value
     * instead of a project id.
     */
    private void showMonthPopup(final SuperTextView textView) {
        textView.getCenterTextView().setSelected(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_address, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttenceMonth month = months.get(position);
                // The no-limit entry puts the default label back and clears the month, so
                // loadWorkers leaves month out.
                if (position == 0) {
                    textView.getCenterTextView().setText("考勤月份");
                    AttendanceManagementActivity.this.month = null;
                } else {
                    textView.getCenterTextView().setText(month.toString());
                    AttendanceManagementActivity.this.month = month.getValue();
                }
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                loadWorkers();
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dissmiss();
            }
        });

        final String centerWords = textView.getCenterString();
        final AttenceMonthAdapter adapter = new AttenceMonthAdapter(months, centerWords);
        listView.setAdapter(adapter);

        int[] loc = new int[2];
        textView.getLocationOnScreen(loc);

        int screenHeight = ScreenUtil.getScreenHeight(this);
        int height = screenHeight - loc[1] - textView.getHeight();
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        textView.getCenterTextView().setSelected(false);
                    }
                }).create()
                .showAsDropDown(textView, 0, 5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // workers and the adapter share one list, so position points at the tapped row; selection
        // lives on the worker objects.
        AttenceWorker worker = workers.get(position);
        worker.setSelected(!worker.isSelected());
        workerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_setting_attendence:
                // 选择考勤天数
                boolean selected = false;
                if (workers != null) {
                    for (AttenceWorker worker : workers) {
                        if (worker.isSelected()) {
                            selected = true;
                            break;
                        }
                    }
                }
                if (!selected) {
                    ToastUtil.showMessage(this, "请先勾选考勤人员");
                    break;
                }
                final EditDialog dialog = new EditDialog(this);
                dialog.setTitle("请输入出勤天数");
                dialog.setConfirmListener(new EditDialog.EditDialogClickListener() {
                    @Override
                    public void onClick(EditDialog clickedDialog) {
                        // Rejects an empty entry and keeps the dialog open; any non-empty entry
                        // closes it and is sent as typed.
                        if (TextUtils.isEmpty(dialog.getInput())) {
                            ToastUtil.showMessage(AttendanceManagementActivity.this, "内容不能为空");
                        } else {
                            clickedDialog.dismiss();
                            submitAttendance(dialog.getInput());
                        }
                    }
                });
                dialog.show();
                // Limits the field to digits with a decimal point and at most four characters, so
                // half days such as 0.5 fit.
                dialog.getContentText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                dialog.getContentText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                dialog.getContentText().setHint("请在此处输入…");
                break;
            case R.id.tv_attendanced_workers:
                // Passes the current filters on; the project name is the bar's text, which the
                // next screen shows only when the project id is non-empty.
                Intent intent = new Intent(this, AttendancedWorkersActivity.class);
                intent.putExtra(AttendancedWorkersActivity.EXTRA_PROJECT_ID, projectId);
                intent.putExtra(AttendancedWorkersActivity.EXTRA_MONTH, month);
                intent.putExtra(AttendancedWorkersActivity.EXTRA_PROJECT_NAME, projectView.getCenterString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the day count for every ticked worker as a comma-joined list of hire ids, with the
     * month when one is set. This is reached only after the setting button has found a ticked
     * worker.
     */
    private void submitAttendance(String workDay) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("metering", workDay);
        if (!TextUtils.isEmpty(month)) {
            params.put("month", month);
        }

        ArrayList<String> hireIds = new ArrayList<>();
        for (AttenceWorker worker : workers) {
            if (worker.isSelected()) {
                hireIds.add(worker.getHire_id());
            }
        }
        params.put("hire_ids", StringUtil.join(hireIds, ","));

        HttpRequestFactory.<BaseResponse<Object>>post(String.format("https://api.example?method=%1$s&data=%2$s&token=%3$s", "Attence.confirm", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken())).tag(this)
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, "设置失败，请重试");
                        // A failure clears every tick, so the user has to select workers again
                        // before retrying.
                        for (int i = 0; i < workers.size(); i++) {
                            workers.get(i).setSelected(false);
                        }
                        workerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNeedLogin(String message) {
                        DialogUtils.showReloginDialog(AttendanceManagementActivity.this, true);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, "设置成功");
                        // After success the list is fetched again from the network, which replaces
                        // workers and their selection flags.
                        statusLayout.setStatus(StatusType.loading);
                        loadWorkers();
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
