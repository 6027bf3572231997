/*
 * Wraps TextUtils so that joining items and checking digit-only text tolerate null or empty input.
 */
package app.util;

import android.text.TextUtils;

public class StringUtil {

    /** The items joined with the separator; "" when there are none. */
    public static String join(Iterable<?> items, String separator) {
        // TextUtils.join writes each item with toString. A null collection gives "" instead of
        // throwing.
        return items == null ? "" : TextUtils.join(separator, items);
    }

    public static String join(Object[] items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** True when the text is non-empty and all digits. */
    public static boolean isDigits(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
