/*
 * Runs the attendance (check-in) screen. It first loads the user's projects and takes the first
 * one as the current project, then fetches that project's attendance line: shift times, check-in
 * coordinates, allowed range and today's punches. refreshView draws that data, and location fixes
 * about once a second go to updateLocation, which compares the device's distance from the line's
 * coordinates with the range to enable the check-in area and choose its label. The callbacks share
 * the fields attence, lastLocation, companyLatLng and projectId. updateLocation does nothing until
 * attence is loaded, and checkIn reads both attence and lastLocation.
 */
package com.galnelor.staff.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.MyProjectAdapter;

import app.ui.ResultPopupWindow;

import app.user.UserStorage;

import app.util.DateUtil;

import app.util.ScreenUtil;

import http.HttpRequestFactory;

import cache.CacheMode;

import response.HttpResponse;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.LoadingDialog;
import com.galnelor.base.framework.TimeView;
import com.galnelor.base.util.DialogUtils;
import com.galnelor.staff.bean.Attence;
import com.galnelor.staff.bean.AttenceToday;
import com.galnelor.staff.bean.MyProject;
import com.galnelor.staff.view.ErrorDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttenceActivity extends BaseActitity {
    /**
     * Most recent fix accepted by updateLocation. It is set only once attence exists, because
     * updateLocation returns early before that. refreshView and onResume replay it, and checkIn
     * sends its coordinates.
     */
    BDLocation lastLocation;
    private LocationClient locationClient = null;
    private LocationReceiver locationListener = new LocationReceiver();
    private com.csm.Component.StatusLayout statusLayout;
    private com.allen.library.SuperTextView headLayout;
    private TimeView timeView;
    private TextView titleText;
    private TextView locationText;
    private View locationLayout;
    private TextView startTimeText, endTimeText;
    private SuperButton startStatusButton, endStatusButton;
    private TextView attenceText;
    private View attenceLayout;
    /**
     * Shown only by checkIn. It is dismissed in the onFinish of checkIn and of loadAttence.
     */
    private Dialog loadingDialog;

    /**
     * Stays null until the project list loads. The retry button and a tap on the title test it to
     * decide whether to reload projects or only attendance.
     */
    private ArrayList<MyProject> projects;
    /**
     * Null until loadAttence succeeds. It holds the line (shift, coordinates, range, address) and
     * today's punch list.
     */
    private Attence attence;
    /**
     * Built in refreshView from the line's latitude and longitude strings. updateLocation measures
     * the current fix's distance from this point.
     */
    private LatLng companyLatLng;
    private String projectId;
    private UserStorage userHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence);

        initViews();
        loadProjects();
    }

    private void initViews() {
        statusLayout = findViewById(R.id.statusLayout);
        // If projects never loaded, retry restarts from the project list. Otherwise it only
        // re-fetches attendance for the current projectId.
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projects == null) {
                    loadProjects();
                } else {
                    loadAttence();
                }
            }
        });
        headLayout = findViewById(R.id.layout_head);
        titleText = findViewById(R.id.tv_title);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        startStatusButton = findViewById(R.id.btn_start_status);
        endStatusButton = findViewById(R.id.btn_end_status);
        // Status badges stay hidden until refreshView finds a punch for them.
        startStatusButton.setVisibility(View.INVISIBLE);
        endStatusButton.setVisibility(View.INVISIBLE);
        attenceLayout = findViewById(R.id.layout_attence);
        // The check-in area stays disabled until updateLocation finds the device within the line's
        // range.
        attenceLayout.setEnabled(false);

        locationLayout = findViewById(R.id.layout_location);
        // The out-of-range notice appears only when a fix lies beyond the range.
        locationLayout.setVisibility(View.GONE);
        locationText = findViewById(R.id.tv_location);
        timeView = findViewById(R.id.tv_time);

        attenceText = findViewById(R.id.tv_attence);
        loadingDialog = new LoadingDialog(this);

        statusLayout.setStatus(StatusType.loading);
        userHelper = UserStorage.getInstance(this);
        // This only configures the client; fixes begin when onStart calls start.
        initLocation();
    }


    /**
     * The uid is encoded as JSON into the data parameter next to the method name and token. On
     * success the first project becomes current, its name goes into the title, and attendance
     * loading follows. An error shows the network-error state and empty data shows the no-data
     * state.
     */
    private void loadProjects() {
        statusLayout.setStatus(StatusType.loading);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserStorage.getInstance(this).getUserId());
        String url = String.format("https://h5.staff.example?method=%1$s&data=%2$s&token=%3$s", "Project.ForAttence", GsonUtil.toJson(map), UserStorage.getInstance(this).getToken());
        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<ArrayList<MyProject>>>() {
                    @Override
                    public void onError(int code, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<MyProject>>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        projects = response.body().data;

                        // Index 0 is the default selection until the picker replaces projectId.
                        projectId = projects.get(0).getP_id();
                        titleText.setText(projects.get(0).getProject_name());
                        loadAttence();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Fetches the line and punches for the user and projectId. On success it stores attence and
     * redraws. A login-required reply opens the relogin dialog with true, while checkIn passes
     * false. onFinish checks isShowing because most callers never showed the loading dialog.
     */
    private void loadAttence() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userHelper.getUserId());
        params.put("p_id", projectId);
        String url = String.format("https://h5.staff.example?method=%1$s&data=%2$s&token=%3$s", "Attence.GetLines", GsonUtil.toJson(params), userHelper.getToken());
        HttpRequestFactory.get(url)
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Attence>>() {

                    @Override
                    public void onError(int code, String message) {
                        statusLayout.setStatus(StatusType.network_error);
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(AttenceActivity.this, true);
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        statusLayout.setStatus(StatusType.not_data);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Attence>> response) {
                        statusLayout.setStatus(StatusType.successed);
                        attence = response.body().data;
                        refreshView();
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Header shows the user name and the shift, with working_hours and off_working_hours formatted
     * as HH:mm. The first punch fills the start row and the second fills the end row. Both rows
     * are reset first, so a shorter list leaves no stale values.
     */
    private void refreshView() {
        UserInfo info = userHelper.getUserInfo();
        headLayout.setLeftTopString(info.getUsername())
                .setLeftBottomString("班次  " + DateUtil.format(attence.getLine().getWorking_hours(), "HH:mm") + "~" + DateUtil.format(attence.getLine().getOff_working_hours(), "HH:mm"));
        com.sunfusheng.glideimageview.ImageLoader.with(headLayout.getLeftIconIV()).loadCircle(info.getAvatar(), R.mipmap.image_default_user_circle);

        ArrayList<AttenceToday> todays = attence.getAttence();
        startTimeText.setText("未打卡");
        endTimeText.setText("未打卡");
        startStatusButton.setVisibility(View.INVISIBLE);
        endStatusButton.setVisibility(View.INVISIBLE);
        // Example: with one punch, the start time and badge are filled, while the end row keeps
        // its unpunched text and its badge stays hidden.
        if (todays != null && todays.size() > 0) {
            AttenceToday start = todays.get(0);
            startTimeText.setText(DateUtil.format(start.getCheck_at(), "yyyy-MM-dd HH:mm"));
            setStatusButton(start, startStatusButton);
            if (todays.size() > 1) {
                AttenceToday end = todays.get(1);
                endTimeText.setText(DateUtil.format(end.getCheck_at(), "yyyy-MM-dd HH:mm"));
                setStatusButton(end, endStatusButton);
            }
        }
        // Both coordinates are strings parsed with Double.valueOf, for example "31.2" becomes
        // 31.2.
        companyLatLng = new LatLng(Double.valueOf(attence.getLine().getAttence_lat()), Double.valueOf(attence.getLine().getAttence_lng()));
        // Re-evaluates the check-in state against the new line without waiting for the next fix.
        // This does nothing if no fix has arrived yet.
        updateLocation(lastLocation);
    }

    /**
     * First maps the status code to a type, then the type to a label and colours: "2" gives 0, "3"
     * gives 1, and any other value gives -1 and the normal style. status must not be null, because
     * switching on a null String throws NullPointerException.
     */
    private void setStatusButton(AttenceToday start, SuperButton button) {
        button.setVisibility(View.VISIBLE);
        String status = start.getStatus();
        int type;
        //2 迟到  3 早退
        switch (status) {
            case "2":
                type = 0;
                break;
            case "3":
                type = 1;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                button.setText("迟到");
                button.setTextColor(Color.parseColor("#ff9b00"));
                // The fill colour is the stroke colour with alpha 0x1a, which is 26/255, about 10%
                // opacity, so the badge gets a faint tinted background.
                button.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
                break;
            case 1:
                button.setText("早退");
                button.setTextColor(Color.parseColor("#ff9b00"));
                button.setShapeSolidColor(Color.parseColor("#1aff9b00")).setShapeStrokeColor(Color.parseColor("#ff9b00")).applyShape();
                break;
            default:
                button.setText("正常");
                button.setTextColor(Color.parseColor("#7ed321"));
                button.setShapeSolidColor(Color.parseColor("#1a7ed321")).setShapeStrokeColor(Color.parseColor("#7ed321")).applyShape();
                break;
        }
    }

    private void initLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();

        //需要地址信息
        option.setIsNeedAddress(true);
        //低功耗定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

        //返回百度经纬度坐标
        option.setCoorType("bd09ll");

        //每1000ms发起一次定位请求
        option.setScanSpan(1000);

        //使用gps
        option.setOpenGps(true);

        option.setLocationNotify(true);

        //stop的时候不杀死定位进程
        option.setIgnoreKillProcess(true);

        option.SetIgnoreCacheException(false);

        //WiFi缓存有效期5分钟
        option.setWifiCacheTimeOut(5 * 60 * 1000);

        //不允许模拟GPS
        option.setEnableSimulateGps(false);

        // The options apply to later fixes. onStart and onStop start and stop the client.
        locationClient.setLocOption(option);
    }

    /**
     * Forwards every fix to updateLocation. With the 1000 ms scan span this happens roughly once a
     * second while the client runs.
     */
    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            updateLocation(location);
        }
    }

    /**
     * Ignores a null fix and any fix that arrives before attendance data. Otherwise it stores the
     * fix and writes its address into the line, which tv_location_rang later passes on. It then
     * measures the distance and sets the check-in area's label, enabled state and selected state.
     */
    private void updateLocation(BDLocation location) {
        if (location == null || attence == null) {
            return;
        }
        lastLocation = location;

        double latitude = location.getLatitude();
        double longtitude = location.getLongitude();
        attence.getLine().setAddress(location.getAddrStr());
        locationText.setText(location.getAddrStr());

        LatLng currentLatLng = new LatLng(latitude, longtitude);
        // The distance is in metres and is compared with check_range parsed as a double. Example:
        // range "300" and distance 420.5 gives the out-of-range branch, which disables check-in.
        double distance = DistanceUtil.getDistance(companyLatLng, currentLatLng);

        // With an empty range the address is still refreshed, but the check-in area keeps whatever
        // state it had before.
        if (TextUtils.isEmpty(attence.getLine().getCheck_range())) {
            return;
        }

        if (distance > Double.valueOf(attence.getLine().getCheck_range())) {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.GONE);
            attenceText.setText("无法打卡");
            attenceLayout.setEnabled(false);
        } else {
            locationLayout.setVisibility(View.GONE);
            locationText.setVisibility(View.VISIBLE);
            ArrayList<AttenceToday> todays = attence.getAttence();
            if (todays != null && todays.size() > 0) {
                // Two or more punches give the update label. Exactly one gives the off-work label.
                if (todays.size() > 1) { //已经打过打卡了
                    attenceText.setText("更新打卡");
                    attenceLayout.setEnabled(true);
                    attenceLayout.setSelected(false);
                } else {
                    attenceText.setText("下班打卡");
                    attenceLayout.setEnabled(true);
                    attenceLayout.setSelected(false);
                }
            } else {
                // working_hours is compared as seconds since the epoch. Example: now 1700000000500
                // ms becomes 1700000000 s. If working_hours is "1699999000", the late label shows
                // and the area is marked selected.
                if (Calendar.getInstance().getTimeInMillis() / 1000 > Long.valueOf(attence.getLine().getWorking_hours())) {
                    attenceText.setText("迟到打卡");
                    attenceLayout.setEnabled(true);
                    attenceLayout.setSelected(true);
                } else {
                    attenceText.setText("上班打卡");
                    attenceLayout.setEnabled(true);
                    attenceLayout.setSelected(false);
                }
            }
        }
    }

    /**
     * Kept in a field so the list-item and background click listeners can dismiss it.
     */
    private CustomPopWindow popupWindow;

    /**
     * The title stays selected while the list is open and is cleared on dismiss. The adapter
     * receives the current title text. Picking an item sets the title, shows loading, replaces
     * projectId and reloads attendance. The height fills the space below the title: screen 1920,
     * title top 200 and height 120 give 1600.
     */
    private void showProjectPicker(final TextView textView, final List<MyProject> projectList) {
        textView.setSelected(true);
        View contentView = LayoutInflater.from(AttenceActivity.this).inflate(R.layout.window_address, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyProject model = projectList.get(position);
                textView.setText(model.getProject_name());
                popupWindow.dissmiss();
                statusLayout.setStatus(StatusType.loading);
                projectId = model.getP_id();
                loadAttence();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the window background closes it without changing the project.
                popupWindow.dissmiss();
            }
        });
        String dept = textView.getText().toString();
        listView.setAdapter(new MyProjectAdapter(projectList, dept));
        int windowPos[] = new int[2];
        textView.getLocationOnScreen(windowPos);
        int windowHeight = ScreenUtil.getScreenHeight(AttenceActivity.this) - windowPos[1] - textView.getHeight();
        int dialogHeight = windowHeight;
        popupWindow = new CustomPopWindow.PopupWindowBuilder(AttenceActivity.this)
                .setView(contentView)
                .size(RelativeLayout.LayoutParams.MATCH_PARENT, dialogHeight)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        textView.setSelected(false);
                    }
                })
                .create()
                .showAsDropDown(textView, 0, 5);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fixes are delivered only between onStart and onStop, so the listener is idle while the
        // screen is hidden.
        locationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the last fix so the check-in state is current on return.
        updateLocation(lastLocation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationClient.stop();
    }

    /**
     * Sends the line's own project and line ids rather than projectId, plus the last fix's
     * coordinates. NO_CACHE stops a cached reply from standing in for a real punch. Success shows
     * a result popup and redraws with the returned punches. On error, dismissing the error dialog
     * reloads attendance.
     */
    private void checkIn() {
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        params.put("p_id", attence.getLine().getP_id());
        params.put("l_id", attence.getLine().getL_id());
        // Appending "" turns each double into its string form, for example 31.2 becomes "31.2".
        params.put("lat", lastLocation.getLatitude() + "");
        params.put("lng", lastLocation.getLongitude() + "");

        HttpRequestFactory.get("https://h5.staff.example")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("method", "Attence.checkIn")
                .params("data", GsonUtil.toJson(params))
                .params("token", UserStorage.getInstance(this).getToken())
                .execute(new JsonCallback<BaseResponse<ArrayList<AttenceToday>>>() {
                    @Override
                    public void onError(int code, String message) {
                        ErrorDialog errorDialog = new ErrorDialog(AttenceActivity.this);
                        errorDialog.setMessage("打卡失败，请重试！");
                        errorDialog.show();
                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                loadAttence();
                            }
                        });
                    }

                    @Override
                    public void onNeedLogin(String msg) {
                        DialogUtils.showReloginDialog(AttenceActivity.this, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<ArrayList<AttenceToday>>> response) {
                        new ResultPopupWindow(AttenceActivity.this).setMessage("打卡成功！").showAsDropDown(findViewById(android.R.id.content));

                        ArrayList<AttenceToday> todays = response.body().data;
                        // The returned list replaces the whole punch list. refreshView then
                        // redraws both rows and replays the fix to update the label.
                        attence.setAttence(todays);
                        refreshView();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * The base handler runs first. layout_attence only reaches checkIn when updateLocation has
     * enabled it. A tap on the title reloads projects if none are loaded, otherwise it opens the
     * picker.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title:
                if (projects == null) {
                    loadProjects();
                } else {
                    showProjectPicker((TextView) v, projects);
                }
                break;
            case R.id.btn_total:
                startActivity(new Intent(this, AttenceTotalActivity.class));
                break;
            case R.id.layout_attence:
                checkIn();
                break;
            case R.id.tv_location_rang:
                Intent intent = new Intent(this, AttenceLocationActivity.class);
                // Once a fix has arrived, this is the fix's address that updateLocation wrote into
                // the line, not the value loaded from the server.
                intent.putExtra(AttenceLocationActivity.EXTRA_ADDRESS, attence.getLine().getAddress());
                intent.putExtra(AttenceLocationActivity.EXTRA_FROM_LAT, attence.getLine().getAttence_lat());
                intent.putExtra(AttenceLocationActivity.EXTRA_FROM_LON, attence.getLine().getAttence_lng());
                intent.putExtra(AttenceLocationActivity.EXTRA_RANGE, attence.getLine().getCheck_range());
                startActivity(intent);
                break;
        }
    }
}
