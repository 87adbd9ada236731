/*
 * Decodes an image from a local path or a URL on a pooled background thread and hands the result
 * to the listener on the main thread. loadingImg checks the string, runs decode on
 * ThreadPoolUtil's cached pool, then posts the outcome through mainHandler, so listener callbacks
 * never run on the worker thread. decode turns every exception into null, which the posted
 * Runnable reports as onLoadFailed.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.inter.LoadingImageListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a bitmap from a URL (http, file:) or a file path on a background thread and answers the
 * listener on the main thread.
 */
public class HGLImageLoader {
    /**
     * Bound to the main looper, so results posted from any worker thread run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadingImg(Context context, final String url, final LoadingImageListener listener) {
        // A null or blank string fails at once, on the caller's thread, without using the pool.
        if (url == null || url.trim().length() == 0) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url.trim());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (bitmap != null) {
                            listener.onResourceReady(bitmap);
                        } else {
                            listener.onLoadFailed();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        try {
            // A string starting with '/' is read as a file path. Anything else must parse as a
            // URL; otherwise the exception lands in the catch and yields null.
            if (url.startsWith("/")) {
                return new File(url).isFile() ? BitmapFactory.decodeFile(url) : null;
            }
            URLConnection conn = new URL(url).openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 20 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
