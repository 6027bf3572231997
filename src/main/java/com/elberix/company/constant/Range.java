/*
 * Turns distance-range keys such as "500" into display labels and back. saveSalary installs a
 * key-to-label map in a static field and also writes it as JSON to preferences under the key
 * "Range". While that static map is set, both lookups use it; otherwise they fall back to the
 * built-in switch tables.
 */
package com.elberix.company.constant;

import android.content.Context;
import android.text.TextUtils;

import storage.PreferenceStore;

import cn.mastergolf.okgotool.utils.GsonUtil;

import java.io.Serializable;
import java.util.Map;

/**
 *
 * 功能:范围的显示
 */

public class Range implements Serializable {
    /**
     * Null until saveSalary runs in this process; nothing in this class reads the stored JSON
     * back.
     */
    private static Map<String, String> map;

    public static void saveSalary(Context context, Map<String, String> map) {
        Range.map = map;

        new PreferenceStore(context).putString(Range.class.getSimpleName(), GsonUtil.toJson(map));
    }

    public static String ontainValueByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value;
        if (map == null) {
            switch (key) {
                case "200":
                    value = "200米以内";
                    break;

                case "500":
                    value = "500米以内";
                    break;

                case "1000":
                    value = "1000米以内";
                    break;

                case "2000":
                    value = "2000米以内";
                    break;

                default:
                    // Unknown keys still get a label, e.g. "300" becomes "300米以内".
                    value = key + "米以内";
                    break;
            }
        } else {
            // A key absent from the installed map yields null, with no fallback to the switch
            // table.
            value = map.get(key);
        }
        return value;
    }

    public static String ontainKeyByValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // If labels repeat, this returns the first matching entry in map iteration order.
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
            return null;
        }
        String key;
        switch (value) {
            case "200米以内":
                key = "200";
                break;

            case "500米以内":
                key = "500";
                break;

            case "1000米以内":
                key = "1000";
                break;

            case "2000米以内":
                key = "2000";
                break;

            default:
                key = null;
                break;
        }
        return key;
    }
}
