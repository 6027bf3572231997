/*
 * Job-type options with fixed tables: full-time and part-time labels for selection, plus
 * key-to-label conversion in both directions. Empty or unknown input gives null.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 功能:工作类别
 */

public class Work_category implements Serializable {

    public static ArrayList<String> obtainValues() {
        ArrayList<String> list = new ArrayList<>();
        // Index 0 and 1 hold the labels for keys "1" and "2", so each key equals its index plus
        // one.
        list.add("全职");
        list.add("兼职");
        return list;
    }

    public static String ontainValueByKey(String key) {
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        switch (key) {
            case "0":
                // Key "0" maps to the unknown label, which obtainValues does not list but
                // ontainKeyByValue accepts.
                value = "未知";
                break;

            case "1":
                value = "全职";
                break;

            case "2":
                value = "兼职";
                break;

            default:
                break;
        }
        return value;
    }

    public static String ontainKeyByValue(String value) {
        String key = null;
        if (TextUtils.isEmpty(value)) {
            return key;
        }

        switch (value) {
            case "未知":
                key = "0";
                break;

            case "全职":
                key = "1";
                break;

            case "兼职":
                key = "2";
                break;

            default:
                break;
        }
        return key;
    }
}
