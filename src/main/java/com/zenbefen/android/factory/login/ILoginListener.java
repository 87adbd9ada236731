package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Told when the user has signed in; context is the one login was started from.
 */
public interface ILoginListener {
    void onLoginSuccess(Context context);
}
