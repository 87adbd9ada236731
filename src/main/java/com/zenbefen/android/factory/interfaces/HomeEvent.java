package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * A screen that hosts one child page: opens it from a bundle and passes the side swipes, the right
 * menu and "home" on to it.
 */
public interface HomeEvent {
    void gotoChild(Bundle bundle);

    boolean isMenuOpen();

    void left2Right();

    void right2Left();

    void rightClick();

    void toHome();
}
