package com.zenbefen.android.factory.util;

/**
 * Lets a search page ask the search screen to change what it shows: index is the screen state
 * (MusicCenterSearchActivity.SHOW_LIST / SHOW_PAGER), object what was picked.
 */
public interface MusicCenterSearchCallBack {
    void action(int index, Object object);
}
