package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's drawer view, which no registry serves. It keeps only the
 * touch mode that screens set; this app's main screen is a bottom menu, not a drawer.
 */
public class SlidingMenu extends FrameLayout {
    private int touchModeAbove;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }
}
