/*
 * Static helpers that read colour values from a module's config map through ConfigureUtils, each
 * with a hex fallback. The title colour also passes the app-wide ConfigureUtils.config_map along
 * with the module's map.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Colours a module's config sets, with their defaults.
 */
public class ModuleData {

    public static int getListBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
    }

    public static int getButtonBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f19149");
    }

    public static int getNavBarTitleColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/navBarTitleColor", "attrs/navBarTitleColor", "#ffffff");
    }
}
