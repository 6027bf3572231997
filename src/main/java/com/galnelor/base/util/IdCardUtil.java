/*
 * Validates an 18-character ID number in three steps, cheapest first: a format regex, then a
 * weighted check-character sum, then a strict birth-date parse. isInvalid returns true at the
 * first step that fails.
 */
package com.galnelor.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks a mainland Chinese resident ID number (18 characters). */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** True unless the text is 17 digits and a matching check character, with a real birth date. */
    public static boolean isInvalid(String idNumber) {
        // The regex must match the whole string, so null, the wrong length, or a letter among the
        // first 17 characters returns true before any arithmetic.
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        char check = Character.toUpperCase(idNumber.charAt(17));
        // sum % 11 is always 0 to 10 and picks one character, e.g. a remainder of 2 requires 'X'.
        if (CHECK_CODES.charAt(sum % 11) != check) {
            return true;
        }
        // Characters 6 to 13 must form a yyyyMMdd date.
        return !isBirthDate(idNumber.substring(6, 14));
    }

    private static boolean isBirthDate(String text) {
        // A fresh formatter on each call means no formatter state is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return !date.after(new Date()) && Integer.parseInt(text.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
