/*
 * Keeps a process-wide map from screen class to request code, held by one eagerly created
 * instance.
 */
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

    /**
     * Synchronized so two threads adding new classes cannot read the same size and get the same
     * code. The first class gets 1001, the second 1002, and a repeated class gets its stored code.
     */
    public synchronized int getRequestCode(Class<?> activityClass) {
        Integer code = codes.get(activityClass);
        if (code == null) {
            // Counted from 1001, clear of the fixed codes screens use beside these (1, 188).
            code = codes.size() + 1001;
            codes.put(activityClass, code);
        }
        return code;
    }
}
