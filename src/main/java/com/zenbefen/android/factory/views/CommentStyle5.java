package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * The comment row for attrs/commentStyle "CompCommentStyle5".
 * Nothing tells how the styles differ, so it is the base row.
 */
public class CommentStyle5 extends CommentBaseView {

    public CommentStyle5(Context context) {
        super(context);
    }
}
