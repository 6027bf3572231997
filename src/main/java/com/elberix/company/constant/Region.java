/*
 * Holds the province and city tree fetched from the server in a static list. obtainProvinces must
 * succeed before obtainValues or obtainCitiesByProvince return anything other than null. Its
 * success handler stores the list, and every callback is then forwarded unchanged to the caller's
 * JsonCallback.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import response.HttpResponse;

import http.HttpRequestFactory;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;

import com.galnelor.staff.bean.City;
import com.galnelor.staff.bean.Province;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 功能:区域
*/

public class Region implements Serializable {
    /**
     * Public and mutable; the whole list is replaced on each successful fetch.
     */
    public static ArrayList<Province> provinces;

    public static ArrayList<Province> obtainValues() {
        return provinces;
    }

    public static ArrayList<City> obtainCitiesByProvince(String province) {
        if (TextUtils.isEmpty(province) || provinces == null) {
            return null;
        }

        for (Province p : provinces) {
            // Matches on the exact province name; the first match wins, and its city list is
            // returned as is.
            if (province.equals(p.getProvince_name())) {
                return p.getCity();
            }
        }

        return null;
    }

    /**
     * 获取省市区
     */
    public static void obtainProvinces(Object tag, final JsonCallback jsonCallback) {
        String data = "";
        String token = "";
        // The data and token parameters are sent empty.
        String url = String.format("https://h5.jobs.example?method=%1$s&data=%2$s&token=%3$s", "Common.region", data, token);
        HttpRequestFactory.get(url).tag(tag).execute(new JsonCallback<BaseResponse<ArrayList<Province>>>() {
            @Override
            public void onError(int code, String msg) {
                jsonCallback.onError(code, msg);
            }

            @Override
            public void onEmptyData(String message) {
                jsonCallback.onEmptyData(message);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<ArrayList<Province>>> response) {
                // Stored before the caller is notified, so obtainValues already returns the new
                // list inside the caller's onSuccess.
                provinces = response.body().data;
                jsonCallback.onSuccess(response);
            }

            @Override
            public void onFinish() {
                jsonCallback.onFinish();
            }
        });
    }
}
