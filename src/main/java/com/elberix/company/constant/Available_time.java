/*
 * Converts availability choices between six Chinese labels and the string keys "1" to "6".
 * obtainValues gives the labels in key order, and the two lookups convert in opposite directions.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.util.ArrayList;

public class Available_time {
    /**
     * A new list each call, ordered so index i matches key i+1; e.g. index 4 holds "1个月内", which
     * maps to key "5".
     */
    public static ArrayList<String> obtainValues() {
        ArrayList<String> edus = new ArrayList<>();
        edus.add("随时");
        edus.add("1周内");
        edus.add("2周内");
        edus.add("3周内");
        edus.add("1个月内");
        edus.add("1个月以上");
        return edus;
    }

    /**
     * Returns null for null, empty or unmatched keys, e.g. "7" or "0".
     */
    public static String ontainValueByKey(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "1":
                    value = "随时";
                    break;
                case "2":
                    value = "1周内";
                    break;
                case "3":
                    value = "2周内";
                    break;
                case "4":
                    value = "3周内";
                    break;
                case "5":
                    value = "1个月内";
                    break;
                case "6":
                    value = "1个月以上";
                    break;
            }
        }
        return value;
    }

    /**
     * Needs an exact, untrimmed label match; any other input, including null or empty, returns
     * null.
     */
    public static String ontainKeyByValue(String value) {
        String key = null;
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "随时":
                    key = "1";
                    break;
                case "1周内":
                    key = "2";
                    break;
                case "2周内":
                    key = "3";
                    break;
                case "3周内":
                    key = "4";
                    break;
                case "1个月内":
                    key = "5";
                    break;
                case "1个月以上":
                    key = "6";
                    break;
            }
        }
        return key;
    }
}
