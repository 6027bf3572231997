// Stand-in for the app's backend: one method the app calls by name.
package backend;

import com.google.gson.JsonObject;

public interface Method {
    /** The answer {code, msg, data} to the request's data; user is the token's user, or null. */
    JsonObject answer(JsonObject data, Store.User user);
}
