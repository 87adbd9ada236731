package com.zenbefen.android.util;

import java.io.File;

/**
 * Callbacks of the network helpers (DataRequestUtil); all are answered on the main thread.
 */
public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public interface FileResponseListener {
        void successResponse(File file);
    }
}
