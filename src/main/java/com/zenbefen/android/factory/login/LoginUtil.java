package com.zenbefen.android.factory.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry to sign-in. goLogin opens the login screen (the stand-in LoginActivity) and remembers
 * the listener; when the user has signed in, LoginActivity calls loginSuccess, which tells that
 * listener and every registered object that is an ILoginListener. Screens that only need to redraw
 * after login (e.g. MusicCenterMineFragment) do it in onResume.
 */
public class LoginUtil {

    static final String KEY_TOKEN = "user_token";
    static final String KEY_NAME = "user_name";
    static final String KEY_AVATAR = "user_avatar";

    private static LoginUtil instance;

    /**
     * The context of the latest getInstance call: goLogin starts the screen from it and hands it
     * back to the listener.
     */
    private Context mContext;
    private final List<Object> listeners = new ArrayList<>();
    private ILoginListener mLoginListener;
    private Context mLoginContext;

    private LoginUtil() {
    }

    public static synchronized LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil();
        }
        instance.mContext = context;
        return instance;
    }

    public void register(Object object) {
        if (object != null && !listeners.contains(object)) {
            listeners.add(object);
        }
    }

    public void unregister(Object object) {
        listeners.remove(object);
    }

    public void goLogin(String sign, ILoginListener listener) {
        mLoginListener = listener;
        mLoginContext = mContext;
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("sign", sign);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Called by the login screen once the Variable.SETTING_USER_* values are set.
     */
    void loginSuccess(Context loginContext) {
        Context context = mLoginContext != null ? mLoginContext : loginContext;
        ILoginListener listener = mLoginListener;
        mLoginListener = null;
        mLoginContext = null;
        if (listener != null) {
            listener.onLoginSuccess(context);
        }
        for (Object object : new ArrayList<>(listeners)) {
            if (object instanceof ILoginListener && object != listener) {
                ((ILoginListener) object).onLoginSuccess(context);
            }
        }
    }

    /**
     * Puts a sign-in saved by the login screen back into Variable (called at app start).
     */
    public static void restore(Context context) {
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        Variable.SETTING_USER_TOKEN = preferences.get(KEY_TOKEN, "");
        Variable.SETTING_USER_NAME = preferences.get(KEY_NAME, "");
        Variable.SETTING_USER_AVATAR = preferences.get(KEY_AVATAR, "");
    }

    /**
     * Signs the user out: clears the Variable.SETTING_USER_* values and the saved sign-in.
     */
    public static void logout(Context context) {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.SETTING_USER_MOBILE = "";
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        preferences.put(KEY_TOKEN, "");
        preferences.put(KEY_NAME, "");
        preferences.put(KEY_AVATAR, "");
    }
}
