package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's picture view in layouts: a plain ImageView.
 */
public class HogeImageView extends ImageView {

    public HogeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
