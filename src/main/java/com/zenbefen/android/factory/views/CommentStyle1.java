package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * The comment row for attrs/commentStyle "default" (or any value without a style of its own).
 * Nothing tells how the styles differ, so it is the base row.
 */
public class CommentStyle1 extends CommentBaseView {

    public CommentStyle1(Context context) {
        super(context);
    }
}
