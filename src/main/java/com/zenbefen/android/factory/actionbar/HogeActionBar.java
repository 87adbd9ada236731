package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modmusiccenterstyle1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen title bar: left views, a centred title (or a custom title view), right menus and a
 * 1px divider at the bottom. Every left view and menu reports its id to the OnMenuClickListener
 * when tapped (-2 is the back button by convention). The owner gives the bar its LayoutParams
 * (48dp high).
 */
public class HogeActionBar extends RelativeLayout {

    public interface OnMenuClickListener {
        void onMenuClick(int id, View v);
    }

    private Context mContext;
    private LinearLayout leftLayout;
    private RelativeLayout titleLayout;
    private LinearLayout menuLayout;
    private TextView titleView;
    private View divider;
    private ImageView backView;
    private Map<Integer, View> leftViews = new HashMap<Integer, View>();
    private Map<Integer, View> menus = new HashMap<Integer, View>();
    private OnMenuClickListener onMenuClickListener;
    private boolean hide_actionBar;

    public HogeActionBar(Context context) {
        this(context, null);
    }

    public HogeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dip(48));

        titleLayout = new RelativeLayout(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleLayout, titleParams);
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxWidth(Math.max(dip(100), getResources().getDisplayMetrics().widthPixels - dip(192)));
        titleLayout.addView(titleView, centred(null));

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        addView(menuLayout, menuParams);

        divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.onMenuClickListener = listener;
    }

    public void addLeftView(int id, View view) {
        addLeftView(id, view, true);
    }

    /**
     * @param defaultSize used only when the view has no LayoutParams of its own: true gives it a
     *                    48dp square, false wraps its width and fills the bar height (text items).
     *                    Views with their own LayoutParams keep them.
     */
    public void addLeftView(int id, View view, boolean defaultSize) {
        removeLeftView(id);
        leftViews.put(id, prepare(id, view, defaultSize));
        leftLayout.addView(view);
    }

    public void addMenu(int id, View view) {
        addMenu(id, view, true);
    }

    /**
     * @param defaultSize as in {@link #addLeftView(int, View, boolean)}.
     */
    public void addMenu(int id, View view, boolean defaultSize) {
        removeMenu(id);
        menus.put(id, prepare(id, view, defaultSize));
        menuLayout.addView(view);
    }

    public void removeAllLeftView() {
        leftLayout.removeAllViews();
        leftViews.clear();
    }

    private void removeLeftView(int id) {
        View old = leftViews.remove(id);
        if (old != null) {
            leftLayout.removeView(old);
        }
    }

    public void removeMenu(int id) {
        View old = menus.remove(id);
        if (old != null) {
            menuLayout.removeView(old);
        }
    }

    private View prepare(final int id, View view, boolean defaultSize) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = defaultSize ? new LinearLayout.LayoutParams(dip(48), dip(48))
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (!(lp instanceof LinearLayout.LayoutParams)) {
            lp = lp instanceof MarginLayoutParams ? new LinearLayout.LayoutParams((MarginLayoutParams) lp)
                    : new LinearLayout.LayoutParams(lp);
        }
        view.setLayoutParams(lp);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(id, v);
                }
            }
        });
        return view;
    }

    /**
     * The back button (a left-pointing arrow, drawn as the view's background so callers can swap
     * in a recoloured bitmap with setBackground). Always the same view.
     */
    public View getBackView() {
        if (backView == null) {
            backView = new ImageView(mContext);
            Drawable arrow = getResources().getDrawable(R.drawable.nav_back_2x).mutate();
            arrow.setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
            backView.setBackground(arrow);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip(24), dip(24));
            lp.setMargins(dip(12), 0, dip(12), 0);
            backView.setLayoutParams(lp);
            backView.setContentDescription("back");
        }
        return backView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        if (titleView.getParent() == null && titleLayout.getChildCount() == 0) {
            titleLayout.addView(titleView, centred(null));
        }
    }

    /**
     * Colours the title and the back arrow, so the arrow shows wherever the title does (a screen
     * that swaps in its own arrow afterwards keeps that one).
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        if (backView != null) {
            backView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Adds a custom view to the centred title area (call removeTitleViews() first to replace the
     * default title text).
     */
    public void setTitleView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        titleLayout.addView(view, centred(view.getLayoutParams()));
    }

    public void removeTitleViews() {
        titleLayout.removeAllViews();
    }

    private LayoutParams centred(ViewGroup.LayoutParams lp) {
        LayoutParams params;
        if (lp instanceof LayoutParams) {
            params = (LayoutParams) lp;
        } else if (lp != null) {
            params = new LayoutParams(lp);
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    public void hideDivider() {
        setDividerVisible(false);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Marks the bar as "hidden": it no longer takes space, the content is meant to run under it
     * (the owner lays the content behind the bar when isHide_actionBar() is true). The bar stays
     * visible so its menus remain usable (UC2F puts its only Settings entry on a hidden, transparent
     * bar); callers use setVisibility to remove it altogether.
     */
    public void setHide_actionBar(boolean hide) {
        this.hide_actionBar = hide;
    }

    public boolean isHide_actionBar() {
        return hide_actionBar;
    }

    private int dip(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
