package com.zenbefen.android.factory.base;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base of a main screen laid out as a drawer (config "mainUI": "drawer").
 */
public class BaseSlidingActivity extends BaseSimpleActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }
}
