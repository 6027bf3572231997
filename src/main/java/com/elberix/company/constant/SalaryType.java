/*
 * Maps salary unit keys to labels and back with fixed switch tables; empty input gives null in
 * both directions.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

/**
 *
 *  功能:工资类型
 */

public class SalaryType {

    public static String ontainValueByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value;
        switch (key) {
            case "1":
                value = "天";
                break;

            case "2":
                value = "件";
                break;

            case "3":
                // Key "3" gives an empty label, so it looks the same as an unknown key.
                value = "";
                break;

            default:
                value = "";
                break;
        }
        return value;
    }

    public static String ontainKeyByValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String key;
        switch (value) {
            case "天":
                key = "1";
                break;

            case "件":
                key = "2";
                break;

            // The reverse table accepts "自定义" for key "3", a label that ontainValueByKey never
            // produces.
            case "自定义":
                key = "3";
                break;

            default:
                // Unknown labels give "" rather than null.
                key = "";
                break;
        }
        return key;
    }
}
