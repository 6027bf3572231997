// Stand-in for the Baidu location and map SDK: receives location reports.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
