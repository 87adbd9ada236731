package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server timestamps to dates.
 */
public class DataConvertUtil {

    /** A timestamp in seconds (10 digits or fewer) or milliseconds (13 digits) as ms; bad → 0. */
    public static long timestampToLong(String timestamp) {
        long value = ConvertUtils.toLong(timestamp);
        int digits = String.valueOf(Math.abs(value)).length();
        return value != 0 && digits <= 10 ? value * 1000 : value;
    }

    public static String getRefrshTime(long ms, String pattern) {
        return timestampToString(ms, pattern);
    }

    public static String timestampToString(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }
}
