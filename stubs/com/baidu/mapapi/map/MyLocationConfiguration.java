// Stand-in for the Baidu map SDK: how the device's location is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    public final LocationMode locationMode;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        // The direction flag and both accuracy-circle colours are ignored here; Baidu's class
        // keeps them for drawing the location.
        this.locationMode = mode;
        this.customMarker = customMarker;
    }
}
