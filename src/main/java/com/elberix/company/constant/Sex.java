/*
 * Gender options: obtainValues gives the selectable labels, and the lookups convert between keys
 * "0" to "3" and labels. Empty or unmatched input returns null.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 *  功能:性别
 */

public class Sex implements Serializable {

    public static ArrayList<String> obtainValues() {
        ArrayList<String> list = new ArrayList<>();
        // List order is 不限, 男, 女, i.e. keys 3, 1, 2. A list index is therefore not a key, so
        // convert a picked label with ontainKeyByValue.
        list.add("不限");
        list.add("男");
        list.add("女");
        return list;
    }

    public static String ontainValueByKey(String key) {
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        switch (key) {
            case "0":
                // Key "0" has a label, but obtainValues does not offer it.
                value = "未知";
                break;
            case "1":
                value = "男";
                break;

            case "2":
                value = "女";
                break;

            case "3":
                value = "不限";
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
            // Exact inverse of the forward table, so all four labels map back to their keys.
            case "未知":
                key = "0";
                break;

            case "男":
                key = "1";
                break;

            case "女":
                key = "2";
                break;

            case "不限":
                key = "3";
                break;

            default:
                break;
        }
        return key;
    }
}
