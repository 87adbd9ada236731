/*
 * Shows text as a short Toast; a null context or empty text shows nothing, and style is never
 * read.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain short Toast; the style code (0, 100, 101, 102) does not change its look.
 */
public class CustomToast {

    public static void showToast(Context context, String text, int style) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The resource lookup happens only after the null-context check.
     */
    public static void showToast(Context context, int resId, int style) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId), style);
    }
}
