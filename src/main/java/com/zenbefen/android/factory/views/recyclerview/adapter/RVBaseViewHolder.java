package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder whose row view subclasses may set again (RecyclerView's own itemView is final).
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    public View itemView;

    public RVBaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }
}
