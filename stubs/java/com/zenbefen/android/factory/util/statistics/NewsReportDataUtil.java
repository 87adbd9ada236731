/*
 * STAND-IN (statistics, see com.zenbefen.android.statistics.HGLNewsReport): the data of a report,
 * just what it is given (event code, event type, the content as JSON).
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class NewsReportDataUtil {

    public static Map<String, String> getContentDataByCode(Context context, String code, CloudStatisticsShareBean bean, String eventType) {
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("code", code);
        data.put("event_type", eventType);
        data.put("content", JsonUtil.getJsonFromObject(bean));
        return data;
    }
}
