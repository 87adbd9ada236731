package com.zenbefen.android.factory.constants;

/**
 * How the app's main screen is laid out.
 */
public enum MainUI {
    tabbar, drawer
}
