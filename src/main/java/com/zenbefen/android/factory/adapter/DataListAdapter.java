package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters: holds the rows in {@code items}; subclasses supply getView.
 */
public abstract class DataListAdapter extends BaseAdapter {
    protected ArrayList items = new ArrayList();

    /**
     * Appends the rows (null is ignored) and redraws the list.
     */
    @SuppressWarnings("unchecked")
    public void appendData(ArrayList data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The number of rows held (unlike getCount, which subclasses may turn into a count of lines).
     */
    public int getSize() {
        return items.size();
    }
}
