/*
 * Work-experience options as fixed tables: obtainValues builds the label list, and the two lookup
 * methods convert between keys "1" to "6" and those labels. Empty or unknown input yields null in
 * either direction.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 *
 *  功能:工龄
 */

public class Seniority {
    public static ArrayList<String> obtainValues() {
        // Builds a new list on every call, so callers may modify it. Position i holds the label
        // for key i+1, e.g. index 2 is "3-4年以上" for key "3".
        ArrayList<String> list = new ArrayList<>();
        list.add("1年以上");
        list.add("2年以上");
        list.add("3-4年以上");
        list.add("5-7年以上");
        list.add("8-9年");
        list.add("10年以上");
        return list;
    }

    public static String ontainValueByKey(String key) {
        // Starts as null, so both the empty-key return and an unmatched switch fall through to
        // null.
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        switch (key) {
            case "1":
                value = "1年以上";
                break;

            case "2":
                value = "2年以上";
                break;

            case "3":
                value = "3-4年以上";
                break;

            case "4":
                value = "5-7年以上";
                break;

            case "5":
                value = "8-9年";
                break;

            case "6":
                value = "10年以上";
                break;

            default:
                break;
        }
        return value;
    }

    public static String ontainKeyByValue(String value) {
        // Mirrors the forward table exactly, so each of the six labels maps back to its key.
        String key = null;
        if (TextUtils.isEmpty(value)) {
            return key;
        }

        switch (value) {
            case "1年以上":
                key = "1";
                break;

            case "2年以上":
                key = "2";
                break;

            case "3-4年以上":
                key = "3";
                break;

            case "5-7年以上":
                key = "4";
                break;

            case "8-9年":
                key = "5";
                break;

            case "10年以上":
                key = "6";
                break;

            default:
                break;
        }
        return key;
    }
}
