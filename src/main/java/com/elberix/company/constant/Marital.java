/*
 * Converts marital status between Chinese labels and the keys "0" to "3". Key "0" means unknown
 * and is left out of obtainValues, so in that list index i matches key i+1. Both lookups map
 * unmatched input to the unknown state rather than failing.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Marital implements Serializable {
    public static ArrayList<String> obtainValues() {
        ArrayList<String> maritals = new ArrayList<>();
        maritals.add("未婚");
        maritals.add("已婚");
        maritals.add("离异");
        return maritals;
    }

    /**
     * Empty input returns null; "0" and any unknown key both give "未知", e.g. "5" gives "未知".
     */
    public static String ontainValueByKey(String key) {
        String marital;
        if (TextUtils.isEmpty(key)) {
            marital = null;
        } else {
            switch (key) {
                case "0":
                    marital = "未知";
                    break;
                case "1":
                    marital = "未婚";
                    break;
                case "2":
                    marital = "已婚";
                    break;
                case "3":
                    marital = "离异";
                    break;
                default:
                    marital = "未知";
                    break;
            }
        }
        return marital;
    }

    /**
     * Unlike the opposite lookup, empty input returns "0" instead of null. Unknown labels also
     * return "0", so every input yields a key.
     */
    public static String ontainKeyByValue(String value) {
        String marital;
        if (TextUtils.isEmpty(value)) {
            marital = "0";
        } else {
            switch (value) {
                case "未知":
                    marital = "0";
                    break;
                case "未婚":
                    marital = "1";
                    break;
                case "已婚":
                    marital = "2";
                    break;
                case "离异":
                    marital = "3";
                    break;
                default:
                    marital = "0";
                    break;
            }
        }
        return marital;
    }
}
