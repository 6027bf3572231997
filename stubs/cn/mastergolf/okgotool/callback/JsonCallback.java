// Stand-in for the HTTP library's JSON helpers: reads a JSON answer into T with gson.
package cn.mastergolf.okgotool.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import callback.Callback;
import cn.mastergolf.okgotool.model.BaseResponse;
import response.HttpResponse;

/**
 * T is read from the type argument of the (anonymous) subclass, e.g. new JsonCallback<BaseResponse<User>>() {..}.
 * When T is a BaseResponse, its code decides the method: 0 with data -> onSuccess, 0 with null data or an empty
 * array -> onEmptyData(msg), 401 -> onNeedLogin(msg), any other code -> onError(code, msg). A network or parse
 * failure -> onError(-1, message). onFinish() comes last.
 */
public abstract class JsonCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    public abstract void onSuccess(HttpResponse<T> response);

    public abstract void onError(int code, String message);

    public void onEmptyData(String message) {
    }

    public void onNeedLogin(String message) {
    }

    @Override
    public T convert(byte[] body) throws Exception {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (TypeToken.get(type).getRawType() == BaseResponse.class) {
            JsonObject answer = json.getAsJsonObject();
            JsonElement data = answer.get("data");
            boolean emptyArray = data != null && data.isJsonArray() && data.getAsJsonArray().size() == 0;
            if (answer.get("code").getAsInt() != 0 || emptyArray) {
                // Only code and msg are read from a failed answer; an empty array counts as no data.
                answer.remove("data");
            }
        }
        T value = GSON.fromJson(json, type);
        if (value == null) {
            throw new JsonParseException("Empty answer");
        }
        return value;
    }

    @Override
    public void handle(HttpResponse<T> response) {
        if (response.getException() != null) {
            onError(-1, response.getException().getMessage());
            return;
        }
        if (!(response.body() instanceof BaseResponse)) {
            onSuccess(response);
            return;
        }
        BaseResponse<?> answer = (BaseResponse<?>) response.body();
        if (answer.code == 401) {
            onNeedLogin(answer.msg);
        } else if (answer.code != 0) {
            onError(answer.code, answer.msg);
        } else if (answer.data == null) {
            onEmptyData(answer.msg);
        } else {
            onSuccess(new HttpResponse<>(response.body(), response.isFromCache(), answer.msg, null));
        }
    }
}
