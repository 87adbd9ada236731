/*
 * Inflates a layout into this FrameLayout, takes the ViewPager and CompColumnBarBase from it, and
 * styles the bar from module_data. The constructor also hands the pager to the bar's package-level
 * field. That step must come first, because the bar's showColunmBar later passes that field to
 * setViewPager. setViews installs a PagerAdapter that shows each View in the list as one page.
 * This view registers itself as a page listener, so subclasses that override onPageSelected learn
 * of page changes.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages of views under a column bar (CompColumnBarBase) that lies over their top edge, so the
 * pages leave that height free. The layout holds the pager (tag_pager) and the bar
 * (tag_column_bar); 0 takes default_tag_pager_layout. The bar's height and title colour come from
 * the module's attrs/CompColumnBar (columnHeight, columnFontColor), the selected column's colour
 * from its button colour. Subclasses hear of page changes in onPageSelected.
 */
public class SimplePagerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    protected List<View> views = new ArrayList<>();
    private ViewPager viewPager;
    private CompColumnBarBase columnBar;

    public SimplePagerView(Context context, int layout, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passing this as the root attaches the inflated children here, which is why the
        // findViewById calls below can find the pager and the bar.
        inflate(context, layout != 0 ? layout : R.layout.default_tag_pager_layout, this);
        viewPager = (ViewPager) findViewById(R.id.tag_pager);
        columnBar = (CompColumnBarBase) findViewById(R.id.tag_column_bar);
        // Must be set before the bar's showColunmBar runs, since that method binds to this field.
        columnBar.viewPager = viewPager;
        // The bar's height is read from module_data under the given key, with 35 passed as the
        // default, and then converted through Util.toDip.
        columnBar.getLayoutParams().height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35));
        columnBar.setTextUnselectColor(ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/columnFontColor", "#333333"));
        // The selected title and the indicator strip both take the module's button background
        // colour.
        columnBar.setTextSelectColor(ModuleData.getButtonBgColor(module_data));
        columnBar.setIndicatorColor(ModuleData.getButtonBgColor(module_data));
        viewPager.addOnPageChangeListener(this);
    }

    public void setViews(List<View> views) {
        this.views = views;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the field on each call, so the count follows whichever list setViews
                // stored last.
                return SimplePagerView.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the View itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = SimplePagerView.this.views.get(position);
                // A view can have only one parent, so each page is added here and removed in
                // destroyItem; this lets the pager add it back when the page returns into range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void enableTabBar(boolean enable) {
        // GONE removes the bar from layout entirely, not just from sight.
        columnBar.setVisibility(enable ? VISIBLE : GONE);
    }

    public CompColumnBarBase getCompColumnBarBase() {
        return columnBar;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
