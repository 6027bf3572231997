package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one request code per screen class, the same for the life of the process,
 * so startActivityForResult and onActivityResult agree on it.
 */
public class RequestCodes {
    private static final RequestCodes INSTANCE = new RequestCodes();

    private final Map<Class<?>, Integer> codes = new HashMap<>();

    public static RequestCodes getInstance() {
        return INSTANCE;
    }

    public synchronized int getRequestCode(Class<?> activityClass) {
        Integer code = codes.get(activityClass);
        if (code == null) {
            code = codes.size() + 1;
            codes.put(activityClass, code);
        }
        return code;
    }
}
