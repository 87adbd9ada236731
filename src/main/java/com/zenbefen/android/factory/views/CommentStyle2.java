package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * The comment row for attrs/commentStyle "CompCommentStyle2".
 * Nothing tells how the styles differ, so it is the base row.
 */
public class CommentStyle2 extends CommentBaseView {

    public CommentStyle2(Context context) {
        super(context);
    }
}
