package com.zenbefen.android.factory.interfaces;

/**
 * Loads a page for a DataListView: isRefresh true = from the first page (first load, pull to
 * refresh), false = the next page (load more).
 */
public interface DataLoadListener {
    void onLoadMore(DataListView listView, boolean isRefresh);
}
