/*
 * Keeps one process-wide IP-based location from the Tencent Map web service and reuses it for
 * thirty minutes. getLocation answers from the cache inside that window and otherwise calls
 * requestLocation. requestLocation refreshes the static fields and then reports back through
 * LocationCallback.
 */
package com.galnelor.base.util;

import cache.CacheMode;

import cn.mastergolf.okgotool.callback.JsonCallback;

import com.galnelor.base.bean.TencentMapLocation;

import http.HttpRequestFactory;

import response.HttpResponse;

public class IpLocationCache {

    private static TencentMapLocation cachedLocation;
    private static long cacheTimeMillis;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms; cacheTimeMillis starts at 0, so the first call always
     * fetches.
     */
    private static final long CACHE_DURATION_MS = 30 * 60 * 1000;
    private static final String LOCATION_URL
            = "http://apis.map.qq.com/ws/location/v1/ip"
            + "?key=YOUR_TENCENT_MAP_KEY";

    private static void requestLocation(final LocationCallback callback) {
        HttpRequestFactory
                .get(LOCATION_URL)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new JsonCallback<TencentMapLocation>() {

                    @Override
                    public void onSuccess(HttpResponse<TencentMapLocation> response) {
                        TencentMapLocation location = response.body();
                        // Status 0 with a null result keeps and returns the previous cache, and
                        // any other status clears it. The timestamp moves only on a stored
                        // success, so after a failure the cache still counts as expired and the
                        // next call fetches again.
                        if (location.getStatus() == 0) {
                            if (location.getResult() != null) {
                                cachedLocation = location;
                                cacheTimeMillis = System.currentTimeMillis();
                            }
                        } else {
                            cachedLocation = null;
                        }

                        callback.onLocation(cachedLocation);
                    }

                    @Override
                    public void onError(int code, String message) {
                        cachedLocation = null;
                        callback.onLocation(cachedLocation);
                    }
                });
    }

    public static void getLocation(final LocationCallback callback) {
        if (System.currentTimeMillis() - cacheTimeMillis > CACHE_DURATION_MS) {
            requestLocation(callback);
        } else {
            // Inside the window, a null cache means the callback is never called.
            if (cachedLocation != null) {
                callback.onLocation(cachedLocation);
            }
        }
    }

    public interface LocationCallback {
        void onLocation(TencentMapLocation location);
    }
}
