package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * The comment row for attrs/commentStyle "CompCommentStyle4".
 * Nothing tells how the styles differ, so it is the base row.
 */
public class CommentStyle4 extends CommentBaseView {

    public CommentStyle4(Context context) {
        super(context);
    }
}
