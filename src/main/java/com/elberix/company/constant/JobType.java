/*
 * Converts job posting states between Chinese labels and the keys "0" to "3", where "0" stands for
 * the all-states label. The two directions treat unknown input differently, so a round trip
 * through them is not always lossless.
 */
package com.elberix.company.constant;

import android.text.TextUtils;

public class JobType {
    /**
     * Null or empty keys return null, but an unknown non-empty key returns an empty string, e.g.
     * "9" gives "".
     */
    public static String ontainValueByKey(String key) {
        String type;
        if (TextUtils.isEmpty(key)) {
            type = null;
        } else {
            switch (key) {
                case "0":
                    type = "全部";
                    break;
                case "1":
                    type = "暂存";
                    break;
                case "2":
                    type = "招聘中";
                    break;
                case "3":
                    type = "停止招聘";
                    break;
                default:
                    type = "";
                    break;
            }
        }
        return type;
    }

    /**
     * Null or empty labels return null, while any unknown non-empty label falls back to "0", the
     * all-states key.
     */
    public static String ontainKeyByValue(String value) {
        String key;
        if (TextUtils.isEmpty(value)) {
            key = null;
        } else {
            switch (value) {
                case "全部":
                    key = "0";
                    break;
                case "暂存":
                    key = "1";
                    break;
                case "招聘中":
                    key = "2";
                    break;
                case "停止招聘":
                    key = "3";
                    break;
                default:
                    key = "0";
                    break;
            }
        }
        return key;
    }
}
