package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * The comment row for attrs/commentStyle "CompCommentStyle3".
 * Nothing tells how the styles differ, so it is the base row.
 */
public class CommentStyle3 extends CommentBaseView {

    public CommentStyle3(Context context) {
        super(context);
    }
}
