package com.zenbefen.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lenient conversions of server strings: null, "" and bad text give 0 / false.
 */
public class ConvertUtils {

    public static int toInt(String s) {
        return (int) toLong(s);
    }

    /** Also accepts a decimal such as "12.0" (fraction dropped). */
    public static long toLong(String s) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        String t = s.trim();
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** "1" and "true" (any case) are true. */
    public static boolean toBoolean(String s) {
        return s != null && ("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()));
    }

    /** value rounded half-up to the given number of decimals. */
    public static float round(float value, int digits) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
    }
}
