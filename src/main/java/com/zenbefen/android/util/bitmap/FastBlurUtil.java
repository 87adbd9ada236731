package com.zenbefen.android.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Blurs a bitmap to a background picture: scaled to the target size (an eighth of it when
 * {@code scaleDown}), box-blurred, shown in the image view and saved as a PNG file under the given
 * name, so that the next screen with the same picture loads the file instead.
 */
public class FastBlurUtil {
    private static final int RADIUS = 6;

    public static void blur(Context context, String fileName, Bitmap bitmap, ImageView imageView, boolean scaleDown,
                            int width, int height) {
        int scale = scaleDown ? 8 : 1;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / scale), Math.max(1, height / scale), true);
        Bitmap blurred = boxBlur(small);
        imageView.setImageBitmap(blurred);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            blurred.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Shown anyway; the next screen blurs again.
        }
    }

    static Bitmap boxBlur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, 1, w);
        pass(tmp, pixels, h, w, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its RADIUS neighbours along one direction (step), per line. */
    private static void pass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
