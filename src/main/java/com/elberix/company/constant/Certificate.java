/*
 * Converts a needed/not-needed choice between two Chinese labels and the keys "1" and "2".
 * obtainValues returns the labels in key order, so index i matches key i+1. It implements
 * Serializable but has no fields, only static methods.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Certificate implements Serializable {
    public static ArrayList<String> obtainValues() {
        ArrayList<String> edus = new ArrayList<>();
        edus.add("需要");
        edus.add("不需要");
        return edus;
    }

    /**
     * Null, empty or unmatched keys return null; "1" gives "需要".
     */
    public static String ontainValueByKey(String key) {
        String edu = null;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "1":
                    edu = "需要";
                    break;
                case "2":
                    edu = "不需要";
                    break;
            }
        }
        return edu;
    }

    /**
     * Exact label match only; any other input returns null.
     */
    public static String ontainKeyByValue(String value) {
        String edu = null;
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "需要":
                    edu = "1";
                    break;
                case "不需要":
                    edu = "2";
                    break;
            }
        }
        return edu;
    }
}
