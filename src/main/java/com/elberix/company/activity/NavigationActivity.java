/*
 * Lets the user pick a target point and a check-in radius on a Baidu map, then hands both back to
 * the launching screen as result extras. On creation it reads any existing range, coordinates and
 * address from the launching intent. It then wires the map, a location client and a suggestion
 * search. Typing in the search box requests address suggestions in the current city, and tapping
 * one moves the map and the target there. The first location fix becomes the target only if none
 * exists yet. The distance row loads radius options from the server on first use and shows a
 * picker; submit checks the inputs and writes the coordinates, address and range key back into the
 * same intent with RESULT_OK.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ToastUtil;

import adapter.PoiAddressAdapter;

import response.HttpResponse;

import http.HttpRequestFactory;

import listener.OnDismissListener;

import app.user.UserStorage;

import com.galnelor.base.framework.LoadingDialog;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperTextView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elberix.company.constant.Range;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles view clicks itself and receives suggestion results itself, so the click, search and
 * location callbacks all read and write the shared fields targetPoint, address, keyword and
 * currentLocation.
 */
public class NavigationActivity extends BaseActitity implements View.OnClickListener, OnGetSuggestionResultListener {

    /**
     * These extra keys are read as input in init and written back as output on submit, so a caller
     * reads its result under the same names it used to launch the screen; latitude and longitude
     * travel as strings.
     */
    public static final String KEY_FROM_LAT = "from_lat";
    public static final String KEY_FROM_LON = "from_lon";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_RANGE = "range";
    // 地图控件
    private MapView mapView = null;
    // 地址建议搜索
    private SuggestionSearch suggestionSearch = null;
    // 定位
    LocationClient locationClient;
    // 地图控制器
    private BaiduMap baiduMap;
    // 定位监听
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Stays null until the first fix arrives; until then the suggestion search sends an empty city
     * and a chosen suggestion gets accuracy 0.
     */
    private BDLocation currentLocation;
    // POI搜索
    private PoiSearch poiSearch;
    // 目的地
    private LatLng targetPoint;
    // 标记是否第一次定位，第一次定位需要设置缩放比例
    boolean firstLocate = true;
    // 当前范围
    private String range;
    /**
     * Holds the address for the current target; the text watcher compares typed text against it to
     * skip suggestion requests caused by the code's own setText calls.
     */
    private String address;
    /**
     * The latest text typed by the user, handed to the adapter together with each batch of
     * suggestions.
     */
    private String keyword;
    // 视图控件
    private EditText searchEdit;
    private ImageView clearButton;
    private SuperTextView distanceView;
    private ListView suggestionList;
    private PoiAddressAdapter suggestionAdapter = null;
    private FrameLayout layoutContainer;
    // 范围数据
    private Map<String, String> rangeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        init();
    }

    /**
     * Builds the views before the watcher is attached, and configures the map before the location
     * client starts, because location callbacks write straight into baiduMap.
     */
    private void init() {
        range = getIntent().getStringExtra(KEY_RANGE);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageView) findViewById(R.id.image_clear);
        suggestionAdapter = new PoiAddressAdapter();
        layoutContainer = (FrameLayout) findViewById(R.id.layout);
        suggestionList = (ListView) findViewById(R.id.listView);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setVisibility(View.GONE);

        searchEdit.addTextChangedListener(textWatcher);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        distanceView = (SuperTextView) findViewById(R.id.layout_distance);

        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.mipmap.icon_location), 0x1A41A9FF, 0x0041A9FF));
        // 注册监听函数
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms, but LocationReceiver stops the client on the first fix it
        // receives, so in practice one fix is taken per screen.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        // Only a non-empty range other than "0" counts as an existing setting; in that case both
        // coordinate extras must be present as numeric strings, or Float.valueOf throws.
        if (!TextUtils.isEmpty(range) && !"0".equals(range)) {
            distanceView.setRightString(Range.ontainValueByKey(range));
            targetPoint = new LatLng(Float.valueOf(getIntent().getStringExtra(KEY_FROM_LAT)), Float.valueOf(getIntent().getStringExtra(KEY_FROM_LON)));
            address = getIntent().getStringExtra(KEY_ADDRESS);
            // address is assigned first, so the watcher sees text equal to address and sends no
            // suggestion request for this prefill.
            searchEdit.setText(address);
            searchEdit.setSelection(address.length());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(targetPoint);
            // Zooms to 17 for a prefilled target, while a fresh fix or a chosen suggestion zooms
            // to 19.
            builder.zoom(17f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box hides the suggestion list and the clear button and makes the overlay
            // transparent again.
            if (s.length() <= 0) {
                suggestionList.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                layoutContainer.setBackgroundColor(Color.parseColor("#00000000"));
                return;
            }
            keyword = s.toString();
            // Text equal to the current address comes from the code's own setText, not from
            // typing, so no request is sent.
            if (keyword.equals(address)) {
                return;
            }

            clearButton.setVisibility(View.VISIBLE);
            // Falls back to an empty city while no location fix exists yet.
            String city = "";
            if (currentLocation != null) {
                city = currentLocation.getCity();
            }
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(keyword)
                    .city(city));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Registered with poiSearch in init, but its three callbacks do nothing, so POI results have
     * no effect.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Each result replaces the item click listener, so a tap always indexes into the most recent
     * suggestion list.
     */
    @Override
    public void onGetSuggestionResult(final SuggestionResult result) {
        if (result == null || result.getAllSuggestions() == null) {
            return;
        }
        suggestionAdapter.updateSuggestions(result.getAllSuggestions(), keyword);
        suggestionAdapter.notifyDataSetChanged();
        suggestionList.setVisibility(View.VISIBLE);
        layoutContainer.setBackgroundColor(Color.parseColor("#66000000"));
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard();
                suggestionList.setVisibility(View.GONE);
                layoutContainer.setBackgroundColor(Color.parseColor("#00000000"));
                // Uses the tapped row index i directly as an index into the result list, so
                // adapter rows must follow that list's order.
                SuggestionResult.SuggestionInfo suggestion = result.getAllSuggestions().get(i);
                // A suggestion without coordinates is ignored after the list has already been
                // hidden, leaving the old target unchanged.
                if (suggestion.pt == null) {
                    return;
                }
                targetPoint = suggestion.pt;
                // address is set before setText so the watcher treats the new text as programmatic
                // and sends no new suggestion request.
                address = suggestion.key;
                searchEdit.setText(address);
                searchEdit.setSelection(address.length());

                // 定位结果可能尚未返回
                MyLocationData data = (new MyLocationData.Builder())
                        .accuracy(currentLocation != null ? currentLocation.getRadius() : 0).latitude(targetPoint.latitude).longitude(targetPoint.longitude).build();
                // Places the location marker on the chosen target rather than on the device
                // position.
                baiduMap.setMyLocationData(data);

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(targetPoint);
                builder.zoom(19f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });

    }

    /**
     * Receives fixes from locationClient, records the latest one in currentLocation and, on the
     * first fix only, may turn it into the target.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops fixes that arrive without data or when the map view is missing.
            if (location == null || mapView == null)
                return;
            currentLocation = location;
            // Stops further updates after the first usable fix.
            locationClient.stop();
            MyLocationData data = (new MyLocationData.Builder())
                    .accuracy(currentLocation.getRadius())
                    .latitude(currentLocation.getLatitude()).longitude(currentLocation.getLongitude()).build();
            baiduMap.setMyLocationData(data);

            if (firstLocate) {
                firstLocate = false;
                // The device position becomes the target only when neither the intent nor a
                // suggestion supplied one; the address comes from reverse geocoding, which
                // setIsNeedAddress(true) enabled.
                if (targetPoint == null) {
                    targetPoint = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    address = location.getAddrStr();
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(targetPoint);
                    builder.zoom(19f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }

        public void onLocationEmpty(BDLocation location) {

        }
    }

    /**
     * Stops location updates, then destroys both search objects before the map view itself is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        poiSearch.destroy();
        suggestionSearch.destroy();
        mapView.onDestroy();
    }

    /**
     * MapView needs the activity's resume and pause events forwarded to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 显示范围选择器
     *
     * @param view 触发控件
     * @param data 选择数据
     */
    private void showRangePicker(final SuperTextView view, final ArrayList<String> data) {
        // 触发控件右箭头朝上
        view.setRightIcon(R.mipmap.icon_arrow_up);
        // On confirm, writes the chosen label into the trigger row and turns its arrow back down.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            /**
             * 确定按钮回调
             */
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String time = data.get(options1);
                view.setRightString(time);
                view.setRightIcon(R.mipmap.icon_arrow_down);
            }
        }).setContentTextSize(25).setTitleColor(Color.parseColor("#999999")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#00CF97")).setDividerColor(0x3C000000).setLineSpacingMultiplier(1.6f).setItemsVisibleCount(7).build();

        // Preselects the row whose label matches the row's current right text, defaulting to index
        // 0 when nothing matches, for example while the placeholder is still shown.
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            if (view.getRightString().toString().equals(data.get(i))) {
                position = i;
                break;
            }
        }
        pickerView.setSelectOptions(position);
        // 设置取消监听
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                view.setSelected(false);
            }
        });
        // 设置数据
        pickerView.setPicker(data);
        // 显示
        pickerView.show();
    }

    @Override
    public void onClick(View v) {
        // Handles three controls: the clear icon empties the box, which also hides the suggestions
        // through the watcher; the distance row opens the picker; the submit button returns the
        // result.
        switch (v.getId()) {
            case R.id.image_clear:
                searchEdit.setText("");
                break;
            case R.id.layout_distance:
                if (rangeMap == null) {
                    loadRanges((SuperTextView) v);
                    return;
                }
                // Picker labels are the map's values in its iteration order.
                ArrayList<String> datas = new ArrayList<>();
                for (Map.Entry<String, String> entry : rangeMap.entrySet()) {
                    datas.add(entry.getValue());
                }
                showRangePicker((SuperTextView) v, datas);
                break;
            case R.id.btn_submit:
                // The row still shows its placeholder text, so no radius has been chosen yet.
                if ("请选择".equals(distanceView.getRightString())) {
                    ToastUtil.showMessage(this, "请先设置打卡半径");
                    return;
                }
                if (targetPoint == null) {
                    ToastUtil.showMessage(this, "未获取到定位信息");
                    return;
                }
                // Converts the shown label back to a key through Range, not through rangeMap.
                range = Range.ontainKeyByValue(distanceView.getRightString());
                // Reuses the launching intent, so extras the caller passed in but this screen does
                // not set are returned unchanged.
                Intent intent = getIntent();
                intent.putExtra(KEY_FROM_LAT, String.valueOf(targetPoint.latitude));
                intent.putExtra(KEY_FROM_LON, String.valueOf(targetPoint.longitude));
                intent.putExtra(KEY_ADDRESS, address);
                intent.putExtra(KEY_RANGE, range);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Shows a loading dialog and requests the radius options, sending the user id as JSON together
     * with the session token. On success it caches the key-to-label map and opens the picker on
     * the tapped row. Errors and empty data only show a toast.
     */
    private void loadRanges(final SuperTextView view) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("uid", UserStorage.getInstance(this).getUserId());
        HttpRequestFactory.get(String.format("https://h5.example?method=%1$s&data=%2$s&token=%3$s", "Common.check_range", GsonUtil.toJson(data), UserStorage.getInstance(this).getToken()))
                .tag(this)
                .execute(new JsonCallback<BaseResponse<Map<String, String>>>() {
                    @Override
                    public void onError(int status, String errorMessage) {
                        ToastUtil.showMessage(NavigationActivity.this, errorMessage);
                    }

                    @Override
                    public void onEmptyData(String msg) {
                        ToastUtil.showMessage(NavigationActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(HttpResponse<BaseResponse<Map<String, String>>> response) {
                        // Caching the map here means later taps open the picker directly without
                        // another request.
                        rangeMap = response.body().data;
                        ArrayList<String> types = new ArrayList<>();
                        for (Map.Entry<String, String> map : rangeMap.entrySet()) {
                            types.add(map.getValue());
                        }
                        showRangePicker(view, types);
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is closed in onFinish rather than in each outcome branch, so
                        // success, error and empty-data replies all close it the same way.
                        dialog.dismiss();
                    }
                });
    }
}
