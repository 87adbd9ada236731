/*
 * Extends ListView with a refresh header and a load-more footer, both built in code. The header's
 * inner view starts at height 0, and onTouchEvent grows or shrinks it by following the finger. The
 * refreshing and loading flags gate the listener: while one is set, its trigger does nothing until
 * the owner calls stopRefresh or stopLoadMore. The list keeps its own scroll listener and forwards
 * every event to any listener passed to setOnScrollListener. That listener also starts the load
 * when the footer comes into view.
 */
package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header and a load-more footer.
 * <ul>
 * <li>Refresh: dragging down at the top of the list opens the header; released beyond 60dp it
 * calls {@link IXListViewListener#onRefresh()} and shows "Refreshing…" until stopRefresh().</li>
 * <li>Load more (only while setPullLoadEnable(true)): the footer row coming into view while the
 * list holds rows, or a tap on it, calls {@link IXListViewListener#onLoadMore()} and shows
 * "Loading…" until stopLoadMore().</li>
 * </ul>
 */
public class XListView extends ListView {
    private Context mContext;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerHint;
    private IXListViewListener listener;
    private OnScrollListener userScrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean footerWasShown;
    /**
     * -1 means no previous y is known; it is reset on UP and CANCEL so the next gesture starts
     * fresh.
     */
    private float lastY = -1;
    /**
     * Set when a MOVE went to resizing the header, so the UP handler knows to end the list's own
     * gesture.
     */
    private boolean pulling;
    /**
     * Pull distance that arms a refresh, converted once from 60dp: at density 2 it is 120px.
     */
    private int refreshHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        refreshHeight = dip(60);

        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = newText(14, 0xff666666);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        headerContent.addView(headerHint);
        headerTime = newText(12, 0xff999999);
        headerTime.setVisibility(GONE);
        headerContent.addView(headerTime);
        // The header's inner view starts at height 0, so the header row takes no space until it is
        // pulled.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on the header row are not treated as item clicks.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerHint = newText(14, 0xff666666);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(48)));
        addFooterView(footer, null, false);

        // Uses super because this class's own setOnScrollListener only stores the caller's
        // listener; this internal listener is the one the list actually calls.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once each time the last row (the footer) comes into view with rows above it.
                boolean footerShown = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount;
                // footerWasShown stays true while the footer remains visible, so one appearance
                // gives one call. With 1 header, 1 footer and 20 rows, first = 12 and visible = 10
                // reach total = 22, so the footer counts as shown; an empty list has total = 2 and
                // never triggers.
                if (footerShown && !footerWasShown) {
                    startLoadMore();
                }
                footerWasShown = footerShown;
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private TextView newText(int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super, so the internal listener set in the constructor stays installed and
        // forwards to l.
        userScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Applies two px offsets as list padding (content may scroll under them): top, e.g. room for
     * a bar laid over the list; bottom, e.g. room for the 50dp mini player.
     */
    public void init(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        setClipToPadding(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // An open refreshing header is left alone; stopRefresh closes it later.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Hides the footer text. Disabling also resets loading, so enabling again can trigger a
        // new load.
        footerHint.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            stopLoadMore();
        }
    }

    /**
     * The current height of the refresh header (0 when it is closed).
     */
    public int getHeaderViewHeight() {
        // This is the layout-params height that setHeaderHeight writes, not a measured height.
        return headerContent.getLayoutParams().height;
    }

    /**
     * Shows the header in the refreshing state with the given height in px, without calling the
     * listener (the owner has started the load itself).
     */
    public void showRefreshing(int height) {
        refreshing = true;
        headerHint.setText(R.string.xlistview_header_hint_loading);
        // A height of 0 or less falls back to the 60dp threshold.
        setHeaderHeight(height > 0 ? height : refreshHeight);
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        // Clearing loading lets startLoadMore run again. If the footer is still on screen, though,
        // the scroll path waits until it leaves and comes back, while a tap on it works at once.
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    /**
     * The last update time shown in the header: milliseconds as a string (anything else is shown
     * as given).
     */
    public void setRefreshTime(String time) {
        if (TextUtils.isEmpty(time)) {
            headerTime.setVisibility(GONE);
            return;
        }
        String text = time;
        try {
            // A string of digits is read as milliseconds and shown as month-day hour:minute in the
            // default time zone. Text that is not a number, such as "yesterday", throws here and
            // is shown unchanged.
            text = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
        }
        headerTime.setText(mContext.getString(R.string.xlistview_header_last_time, text));
        headerTime.setVisibility(VISIBLE);
    }

    private void startRefresh() {
        // Opens the header at the threshold height and marks it refreshing before notifying the
        // listener.
        showRefreshing(refreshHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Nothing happens, and loading stays false, while a load is already running, while
        // load-more is disabled or when no listener is set.
        if (loading || !pullLoadEnable || listener == null) {
            return;
        }
        loading = true;
        footerHint.setText(R.string.xlistview_footer_hint_loading);
        listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Dragging up past the top would make the height negative; the clamp keeps the header
        // closed at 0.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because they do not shift as the header grows
                // and pushes the list's content down.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the DOWN event was never seen here, the first MOVE only records y and moves
                // by 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = getHeaderViewHeight();
                // dy > 0 lets only a downward drag open the header; height > 0 lets an upward drag
                // shrink a header that is already open.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // The header grows by half the finger's travel: a 200px drag adds 100px.
                    setHeaderHeight((int) (height + dy / 2));
                    headerHint.setText(getHeaderViewHeight() > refreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned at its first row while the header grows.
                    setSelection(0);
                    pulling = true;
                    // Consumes the MOVE without passing it to super, so the list does not also
                    // scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Releasing beyond the threshold starts a refresh; otherwise the header snaps
                // shut. It also snaps shut if pull-to-refresh was turned off during the drag.
                if (!refreshing && getHeaderViewHeight() > 0) {
                    if (pullRefreshEnable && getHeaderViewHeight() > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (pulling) {
                    // The drag belonged to the header: end the list's own gesture without a click.
                    pulling = false;
                    // A copy of the UP event is changed to CANCEL and recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int dip(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 60dp at density 2.625 gives
        // 157.5 + 0.5, which becomes 158.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
