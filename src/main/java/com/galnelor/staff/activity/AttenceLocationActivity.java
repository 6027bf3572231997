/*
 * Shows the attendance area on a Baidu map. The target point and a circle whose radius is the
 * check range come from string extras, and the zoom level is picked from the range. The device's
 * own position is added once. initMap starts the location client, and the listener stops it after
 * the first non-null fix, which also replaces the address text with the device's address. Map view
 * lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;

public class AttenceLocationActivity extends BaseActitity {
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private LatLng targetLatLng;
    private String address;
    private int range;

    /**
     * All four extras are read as strings and parsed in initMap.
     */
    public static final String EXTRA_FROM_LAT = "from_lat";
    public static final String EXTRA_FROM_LON = "from_lon";
    public static final String EXTRA_RANGE = "range";
    public static final String EXTRA_ADDRESS = "address";
    private TextView addressText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_location);

        initMap();
    }

    private void initMap() {
        // The range must be an integer string, because Integer.valueOf parses it; it sets both the
        // zoom level and the circle radius.
        range = Integer.valueOf(getIntent().getStringExtra(EXTRA_RANGE));
        addressText = findViewById(R.id.tv_location);
        mapView = findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        // 设置为普通地图，隐藏不必要的Ui
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.getUiSettings().setCompassEnabled(false);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        baiduMap.setMyLocationEnabled(true);

        // Shows the own-location layer in NORMAL mode with direction enabled and a custom icon.
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, BitmapDescriptorFactory.fromResource(R.mipmap.icon_location),
                0x1a41a9ff, 0x41a9ff);
        baiduMap.setMyLocationConfiguration(configuration);

        // 开启定位
        //声明LocationClient类
       locationClient = new LocationClient(this);
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        // Started right away; the listener stops it after the first usable fix.
        locationClient.start();

        // Each coordinate is parsed as a float and widened to double for LatLng.
        targetLatLng = new LatLng(Float.valueOf(getIntent().getStringExtra(EXTRA_FROM_LAT)),
                Float.valueOf(getIntent().getStringExtra(EXTRA_FROM_LON)));
        address = getIntent().getStringExtra(EXTRA_ADDRESS);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(targetLatLng);
        // The zoom is picked from the range: above 1000 gives 13, above 500 gives 14, above 200
        // gives 15, anything else 16. For example, 800 gives 14 and exactly 200 gives 16.
        float zoom = 16;
        if (range > 1000) {
            zoom = 13;
        } else if (range > 500) {
            zoom = 14;
        } else if (range > 200) {
            zoom = 15;
        }
        builder.zoom(zoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The circle is centred on the target with the check range as its radius.
        CircleOptions circleOptions = new CircleOptions().fillColor(0x1a41a9ff)
                .center(targetLatLng).stroke(new Stroke(5, 0x41a9ff))
                .radius(range);
        baiduMap.addOverlay(circleOptions);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_blue);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option1 = new MarkerOptions()
                .position(targetLatLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option1);
        // Shows the passed address first; the first fix replaces it.
        addressText.setText(address);
    }

    private BDLocation currentLocation;
    LocationClient locationClient;

    public class LocationReceiver  implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive before the map exists, or null fixes, are dropped and the client
            // keeps running.
            if (location == null || mapView == null) {
                return;
            }
            currentLocation = location;
            // Stopping here makes this a single fix: the marker and address are set once and never
            // follow the device.
            locationClient.stop();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(currentLocation.getRadius())
                    .latitude(currentLocation.getLatitude())
                    .longitude(currentLocation.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);

            addressText.setText(currentLocation.getAddrStr());
        }

        public void handleLocation(BDLocation location) {

        }
    }

    /**
     * Initialised with the instance, so it exists before initMap registers it.
     */
    public LocationReceiver locationListener = new LocationReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
    }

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
}
