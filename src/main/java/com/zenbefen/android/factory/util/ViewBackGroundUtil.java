package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code.
 */
public class ViewBackGroundUtil {

    /**
     * A rectangle filled with fillColor, its corners rounded by radius dp, with a border of
     * strokeWidth dp in strokeColor (none when 0).
     */
    public static Drawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(Util.toDip(radius));
        shape.setColor(fillColor);
        shape.setStroke(Util.toDip(strokeWidth), strokeColor);
        return shape;
    }
}
