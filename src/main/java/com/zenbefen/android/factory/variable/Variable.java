/*
 * Mutable static app-wide values: system screen metrics, a default count of 20, a path, and user
 * settings that start as empty strings.
 */
package com.zenbefen.android.factory.variable;

import android.content.res.Resources;

/**
 * App-wide values: screen size, list page size, cache folder and the signed-in user.
 */
public class Variable {
    /**
     * Read once from the system display metrics when the class loads; later changes are not picked
     * up unless the field is reassigned.
     */
    public static int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float DESITY = Resources.getSystem().getDisplayMetrics().density;
    public static int DEFAULT_COUNT = 20;
    public static String FILE_PATH = "";

    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_MOBILE = "";
}
