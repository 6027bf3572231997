// Stand-in for the Baidu location and map SDK: after start() it reports the device's location (the "location"
// system property, see Places) to the registered listeners, on the main thread: once, or every scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private int scanSpan;
    private int run;

    /**
     * The context is ignored in this stub. The SDK's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan >= 1000 ? option.scanSpan : 0;
    }

    public void start() {
        started = true;
        final int thisRun = ++run;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || thisRun != run) {
                    return;
                }
                if (scanSpan > 0) {
                    handler.postDelayed(this, scanSpan);
                }
                LatLng here = Places.here();
                Places.Place place = Places.nearest(here);
                BDLocation location = new BDLocation(here.latitude, here.longitude, place.address, place.city);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
