/*
 * Shows one mission passed in the intent under MISSION_EXTRA: its title, end time, project,
 * assignee with a circular avatar, and its check items drawn with a selectable checkbox image.
 * When no worker id extra is present, tapping an unselected item asks for confirmation and then
 * markItemFinished posts Mission.Finished. On success the item is marked finished locally and the
 * list is redrawn. The image_add button opens ModifyMissionActivity with this screen's extras, and
 * an OK result from it is passed back to the caller before this screen closes.
 */
package com.galnelor.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.user.UserStorage;
import app.util.DateUtil;
import app.util.RequestCodes;
import app.util.ToastUtil;

import dialog.ConfirmDialog;

import http.HttpRequestFactory;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.elberix.company.activity.ModifyMissionActivity;
import com.elberix.company.bean.CheckItem;
import com.elberix.company.bean.Mission;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.util.DialogUtils;
import com.sunfusheng.glideimageview.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMissionDetailsActivity extends BaseActitity {
    /**
     * Key under which MyMissionsActivity puts the Serializable Mission for this screen.
     */
    public static final String MISSION_EXTRA = "mission";
    private Mission mission;
    private ArrayAdapter<CheckItem> checkItemAdapter;
    /**
     * A new dialog is created for each markItemFinished call and dismissed in that request's
     * onFinish.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_details);
        initViews();
    }

    private void initViews() {
        // Every view below reads from this mission, so the extra has to be present when the screen
        // starts.
        mission = (Mission) getIntent().getSerializableExtra(MISSION_EXTRA);
        ((TextView) findViewById(R.id.tv_task)).setText(mission.getTitle());
        ((TextView) findViewById(R.id.tv_time)).setText(DateUtil.format(mission.getEnd_time() + "", "yyyy-MM-dd HH:mm"));
        TextView tv_project = findViewById(R.id.tv_project);
        // When the mission has no project object, the edit button is hidden (INVISIBLE keeps its
        // layout space) and the plain project_name field is shown instead.
        if (mission.getProject() != null) {
            tv_project.setText(mission.getProject().getName());
        } else {
            findViewById(R.id.image_add).setVisibility(View.INVISIBLE);
            tv_project.setText(mission.getProject_name());
        }
        ((TextView) findViewById(R.id.name)).setText(mission.getTo_username());
        ImageLoader.with((ImageView) findViewById(R.id.image))
                .loadCircle(mission.getTo_avatar(), R.mipmap.image_default_user_circle);
        ListView listView = findViewById(R.id.listView);

        // A null item list is replaced by an empty one so the adapter and the click handler can
        // index into it. Items whose finish_status is "2" or "3" start out selected.
        if (mission.getCheckItems() == null) {
            mission.setCheckItems(new ArrayList<CheckItem>());
        } else {
            for (CheckItem item : mission.getCheckItems()) {
                if ("2".equals(item.getFinish_status()) || "3".equals(item.getFinish_status())) {
                    item.setSelected(true);
                }
            }
        }
        // ArrayAdapter fills tv_title from each item's toString(). The adapter wraps the mission's
        // own list, so flags changed on items show up after notifyDataSetChanged.
        checkItemAdapter = new ArrayAdapter<CheckItem>(this, R.layout.adapter_mission_details, R.id.tv_title, mission.getCheckItems()) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView imageView = view.findViewById(R.id.checkBox);
                // Both branches are needed because rows are recycled through convertView; without
                // the else, a reused row could keep the previous item's checked image.
                if (getItem(position).isSelected()) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }
                return view;
            }
        };
        listView.setAdapter(checkItemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final CheckItem item = mission.getCheckItems().get(position);
                // Confirmation is offered only when the worker id extra is missing or empty and
                // the item is not yet selected; in every other case the tap does nothing.
                if (TextUtils.isEmpty(getIntent().getStringExtra(MyMissionsActivity.EXTRA_WORKER_ID))
                        && !item.isSelected()) {
                    ConfirmDialog dialog = new ConfirmDialog(MyMissionDetailsActivity.this);
                    dialog.setMessage("是否完成此项子任务？");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("确定");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            markItemFinished(item);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.image_add:
                Intent intent = new Intent(this, ModifyMissionActivity.class);
                // All of this screen's extras, including the mission and any worker id, are copied
                // to the edit screen.
                intent.putExtras(getIntent());
                startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyMissionActivity.class));
                break;
        }
    }

    private void markItemFinished(final CheckItem item) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The payload carries uid and the item's m_id as JSON; it is posted as a form field
        // together with the token and method name.
        Map<String, Object> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        data.put("m_id", item.getM_id());
        data.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.post("https://app.example")
                .tag(this)
                .params("token", UserStorage.getInstance(this).getToken())
                .params("data", GsonUtil.toJson(data))
                .params("method", "Mission.Finished")
                .execute(new JsonCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Object>> response) {
                        // Local state changes only after the server confirms. Status "2" is one of
                        // the values initViews treats as done, so the item stays checked if the
                        // list is rebuilt from this mission.
                        item.setFinish_status("2");
                        item.setSelected(true);
                        checkItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtil.showMessage(MyMissionDetailsActivity.this, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog shown at the start of markItemFinished is closed
                        // here, whichever result callback ran.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNeedLogin(String token_desc) {
                        // When the server asks for a new login, a relogin dialog is shown instead
                        // of a toast.
                        DialogUtils.showReloginDialog(MyMissionDetailsActivity.this, false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit this screen reports RESULT_OK to whoever started it and closes,
        // rather than refreshing in place.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.getInstance().getRequestCode(ModifyMissionActivity.class)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
