package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to beans and back with fastjson (JSON keys = bean property names); null on bad input.
 */
public class JsonUtil {

    public static <T> T getJsonBean(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T getJsonByTypeReference(String json, TypeReference<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getJsonFromObject(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> ArrayList<T> getJsonList(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            List<T> list = JSON.parseArray(json, cls);
            return list == null ? null : new ArrayList<T>(list);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of key as a string; "" when the object or the key is missing or null. */
    public static String parseJsonBykey(JSONObject object, String key) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}
