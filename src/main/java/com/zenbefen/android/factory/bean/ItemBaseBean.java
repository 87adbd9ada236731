package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The content item a comment list belongs to, as a caller hands it to
 * NewCommentListAdapter.setItemBaseBean (kept in the rows' bundle).
 */
public class ItemBaseBean implements Serializable {
}
