/*
 * STAND-IN (statistics, see com.zenbefen.android.statistics.HGLNewsReport): the extra data of a
 * report, just the values it is given (page, event, type, code).
 */
package com.zenbefen.android.factory.util.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

public class NewsReportExtraUtil {

    public static Map<String, String> getTRSExtraParams(String page, String event, String type, String code) {
        Map<String, String> extra = new LinkedHashMap<String, String>();
        extra.put("page", page);
        extra.put("event", event);
        extra.put("type", type);
        extra.put("code", code);
        return extra;
    }
}
