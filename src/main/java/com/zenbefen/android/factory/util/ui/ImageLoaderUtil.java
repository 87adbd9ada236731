/*
 * Every public entry point reduces its input to a URL string and an optional placeholder resource,
 * then passes them to load. load tags the view with the URL and asks HGLImageLoader for the
 * picture. It then fills the view only if the tag still matches, and passes each outcome on to the
 * caller's listener.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures into ImageViews: the placeholder at once, the picture when it arrives (kept
 * only if the view still shows the same URL, which it holds as its tag), the placeholder on failure.
 * Without a placeholder the view keeps its current picture until the new one arrives.
 */
public class ImageLoaderUtil {
    /**
     * Both default placeholders refer to the same drawable.
     */
    public static int loading_50 = R.drawable.song_default_pic;
    public static int loading_400 = R.drawable.song_default_pic;

    /**
     * A load request: a HashMap<String,String> with url, placeholder, reqWidth, reqHeight,
     * imgWidth, imgHeight, for {@link #loadingImg(Context, ImageView, Object, LoadingImageListener)}.
     */
    @SuppressWarnings("unchecked")
    public static <T> T setImageLoadMap(String url, int placeholderRes, int reqWidth, int reqHeight,
                                        int imgWidth, int imgHeight) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        // All values are stored as strings; loadingImg turns the placeholder back into an int with
        // ConvertUtils.toInt.
        map.put("placeholder", String.valueOf(placeholderRes));
        map.put("reqWidth", String.valueOf(reqWidth));
        map.put("reqHeight", String.valueOf(reqHeight));
        map.put("imgWidth", String.valueOf(imgWidth));
        map.put("imgHeight", String.valueOf(imgHeight));
        // The cast is unchecked, so the caller's T must be something a HashMap fits, such as
        // Object or Map; otherwise the assignment throws ClassCastException.
        return (T) map;
    }

    /** request = a map from setImageLoadMap or a plain URL string. */
    public static void loadingImg(Context context, ImageView imageView, Object request, LoadingImageListener listener) {
        // Any Map is accepted. A missing "placeholder" key gives 0, which sets no placeholder.
        if (request instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) request;
            Object url = map.get("url");
            Object placeholder = map.get("placeholder");
            load(context, url == null ? null : url.toString(), imageView,
                    placeholder == null ? 0 : ConvertUtils.toInt(placeholder.toString()), listener);
        } else {
            // Any other object is read through toString as the URL.
            load(context, request == null ? null : request.toString(), imageView, 0, listener);
        }
    }

    public static void loadingImg(Context context, File file, ImageView imageView, int placeholderRes) {
        // The file's absolute path is passed to the loader in place of a URL.
        load(context, file == null ? null : file.getAbsolutePath(), imageView, placeholderRes, null);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        load(context, url, imageView, 0, null);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholderRes,
                                  int width, int height) {
        load(context, url, imageView, placeholderRes, null);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholderRes,
                                             int width, int height) {
        load(context, url, imageView, placeholderRes, null);
    }

    private static void load(Context context, final String url, final ImageView imageView, int placeholderRes,
                             final LoadingImageListener listener) {
        if (imageView != null) {
            // The tag is set before the request starts. A later load into the same view replaces
            // it, so the earlier result is skipped when it arrives.
            imageView.setTag(url);
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes);
            }
        }
        HGLImageLoader.loadingImg(context, url, new LoadingImageListener() {
            @Override
            public void onLoadFailed() {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public <T> void onResourceReady(T resource) {
                // This check drops pictures that arrive for a view since reused for another URL.
                // The resource is cast to Bitmap, so the loader must deliver one.
                if (imageView != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap((Bitmap) resource);
                }
                // The listener is told about every loaded picture, even one the view no longer
                // wants.
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
            }
        });
    }
}
