/*
 * Runs HTTP calls on a pool of three worker threads and hands every result back on the main
 * thread. request and post share one worker body: open adds the timeouts and the signed-in token,
 * an optional body is streamed up, and a 200 reply is read as UTF-8 text, while any other code or
 * exception becomes an error message. downLoad streams a 200 reply into a file and deletes the
 * file on any failure. At most one of the two listeners is called per call, and nothing is called
 * when the chosen listener is null.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET on a small thread pool; answers go to the main thread. Adds
 * access_token=Variable.SETTING_USER_TOKEN to every request when a user is signed in.
 */
public class DataRequestUtil {
    private static DataRequestUtil instance;

    private final Context mContext;
    /**
     * With three fixed threads, a fourth concurrent call waits in the queue until one of them
     * finishes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataRequestUtil(Context context) {
        // The application context is kept when there is one, so the singleton holds no Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        // Only the first call's context is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new DataRequestUtil(context);
        }
        return instance;
    }

    /** GET url; success gets the UTF-8 body of an HTTP 200, error gets a message otherwise. */
    public void request(final String url, final HGLNet.SuccessResponseListener success,
                        final HGLNet.ErrorResponseListener error) {
        // A null body makes post skip the upload, so the connection keeps HttpURLConnection's
        // default method, GET.
        post(url, null, success, error);
    }

    /** POSTs what data holds (an upload such as a picture; null = a GET) to url; answers as request does. */
    public void post(final String url, final InputStream data, final HGLNet.SuccessResponseListener success,
                     final HGLNet.ErrorResponseListener error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String message;
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    if (data != null) {
                        // setDoOutput makes HttpURLConnection send a POST, and the body is
                        // streamed raw as octet-stream.
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        OutputStream out = conn.getOutputStream();
                        try {
                            copy(data, out);
                        } finally {
                            // Both streams are closed even when the copy fails; data is closed
                            // here, so the caller cannot reuse it afterwards.
                            out.close();
                            data.close();
                        }
                    }
                    // Sends the request and waits for the reply headers within the timeouts.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = new String(readAll(conn.getInputStream()), "UTF-8");
                        message = null;
                    } else {
                        // A non-200 reply's body becomes the error text; when that body is empty,
                        // the text is the code, such as "HTTP 404".
                        InputStream es = conn.getErrorStream();
                        String text = es == null ? "" : new String(readAll(es), "UTF-8");
                        message = text.length() > 0 ? text : "HTTP " + code;
                    }
                } catch (Exception e) {
                    // Timeouts, bad URLs and I/O errors become error text while body stays null,
                    // so only the error listener fires.
                    message = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into final locals so the main-thread Runnable can read them.
                final String result = body;
                final String errorText = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-null body means success, so an empty 200 reply still reaches
                        // success with "".
                        if (result != null) {
                            if (success != null) {
                                success.successResponse(result);
                            }
                        } else if (error != null) {
                            error.errorResponse(errorText);
                        }
                    }
                });
            }
        });
    }

    /** Downloads url to folder/fileName (folders created) and answers the file. */
    public void downLoad(final String url, final String folder, final String fileName,
                         final HGLNet.FileResponseListener listener,
                         final HGLNet.ErrorResponseListener error, Object extra) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The file is built before the request so that the catch can delete it.
                final File file = new File(folder, fileName);
                String message = null;
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // A non-200 code is thrown so it takes the same delete-and-report path as
                        // I/O errors.
                        throw new IOException("HTTP " + code);
                    }
                    File dir = file.getParentFile();
                    // Folders are created only when missing, and a failed mkdirs counts as an
                    // error.
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    // Deletes the target on any failure, so no partial file is left; a file that
                    // was already at that path is removed too.
                    file.delete();
                    message = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String errorText = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the absence of an error message, not by any body.
                        if (errorText == null) {
                            if (listener != null) {
                                listener.successResponse(file);
                            }
                        } else if (error != null) {
                            error.errorResponse(errorText);
                        }
                    }
                });
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        // An empty or null URL fails like a network error and reaches the error listener.
        if (url == null || url.length() == 0) {
            throw new IOException("no url");
        }
        String full = url;
        String token = Variable.SETTING_USER_TOKEN;
        if (token != null && token.length() > 0) {
            // The token is joined with & when the URL already has a query, otherwise with ?, so
            // ".../list?page=1" and token "a b" become ".../list?page=1&access_token=a+b".
            full += (url.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(token, "UTF-8");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        // 10 s to connect and 20 s of silence while reading before a timeout is thrown.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            // Closes the stream it was given, even when reading fails.
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read returns -1 at the end of the stream; it closes neither
        // stream.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
