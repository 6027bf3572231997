/*
 * Converts between backend second-count strings, Date objects and formatted text. Each call builds
 * a new SimpleDateFormat with the China locale and the device's default time zone. Parsing never
 * throws ParseException to callers: parseDate falls back to the current time, and parseToSeconds
 * falls back to 0.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the backend sends them: Unix seconds written as a string of digits.
 */
public class DateUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** Formats Unix seconds (a digit string) with the pattern; "" when there is no time. */
    public static String format(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds)) {
            return "";
        }
        // Seconds times 1000 gives the milliseconds Date expects, so "86400" becomes 86400000 ms.
        // A digit string too long for a long makes parseLong throw NumberFormatException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /** Formats Unix seconds (a digit string) as yyyy-MM-dd. */
    public static String formatDate(String seconds) {
        return format(seconds, DATE_PATTERN);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    /** Reads a yyyy-MM-dd text, or yyyy/MM/dd as a bean may give it; today when the text is not a date. */
    public static Date parseDate(String text) {
        try {
            // Slashes become dashes first, so yyyy/MM/dd text parses like yyyy-MM-dd. A null text
            // throws NullPointerException, which this method does not catch.
            return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(text.replace("/", "-"));
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** Reads a text written with the pattern and gives its Unix seconds; 0 when it is not a date. */
    public static long parseToSeconds(String text, String pattern) {
        try {
            // Dividing the milliseconds by 1000 drops any fraction of a second.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }
}
