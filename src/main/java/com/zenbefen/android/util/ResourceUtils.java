package com.zenbefen.android.util;

import com.zenbefen.android.factory.util.Util;

/**
 * Resources of the application context.
 */
public class ResourceUtils {

    public static String getString(int id) {
        return Util.getString(id);
    }
}
