/*
 * Parses the bundled config.json once, through init, into static maps that every other method
 * reads. load fills config_map, api_map, mainUI, the per-sign module maps and the "more" list, and
 * first rewrites each relative API address onto the base URL. The lookups take a map plus a
 * slash-separated path and parse the nested JSON text again at each step, falling back to a
 * default when any step is missing. Before init runs, the maps are empty and mainUI is tabbar, so
 * every lookup returns its default.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.constants.MainUI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration, read from assets/config.json: the global settings (config_map), the
 * global API addresses (api_map) and one map per module sign. Nested values are kept as JSON
 * strings and read with key paths such as "attrs/CompColumnBar/columnHeight".
 * Every API address in the file is relative to one setting, the API base URL: the file's
 * "api_base_url", or the system property "api.base.url" when a run sets it.
 */
public class ConfigureUtils {
    /**
     * When set, the system property under this key replaces the file's api_base_url.
     */
    public static final String API_BASE_URL_PROPERTY = "api.base.url";

    public static Map<String, String> config_map = new HashMap<String, String>();
    public static Map<String, String> api_map = new HashMap<String, String>();
    public static MainUI mainUI = MainUI.tabbar;
    /**
     * Each module's whole JSON object as top-level string entries, keyed by its sign.
     */
    private static Map<String, Map<String, String>> module_maps = new HashMap<String, Map<String, String>>();
    private static List<String> more_modules = new ArrayList<String>();

    public static void init(Context context) {
        try {
            InputStream in = context.getAssets().open("config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the asset in 4 KB chunks until the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            load(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any read or parse failure, including a missing key that load dereferences, surfaces
            // as an IllegalStateException that carries the cause.
            throw new IllegalStateException("config.json can't be read", e);
        }
    }

    private static void load(String json) {
        JSONObject root = JSON.parseObject(json);
        // The system property wins and the file's api_base_url is only the fallback, so setting
        // api.base.url for a run points every relative address at that host.
        String base = System.getProperty(API_BASE_URL_PROPERTY, root.getString("api_base_url"));
        config_map = toMap(root.getString("config"));
        // withBase edits the JSONObject in place and returns it; it is then serialized back to
        // text so toMap can split it into top-level entries.
        api_map = toMap(withBase(root.getJSONObject("api"), base).toJSONString());
        mainUI = MainUI.valueOf(root.getString("mainUI"));
        // Cleared because load replaces the whole configuration; config_map and api_map are
        // reassigned instead.
        module_maps.clear();
        JSONArray modules = root.getJSONArray("modules");
        for (int i = 0; i < modules.size(); i++) {
            JSONObject module = modules.getJSONObject(i);
            // The return value is not needed: the rewrite happens inside the module's own api
            // object, which the next line serializes along with the rest of the module.
            withBase(module.getJSONObject("api"), base);
            // A later module with the same sign replaces the earlier one.
            module_maps.put(module.getString("sign"), toMap(module.toJSONString()));
        }
        more_modules = root.getJSONArray("more_modules").toJavaList(String.class);
    }

    private static JSONObject withBase(JSONObject api, String base) {
        for (String key : api.keySet()) {
            Object value = api.get(key);
            if (value instanceof JSONObject) {
                withBase((JSONObject) value, base);
            } else if (value instanceof String && !((String) value).startsWith("http")) {
                api.put(key, base + value);
            }
        }
        return api;
    }

    public static Map<String, String> getModuleData(String sign) {
        Map<String, String> map = module_maps.get(sign);
        // An unknown sign gets a fresh empty map rather than null, so callers can look up keys
        // directly; writing into that map changes nothing stored.
        return map != null ? map : new HashMap<String, String>();
    }

    /**
     * Top-level keys of a JSON object, each value as a string (objects and arrays as JSON text).
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        // getString turns nested objects and arrays back into JSON text, which getMultiValue later
        // parses again.
        JSONObject object = JSON.parseObject(json);
        for (String key : object.keySet()) {
            map.put(key, object.getString(key));
        }
        return map;
    }

    public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
        if (map == null || path == null) {
            return defaultValue;
        }
        // For "attrs/CompColumnBar/columnHeight", the walk reads the map's "attrs" text, parses it
        // and takes "CompColumnBar", then parses that and takes "columnHeight". An absent step, or
        // a value that is not a JSON object, ends the walk with null.
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        for (int i = 1; i < keys.length && value != null; i++) {
            try {
                value = JSON.parseObject(value).getString(keys[i]);
            } catch (Exception e) {
                value = null;
            }
        }
        // An empty string counts as missing, so it also gives defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
        try {
            return Color.parseColor(getMultiValue(map, path, defaultColor));
        } catch (IllegalArgumentException e) {
            // An unparseable configured colour falls back to defaultColor, which must itself be a
            // valid colour string, or this second parse throws.
            return Color.parseColor(defaultColor);
        }
    }

    /**
     * The module's value, else the global value under mainPath, else the default.
     */
    public static int getMultiColorByMain(Map<String, String> moduleData, Map<String, String> configMap,
                                          String path, String mainPath, String defaultColor) {
        // The global value becomes the default of the module lookup, which gives the module, then
        // global, then default order.
        return getMultiColor(moduleData, path, getMultiValue(configMap, mainPath, defaultColor));
    }

    public static int getMultiNum(Map<String, String> map, String path, int defaultNum) {
        try {
            // The value is parsed as a float and truncated, so "12.7" gives 12 and "-3.5" gives
            // -3; text that is not a number gives defaultNum.
            return (int) Float.parseFloat(getMultiValue(map, path, String.valueOf(defaultNum)));
        } catch (NumberFormatException e) {
            return defaultNum;
        }
    }

    public static String getUrl(Map<String, String> apiMap, String name) {
        // The name may be a path into nested API groups; a missing address gives an empty string.
        return getMultiValue(apiMap, name, "");
    }

    public static String getUrl(Map<String, String> apiMap, String name, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getUrl(apiMap, name));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each pair is added as &key=value without URL encoding, so params {id=5} turn
                // ".../list?a=1" into ".../list?a=1&id=5"; the pairs follow the map's iteration
                // order.
                url.append('&').append(param.getKey()).append('=').append(param.getValue());
            }
        }
        return url.toString();
    }

    /**
     * Whether the module is reached from the app's "more" list rather than the main menu.
     */
    public static boolean isMoreModule(String sign) {
        return more_modules.contains(sign);
    }

    /**
     * The names in the module's "solidify" list.
     */
    public static List<String> readModuleSolidify(Map<String, String> moduleData) {
        String solidify = moduleData == null ? null : moduleData.get("solidify");
        // The solidify value is JSON array text; an absent or empty value gives a new empty list.
        return TextUtils.isEmpty(solidify) ? new ArrayList<String>() : JSON.parseArray(solidify, String.class);
    }
}
