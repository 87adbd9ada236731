package com.zenbefen.android.factory.views;

import android.content.Context;

/**
 * The default comment row (NewCommentListAdapter with isDefaultStyle).
 * Nothing tells how the styles differ, so it is the base row.
 */
public class CommentStyle0 extends CommentBaseView {

    public CommentStyle0(Context context) {
        super(context);
    }
}
