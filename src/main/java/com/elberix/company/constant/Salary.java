/*
 * Converts salary-band keys "1" to "8" into display labels and back, and lists the labels.
 * saveSalary puts a key-to-label map in a static field and writes it as JSON to preferences under
 * "Salary". obtainSalary reloads that JSON while the field is still null, so a saved map survives
 * restarts. Once the map is present, both lookups use it instead of the built-in switch tables.
 */
package com.elberix.company.constant;

import android.content.Context;
import android.text.TextUtils;

import storage.PreferenceStore;

import cn.mastergolf.okgotool.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 *
 *  功能:工资,保存在本地并从本地读取,这样所有使用到地方一致
 */

public class Salary {
    /**
     * Shared by all methods; null means nothing has been saved yet or it has not been loaded yet.
     */
    private static Map<String, String> map;

    public static ArrayList<String> obtainSalary(Context context) {
        if (map == null) {
            // Only the preference read is lazy; a map already in memory is never refreshed from
            // storage.
            String json = new PreferenceStore(context).getString(Salary.class.getSimpleName(), null);
            if (!TextUtils.isEmpty(json)) {
                map = GsonUtil.toMap(json, String.class);
            }
        }

        // Returns null rather than an empty list when no map exists; labels come out in the map's
        // iteration order.
        ArrayList<String> list = null;
        if (map != null) {
            list = new ArrayList<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(entry.getValue());
            }
        }

        return list;
    }

    public static void saveSalary(Context context, Map<String, String> map) {
        Salary.map = map;

        new PreferenceStore(context).putString(Salary.class.getSimpleName(), GsonUtil.toJson(map));
    }

    public static String ontainValueByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives "", unlike the null that Range returns.
            return "";
        }

        String value;
        if (map == null) {
            switch (key) {
                case "1":
                    value = "50以下";
                    break;

                case "2":
                    value = "50-100";
                    break;

                case "3":
                    value = "100-150";
                    break;

                case "4":
                    value = "150-200";
                    break;

                case "5":
                    value = "200-300";
                    break;

                case "6":
                    value = "300-400";
                    break;

                case "7":
                    value = "400-500";
                    break;

                case "8":
                    value = "500以上";
                    break;

                default:
                    value = "";
                    break;
            }
        } else {
            // ontainValueByKey does not load from preferences, so before obtainSalary or
            // saveSalary runs it uses the switch table above.
            value = map.get(key);
        }

        return value;
    }

    public static String ontainKeyByValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
            // A miss in the map gives null, while a miss in the switch table below gives "".
            return null;
        }

        String key;
        switch (value) {
            case "50以下":
                key = "1";
                break;

            case "50-100":
                key = "2";
                break;

            case "100-150":
                key = "3";
                break;

            case "150-200":
                key = "4";
                break;

            case "200-300":
                key = "5";
                break;

            case "300-400":
                key = "6";
                break;

            case "400-500":
                key = "7";
                break;

            case "500以上":
                key = "8";
                break;

            default:
                key = "";
                break;
        }
        return key;
    }
}
