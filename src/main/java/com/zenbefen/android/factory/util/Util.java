/*
 * Static helpers that share one application context, which init must set before getFinalDb or
 * getString are called. The database is created lazily on that context and is reset whenever init
 * sees a different context. isConnected and dip2px fall back when no context is set. The click
 * guard and the main-thread handler are process-wide, so every caller shares them.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers over the application context set by {@link #init(Context)}.
 */
public class Util {
    private static final String DB_NAME = "factory.db";
    private static Context mContext;
    private static FinalDb finalDb;
    private static Handler handler;
    private static long lastClickTime = -1;

    /** Keeps the application context; called by MainActivity. */
    public static synchronized void init(Context context) {
        // The application context is kept so that no activity is held in a static field. The given
        // context is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Repeated calls with the same application keep the open database and the click time.
        if (app != mContext) {
            mContext = app;
            finalDb = null;
            lastClickTime = -1;
        }
    }

    public static synchronized FinalDb getFinalDb() {
        Context ctx = mContext;
        if (finalDb == null) {
            // Created on the first call and then reused. The class lock stops two threads from
            // each creating one.
            finalDb = FinalDb.create(ctx, DB_NAME);
        }
        return finalDb;
    }

    public static synchronized Handler getHandler(Context context) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean isConnected() {
        Context ctx = mContext;
        ConnectivityManager cm = ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // With no context or no connectivity service, the device counts as online.
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when called again within 500 ms of the last accepted call. */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // A rejected call does not move the window. With last = 1000, a call at 1300 returns true,
        // and a call at 1600 is accepted and becomes the new last. The time >= lastClickTime check
        // accepts a call if the clock is earlier than the stored time.
        if (lastClickTime >= 0 && time >= lastClickTime && time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** dp to px with the density of the app's resources. */
    public static int dip2px(float dp) {
        Context ctx = mContext;
        // Without a context, the stored Variable.DESITY is used instead.
        float density = ctx != null ? ctx.getResources().getDisplayMetrics().density : Variable.DESITY;
        // Adding 0.5 before truncating rounds to the nearest pixel; 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    /** dp to px with {@link Variable#DESITY}. */
    public static int toDip(float dp) {
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    /** The newest stored row with this key (DBListBean / DBDetailBean), or null. */
    public static <T> T find(FinalDb fdb, Class<T> cls, String key) {
        T found = null;
        for (T row : fdb.findAll(cls)) {
            // cls must be DBListBean or a subclass, or the cast fails. When several rows share the
            // key, the last one in findAll's order wins.
            if (TextUtils.equals(((DBListBean) row).getKey(), key)) {
                found = row;
            }
        }
        return found;
    }

    /** Stores data under key, replacing the row with the same key; save_time is "MM-dd HH:mm". */
    public static void save(FinalDb fdb, Class<?> cls, String data, String key) {
        DBListBean old = (DBListBean) find(fdb, cls, key);
        if (old != null) {
            // Only the row that find returns is deleted before the new one is saved.
            fdb.delete(old);
        }
        // Any class other than DBDetailBean is stored as a plain DBListBean.
        DBListBean bean = cls == DBDetailBean.class ? new DBDetailBean() : new DBListBean();
        bean.setKey(key);
        bean.setData(data);
        bean.setSave_time(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        fdb.save(bean);
    }

    /** Milliseconds as "mm:ss". */
    public static String generateTime(long ms) {
        // Negative input counts as 0. 125000 ms gives 125 s, shown as "02:05". Minutes are not
        // capped, so 3725 s shows as "62:05".
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static String getString(int id) {
        // This needs init to have run, since it reads the stored context.
        return mContext.getString(id);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
