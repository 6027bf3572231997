// Stand-in for the Baidu map SDK: map gesture and control settings.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        // Only stored here, and no compass changes; Baidu's UiSettings shows or hides the map's
        // compass.
        compassEnabled = enabled;
    }
}
