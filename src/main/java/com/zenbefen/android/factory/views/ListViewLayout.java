package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.xlistview.XListView;

/**
 * A paged list with its states: loading (a spinner, shown until the first answer), the list, an
 * empty view (image + text) and a failure view ("Load failed, tap to retry").
 * <p>
 * Loading is driven by the owner: it calls its DataLoadListener itself (or firstLoad()); a pull
 * to refresh calls onLoadMore(this, true), load more calls onLoadMore(this, false). The owner then
 * reports with showData / showEmpty / showFailure.
 */
public class ListViewLayout extends FrameLayout implements DataListView {
    private XListView listView;
    private LinearLayout emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView failureView;
    private ProgressBar loadingView;
    private View headerView;
    private DataListAdapter adapter;
    private DataLoadListener listener;
    private TabData tabData;

    /**
     * @param ignored not used (callers pass null)
     * @param top     px left free above the rows (see XListView.init)
     * @param bottom  px left free below the rows
     */
    public ListViewLayout(Context context, Object ignored, int top, int bottom) {
        super(context);
        init(context, top, bottom);
    }

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0, 0);
    }

    private void init(Context context, int top, int bottom) {
        listView = new XListView(context);
        listView.init(top, bottom);
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onLoadMore(ListViewLayout.this, true);
                }
            }

            @Override
            public void onLoadMore() {
                if (listener != null) {
                    listener.onLoadMore(ListViewLayout.this, false);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, top, 0, bottom);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        emptyView.addView(emptyImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setText(R.string.listview_empty);
        emptyText.setTextColor(0xff999999);
        emptyText.setTextSize(14);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, dip(10), 0, 0);
        emptyView.addView(emptyText);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failureView = new TextView(context);
        failureView.setText(R.string.listview_load_failed);
        failureView.setTextColor(0xff999999);
        failureView.setTextSize(14);
        failureView.setGravity(Gravity.CENTER);
        failureView.setPadding(0, top, 0, bottom);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad();
            }
        });
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        LayoutParams loadingParams = new LayoutParams(dip(40), dip(40), Gravity.CENTER);
        loadingParams.topMargin = top / 2;
        loadingParams.bottomMargin = bottom / 2;
        addView(loadingView, loadingParams);
        show(loadingView);
    }

    private void show(View shown) {
        listView.setVisibility(shown == listView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        failureView.setVisibility(shown == failureView ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
    }

    private boolean isAdapterEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    public XListView getListView() {
        return listView;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public void setListLoadCall(DataLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Loads from the first page: the spinner shows while the list is empty, the refresh header
     * otherwise.
     */
    public void firstLoad() {
        if (isAdapterEmpty()) {
            show(loadingView);
        } else {
            listView.showRefreshing(0);
        }
        if (listener != null) {
            listener.onLoadMore(this, true);
        }
    }

    @Override
    public void showData(boolean finished) {
        if (finished) {
            stopLoading();
        } else {
            listView.showRefreshing(0);
        }
        if (!isAdapterEmpty()) {
            show(listView);
        } else if (finished) {
            show(emptyView);
        } else {
            show(loadingView);
        }
    }

    /**
     * Shows the empty view when there is nothing to show; rows already shown stay and paging ends (an empty next page).
     */
    public void showEmpty() {
        stopLoading();
        listView.setPullLoadEnable(false);
        show(isAdapterEmpty() ? emptyView : listView);
    }

    /**
     * Shows the failure view when there is nothing to show; rows already shown stay.
     */
    @Override
    public void showFailure() {
        stopLoading();
        show(isAdapterEmpty() ? failureView : listView);
    }

    /**
     * Shows the refresh header in its refreshing state, height in px (the spinner while the list
     * is empty). Ends with showData(true).
     */
    @Override
    public void showRefreshProgress(int height) {
        listView.showRefreshing(height);
        show(isAdapterEmpty() ? loadingView : listView);
    }

    @Override
    public void setRefreshTime(String time) {
        listView.setRefreshTime(time);
    }

    @Override
    public void updateRefreshTime() {
        listView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    public void setHeaderView(View view) {
        headerView = view;
        listView.addHeaderView(view);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    public void setTabData(TabData tabData) {
        this.tabData = tabData;
    }

    @Override
    public TabData getTab() {
        return tabData;
    }

    /**
     * Always false: every list here loads from the network.
     */
    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    public void setEmptyHeadImage(int resId) {
        emptyImage.setImageResource(resId);
        emptyImage.setVisibility(VISIBLE);
    }

    public void setEmptyImage(int resId) {
        setEmptyHeadImage(resId);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyTextColor(String color) {
        try {
            emptyText.setTextColor(Color.parseColor(color));
        } catch (RuntimeException e) {
        }
    }

    private int dip(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
