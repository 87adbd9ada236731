package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.SlidingTabLayout;

import java.util.ArrayList;

/**
 * The column bar of a SimplePagerView: one column per tab title over the pager's pages; a tap
 * selects the column's page.
 */
public class CompColumnBarBase extends SlidingTabLayout {
    ViewPager viewPager;
    private ArrayList<TabData> tags = new ArrayList<>();
    private boolean average = true;

    public CompColumnBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: the columns share the bar's width equally; false: each is as wide as its title.
     */
    public CompColumnBarBase setColumnAverage(boolean average) {
        this.average = average;
        return this;
    }

    public CompColumnBarBase setTagsList(ArrayList<TabData> tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Shows the columns of the tags given, bound to the pager.
     */
    public void showColunmBar() {
        String[] titles = new String[tags.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tags.get(i).getTitle();
        }
        setViewPager(viewPager, titles);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
            params.width = average ? 0 : LayoutParams.WRAP_CONTENT;
            params.weight = average ? 1 : 0;
            getChildAt(i).setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        }
    }

    /**
     * The selected column.
     */
    public int getPosition() {
        return viewPager.getCurrentItem();
    }
}
