/*
 * Converts attendance modes between three Chinese labels and the string keys "1" to "3".
 * obtainValues lists the labels in key order, so list index i matches key i+1.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.util.ArrayList;

public class Attence {
    /**
     * Builds a fresh list on each call, so callers may modify it freely.
     */
    public static ArrayList<String> obtainValues() {
        ArrayList<String> attences = new ArrayList<>();
        attences.add("手机打卡");
        attences.add("记工模式");
        attences.add("不记录考勤");
        return attences;
    }

    /**
     * Null, empty or unknown keys return null; e.g. "2" gives "记工模式".
     */
    public static String ontainValueByKey(String key) {
        String attence = null;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "1":
                    attence = "手机打卡";
                    break;
                case "2":
                    attence = "记工模式";
                    break;
                case "3":
                    attence = "不记录考勤";
                    break;
            }
        }
        return attence;
    }

    /**
     * Needs an exact label match; anything else, including null or empty input, returns null.
     */
    public static String ontainKeyByValue(String value) {
        String attence = null;
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "手机打卡":
                    attence = "1";
                    break;
                case "记工模式":
                    attence = "2";
                    break;
                case "不记录考勤":
                    attence = "3";
                    break;
            }
        }
        return attence;
    }
}
