// Stand-in for the app's backend: a group of methods, with the helpers that build answers.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

abstract class Methods {
    static final int NEED_LOGIN = 401;
    static final int BAD_DATA = -100002;

    final Store store;

    Methods(Store store) {
        this.store = store;
    }

    /** Puts this group's methods into the table, by the names the app calls them. */
    abstract void register(Map<String, Method> methods);

    /** Makes a new random code for the phone and prints it on the console, as a text message would carry it. */
    void sendVerifyCode(String mobile) {
        System.out.println("Verification code for " + mobile + ": " + store.newVerifyCode(mobile));
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", null);
        return answer;
    }

    static JsonObject needLogin() {
        return error(NEED_LOGIN, "请先登录");
    }

    static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    static String str(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
