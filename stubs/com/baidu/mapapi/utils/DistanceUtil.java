// Stand-in for the Baidu location and map SDK: the real great-circle distance between two points.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.Places;

public class DistanceUtil {
    public static double getDistance(LatLng a, LatLng b) {
        return Places.distance(a, b);
    }
}
