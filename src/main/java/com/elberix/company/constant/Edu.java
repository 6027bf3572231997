/*
 * Converts education levels between seven Chinese labels and the string keys "1" to "7", ordered
 * from lowest to highest. obtainValues returns the labels in that same order, so index i matches
 * key i+1. The two lookups are exact inverses over these seven pairs.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.util.ArrayList;

public class Edu {

    /**
     * A fresh list on each call; e.g. index 4 holds "本科", whose key is "5".
     */
    public static ArrayList<String> obtainValues() {
        ArrayList<String> edus = new ArrayList<>();
        edus.add("初中及以下");
        edus.add("高中");
        edus.add("中专");
        edus.add("大专");
        edus.add("本科");
        edus.add("硕士");
        edus.add("博士");
        return edus;
    }

    /**
     * Returns null for null, empty or out-of-range keys such as "0" or "8"; "3" gives "中专".
     */
    public static String ontainValueByKey(String key) {
        String edu = null;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "1":
                    edu = "初中及以下";
                    break;
                case "2":
                    edu = "高中";
                    break;
                case "3":
                    edu = "中专";
                    break;
                case "4":
                    edu = "大专";
                    break;
                case "5":
                    edu = "本科";
                    break;
                case "6":
                    edu = "硕士";
                    break;
                case "7":
                    edu = "博士";
                    break;
            }
        }
        return edu;
    }

    /**
     * Matches labels exactly; unknown, null or empty input returns null, so callers must handle a
     * missing key.
     */
    public static String ontainKeyByValue(String value) {
        String edu = null;
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "初中及以下":
                    edu = "1";
                    break;
                case "高中":
                    edu = "2";
                    break;
                case "中专":
                    edu = "3";
                    break;
                case "大专":
                    edu = "4";
                    break;
                case "本科":
                    edu = "5";
                    break;
                case "硕士":
                    edu = "6";
                    break;
                case "博士":
                    edu = "7";
                    break;
            }
        }
        return edu;
    }
}
