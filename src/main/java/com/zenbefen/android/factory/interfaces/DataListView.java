package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/**
 * A paged list as seen by its DataLoadListener.
 */
public interface DataListView {
    DataListAdapter getAdapter();

    View getHeaderView();

    void setPullLoadEnable(boolean enable);

    /**
     * Shows the adapter's rows. finished = true: the load is over (a reply came), so refresh and
     * load-more stop and an empty adapter shows the empty view. finished = false: the rows are
     * cached ones shown while the request still runs, so the refresh indicator stays.
     */
    void showData(boolean finished);

    void setRefreshTime(String time);

    void updateRefreshTime();

    void showFailure();

    void showRefreshProgress(int height);

    TabData getTab();

    boolean isLocal();
}
