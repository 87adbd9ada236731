/*
 * Null-tolerant helpers that set an image or background resource on a view, recycle a bitmap at
 * most once, and build pressed-state drawables and selected/checked/pressed text colours; none of
 * them keeps state.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Small theming helpers: images, backgrounds and state selectors.
 */
public class ThemeUtil {

    /**
     * The context is not used; the call goes straight to the two-argument overload.
     */
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        setImageResource(imageView, resId);
    }

    public static void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setBackground(Context context, View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Skipping an already recycled bitmap makes a second call harmless, and a null bitmap is
     * ignored.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** pressed when pressed, normal otherwise. */
    public static Drawable getButtonSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, and a StateListDrawable uses the first matching
        // entry, so this fallback must stay after the pressed entry or the pressed image would
        // never show.
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /** selectedColor when selected, checked or pressed; normalColor otherwise. */
    public static ColorStateList getTextColorSelector(int selectedColor, int normalColor) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{selectedColor, selectedColor, selectedColor, normalColor});
    }
}
