/*
 * Measures each adapter row off-screen and adds the row heights, the gaps and the view's own
 * padding. It then writes the total into the view's layout params.
 */
package com.zenbefen.android.factory.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list or grid that sits inside a scrolling layout to the height of all its rows, so that
 * it shows in full and does not scroll by itself.
 */
public class ListViewUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position;
            // on-screen rows are not reused.
            height += measure(adapter.getView(i, null, listView));
        }
        // The gaps number one fewer than the rows. For example, three 40px rows with a 2px divider
        // give 120 + 4 = 124 before padding.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        setHeight(listView, height + listView.getPaddingTop() + listView.getPaddingBottom());
    }

    /**
     * Rows of the grid are as high as their highest cell.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Values below 1 count as one column.
        int columns = Math.max(1, gridView.getNumColumns());
        int height = 0;
        int rows = 0;
        // The loop steps by the column count. Five items in 2 columns start rows at 0, 2 and 4, so
        // there are three rows and two spacings.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            int rowHeight = 0;
            for (int j = i; j < i + columns && j < adapter.getCount(); j++) {
                rowHeight = Math.max(rowHeight, measure(adapter.getView(j, null, gridView)));
            }
            height += rowHeight;
            rows++;
        }
        height += gridView.getVerticalSpacing() * Math.max(0, rows - 1);
        setHeight(gridView, height + gridView.getPaddingTop() + gridView.getPaddingBottom());
    }

    private static int measure(View item) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = item.getLayoutParams();
        // A row with a fixed positive height in its layout params is measured at exactly that
        // height. Otherwise it is measured at whatever height it asks for, at an unbounded width.
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, heightSpec);
        return item.getMeasuredHeight();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, such as from being inflated into a parent.
        params.height = height;
        view.setLayoutParams(params);
    }
}
