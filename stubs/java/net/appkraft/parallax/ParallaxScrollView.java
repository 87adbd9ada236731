package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * Replacement for the parallax scroll view library, which no registry serves: a ScrollView whose
 * given image view grows by the distance pulled past the top and shrinks back on release, and which
 * reports every scroll change to its listener.
 */
public class ParallaxScrollView extends ScrollView {
    private ImageView imageView;
    private int imageHeight = -1;
    private OnScrollChangeListener listener;

    public interface OnScrollChangeListener {
        void scrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView imageView) {
        this.imageView = imageView;
        imageHeight = -1;
    }

    public void setScrollchangeListenr(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (imageView != null && isTouchEvent && scrollY == 0 && deltaY < 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (imageHeight < 0) {
                imageHeight = imageView.getHeight();
            }
            params.height = imageView.getHeight() - deltaY / 2;
            imageView.setLayoutParams(params);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        int action = ev.getActionMasked();
        if (imageView != null && imageHeight >= 0
                && (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL)) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageHeight;
            imageView.setLayoutParams(params);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.scrollChanged(l, t, oldl, oldt);
        }
    }
}
