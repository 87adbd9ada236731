package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers of the bottom sheets.
 */
public class ScreenUtil {

    /** Hides the status bar over the activity's window. */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
