package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Shared test helper: one API server stand-in per test JVM, the app pointed at it, and waits that
 * let the main looper run while answers come in.
 */
public class AppTestSupport {
    private static ApiServer server;

    public static ApiServer server() throws java.io.IOException {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty(ConfigureUtils.API_BASE_URL_PROPERTY, server.getBaseUrl());
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        return server;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Fills the login stand-in's name field and presses its button, as a user signs in.
     */
    public static void signIn(android.app.Activity login, String name) {
        for (View view : login.getWindow().getDecorView().getTouchables()) {
            if (view instanceof android.widget.EditText) {
                ((android.widget.EditText) view).setText(name);
            }
        }
        for (View view : login.getWindow().getDecorView().getTouchables()) {
            if (view instanceof android.widget.Button) {
                view.performClick();
            }
        }
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /**
     * The texts of the visible TextViews of a row, also one that is not attached, in layout order.
     */
    public static List<String> rowTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A proxy in front of the API server that can answer one refusal (or failure, or given body)
     * for a path, so that tests reach the app's failure branches. The app is pointed at it.
     */
    public static class Proxy {
        final HttpServer http;
        volatile String refuseOnce;
        /** The HTTP status of that refusal (500: a failed request rather than an answer). */
        volatile int refuseStatus = 200;
        /** When set, the body sent for refuseOnce's path instead of the refusal. */
        volatile String answerOnce;

        public Proxy() throws java.io.IOException {
            final String target = server().getBaseUrl();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getRawPath().substring(1);
                byte[] body;
                int status = 200;
                if (path.equals(refuseOnce)) {
                    refuseOnce = null;
                    status = refuseStatus;
                    body = (answerOnce != null ? answerOnce : "{\"ErrorCode\":\"BUSY\",\"ErrorText\":\"Server busy\"}").getBytes("UTF-8");
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target + exchange.getRequestURI().toString().substring(1)).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        in.transferTo(out);
                        body = out.toByteArray();
                    }
                }
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            System.setProperty(ConfigureUtils.API_BASE_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }

        public void stop() {
            http.stop(0);
        }
    }
}
