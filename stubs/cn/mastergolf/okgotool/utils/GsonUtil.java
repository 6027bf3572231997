// Stand-in for the HTTP library's JSON helpers: gson shortcuts.
package cn.mastergolf.okgotool.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The request parameters (a map or a bean) as a JSON object, for the "data" parameter. */
    public static String paramsToJson(Object params) {
        return GSON.toJson(params);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** A JSON object as a map from its keys to values of valueClass, in the object's order. */
    public static <V> Map<String, V> toMap(String json, Class<V> valueClass) {
        return GSON.fromJson(json, TypeToken.getParameterized(Map.class, String.class, valueClass).getType());
    }
}
