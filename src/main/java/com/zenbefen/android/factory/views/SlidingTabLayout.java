/*
 * Builds a row of equal-width TextView tabs from a title array and keeps their colours and an
 * indicator strip in step with a ViewPager. setViewPager rebuilds the children and registers this
 * view as the pager's page listener. From then on, onPageSelected updates current, updateTabs
 * recolours every child, and onDraw draws the strip under the child at current. Tapping a tab
 * either changes the pager's page or reports a reselect. The colour setters can be called before
 * setViewPager: they only store the colour, and setViewPager applies it through updateTabs.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.util.Util;

/**
 * A tab strip bound to a ViewPager: one title per page, the selected one in the select colour over
 * an indicator line; a tap selects its page and tells the {@link OnTabSelectListener}.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int textSelectColor = 0xffffffff;
    private int textUnselectColor = 0xff999999;
    /**
     * Index of the highlighted tab. It is taken from the pager in setViewPager and then follows
     * onPageSelected, and onDraw uses it to pick which child to underline.
     */
    private int current;

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this line the indicator strip would
        // never be painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xfff19149);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Detaches from any earlier pager so that calling this again does not leave the old pager
        // still driving current.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // Drops the previous tabs, so the bar ends up with exactly titles.length children.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the page already showing reports a reselect. Otherwise the pager's
                    // setCurrentItem fires onPageSelected, which recolours the tabs, and only then
                    // is onTabSelect called.
                    if (SlidingTabLayout.this.viewPager.getCurrentItem() == position) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        SlidingTabLayout.this.viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        // Starts the highlight on the pager's current page rather than on tab 0.
        current = viewPager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when current has no child, for example before any tabs exist, so
        // the strip is skipped in that case.
        View tab = getChildAt(current);
        if (tab != null) {
            // A strip Util.toDip(2) tall along the bottom edge, spanning the selected tab from its
            // left edge to its right edge.
            canvas.drawRect(tab.getLeft(), getHeight() - Util.toDip(2), tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight jumps only when a page is selected, because onPageScrolled below does
        // nothing while the pages are being dragged.
        current = position;
        updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
