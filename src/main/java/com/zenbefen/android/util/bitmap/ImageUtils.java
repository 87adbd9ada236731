package com.zenbefen.android.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Bitmap helpers: decoding a drawable resource and recolouring one colour of a bitmap.
 */
public class ImageUtils {

    public static Bitmap getBitMapFromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Returns a copy of the bitmap whose pixels of colour {@code from} (RGB, alpha kept) are
     * {@code to}; colours are "#rrggbb" or hex digits with or without '#' (e.g. "ff353535").
     */
    public static Bitmap replaceBmColor(Bitmap bitmap, String from, String to) {
        if (bitmap == null) {
            return null;
        }
        int source = parse(from) & 0xffffff;
        int target = parse(to) & 0xffffff;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == source && (pixels[i] >>> 24) != 0) {
                pixels[i] = (pixels[i] & 0xff000000) | target;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int parse(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }
}
