package com.zenbefen.android.inter;

/**
 * Result of an image load; onResourceReady gets the Bitmap.
 */
public interface LoadingImageListener {

    void onLoadFailed();

    <T> void onResourceReady(T resource);
}
